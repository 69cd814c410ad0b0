/*
 * ViewPager that catches IllegalArgumentException from its base touch handling and treats the
 * event as not handled. The intercept path prints the stack trace, while onTouchEvent drops the
 * exception silently.
 */
package com.drabetro.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PictureChildViewPager extends ViewPager {

	public PictureChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PictureChildViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {}
		return false;
	}
}
