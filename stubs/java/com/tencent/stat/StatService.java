// Stand-in for the Tencent MTA analytics SDK: event tracking. Analytics are not collected in this
// build; every call does nothing.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class StatService {

	public static void trackCustomEvent(Context context, String eventId, String arg) {
	}

	public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
	}
}
