/*
 * Builds the pull-down header in code: an arrow or small spinner beside a column holding the state
 * hint and an optional last-update line. LoadingLayout.setState calls onStateChanged, which swaps
 * arrow and spinner and picks the hint; setLastUpdatedLabel fills the time line and shows or hides
 * it.
 */
package com.drabetro.view.refresh;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Header of a pull-to-refresh view: an arrow or a spinner, the hint for the current state and the
 * time of the last refresh.
 */
public class HeaderLoadingLayout extends LoadingLayout {

	private final TextView mArrowView;
	private final ProgressBar mProgressBar;
	private final TextView mHintView;
	private final TextView mTimeView;

	public HeaderLoadingLayout(Context context) {
		this(context, null);
	}

	public HeaderLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setPadding(0, dip(10), 0, dip(10));

		mArrowView = new TextView(context);
		mArrowView.setTextSize(20);
		mArrowView.setTextColor(Color.GRAY);
		mArrowView.setText("↓");
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(View.GONE);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconParams.rightMargin = dip(10);
		addView(mArrowView, iconParams);
		// The spinner gets its own copy of the arrow's params, so it keeps the same right margin;
		// only one of the two is visible at a time.
		addView(mProgressBar, new LinearLayout.LayoutParams(iconParams));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		mHintView = new TextView(context);
		mHintView.setTextSize(14);
		mHintView.setTextColor(Color.DKGRAY);
		mTimeView = new TextView(context);
		mTimeView.setTextSize(12);
		mTimeView.setTextColor(Color.GRAY);
		// Stays hidden until setLastUpdatedLabel gets a non-empty label.
		mTimeView.setVisibility(View.GONE);
		texts.addView(mHintView);
		texts.addView(mTimeView);
		addView(texts);
		// Moving from STATE_NONE to STATE_RESET runs onStateChanged once, so the arrow and default
		// hint show before any pull.
		setState(STATE_RESET);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mTimeView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
		// A null label becomes an empty string, so the prefix is never followed by "null"; the
		// line is hidden then anyway.
		mTimeView.setText("最后更新：" + (label == null ? "" : label));
	}

	@Override
	protected void onStateChanged(int curState, int oldState) {
		boolean refreshing = curState == STATE_REFRESHING;
		mProgressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		mArrowView.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		// Points up only when release will refresh.
		mArrowView.setText(curState == STATE_RELEASE_TO_REFRESH ? "↑" : "↓");
		switch (curState) {
		case STATE_RELEASE_TO_REFRESH:
			mHintView.setText("松开刷新");
			break;
		case STATE_REFRESHING:
			mHintView.setText("正在刷新...");
			break;
		default:
			mHintView.setText("下拉刷新");
			break;
		}
	}
}
