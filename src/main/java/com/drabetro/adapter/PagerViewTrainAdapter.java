/*
 * Supplies a ViewPager with one page per Column, each page a NewsFirstFragment given the column's
 * catID and catName in a Bundle. Column tabs are built once in the constructor, and the pager
 * callbacks look them up by position alongside the column list. A position-keyed weak-reference
 * cache, filled in instantiateItem, lets a live fragment be handed back without going through the
 * base class. Removing pages and saving state are both overridden to do nothing.
 */
package com.drabetro.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.drabetro.model.Column;
import com.drabetro.view.drag.NewsFirstFragment;
import com.drabetro.view.drag.NewsSpecialFirstFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PagerViewTrainAdapter extends FragmentStatePagerAdapter {

	private static final String IMAGE_DATA_EXTRA = "resId";

	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

	/**
	 * Maps a position to its last fragment; an entry whose fragment has been collected is treated
	 * as absent and replaced.
	 */
	private final SparseArray<WeakReference<NewsFirstFragment>> mFragmentArray = new SparseArray<WeakReference<NewsFirstFragment>>();


	private Context conxtext;

	private ArrayList<Column> columns;

	public PagerViewTrainAdapter(FragmentManager fm, Context activity,List<Column> columns) {
		super(fm);
		this.conxtext = activity;
		// Callers must pass an ArrayList or null, because other List types fail this cast.
		this.columns = (ArrayList<Column>) columns;
		addAllTab();
	}

	public TabInfo getTabInfo(int position) {
		return mTabs.get(position);
	}

	public void addTab(Class<?> clss, Bundle args, String tag) {
		TabInfo info = new TabInfo(tag, clss, args);
		mTabs.add(info);
	}

	// add all tab
	public void addAllTab() {
		if (columns != null) {
			int length = columns.size();
			for (int i = 0; i < length; i++) {
				Bundle bundle = new Bundle();
				bundle.putInt("catID", columns.get(i).getCatid());
				bundle.putString("catName", columns.get(i).getCatname());
				// Each column tab uses NewsFirstFragment, with the classifyid turned into a tag
				// string that is then dropped.
				TabInfo info = new TabInfo(columns.get(i).getClassifyid()+"",NewsFirstFragment.class,bundle);
				mTabs.add(info);
			}
		}
	}
	
	//get fragment position, -1 if not found
	public int getFragmentItem(Class<?> clazz) {
		int index = -1;
		for (int i = 0; i < mTabs.size(); i++) {
			TabInfo info = mTabs.get(i);
			// Identity match on the class; the first matching tab wins and -1 means no tab uses
			// that class.
			if (info.clss == clazz) {
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment item;
		WeakReference<NewsFirstFragment> mWeakFragment = mFragmentArray.get(position);
		// Reuses the cached fragment when it is still reachable; otherwise creates the class named
		// by the tab, with the tab's Bundle as arguments.
		if (mWeakFragment != null && mWeakFragment.get() != null) {
			item = mWeakFragment.get();
		} else {
			TabInfo info = mTabs.get(position);
			String name = info.clss.getName();
			item = NewsSpecialFirstFragment.instantiate(conxtext, name, info.args);
		}
		return item;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		NewsFirstFragment item;
		WeakReference<NewsFirstFragment> mWeakFragment = mFragmentArray.get(position);
		if (mWeakFragment != null && mWeakFragment.get() != null) {
			item = mWeakFragment.get();
		} else {
			// Each page must be a NewsFirstFragment or this cast throws, so any tab added through
			// addTab needs that class too.
			item = (NewsFirstFragment) super.instantiateItem(container, position);
			mFragmentArray.put(position, new WeakReference<NewsFirstFragment>(item));
		}
		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	@Override
	public CharSequence getPageTitle(int position) {
		String manager = "";

		try{
			// An out-of-range position is caught and answered with the first column's name; an
			// empty list makes that fallback throw too.
			manager = columns.get(position).getCatname();
		}catch(Exception ex){
			manager = columns.get(0).getCatname();
		}
		return manager;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	/**
	 * One page's fragment class and arguments; the tag argument is accepted but not kept.
	 */
	final class TabInfo {

		@SuppressWarnings("unused")
		private final Class<?> clss;
		private final Bundle args;

		TabInfo(String _tag, Class<?> _class, Bundle _args) {
			clss = _class;
			args = _args;
		}
	}

}
