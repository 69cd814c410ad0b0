/*
 * One slide entry built from a JSON object plus a column id and app name passed in by the caller.
 * The first constructor keeps the thumb address as given. The second rewrites it into a path under
 * a local asset directory and also records that path as the local image path. In both, a missing
 * or mistyped key ends parsing at that point without an exception reaching the caller.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.tool.Tool;

import org.json.JSONException;
import org.json.JSONObject;

public class SlidePic extends DrabeTroItemBase{
	private int modelid;
	private String title;
	private String thumb;
	private String description;
	private int contentid;
	private String catName;
	private String localImagePath;
	private String appName;

	

    public SlidePic()
    {

    }
    /**
     * Keys are read in the order description, contentid, thumb, title, modelid; if "title" is
     * missing, the first three are set and title and modelid keep their defaults.
     */
    public SlidePic(JSONObject jo,int catId,String catName,String appName)
			throws DataInvalidException {
		super(jo);
		try {
			this.setAppName(appName);
			this.setCataId(catId);
			this.setCatName(catName);
			this.setDescription(jo.getString("description"));
			this.setContentid(jo.getInt("contentid"));
			String path=jo.getString("thumb");
			this.setThumb(path);
			this.setTitle(jo.getString("title"));
			this.setModelid(jo.getInt("modelid"));
		} catch (JSONException e) {
		}
	}
	public SlidePic(JSONObject jo,String assetDir,int cataid,String appName)
			throws DataInvalidException {
		super(jo);
		try {
			this.setAppName(appName);
			this.setCataId(cataid);
			this.setCatName(catName);
			this.setDescription(jo.getString("description"));
			this.setContentid(jo.getInt("contentid"));
			String path=jo.getString("thumb");
			try {
				// A thumb that Tool.isStringDataNull rejects is stored as the marker "offline" and
				// no local path is set.
				if (Tool.isStringDataNull(path)) 
				{
					this.setThumb("offline");
				}
				else {
					String[] s=path.split("\\/\\/");
					this.setThumb(assetDir+"/"+s[1]);
					this.setLocalImagePath(assetDir+"/"+s[1]);
				}
			} catch (Exception e) {
			}
			this.setTitle(jo.getString("title"));
			this.setModelid(jo.getInt("modelid"));
		} catch (JSONException e) {
		}
	}
	public int getModelid() {
		return modelid;
	}
	public void setModelid(int modelid) {
		this.modelid = modelid;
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
		return this.getThumb();
	}
	public int getContentid() {
		return contentid;
	}
	public void setContentid(int contentid) {
		this.contentid = contentid;
	}
	public String getCatName() {
		return catName;
	}
	public void setCatName(String catName) {
		this.catName = catName;
	}
	@Override
	public String getLocalImagePath() {
		return localImagePath;
	}
	@Override
	public void setLocalImagePath(String localImagePath) {
		this.localImagePath = localImagePath;
	}
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

}
