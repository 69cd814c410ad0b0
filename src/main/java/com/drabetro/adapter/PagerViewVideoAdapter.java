/*
 * Supplies a ViewPager with one page per Column, each page a NewsVideoFirstFragment whose Bundle
 * carries the column's catID and catName. The constructor converts the columns into TabInfo
 * entries once, and the count, items and titles come from those entries and from the column list
 * by position. instantiateItem keeps each fragment from the base class in a weak-reference cache
 * keyed by position and serves from it while the fragment is alive. destroyItem and saveState are
 * overridden to do nothing.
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
import com.drabetro.view.drag.NewsVideoFirstFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PagerViewVideoAdapter extends FragmentStatePagerAdapter {
	private static final String IMAGE_DATA_EXTRA = "resId";
	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	/**
	 * Filled only in instantiateItem; getItem reads it as well, so a cached, still-live fragment
	 * is returned by both.
	 */
	private final SparseArray<WeakReference<NewsVideoFirstFragment>> mFragmentArray = new SparseArray<WeakReference<NewsVideoFirstFragment>>();
	private Context conxtext;
	private ArrayList<Column> columns;

	public PagerViewVideoAdapter(FragmentManager fm, Context activity,List<Column> columns) {
		super(fm);
		this.conxtext = activity;
		// The argument must be an ArrayList or null, otherwise this cast throws; addAllTab then
		// builds every column tab from it.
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
				// Column tabs all use NewsVideoFirstFragment; the classifyid tag is passed but
				// TabInfo discards it.
				TabInfo info = new TabInfo(columns.get(i).getClassifyid()+"",NewsVideoFirstFragment.class,bundle);
				mTabs.add(info);
			}
		}
	}
	
	//get fragment position, -1 if not found
	public int getFragmentItem(Class<?> clazz) {
		int index = -1;
		for (int i = 0; i < mTabs.size(); i++) {
			TabInfo info = mTabs.get(i);
			// Classes are compared by identity; the first tab with that class gives the index, and
			// -1 is returned when none has it.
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
		WeakReference<NewsVideoFirstFragment> mWeakFragment = mFragmentArray.get(position);
		// A live cached fragment is returned; if there is none, a new one of the tab's class is
		// created with the tab's arguments.
		if (mWeakFragment != null && mWeakFragment.get() != null) {
			item = mWeakFragment.get();
		} else {
			TabInfo info = mTabs.get(position);
			String name = info.clss.getName();
			item = NewsVideoFirstFragment.instantiate(conxtext, name, info.args);
		}
		return item;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		NewsVideoFirstFragment item;
		WeakReference<NewsVideoFirstFragment> mWeakFragment = mFragmentArray
				.get(position);
		if (mWeakFragment != null && mWeakFragment.get() != null) {
			item = mWeakFragment.get();
		} else {
			// Tabs added through addTab must also be NewsVideoFirstFragment, or this cast throws;
			// the fragment is cached so the next call for this position uses it directly.
			item = (NewsVideoFirstFragment) super.instantiateItem(container, position);
			mFragmentArray.put(position,
					new WeakReference<NewsVideoFirstFragment>(item));
		}
		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	@Override
	public CharSequence getPageTitle(int position) {
		String manager = "";

		try {
			// Beyond the end of the list the lookup throws and the title falls back to the first
			// column; with no columns the fallback also throws.
			manager = columns.get(position).getCatname();
		} catch (Exception ex) {
			manager = columns.get(0).getCatname();
		}
		return manager;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	/**
	 * Holds one page's fragment class and Bundle; the tag given to the constructor is thrown away.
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
