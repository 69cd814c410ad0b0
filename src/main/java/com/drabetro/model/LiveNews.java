/*
 * Models a live news entry: content id, title, thumbnail, description, sort time and whether the
 * broadcast is playing. These are parsed from JSON after the superclass has read its own part. A
 * required key that is missing ends parsing and leaves the remaining fields at their defaults. No
 * local image path is ever stored.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveNews extends DrabetroItem {

	private int contentid;
	private int modelid;
	private String sorttime;
	private String title;
	private String thumb;
	private String description;
	private String lastRefreshTime ;
	private boolean isPlay ; //true 正在直播
	
		
	public String getLastRefreshTime() {
		return lastRefreshTime;
	}

	public void setLastRefreshTime(String lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
	}

	public LiveNews() {
		super();
	}
 
	
	public LiveNews(JSONObject data) throws DataInvalidException {
		super(data); 
		try {   
			// contentid, title, thumb, description and isPlay are required. sorttime alone is
			// optional, and if it is absent a stack trace is printed and nothing else happens.
			setContentid(data.getInt("contentid"));
		    setTitle(data.getString("title"));
		    setThumb(data.getString("thumb"));
			setDescription(data.getString("description")); 
			setModelid(modelid);
			setPlay(data.getBoolean("isPlay"));
			try{
			    setSorttime(data.getString("sorttime"));
			    }catch(Exception e){
			    	e.printStackTrace();
			    }
			
	   } catch (JSONException e) {

		}
	}
	/**
	 * Unlike the one-argument form, sorttime is required here and is read before isPlay, so a
	 * missing sorttime also leaves isPlay false. lastRefreshTime is set first and is always kept.
	 */
	public LiveNews(JSONObject data,String lastRefreshTime) throws DataInvalidException {
		super(data); 
		try {   
			setLastRefreshTime(lastRefreshTime);
			setContentid(data.getInt("contentid"));
		    setTitle(data.getString("title"));
		    setThumb(data.getString("thumb"));
			setDescription(data.getString("description")); 
		    setSorttime(data.getString("sorttime"));
			setModelid(modelid);
			setPlay(data.getBoolean("isPlay"));
	   } catch (JSONException e) {

		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
 
	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		return getThumb();
	}

	public String getSorttime() {
		return sorttime;
	}

	public void setSorttime(String sorttime) {
		this.sorttime = sorttime;
	}

	public int getContentid() {
		return contentid;
	}

	public void setContentid(int contentid) {
		this.contentid = contentid;
	}

	@Override
	public String getLocalImagePath() {
		// The getter returns null and the setter discards its argument, so this type never holds a
		// local path.
		return null;
	}

	@Override
	public void setLocalImagePath(String  localPath) {
		
	}

	public int getModelid() {
		return modelid;
	}

	public void setModelid(int modelid) {
		this.modelid = modelid;
	}

	public boolean  isPlay() {
		return isPlay;
	}

	public void setPlay(boolean  isPlay) {
		this.isPlay = isPlay;
	}
	
}
