/*
 * A serializable user profile whose fields default to empty strings, usersex 1 and accountId 0, or
 * are read from a JSON object.
 */
package com.talvonia.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoBean implements Serializable{

	/**
	 * A fixed serialVersionUID lets earlier serialized instances still load while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 6051945685372482396L;
	public String usertruename = "";
	public String avatar = "";
	public String userbirthday = "";
	public String userqq = "";
	public String useraddress = "";
	public int usersex = 1;
	public int accountId = 0;

	public UserInfoBean() {

	}
	
	/**
	 * All seven keys are required, and usersex and accountId must read as int, or JSONException is
	 * thrown.
	 */
	public UserInfoBean(JSONObject loginInfoObj) throws JSONException {
		usertruename = loginInfoObj.getString("usertruename");
		avatar = loginInfoObj.getString("avatar");
		userbirthday = loginInfoObj.getString("userbirthday");
		userqq = loginInfoObj.getString("userqq");
		useraddress = loginInfoObj.getString("useraddress");
		usersex = loginInfoObj.getInt("usersex");
		accountId = loginInfoObj.getInt("accountId");
	}
}
