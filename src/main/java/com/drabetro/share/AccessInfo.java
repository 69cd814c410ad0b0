package com.drabetro.share;

/**
 * A stored Sina Weibo authorization: token, secret, expiry (absolute time in milliseconds) and the
 * signed-in user's id.
 */
public class AccessInfo {
	/**
	 * Each string is null until set.
	 */
	private String userID;
	private String accessToken;
	private String accessSecret;
	/**
	 * An absolute time in milliseconds, not a length of time; 0 until set.
	 */
	private long expiresIn;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessSecret() {
		return accessSecret;
	}

	public void setAccessSecret(String accessSecret) {
		this.accessSecret = accessSecret;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}
}
