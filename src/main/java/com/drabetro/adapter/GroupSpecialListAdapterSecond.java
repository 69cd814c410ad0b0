/*
 * Backs a list of special-topic items. getView renders each SpecialNews row through NewsItemUtils,
 * putting the thumbnail on the side initData chose from splash settings, and opens the item on
 * tap. refreshHeader and refreshNew fetch page 1 of Api.requestSpecialList for catid.
 * refreshFooter fetches the page held in page and advances it only when items arrive. No
 * exceptions are caught here, so every API failure propagates to the caller.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.api.Api;
import com.drabetro.cmsview.second.CmsLinearLayout;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.News;
import com.drabetro.model.SpecialNews;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.NewsItemUtils;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

public class GroupSpecialListAdapterSecond extends DrabeTroListAdapter {

	private int page = 2;

	private List<DrabetroItem> news;

	Activity activity;

	String catname;

	Api api;

	int catid;

	String lastRequestTime;
	
	/**
	 * Side of the row thumbnail, passed to NewsItemUtils.getNewsItemView; both constructors set it
	 * through initData.
	 */
	boolean isLeft = true;

	public GroupSpecialListAdapterSecond(Activity activity,
			List<DrabetroItem> news) {
		this.news = news;
		this.activity = activity;
		initData();
	}
	
	public GroupSpecialListAdapterSecond(Activity activity,
			List<DrabetroItem> news, int catid,String time,String catname) {
		this.news = news;
		this.catname = catname;
		this.activity = activity;
		this.api = DrabeTro.getApi();
		this.catid = catid;
		this.lastRequestTime = time;
		initData();	
	}
	
	/**
	 * Only the exact string "right" puts the thumbnail on the right; any other value, including
	 * null, keeps it on the left.
	 */
	public void initData(){
		if("right".equals(Tool.fetchSplashData(activity).getThumb_align())){
			isLeft = false;
		}else{
			isLeft = true;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int xx = position;
		final SpecialNews newsTmp = (SpecialNews)news.get(xx);
		CmsLinearLayout mCmsLinearLayout = (CmsLinearLayout) NewsItemUtils.getNewsItemView(activity, newsTmp, convertView,true, isLeft);
		final TextView tv = mCmsLinearLayout.getTextView();
		boolean isRead = DbUsingHelp.checkIsRead(activity,newsTmp.getContentid());
		BgTool.setTextViewTitle(activity,isRead, tv);
		mCmsLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("contentid", newsTmp.getContentid());
				intent.putExtra("mDrabeTroItemBase", newsTmp);
				
				// Model id 1 opens without a connectivity check; other ids open only when
				// Tool.isInternet reports a connection, otherwise a toast appears and nothing
				// opens.
				if(newsTmp.getModelid() == 1){
					ActivityTool.JumpActivity(activity, intent, newsTmp.getModelid());
					ActivityTool.setAcitiityAnimation(activity, 0);
				}else{
					if(Tool.isInternet(activity)){
						ActivityTool.JumpActivity(activity, intent, newsTmp.getModelid());
						ActivityTool.setAcitiityAnimation(activity, 0);
					}else{
						Tool.ShowToast(activity, "网络不给力，请稍后重试");
					}
				}
				// Applied after every tap, so the title shows as read even when the item did not
				// open.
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

	@Override
	public List<DrabetroItem> refreshHeader(DrabetroItem obj) throws ApiException {
		return api.requestSpecialList(activity, 1,
				"", catid);
	}

	@Override
	public List<DrabetroItem> refreshFooter(DrabetroItem obj) throws ApiException {
		// This empty list is replaced by the request result straight away; if the request throws,
		// nothing is returned and page stays unchanged.
		List<DrabetroItem> refreshNewData = new ArrayList<DrabetroItem>();
		// Asks for the current page and moves page forward once the request returns.
		refreshNewData = api.requestSpecialList(activity, page,
				"", catid);
		// Net effect: page advances by one only for a non-null, non-empty result, e.g. page 3 with
		// items becomes 4, and page 3 without items stays 3.
		page++;
		if (Tool.isObjectDataNull(refreshNewData)||refreshNewData.size()==0) {
			page--;
		}
		return refreshNewData;
	}

	@Override
	public List<DrabetroItem> refreshNew(DrabetroItem obj) throws ApiException {
		// Same page 1 request as refreshHeader; neither resets page.
		return api.requestSpecialList(activity, 1,
				"", catid);
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	




}
