// Stand-in for the ShareSDK helper library (com.mob.tools): looks up the app's resource ids by name.
// A name the app has no resource for gives 0.
package com.mob.tools.utils;

import android.content.Context;

public class R {

	public static int getBitmapRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
