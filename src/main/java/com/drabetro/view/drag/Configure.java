package com.drabetro.view.drag;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen metrics read once by the column screens and used by the column editor grids.
 */
public class Configure {

	/** Screen width in pixels. */
	public static int screenWidth = 0;
	/** Screen height in pixels. */
	public static int screenHeight = 0;
	/** Logical density, 1.0 on a 160 dpi screen. */
	public static float screenDensity = 1f;

	/**
	 * Must run before the grids read these fields. Until then width and height are 0 and density
	 * is 1.
	 */
	public static void init(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDensity = dm.density;
	}
}
