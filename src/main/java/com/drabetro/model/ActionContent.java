/*
 * Parses an event record from JSON on top of the News base fields, keeps it in plain properties,
 * and turns the gender code and person limit into display text. The JSON constructor reads keys in
 * a fixed order inside one try block, so the first missing or mistyped key silently ends parsing
 * and leaves every later field at its default of 0, null or false.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionContent extends News {

	private String published;
	private String shareurl;
	private long starttime;
	private long endtime;
	private int allowcomment;
	private int total;
	private String address;
	private int topicid;
	private long signstart;
	private long signend;
	private double point_lat;
	private double point_lng;
	private boolean hasLatOrLng;
	private String content;
	private String type;
	private int gender;
	private int maxpersons;

	public ActionContent() {

	}

	/**
	 * The News constructor runs first and may throw DataInvalidException; after it, JSONException
	 * is swallowed, so a reply without "signend" still yields an object but with coordinates,
	 * allowcomment, total, topicid, type, content, maxpersons and gender unset.
	 */
	public ActionContent(JSONObject jo) throws DataInvalidException {
		super(jo);
		try {
			setPublished(jo.getString("published"));
			setShareurl(jo.getString("shareurl"));
			setAddress(jo.getString("address"));
			setStarttime(jo.getLong("starttime"));
			setEndtime(jo.getLong("endtime"));
			setSignstart(jo.getLong("signstart"));
			setSignend(jo.getLong("signend"));
			// Coordinates are caught separately, so their absence never stops the remaining keys
			// from being read.
			try {
				setPoint_lat(jo.getDouble("point_lat"));
				setHasLatOrLng(true);
			} catch (Exception e) {
				setHasLatOrLng(false);
			}
			// This block overwrites the flag set above, so afterwards hasLatOrLng is true exactly
			// when point_lng parsed, whatever happened with point_lat.
			try {
				setPoint_lng(jo.getDouble("point_lng"));
				setHasLatOrLng(true);
			} catch (Exception e) {
				setHasLatOrLng(false);
			}
			setAllowcomment(jo.getInt("allowcomment"));
			// The total is read from the "signed" key.
			setTotal(jo.getInt("signed"));
			setTopicid(jo.getInt("topicid"));
			setType(jo.getString("type"));
			setContent(jo.getString("content"));
			setMaxpersons(jo.getInt("maxpersons"));
			setGender(jo.getInt("gender"));
		} catch (JSONException e) {
		}
	}

	public String getPublished() {
		return published;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public long getStarttime() {
		return starttime;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public int getAllowcomment() {
		return allowcomment;
	}

	public void setAllowcomment(int allowcomment) {
		this.allowcomment = allowcomment;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getTopicid() {
		return topicid;
	}

	public void setTopicid(int topicid) {
		this.topicid = topicid;
	}

	public long getSignstart() {
		return signstart;
	}

	public void setSignstart(long signstart) {
		this.signstart = signstart;
	}

	public long getSignend() {
		return signend;
	}

	public void setSignend(long signend) {
		this.signend = signend;
	}

	public double getPoint_lat() {
		return point_lat;
	}

	public void setPoint_lat(double point_lat) {
		this.point_lat = point_lat;
	}

	public double getPoint_lng() {
		return point_lng;
	}

	public void setPoint_lng(double point_lng) {
		this.point_lng = point_lng;
	}

	public boolean isHasLatOrLng() {
		return hasLatOrLng;
	}

	public void setHasLatOrLng(boolean hasLatOrLng) {
		this.hasLatOrLng = hasLatOrLng;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getMaxpersons() {
		return maxpersons;
	}

	public void setMaxpersons(int maxpersons) {
		this.maxpersons = maxpersons;
	}

	/**
	 * Codes 0, 1 and 2 map to fixed labels; any other gender value yields the empty string.
	 */
	public String getGenderString() {
		String backString = "";
		switch (getGender()) {
		case 0:
			backString = "不限";
			break;
		case 1:
			backString = "限 男性";
			break;
		case 2:
			backString = "限 女性";
			break;
		}
		return backString;
	}

	/**
	 * A maxpersons of 0 gives the same label as gender 0; otherwise the count plus a unit, e.g. 30
	 * becomes "30 人".
	 */
	public String getMaxJoin() {
		String backString;
		if (getMaxpersons() == 0) {
			backString = "不限";
		} else {
			backString = String.valueOf(getMaxpersons()) + " 人";
		}
		return backString;
	}
}
