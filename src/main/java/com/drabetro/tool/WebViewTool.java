/*
 * Deletes the WebView cache databases and two WebView cache folders from the app's cache
 * directory.
 */
package com.drabetro.tool;

import android.content.Context;

import java.io.File;

/**
 * WebView 缓存
 */
public class WebViewTool {

	/**
	 * 删掉 WebView 的缓存数据库和缓存文件，正文页每次打开都取最新内容。
	 */
	public static void clearWebViewCache(Context context) {
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
		File cacheDir = context.getCacheDir();
		// When no cache directory is returned, only the two databases are deleted.
		if (cacheDir != null) {
			Tool.deleteFileDirector(new File(cacheDir, "webviewCache"));
			Tool.deleteFileDirector(new File(cacheDir, "org.chromium.android_webview"));
		}
	}
}
