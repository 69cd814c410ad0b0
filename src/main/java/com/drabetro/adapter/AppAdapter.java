/*
 * Shows one grid page's slice of a list of app entries as icon-and-name cells. The constructor
 * copies only that page's slice. On page 0, each icon gets a click listener that opens a screen
 * chosen by the cell's position; other pages bind the icon and name but attach no listener.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.android.DrabeTroActions;
import com.drabetro.android.DrabeTroBaoLiaoNew;
import com.drabetro.android.DrabeTroVoteAndSurveys;
import com.drabetro.model.AppsModel;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * app appAdapter
 * 
 */
public class AppAdapter extends BaseAdapter
{

	private List<AppsModel> mList;
	private Activity mactvity;
	public static final int APP_PAGE_SIZE = 16;

	private int page;
	private Context mContext;

	public AppAdapter(Activity fragment, Context context, List<AppsModel> list, int page)
	{
		mContext = context;
		this.page = page;
		mactvity = fragment;
		mList = new ArrayList<AppsModel>();
		int start = 0;
		int end = 0;
		// the first page holds half a page of items, later pages a full page
		if (page == 0) {
			start = page * APP_PAGE_SIZE;
			end = start + APP_PAGE_SIZE / 2;
		} else {
			// Page p ≥ 1 starts right after page 0's 8 entries: page 1 covers indices 8–23, and
			// page 2 covers 24–39.
			start = (page - 1) * APP_PAGE_SIZE + APP_PAGE_SIZE / 2;
			end = start + APP_PAGE_SIZE;
		}
		// The list size also bounds the loop, so a short last page is cut off and a page past the
		// end stays empty.
		for (int i = start; (i < list.size()) && (i < end); i++) {
			mList.add(list.get(i));
		}
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{

		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent)
	{
		int i = index;
		View view = null;
		AppItem item = null;
		AppsModel info = mList.get(index);
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.rightfrag_app_item, null);
			item = new AppItem();
			item.mAppIcon = (ImageView) view.findViewById(R.id.ivAppIcon);
			item.mAppName = (TextView) view.findViewById(R.id.tvAppName);
			view.setTag(item);
			convertView = view;
		} else {
			item = (AppItem) convertView.getTag();
		}
		item.mAppIcon.setImageResource(info.getPicId());
		// Only page 0 cells are clickable. Since i indexes this page's slice, positions 0–4 map to
		// the cases below, and positions 5–7 match no case and do nothing.
		if (page == 0) {

			item.mAppIcon.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();

					switch (i) {
					case 0:
						intent.setClass(mactvity, DrabeTroBaoLiaoNew.class);
						mactvity.startActivity(intent);
						break;
					case 1:
						// Position 1 opens the scanner only when Tool.checkCameraHardware reports
						// a camera; otherwise it shows a toast.
						if (Tool.checkCameraHardware(mactvity)) {
							intent.setClass(mactvity, CaptureActivity.class);
							mactvity.startActivity(intent);
						} else {
							Tool.ShowToast(mactvity, mactvity.getString(R.string.msg_check_camera));
						}

						break;
					case 2:
						// The isVote extra tells apart the two entries into the same activity: 1
						// for position 2 and 0 for position 3.
						intent.putExtra("isVote", 1);
						intent.setClass(mactvity, DrabeTroVoteAndSurveys.class);
						mactvity.startActivity(intent);
						break;
					case 3:
						intent.putExtra("isVote", 0);
						intent.setClass(mactvity, DrabeTroVoteAndSurveys.class);
						mactvity.startActivity(intent);
						break;

					case 4:
						intent.setClass(mactvity, DrabeTroActions.class);
						mactvity.startActivity(intent);
						break;
					}

				}
			});
		}
		item.mAppName.setText(info.getName());
		return convertView;

	}

	class AppItem
	{
		ImageView mAppIcon;
		TextView mAppName;
	}

}
