/*
 * One sub-column of a special topic: its name and the News items built from its "data" array. Both
 * constructors stop right after super when "catname" cannot be read, and the item then has neither
 * name nor news. The second constructor builds each News against the image path and column of an
 * OfflineDataInfo.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.exception.ListAreEmptyException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialColumnNews extends DrabetroItem {

	public SpecialColumnNews()
	{

	}
	public SpecialColumnNews(JSONObject jo) throws DataInvalidException {
		super(jo);
		try {
			this.setCatname(jo.getString("catname"));
		} catch (Exception e1) {//没有catname都返回
			// Returning here still yields a constructed object, with catname and news null.
			return;
		}
		JSONArray BigArray;
		try {
			BigArray = new JSONArray(jo.getString("data"));
			int lengh = BigArray.length();

			if (lengh == 0) {//没有数据抛出
				// Caught by the catch-all below, so an empty array leaves news null rather than an
				// empty list.
				throw new ListAreEmptyException();
			}

			if (lengh != 0) {
				ArrayList<News> newsList = new ArrayList<News>();
				// A News that throws ends the loop, and the partly built list is dropped because
				// setNews comes after it.
				for (int i = 0; i < lengh; i++) {
					News news = new News(BigArray.getJSONObject(i));
					newsList.add(news);
				}
				this.setNews(newsList);
			}

		} catch (Exception e) {
		}
	}

	public SpecialColumnNews(JSONObject jo,OfflineDataInfo offlineDataInfo) throws DataInvalidException 
	{
		super(jo);

		//如果没有catname，则返回
		try {
			this.setCatname(jo.getString("catname"));
		} catch (Exception e1) {//没有catname都返回
			return;
		}
		JSONArray BigArray;
		try {
			BigArray = new JSONArray(jo.getString("data"));
			int lengh = BigArray.length();

			if (lengh == 0) {//没有数据抛出
				throw new ListAreEmptyException();
			}

			if (lengh != 0) {
				ArrayList<News> newsList = new ArrayList<News>();
				for (int i = 0; i < lengh; i++) {
					// A null offlineDataInfo throws here, and the catch-all leaves news unset.
					News news = new News(BigArray.getJSONObject(i),offlineDataInfo.getImagePath(),offlineDataInfo.getCatid(),offlineDataInfo.getCatName());
					newsList.add(news);
				}
				this.setNews(newsList);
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
		return null;
	}

	private String catname; //副栏目名称
	private ArrayList<News> news; //副栏目新闻列表
	public String getCatname() {
		return catname;
	}
	public void setCatname(String catname) {
		this.catname = catname;
	}
	public ArrayList<News> getNews() {
		return news;
	}
	public void setNews(ArrayList<News> news) {
		this.news = news;
	}
	@Override
	public String getLocalImagePath() {
		return null;
	}

	@Override
	public void setLocalImagePath(String localImagePath) {
		
	}
}
