/*
 * Serves the linked adapter's items row by row, where a section is a run of consecutive items with
 * equal section text. Each row holds a header and a name; the header shows only on a run's first
 * item. While scrolling, onScroll passes the first visible position to the list, which asks
 * getPinnedHeaderState and configurePinnedHeader how to draw the pinned copy. A tap ends in
 * chooseCity, which builds the result and closes the activity.
 */
package com.drabetro.special;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.model.CityInfo;
import com.drabetro.tool.ActivityTool;
import com.talvonia.bean.AreaBean;
import com.talvonia.utils.Preferences;
import com.renvonia.tax.R;

/**
 * Shows the cities of a linked ArrayAdapter in its order. The first row of each section carries
 * the section's header (R.layout.special_list_section), and the same header stays pinned at the
 * top of the PinnedHeaderListView while its section scrolls. Tapping a city closes the screen with
 * result 5, the city's name and weather id as the extras "cityName" and "cityWeatherid". On the
 * tax area chooser (com.talvonia.activity.DrabeTroChooseCity), whose caller stores nothing, it
 * also stores the city as the chosen area (Preferences); the weather chooser's caller stores its
 * pick itself as the weather city.
 */
public class CitySectionListAdapter extends BaseAdapter implements OnScrollListener,
		PinnedHeaderListView.PinnedHeaderAdapter {

	/** Result code the callers of the city screen wait for. */
	public static final int RESULT_CITY_CHOSEN = 5;

	private final LayoutInflater inflater;
	/**
	 * The only store of items; count, items and sections are all read from it on each call.
	 */
	private final ArrayAdapter<SectionListItem> linkedAdapter;
	private final Activity activity;

	public CitySectionListAdapter(LayoutInflater inflater, ArrayAdapter<SectionListItem> linkedAdapter,
			Activity activity) {
		this.inflater = inflater;
		this.linkedAdapter = linkedAdapter;
		this.activity = activity;
		// Forwards the linked adapter's changes so the list re-reads its count and rows; without
		// it the list keeps showing the old data.
		linkedAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	@Override
	public int getCount() {
		return linkedAdapter.getCount();
	}

	@Override
	public SectionListItem getItem(int position) {
		return linkedAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when items are inserted before it.
		return position;
	}

	private String sectionOf(int position) {
		return getItem(position).section;
	}

	/**
	 * Example with sections "A", "A", "B": positions 0 and 2 start a section, position 1 does not.
	 */
	private boolean isFirstOfSection(int position) {
		return position == 0 || !equal(sectionOf(position), sectionOf(position - 1));
	}

	/**
	 * With the same example, positions 1 and 2 end a section; this decides when the pinned header
	 * is pushed up.
	 */
	private boolean isLastOfSection(int position) {
		return position == getCount() - 1 || !equal(sectionOf(position), sectionOf(position + 1));
	}

	private static boolean equal(String a, String b) {
		// Null-safe; two items whose sections are both null count as one section.
		return a == null ? b == null : a.equals(b);
	}

	private static String nameOf(SectionListItem listItem) {
		// Items that are not CityInfo.City show their toString text.
		if (listItem.item instanceof CityInfo.City) {
			return ((CityInfo.City) listItem.item).getName();
		}
		return listItem.toString();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RowHolder holder;
		// Rows are built once and then reused; the holder in the row's tag keeps its child views
		// so rebinding needs no lookup.
		if (convertView == null) {
			LinearLayout row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.VERTICAL);
			holder = new RowHolder();
			holder.header = inflater.inflate(R.layout.special_list_section, row, false);
			holder.headerText = findHeaderText(holder.header);
			row.addView(holder.header);
			holder.name = new TextView(activity);
			int pad = dp(12);
			holder.name.setPadding(dp(16), pad, dp(16), pad);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.name.setTextColor(Color.parseColor("#262626"));
			holder.name.setGravity(Gravity.CENTER_VERTICAL);
			row.addView(holder.name, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (RowHolder) convertView.getTag();
		}
		final SectionListItem listItem = getItem(position);
		// Both branches are needed because a reused row may come from a position with the other
		// header state.
		if (isFirstOfSection(position)) {
			holder.header.setVisibility(View.VISIBLE);
			holder.headerText.setText(listItem.section);
		} else {
			holder.header.setVisibility(View.GONE);
		}
		holder.name.setText(nameOf(listItem));
		// Set on every bind, since a reused row must pick the item now at its position.
		holder.name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseCity(listItem);
			}
		});
		return convertView;
	}

	private void chooseCity(SectionListItem listItem) {
		String name = nameOf(listItem);
		// Stays null for items that are not cities, and is sent as a null "cityWeatherid" extra.
		String weatherId = null;
		if (listItem.item instanceof CityInfo.City) {
			weatherId = ((CityInfo.City) listItem.item).getWeatherid();
		}
		if (activity instanceof com.talvonia.activity.DrabeTroChooseCity) {
			AreaBean area = new AreaBean();
			area.name = name;
			// Without a weather id, area.code keeps whatever a new AreaBean holds.
			if (weatherId != null) {
				area.code = weatherId;
			}
			Preferences.setChoosedCity(area);
			// The headline list reloads once for the new area.
			Preferences.setNeedRefresh(true);
		}

		Intent data = new Intent();
		data.putExtra("cityName", name);
		data.putExtra("cityWeatherid", weatherId);
		// The result is set before finish so that the caller receives it.
		activity.setResult(RESULT_CITY_CHOSEN, data);
		activity.finish();
		ActivityTool.setAcitiityAnimation(activity, 1);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				activity.getResources().getDisplayMetrics());
	}

	/**
	 * The header layout's text view; if the layout has none, one is put into it.
	 */
	static TextView findHeaderText(View header) {
		TextView found = findFirstTextView(header);
		if (found == null && header instanceof ViewGroup) {
			found = new TextView(header.getContext());
			// Padding is in raw pixels here, not converted with dp.
			found.setPadding(16, 4, 16, 4);
			((ViewGroup) header).addView(found);
		}
		return found;
	}

	/**
	 * Depth-first in child order; the view itself is returned when it is a TextView.
	 */
	private static TextView findFirstTextView(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findFirstTextView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Covers an empty list and positions past its end.
		if (position < 0 || position >= getCount()) {
			return PINNED_HEADER_GONE;
		}
		// The last item of a section lets the list push the header up as the next section arrives.
		return isLastOfSection(position) ? PINNED_HEADER_PUSHED_UP : PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// The tag caches the header's text view, so the view tree is searched only on the first
		// call.
		Object tag = header.getTag();
		TextView text = tag instanceof TextView ? (TextView) tag : findHeaderText(header);
		header.setTag(text);
		if (text != null) {
			text.setText(sectionOf(position));
		}
		// The list gives alpha from 0 to 255; 128, for example, becomes about 0.5.
		header.setAlpha(alpha / 255f);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView has a pinned header to update.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	/**
	 * Child views of one row, kept in the row's tag.
	 */
	private static class RowHolder {
		View header;
		TextView headerText;
		TextView name;
	}
}
