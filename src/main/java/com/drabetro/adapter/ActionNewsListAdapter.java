/*
 * Turns a shared list of items, each cast to ActionContentNew, into rows with a thumbnail, a title
 * and an end marker, and loads rows through the Api's actions list request. refreshHeader and
 * refreshNew request page 1. refreshFooter requests the page held in the page field, which starts
 * at 2 and ends up advanced only when the request returns a non-empty list. getPage and setPage
 * let a caller read or reset that counter.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.api.Api;
import com.drabetro.exception.ApiException;
import com.drabetro.model.ActionContentNew;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.VideoNews;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

public class ActionNewsListAdapter extends DrabeTroListAdapter
{
	Api api;

	Activity activity;
	private List<DrabetroItem> actionNewsList;
	/**
	 * Next page for refreshFooter; it starts at 2 because page 1 is what refreshHeader and
	 * refreshNew request.
	 */
	private int page = 2;
	public ActionNewsListAdapter(Activity activity, List<DrabetroItem> newsIdsTemple)
	{
		super();
		this.activity = activity;
		this.actionNewsList = newsIdsTemple;
		api = DrabeTro.getApi();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2)
	{
		// Every list entry must be an ActionContentNew, or this cast (and the one in getItem)
		// throws ClassCastException.
		final ActionContentNew news = (ActionContentNew) actionNewsList.get(position);
		View view = convertView;
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(activity).inflate(R.layout.action_list_item, null);

			// Each row spans the device width with a 4:3 height; a width of 1080 gives 1080 * 3 /
			// 4 = 810.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(DrabeTro.mDeviceWidth, DrabeTro.mDeviceWidth * 3 / 4);
			view.setLayoutParams(params);
			holder.action_title = (TextView) view.findViewById(R.id.action_title);
			holder.action_title_end  = (TextView) view.findViewById(R.id.action_title_end);
			
			
			holder.imageHeader = (ImageView) view.findViewById(R.id.action_content_header);

			holder.imageHeader.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// Rows are recycled, so the image, title and end-marker visibility are all set on every
		// call to overwrite the previous item's state.
		Tool.showBitmap(Tool.getImageLoader(), news.getThumb(), holder.imageHeader, Tool.getOptions(R.drawable.action_default_image, 0));
		holder.action_title.setText(news.getTitle());
		if (news.isEnd()) {
			holder.action_title_end.setVisibility(View.VISIBLE);
		} else {
			holder.action_title_end.setVisibility(View.GONE);
		}

		return view;
	}

	private class Holder
	{
		ImageView imageHeader;
		
		TextView action_title;
		TextView action_title_end;
	}

	@Override
	public int getCount()
	{
		return actionNewsList.size();
	}

	@Override
	public ActionContentNew getItem(int position)
	{
		return (ActionContentNew) actionNewsList.get(position);
	}

	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}

	/**
	 * Always hides the play label. A positive play time is shown as minutes and seconds without
	 * zero padding, so 125 becomes "2: 5". Zero or less hides both the number and its layout.
	 */
	public void showTheNewsType(VideoNews videoNews, TextView Videoplay_tv, TextView tv_map_num, RelativeLayout playtime_tv_layout)
	{
		Videoplay_tv.setVisibility(View.GONE);
		// 看是否是视屏，是否有时间
		if (videoNews.getPlaytime() > 0) {
			playtime_tv_layout.setVisibility(View.VISIBLE);
			tv_map_num.setVisibility(View.VISIBLE);
			tv_map_num.setText(new StringBuilder().append((videoNews.getPlaytime() / 60)).append(": ").append(((videoNews.getPlaytime() % 60))).toString()
					);

		} else {
			tv_map_num.setVisibility(View.GONE);
			playtime_tv_layout.setVisibility(View.GONE);

		}

	}

	public int getPage()
	{
		return page;
	}

	public void setPage(int page)
	{
		this.page = page;
	}

	@Override
	public List<DrabetroItem> refreshHeader(DrabetroItem drabetroItem) throws ApiException
	{
		// Requests page 1 without touching the page counter; any ApiException reaches the caller.
		return api.requestActionsList(activity, 1, "", 0, "app:activity");
	}

	@Override
	public List<DrabetroItem> refreshFooter(DrabetroItem drabetroItem) throws ApiException
	{
		List<DrabetroItem> uList = new ArrayList<DrabetroItem>();
			// The page counter moves forward once the request returns and is stepped back if the list
			// is null or empty; if the request throws, the page is left unchanged.
			uList = api.requestActionsList(activity, page, "", 0,	"app:activity");
			page++;
			// nothing loaded: keep the page number for the next attempt
			if(uList == null || uList.size()==0){
				page--;
			}
			return uList;
	}

	@Override
	public List<DrabetroItem> refreshNew(DrabetroItem obj) throws ApiException
	{
		return api.requestActionsList(activity, 1, "", 0, "app:activity");
	}

}
