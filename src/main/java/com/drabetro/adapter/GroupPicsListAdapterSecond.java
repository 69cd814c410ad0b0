/*
 * Backs a list of picture-group items. getView turns each GroupPic into a row, styles its title by
 * read state, and opens the item's screen on tap. The refresh methods fetch data through
 * Api.requestGroupPicsSecond for catid. refreshHeader and refreshNew always ask for page 1, while
 * refreshFooter walks forward from the page counter, which starts at 2 because page 1 is what the
 * other two load. Verification and update errors are caught and printed, so those cases return an
 * empty list, while ApiException reaches the caller.
 */
package com.drabetro.adapter;

import android.app.Activity;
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
import com.drabetro.exception.UpdateException;
import com.drabetro.exception.VerifyErrorException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.GroupPic;
import com.drabetro.model.News;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.NewsItemUtils;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

public class GroupPicsListAdapterSecond extends DrabeTroListAdapter {

	/**
	 * Next page refreshFooter will request; it only moves past a page that returned items, and
	 * setPage lets the caller set it again.
	 */
	private int page = 2;
	
	
	private List<DrabetroItem> news;

	Activity activity;

	String catname;

	Api api;

	int catid;

	String keywords;

	String lastRequestTime;
	
	
	public GroupPicsListAdapterSecond(Activity activity,
			List<DrabetroItem> news) {
		this.news = news;
		this.activity = activity;
	}

	/**
	 * Only this constructor sets api and catid, which every refresh method uses to build its
	 * request.
	 */
	public GroupPicsListAdapterSecond(Activity activity,
			List<DrabetroItem> news, int catid,String time,String title,String catname) {
		this.news = news;
		this.catname = catname;
		this.activity = activity;
		this.api = DrabeTro.getApi();
		this.catid = catid;
		this.keywords = title;
		this.lastRequestTime = time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int xx = position;
		// Each element is cast to GroupPic, so the list handed in must hold that type at every
		// position this adapter shows.
		final GroupPic news = (GroupPic)this.news.get(xx);
		CmsLinearLayout mCmsLinearLayout = (CmsLinearLayout) NewsItemUtils.getGroupPicItemView(activity, news, convertView);
		final TextView tv = mCmsLinearLayout.getTextView();
		boolean isRead = DbUsingHelp.checkIsRead(activity,news.getContentid());
		BgTool.setTextViewTitle(activity,isRead, tv);
		mCmsLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("contentid", news.getContentid());
				intent.putExtra("mDrabeTroItemBase", news);
				
				// Model id 1 opens without a network check; any other id opens only when
				// Tool.isInternet passes, otherwise just a toast is shown.
				if(news.getModelid() == 1){
					ActivityTool.JumpActivity(activity, intent, news.getModelid());
					ActivityTool.setAcitiityAnimation(activity, 0);
				}else{
					if(Tool.isInternet(activity)){
						ActivityTool.JumpActivity(activity, intent, news.getModelid());
						ActivityTool.setAcitiityAnimation(activity, 0);
					}else{
						Tool.ShowToast(activity, "网络不给力，请稍后重试");
					}
				}
				// Runs on every tap, so the title switches to the read style even when the offline
				// toast was shown instead of opening.
				BgTool.setTextViewTitle(activity,true, tv);
			}
		});
		return mCmsLinearLayout;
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
		return (News) news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class Holder {

		ImageView imageHeader;
		TextView textTitle;
		TextView gentie_mark;
		TextView textgentie;
		TextView textContent;
		RelativeLayout news_content_header_layout;
	}

	@Override
	public List<DrabetroItem> refreshHeader(DrabetroItem obj) throws ApiException {
		// Starts as an empty list so a caught VerifyErrorException or UpdateException still yields
		// an empty, non-null result.
		List<DrabetroItem> refreshNewData = new ArrayList<DrabetroItem>();
		try {
			refreshNewData = api.requestGroupPicsSecond(activity, 1,
					"", catid);
		} catch (VerifyErrorException e) {
			e.printStackTrace();
		} catch (UpdateException e) {
			e.printStackTrace();
		}
		return refreshNewData;
	}

	@Override
	public List<DrabetroItem> refreshFooter(DrabetroItem obj) throws ApiException {
		List<DrabetroItem> refreshNewData = new ArrayList<DrabetroItem>();
		try {
			// The current page is requested; page moves on below, unless an ApiException propagates.
			refreshNewData = api.requestGroupPicsSecond(activity, page,
					"", catid);
		} catch (VerifyErrorException e) {
			e.printStackTrace();
		} catch (UpdateException e) {
			e.printStackTrace();
		}
		// Advance, then undo when the response is null or empty: from page 2, a page of items
		// leaves page at 3, while an empty result leaves it at 2 so the next footer load retries
		// page 2.
		page++;
		if (Tool.isObjectDataNull(refreshNewData)||refreshNewData.size()==0) {
			page--;
		}
		return refreshNewData;
	}

	@Override
	public List<DrabetroItem> refreshNew(DrabetroItem obj) throws ApiException {
		// Same request as refreshHeader; neither touches page, so a later footer load continues
		// from wherever page was left.
		List<DrabetroItem> refreshNewData = new ArrayList<DrabetroItem>();
		try {
			refreshNewData = api.requestGroupPicsSecond(activity, 1,
					"", catid);

		} catch (VerifyErrorException e) {
			e.printStackTrace();
		} catch (UpdateException e) {
			e.printStackTrace();
		}
		return refreshNewData;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	
}
