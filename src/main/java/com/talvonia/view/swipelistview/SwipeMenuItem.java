/*
 * Holds one swipe-menu button's background, icon and pixel width; SwipeMenuListView's rows read
 * these once when they build their buttons, and the widths added together give the menu's width.
 */
package com.talvonia.view.swipelistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: its background, icon and width in pixels.
 */
public class SwipeMenuItem {

	private final Context mContext;
	private Drawable background;
	private Drawable icon;
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public Drawable getIcon() {
		return icon;
	}

	/**
	 * The drawable is looked up at once through the constructor's context, not when the button is
	 * drawn.
	 */
	public void setIcon(int resId) {
		this.icon = mContext.getResources().getDrawable(resId);
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
