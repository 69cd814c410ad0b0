package com.drabetro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabetro.db.ColumnDBHelper;
import com.drabetro.model.Column;
import com.renvonia.tax.R;

import java.util.List;

/**
 * The columns the user shows, in the column editor's DragGrid. The first column is the fixed
 * head. Moving, adding and removing columns changes only this list and marks it changed;
 * changeColumn then stores the list (shown, in this order) when the editor closes.
 */
public class DragAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<Column> columns;
	/** Cell left empty while its column is dragged, or -1. */
	private int hidePosition = -1;
	/** Position removed by the next remove(). */
	private int removePosition = -1;
	private boolean isChange = false;

	public DragAdapter(Activity activity, List<Column> columns) {
		this.activity = activity;
		this.columns = columns;
	}

	@Override
	public int getCount() {
		return columns == null ? 0 : columns.size();
	}

	@Override
	public Column getItem(int position) {
		return columns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.drag_griditem_main, parent, false);
		}
		TextView item = (TextView) view.findViewById(R.id.txt_userAge);
		item.setText(getItem(position).getCatname());
		item.setBackgroundResource(R.color.drag_use_bg_color);
		// INVISIBLE, not GONE, keeps the dragged column's cell taking its space, so the other
		// cells keep their places.
		view.setVisibility(position == hidePosition ? View.INVISIBLE : View.VISIBLE);
		return view;
	}

	public void setHidePosition(int position) {
		hidePosition = position;
	}

	/**
	 * Moves the column at dragPosition to dropPosition; the columns between shift by one.
	 */
	public void exchange(int dragPosition, int dropPosition) {
		// Equal or out-of-range positions change nothing and leave isChange as it was.
		if (dragPosition == dropPosition || dragPosition < 0 || dropPosition < 0
				|| dragPosition >= columns.size() || dropPosition >= columns.size()) {
			return;
		}
		// Remove, then insert at dropPosition: moving 1 to 3 in [A, B, C, D] gives [A, C, D, B].
		Column dragItem = columns.remove(dragPosition);
		columns.add(dropPosition, dragItem);
		// Unlike addItem and remove, this does not notify the grid; the caller redraws.
		isChange = true;
	}

	public void addItem(Column column) {
		columns.add(column);
		isChange = true;
		notifyDataSetChanged();
	}

	public void setRemove(int position) {
		removePosition = position;
	}

	public void remove() {
		if (removePosition >= 0 && removePosition < columns.size()) {
			columns.remove(removePosition);
			isChange = true;
		}
		// Reset even when the position was out of range, so each setRemove serves a single remove.
		removePosition = -1;
		notifyDataSetChanged();
	}

	public boolean getIsChange() {
		return isChange;
	}

	public void setIsChange(boolean isChange) {
		this.isChange = isChange;
	}

	/**
	 * Stores every column of this list as shown, with its place as its local sort.
	 */
	public void changeColumn() {
		ColumnDBHelper cdb = new ColumnDBHelper(activity);
		try {
			int len = columns.size();
			for (int i = 0; i < len; i++) {
				Column column = columns.get(i);
				// The place in this list becomes the column's local sort, starting at 0.
				column.setIsvisiable(1);
				column.setLocalsort(i);
				// Each column is written twice, keyed by catid and classifyid together.
				cdb.SynchronyVisiable2DB(column.getCatid(), 1, column.getClassifyid());
				cdb.SynchronyLocalSort2DB(column.getCatid(), i, column.getClassifyid());
			}
		} finally {
			// Closed in finally, so a failing write does not leave the helper open.
			cdb.Close();
		}
	}
}
