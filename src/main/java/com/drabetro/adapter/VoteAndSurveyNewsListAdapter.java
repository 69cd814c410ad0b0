/*
 * Binds vote or survey news items to list rows and fetches pages of them through the shared Api,
 * passing the isVote flag unchanged on every request. Each row is inflated once, with a layout
 * chosen by the splash thumb alignment, and its views are cached in a Holder tag. On every bind
 * the row is refilled with thumbnail, title, description and read-state styling. Header and new
 * loads always request page 1, while footer loads step through a page counter.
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

public class VoteAndSurveyNewsListAdapter extends DrabeTroListAdapter {
	private List<DrabetroItem> VoteAndSurveyNewslist;
	Activity activity;
	Api api;
	int isVote;
	private int page = 2;

	public VoteAndSurveyNewsListAdapter(Activity activity,
			List<DrabetroItem> VoteAndSurveyNewslist, int isVote) {
		this.activity = activity;
		this.api = DrabeTro.getApi();
		this.VoteAndSurveyNewslist = VoteAndSurveyNewslist;
		this.isVote = isVote;
	}

	public View getView(int position, View view, ViewGroup parent) {
		Holder holder = null;
		// Items must be News instances, otherwise the cast throws ClassCastException.
		News news = (News) VoteAndSurveyNewslist.get(position);
		if (view == null) {
			holder = new Holder();
			// The alignment is checked only at inflation, so a recycled row keeps its original
			// layout.
			if ("right".equals(Tool.fetchSplashData(activity).getThumb_align())) {
				view = LayoutInflater.from(activity).inflate(
						R.layout.centerlist, null);
			} else {
				view = LayoutInflater.from(activity).inflate(
						R.layout.centerlist_left_imageview, null);
			}
			holder.news_content_header_layout = (RelativeLayout) view
					.findViewById(R.id.news_content_header_layout);
			holder.textContent = (TextView) view
					.findViewById(R.id.news_list_item_content);
			holder.textTitle = (TextView) view
					.findViewById(R.id.news_list_item_title);
			holder.textgentie = (TextView) view
					.findViewById(R.id.news_list_item_gentie);
			holder.gentie_mark = (TextView) view
					.findViewById(R.id.gentie_mark);
			
			// The mark is hidden once when the row is built, and nothing in this adapter shows it
			// again.
			holder.gentie_mark.setVisibility(View.GONE);
			holder.imageHeader = (ImageView) view
					.findViewById(R.id.news_content_header);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// A blank thumb hides the image and its wrapper; a later item with a thumb makes both
		// visible again after loading, because the row may be a recycled hidden one.
		if(Tool.isStringDataNull(news.getThumb())){
			holder.imageHeader.setVisibility(View.GONE);
			holder.news_content_header_layout.setVisibility(View.GONE);
		} else {
			try {
				// Web addresses go through the image loader with the default picture as
				// placeholder; any other value is a local path, and a missing file leaves the
				// previous image showing.
				if(news.getThumb().contains("http")){
					Tool.showBitmap(Tool.getImageLoader(), news.getThumb(),
							holder.imageHeader,
							Tool.getOptions(R.drawable.weibo_default_pic));
				}
				else {
					File file = new File(news.getThumb());
					if (file.exists()) {
						Bitmap bt = ImageUtil.compressPicToBitmap(file);
						holder.imageHeader.setImageBitmap(bt);
					}
				}
			} catch (Exception e) {
				// Any exception, such as a failed decode, retries the same string through the
				// image loader.
				Tool.showBitmap(Tool.getImageLoader(), news.getThumb(),
						holder.imageHeader,
						Tool.getOptions(R.drawable.weibo_default_pic));
			}
			holder.imageHeader.setVisibility(View.VISIBLE);
			holder.news_content_header_layout.setVisibility(View.VISIBLE);
			holder.imageHeader.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		
		// The reply-count label is hidden on every bind.
		showTheNewsType(news, holder.textgentie);

		holder.textTitle.setText(news.getTitle());
		holder.textContent.setText(news.getDescription());
		Tool.setTextStyle(holder.textTitle, holder.textContent);
		// The title style depends on whether the item's content id is recorded as read.
		BgTool.setTextViewTitle(activity, DbUsingHelp.checkIsRead(activity,
				news.getContentid()), holder.textTitle);
		return view;
	}

	@Override
	public int getCount() {
		return VoteAndSurveyNewslist.size();

	}

	@Override
	public News getItem(int position) {
		return (News) VoteAndSurveyNewslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class Holder {
		ImageView imageHeader;
		TextView textTitle, textContent, textgentie, gentie_mark;
		RelativeLayout news_content_header_layout;
	}

	@Override
	public List<DrabetroItem> refreshHeader(DrabetroItem obj) throws ApiException {
		// Always asks for page 1 and leaves the footer page counter unchanged.
		return api.requestVoteAndSurveyList(activity, 1, "", isVote);
	}

	@Override
	public List<DrabetroItem> refreshFooter(DrabetroItem obj) throws ApiException {
		List<DrabetroItem> voteAndSurveys = new ArrayList<DrabetroItem>();
		
		// The counter starts at 2 because page 1 belongs to refreshHeader and refreshNew; it is
		// incremented once the call returns, so an exception leaves it unchanged.
		voteAndSurveys = api.requestVoteAndSurveyList(activity, page, "",isVote);
		page++;
		// A null or empty page undoes the increment, so the same page is asked for on the next footer
		// load.
		if(voteAndSurveys == null || voteAndSurveys.size() == 0){
			page--;
		}
		return voteAndSurveys;
	}

	@Override
	public List<DrabetroItem> refreshNew(DrabetroItem obj) throws ApiException {
		// Makes the same request as refreshHeader.
		return api.requestVoteAndSurveyList(activity, 1,"", isVote);
	}

	/***
	 * 隐藏类型标记
	 */
	public void showTheNewsType(News videoNews, TextView v) {
		v.setVisibility(View.GONE);
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
