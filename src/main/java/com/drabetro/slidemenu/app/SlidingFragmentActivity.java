package com.drabetro.slidemenu.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.drabetro.slidemenu.SlidingMenu;

/**
 * A FragmentActivity whose window shows a SlidingMenu: setContentView fills its content and
 * setBehindContentView its left menu. The menu view is put into the window on the first of these
 * calls, so window features may still be requested in onCreate before them.
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;
	private boolean mAttached = false;
	private boolean mSlidingActionBarEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must exist before any setContentView, so subclasses call super.onCreate first.
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Puts the menu in the window even if neither setter was called. mAttached makes it happen
		// only once.
		attachSlidingMenu();
	}

	private void attachSlidingMenu() {
		if (!mAttached) {
			mAttached = true;
			// The superclass call puts the SlidingMenu itself in the window. This class's own
			// overrides send views into the menu instead.
			super.setContentView(mSlidingMenu, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void setContentView(int id) {
		// Inflated with no parent, so the layout root's own params are dropped and MATCH_PARENT is
		// used.
		setContentView(LayoutInflater.from(this).inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		setContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View v, LayoutParams params) {
		v.setLayoutParams(params);
		// SlidingMenu.setContent replaces these params with match-parent ones.
		mSlidingMenu.setContent(v);
		attachSlidingMenu();
	}

	@Override
	public void setBehindContentView(int id) {
		setBehindContentView(LayoutInflater.from(this).inflate(id, null));
	}

	@Override
	public void setBehindContentView(View v) {
		setBehindContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		v.setLayoutParams(params);
		mSlidingMenu.setMenu(v);
		attachSlidingMenu();
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}

	/** Kept for the interface: this activity has no action bar to slide. */
	@Override
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		mSlidingActionBarEnabled = slidingActionBarEnabled;
	}

	/** Back closes an open menu before it does anything else. */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning true keeps the key from reaching the default back handling, so the activity
		// stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
			showContent();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
