/*
 * Parses a microblog user from JSON, the form in which comment authors arrive. The photo address
 * is what getUserface reports for download, and the local image path is filled in later through
 * the setter. Because the required keys come first, a user object can exist with only some fields
 * set.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博用户：id、帐号名、昵称、头像、是否认证（isvip 为 1 时显示认证标识）、听众数与收听数
 */
public class WeiboUser extends DrabetroItem {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String nickname;
	private String photo;
	private int isvip;
	private int followers;
	private int following;
	private String localImagePath;

	public WeiboUser() {
	}

	/**
	 * id、name、nickname、photo 必须有；缺少其中一个时停止解析，之后的字段保持默认值。
	 * isvip、followers、following 可以缺省（为 0）。
	 */
	public WeiboUser(JSONObject data) throws DataInvalidException {
		super(data);
		try {
			setId(data.getString("id"));
			setName(data.getString("name"));
			setNickname(data.getString("nickname"));
			// If photo is missing, the JSONException also skips the counts, so isvip, followers
			// and following stay 0 even when the JSON has them.
			setPhoto(data.getString("photo"));
			// optInt gives 0 for a missing or non-numeric value, so an absent isvip reads as not
			// verified.
			setIsvip(data.optInt("isvip"));
			setFollowers(data.optInt("followers"));
			setFollowing(data.optInt("following"));
		} catch (JSONException e) {
		}
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		// Returns null when photo or an earlier required key was missing, because photo is then
		// never set.
		return getPhoto();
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getIsvip() {
		return isvip;
	}

	public void setIsvip(int isvip) {
		this.isvip = isvip;
	}

	public int getFollowers() {
		return followers;
	}

	public void setFollowers(int followers) {
		this.followers = followers;
	}

	public int getFollowing() {
		return following;
	}

	public void setFollowing(int following) {
		this.following = following;
	}
}
