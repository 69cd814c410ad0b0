package com.drabetro.slidemenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.drabetro.slidemenu.SlidingMenu;

/**
 * Contract for an Activity that hosts a SlidingMenu: toggling, showing either menu or the content,
 * and setting the view placed behind the content.
 */
public interface SlidingActivityBase {

	/**
	 * 切换侧栏（功能同sidebar）
	 */
	public void toggle();

	/**
	 * 切换侧边（同Sildebar未加入右菜单时候）
	 */
	public void showContent();

	/**
	 *  切换侧边（同Sildebar未加入左侧菜单时候）
	 */
	public void showMenu();

	/**
	 * 切换侧边（同Sildebar未加入双侧菜单时）
	 */
	public void showSecondaryMenu();

	/**
	 * 设置后景视图
	 */
	public void setBehindContentView(int id);

	
	/**
	 * Same as the id form, but takes an already built view.
	 */
	public void setBehindContentView(View v);
	
	
	/**
	 * Same, with layout params applied to the given view.
	 */
	public void setBehindContentView(View v, ViewGroup.LayoutParams params);
	
	
	/**
	 * Gives access to the hosted menu for settings this interface does not cover.
	 */
	public SlidingMenu getSlidingMenu();
	
	/**
	 * Sets whether or not the ActionBar is to be slid over in "Slide" style
	 * behind the SlidingMenu or not. This has no effect for "Above" style
	 * SlidingMenu's. This method may only be called from the parent Activity's
	 * onCreate method.
	 *
	 * @param slidingActionBarEnabled
	 *            false to disable sliding the ActionBar in Slide style, true to
	 *            enable it.
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
