package com.drabetro.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when it reaches the top or the bottom of its content, and
 * passes on every scroll change so the listener can load or free the rows near the window.
 */
public class LazyScrollView extends ScrollView {

	public interface OnScrollListener {
		void onBottom();

		void onTop();

		void onScroll();

		void onAutoScroll(int l, int t, int oldl, int oldt);
	}

	private View view;
	private OnScrollListener onScrollListener;

	public LazyScrollView(Context context) {
		super(context);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Takes the content view (the single child) whose height marks the bottom.
	 */
	public void getView() {
		this.view = getChildAt(0);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null) {
			return;
		}
		// Every change is passed on, even before the content view is known.
		onScrollListener.onAutoScroll(l, t, oldl, oldt);
		if (view == null) {
			// If getView was not called, the content is taken here on the first scroll.
			view = getChildAt(0);
		}
		// Only vertical moves are checked. A change in l alone gives no top, bottom or scroll
		// call.
		if (view != null && t != oldt) {
			// Bottom is tested before top. With content no taller than the view (t 0, height 800,
			// content 700), onBottom is called, not onTop.
			if (t + getHeight() >= view.getMeasuredHeight()) {
				onScrollListener.onBottom();
			} else if (t <= 0) {
				onScrollListener.onTop();
			} else {
				onScrollListener.onScroll();
			}
		}
	}
}
