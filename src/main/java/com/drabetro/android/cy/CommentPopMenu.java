/*
 * Shows a small popup menu whose entries sit side by side as grid cells, each with a text label
 * and an icon chosen by its position. The constructor inflates the layout, attaches an inner
 * adapter over itemList and wraps the view in a PopupWindow of the given width. Callers add items
 * and set a click listener, then call setViewBg to pick a background and padding and show the
 * popup against an anchor view. The CyComment field is only stored and returned, so callers can
 * keep track of the comment the menu acts on.
 */
package com.drabetro.android.cy;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.model.cy.CyComment;
import com.renvonia.tax.R;

import java.util.ArrayList;

public class CommentPopMenu {
	private Context context;
	private GridView listView;
	private ArrayList<String> itemList;
	private View view;
	private int width;
	private CyComment comment;
	private PopupWindow popupWindow;

	public CommentPopMenu(Context context, int width) {
		this.context = context;
		this.itemList = new ArrayList<String>();

		view = LayoutInflater.from(context).inflate(R.layout.activity_comment_list_popmenu, null);

		listView = (GridView) view.findViewById(R.id.listView);
		PopAdapter popAdapter = new PopAdapter();
		listView.setAdapter(popAdapter);
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);

		this.width = width;
		popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background is needed for the outside-touch setting used when showing to
		// dismiss the popup on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public void setViewBg(View view, int type) {
		// Type 0 shows the popup below the anchor and any other value shows it over the anchor;
		// the background and padding differ between the two cases.
		if (type == 0) {
			this.view.setBackgroundResource(R.drawable.popmenu_bg);
			showAsDropDown(view);
			this.view.setPadding(1, 10 + 6, 1, 1);
		} else {
			showAsDropUp(view);
			this.view.setBackgroundResource(R.drawable.comment_list_pop_down);
			this.view.setPadding(1, 10 - 2, 1, 1);

		}

	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void addItems(String[] items) {
		for (String item : items) {
			itemList.add(item);
		}
		// The column count equals the item count, so all items fit in one row. addItem leaves the
		// column count unchanged.
		if (itemList.size() > 0) {
			listView.setNumColumns(itemList.size());
		}
	}

	public void addItem(String item) {
		itemList.add(item);
	}

	public void showAsDropUp(View parent) {
		// The horizontal offset centres the popup on the anchor: an anchor 300 px wide with a
		// popup 200 px wide gives (300-200)/2 = 50. Moving up by the anchor's full height puts the
		// popup's top at the anchor's top.
		popupWindow.showAsDropDown(parent, (parent.getMeasuredWidth() - width) / 2, -parent.getHeight());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void showAsDropDown(View parent) {
		// Moving up by half the anchor's height puts the popup's top at the anchor's vertical
		// middle.
		popupWindow.showAsDropDown(parent, (parent.getMeasuredWidth() - width) / 2, -parent.getHeight() / 2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	private final class PopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.pomenu_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.groupItem = (TextView) convertView.findViewById(R.id.textView);
				holder.textImage = (TextView) convertView.findViewById(R.id.textImage);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Positions 0, 1 and 2 get their own icons. Any other position sets no icon, so a
			// recycled view keeps whatever icon it had.
			position = position % itemList.size();
			switch (position) {
			case 0:
				holder.textImage.setBackgroundResource(R.drawable.commetn_zan);
				break;
			case 1:
				holder.textImage.setBackgroundResource(R.drawable.commetn_replay);
				break;
			case 2:
				holder.textImage.setBackgroundResource(R.drawable.commetn_report);
				break;
			}
			holder.groupItem.setText(itemList.get(position));
			return convertView;
		}

		private final class ViewHolder {
			TextView groupItem, textImage;

		}
	}

	public CyComment getComment() {
		return comment;
	}

	public void setComment(CyComment comment) {
		this.comment = comment;
	}
}
