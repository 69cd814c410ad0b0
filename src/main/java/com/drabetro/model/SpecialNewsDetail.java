/*
 * Detail view of one special topic that adds a large image, comments, a share address and a list
 * of SpecialColumnNews groups read from "data". The first constructor keeps image addresses as
 * given. The second maps image and thumb into the image directory of an OfflineDataInfo and builds
 * each group in offline form. A missing share address only prints a stack trace; any other error
 * is swallowed and leaves the fields after it unset.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.exception.ListAreEmptyException;
import com.drabetro.tool.Tool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 返回每个item的详细信息
 */
public class SpecialNewsDetail extends SpecialNews {
	private String image; //大图片
	private String comments; //评论列表
	private ArrayList<SpecialColumnNews> specialColumnNews; //专题大新闻列表
	private String shareurl;
	
	public String getShareurl() {
		return shareurl;
	}
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	public ArrayList<SpecialColumnNews> getSpecialColumnNews() {
		return specialColumnNews;
	}
	public void setSpecialColumnNews(ArrayList<SpecialColumnNews> specialColumnNews) {
		this.specialColumnNews = specialColumnNews;
	}
	public SpecialNewsDetail()
	{
		
	}
	
	public SpecialNewsDetail(JSONObject jo) throws DataInvalidException {
		super(jo);

		// A missing shareurl is logged and the remaining keys are still parsed.
		try {
			this.setShareurl(jo.getString("shareurl"));
		} catch (Exception e1) {//没有分享url的时候不影响程序执行
			try {
				e1.printStackTrace();
			} catch (Exception e2) {//没有 url都返回
				return;
			}		
		}
		try {
			{
				String data1 = jo.getString("image");
				// A missing "image" key throws to the outer catch and skips everything below,
				// while a value Tool.isStringDataNull rejects just leaves image null.
				if (!Tool.isStringDataNull(data1)) {
					this.setImage(jo.getString("image"));//大图路径
				}
				
			}


			// Without "comments" the group list is never read.
			this.setComments(jo.getString("comments"));

			//取栏目新闻列表
			JSONArray BigArray = jo.getJSONArray("data");
			// "data" is read as a real JSON array here, unlike SpecialColumnNews, which parses it
			// from a string.
			int lengh = BigArray.length();

			if (lengh == 0) {//没有数据抛出
				throw new ListAreEmptyException();
			}

			if (lengh != 0) {
				ArrayList<SpecialColumnNews> specialColumnNewsList = new ArrayList<SpecialColumnNews>();
				for (int i = 0; i < lengh; i++) {
					// A group whose catname is missing is still added, with null name and news.
					SpecialColumnNews specialColumnNews = new SpecialColumnNews(BigArray.getJSONObject(i));
					specialColumnNewsList.add(specialColumnNews);
				}
				this.setSpecialColumnNews(specialColumnNewsList);
			}

		} catch (Exception e) {
		}
	}

	public SpecialNewsDetail(JSONObject jo,OfflineDataInfo offlineDataInfo) throws DataInvalidException {
		super(jo);

		try {
			this.setShareurl(jo.getString("shareurl"));
		} catch (Exception e1) {//没有分享url的时候不影响程序执行
			try {
				e1.printStackTrace();
			} catch (Exception e2) {//没有 url都返回
				return;
			}		
		}
		try {
			//判断大图类型
			try {
				String data = jo.getString("image");
				if (Tool.isStringDataNull(data))//没有大图情况
				{
					this.setImage("offline");
				}
				else {
					String path[] = data.split("\\/\\/"); //分割字符串
					this.setImage(offlineDataInfo.getImagePath()+"/"+path[1]);//大图路径
				}
			
			} catch (Exception e) {
				//判断是否是网络图片
				String data = jo.getString("image");
				if (!Tool.isStringDataNull(data)) {
					this.setImage(data);//大图路径
				}
			}
			//判断缩略图类型
			try {
				// Same rule as the image, but the offline path is also stored as the local image
				// path; the raw-value fallback sets no local path.
				String data = jo.getString("thumb");
				if (Tool.isStringDataNull(data))//没有缩略图情况
				{
					this.setThumb("offline");
				}
				else {
					String path[] = data.split("\\/\\/"); //分割字符串
					this.setThumb(offlineDataInfo.getImagePath()+"/"+path[1]);
					this.setLocalImagePath(offlineDataInfo.getImagePath()+"/"+path[1]);//离线路径
				}
			} catch (Exception e) {
				String data = jo.getString("thumb");
				if (!Tool.isStringDataNull(data)) {
					this.setThumb(data);//篇头图片路径
				}
			}


			this.setComments(jo.getString("comments"));

			//取栏目新闻列表
			JSONArray BigArray = jo.getJSONArray("data");
			int lengh = BigArray.length();

			if (lengh == 0) {//没有数据抛出
				throw new ListAreEmptyException();
			}

			if (lengh != 0) {
				ArrayList<SpecialColumnNews> specialColumnNewsList = new ArrayList<SpecialColumnNews>();
				for (int i = 0; i < lengh; i++) {
					// Each group gets the same OfflineDataInfo, so its News items use the same
					// image directory.
					SpecialColumnNews specialColumnNews = new SpecialColumnNews(BigArray.getJSONObject(i),offlineDataInfo);
					specialColumnNewsList.add(specialColumnNews);
				}
				this.setSpecialColumnNews(specialColumnNewsList);
			}

		} catch (Exception e) {
		}
	}


	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		// The large image, not the thumb, serves as the user face here.
		return this.getImage();
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
