/*
 * Adapter for a list of RemindBean rows, each built in code as a vertical column of title, content
 * and time. refreshList replaces or extends the backing list and notifies the view; getView builds
 * a row only when none is recycled, keeps its views in a Holder tag, and hides content or time
 * when empty.
 */
package com.talvonia.activity.remind;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒列表：每条显示标题、内容摘要和时间。
 */
public class RemindListAdapter extends BaseAdapter {

	/**
	 * Changed only through refreshList, which notifies after each change.
	 */
	private final List<RemindBean> reminds = new ArrayList<RemindBean>();

	/**
	 * @param isAdd true appends the reminds to the list, false replaces the list with them
	 */
	public void refreshList(List<RemindBean> list, boolean isAdd) {
		// With isAdd false and a null list, the list ends up empty.
		if (!isAdd) {
			reminds.clear();
		}
		if (list != null) {
			// A null list adds nothing but still notifies.
			reminds.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return reminds.size();
	}

	@Override
	public RemindBean getItem(int position) {
		return reminds.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A row is built only when there is no view to recycle.
		if (convertView == null) {
			Context context = parent.getContext();
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			int pad = dp(context, 12);
			row.setPadding(pad, pad, pad, pad);
			holder = new Holder();
			// Title keeps one line, content two, time one, each cut with an ellipsis.
			holder.title = text(context, 16, "#262626", 1);
			holder.content = text(context, 14, "#8c8c8c", 2);
			holder.time = text(context, 12, "#999999", 1);
			holder.content.setPadding(0, dp(context, 4), 0, dp(context, 4));
			row.addView(holder.title);
			row.addView(holder.content);
			row.addView(holder.time);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (Holder) convertView.getTag();
		}
		RemindBean remind = getItem(position);
		holder.title.setText(remind.title);
		holder.content.setText(remind.content);
		// Visibility is set on every bind because a recycled row keeps its last state.
		holder.content.setVisibility(TextUtils.isEmpty(remind.content) ? View.GONE : View.VISIBLE);
		holder.time.setText(remind.time);
		holder.time.setVisibility(TextUtils.isEmpty(remind.time) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private static TextView text(Context context, int sp, String color, int maxLines) {
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		// parseColor takes the #RRGGBB strings passed above.
		tv.setTextColor(Color.parseColor(color));
		tv.setMaxLines(maxLines);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		return tv;
	}

	private static int dp(Context context, int value) {
		// Converts dp to pixels and truncates: 12 dp at density 1.5 gives 18 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	private static class Holder {
		TextView title;
		TextView content;
		TextView time;
	}
}
