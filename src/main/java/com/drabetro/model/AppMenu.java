/*
 * Holds one menu entry's name and url, set either directly or from a JSON object.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 底部菜单/栏目入口：显示名称与入口地址（如 "app:news"、"app:me"）。
 * 服务端的菜单来自闪屏配置 config.display.menu，每项为 {"name":..,"url":..}。
 */
public class AppMenu {

	private String name;
	private String url;

	public AppMenu(String name, String url) {
		this.name = name;
		this.url = url;
	}

	/**
	 * 没有数据时抛出 DataInvalidException；缺少 name 或 url 时抛出 JSONException。
	 */
	public AppMenu(JSONObject data) throws DataInvalidException, JSONException {
		if (data == null) {
			throw new DataInvalidException();
		}
		// getString fails when a key is missing, and converts a non-string value to its text form.
		setName(data.getString("name"));
		setUrl(data.getString("url"));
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
}
