/*
 * Supplies a ViewPager with one page per Column, each page a NewsSpecialFirstFragment built from a
 * Bundle holding the column's catID and catName. The constructor turns the column list into
 * TabInfo entries, and getCount, getItem and getPageTitle then read those entries and the same
 * list by position. Fragments produced by the base class go into a position-keyed weak-reference
 * cache, which instantiateItem checks first. Page removal and state saving are overridden to do
 * nothing.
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
import com.drabetro.view.drag.NewsSpecialFirstFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PagerViewSpecialAdapter extends FragmentStatePagerAdapter {

	private static final String IMAGE_DATA_EXTRA = "resId";

	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

	/**
	 * Filled by instantiateItem; the weak references let a fragment be collected, after which the
	 * next lookup for that position builds or restores a new one.
	 */
	private final SparseArray<WeakReference<NewsSpecialFirstFragment>> mFragmentArray = new SparseArray<WeakReference<NewsSpecialFirstFragment>>();


	private Context conxtext;

	private ArrayList<Column> columns;

	public PagerViewSpecialAdapter(FragmentManager fm, Context activity,List<Column> columns) {
		super(fm);
		this.conxtext = activity;
		// The list must be an ArrayList or null, since any other List implementation fails this
		// cast; tabs are then built once from the list as it stands.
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
				// The classifyid string becomes the tag, which TabInfo does not keep.
				TabInfo info = new TabInfo(columns.get(i).getClassifyid()+"",NewsSpecialFirstFragment.class,bundle);
				mTabs.add(info);
			}
		}
	}
	
	//get fragment position, -1 if not found
	public int getFragmentItem(Class<?> clazz) {
		int index = -1;
		for (int i = 0; i < mTabs.size(); i++) {
			TabInfo info = mTabs.get(i);
			// Compares classes by identity and returns the first match; the constructor adds the
			// column tabs first, so a search for NewsSpecialFirstFragment gives 0 whenever the
			// list was non-empty.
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
		WeakReference<NewsSpecialFirstFragment> mWeakFragment = mFragmentArray.get(position);
		// A cached fragment that is still alive is reused; otherwise a new instance of the tab's
		// class is created with its Bundle as arguments.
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
		
		NewsSpecialFirstFragment item;

		WeakReference<NewsSpecialFirstFragment> mWeakFragment = mFragmentArray.get(position);
		if (mWeakFragment != null && mWeakFragment.get() != null) {
			item = mWeakFragment.get();
		} else {
			// The base class either restores a fragment it already holds or calls getItem; the
			// result is cached so later calls for this position skip both.
			item = (NewsSpecialFirstFragment) super.instantiateItem(container, position);
			mFragmentArray.put(position, new WeakReference<NewsSpecialFirstFragment>(item));
		}
		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	@Override
	public CharSequence getPageTitle(int position) {
		String manager ="";

		try{
			// A position past the end of the list throws and the catch falls back to the first
			// column's name; with an empty list the fallback throws as well.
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

	final class TabInfo {
		/**
		 * Pairs a page's fragment class with its arguments; the tag passed to the constructor is
		 * not stored.
		 */
		@SuppressWarnings("unused")
		private final Class<?> clss;
		private final Bundle args;

		TabInfo(String _tag, Class<?> _class, Bundle _args) {
			clss = _class;
			args = _args;
		}
	}

}
