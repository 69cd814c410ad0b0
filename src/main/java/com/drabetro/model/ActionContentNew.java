/*
 * Holds a column's event list entry: News base fields plus publish text, sign-up count, end flag
 * and end time, tagged with the category id and app name passed in by the caller.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动数据
 *
 */
public class ActionContentNew extends News {
	private static final long serialVersionUID = 1L;
	private String published;
	private int signed;// 已报名人数
	private boolean end;// 是否已结束
	private long endtime;// 结束时间
	private String appName;// 栏目的appName

	public ActionContentNew() {

	}

	/**
	 * Each key is read in its own try block, so a missing one only leaves that field at its
	 * default and prints a stack trace. The category id and app name come from the arguments and
	 * are set before "published" is read, so they survive its absence.
	 */
	public ActionContentNew(JSONObject BigObject, String lastRefreshTime, int catid,
			String appName) throws DataInvalidException {
		super(BigObject, lastRefreshTime);
		try {
			setCataId(catid);
			setAppName(appName);
			setPublished(BigObject.getString("published"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			setEndtime(BigObject.getLong("endtime"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			setEnd(BigObject.getBoolean("isend"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			setSigned(BigObject.getInt("signed"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getPublished() {
		return published;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public int getSigned() {
		return signed;
	}

	public void setSigned(int signed) {
		this.signed = signed;
	}

	public boolean isEnd() {
		return end;
	}

	public void setEnd(boolean end) {
		this.end = end;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

}
