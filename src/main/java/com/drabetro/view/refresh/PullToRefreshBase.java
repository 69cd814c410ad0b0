package com.drabetro.view.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout holding a header, the refreshable view and a footer. Pulling the refreshable
 * view down past the header's height when it is at its top starts a refresh
 * (OnRefreshListener.onPullDownToRefresh); pulling it up at its end, when pull loading is enabled,
 * starts a load (onPullUpToRefresh). The owner ends them with onPullDownRefreshComplete and
 * onPullUpRefreshComplete.
 *
 * @param <T> the type of the refreshable view
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Receives the refresh and load requests of a PullToRefreshBase.
	 */
	public interface OnRefreshListener<V extends View> {

		/** The view was pulled down at its top (or doPullRefreshing was called). */
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/** The view was pulled up, or scrolled, at its end. */
		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** A pull moves the header by this fraction of the finger's distance. */
	private static final float OFFSET_RADIO = 2.5f;
	/**
	 * Milliseconds for the header or footer to slide into place.
	 */
	private static final int SCROLL_DURATION = 150;

	private OnRefreshListener<T> mRefreshListener;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final T mRefreshableView;
	private final int mTouchSlop;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	/**
	 * True once this view has taken the current gesture from the refreshable view. It is cleared
	 * on down, up and cancel.
	 */
	private boolean mIsHandledTouchEvent = false;
	private int mHeaderHeight;
	private int mFooterHeight;
	private float mLastMotionY = -1;
	private int mPullDownState = LoadingLayout.STATE_NONE;
	private int mPullUpState = LoadingLayout.STATE_NONE;
	private ValueAnimator mScrollAnimator;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = createHeaderLoadingLayout(context, attrs);
		mFooterLayout = createFooterLoadingLayout(context, attrs);
		mRefreshableView = createRefreshableView(context, attrs);
		// The fixed indices 0, 1, 2 keep the order header, content, footer that the negative
		// padding depends on.
		addView(mHeaderLayout, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 makes the content fill all the space the header and footer leave.
		addView(mRefreshableView, 1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLayout, 2, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// Hides the header and footer from the start. onSizeChanged repeats this once the real
		// size is known.
		refreshLoadingViewsSize();
	}

	/** Creates the view that is refreshed, e.g. a ListView. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very top, so pulling down refreshes. */
	protected abstract boolean isReadyForPullDown();

	/** True when the refreshable view shows its very end, so pulling up loads more. */
	protected abstract boolean isReadyForPullUp();

	protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
		return new HeaderLoadingLayout(context);
	}

	protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
		return new FooterLoadingLayout(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refreshLoadingViewsSize();
	}

	/** Hides the header above and the footer below the visible area with negative padding. */
	private void refreshLoadingViewsSize() {
		mHeaderHeight = mHeaderLayout.getContentSize();
		mFooterHeight = mFooterLayout.getContentSize();
		// With a 60 px header the top padding is -60, so at scrollY 0 the header sits just above
		// the top edge. At scrollY -60 it shows in full.
		setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), -mFooterHeight);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	/** The footer used by pull loading; a list that loads on scroll returns its own footer. */
	public LoadingLayout getFooterLoadingLayout() {
		return mFooterLayout;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	private boolean isPullRefreshEnabled() {
		return mHeaderLayout != null;
	}

	/** Enables loading more by pulling up at the end of the view. */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public boolean isPullLoadEnabled() {
		return mPullLoadEnabled && mFooterLayout != null;
	}

	/** Enables loading more when the view is scrolled to its end; subclasses add the footer. */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	/** Shows the time of the last refresh in the header. */
	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	/** Tells whether more data can be loaded; without more data the footer says so. */
	public void setHasMoreData(boolean hasMoreData) {
		mFooterLayout.setState(hasMoreData ? LoadingLayout.STATE_RESET : LoadingLayout.STATE_NO_MORE_DATA);
	}

	public boolean isPullRefreshing() {
		return mPullDownState == LoadingLayout.STATE_REFRESHING;
	}

	public boolean isPullLoading() {
		return mPullUpState == LoadingLayout.STATE_REFRESHING;
	}

	/** Ends a refresh: the header slides away. */
	public void onPullDownRefreshComplete() {
		// Ignored unless a refresh is running, so repeated calls do nothing.
		if (isPullRefreshing()) {
			mPullDownState = LoadingLayout.STATE_RESET;
			mHeaderLayout.setState(LoadingLayout.STATE_RESET);
			smoothScrollTo(0);
		}
	}

	/** Ends a load: the footer slides away. */
	public void onPullUpRefreshComplete() {
		if (isPullLoading()) {
			mPullUpState = LoadingLayout.STATE_RESET;
			// A footer showing "no more data" keeps that message after a load ends.
			if (mFooterLayout.getState() != LoadingLayout.STATE_NO_MORE_DATA) {
				mFooterLayout.setState(LoadingLayout.STATE_RESET);
			}
			smoothScrollTo(0);
		}
	}

	/**
	 * Starts a refresh as if the user had pulled: after delayMillis the header shows as refreshing
	 * and the listener's onPullDownToRefresh runs.
	 *
	 * @param smoothScroll whether the header slides in rather than appearing at once
	 */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A refresh that is already running is left alone.
				if (isPullRefreshing()) {
					return;
				}
				// Read again at run time, because the height stored earlier may date from before
				// layout.
				mHeaderHeight = mHeaderLayout.getContentSize();
				if (smoothScroll) {
					smoothScrollTo(-mHeaderHeight);
				} else {
					setScrollTo(-mHeaderHeight);
				}
				startRefreshing();
			}
		}, delayMillis);
	}

	protected void startRefreshing() {
		if (isPullRefreshing()) {
			return;
		}
		mPullDownState = LoadingLayout.STATE_REFRESHING;
		mHeaderLayout.setState(LoadingLayout.STATE_REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	protected void startLoading() {
		// Does nothing while a load runs or when the footer says there is no more data.
		if (isPullLoading() || mFooterLayout.getState() == LoadingLayout.STATE_NO_MORE_DATA) {
			return;
		}
		mPullUpState = LoadingLayout.STATE_REFRESHING;
		mFooterLayout.setState(LoadingLayout.STATE_REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	/** Fires the load request of a list that loads on scroll, unless one is running. */
	protected void fireScrollLoad() {
		if (isPullLoading() || isPullRefreshing()) {
			return;
		}
		// Unlike startLoading, this leaves mFooterLayout alone, because the list's own footer
		// shows the spinner. It also waits while a refresh runs.
		mPullUpState = LoadingLayout.STATE_REFRESHING;
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isPullRefreshEnabled() && !isPullLoadEnabled()) {
			return false;
		}
		final int action = event.getAction();
		// End of a gesture: the next one starts fresh.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsHandledTouchEvent = false;
			return false;
		}
		// Once taken, every later move of the gesture stays with this view without checking again.
		if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = event.getY() - mLastMotionY;
			// While refreshing or loading, even a move under the slop is checked, so a header or
			// footer that is out can be pushed back at once.
			if (Math.abs(deltaY) > mTouchSlop || isPullRefreshing() || isPullLoading()) {
				mLastMotionY = event.getY();
				if (isPullRefreshEnabled() && isReadyForPullDown()) {
					// Pulling down, or pushing back a header that is already out.
					mIsHandledTouchEvent = Math.abs(getScrollY()) > 0 || deltaY > 0.5f;
				} else if (isPullLoadEnabled() && isReadyForPullUp()) {
					// Same for the footer: pulling up, or pushing back a footer that is already
					// out.
					mIsHandledTouchEvent = Math.abs(getScrollY()) > 0 || deltaY < -0.5f;
				}
			}
			break;
		default:
			break;
		}
		return mIsHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getY() - mLastMotionY;
			mLastMotionY = ev.getY();
			if (isPullRefreshEnabled() && isReadyForPullDown()) {
				// The finger's distance is divided by 2.5, so a 100 px drag moves the header 40
				// px.
				pullHeaderLayout(deltaY / OFFSET_RADIO);
				handled = true;
			} else if (isPullLoadEnabled() && isReadyForPullUp()) {
				pullFooterLayout(deltaY / OFFSET_RADIO);
				handled = true;
			} else {
				// Neither end can be pulled. Clearing the flag makes onInterceptTouchEvent check
				// the next move again.
				mIsHandledTouchEvent = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mIsHandledTouchEvent) {
				mIsHandledTouchEvent = false;
				// A negative scroll means the header is out; a positive one means the footer is.
				if (getScrollY() < 0) {
					if (mHeaderLayout.getState() == LoadingLayout.STATE_RELEASE_TO_REFRESH) {
						startRefreshing();
						// Stops with the header fully shown while the refresh runs.
						smoothScrollTo(-mHeaderHeight);
					} else {
						// Released short of the threshold: slides away, or to the header's height
						// if a refresh is already running.
						smoothScrollTo(isPullRefreshing() ? -mHeaderHeight : 0);
					}
					handled = true;
				} else if (getScrollY() > 0) {
					if (mPullUpState == LoadingLayout.STATE_RELEASE_TO_REFRESH) {
						startLoading();
						// startLoading refuses when there is no more data, and then the footer
						// slides away.
						smoothScrollTo(isPullLoading() ? mFooterHeight : 0);
					} else {
						smoothScrollTo(isPullLoading() ? mFooterHeight : 0);
					}
					handled = true;
				}
			}
			break;
		default:
			break;
		}
		return handled;
	}

	/** Moves the header by delta pixels (positive shows more of it). */
	protected void pullHeaderLayout(float delta) {
		final int oldScrollY = getScrollY();
		// Pushing back past the resting place clamps to 0, so pushing the header back cannot bring
		// out the footer. For example, scrollY -10 with delta -20 gives 10, which is clamped to 0.
		if (delta < 0 && (oldScrollY - delta) >= 0) {
			setScrollTo(0);
			return;
		}
		// The int cast drops fractions on every move. A finger move under 2.5 px per event gives
		// delta 0 and does not move the header.
		setScrollTo(oldScrollY - (int) delta);
		if (isPullRefreshEnabled() && !isPullRefreshing()) {
			// The threshold is the header's height: with 60 px, scrollY -61 arms the refresh and
			// -60 does not yet.
			int state = Math.abs(getScrollY()) > mHeaderHeight ? LoadingLayout.STATE_RELEASE_TO_REFRESH
					: LoadingLayout.STATE_PULL_TO_REFRESH;
			mPullDownState = state;
			mHeaderLayout.setState(state);
		}
	}

	/** Moves the footer by delta pixels (negative shows more of it). */
	protected void pullFooterLayout(float delta) {
		final int oldScrollY = getScrollY();
		// Mirror of the header clamp, so pulling the footer back cannot bring out the header.
		if (delta > 0 && (oldScrollY - delta) <= 0) {
			setScrollTo(0);
			return;
		}
		setScrollTo(oldScrollY - (int) delta);
		if (isPullLoadEnabled() && !isPullLoading()) {
			int state = Math.abs(getScrollY()) > mFooterHeight ? LoadingLayout.STATE_RELEASE_TO_REFRESH
					: LoadingLayout.STATE_PULL_TO_REFRESH;
			mPullUpState = state;
			// A "no more data" footer keeps its message while pulled. mPullUpState still follows
			// the pull, and on release startLoading returns without loading.
			if (mFooterLayout.getState() != LoadingLayout.STATE_NO_MORE_DATA) {
				mFooterLayout.setState(state);
			}
		}
	}

	private void setScrollTo(int y) {
		// A running slide would keep overwriting the scroll, so it is stopped before the jump.
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
			mScrollAnimator = null;
		}
		scrollTo(0, y);
	}

	private void smoothScrollTo(int newScrollValue) {
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
		}
		final int oldScrollValue = getScrollY();
		if (oldScrollValue == newScrollValue) {
			return;
		}
		mScrollAnimator = ValueAnimator.ofInt(oldScrollValue, newScrollValue);
		mScrollAnimator.setDuration(SCROLL_DURATION);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Uses scrollTo, not setScrollTo, which would cancel this animator.
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.start();
	}
}
