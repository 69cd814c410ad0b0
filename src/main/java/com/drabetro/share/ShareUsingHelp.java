/*
 * Reads the weibo platform from the stored splash data and answers sharing questions about it: the
 * short platform code, whether a listener status is set for that platform, and whether the QQ or
 * Sina credentials are absent.
 */
package com.drabetro.share;

import android.app.Activity;

import com.drabetro.model.SplashData;
import com.drabetro.tool.Tool;

public class ShareUsingHelp {
	/**
	 * 获取分享的微博平台类型，tencent_weibo返回qq，sina_weibo返回sina
	 * @param activity
	 * @return
	 */
	public static String getShareType(Activity activity) {
		SplashData splashData = Tool.fetchSplashData(activity);
		String type = splashData.getWeiboPlatform();
		// Any other value, including null, is returned unchanged.
		if ("tencent_weibo".equals(type)) {
			type = "qq";
		} else if ("sina_weibo".equals(type)) {
			type = "sina";
		}
		return type;
	}

	public static boolean getIsListened(Activity activity) {
		SplashData lastSplashData = Tool.fetchSplashData(activity);
		String weiboPlatForm = lastSplashData.getWeiboPlatform();
		boolean isListened = false;
		// Platforms other than these two give false without reading any status.
		if ("tencent_weibo".equals(weiboPlatForm)) {
			isListened = Tool.fetchListenerStatus(activity, "qqWeibo");//获取分享到Qq微博的状态
		} else if ("sina_weibo".equals(weiboPlatForm)) {
			isListened = Tool.fetchListenerStatus(activity, "sinaWeibo");
		}
		return isListened;
	}

	/**
	 * qq微博的oauth_token或oauth_token_secret为空时返回true
	 * @param activity
	 * @return
	 */
	public static boolean oauthQQNull(Activity activity) {
		//取出qq微博oauth_token
		String[] oauth_token_array = Tool.fetchUserQQToken(activity);
		// Index 0 holds the token and index 1 the secret, so the returned array needs at least two
		// elements.
		String oauth_token1 = oauth_token_array[0];
		String oauth_token_secret = oauth_token_array[1];

		if (Tool.isStringDataNull(oauth_token1) || Tool.isStringDataNull(oauth_token_secret)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean oauthSinaNull(Activity activity) {
		// The SDK client is created only when it doesn't exist yet; the answer itself comes from
		// AppConfig's access info.
		if (SinaWeiboHelper.isWeiboNull()) {
			SinaWeiboHelper.initWeibo(activity);//初始化weibo的sdk的认证客户端
		}
		AppConfig cfgHelper = AppConfig.getAppConfig(activity);
		AccessInfo access = cfgHelper.getAccessInfo();
		// Returns true when access info is missing, as the method
		// name suggests.
		if (access == null) {
			return true;
		} else {
			return false;
		}
	}
}
