/*
 * Feeds a list view with news rows for one category and keyword set, fetched from the API a page
 * at a time. getView turns each News item into a row whose layout follows the splash
 * thumbnail-alignment setting and shows its thumbnail, type marker, title, description and read
 * state. The six-argument constructor stores the category, keywords and category name every
 * request reuses; refreshHeader and refreshNew reload page 1, and refreshFooter walks through
 * later pages using the page counter.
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
import com.drabetro.model.News;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表adapter
 */
public class NewsListAdapter extends DrabeTroListAdapter {

    private List<DrabetroItem> news;
    String catname;
    Activity activity;
    /**
     * Set only by the six-argument constructor, so the refresh methods need an adapter built that
     * way.
     */
    Api api;
    int catid;
    String lastRequestTime;
    String keywords;

    /**
     * Next page for refreshFooter; refreshHeader and refreshNew fetch page 1 without resetting it,
     * so only refreshFooter and setPage move it.
     */
    private int page=2;


    public NewsListAdapter(Activity activity, List<DrabetroItem> news) {
        this.news = news;
        this.activity = activity;
    }

    public NewsListAdapter(Activity activity, List<DrabetroItem> news,int _catid,String _lastRequestTime,String _keywords,String _catname) {
        this.news = news;
        this.catname = _catname;
        this.activity = activity;
        this.api = DrabeTro.getApi();
        this.catid = _catid;
        this.keywords = _keywords;
        this.lastRequestTime = _lastRequestTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final News newsItem = (News) news.get(position);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // The layout is chosen only when a row is first inflated; recycled rows keep theirs.
            if ("right".equals(Tool.fetchSplashData(activity).getThumb_align())) {//图片居右样式
                convertView = LayoutInflater.from(activity).inflate(R.layout.centerlist, null);
            } else {//图片居左样式
                convertView = LayoutInflater.from(activity).inflate(R.layout.centerlist_left_imageview, null);
            }
            holder.news_content_header_layout = (RelativeLayout) convertView.findViewById(R.id.news_content_header_layout);
            holder.textContent = (TextView) convertView.findViewById(R.id.news_list_item_content);
            holder.textTitle = (TextView) convertView.findViewById(R.id.news_list_item_title);
            holder.textgentie = (TextView) convertView.findViewById(R.id.news_list_item_gentie);
            holder.gentie_mark = (TextView) convertView.findViewById(R.id.gentie_mark);
            holder.imageHeader = (ImageView) convertView.findViewById(R.id.news_content_header);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // An empty thumbnail or the bare value offline means no picture, so the image and its
        // container are hidden.
        if (Tool.isStringDataNull(newsItem.getThumb())||"offline".equals(newsItem.getThumb())||("offline"==newsItem.getThumb())) {
            holder.imageHeader.setVisibility(View.GONE);
            holder.news_content_header_layout.setVisibility(View.GONE);
        } else {
            holder.imageHeader.setVisibility(View.VISIBLE);
            holder.news_content_header_layout.setVisibility(View.VISIBLE);
            holder.imageHeader.setScaleType(ImageView.ScaleType.FIT_XY);
            try {
                // Only http URLs without offline go to the image loader; other values are read as
                // local file paths and shown only if the file exists.
                if (newsItem.getThumb().contains("http")&&!newsItem.getThumb().contains("offline")) {
                    Tool.showBitmap(Tool.getImageLoader(), newsItem.getThumb(), holder.imageHeader, Tool.getOptions(R.drawable.weibo_default_pic));
                } else {
                    File file = new File(newsItem.getThumb());
                    if (file.exists()) {
                        Bitmap bt = ImageUtil.compressPicToBitmap(file);
                        holder.imageHeader.setImageBitmap(bt);
                    }
                }
            } catch (Exception e) {
                // Any exception from the local branch falls back to the image loader with the
                // default picture.
                Tool.showBitmap(Tool.getImageLoader(), newsItem.getThumb(), holder.imageHeader, Tool.getOptions(R.drawable.weibo_default_pic));
            }
        }
        Tool.showTheNewsType(activity, newsItem, holder.textgentie, holder.gentie_mark);
        // Appending an empty string turns a null title or description into the text null instead
        // of passing null to setText.
        holder.textTitle.setText(newsItem.getTitle() + "");
        holder.textContent.setText(newsItem.getDescription() + "");
        Tool.setTextStyle(holder.textTitle, holder.textContent);
        // The title style reflects whether this content id is recorded as read.
        BgTool.setTextViewTitle(activity, DbUsingHelp.checkIsRead(activity, newsItem.getContentid()), holder.textTitle);
        return convertView;
    }
    public int getCatID(){
        // 0 when the adapter was built with the two-argument constructor.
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
        TextView textContent, textTitle, textgentie, gentie_mark;
        ImageView imageHeader;
        RelativeLayout news_content_header_layout;

    }


    @Override
    public List<DrabetroItem> refreshHeader(DrabetroItem object) throws ApiException {
        // Always page 1 with the stored category, keywords and category name.
        return api.requestNewsListNew(activity,catid, 1,keywords,"",catname);
    }

    @Override
    public List<DrabetroItem> refreshFooter(DrabetroItem object) throws ApiException {
        List<DrabetroItem> refreshNewList = new ArrayList<DrabetroItem>();
        // The current page is sent and moves forward once the call returns; a null or empty result
        // steps it back so the page is tried again.
        refreshNewList = api.requestNewsListNew(activity,catid, page, keywords,"",catname);
        // A thrown ApiException skips this increment, leaving page unchanged.
        page++;
        // Null and empty results are checked separately but end the same way: with page 5
        // requested, either one puts page back to 5 before returning.
        if (Tool.isObjectDataNull(refreshNewList)) {
            page--;
            return refreshNewList;
        }
        if (refreshNewList.size() == 0) {
            page--;
            return refreshNewList;
        }
        return refreshNewList;
    }

    @Override
    public List<DrabetroItem> refreshNew(DrabetroItem object) throws ApiException {
        return api.requestNewsListNew(activity,catid, 1,keywords,"",catname);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
