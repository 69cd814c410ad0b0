/*
 * Holds access and refresh tokens with their expiry values as strings, empty by default or read
 * from a login JSON object.
 */
package com.talvonia.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenBean {

	public String accessToken = "";
	public String expireIn = "";
	public String refreshToken = "";
	public String reExpireIn = "";

	public TokenBean() {

	}
	
	/**
	 * All four keys must be present; otherwise getString throws JSONException and no bean is
	 * returned.
	 */
	public TokenBean(JSONObject loginInfoObj) throws JSONException {
		accessToken = loginInfoObj.getString("accessToken");
		expireIn = loginInfoObj.getString("expireIn");
		refreshToken = loginInfoObj.getString("refreshToken");
		reExpireIn = loginInfoObj.getString("reExpireIn");
	}
}
