/*
 * Gives a ViewPager one NewsFirstFragment page per Column, passing each page catID and catName as
 * fragment arguments. Created fragments are kept by position in a map of weak references, and
 * destroyItem does nothing, so a page reuses its fragment for as long as that fragment stays
 * reachable. getItem and instantiateItem both check that map before creating anything. saveState
 * returns null, so the pager stores no fragment state, and page titles are read from the column
 * list.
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class PagerViewAdapter extends FragmentStatePagerAdapter {

	private static final String IMAGE_DATA_EXTRA = "resId";
	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private final SparseArray<WeakReference<NewsFirstFragment>> mFragmentArray = new SparseArray<WeakReference<NewsFirstFragment>>();
	private Context conxtext;

	public PagerViewAdapter(FragmentManager fm, Context activity, List<Column> columns2) {
		        super(fm);
				this.conxtext = activity;
				// The cast requires an ArrayList; any other List implementation throws
				// ClassCastException here.
				this.columns = (ArrayList<Column>) columns2;
				addAllTab();
	}

	final class TabInfo {
		private final Class<?> clss;
		private final Bundle args;

		TabInfo(String _tag, Class<?> _class, Bundle _args) {
			clss = _class;
			args = _args;
		}
	}

	public TabInfo getTabInfo(int index) {
		return mTabs.get(index);
	}
	private ArrayList<Column> columns;

	public void addTab(Class<?> clss, Bundle args, String title) {
		TabInfo info = new TabInfo(title, clss, args);
		mTabs.add(info);
	}

	/**
	 * Runs once from the constructor and appends one tab per column in list order; a null list
	 * leaves no tabs.
	 */
	public void addAllTab(){
		if (columns!=null){
		for (int i = 0,length=columns.size(); i <length; i++) {
			Bundle data =new Bundle();
			data.putInt("catID",columns.get(i).getCatid());
			data.putString("catName",columns.get(i).getCatname());
			TabInfo info = new TabInfo(columns.get(i).getCatid() + "", NewsFirstFragment.class, data);
			mTabs.add(info);
		}
		}
	}

	/**
	 * Compares classes by identity and returns the first match, or -1. Every tab built from
	 * columns uses NewsFirstFragment, so a non-empty column list gives 0.
	 */
	public int getFragmentItem(Class<?> classs) {
		for (int i = 0; i < mTabs.size(); i++) {
			TabInfo tabinfo = mTabs.get(i);
			if (tabinfo.clss == classs) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment mFragment = null;
		// Returns the live fragment for this position if it is still held; otherwise a new one is
		// built from the tab's class name and arguments.
		WeakReference<NewsFirstFragment> mWeakFragment = mFragmentArray.get(position);
		if (mWeakFragment != null && mWeakFragment.get() != null) {
			mFragment = mWeakFragment.get();
		} else {
			TabInfo info = mTabs.get(position);
			mFragment = NewsFirstFragment.instantiate(conxtext, info.clss.getName(), info.args);
		}
		return mFragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object mObject = null;
		// Once the weak reference is cleared, the base class instantiates the page again, and the
		// new fragment replaces the map entry.
		WeakReference<NewsFirstFragment> mWeakFragment = mFragmentArray.get(position);
		if (mWeakFragment != null && mWeakFragment.get() != null) {
			mObject = mWeakFragment.get();
		} else {
			mObject = (NewsFirstFragment)super.instantiateItem(container, position);
			mFragmentArray.put(position, new WeakReference<NewsFirstFragment>((NewsFirstFragment) mObject));
		}
		return mObject;
	}

	/**
	 * Left empty, so the base class never removes the fragment of a page that scrolls away.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 不销毁页面，保留已创建的Fragment
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A position past the column list falls back to the first column's name. An empty list
		// throws again from the catch.
		String catname="";
		try{
			catname=columns.get(position).getCatname();
		}catch(Exception e){
			catname=columns.get(0).getCatname();
		}
		return catname;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

}
