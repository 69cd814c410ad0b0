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
 * The columns the user may add, in the column editor's OtherGridView. Adding and removing change
 * only this list; changeColumn then stores the list (hidden, in this order) when the editor
 * closes.
 */
public class OtherAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<Column> columns;
	/** Position removed by the next remove(). */
	private int removePosition = -1;

	public OtherAdapter(Activity activity, List<Column> columns) {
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
		// A different background from DragAdapter's tells the columns that may be added from the
		// shown ones.
		item.setBackgroundResource(R.color.drag_unuse_bg_color);
		return view;
	}

	public void addItem(Column column) {
		columns.add(column);
		notifyDataSetChanged();
	}

	public void setRemove(int position) {
		removePosition = position;
	}

	public void remove() {
		if (removePosition >= 0 && removePosition < columns.size()) {
			columns.remove(removePosition);
		}
		// Reset even when nothing was removed, so each setRemove serves a single remove.
		removePosition = -1;
		notifyDataSetChanged();
	}

	/**
	 * Stores every column of this list as hidden, with its place as its local sort.
	 */
	public void changeColumn() {
		ColumnDBHelper cdb = new ColumnDBHelper(activity);
		try {
			int len = columns.size();
			for (int i = 0; i < len; i++) {
				Column column = columns.get(i);
				// Local sorts start at 0 here as in DragAdapter, so a shown and a hidden column
				// can hold the same sort value; isvisiable tells them apart.
				column.setIsvisiable(0);
				column.setLocalsort(i);
				cdb.SynchronyVisiable2DB(column.getCatid(), 0, column.getClassifyid());
				cdb.SynchronyLocalSort2DB(column.getCatid(), i, column.getClassifyid());
			}
		} finally {
			// Closed in finally, so a failing write does not leave the helper open.
			cdb.Close();
		}
	}
}
