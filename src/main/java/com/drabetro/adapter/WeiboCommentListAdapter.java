/*
 * Shows the comments of one weibo: each row binds the author's avatar, nickname, VIP badge,
 * relative creation time and the comment text with links, #topics# and @mentions coloured. Pages
 * are fetched from Api.requestCmsWeiboCommentData with the stored weibo id. The first page is
 * requested with empty last-id and last-time values, and the next page reuses those values from
 * the previously loaded CmsWeiboCommentData. Each fetch returns a one-element list holding the
 * response.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.api.Api;
import com.drabetro.exception.ApiException;
import com.drabetro.model.CmsWeiboComment;
import com.drabetro.model.CmsWeiboCommentData;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.WeiboUser;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Comment list for one weibo, paged through DrabeTroListAdapter's header, footer and new refresh
 * hooks.
 */
public class WeiboCommentListAdapter extends DrabeTroListAdapter {
	private List<CmsWeiboComment> cmsWeiboComments;
	Activity activity;
	String lastRequestTime;
	int catid;
	String keywords;
	Api api;
	private String weiboId;
	boolean isRefresh = true;

	public WeiboCommentListAdapter(String weiboId, Activity baseActivity,
			List<CmsWeiboComment> cmsWeiboComments) {
		super();
		this.cmsWeiboComments = cmsWeiboComments;
		this.activity = baseActivity;
		// The Api instance is taken from DrabeTro once and reused by all three refresh calls.
		api = DrabeTro.getApi();
		this.weiboId = weiboId;
	}

	private class Holder {
		ImageView user_header_flag, user_header;
		TextView user_name, weibo_ctime, weibo_content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		final int itemPosition = position;
		View committentView = convertView;
		final CmsWeiboComment cmsWeiboComment = cmsWeiboComments
				.get(itemPosition);
		final WeiboUser weiboUser = cmsWeiboComment.getUser();
		if (committentView == null) {
			holder = new Holder();
			committentView = LayoutInflater.from(activity).inflate(
					R.layout.app_weibo_comment_list, null);
			holder.user_header = (ImageView) committentView
					.findViewById(R.id.user_header);
			holder.user_header_flag = (ImageView) committentView
					.findViewById(R.id.user_header_flag);
			holder.user_name = (TextView) committentView
					.findViewById(R.id.user_name);
			holder.weibo_ctime = (TextView) committentView
					.findViewById(R.id.weibo_ctime);
			holder.weibo_content = (TextView) committentView
					.findViewById(R.id.weibo_content);
			committentView.setTag(holder);
		} else {
			holder = (Holder) committentView.getTag();
		}
		holder.user_header.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Tool.showBitmap(Tool.getImageLoader(), weiboUser.getPhoto(),
				holder.user_header,Tool.getOptions(R.drawable.weibo_default_pic));
		holder.user_name.setText(weiboUser.getNickname());
		// Only an isvip value of 1 shows the badge; resource 0 clears any badge left on a reused
		// row.
		if (weiboUser.getIsvip() == 1) {
			holder.user_header_flag
					.setBackgroundResource(R.drawable.weibo_v_yellow);
		} else {
			holder.user_header_flag.setBackgroundResource(0);
		}
		// The created value is parsed as an integer for TimeUtil.friendlyTime; a parse failure is
		// ignored, leaving the time text from a reused row unchanged.
		try {
			holder.weibo_ctime
					.setText(TimeUtil.friendlyTime(Integer
							.valueOf(cmsWeiboComment.getCreated())));
		} catch (Exception e) {
		}
		try {
			// Three alternatives: http or https URLs made of word characters, dots, hyphens,
			// slashes and colons; #...# topics matched lazily up to the nearest closing #; and @
			// followed by CJK ideographs, word characters or hyphens. In "see #tax# @abc-1", spans
			// cover "#tax#" and "@abc-1".
			String patternString = "((http://|https://){1}[\\w\\.\\-/:]+)|(#(.+?)#)|(@[\\u4e00-\\u9fa5\\w\\-]+)";
			Pattern pattern = Pattern.compile(patternString);
			Matcher matcher = pattern.matcher(cmsWeiboComment.getText());
			SpannableString spanableInfo = new SpannableString(
					cmsWeiboComment.getText());
			while (matcher.find()) {
				// 设置文字颜色
				spanableInfo.setSpan(new ForegroundColorSpan(Color.argb(255,
						54, 92, 124)), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.weibo_content.setText(spanableInfo);
		} catch (Exception e) {
			// Any failure while building spans falls back to the plain text.
			holder.weibo_content.setText(cmsWeiboComment.getText());
		}
		return committentView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Row 0 is never clickable; other rows follow the base adapter.
		if (position == 0)
			return false;
		else
			return super.isEnabled(position);
	}

	@Override
	public int getCount() {
		return cmsWeiboComments.size();
	}

	@Override
	public CmsWeiboComment getItem(int position) {
		return cmsWeiboComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public List<DrabetroItem> refreshHeader(DrabetroItem obj) throws ApiException {
		List<DrabetroItem> refreshNewData = new ArrayList<DrabetroItem>();
		CmsWeiboCommentData moelf = api.requestCmsWeiboCommentData(weiboId, "",
				"");
		refreshNewData.add(moelf);
		return refreshNewData;
	}

	@Override
	public List<DrabetroItem> refreshFooter(DrabetroItem obj) throws ApiException {
		// obj must be the last loaded CmsWeiboCommentData, or the cast throws. Its lastid and
		// lasttime are passed to the request in place of the empty strings used for the first
		// page.
		CmsWeiboCommentData commentData = (CmsWeiboCommentData) obj;
		List<DrabetroItem> refreshNewData = new ArrayList<DrabetroItem>();
		CmsWeiboCommentData moelf = api.requestCmsWeiboCommentData(weiboId,
				commentData.getLastid(), commentData.getLasttime());
		refreshNewData.add(moelf);
		return refreshNewData;
	}

	@Override
	public List<DrabetroItem> refreshNew(DrabetroItem obj) throws ApiException {
		List<DrabetroItem> refreshNewData = new ArrayList<DrabetroItem>();
		// Same request as refreshHeader: empty paging values fetch from the start.
		CmsWeiboCommentData moelf = api.requestCmsWeiboCommentData(weiboId, "",
				"");
		refreshNewData.add(moelf);
		return refreshNewData;
	}

}
