package com.drabetro.android.pic.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the picture preview. It survives the multi-touch sequences of zoomable pages that
 * make the base pager throw, and tells a MyDirectListener when the user drags on past either end:
 * DIRECT_BEFORE_FIRST when dragging right on the first page, DIRECT_AFTER_LAST when dragging left
 * on the last page.
 */
public class PhotoViewPager extends ViewPager {

	/** Receives drags past the ends of the pager. */
	public interface MyDirectListener {
		void getsliderLister(int direct);
	}

	/** Dragged to the right on the first page. */
	public static final int DIRECT_BEFORE_FIRST = 0;
	/** Dragged to the left on the last page. */
	public static final int DIRECT_AFTER_LAST = 1;

	private MyDirectListener mDirectListener;
	private float mDownX;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyDirectListener(MyDirectListener listener) {
		mDirectListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The down position is also taken here, because once the pager intercepts a gesture
			// its onTouchEvent may not see the DOWN.
			mDownX = ev.getX();
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			// A positive dx means the finger moved right.
			checkDragPastEnd(ev.getX() - mDownX);
			break;
		default:
			break;
		}
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/** A drag of more than a fifth of the width past an end is reported. */
	private void checkDragPastEnd(float dx) {
		// Before layout the width is 0, and no drag is reported.
		if (mDirectListener == null || getAdapter() == null || getWidth() == 0) {
			return;
		}
		// For a width of 1080 px, the threshold is 216 px.
		float threshold = getWidth() / 5f;
		// With one page, 0 is also last, and a rightward drag is reported as DIRECT_BEFORE_FIRST.
		// With no pages, last is -1.
		int last = getAdapter().getCount() - 1;
		if (getCurrentItem() == 0 && dx > threshold) {
			mDirectListener.getsliderLister(DIRECT_BEFORE_FIRST);
		} else if (getCurrentItem() == last && dx < -threshold) {
			mDirectListener.getsliderLister(DIRECT_AFTER_LAST);
		}
	}
}
