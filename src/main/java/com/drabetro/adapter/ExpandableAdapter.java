/*
 * Feeds an ExpandableListView whose groups are header strings and whose children are News items,
 * with childs.get(g) holding the items shown under groups.get(g). Each child view comes from
 * NewsItemUtils.getNewsItemView and is filled with tip, source, comment count and time. Its title
 * is styled by read state from DbUsingHelp, and a click opens the article through ActivityTool.
 * The constructor reads the thumbnail alignment from splash data once into isLeft, which every
 * child view uses. setGroupData and setChildData append rather than replace, so the two lists must
 * grow together to stay aligned.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cmsview.second.CmsLinearLayout;
import com.drabetro.cmsview.second.NewsItemMultiImageViewOne;
import com.drabetro.cmsview.second.NewsItemMultiImageViewTwoEight;
import com.drabetro.cmsview.second.NewsItemMultiImageViewTwoFive;
import com.drabetro.cmsview.second.NewsItemMultiImageViewTwoFour;
import com.drabetro.cmsview.second.NewsItemMultiImageViewTwoNine;
import com.drabetro.cmsview.second.NewsItemMultiImageViewTwoSeven;
import com.drabetro.cmsview.second.NewsItemMultiImageViewTwoSix;
import com.drabetro.cmsview.second.NewsItemMultiImageViewZero;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.News;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.NewsItemUtils;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.util.ArrayList;

public class ExpandableAdapter extends BaseExpandableListAdapter {

	private Activity activity;
	ArrayList<String> groups;
	ArrayList<ArrayList<News>> childs;
	LayoutInflater inflater;
	/**
	 * True unless the splash data's thumb_align is exactly "right"; null or any other value keeps
	 * thumbnails on the left.
	 */
	boolean isLeft = true;

	public ExpandableAdapter(Activity activity, ArrayList<String> grooup,
			ArrayList<ArrayList<News>> childs) {
		this.groups = grooup;
		this.childs = childs;
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		initData();
	}

	public void initData() {
		String thumb_align = Tool.fetchSplashData(activity).getThumb_align();
		if ("right".equals(thumb_align)) {
			isLeft = false;
		} else {
			isLeft = true;
		}
	}

	/**
	 * Appends and refreshes. Groups added without matching child lists report 0 children, because
	 * getChildrenCount turns the lookup failure into 0.
	 */
	public void setGroupData(ArrayList<String> groups) {
		this.groups.addAll(groups);
		this.notifyDataSetChanged();
	}

	public void setChildData(ArrayList<ArrayList<News>> childs) {
		this.childs.addAll(childs);
		this.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object obj = null;
		// Out-of-range positions are swallowed and return null instead of throwing.
		try {
			obj = childs.get(groupPosition).get(childPosition);
		} catch (Exception e) {
		}
		return obj;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	private class Holder {
		ImageView imageHeader;
		TextView textTitle;
		TextView textContent;
		TextView textgentie;
		TextView gentie_mark;
		RelativeLayout news_content_header_layout;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is handed to NewsItemUtils so it can be reused, and the returned view is
		// cast to CmsLinearLayout.
		final News mDrabeTroItemBase = (News) getChild(groupPosition,
				childPosition);
		final CmsLinearLayout mCmsLinearLayout = (CmsLinearLayout) NewsItemUtils
				.getNewsItemView(activity, mDrabeTroItemBase, convertView, true,
						isLeft);
		// The eight multi-image layouts listed here only get their time view set. Every other
		// layout gets tip, source, comment count and time through its ll_tips container.
		if (!(mCmsLinearLayout instanceof NewsItemMultiImageViewZero)
				&& !(mCmsLinearLayout instanceof NewsItemMultiImageViewOne)
				&& !(mCmsLinearLayout instanceof NewsItemMultiImageViewTwoFour)
				&& !(mCmsLinearLayout instanceof NewsItemMultiImageViewTwoFive)
				&& !(mCmsLinearLayout instanceof NewsItemMultiImageViewTwoSix)
				&& !(mCmsLinearLayout instanceof NewsItemMultiImageViewTwoSeven)
				&& !(mCmsLinearLayout instanceof NewsItemMultiImageViewTwoEight)
				&& !(mCmsLinearLayout instanceof NewsItemMultiImageViewTwoNine)) {
			LinearLayout ll_tips = mCmsLinearLayout.getLl_tips();
			TextView tv_tip = (TextView) ll_tips.findViewById(R.id.tv_tip);
			TextView tv_source = (TextView) ll_tips
					.findViewById(R.id.tv_source);
			TextView tv_comments = (TextView) ll_tips
					.findViewById(R.id.tv_comments);
			TextView tv_time = (TextView) ll_tips.findViewById(R.id.tv_time);
			// The flag tip shows only for a non-empty value other than the literal text "null", so
			// "null" hides it just as an empty string does.
			if (mDrabeTroItemBase.getFlag() != null
					&& !TextUtils.isEmpty(mDrabeTroItemBase.getFlag())
					&& !TextUtils.equals("null", mDrabeTroItemBase.getFlag())) {
				tv_tip.setVisibility(View.VISIBLE);
				tv_tip.setText(mDrabeTroItemBase.getFlag());
			} else {
				tv_tip.setVisibility(View.GONE);
			}
			// The count is joined directly to the comment word, e.g. 12 gives "12评论".
			tv_comments.setText(String.valueOf(mDrabeTroItemBase.getComments())
					+ "评论");
			tv_source.setText(mDrabeTroItemBase.getSource());
			tv_time.setText(mDrabeTroItemBase.getPublished());
		} else {
			TextView tvTime = mCmsLinearLayout.getTv_time();
			// Any exception while setting the time is swallowed so the row still binds without it.
			try {
				tvTime.setVisibility(View.VISIBLE);
				tvTime.setText(mDrabeTroItemBase.getPublished());
			} catch (Exception e) {
			}
		}
		final TextView tv = mCmsLinearLayout.getTextView();
		// Read state is looked up by contentid on every bind, so titles reflect reads recorded
		// anywhere in the database.
		boolean isRead = DbUsingHelp.checkIsRead(activity,
				mDrabeTroItemBase.getContentid());
		BgTool.setTextViewTitle(activity, isRead, tv);
		mCmsLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The offlilne extra is true only when the thumb contains "offline" and does not
				// contain "http"; a thumb with both gives false.
				if (!mDrabeTroItemBase.getThumb().contains("http")
						&& mDrabeTroItemBase.getThumb().contains("offline")) {
					intent.putExtra("offlilne", true);
				} else {
					intent.putExtra("offlilne", false);
				}
				intent.putExtra("contentid", mDrabeTroItemBase.getContentid());		
				intent.putExtra("mDrabeTroItemBase", mDrabeTroItemBase);
			
				// Model id 1 opens without a network check. Other models open only when
				// Tool.isInternet is true, and otherwise a toast says the network is poor.
				if (mDrabeTroItemBase.getModelid() == 1) {

					ActivityTool.JumpActivity(activity, intent,
							mDrabeTroItemBase.getModelid());
					ActivityTool.setAcitiityAnimation(activity, 0);
				} else {
					if (Tool.isInternet(activity)) {
						ActivityTool.JumpActivity(activity, intent,
								mDrabeTroItemBase.getModelid());
						ActivityTool.setAcitiityAnimation(activity, 0);
					} else {
						Tool.ShowToast(activity, "网络不给力，请稍后重试");
					}
				}
				// The title is restyled as read after every click, even when the toast was shown
				// instead of navigating.
				BgTool.setTextViewTitle(activity, true, tv);
			}
		});
		return mCmsLinearLayout;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int length = 0;
		// A missing group list yields 0 children instead of an exception.
		try {
			length = childs.get(groupPosition).size();
		} catch (Exception e) {

		}
		return length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String string = groups.get(groupPosition);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh group view is inflated on every call and convertView is not reused.
		View group_view = inflater.inflate(R.layout.group, null);
		group_view.setClickable(false);
		Button textView = (Button) group_view.findViewById(R.id.header_text);
		// Three leading spaces indent the header label.
		textView.setText("   " + string);
		return group_view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report as not selectable; their clicks are handled by the listener each child
		// view gets in getChildView.
		return false;
	}

}
