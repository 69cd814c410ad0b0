package com.drabetro.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * The strip shown above (header) or below (footer) the refreshable view of a PullToRefreshBase.
 * It shows the refresh state it is given; subclasses build their views in code.
 */
public abstract class LoadingLayout extends LinearLayout {

	/** Nothing happened yet. */
	public static final int STATE_NONE = 0;
	/** Back to its resting look after a refresh or load. */
	public static final int STATE_RESET = 1;
	/** Pulled, but not far enough to refresh on release. */
	public static final int STATE_PULL_TO_REFRESH = 2;
	/** Pulled far enough: releasing starts the refresh. */
	public static final int STATE_RELEASE_TO_REFRESH = 3;
	/** Refreshing or loading. */
	public static final int STATE_REFRESHING = 4;
	/** The list has no more data to load. */
	public static final int STATE_NO_MORE_DATA = 5;

	private int mState = STATE_NONE;

	public LoadingLayout(Context context) {
		this(context, null);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	/** Sets the state and updates the views when it changed. */
	public void setState(int state) {
		// Setting the same state again does nothing, so subclasses see only real changes. The
		// first setState(STATE_RESET) always fires because mState starts at STATE_NONE.
		if (mState != state) {
			int oldState = mState;
			mState = state;
			onStateChanged(state, oldState);
		}
	}

	public int getState() {
		return mState;
	}

	/** Height in pixels of the content, the distance to pull for a refresh. */
	public int getContentSize() {
		int height = getHeight();
		// Before the first layout the height is 0, as it is in PullToRefreshBase's constructor.
		// The view is then measured unbounded to get the height it wants.
		if (height <= 0) {
			measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = getMeasuredHeight();
		}
		return height;
	}

	/** Shows the time of the last refresh; only the header has a place for it. */
	public void setLastUpdatedLabel(CharSequence label) {
	}

	/**
	 * Called only on a change; getState already returns curState when this runs.
	 */
	protected abstract void onStateChanged(int curState, int oldState);

	protected int dip(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
