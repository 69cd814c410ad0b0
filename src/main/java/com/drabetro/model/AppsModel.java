/*
 * Holds one launcher entry for a grid: a display name, an entry address, and either a local icon
 * id or a downloadable icon address. Three constructors cover entries built by hand, entries
 * copied from an AppMenu, and entries parsed from server JSON. After construction the object is a
 * plain mutable holder.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * “发现”等宫格里的一个应用入口：名称、入口地址（如 "app:favorite"）、图标。
 * picId 为本地图标（字体图标的字符串资源 id，天气入口为天气图标代码）；为 0 时图标从 iconurl 下载。
 */
public class AppsModel {

	private String name;
	private String url;
	private String iconurl;
	private int picId;

	/**
	 * 本地入口，图标为 picId
	 */
	public AppsModel(String name, String url, int picId) {
		this.name = name;
		this.url = url;
		this.picId = picId;
	}

	/**
	 * 由菜单项得到的入口，图标按 url 另行决定
	 */
	public AppsModel(AppMenu appMenu) {
		// Only name and url are copied, so picId stays 0 and iconurl stays null here.
		this.name = appMenu.getName();
		this.url = appMenu.getUrl();
	}

	/**
	 * 服务端的应用：{"name":..,"url":..,"iconurl":..}，picId 为 0。
	 * 没有数据时抛出 DataInvalidException；缺少 name 或 url 时抛出 JSONException，iconurl 可以缺省。
	 */
	public AppsModel(JSONObject data) throws DataInvalidException, JSONException {
		if (data == null) {
			throw new DataInvalidException();
		}
		setName(data.getString("name"));
		setUrl(data.getString("url"));
		// optString yields an empty string, not null, when iconurl is absent.
		setIconurl(data.optString("iconurl"));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public int getPicId() {
		return picId;
	}

	public void setPicId(int picId) {
		this.picId = picId;
	}
}
