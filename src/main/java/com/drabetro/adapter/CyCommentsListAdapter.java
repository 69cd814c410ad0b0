/*
 * Binds a list of CyComment objects to ListView rows. getView inflates or reuses a row and fills
 * in the nickname, content, support count and a friendly creation time. It then rebuilds a nested
 * block of reply views from the comment's own comments list. Rows are recycled through a Holder
 * stored as the view tag, so every bound field is set again on each call. Reply views are
 * DrabeTroCommentItem instances built with activity, which only the four-argument constructor
 * sets.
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
import com.drabetro.android.cy.DrabeTroCommentItem;
import com.drabetro.api.Api;
import com.drabetro.model.cy.CyComment;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for comments; each row shows one comment and, below it, its nested replies built as
 * DrabeTroCommentItem views.
 */
public class CyCommentsListAdapter extends BaseAdapter {
	private List<CyComment> commentList;
	private Context context;
	Activity activity;
	Api api;
	long topicid;
	CyCommentsListAdapter commentsListAdapter;
	/**
	 * Page number held for callers; it starts at 2 and changes only through setPage.
	 */
	private int page = 2;

	public CyCommentsListAdapter(Activity activity, Context context,
			List<CyComment> commentlist, long topicid) {
		this.context = context;
		this.commentList = commentlist;
		this.activity = activity;
		this.api = DrabeTro.getApi();
		this.topicid = topicid;
		commentsListAdapter = CyCommentsListAdapter.this;
	}

	/**
	 * This constructor leaves activity null, so getView would fail when it builds reply views.
	 */
	public CyCommentsListAdapter(Context context,
			List<CyComment> commentlist) {
		this.context = context;
		this.commentList = commentlist;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The item is read before the recycle check so both the inflate path and the reuse path
		// bind the same comment.
		CyComment mCyComment = commentList.get(position);
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_comment_item, null);
			holder.textName = (TextView) convertView
					.findViewById(R.id.comment_list_item_name);
			holder.textContent = (TextView) convertView
					.findViewById(R.id.comment_item_content);
			holder.textDing = (TextView) convertView
					.findViewById(R.id.news_list_item_ding);
			holder.news_list_item_time = (TextView) convertView
					.findViewById(R.id.news_list_item_time);
			holder.view = (LinearLayout) convertView.findViewById(R.id.sub_item);
			// Storing the holder as the tag lets a recycled convertView skip the findViewById
			// lookups.
			convertView.setTag(holder);

		} else {
			holder = (CyCommentsListAdapter.Holder) convertView.getTag();
		}

		// A count of 0 hides the label; any other value shows, for example, "5 " followed by the
		// Surport string. Visibility is set both ways because a recycled row keeps its previous
		// state.
		if (mCyComment.support_count == 0) {
			holder.textDing.setVisibility(View.GONE);
		} else {
			holder.textDing.setVisibility(View.VISIBLE);
			holder.textDing.setText(mCyComment.support_count + " "
					+ context.getString(R.string.Surport));
		}
		// create_time is multiplied by 1000 before friendlyTimelong, so it is treated as seconds
		// and passed on as milliseconds, e.g. 1000 becomes 1000000. Any exception blanks the time
		// text instead of breaking the row.
		try{		// 发布时间
			holder.news_list_item_time.setText(TimeUtil
					.friendlyTimelong(mCyComment.create_time * 1000));
		} catch (Exception e){
			holder.news_list_item_time.setText("");
			e.printStackTrace();
		}

		// 内容
		holder.textContent.setText(mCyComment.content);
		// 作者
		holder.textName.setText(mCyComment.passport.nickname);

		// Replies are shown only when the list is non-null by Tool.isObjectDataNull and non-empty.
		// Otherwise the container is hidden, which also hides replies left on a recycled row.
		if (!Tool.isObjectDataNull(mCyComment.comments) && mCyComment.comments.size() != 0) {
			// Clearing first stops replies from a previously bound comment from piling up on a
			// reused row.
			holder.view.removeAllViews();
			holder.view.setVisibility(View.VISIBLE);
			int len = mCyComment.comments.size();
			for (int i = 0; i < len; i++) {
				// Walks the list backwards. With three replies, i=0 takes index 2 and i=2 takes
				// index 0, so the list's last reply is added at the top.
				CyComment mSubCommnet = mCyComment.comments.get(len - 1 - i);
				LinearLayout.LayoutParams layouParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				View subView;
				// Only the view added last, which holds the list's first element, gets true as its
				// final argument.
				if (i == len - 1) {
					subView = new DrabeTroCommentItem(activity, null, mSubCommnet, i, true);
				} else {
					subView = new DrabeTroCommentItem(activity, null, mSubCommnet, i, false);
				}
				// Horizontal padding grows by 2 pixels per step, giving 0, 2 and 4 for three
				// replies.
				subView.setPadding(i * 2, 0, i * 2, 0);
				holder.view.addView(subView, layouParams);
			}
		}else{
			holder.view.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public CyComment getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class Holder {
		TextView textContent, textName, textDing, news_list_item_time;
		LinearLayout view;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Row binder for a flat list of follow-up comments using activity_follow_comment_item. Unlike
	 * the outer getView, it always shows the support count, including 0, and reads the Surport
	 * string from activity rather than context.
	 */
	private class FollowCommentAdapter extends BaseAdapter {
		ArrayList<CyComment> followComments;

		public FollowCommentAdapter(
				ArrayList<CyComment> data) {
			this.followComments = data;
		}

		@Override
		public int getCount() {
			return followComments.size();
		}

		@Override
		public CyComment getItem(int position) {
			return followComments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class FollowHolder {
			TextView textContent;
			TextView textName;
			TextView textDing;
			TextView news_list_item_time;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FollowHolder holder;
			CyComment mCyComment = followComments.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_follow_comment_item, null);
				holder = new FollowHolder();
				holder.textName = (TextView) convertView
						.findViewById(R.id.comment_list_item_name);
				holder.textContent = (TextView) convertView
						.findViewById(R.id.comment_item_content);
				holder.textDing = (TextView) convertView
						.findViewById(R.id.news_list_item_ding);
				holder.news_list_item_time = (TextView) convertView
						.findViewById(R.id.news_list_item_time);
				convertView.setTag(holder);
			} else {
				holder = (FollowHolder) convertView.getTag();
			}
			holder.textDing.setText(mCyComment.support_count + " "
					+ activity.getString(R.string.Surport));

			// 发布时间
			try {
				holder.news_list_item_time.setText(TimeUtil
						.friendlyTimelong(mCyComment.create_time * 1000));
			} catch (Exception e) {
				holder.news_list_item_time.setText("");
				e.printStackTrace();
			}
			// 内容
			holder.textContent.setText(mCyComment.content);
			// 名称
			holder.textName.setText(mCyComment.passport.nickname);
			return convertView;
		}

	}
}
