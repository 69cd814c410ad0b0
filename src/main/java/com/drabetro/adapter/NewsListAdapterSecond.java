/*
 * Turns a mixed list of DrabetroItem entries into list rows, and fetches pages of entries for
 * pull-to-refresh and load-more. getView passes SpecialNews entries to a
 * GroupSpecialListAdapterSecond over the same list. It builds every other entry as a News row,
 * whose tip area depends on the row's view type, and sets a click that opens the detail screen.
 * refreshHeader and refreshNew fetch page 1, while refreshFooter fetches from a page counter that
 * starts at 2 and steps back when a page comes back empty. catname chooses which Api request runs,
 * and isLeft is read from splash data once, at construction.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.api.Api;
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
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.News;
import com.drabetro.model.SpecialNews;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.NewsItemUtils;
import com.drabetro.tool.Tool;
import com.tencent.stat.StatService;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 新闻列表适配
 */
public class NewsListAdapterSecond extends DrabeTroListAdapter {
	/**
	 * Next page refreshFooter requests; it starts at 2 because page 1 comes from refreshHeader or
	 * refreshNew. For example, the first footer load asks for page 2 and leaves page at 3.
	 */
	private int page = 2;	
	/**
	 * Backing list for every row; the same list is handed to the special-row adapter, so both
	 * index it by the same position.
	 */
	private List<DrabetroItem> news;	
	/**
	 * Created on the first SpecialNews row and reused for later ones.
	 */
	private GroupSpecialListAdapterSecond specialRows;
	Activity activity;
	Api api;
	int catid;
	String keywords;
	String lastRequestTime;
	String catname;
	
	public NewsListAdapterSecond(Activity activity, List<DrabetroItem> news) {
        this.news = news;
        this.activity = activity;
        initData();
    }

    public NewsListAdapterSecond(Activity activity, List<DrabetroItem> news, int catid, String lastRequestTime, String keywords, String catname) {
        this.news = news;
        this.catname=catname;
        this.activity = activity;
        api = DrabeTro.getApi();
        this.catid = catid;
        this.keywords = keywords;
        this.lastRequestTime = lastRequestTime;
        initData();
    }


    /**
     * Only the exact value "right" puts thumbnails on the right; any other value, null included,
     * keeps isLeft true.
     */
    public void initData(){
    	if ("right".equals(Tool.fetchSplashData(activity).getThumb_align())){//图片默认在右边
    		isLeft=false;
    	}else{
    		isLeft=true;
    	}
    }
    
    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
    	// A 专题 column holds SpecialNews (see refreshHeader): those rows are built as the special
    	// list builds them. Every other entry is a News.
    	if (news.get(i) instanceof SpecialNews) {
    		// Built lazily, so columns with no SpecialNews entries never create it.
    		if (specialRows == null)
    			specialRows = new GroupSpecialListAdapterSecond(activity, news);
    		return specialRows.getView(i, v, viewGroup);
    	}
    	// Any entry that is not SpecialNews is cast to News, so another DrabetroItem subtype here
    	// throws ClassCastException.
    	final News newsItem=(News)news.get(i);
    	// NewsItemUtils picks and fills the row view for this item, reusing v where it can; the
    	// result must be a CmsLinearLayout.
    	CmsLinearLayout mCmsLinearLayout = (CmsLinearLayout)NewsItemUtils.getNewsItemView(activity, newsItem, v, true, isLeft);
    	//多图样式只显示发布时间
    	if(mCmsLinearLayout instanceof NewsItemMultiImageViewZero||mCmsLinearLayout instanceof NewsItemMultiImageViewOne||mCmsLinearLayout instanceof NewsItemMultiImageViewTwoFour
    		||mCmsLinearLayout instanceof NewsItemMultiImageViewTwoFive||
    		mCmsLinearLayout instanceof NewsItemMultiImageViewTwoSix||
    		mCmsLinearLayout instanceof NewsItemMultiImageViewTwoSeven||
    		mCmsLinearLayout instanceof NewsItemMultiImageViewTwoEight||
    		mCmsLinearLayout instanceof NewsItemMultiImageViewTwoNine)
    		{
    		// Multi-image layouts show only the publish time. Exceptions here are swallowed so
    		// that the row still renders.
    		TextView tv_tip = mCmsLinearLayout.getTv_time();
    		try{
    				tv_tip.setVisibility(View.VISIBLE);
    		    	tv_tip.setText(newsItem.getPublished());
    		    	}catch(Exception e){
    		    		
    		    	}
    		
    	}else{
    		//显示底部发布时间之类
    		LinearLayout ll_tips = mCmsLinearLayout.getLl_tips();
    		// Other layouts fill the tip strip with the flag, source, comment count and publish
    		// time.
    		TextView tv_tip = (TextView) ll_tips.findViewById(R.id.tv_tip);
    		TextView tv_source = (TextView) ll_tips.findViewById(R.id.tv_source);
    		TextView tv_comments = (TextView) ll_tips.findViewById(R.id.tv_comments);
    		TextView tv_time = (TextView) ll_tips.findViewById(R.id.tv_time);
	    	// A null or empty flag hides the tip view; otherwise the view shows the flag text.
	    	if (TextUtils.isEmpty(newsItem.getFlag())) {
				tv_tip.setVisibility(View.GONE);
			} else {
				tv_tip.setVisibility(View.VISIBLE);
				tv_tip.setText(newsItem.getFlag());
			}
	    	
	    	// For example, 12 comments shows as "12评论".
	    	tv_comments.setText(String.valueOf(newsItem.getComments())+"评论");
	    	
	    	if(TextUtils.isEmpty(newsItem.getSource())){
	    		// Fixed source text used when the item has no source.
	    		tv_source.setText("税屋");
	    	}else{
	    		tv_source.setText(newsItem.getSource());
	    	}
	    	
	    	tv_time.setText(newsItem.getPublished());
    	}
    	
    	final TextView tv = mCmsLinearLayout.getTextView();
    	// Title styling follows the read state stored in the database under the content id; the
    	// click handler below switches it to read.
    	boolean isRead = DbUsingHelp.checkIsRead(activity, newsItem.getContentid());
    	BgTool.setTextViewTitle(activity, isRead, tv);
    	mCmsLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// A thumb path without "http" that contains "offline" marks the item as offline,
				// under the key "offlilne"; every other case puts false.
				if(!newsItem.getThumb().contains("http")&&newsItem.getThumb().contains("offline")){
					intent.putExtra("offlilne", true);
				}else{
					intent.putExtra("offlilne", false);
				}
				intent.putExtra("contentid", newsItem.getContentid());
				
				// Records a "newsDetail" custom event through StatService, with the content id as
				// arg0.
				Properties prop = new Properties();
				prop.setProperty("arg0",String.valueOf(newsItem.getContentid()));
				StatService.trackCustomKVEvent(activity, "newsDetail", prop);
				
				intent.putExtra("mDrabeTroItemBase", newsItem);
				// Model 1 opens without a network check. Other models open only when a connection
				// exists; otherwise a toast is shown.
				if (newsItem.getModelid() == 1) {
					ActivityTool.JumpActivity(activity, intent, newsItem.getModelid());
					ActivityTool.setAcitiityAnimation(activity, 0);
            	}else{
            		if (Tool.isInternet(activity)) {
            			ActivityTool.JumpActivity(activity, intent, newsItem.getModelid());
            			ActivityTool.setAcitiityAnimation(activity, 0);
					}else {
						Tool.ShowToast(activity, "网络不给力，请稍后重试"); 
					}
				}
            	
				// Restyles the title as read on every click, even when the toast was shown instead
				// of navigating.
				BgTool.setTextViewTitle(activity, true, tv);
			}
		});
		return mCmsLinearLayout;
    }

	private class Holder {
		ImageView imageHeader;
		TextView textTitle;
		TextView textContent;
		TextView gentie_mark;
		TextView textgentie;
		RelativeLayout news_content_header_layout;
	}
	boolean isLeft=true;

	public int getCatID() {
		return catid;
	}

	@Override
	public int getCount() {
		return news.size();
	}
	
	/**
	 * Casts to News, so calling it at a SpecialNews position throws.
	 */
	@Override
	public News getItem(int position) {
		return (News) news.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list changes.
		return position;
	}

	

	@Override
	public List<DrabetroItem> refreshHeader(DrabetroItem obj) throws ApiException {
		// Column name picks the endpoint: "专题" uses the special list, "头条" the home list, and
		// anything else the category list. Each asks for page 1.
		if("专题".equals(catname))
			return api.requestSpecialList(activity, 1, "");
		else{
			if("头条".equals(catname)){
				return api.requestHomeNewsListNew(activity, catid, 1, keywords, "",catname);
			}else{
				return api.requestNewsListNew(activity, catid, 1, keywords, "",catname);
			}
		}
	}

	@Override
	public List<DrabetroItem> refreshFooter(DrabetroItem obj) throws ApiException {
		// Starts as an empty list, so a failed request still returns a non-null list.
		List<DrabetroItem> refresh = new ArrayList<DrabetroItem>();
		// page++ runs as the argument is built, so the counter advances even if the request
		// throws; any exception is swallowed.
		try {
			if("专题".equals(catname))
			refresh = api.requestSpecialList(activity, page++, "");
			else
			if("头条".equals(catname)){
				refresh = api.requestHomeNewsListNew(activity, catid, page++, keywords, "",catname);
			}else{
				refresh = api.requestNewsListNew(activity, catid, page++, keywords, "",catname);
			}
		} catch (Exception ex) {
			//do nothing
		}
		
		// A null or empty result undoes the increment, so the next load retries the same page. For
		// example, if page 3 returns nothing, page goes from 4 back to 3.
		if (Tool.isObjectDataNull(refresh) || refresh.size() == 0) {
			page--;
		}
		return refresh;
	}

	@Override
	public List<DrabetroItem> refreshNew(DrabetroItem obj) throws ApiException {
		// Same endpoint choice and page 1 as refreshHeader.
		if("专题".equals(catname))
			return api.requestSpecialList(activity, 1, "");
		else{
			if("头条".equals(catname)){
				return api.requestHomeNewsListNew(activity, catid, 1, keywords, "",catname);
			}else{
				return api.requestNewsListNew(activity, catid, 1, keywords, "",catname);
			}
		}
	}

	public int getPage() {
		return page;
	}

	/**
	 * The value set here is the next page refreshFooter will request.
	 */
	public void setPage(int page) {
		this.page = page;
	}
	
}
