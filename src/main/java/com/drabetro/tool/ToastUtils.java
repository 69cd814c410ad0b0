/*
 * Shows toasts. showToast reuses one Toast that is kept for the process, and the other methods
 * make a new one each call.
 */
package com.drabetro.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示。showToast 共用一个 Toast，连续调用时只换文字，不会排成一串；showToastMust 每次都新弹一个。
 */
public class ToastUtils {

	/**
	 * The shared toast is created on first use and kept for the process, so later calls only
	 * change its text.
	 */
	private static Toast toast;

	public static void showToast(Context context, String msg) {
		if (toast == null) {
			// The application context is used so that the kept toast does not hold on to the
			// calling activity.
			toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
			// The duration is reset to short on each reuse.
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	public static void showToast(Context context, int msgId) {
		showToast(context, context.getString(msgId));
	}

	public static void showToastMust(Context context, String msg) {
		// Uses the caller's context, so a toast shown after the activity ends may not appear.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToastMust(Context context, int msgId) {
		Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
