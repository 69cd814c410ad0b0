package com.drabetro.share.qq;

import android.app.Activity;

import com.drabetro.tool.Tool;

/**
 * 腾讯微博本地保存的令牌：WebviewActivity 授权成功后经 Tool 保存的那一对。
 */
public class TokenStore {
	/**
	 * Returns {oauth_token, oauth_token_secret}. Tool gives an empty string for a value never
	 * stored; here that value is null, which is what QqShare tests for.
	 */
	public static String[] fetch(Activity activity) {
		String[] tokens = Tool.fetchUserQQToken(activity);
		String[] result = new String[2];
		// Stops at two and at the end of Tool's array, so a slot Tool did not fill stays null.
		for (int i = 0; i < 2 && i < tokens.length; i++) {
			result[i] = Tool.isStringDataNull(tokens[i]) ? null : tokens[i];
		}
		return result;
	}
}
