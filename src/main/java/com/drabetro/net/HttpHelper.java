/*
 * Holds the process-wide Context and API host in static fields. initHttp sets both at once, and
 * Request reads this Context to look up its 404 message.
 */
package com.drabetro.net;

import android.content.Context;

public class HttpHelper {
	private static Context context;

	private static String host;

	// 一次性初始化网络框架所需相关参数
	public static void initHttp(Context context) {
		HttpHelper.setContext(context);
		HttpHelper.host = "api.host.example";
	}

	public static String getHost() {
		return host;
	}

	public static void setHost(String host) {
		HttpHelper.host = host;
	}

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		HttpHelper.context = context;
	}
}
