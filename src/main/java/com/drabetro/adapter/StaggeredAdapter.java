/*
 * Keeps the loaded picture sets in one LinkedList, filled by addItemLast and emptied by
 * removeItemAll, and builds each row in code without a layout file: a padded vertical LinearLayout
 * holding a centre-cropped image and a two-line title, reused through a Holder kept in its tag.
 * The list is handed to PullToRefreshSampleActivity when the adapter is made and again on every
 * tap. Neither addItemLast nor removeItemAll tells the list view; a change shows once
 * notifyDataSetChanged is called.
 */
package com.drabetro.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTroGroupPicsNewsDetail;
import com.drabetro.android.pic.ImageOptionsUtils;
import com.drabetro.model.GroupPic;
import com.drabetro.picture.pull.PullToRefreshSampleActivity;
import com.drabetro.picture.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

/**
 * The picture sets of the picture page, one under the other: each image keeps its own aspect
 * ratio across the list's width, its title below. Tapping one opens the set in
 * DrabeTroGroupPicsNewsDetail, which pages through this same list (shared through
 * PullToRefreshSampleActivity) from the tapped position.
 */
public class StaggeredAdapter extends BaseAdapter {

	/** Height to width used when a set gives no size. */
	private static final float DEFAULT_RATIO = 0.75f;

	private final Context mContext;
	private final XListView mListView;
	private final LinkedList<GroupPic> mInfos;

	public StaggeredAdapter(Context context, XListView xListView) {
		mContext = context;
		mListView = xListView;
		mInfos = new LinkedList<GroupPic>();
		// Hands the list over from the start; onClick hands it over again just before opening the
		// detail screen.
		PullToRefreshSampleActivity.setmGroupPic(mInfos);
	}

	public void addItemLast(List<GroupPic> datas) {
		if (datas != null) {
			// Appends after the sets already held; a null page adds nothing.
			mInfos.addAll(datas);
		}
	}

	public void removeItemAll() {
		mInfos.clear();
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public GroupPic getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			LinearLayout item = new LinearLayout(mContext);
			item.setOrientation(LinearLayout.VERTICAL);
			// Pads 4 dp on each side, so the image is 8 dp narrower than the list, which the width
			// below subtracts.
			int pad = dp(4);
			item.setPadding(pad, pad, pad, pad);
			holder = new Holder();
			holder.image = new ImageView(mContext);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			item.addView(holder.image, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			holder.title = new TextView(mContext);
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			holder.title.setTextColor(Color.parseColor("#262626"));
			holder.title.setMaxLines(2);
			holder.title.setEllipsize(TextUtils.TruncateAt.END);
			holder.title.setPadding(0, pad, 0, pad);
			item.addView(holder.title);
			item.setTag(holder);
			convertView = item;
		} else {
			holder = (Holder) convertView.getTag();
		}
		final GroupPic groupPic = getItem(position);

		// Before the list is laid out its width is 0, so the screen width is used instead; both
		// subtract the 8 dp of row padding.
		int width = mListView.getWidth() - dp(8);
		if (width <= 0) {
			width = mContext.getResources().getDisplayMetrics().widthPixels - dp(8);
		}
		// Example: a 600 by 400 set in a row 1080 pixels wide gives 400/600, about 0.667, and an
		// image about 720 pixels high; a missing or zero side uses 0.75, giving 810.
		float ratio = groupPic.getWidth() > 0 && groupPic.getHeight() > 0
				? groupPic.getHeight() / (float) groupPic.getWidth() : DEFAULT_RATIO;
		// The params are the LinearLayout ones given when the row was built, so the cast holds for
		// reused rows too.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
		params.height = (int) (width * ratio);
		holder.image.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(groupPic.getThumb(), holder.image,
				ImageOptionsUtils.getListOptions(2));

		holder.title.setText(groupPic.getTitle());
		// Set again on every bind, so a reused row opens the set it shows now, not the one it was
		// made for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PullToRefreshSampleActivity.setmGroupPic(mInfos);
				Intent intent = new Intent(mContext, DrabeTroGroupPicsNewsDetail.class);
				// The detail screen takes the position in the shared list, not a content id.
				intent.putExtra("contentid", position);
				intent.putExtra("mDrabeTroItemBase", groupPic);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Converts dp to pixels for this screen's density, truncating; 4 dp at density 2 gives 8
	 * pixels.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mContext.getResources().getDisplayMetrics());
	}

	/**
	 * The row's child views, kept in its tag so a reused row needs no lookup.
	 */
	private static class Holder {
		ImageView image;
		TextView title;
	}
}
