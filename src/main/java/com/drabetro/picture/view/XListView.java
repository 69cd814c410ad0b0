package com.drabetro.picture.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drabetro.view.refresh.FooterLoadingLayout;
import com.drabetro.view.refresh.HeaderLoadingLayout;
import com.drabetro.view.refresh.LoadingLayout;

/**
 * A ListView whose first row is a refresh header and, when pull loading is enabled, whose last
 * row is a load-more footer. Pulling the list down at its top past the header's height calls
 * IXListViewListener.onRefresh; pulling it up at its end, or tapping the footer, calls
 * onLoadMore. The owner ends them with stopRefresh and stopLoadMore.
 */
public class XListView extends ListView {

	/** Receives the refresh and load-more requests of an XListView. */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/** The header grows by this fraction of the finger's distance. */
	private static final float OFFSET_RADIO = 1.8f;
	/** Pulling up this many pixels at the end starts a load. */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Milliseconds for the header to open or close.
	 */
	private static final int SCROLL_DURATION = 200;

	private IXListViewListener mListener;
	private final LinearLayout mHeaderContainer;
	private final HeaderLoadingLayout mHeaderView;
	private final FooterLoadingLayout mFooterView;
	private boolean mFooterAdded = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	/**
	 * -1 means no finger position is known yet; the next event supplies one.
	 */
	private float mLastY = -1;
	private float mPullUpDistance = 0;
	private ValueAnimator mHeaderAnimator;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = new HeaderLoadingLayout(context);
		mHeaderContainer = new LinearLayout(context);
		// BOTTOM keeps the header content at the container's lower edge, so it slides in from
		// above as the height grows from 0.
		mHeaderContainer.setGravity(Gravity.BOTTOM);
		mHeaderContainer.addView(mHeaderView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Starts at height 0, so the header is hidden; this height is the header's visible height.
		mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Not selectable and always at position 0.
		addHeaderView(mHeaderContainer, null, false);

		mFooterView = new FooterLoadingLayout(context);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in before the adapter, so it stays the list's last row.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
			mFooterView.setVisibility(mEnablePullLoad ? View.VISIBLE : View.GONE);
		}
		super.setAdapter(adapter);
	}

	/** Enables the load-more footer. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			// Turning this off during a load drops that load, so a later stopLoadMore does
			// nothing.
			mPullLoading = false;
		}
		mFooterView.setState(LoadingLayout.STATE_RESET);
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** Shows the time of the last refresh in the header. */
	public void setRefreshTime(String time) {
		mHeaderView.setLastUpdatedLabel(time);
	}

	/** Ends a refresh: the header closes. */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(LoadingLayout.STATE_RESET);
			animateHeaderHeight(0);
		}
	}

	/** Ends a load: the footer shows its resting hint again. */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(LoadingLayout.STATE_RESET);
		}
	}

	private void startLoadMore() {
		// One request at a time: there is no load while another load or a refresh is running.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(LoadingLayout.STATE_REFRESHING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderContainer.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// Clamped at 0, so pushing up closes the header and goes no further.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			// Past the content's height, letting go starts a refresh.
			mHeaderView.setState(getHeaderVisibleHeight() > mHeaderView.getContentSize()
					? LoadingLayout.STATE_RELEASE_TO_REFRESH : LoadingLayout.STATE_PULL_TO_REFRESH);
		}
		// Keeps the list at its top while the header grows, so the header stays in view.
		setSelection(0);
	}

	private void animateHeaderHeight(int target) {
		// Stops any running animation, so two animations don't fight over the height.
		if (mHeaderAnimator != null) {
			mHeaderAnimator.cancel();
		}
		int from = getHeaderVisibleHeight();
		if (from == target) {
			return;
		}
		mHeaderAnimator = ValueAnimator.ofInt(from, target);
		mHeaderAnimator.setDuration(SCROLL_DURATION);
		mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		mHeaderAnimator.start();
	}

	private boolean isAtEnd() {
		// getAdapter wraps the header and footer, so this is true once the footer row is visible.
		return getAdapter() != null && getLastVisiblePosition() >= getAdapter().getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture can arrive without its DOWN event, so the first event seen supplies the start
		// position.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// For example, a 90 px finger move changes the header by 50 px.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				// Consumed, so the list does not scroll while the header is being pulled.
				return true;
			} else if (mEnablePullLoad && isAtEnd() && deltaY < 0) {
				// Adds the upward pull in pixels as a positive number.
				mPullUpDistance -= deltaY;
				if (!mPullLoading) {
					mFooterView.setState(mPullUpDistance > PULL_LOAD_MORE_DELTA
							? LoadingLayout.STATE_RELEASE_TO_REFRESH : LoadingLayout.STATE_RESET);
				}
			}
			break;
		default:
			// Every other action, including UP and CANCEL, ends the pull.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
				if (!mPullRefreshing
						&& getHeaderVisibleHeight() > mHeaderView.getContentSize()) {
					mPullRefreshing = true;
					mHeaderView.setState(LoadingLayout.STATE_REFRESHING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				// While refreshing, the header rests at its content height; otherwise it closes.
				animateHeaderHeight(mPullRefreshing ? mHeaderView.getContentSize() : 0);
			}
			if (mEnablePullLoad && isAtEnd() && mPullUpDistance > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			mPullUpDistance = 0;
			break;
		}
		// The list gets every event except header-pull moves, so ordinary scrolling and clicks
		// still work.
		return super.onTouchEvent(ev);
	}
}
