/*
 * Holds the identity of a commenter, which CyComment builds from the nested "passport" object of
 * each comment. The JSONObject constructor reads eleven keys through JSonUtils, passing false, 0,
 * 0L or an empty string as the fallback for each, and the rest of the class is getters and setters
 * over the public fields.
 */
package com.drabetro.model.cy;

import com.drabetro.tool.JSonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 畅言获取到的passport对象
 */
public class Passport implements Serializable {

	/**
	 * Passport must stay Serializable because CyComment, itself Serializable, holds one in its
	 * passport field; changing this constant makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = -8568507685464473517L;

	public boolean expired;
	public int followers_count;
	public String from;
	public boolean grant;
	public String img_url;
	public boolean is_shared;
	public String nickname;
	public String passport_id;
	public int platform_id;
	public String profile_url;
	public long user_id;

	/**
	 * Leaves strings null and numbers and flags at zero or false, whereas the JSON constructor
	 * supplies empty strings.
	 */
	public Passport() {

	}

	/**
	 * Declares no checked exception, so nothing is caught here; each setter only assigns its own
	 * field, so their order has no effect on the result.
	 */
	public Passport(JSONObject jo) {
		setExpired(JSonUtils.getBoolean(jo, "expired", false));
		setFollowers_count(JSonUtils.getInt(jo, "followers_count", 0));
		setFrom(JSonUtils.getString(jo, "from", ""));
		setGrant(JSonUtils.getBoolean(jo, "grant", false));
		setImg_url(JSonUtils.getString(jo, "img_url", ""));
		setIs_shared(JSonUtils.getBoolean(jo, "is_shared", false));
		setNickname(JSonUtils.getString(jo, "nickname", ""));
		setPlatform_id(JSonUtils.getInt(jo, "platform_id", 0));
		setProfile_url(JSonUtils.getString(jo, "profile_url", ""));
		setUser_id(JSonUtils.getLong(jo, "user_id", 0L));
		setPassport_id(JSonUtils.getString(jo, "passport_id", ""));
	}

	public String getPassport_id() {
		return passport_id;
	}

	public void setPassport_id(String passport_id) {
		this.passport_id = passport_id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public int getPlatform_id() {
		return platform_id;
	}

	public void setPlatform_id(int platform_id) {
		this.platform_id = platform_id;
	}

	public int getFollowers_count() {
		return followers_count;
	}

	public void setFollowers_count(int followers_count) {
		this.followers_count = followers_count;
	}

	public boolean isGrant() {
		return grant;
	}

	public void setGrant(boolean grant) {
		this.grant = grant;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getProfile_url() {
		return profile_url;
	}

	public void setProfile_url(String profile_url) {
		this.profile_url = profile_url;
	}

	public boolean isIs_shared() {
		return is_shared;
	}

	public void setIs_shared(boolean is_shared) {
		this.is_shared = is_shared;
	}

	/**
	 * Static accessor for the serialVersionUID constant; it does not depend on any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
