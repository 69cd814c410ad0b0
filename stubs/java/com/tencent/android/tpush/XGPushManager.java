// Stand-in for the XG push SDK: registering this device for push. There is no push server in this
// build; registering succeeds locally: the callback's onSuccess gets this process's device token
// (made once, random) and flag 0, on the caller's thread. Messages reach the app only when handed to
// its XGPushBaseReceiver subclass through an Intent (see XGPushBaseReceiver).
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

public class XGPushManager {

	private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");

	/** Registers under an account ("*" for none). */
	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		if (callback != null) {
			callback.onSuccess(TOKEN, 0);
		}
	}

	public static void registerPush(Context context, XGIOperateCallback callback) {
		registerPush(context, "*", callback);
	}

	/** Counts the opening of a screen for push statistics; nothing is counted here. */
	public static void onActivityStarted(Activity activity) {
	}
}
