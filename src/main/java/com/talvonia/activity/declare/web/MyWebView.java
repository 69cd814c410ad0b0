package com.talvonia.activity.declare.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The declaration page's WebView. Its page is packed with the app and calls the tax services on
 * other hosts, so file pages must be allowed to reach other origins.
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Lets pages loaded from files read other files.
	 */
	public void enablecrossdomain() {
		WebSettings settings = getSettings();
		// Lets the WebView load file: urls at all.
		settings.setAllowFileAccess(true);
		settings.setAllowFileAccessFromFileURLs(true);
	}

	/**
	 * Android 4.1 and later: besides files, lets pages loaded from files reach any origin.
	 */
	public void enablecrossdomain41() {
		// Turns on the file access of enablecrossdomain as well.
		enablecrossdomain();
		getSettings().setAllowUniversalAccessFromFileURLs(true);
	}
}
