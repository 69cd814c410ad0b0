/*
 * Parses the server's generic status reply into a success flag and an optional message.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误消息 返回 {"state":false,"message":"\u53c2\u6570\u9519\u8bef\uff01"}
 * 
 */
public class ApiBackDataStatus extends DrabetroItem {
	private boolean Status;
	private String Message;

	public ApiBackDataStatus() {

	}

	/**
	 * Reads the generic status reply. A missing "message" leaves the message null and still
	 * reads "state".
	 */
	public ApiBackDataStatus(JSONObject BigObject) throws DataInvalidException {
		super(BigObject);
		try {
			setMessage(BigObject.optString("message", null));
			// A missing or non-boolean "state" is swallowed, leaving Status false, which reads the
			// same as an explicit false reply.
			setStatus(BigObject.getBoolean("state"));
		} catch (JSONException e) {
		}
	}

	public boolean isStatus() {
		return Status;
	}

	public void setStatus(boolean status) {
		Status = status;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		return null;
	}

	@Override
	public String getLocalImagePath() {
		return null;
	}

	@Override
	public void setLocalImagePath(String localPath) {

	}

}
