package com.drabetro.share.sina.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Sina Weibo client. This build has no Sina Weibo service: sign-in reports an
 * error to its listener (on the main thread) and signs nobody in, and every request fails with
 * a WeiboException.
 */
public class Weibo {

	/** Error code of the requests: the service is not available. */
	public static final int ERROR_NOT_AVAILABLE = -1;

	private static final String NOT_AVAILABLE = "Sina Weibo is not available in this version";

	private static Weibo instance;

	private String appKey;
	private String appSecret;
	private String redirectUrl;

	private Weibo() {
	}

	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public void setupConsumerConfig(String appKey, String appSecret) {
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	/**
	 * Reports to the listener that the sign-in page could not be opened.
	 */
	public void authorize(Activity activity, final WeiboDialogListener listener) {
		// The error is posted, not called directly. The listener hears of it after authorize
		// returns, and always on the main thread, whatever thread called.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new DialogError(NOT_AVAILABLE, ERROR_NOT_AVAILABLE, redirectUrl));
			}
		});
	}

	/** 发微博 */
	public void shareToweibo(Context context, String token, String secret, String status)
			throws WeiboException {
		// Every request ends here. Callers must expect a WeiboException with ERROR_NOT_AVAILABLE.
		throw notAvailable();
	}

	/** 转发微博 */
	public void reportToweibo(Context context, String token, String secret, String status,
			String weiboId) throws WeiboException {
		throw notAvailable();
	}

	/** 评论微博 */
	public void ToCommentWeibo(Context context, String token, String secret, String comment,
			String weiboId) throws WeiboException {
		throw notAvailable();
	}

	/** 关注 */
	public void ToCreateFriends(Context context, String token, String secret, String userId,
			String friendId) throws WeiboException {
		throw notAvailable();
	}

	/**
	 * This returns the exception instead of throwing it. Call sites write "throw notAvailable()",
	 * so the compiler sees that they end there.
	 */
	private WeiboException notAvailable() {
		return new WeiboException(NOT_AVAILABLE, ERROR_NOT_AVAILABLE);
	}
}
