/*
 * Paged list adapter for action items whose rendering depends on appName. For "app:vote" and
 * "app:survey", rows are standard News item views from NewsItemUtils; for any other appName, each
 * row is an action_list_item card with image, title, description and an ended marker. Both paths
 * open the item through ActivityTool on click and skip the network check for model id 1.
 * refreshHeader and refreshNew reload page 1 through Api.requestActionsList, while refreshFooter
 * fetches the page held in page and advances it. getView and the refresh methods read appName and
 * api, which only the six-argument constructor sets.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.api.Api;
import com.drabetro.cmsview.second.CmsLinearLayout;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.model.ActionContentNew;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.News;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.NewsItemUtils;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

public class GroupActionListAdapterSecond extends DrabeTroListAdapter {
	private List<DrabetroItem> news;
	Activity activity;
	Api api;
	/**
	 * Next page for refreshFooter; it starts at 2 because refreshHeader and refreshNew load page
	 * 1.
	 */
	private int page = 2;
	boolean isLeft = true;
	int catid;
	String lastRequestTime;
	String catname;
	private String appName;

	public GroupActionListAdapterSecond(Activity activity, List<DrabetroItem> news) {
		this.news = news;
		this.activity = activity;
		initData();
	}


	public GroupActionListAdapterSecond(Activity activity, List<DrabetroItem> news,
			int catid, String lastRequestTime, String catname, String appName) {
		this.news = news;
		this.catname = catname;
		this.activity = activity;
		this.api = DrabeTro.getApi();
		this.catid = catid;
		this.lastRequestTime = lastRequestTime;
		this.appName = appName;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// appName is compared before anything else, so it must be non-null. Vote and survey
		// entries are cast to News, and all others to ActionContentNew.
		if (appName.equals("app:vote") || appName.equals("app:survey")) {
			final News mDrabeTroItemBase = (News) news.get(position);
			final CmsLinearLayout mCmsLinearLayout = (CmsLinearLayout) NewsItemUtils
					.getNewsItemView(activity, mDrabeTroItemBase, convertView,
							isLeft, true, false);
			final TextView tv = mCmsLinearLayout.getTextView();
			boolean isRead = DbUsingHelp.checkIsRead(activity,
					mDrabeTroItemBase.getContentid());
			BgTool.setTextViewTitle(activity, isRead, tv);
			mCmsLinearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("contentid", mDrabeTroItemBase.getContentid());
					intent.putExtra("mDrabeTroItemBase", mDrabeTroItemBase);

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
					BgTool.setTextViewTitle(activity, true, tv);
				}
			});
			return mCmsLinearLayout;
		}
		Holder holder;
		final ActionContentNew news = (ActionContentNew) (this.news.get(position));
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.action_list_item, null);
			// Card height is three quarters of the device width, e.g. 1080 wide gives 810 high. It
			// is set only at inflation, so reused cards keep it.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(DrabeTro.mDeviceWidth,
					DrabeTro.mDeviceWidth * 3 / 4);
			convertView.setLayoutParams(layoutParams);
			holder.action_title = (TextView) convertView
					.findViewById(R.id.action_title);
			holder.action_title_end = (TextView) convertView
					.findViewById(R.id.action_title_end);
			holder.imageHeader = (ImageView) convertView
					.findViewById(R.id.action_content_header);
			// FIT_XY stretches the thumbnail to fill the fixed 4:3 card.
			holder.imageHeader.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.tv_description = (TextView) convertView
					.findViewById(R.id.tv_description);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The image is loaded on every bind so a recycled card shows the current item's thumbnail.
		Tool.showBitmap(Tool.getImageLoader(), news.getThumb(),
				holder.imageHeader,
				Tool.getOptions(R.drawable.action_default_image, 0));

		holder.action_title.setText(news.getTitle());
		holder.tv_description.setText(news.description);
		// Visibility is set both ways because a recycled card keeps the last state.
		if (news.isEnd()) {
			holder.action_title_end.setVisibility(View.VISIBLE);
		} else {
			holder.action_title_end.setVisibility(View.GONE);
		}
		// Unlike the vote and survey path, this click does not restyle any title as read.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("contentid", news.getContentid());
				intent.putExtra("mDrabeTroItemBase", news);
				if (news.getModelid() == 1) {
					ActivityTool.JumpActivity(activity, intent,
							news.getModelid());
					ActivityTool.setAcitiityAnimation(activity, 0);
				} else {
					if (Tool.isInternet(activity)) {
						ActivityTool.JumpActivity(activity, intent,
								news.getModelid());
						ActivityTool.setAcitiityAnimation(activity, 0);
					} else {
						Tool.ShowToast(activity, "网络不给力，请稍后重试");
					}
				}
			}
		});
		return convertView;
	}

	public int getCatID() {
		return catid;
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public News getItem(int position) {
		// The cast requires each element to be a News.
		return (News) news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class Holder {
		ImageView imageHeader;
		TextView action_title;
		TextView action_title_end;
		TextView tv_description;
	}

	@Override
	public List<DrabetroItem> refreshHeader(DrabetroItem obj) throws ApiException {
		// Fetches page 1 and leaves the page counter unchanged.
		return api.requestActionsList(activity, 1, "", catid, appName);
	}

	@Override
	public List<DrabetroItem> refreshFooter(DrabetroItem obj) throws ApiException {
		List<DrabetroItem> refreshNewDataList = new ArrayList<DrabetroItem>();
		refreshNewDataList = api.requestActionsList(
				activity, page, "", catid, appName);
		// page advances after the request and steps back when the result is null or empty, so an
		// empty fetch at page 3 leaves page at 3 for the next call. If the request throws, page is
		// never incremented.
		page++;
		if (Tool.isObjectDataNull(refreshNewDataList)
				|| refreshNewDataList.size() == 0) {
			page--;
		}
		return refreshNewDataList;
	}

	@Override
	public List<DrabetroItem> refreshNew(DrabetroItem obj) throws ApiException {
		// Same request as refreshHeader: page 1, and the counter is not reset.
		return api.requestActionsList(activity, 1, "", catid, appName);
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

}
