/*
 * Parses one comment from JSON into text fields plus a nested WeiboUser. The author's photo serves
 * as the image to download for the comment, and the local image path is stored afterwards through
 * setLocalImagePath.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条微博评论：id、发表时间（秒级时间戳字符串）、内容和评论人
 */
public class CmsWeiboComment extends DrabetroItem {

	private static final long serialVersionUID = 1L;

	private String id;
	private String created;
	private String text;
	private WeiboUser user;
	private String localImagePath;

	public CmsWeiboComment() {
	}

	/**
	 * id、created、text、user 依次读取，缺少其中一个时停止解析，之后的字段保持 null。
	 */
	public CmsWeiboComment(JSONObject data) throws DataInvalidException {
		super(data);
		try {
			setId(data.getString("id"));
			setCreated(data.getString("created"));
			setText(data.getString("text"));
			// A missing or non-object user makes getJSONObject throw, which leaves user null. A
			// user object that lacks its own keys still yields a WeiboUser, only partly filled,
			// because WeiboUser swallows its parse errors.
			setUser(new WeiboUser(data.getJSONObject("user")));
		} catch (JSONException e) {
		}
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	/**
	 * 评论人的头像，没有评论人时为 null
	 */
	@Override
	public String getUserface() {
		return user == null ? null : user.getPhoto();
	}

	@Override
	public String getLocalImagePath() {
		return localImagePath;
	}

	@Override
	public void setLocalImagePath(String localImagePath) {
		this.localImagePath = localImagePath;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public WeiboUser getUser() {
		return user;
	}

	public void setUser(WeiboUser user) {
		this.user = user;
	}
}
