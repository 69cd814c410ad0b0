package com.drabetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports every vertical or horizontal scroll step to an OnScrollChangedCallback.
 */
public class ArticleWebView extends WebView {

	/** Receives the change of the scroll position, in pixels, since the previous step. */
	public interface OnScrollChangedCallback {
		public void onScroll(int dx, int dy);
	}

	private OnScrollChangedCallback mOnScrollChangedCallback;

	public ArticleWebView(Context context) {
		super(context);
	}

	public ArticleWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArticleWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedCallback != null) {
			// Reports deltas, not positions: scrolling from top 300 to 280 gives dy = -20, so
			// negative values mean up or left.
			mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);
		}
	}

	/**
	 * Passing null stops the reports.
	 */
	public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
		mOnScrollChangedCallback = callback;
	}
}
