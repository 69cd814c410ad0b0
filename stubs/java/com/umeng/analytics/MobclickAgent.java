// Stand-in for the Umeng analytics SDK: screen session tracking. Analytics are not collected in this
// build; every call does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
