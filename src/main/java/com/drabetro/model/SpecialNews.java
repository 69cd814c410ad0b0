/*
 * List item for the special-topic page, filled from the contentid, title, thumb and description
 * keys and tagged with the app name "app:special". The second constructor also records a column id
 * and a last refresh time taken from its arguments. The thumb doubles as the user face image. A
 * missing or mistyped key ends parsing silently, and the fields after it stay unset.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 专题列表页面所用的item
 */
public class SpecialNews extends DrabeTroItemBase implements Serializable {
	private String sorttime;
	public SpecialNews()
	{
		
	}
	
	public SpecialNews(JSONObject jo) throws DataInvalidException {
		super(jo);
		try {
			// Set before any key is read, so the app name is present even when the first key
			// fails.
			this.setAppName("app:special");
			this.setContentid(jo.getInt("contentid"));
			this.setTitle(jo.getString("title"));

			String data = jo.getString("thumb");
			this.setThumb(data);
			this.setDescription(jo.getString("description"));
			this.setSorttime(this.sorttime);
		} catch (JSONException e) {
		}
	}
	
	public SpecialNews(JSONObject jo,String lastRefreshTime,int cataID) throws DataInvalidException {
		super(jo);
		try {
			// Column id and refresh time come from arguments, so they are set even when every JSON
			// key is missing.
			this.setCataId(cataID);
			this.setAppName("app:special");
			this.setLastRefreshTime(lastRefreshTime);
			this.setContentid(jo.getInt("contentid"));
			this.setTitle(jo.getString("title"));
			String thumb = jo.getString("thumb");
			this.setThumb(thumb);
			this.setDescription(jo.getString("description"));
			this.setSorttime(this.sorttime);
		} catch (JSONException e) {
		}
	}
	public String getSorttime() {
		return sorttime;
	}

	public void setSorttime(String sorttime) {
		this.sorttime = sorttime;
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		// Returns the thumb address; in SpecialNewsDetail this method returns the large image
		// instead.
		return getThumb();
	}
	
	private String localImagePath;
	private String appName;
	

	@Override
	public String getLocalImagePath() {
		return localImagePath;
	}

	@Override
	public void setLocalImagePath(String localImagePath) {
		this.localImagePath  = localImagePath; 
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}


}
