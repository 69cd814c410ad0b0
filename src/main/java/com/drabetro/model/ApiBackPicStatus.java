/*
 * Parses the reply to an image upload: the state flag, then the attachment id, file name,
 * thumbnail and url from the nested "data" object.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传成功后返回的数据 {"state":true,"data":
 * {"aid":"1464","filename":"1.jpg","url"
 * :"images/2011/03/11/aimage_a6e2247e4e39ca0143d9f4cc524b3ac4.jpg"
 * ,"thumb":"..."}}
 * 
 */
public class ApiBackPicStatus extends DrabetroItem {
	private boolean Status;
	private int aid;
	private String filename;
	private String url;
	private String thumb;

	public ApiBackPicStatus() {

	}

	public ApiBackPicStatus(JSONObject jo) throws DataInvalidException {
		super(jo);
		try {
			// State is read first, so a failed reply without "data" still records its flag; a
			// later miss silently leaves the remaining values at 0 or null.
			setStatus(jo.getBoolean("state"));
			// getInt also accepts numeric strings such as "1464", as in the sample reply.
			setAid(jo.getJSONObject("data").getInt("aid"));
			setFilename(jo.getJSONObject("data").getString("filename"));
			setThumb(jo.getJSONObject("data").getString("thumb"));
			// The url is read after the thumbnail, so a reply lacking "thumb" leaves url null even
			// when "url" is present.
			setUrl(jo.getJSONObject("data").getString("url"));
		} catch (JSONException e) {
		}
	}

	public boolean isStatus() {
		return Status;
	}

	public void setStatus(boolean status) {
		Status = status;
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		return null;
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	@Override
	public String getLocalImagePath() {
		return null;
	}

	@Override
	public void setLocalImagePath(String localPath) {

	}

}
