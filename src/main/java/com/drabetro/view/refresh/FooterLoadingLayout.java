package com.drabetro.view.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Footer of a pull-to-refresh view, also used as the last row of a list that loads more data
 * when scrolled to its end: a spinner while loading and a hint line.
 */
public class FooterLoadingLayout extends LoadingLayout {

	private final ProgressBar mProgressBar;
	private final TextView mHintView;

	public FooterLoadingLayout(Context context) {
		this(context, null);
	}

	public FooterLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setPadding(0, dip(12), 0, dip(12));
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.rightMargin = dip(8);
		addView(mProgressBar, params);
		mHintView = new TextView(context);
		mHintView.setTextSize(14);
		mHintView.setTextColor(Color.GRAY);
		addView(mHintView);
		// Called last, after the views exist, because onStateChanged uses them. Since the state
		// starts at STATE_NONE, this always runs it once.
		setState(STATE_RESET);
	}

	/** The hint line, e.g. to blank it when the list is empty. */
	public TextView getmHintView() {
		return mHintView;
	}

	@Override
	protected void onStateChanged(int curState, int oldState) {
		// The spinner shows only while loading. Every other state shows just the hint.
		mProgressBar.setVisibility(curState == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		switch (curState) {
		case STATE_REFRESHING:
			mHintView.setText("正在加载...");
			break;
		case STATE_RELEASE_TO_REFRESH:
			mHintView.setText("松开加载更多");
			break;
		case STATE_NO_MORE_DATA:
			mHintView.setText("没有更多数据了");
			break;
		// STATE_NONE, STATE_RESET and STATE_PULL_TO_REFRESH all show the resting hint.
		default:
			mHintView.setText("上拉加载更多");
			break;
		}
	}
}
