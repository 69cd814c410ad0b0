/*
 * Holds one attachment of a comment, either built empty or filled from a JSON object whose type,
 * url and desc keys pass through the setters.
 */
package com.drabetro.model.cy;

import com.drabetro.tool.JSonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 畅言评论的附件：类型（1 为图片）、地址与描述
 */
public class Attachment implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These fields are public as well as behind setters, so callers can write them directly
	 * without going through the setters.
	 */
	public int type;
	public String url;
	public String desc;

	public Attachment() {
	}

	/**
	 * 缺少的键取默认值（0 或空串）。
	 */
	public Attachment(JSONObject jo) {
		setType(JSonUtils.getInt(jo, "type", 0));
		setUrl(JSonUtils.getString(jo, "url", ""));
		setDesc(JSonUtils.getString(jo, "desc", ""));
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
