/*
 * Models a picture-group item whose JSON carries a topic id, publish time, source, optional
 * comment and share settings, and an array of image entries that become GroupPicSingle objects.
 * One constructor keeps the remote image URLs. The other rewrites every URL under a local
 * directory for offline use and records that path. Each image is tagged with this item's contentid
 * as its father id and with its array index as its sort order.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.exception.ListAreEmptyException;
import com.drabetro.tool.Tool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupPicItem extends DrabeTroItemBase {

	private int comments ;
	private int isReaded ;
	private int isFull ;
	private  String   sorttime  ;
	private  String   localImagePath  ;
	private  int  topicid ;
	private  String  published ;
 	private   ArrayList<GroupPicSingle>  images ; 
 	private int allowcomment;
	private String shareurl;
	private String source;
	public GroupPicItem() {
		super();
	}
	 
	public String getSorttime() {
		return sorttime;
	}

	public void setSorttime(String sorttime) {
		this.sorttime = sorttime;
	}

	
	/**
	 * The keys topicid, comments, published, thumb and source are required, in that order. The
	 * first one that is missing ends parsing, and the remaining fields stay at their defaults.
	 */
	public GroupPicItem(JSONObject data) throws DataInvalidException {
		super(data); 
		
		try {   
			setTopicid(data.getInt("topicid"));
			setComments(data.getInt("comments"));
			setPublished(data.getString("published"));
			setSorttime(sorttime);
			String thumbPath=data.getString("thumb");
			setThumb(thumbPath);
			setSource(data.getString("source"));
			// allowcomment and shareurl are optional and share one try, so a missing allowcomment
			// also skips shareurl.
			try{

				setAllowcomment(data.getInt("allowcomment"));
				setShareurl(data.getString("shareurl"));
			}catch(Exception e){

			}
			try{
			// images is read as a string and parsed again as a JSON array. Any failure in this
			// block, including an empty array, leaves images null but keeps the fields set
			// earlier.
			JSONArray BigArray = new JSONArray(data.getString("images"));
			int length = BigArray.length();
			if (length == 0) {
				throw new ListAreEmptyException();
			}
			if (length != 0) {
				ArrayList<GroupPicSingle> images = new ArrayList<GroupPicSingle>();
				for (int i = 0; i < length; ++i) {
					JSONObject abhi = BigArray.getJSONObject(i);
					// For example, the third array element becomes a GroupPicSingle with sort 2
					// and a father id equal to contentid.
					GroupPicSingle  gsingle = new GroupPicSingle(abhi,contentid,i);
					images.add( gsingle);
				}
				setImages(images);
			}
			}catch(Exception ex){

			} 
		} catch (JSONException e) {

		}
	}
	

 

	/**
	 * strPath is the local directory that the thumb and image URLs are rebased under. Unlike the
	 * other constructor, a missing thumb does not end parsing, because thumb is read inside its
	 * own try.
	 */
	public GroupPicItem(JSONObject data,String strPath) throws DataInvalidException {
		super(data); 
		try {   
			setTopicid(data.getInt("topicid"));
			setComments(data.getInt("comments"));
			setPublished(data.getString("published"));
			setSorttime(sorttime);
			setSource(data.getString("source"));
			try{

				setAllowcomment(data.getInt("allowcomment"));
				setShareurl(data.getString("shareurl"));
			}catch(Exception e){

			}
			try{
			String thumbPath=data.getString("thumb");
			try{
			// A thumb that Tool.isStringDataNull flags is replaced by the marker string offline.
			if(Tool.isStringDataNull(thumbPath))  {
				
				setThumb("offline");
				
			}
			else {
			String[] needxx= thumbPath.split("\\/\\/");
			setThumb(strPath+"/"+needxx[1]);
			setLocalImagePath(strPath+"/"+needxx[1]);
			}
			}catch(Exception ex){
				if(!Tool.isStringDataNull(thumbPath))  setThumb(thumbPath); 
			}      
			}catch(Exception e){

			}
			try{
			JSONArray BigArray = new JSONArray(data.getString("images"));
			int length = BigArray.length();
			if (length == 0) {
				throw new ListAreEmptyException();
			}
			if (length != 0) {
				ArrayList<GroupPicSingle> images = new ArrayList<GroupPicSingle>();
				for (int i = 0; i < length; ++i) {
					JSONObject abhi = BigArray.getJSONObject(i); 
					// Each image also receives strPath, so its URL is rebased the same way as the
					// thumbnail.
					GroupPicSingle  gsingle = new GroupPicSingle(abhi,contentid,i,strPath);
					images.add( gsingle);
				}
				setImages(images);
			} 
			}catch(Exception ex){
			}
		} catch (JSONException e) {

		}
	}
	

	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		return getThumb();
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}
 
	public int getIsReaded() {
		return isReaded;
	}

	public void setIsReaded(int isReaded) {
		this.isReaded = isReaded;
	}
	public int getIsFull() {
		return isFull;
	}

	public void setIsFull(int isFull) {
		this.isFull = isFull;
	}

	public int getTopicid() {
		return topicid;
	}

	public void setTopicid(int topicid) {
		this.topicid = topicid;
	}

	public String getPublished() {
		return published;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public ArrayList<GroupPicSingle> getImages() {
		return images;
	}

	public void setImages(ArrayList<GroupPicSingle> images) {
		this.images = images;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public int getAllowcomment() {
		return allowcomment;
	}

	public void setAllowcomment(int allowcomment) {
		this.allowcomment = allowcomment;
	}

	@Override
	public String getLocalImagePath() {
		return localImagePath;
	}

	@Override
	public void setLocalImagePath(String localImagePath) {
		this.localImagePath = localImagePath;
		
	}

}
