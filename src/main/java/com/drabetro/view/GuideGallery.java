package com.drabetro.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The slide carousel at the head of a news list. A fling moves it by exactly one slide, and
 * while a finger is on it the page's ViewPager (set with setmPager) does not take the swipe.
 */
@SuppressWarnings("deprecation")
public class GuideGallery extends Gallery {

	private ViewPager mPager;

	public GuideGallery(Context context) {
		super(context);
	}

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GuideGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The pager holding this gallery, kept from intercepting touches that start here. */
	public void setmPager(ViewPager pager) {
		mPager = pager;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mPager != null) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				// While a finger is down the ViewPager may not intercept, so horizontal swipes
				// move the slides, not the pages. Up or cancel gives the swipe back.
				mPager.requestDisallowInterceptTouchEvent(true);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mPager.requestDisallowInterceptTouchEvent(false);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return flingOneStep(this, velocityX);
	}

	/** A positive velocity (finger moving right) shows the previous item, otherwise the next. */
	static boolean flingOneStep(Gallery gallery, float velocityX) {
		// A D-pad key press moves the gallery by exactly one item whatever the fling speed. A
		// velocity of 0 counts as next.
		int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		gallery.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// The fling is always reported as handled, so Gallery's own momentum scroll never runs.
		return true;
	}
}
