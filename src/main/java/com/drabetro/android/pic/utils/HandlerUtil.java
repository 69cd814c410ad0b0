package com.drabetro.android.pic.utils;

import android.os.Handler;
import android.os.Message;

/**
 * 功能描述：向Handler发送消息。Safe to call from any thread.
 */
public class HandlerUtil {

	/**
	 * @param delayMillis how long to wait before the message is handled
	 */
	public static void sendMessages(Handler handler, int what, long delayMillis) {
		sendMessages(handler, what, delayMillis, null);
	}

	/**
	 * @param obj carried as the message's obj
	 */
	public static void sendMessages(Handler handler, int what, long delayMillis, Object obj) {
		// A null handler silently drops the message.
		if (handler == null) {
			return;
		}
		// The message comes from the handler's pool and is handled on the handler's own thread.
		Message msg = handler.obtainMessage(what, obj);
		handler.sendMessageDelayed(msg, delayMillis);
	}
}
