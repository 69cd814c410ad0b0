/*
 * Sends debug and info messages to the Android log under one fixed tag.
 */
package com.drabetro.tool;

import android.util.Log;

/**
 * 调试日志
 */
public class Logger {

	private static final String TAG = "DrabeTro";

	public static void d(String msg) {
		// valueOf turns a null message into the text "null".
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
