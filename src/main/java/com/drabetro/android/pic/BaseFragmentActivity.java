package com.drabetro.android.pic;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

/**
 * 功能描述：FragmentActivity基类。Shows the layout a screen names, without a title bar, then
 * lets the screen set up its data (initData), look up its views (initView) and wire them
 * (afterViewInit), in that order.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	protected abstract int getLayoutId();

	protected abstract void initData(Bundle savedInstanceState);

	protected abstract void initView();

	protected abstract void afterViewInit();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before the content view is set, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// initData runs after setContentView, so the views already exist, though initView has not
		// yet looked them up.
		initData(savedInstanceState);
		initView();
		afterViewInit();
	}

	protected View findView(int id) {
		return findViewById(id);
	}
}
