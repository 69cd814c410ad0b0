/*
 * Lists search results as news rows and fetches them from the API by category and keywords.
 * getView builds each row through NewsItemUtils, styles its title from the read flag stored in the
 * database, and on click opens the article screen chosen by the item's model id. The header and
 * new refreshes fetch page 1, while the footer load fetches the page held in page and then moves
 * it on. The thumbnail side is read once, in initData, from the splash data.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.api.Api;
import com.drabetro.cmsview.second.CmsLinearLayout;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.News;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.NewsItemUtils;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

public class SearchNewsListAdapter extends DrabeTroListAdapter {

	private Context context;
	private List<DrabetroItem> news;

	Activity activity;
	int catid;
	String keywords;
	String lastRequestTime;
	Api api;
	/**
	 * Starts at 2 because the header and new refreshes already load page 1; setPage lets a caller
	 * reset it.
	 */
	private int page = 2;
	boolean isRefresh = true;
	boolean isLeft = true;

	public SearchNewsListAdapter(Activity activity, Context context,
			List<DrabetroItem> news, int catid, String lastRequestTime,
			String keywords) {
		super();
		this.context = context;
		this.news = news;
		this.activity = activity;
		this.api = DrabeTro.getApi();
		this.catid = catid;
		this.keywords = keywords;
		this.lastRequestTime = lastRequestTime;
		// initData reads the splash data through activity, so activity has to be assigned before
		// this call.
		initData();
	}

	public SearchNewsListAdapter(Context context, List<DrabetroItem> news) {
		super();
		this.context = context;
		this.news = news;
		initData();
	}

	public void initData() {
		String approach = Tool.fetchSplashData(activity).getThumb_align();
		// Only the exact value "right" puts thumbnails on the right; any other value, including
		// null, keeps them on the left.
		if ("right".equals(approach)) {
			isLeft = false;
		} else {
			isLeft = true;
		}
	}

	private class Holder {
		ImageView imageHeader;
		TextView textTitle;
		TextView textContent;
		TextView textgentie, gentie_mark;
		RelativeLayout news_content_header_layout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Every entry in the list must be a News, or this cast throws.
		final News news = (News) this.news.get(position);
		CmsLinearLayout mCmsLinearLayout = (CmsLinearLayout) NewsItemUtils.getNewsItemView(
				activity, news, convertView, true, isLeft);

		final TextView tv = mCmsLinearLayout.getTextView();
		// The read flag is looked up by content id, and BgTool styles the title from it each time
		// a row is bound.
		boolean isReaded = DbUsingHelp.checkIsRead(activity,
				news.getContentid());
		BgTool.setTextViewTitle(activity, isReaded, tv);

		mCmsLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("offlilne", false);
				intent.putExtra("contentid", news.getContentid());
				intent.putExtra("mDrabeTroItemBase", news);
				// Model id 1 opens without a network check; any other model id opens only when
				// Tool.isInternet reports a connection, and otherwise a toast is shown.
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
						Tool.ShowToast(activity,
								"\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
					}
				}
				// Runs after either branch, so the title is styled as read even when only the
				// toast was shown.
				BgTool.setTextViewTitle(activity, true, tv);
			}
		});

		return mCmsLinearLayout;
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public News getItem(int position) {
		return (News) news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public List<DrabetroItem> refreshHeader(DrabetroItem obj) throws ApiException {
		List<DrabetroItem> news = new ArrayList<DrabetroItem>();
		// Page 1 is requested with an empty last-request time instead of the stored one;
		// refreshNew sends the same request, and neither changes page.
		news = api.requestSearchNewsList(activity, this.catid, 1, keywords, "");
		return news;
	}

	@Override
	public List<DrabetroItem> refreshFooter(DrabetroItem obj) throws ApiException {
		List<DrabetroItem> news = new ArrayList<DrabetroItem>();
		// Page advances on every call that returns, even when the request returns nothing, unlike
		// SpecialNewsListAdapter.
		news = api.requestSearchNewsList(activity, this.catid, page, keywords,
				lastRequestTime);
		// For example, with page at 2 a footer load requests page 2 and leaves page at 3.
		page++;
		return news;
	}

	@Override
	public List<DrabetroItem> refreshNew(DrabetroItem obj) throws ApiException {
		List<DrabetroItem> news = new ArrayList<DrabetroItem>();
		news = api.requestSearchNewsList(activity, this.catid, 1, keywords, "");
		return news;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
	
}
