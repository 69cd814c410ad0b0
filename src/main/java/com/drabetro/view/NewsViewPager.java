package com.drabetro.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NewsViewPager extends ViewPager {

	public NewsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsViewPager(Context context) {
		super(context);
	}

	// intercepts every touch event, so child views never receive them
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {  
		// Child views never receive touch events, but the pager itself still gets them for
		// swiping.
		return true; 
	}

}
