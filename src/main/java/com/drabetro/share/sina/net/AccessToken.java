package com.drabetro.share.sina.net;

/**
 * A Sina Weibo access token with its secret and expiry (absolute time in milliseconds).
 */
public class AccessToken {
	private final String token;
	private final String secret;
	/**
	 * 0 until one of the setters gives it a value.
	 */
	private long expiresIn;

	public AccessToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	/**
	 * @param expiresIn absolute expiry time in milliseconds, stored as given
	 */
	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}

	/**
	 * @param expiresIn seconds from now, as the sign-in answer gives it; "0" or text that is not
	 *            a number leaves the expiry unchanged
	 */
	public void setExpiresIn(String expiresIn) {
		if (expiresIn == null) {
			return;
		}
		try {
			// Surrounding blanks are allowed, so " 3600 " parses.
			long seconds = Long.parseLong(expiresIn.trim());
			// 0 keeps the previous expiry; it does not make the token expire now.
			if (seconds != 0) {
				// "3600" gives now + 3,600,000 ms.
				this.expiresIn = System.currentTimeMillis() + seconds * 1000;
			}
		} catch (NumberFormatException e) {
		}
	}
}
