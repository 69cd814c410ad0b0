/*
 * Feeds a list view with live-news rows and pages more rows in from the API. getView turns each
 * LiveNews item into a row whose layout follows the splash thumbnail-alignment setting, shows the
 * thumbnail from the network or a local file, and styles the title by read state. refreshHeader
 * and refreshNew both fetch page 1, while refreshFooter fetches the page held in page and advances
 * it, so that counter is the state these calls share.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.api.Api;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.LiveNews;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表class
 */
public class LiveNewsListAdapter extends DrabeTroListAdapter {
	/**
	 * Every element is cast to LiveNews in getView and getItem, so the list must hold only
	 * LiveNews items or those calls throw ClassCastException.
	 */
	private List<DrabetroItem> liveNewsList;
	Activity activity;
	Api api;
    /**
     * Next page for refreshFooter; it starts at 2 because the header and new refreshes load page
     * 1, and apart from refreshFooter only setPage changes it.
     */
    private int page=2;


    public LiveNewsListAdapter(Activity activity, List<DrabetroItem> liveNewsList) {
        this.activity = activity;
        this.liveNewsList = liveNewsList;
        this.api = DrabeTro.getApi();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        final LiveNews liveNewsItem = (LiveNews) liveNewsList.get(position);
		Holder holder;
        // The layout is picked only when a row is inflated, so a recycled row keeps the layout it
        // was created with even if the alignment setting changes later.
        if (convertView == null) {
            holder = new Holder();
            if ("right".equals(Tool.fetchSplashData(activity).getThumb_align())) {//图片居右样式
                convertView = LayoutInflater.from(activity).inflate(R.layout.video_centerlist, null);
            } else {//图片居左样式
                convertView = LayoutInflater.from(activity).inflate(R.layout.video_centerlist_imageview, null);
            }
            holder.news_content_header_layout = (RelativeLayout) convertView.findViewById(R.id.news_content_header_layout);
            holder.textContent = (TextView) convertView.findViewById(R.id.news_list_item_content);
            holder.textTitle = (TextView) convertView.findViewById(R.id.news_list_item_title);
            holder.textgentie = (TextView) convertView.findViewById(R.id.news_list_item_gentie);
            holder.playtime_tv = (TextView) convertView.findViewById(R.id.playtime_tv);
            holder.playtime_tv_layout= (RelativeLayout)convertView.findViewById(R.id.playtime_tv_layout);
            holder.imageHeader = (ImageView) convertView.findViewById(R.id.news_content_header);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // With no thumbnail both the image and its container are hidden, so the text takes the
        // row.
        if (Tool.isStringDataNull(liveNewsItem.getThumb())) {
            holder.imageHeader.setVisibility(View.GONE);
            holder.news_content_header_layout.setVisibility(View.GONE);
        } else {
            holder.imageHeader.setVisibility(View.VISIBLE);
            holder.news_content_header_layout.setVisibility(View.VISIBLE);
            holder.imageHeader.setScaleType(ImageView.ScaleType.FIT_XY);
            try {
                // A value containing http goes to the image loader with a default picture;
                // anything else is treated as a local file path and decoded only if the file
                // exists.
                if (liveNewsItem.getThumb().contains("http")) {
                    Tool.showBitmap(Tool.getImageLoader(), liveNewsItem.getThumb(), holder.imageHeader, Tool.getOptions(R.drawable.weibo_default_pic));
                } else {
                    File file = new File(liveNewsItem.getThumb());
                    if (file.exists()) {
                        Bitmap bt = ImageUtil.compressPicToBitmap(file);
                        holder.imageHeader.setImageBitmap(bt);
                    }
                }
            } catch (Exception e) {
                // If the local branch throws, for instance while decoding, the same value is
                // handed to the image loader instead.
                Tool.showBitmap(Tool.getImageLoader(), liveNewsItem.getThumb(), holder.imageHeader, Tool.getOptions(R.drawable.weibo_default_pic));
            }
        }
        // Live rows never show play time or the comment count, so these views are hidden on every
        // bind, including recycled rows that had them visible.
        holder.playtime_tv.setVisibility(View.GONE);
        holder.playtime_tv_layout.setVisibility(View.GONE);
        holder.textgentie.setVisibility(View.GONE);
        holder.textTitle.setText(liveNewsItem.getTitle());
        holder.textContent.setText(liveNewsItem.getDescription());
        Tool.setTextStyle(holder.textTitle,holder.textContent);
        // The title style depends on whether this content id is recorded as read.
        BgTool.setTextViewTitle(activity, DbUsingHelp.checkIsRead(activity, liveNewsItem.getContentid()), holder.textTitle);
		return convertView;
	}

	@Override
	public int getCount() {
		return liveNewsList.size();
	}

	@Override
	public LiveNews getItem(int position) {
		return (LiveNews) liveNewsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it follows the row rather than the item.
		return position;
	}
	
	/**
	 * Holds the looked-up child views on the row's tag so recycled rows skip findViewById.
	 */
	private class Holder{
		TextView textContent,textTitle,textgentie,playtime_tv;
        RelativeLayout news_content_header_layout,playtime_tv_layout;
		ImageView imageHeader;
		
	}
	


	@Override
	public List<DrabetroItem> refreshHeader(DrabetroItem object) throws ApiException {
		return api.requestLiveNewsList(activity, 1,"");
	}
	@Override
	public List<DrabetroItem> refreshFooter(DrabetroItem object) throws ApiException {
		List<DrabetroItem> refreshNewList=new ArrayList<DrabetroItem>();
		// The page counter moves forward once the request returns; a null or empty page steps it back
		// so the same page is asked for again next time.
		refreshNewList=api.requestLiveNewsList(activity,page,"");
		// If the request throws ApiException this line is never reached and page stays as it was.
		// Example: with page 2 a non-empty result leaves page at 3, an empty one returns it to 2.
		page++;
		if (refreshNewList == null || refreshNewList.size()==0) {
			page--;
		}
		return refreshNewList;
	}
	@Override
	public List<DrabetroItem> refreshNew(DrabetroItem object) throws ApiException {
		return api.requestLiveNewsList(activity, 1,"");
	}
	/**
	 * show the news type to the listview
	 * @param LiveNews
	 * @param textgentie
	 * @param tv
	 */
	public void showTheNewsType(LiveNews LiveNews,TextView textgentie,TextView tv,RelativeLayout playtime_tv_layout){
		// Only hides the comment-count view; the item, tv and layout arguments are not read.
		textgentie.setVisibility(View.GONE);
	}

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
