/*
 * Shows special topics as list rows with a title, a description and an optional thumbnail, and
 * pages them in from the API. getView keeps a Holder in each row's tag: the layout is chosen from
 * the thumbnail side in the splash data when a row is first inflated, and a recycled row keeps
 * that layout. The header and new refreshes fetch page 1, and the footer load fetches the page
 * held in page, keeping that number when the result is empty.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.api.Api;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.SpecialNews;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SpecialNewsListAdapter extends DrabeTroListAdapter{
	private Context context;
	private List<DrabetroItem> spTopics;

	Activity activity;

	int catid;
	String lastRequestTime;
	Api api;
	/**
	 * Next page for footer loads; it starts at 2 because page 1 comes from the header and new
	 * refreshes.
	 */
	private int page = 2;

	public SpecialNewsListAdapter(Activity activity, Context context,
			List<DrabetroItem> spTopics,  String lastRequestTime) {
		super();
		this.context = context;
		this.spTopics = spTopics;
		this.activity = activity;
		this.api = DrabeTro.getApi();
		// getView and the refresh methods reach the splash data, read records and API through
		// activity and api, which this constructor sets.
		this.lastRequestTime = lastRequestTime;
	}

	public SpecialNewsListAdapter(Context context,
			List<DrabetroItem> spTopics) {
		super();
		this.context = context;
		this.spTopics = spTopics;
	}

	private class Holder {
		TextView textTitle;
		TextView textContent;
		ImageView imageHeader;
		TextView textgentie, gentie_mark;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mViewHolder;
		final SpecialNews spNews = (SpecialNews)this.spTopics.get(position);

		// A row is inflated only when there is none to recycle, so the thumbnail side is read at
		// that point and a recycled row keeps the layout it was built with.
		if (convertView == null) {
			mViewHolder = new Holder();
			
			String approach = Tool.fetchSplashData(activity).getThumb_align();

			// Only the exact value "right" selects the right-thumbnail layout; anything else,
			// including null, uses the left-image one.
			if ("right".equals(approach)) {
				convertView = LayoutInflater.from(context).inflate(R.layout.centerlist, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.centerlist_left_imageview, null);
			}
			
			mViewHolder.textContent = (TextView) convertView
					.findViewById(R.id.news_list_item_content);
			mViewHolder.textTitle = (TextView) convertView
					.findViewById(R.id.news_list_item_title);
			mViewHolder.textgentie = (TextView) convertView
					.findViewById(R.id.news_list_item_gentie);
			mViewHolder.gentie_mark = (TextView) convertView
					.findViewById(R.id.gentie_mark);
			mViewHolder.imageHeader = (ImageView) convertView
					.findViewById(R.id.news_content_header);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (Holder) convertView.getTag();
		}
		
		// Rows without a thumbnail hide the image view, and a recycled row that showed an image
		// before needs this reset.
		if (Tool.isStringDataNull(spNews.getThumb())) {
			mViewHolder.imageHeader.setVisibility(View.GONE);
		} else {
			mViewHolder.imageHeader.setVisibility(View.VISIBLE);
			// Both visibility and scale type are set on every bind because recycled rows carry
			// over what the previous item set.
			mViewHolder.imageHeader.setScaleType(ImageView.ScaleType.FIT_XY);
			try {
				// A value containing "http" goes to the shared image loader with the default
				// picture as placeholder; any other value is treated as a local file path.
				if (spNews.getThumb().contains("http")) {
					Tool.showBitmap(Tool.getImageLoader(), spNews.getThumb(), mViewHolder.imageHeader, Tool.getOptions(R.drawable.weibo_default_pic));
				} else {
					File file = new File(spNews.getThumb());
					// The file is decoded only if it exists; if it does not, no image is set here.
					if (file.exists()) {
						Bitmap bt = ImageUtil.compressPicToBitmap(file);
						mViewHolder.imageHeader.setImageBitmap(bt);
					}
				}
			} catch (Exception e) {
				// Any exception from the branch above, including one while decoding the file,
				// makes the image loader try the same value again.
				Tool.showBitmap(Tool.getImageLoader(), spNews.getThumb(), mViewHolder.imageHeader, Tool.getOptions(R.drawable.weibo_default_pic));
			}
		}
		
		// Binding calls this for each row, and it hides the comment-count text and its mark
		// whatever the topic.
		showTheNewsType(spNews, mViewHolder.textgentie, mViewHolder.gentie_mark);
		
		mViewHolder.textTitle.setText(spNews.getTitle());
		mViewHolder.textContent.setText(spNews.getDescription());
		
		Tool.setTextStyle(mViewHolder.textTitle, mViewHolder.textContent);
		// The read flag is looked up by content id on each bind, and BgTool styles the title from
		// it.
		boolean isReaded = DbUsingHelp.checkIsRead(activity, spNews.getContentid());
		BgTool.setTextViewTitle(activity, isReaded, mViewHolder.textTitle);
		return convertView;
	}

	@Override
	public int getCount() {
		return spTopics.size();
	}

	@Override
	public SpecialNews getItem(int position) {
		// Every entry in spTopics must be a SpecialNews, or this cast throws.
		return (SpecialNews) spTopics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public List<DrabetroItem> refreshHeader(DrabetroItem obj) throws ApiException {
		// Fetches page 1 with an empty time argument and leaves page untouched; refreshNew sends
		// the same request.
		return api.requestSpecialList(activity, 1, "");
	}

	@Override
	public List<DrabetroItem> refreshFooter(DrabetroItem obj) throws ApiException {
		List<DrabetroItem> news = new ArrayList<DrabetroItem>();
		// The counter is advanced once the request returns, so an exception leaves it unchanged.
		news = api.requestSpecialList(activity, page, "");
		page++;
		// A null or empty page steps the counter back so the same page is tried again next time; for
		// example, if page 3 is empty, the counter returns to 3.
		if(news == null || news.size() == 0){
			page--;
		}
		return news;
	}

	@Override
	public List<DrabetroItem> refreshNew(DrabetroItem obj) throws ApiException {
		return api.requestSpecialList(activity, 1, "");
	}
	
	public void showTheNewsType(SpecialNews news, TextView text, TextView mark){
		// Both views are hidden whatever the news item holds, which is why getView hides them on
		// every bind.
		text.setVisibility(View.GONE);
		mark.setVisibility(View.GONE);
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

}
