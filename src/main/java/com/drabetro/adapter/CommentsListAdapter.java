/*
 * Shows comments, each cast to Comment, as rows with name and location, date, content, a support
 * count and a nested block of follow comments built as DrabeTroCommentItem views. The
 * four-argument constructor also stores the activity, the Api and a topic id, which the refresh
 * methods use to request the topic's comment pages. refreshHeader and refreshNew load page 1.
 * refreshFooter loads the page counter, which starts at 2, but only when stored publish info says
 * more comments exist. The private FollowCommentAdapter renders follow comments as plain list rows
 * with its own holder.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.api.Api;
import com.drabetro.cmsview.DrabeTroCommentItem;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.Comment;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

/**
 * comments list adapter
 * 
 */
public class CommentsListAdapter extends DrabeTroListAdapter {
	Api api;
	Activity activity;
	/**
	 * Refers to this same instance; only the four-argument constructor sets it.
	 */
	CommentsListAdapter commentsListAdapter;
	/**
	 * Next page for refreshFooter; page 1 comes from refreshHeader and refreshNew.
	 */
	private int page = 2;

	private Context context;
	private List<DrabetroItem> commentList;
	int topicid;

	public CommentsListAdapter(Activity activity, Context context, List<DrabetroItem> commentList, int topicid) {
		this.context = context;
		this.commentList = commentList;
		this.activity = activity;
		api = DrabeTro.getApi();
		this.topicid = topicid;
		commentsListAdapter = this;
	}

	/**
	 * This constructor leaves activity and api null, so getView with follow comments, or any
	 * refresh call, needs the other constructor.
	 */
	public CommentsListAdapter(Context context, List<DrabetroItem> commentsList) {
		this.context = context;
		this.commentList = commentsList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Comment comment = (Comment) commentList.get(position);
		View view = convertView;
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(R.layout.activity_comment_item, null);

			holder.textName = (TextView) view.findViewById(R.id.comment_list_item_name);
			holder.textContent = (TextView) view.findViewById(R.id.comment_item_content);
			holder.textDing = (TextView) view.findViewById(R.id.news_list_item_ding);
			holder.news_list_item_time = (TextView) view.findViewById(R.id.news_list_item_time);
			holder.view = (LinearLayout) view.findViewById(R.id.sub_item);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// A count of zero hides the support label instead of showing 0. A count of 3 shows "3 "
		// followed by the Surport string.
		if (comment.getSupports() == 0) {
			holder.textDing.setVisibility(View.GONE);
		} else {
			holder.textDing.setVisibility(View.VISIBLE);
			holder.textDing.setText(comment.getSupports() + " " + context.getString(R.string.Surport));
		}
		holder.news_list_item_time.setText(comment.getDate());
		holder.textContent.setText(comment.getContent());
		if (Tool.isObjectDataNull(comment.getFollowComment())) {
			holder.view.setVisibility(View.GONE);
		} else {
			// A recycled row may still hold another comment's follow views, so the container is
			// emptied before it is rebuilt.
			holder.view.removeAllViews();
			holder.view.setVisibility(View.VISIBLE);
			int fl = comment.getFollowComment().size();

			// follow comments are added in reverse order, each indented a bit more
			for (int i = 0; i < fl; i++) {
				// With 3 follow comments, i = 0, 1 and 2 take list indices 2, 1 and 0, so the
				// list's first comment is added last.
				Comment commentsub = (Comment) comment.getFollowComment().get(fl - 1 - i);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				View subview;
				// Only the last view added, which is the list's first follow comment, gets true as
				// its final argument.
				if (i == fl - 1) {
					subview = new DrabeTroCommentItem(activity, null, commentsub, i, true);
				} else {
					subview = new DrabeTroCommentItem(activity, null, commentsub, i, false);
				}
				
				// Padding grows by 2 pixels per step on the left and right, so three views get 0,
				// 2 and 4.
				subview.setPadding(i * 2, 0, i * 2, 0);
				holder.view.addView(subview, layoutParams);
			}
		}

		// Shown as name[location]; a null part prints as "null".
		holder.textName.setText(comment.getNickname() + "[" + comment.getLocation() + "]");

		return view;

	}

	private class Holder {
		LinearLayout view;

		TextView textDing;
		TextView textContent;
		TextView textName;
		TextView news_list_item_time;
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Comment getItem(int position) {
		return (Comment) commentList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public List<DrabetroItem> refreshHeader(DrabetroItem drabetroItem) throws ApiException {
		return api.requestCommentsList(activity, topicid, 1, "");
	}

	@Override
	public List<DrabetroItem> refreshFooter(DrabetroItem drabetroItem) throws ApiException {

		// Uses stored publish info for the fixed id -6 and this topic. When it reports no more
		// comments, the method returns null without a request and leaves page unchanged.
		NewslistPublishInfo newsListPublishInfo = Tool.getNewsListPublishInfoByContentid(activity, -6, String.valueOf(topicid));
		if (newsListPublishInfo.isMoreNews()){
			// The page counter moves forward once the request returns, even when the returned page is empty.
			List<DrabetroItem> comments = api.requestCommentsList(activity, topicid, page, "");
			page++;
			return comments;
		}else {
			return null;
		}
		
	}

	@Override
	public List<DrabetroItem> refreshNew(DrabetroItem obj) throws ApiException {
		return api.requestCommentsList(activity, topicid, 1, "");
	}

	/**
	 * Unlike the outer getView, this adapter always shows the support label, even for zero. It
	 * reads the label's string from activity rather than context, so it needs the four-argument
	 * constructor.
	 */
	private class FollowCommentAdapter extends BaseAdapter {
		ArrayList<Comment> followComments;

		public FollowCommentAdapter(ArrayList<Comment> followComments) {
			this.followComments = followComments;
		}

		@Override
		public int getCount() {
			return followComments.size();
		}

		@Override
		public Comment getItem(int position) {
			return followComments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int index = position;
			final Comment comment = followComments.get(index);
			View view = convertView;
			FollowHolder holder;
			if (view == null) {
				holder = new FollowHolder();
				view = LayoutInflater.from(context).inflate(R.layout.activity_follow_comment_item, null);

				holder.textName = (TextView) view.findViewById(R.id.comment_list_item_name);
				holder.textContent = (TextView) view.findViewById(R.id.comment_item_content);
				holder.textDing = (TextView) view.findViewById(R.id.news_list_item_ding);
				holder.news_list_item_time = (TextView) view.findViewById(R.id.news_list_item_time);

				view.setTag(holder);
			} else {
				holder = (FollowHolder) view.getTag();
			}

			holder.textDing.setText(comment.getSupports() + " " + activity.getString(R.string.Surport));
			holder.news_list_item_time.setText(comment.getDate());
			holder.textContent.setText(comment.getContent());
			holder.textName.setText(comment.getNickname() + "[" + comment.getLocation() + "]");
			return view;

		}

		private class FollowHolder {

			TextView textDing;
			TextView textContent;
			TextView textName;
			TextView news_list_item_time;
		}
	}

}
