package com.talvonia.activity.declare.web;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * Chrome client of the declaration page. With a chrome client set, the page's alert and confirm
 * dialogs are shown; its console output goes to the log.
 */
public class CustomWebChromeClient extends WebChromeClient {

	private static final String TAG = "DeclareWeb";

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		// Logged as "message (source:line)".
		Log.d(TAG, consoleMessage.message() + " (" + consoleMessage.sourceId() + ":"
				+ consoleMessage.lineNumber() + ")");
		// true marks the message handled, so WebView does not log it again itself.
		return true;
	}
}
