package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频上传成功，返回 {"state":true,"data":{"id":"91"}}
 * 
 * 
 */
public class ApiBackVideoStatus {
	private boolean Status;
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ApiBackVideoStatus() {

	}

	/**
	 * Unlike the other replies, this class does not extend DrabetroItem, so there is no base
	 * parsing. A missing "data" object leaves id null but keeps the status.
	 */
	public ApiBackVideoStatus(JSONObject jo) throws DataInvalidException {

		try {
			setStatus(jo.getBoolean("state"));
			setId(jo.getJSONObject("data").getString("id"));
		} catch (JSONException e) {
		}
	}

	public boolean isStatus() {
		return Status;
	}

	public void setStatus(boolean status) {
		Status = status;
	}

}
