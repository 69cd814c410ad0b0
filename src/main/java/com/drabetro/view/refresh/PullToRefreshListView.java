/*
 * Wraps a ListView in the pull-to-refresh base, supplying the list, the two edge tests the base
 * asks before a pull, and an optional footer row that loads more when a scroll settles at the end.
 * createRefreshableView registers this class as the list's scroll listener, so
 * onScrollStateChanged is where scroll loading begins. mHasMoreData and the footer's state are
 * kept in step: setHasMoreData sets both, startLoading refuses once the footer shows no more data,
 * and a finished pull-up resets the footer only while more data remains.
 */
package com.drabetro.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * A PullToRefreshBase around a ListView. With scroll loading enabled the list gets a
 * FooterLoadingLayout as its last row, and reaching the end of the list asks the listener for
 * more data while there is more.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements OnScrollListener {

	private ListView mListView;
	private FooterLoadingLayout mLoadMoreFooterLayout;
	private boolean mHasMoreData = true;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Pull loading starts off; setScrollLoadEnabled turns on the footer-driven loading
		// instead.
		setPullLoadEnabled(false);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(this);
		// Kept for the edge tests and footer methods below, which use it without a null check and
		// so rely on this having run.
		mListView = listView;
		return listView;
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		// Returning when nothing changes keeps the footer from being added or removed twice.
		if (isScrollLoadEnabled() == scrollLoadEnabled) {
			return;
		}
		super.setScrollLoadEnabled(scrollLoadEnabled);
		if (scrollLoadEnabled) {
			if (mLoadMoreFooterLayout == null) {
				mLoadMoreFooterLayout = new FooterLoadingLayout(getContext());
			}
			// A footer that already has a parent is not added again; isSelectable false stops the
			// row from being clicked as an item.
			if (mLoadMoreFooterLayout.getParent() == null) {
				mListView.addFooterView(mLoadMoreFooterLayout, null, false);
			}
			mLoadMoreFooterLayout.setVisibility(View.VISIBLE);
		} else if (mLoadMoreFooterLayout != null) {
			// The footer object is kept after removal, so enabling again reuses it.
			mListView.removeFooterView(mLoadMoreFooterLayout);
		}
	}

	@Override
	public LoadingLayout getFooterLoadingLayout() {
		// The footer row stands in for the footer layout only while scroll loading is on.
		if (isScrollLoadEnabled() && mLoadMoreFooterLayout != null) {
			return mLoadMoreFooterLayout;
		}
		return super.getFooterLoadingLayout();
	}

	@Override
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		if (mLoadMoreFooterLayout != null) {
			// False shows STATE_NO_MORE_DATA, the state startLoading checks before loading.
			mLoadMoreFooterLayout.setState(hasMoreData ? LoadingLayout.STATE_RESET
					: LoadingLayout.STATE_NO_MORE_DATA);
		}
		super.setHasMoreData(hasMoreData);
	}

	@Override
	public void onPullUpRefreshComplete() {
		// Read before the base call so the check below sees whether a load was running.
		boolean loading = isPullLoading();
		super.onPullUpRefreshComplete();
		if (loading && mLoadMoreFooterLayout != null && mHasMoreData) {
			mLoadMoreFooterLayout.setState(LoadingLayout.STATE_RESET);
		}
	}

	@Override
	protected void startLoading() {
		if (mLoadMoreFooterLayout != null && mLoadMoreFooterLayout.getState() == LoadingLayout.STATE_NO_MORE_DATA) {
			return;
		}
		super.startLoading();
		if (mLoadMoreFooterLayout != null) {
			mLoadMoreFooterLayout.setState(LoadingLayout.STATE_REFRESHING);
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = mListView.getAdapter();
		// With no adapter, no items or no laid-out children, either edge counts as reached and a
		// pull is allowed.
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return true;
		}
		if (mListView.getFirstVisiblePosition() != 0) {
			return false;
		}
		// Requires the first row to be at position 0 with its top not above the padding; with
		// padding 0, a top of -5 means partly scrolled and returns false.
		return mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = mListView.getAdapter();
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return true;
		}
		int lastItemPosition = adapter.getCount() - 1;
		// With footers the list's adapter is a wrapper whose count includes them; for a count of
		// 21 the last index is 20 and any last visible position of 19 or more passes.
		if (mListView.getLastVisiblePosition() < lastItemPosition - 1) {
			return false;
		}
		View lastChild = mListView.getChildAt(mListView.getChildCount() - 1);
		// The last child's bottom must lie within the list's height, so a row cut off below fails.
		return lastChild != null && lastChild.getBottom() <= mListView.getHeight();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading fires only when a scroll goes idle or flings, not on each move, and only while
		// more data remains.
		if (isScrollLoadEnabled() && mHasMoreData
				&& (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						|| scrollState == OnScrollListener.SCROLL_STATE_FLING)
				&& isReadyForPullUp()) {
			if (mLoadMoreFooterLayout != null) {
				// The footer shows refreshing before the load is asked for.
				mLoadMoreFooterLayout.setState(LoadingLayout.STATE_REFRESHING);
			}
			fireScrollLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
