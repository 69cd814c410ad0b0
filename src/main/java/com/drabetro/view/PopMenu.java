package com.drabetro.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.model.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-row menu of text items popped up over a comment row. setViewBg marks the row and shows
 * the menu above it (below it for the first visible row); a tap on an item goes to the
 * OnItemClickListener with the item's index. The menu remembers the comment it was opened for.
 */
public class PopMenu {

	private static final int ROW_HIGHLIGHT = 0xffeeeeee;

	private final Context mContext;
	private final int mWidth;
	private final List<String> mItems = new ArrayList<String>();
	private final ArrayAdapter<String> mAdapter;
	private final GridView mGridView;
	private final PopupWindow mPopupWindow;
	private Comment mComment;
	private View mMarkedView;
	private Drawable mMarkedViewBackground;

	public PopMenu(Context context, int width) {
		mContext = context;
		mWidth = width;
		mAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, mItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setGravity(Gravity.CENTER);
				view.setTextColor(Color.WHITE);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				return view;
			}
		};
		mGridView = new GridView(context);
		mGridView.setAdapter(mAdapter);
		mGridView.setGravity(Gravity.CENTER);
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView.setSelector(new ColorDrawable(0x33ffffff));
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xee333333);
		background.setCornerRadius(dip(4));
		mGridView.setBackgroundDrawable(background);

		mPopupWindow = new PopupWindow(mGridView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the menu gets key events and the back key can close it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background is needed for taps outside the menu to close it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// However the menu closes (outside tap, back key or dismiss()), the row gets its
				// own background back.
				unmarkView();
			}
		});
	}

	private int dip(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mContext.getResources().getDisplayMetrics());
	}

	public void addItems(String[] items) {
		for (String item : items) {
			mItems.add(item);
		}
		// One column per item keeps every item in one row. The max avoids zero columns when there
		// are no items.
		mGridView.setNumColumns(Math.max(1, mItems.size()));
		mAdapter.notifyDataSetChanged();
	}

	/** The listener gets the tapped item's index as its position. */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mGridView.setOnItemClickListener(listener);
	}

	public void setComment(Comment comment) {
		mComment = comment;
	}

	public Comment getComment() {
		return mComment;
	}

	/**
	 * Highlights the row and shows the menu centred over it: above the row, or below it when
	 * position is 0 (the row at the top of the list, with no room above).
	 */
	public void setViewBg(View view, int position) {
		// The previous row is restored first, so only one row is highlighted at a time.
		unmarkView();
		mMarkedView = view;
		// Kept so unmarkView can put back the row's own background, not a plain colour.
		mMarkedViewBackground = view.getBackground();
		view.setBackgroundColor(ROW_HIGHLIGHT);
		showAsDropDown(view, position == 0);
	}

	private void showAsDropDown(View anchor, boolean below) {
		// Negative when the menu is wider than the row, which shifts it left so it stays centred.
		int xOff = (anchor.getWidth() - mWidth) / 2;
		// The popup's content is not laid out yet, so it is measured here to learn how far up to
		// move it.
		mGridView.measure(View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int menuHeight = mGridView.getMeasuredHeight();
		// showAsDropDown puts the menu under the anchor. Moving it up by the row's height plus the
		// menu's height places it just above the row.
		int yOff = below ? 0 : -(anchor.getHeight() + menuHeight);
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		mPopupWindow.showAsDropDown(anchor, xOff, yOff);
		mPopupWindow.update();
	}

	private void unmarkView() {
		if (mMarkedView != null) {
			mMarkedView.setBackgroundDrawable(mMarkedViewBackground);
			mMarkedView = null;
			mMarkedViewBackground = null;
		}
	}

	public void dismiss() {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
}
