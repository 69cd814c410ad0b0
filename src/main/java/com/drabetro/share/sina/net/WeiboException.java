package com.drabetro.share.sina.net;

/**
 * A Sina Weibo request that failed, with the service's error code (-1 when there is none).
 */
public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Every failure raised by Weibo here carries -1 (Weibo.ERROR_NOT_AVAILABLE).
	 */
	private final int statusCode;

	public WeiboException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
