/*
 * Binds video news items to list rows and fetches pages of video news for one category through the
 * shared Api. Each row is inflated once, with a layout picked by the splash thumb alignment, and
 * its views are cached in a Holder tag. On every bind the row is refilled with thumbnail, title,
 * description, read-state styling and play time. The refresh methods inherited from
 * DrabeTroListAdapter request page 1 for header and new loads and use a running page counter for
 * footer loads.
 */
package com.drabetro.adapter;

import android.annotation.SuppressLint;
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
import com.drabetro.model.VideoNews;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频新闻列表适配器
 */
@SuppressLint("SimpleDateFormat")
public class VideoNewsListAdapter extends DrabeTroListAdapter {
	private List<DrabetroItem> videoNewsList;
	Activity activity;
	Api api;
	private String classifyid;
	/**
	 * Next page for footer loads; refreshHeader and refreshNew leave it unchanged, and setPage
	 * sets it directly.
	 */
	private int page = 2;

	public VideoNewsListAdapter(Activity activity,
			List<DrabetroItem> videoNewsList) {
		this.activity = activity;
		this.videoNewsList = videoNewsList;
		api = DrabeTro.getApi();
	}

	public View getView(int position, View view, ViewGroup parent) {
		Holder holder = null;
		// Items must be VideoNews instances, otherwise the cast throws ClassCastException.
		VideoNews videoNews = (VideoNews) videoNewsList.get(position);
		if (view == null) {
			holder = new Holder();
			// The alignment is read only when a row is inflated, so a recycled row keeps the
			// layout it was built with.
			if ("right".equals(Tool.fetchSplashData(activity).getThumb_align())) {
				view = LayoutInflater.from(activity).inflate(
						R.layout.video_centerlist, null);
			} else {
				view = LayoutInflater.from(activity).inflate(
						R.layout.video_centerlist_imageview, null);
			}
			holder.news_content_header_layout = (RelativeLayout) view
					.findViewById(R.id.news_content_header_layout);
			holder.textContent = (TextView) view
					.findViewById(R.id.news_list_item_content);
			holder.textTitle = (TextView) view
					.findViewById(R.id.news_list_item_title);
			holder.textgentie = (TextView) view
					.findViewById(R.id.news_list_item_gentie);
			holder.playtime_tv = (TextView) view
					.findViewById(R.id.playtime_tv);
			holder.playtime_tv_layout = (RelativeLayout) view
					.findViewById(R.id.playtime_tv_layout);

			holder.imageHeader = (ImageView) view
					.findViewById(R.id.news_content_header);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// Both visibilities are set on every bind because a recycled row may have been hidden for
		// an earlier item with no thumb.
		if(Tool.isStringDataNull(videoNews.getThumb())){
			holder.imageHeader.setVisibility(View.GONE);
			holder.news_content_header_layout.setVisibility(View.GONE);
		} else {
			holder.imageHeader.setVisibility(View.VISIBLE);
			holder.news_content_header_layout.setVisibility(View.VISIBLE);
			holder.imageHeader.setScaleType(ImageView.ScaleType.FIT_XY);
			try {
				// Web addresses go through the image loader with the default picture as
				// placeholder; other values are local paths, and a missing file leaves the
				// previous image showing.
				if(videoNews.getThumb().contains("http")){
					Tool.showBitmap(Tool.getImageLoader(),videoNews.getThumb(), holder.imageHeader,
							Tool.getOptions(R.drawable.weibo_default_pic));
				}
				else {
					File file = new File(videoNews.getThumb());
					if (file.exists()) {
						Bitmap bt = ImageUtil.compressPicToBitmap(file);
						holder.imageHeader.setImageBitmap(bt);
					}
				}
			} catch (Exception e) {
				// Any exception, such as a null thumb or a failed decode, retries the same string
				// through the image loader.
				Tool.showBitmap(Tool.getImageLoader(),videoNews.getThumb(), holder.imageHeader,
						Tool.getOptions(R.drawable.weibo_default_pic));
			}
		}
		showTheNewsType(videoNews, holder.textgentie, holder.playtime_tv, holder.playtime_tv_layout);

		holder.textTitle.setText(videoNews.getTitle());
		holder.textContent.setText(videoNews.getDescription());
		Tool.setTextStyle(holder.textTitle, holder.textContent);
		// The title style depends on whether the item's content id is recorded as read.
		BgTool.setTextViewTitle(activity, DbUsingHelp.checkIsRead(activity,
				videoNews.getContentid()), holder.textTitle);
		return view;
	}

	@Override
	public int getCount() {
		return videoNewsList.size();

	}

	@Override
	public VideoNews getItem(int position) {
		return (VideoNews) videoNewsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class Holder {
		ImageView imageHeader;
		TextView textTitle, textContent, textgentie, playtime_tv;
		RelativeLayout news_content_header_layout, playtime_tv_layout;
	}

	@Override
	public List<DrabetroItem> refreshHeader(DrabetroItem obj) throws ApiException {
		// Integer.valueOf throws NumberFormatException when classifyid is null or not a number, so
		// setClassifyid must be called before any refresh.
		return api.requestVideoList(activity, 1, "",
				Integer.valueOf(classifyid));
	}

	@Override
	public List<DrabetroItem> refreshFooter(DrabetroItem obj) throws ApiException {
		List<DrabetroItem> vedios = new ArrayList<DrabetroItem>();
		
		// The page number advances once the request returns, so a thrown ApiException leaves it
		// unchanged.
		vedios = api.requestVideoList(activity, page, "",
				Integer.valueOf(classifyid));
		page++;
		// A null or empty page moves the counter back, so the next footer load asks for the same page
		// again.
		if(vedios == null || vedios.size() == 0){
			page--;
		}
		return vedios;
	}

	@Override
	public List<DrabetroItem> refreshNew(DrabetroItem obj) throws ApiException {
		// Makes the same page 1 request as refreshHeader, leaving the page counter as it is.
		return api.requestVideoList(activity, 1, "",
				Integer.valueOf(classifyid));
	}

	public void setClassifyid(String classifyid) {
		this.classifyid = classifyid;
	}

	/***
	 * 隐藏类型标记，按播放时长显示或隐藏时长
	 */
	public void showTheNewsType(VideoNews videoNews, TextView v, TextView time,
			RelativeLayout time_layout) {
		v.setVisibility(View.GONE);
		// A play time above zero shows the formatted duration; zero or a negative value hides both
		// the label and its wrapper, so a recycled row does not keep an old time.
		if (videoNews.getPlaytime() > 0) {
			time_layout.setVisibility(View.VISIBLE);
			time.setVisibility(View.VISIBLE);
			time.setText(Tool.formatTime(videoNews.getPlaytime()));
		} else {
			time.setVisibility(View.GONE);
			time_layout.setVisibility(View.GONE);
		}
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
