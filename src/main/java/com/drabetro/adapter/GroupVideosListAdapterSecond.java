/*
 * Backs a list of video items. getView fills a NewsItemStyleOneVedio row for each VideoNews,
 * reusing the recycled view when it has that type, styles the title by read state and opens the
 * item on tap. Refresh calls go to Api.requestVideoList for catid. refreshHeader and refreshNew
 * always load page 1, and refreshFooter loads the page in page, moving it forward only when items
 * come back. API exceptions are not caught and reach the caller.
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
import com.drabetro.cmsview.second.NewsItemStyleOneVedio;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.News;
import com.drabetro.model.VideoNews;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

public class GroupVideosListAdapterSecond extends DrabeTroListAdapter {

	private int page = 2;

	private List<DrabetroItem> news;

	Activity activity;

	String catname;

	Api api;

	int catid;

	String lastRequestTime;
	
	/**
	 * Thumbnail side passed to setVedioData; false only when the splash data's thumb alignment is
	 * exactly "right".
	 */
	boolean isLeft = true;

	public GroupVideosListAdapterSecond(Activity activity,
			List<DrabetroItem> news) {
		this.news = news;
		this.activity = activity;
		initData();
	}
	
	public GroupVideosListAdapterSecond(Activity activity,
			List<DrabetroItem> news, int catid,String time,String catname) {
		this.news = news;
		this.catname = catname;
		this.activity = activity;
		this.api = DrabeTro.getApi();
		this.catid = catid;
		this.lastRequestTime = time;
		initData();
	}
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
		final VideoNews news = (VideoNews)this.news.get(xx);
		CmsLinearLayout mCmsLinearLayout;
		// Any other kind of recycled view is dropped and a fresh row is built, since setVedioData
		// exists only on NewsItemStyleOneVedio.
		if(convertView instanceof NewsItemStyleOneVedio){
			mCmsLinearLayout = (NewsItemStyleOneVedio)convertView;
		}else{
			mCmsLinearLayout = new NewsItemStyleOneVedio(activity);
		}
		((NewsItemStyleOneVedio)mCmsLinearLayout).setVedioData(news, true, true, isLeft,true,false);
		final TextView tv = mCmsLinearLayout.getTextView();
		// Read state is looked up on every bind, so a reused row takes this item's title style
		// rather than the previous item's.
		boolean isRead = DbUsingHelp.checkIsRead(activity,news.getContentid());
		BgTool.setTextViewTitle(activity,isRead, tv);
		mCmsLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("contentid", news.getContentid());
				intent.putExtra("mDrabeTroItemBase", news);
				
				// Model id 1 skips the network check; other ids need Tool.isInternet to pass,
				// otherwise only a toast is shown.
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
				// Applied after every tap, so the title shows as read even if the offline toast
				// was shown instead.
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
		return api.requestVideoList(activity, 1,
				"", catid);
	}

	@Override
	public List<DrabetroItem> refreshFooter(DrabetroItem obj) throws ApiException {
		List<DrabetroItem> refreshNewData = new ArrayList<DrabetroItem>();
		// If the request throws, page has not changed yet, so a failed footer load retries the
		// same page next time.
		refreshNewData = api.requestVideoList(activity, page,
				"", catid);
		// Example: page 2 returning items moves to 3; a null or empty result is undone back to 2.
		page++;
		if (Tool.isObjectDataNull(refreshNewData)||refreshNewData.size()==0) {
			page--;
		}
		return refreshNewData;
	}

	@Override
	public List<DrabetroItem> refreshNew(DrabetroItem obj) throws ApiException {
		// Same page 1 request as refreshHeader; page is not reset by either.
		return api.requestVideoList(activity, 1,
				"", catid);
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	




}
