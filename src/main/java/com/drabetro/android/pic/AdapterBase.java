package com.drabetro.android.pic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：列表Adapter基类。Holds the rows (mList), the context they are shown in and the image
 * loader; a subclass only builds a row in getExView.
 */
public abstract class AdapterBase<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList = new ArrayList<T>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Takes a copy of the list and redraws; a null list keeps the current rows.
	 */
	public void setList(Context context, List<T> list) {
		// The context is stored even when the list is null.
		this.mContext = context;
		if (list != null) {
			// The rows are a copy, so later changes to the caller's list do not show until setList
			// is called again.
			mList = new ArrayList<T>(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		// position must be below getCount().
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getExView(position, convertView, parent);
	}

	protected abstract View getExView(int position, View convertView, ViewGroup parent);
}
