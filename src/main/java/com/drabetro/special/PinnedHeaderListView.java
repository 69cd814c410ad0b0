package com.drabetro.special;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header of the section at the top of the list drawn over the rows. The
 * adapter tells, for the first visible row, whether the header is hidden, shown in place or pushed
 * up by the next section, and fills the header with that row's section.
 */
public class PinnedHeaderListView extends ListView {

	/**
	 * Implemented by the adapter of a PinnedHeaderListView.
	 */
	public interface PinnedHeaderAdapter {
		/** No header for this position. */
		int PINNED_HEADER_GONE = 0;
		/** The header stands at the top of the list. */
		int PINNED_HEADER_VISIBLE = 1;
		/** The row is the last of its section; the header is pushed up by the next one. */
		int PINNED_HEADER_PUSHED_UP = 2;

		/**
		 * Returns one of the PINNED_HEADER_* values for the first visible position. Any other
		 * value leaves the header as it was.
		 */
		int getPinnedHeaderState(int position);

		/**
		 * Fills the header for the given first visible position.
		 * 
		 * @param alpha 0..255, lower while the header is pushed out
		 */
		void configurePinnedHeader(View header, int position, int alpha);
	}

	private static final int MAX_ALPHA = 255;

	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		// The header is drawn over the rows, so the fading edge would only blur it.
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// If the adapter does not implement PinnedHeaderAdapter, mAdapter is null and
		// configureHeaderView returns at once, so no header is shown.
		mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is not a child of the list, so it is measured and laid out here by hand.
			// Without this its size stays 0.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			// Layout can move the rows without any scroll callback, so the header is refreshed
			// here as well.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * Places and fills the pinned header for the given first visible position. Called from the
	 * adapter's scroll callback.
	 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		int state = mAdapter.getPinnedHeaderState(position);
		switch (state) {
		case PinnedHeaderAdapter.PINNED_HEADER_GONE:
			mHeaderViewVisible = false;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
			// The layout call is skipped when the header already sits at the top.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
			View firstView = getChildAt(0);
			int y;
			int alpha;
			if (firstView != null && firstView.getBottom() < mHeaderViewHeight) {
				// The next section's header comes up under this one and pushes it out.
				y = firstView.getBottom() - mHeaderViewHeight;
				// Example: header 40 px, first row bottom at 30: y = -10, alpha = 255 * 30 / 40 =
				// 191.
				alpha = MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
			} else {
				y = 0;
				alpha = MAX_ALPHA;
			}
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
			mHeaderViewVisible = true;
			break;
		// An unknown state keeps mHeaderViewVisible as it was.
		default:
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible && mHeaderView != null) {
			// The header is drawn after the rows so it lies on top of them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
