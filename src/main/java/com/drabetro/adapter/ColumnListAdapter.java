/*
 * Lists column names as text rows, coloring the selected position red and all others black. The
 * caller sets the selected row through setSelectItem, which starts at 0. getView only reads that
 * value when a row is drawn, so a change shows only after the list redraws, for example after
 * notifyDataSetChanged.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.model.Column;
import com.renvonia.tax.R;

import java.util.List;

public class ColumnListAdapter extends DrabeTroListAdapter
{

	private List<Column> columns;

	Activity activity;

	private ColorStateList red, black;
	
	@SuppressWarnings("deprecation")
	public ColumnListAdapter(Activity activity, List<Column> columns)
	{
		super();
		this.activity = activity;
		this.columns = columns;
		
		// Both color lists are resolved once here and reused for every row.
		Resources resource = (Resources) activity.getBaseContext().getResources();  
		red = (ColorStateList) resource.getColorStateList(R.color.home_text_red);  
		black = (ColorStateList) resource.getColorStateList(R.color.black);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2)
	{
		final Column column = columns.get(position);
		View view = convertView;
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(activity).inflate(R.layout.activity_home_column_listitem, null);

			holder.column_button = (TextView) view.findViewById(R.id.column_button);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// StringBuilder turns a null catname into the text "null".
		holder.column_button.setText(new StringBuilder().append(column.getCatname()).toString());
		
		// the selected column is shown in red
		if (position == selectItem) {
			holder.column_button.setTextColor(red);
		}
		else {
			holder.column_button.setTextColor(black);
		}
		
		return view;
	}

	private class Holder
	{

		TextView column_button;

	}

	@Override
	public int getCount()
	{
		return columns.size();
	}

	@Override
	public Column getItem(int position)
	{
		return columns.get(position);
	}

	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}
	
	/**
	 * Compared against position in getView and never range-checked, so an out-of-range value
	 * leaves every row black.
	 */
	private int selectItem = 0;
	
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

}
