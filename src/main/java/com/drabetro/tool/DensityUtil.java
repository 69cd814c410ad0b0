/*
 * Converts dp to pixels and reads the screen size from the context's display metrics.
 */
package com.drabetro.tool;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp、像素换算
 */
public class DensityUtil {

	/** dp 转为像素（四舍五入） */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds the result: 3dp at density 1.5 gives 4.5 + 0.5,
		// which is 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 屏幕宽度（像素） */
	public static float getWidthInPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度（像素） */
	public static float getHeightInPx(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 屏幕宽度（dp） */
	public static int getWidthInDp(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For example, 1080 px at density 3 gives 360 dp.
		return (int) (dm.widthPixels / dm.density + 0.5f);
	}
}
