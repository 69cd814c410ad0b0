package com.drabetro.adapter;

import android.widget.BaseAdapter;

import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;

import java.util.List;

/**
 * Base of the list adapters. Besides the rows, a paged list tells how to fetch its data: the
 * first page when the list is pulled down (refreshHeader), the next page when it is pulled up
 * (refreshFooter, given the last page fetched) and a fresh first page (refreshNew). A list that
 * does not page keeps the defaults, which fetch nothing.
 */
public abstract class DrabeTroListAdapter extends BaseAdapter {

	public DrabeTroListAdapter() {
		super();
	}

	/**
	 * @param obj the last item the list knows, or null
	 * @return the fetched items, or null when there is nothing to fetch
	 */
	public List<DrabetroItem> refreshHeader(DrabetroItem obj) throws ApiException {
		// The defaults return null rather than an empty list; DrabeTroSearchNews' GetDataTask
		// reads null as nothing to put into the list.
		return null;
	}

	/**
	 * @param obj the last page fetched, which tells where the next one starts
	 */
	public List<DrabetroItem> refreshFooter(DrabetroItem obj) throws ApiException {
		// Null here means the list is left as it is, with no more page added.
		return null;
	}

	public List<DrabetroItem> refreshNew(DrabetroItem obj) throws ApiException {
		return null;
	}
}
