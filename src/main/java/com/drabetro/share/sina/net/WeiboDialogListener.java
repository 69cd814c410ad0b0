package com.drabetro.share.sina.net;

import android.os.Bundle;

/**
 * Told how a Sina Weibo sign-in ended.
 */
public interface WeiboDialogListener {

	/**
	 * @param values the sign-in answer: "access_token", "expires_in" (seconds) and "uid"
	 */
	void onComplete(Bundle values);

	/**
	 * A failure the service reported.
	 */
	void onWeiboException(WeiboException e);

	/**
	 * In this build, Weibo.authorize reports only through this method.
	 */
	void onError(DialogError e);

	void onCancel();
}
