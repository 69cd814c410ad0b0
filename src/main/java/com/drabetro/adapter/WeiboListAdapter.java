/*
 * Binds a list of CmsWeibo posts to list rows and loads further batches of posts through the Api.
 * getView reuses each row's views through a Holder kept in the row's tag, then fills the author
 * header, the post text with colored links, #topics# and @mentions, up to three thumbnails, an
 * optional video thumbnail and, for reposts, a second block built from the source post. Taps on a
 * row, a video or a link start detail activities; a row tap also passes on the follower and
 * following counts given to the constructor. The three refresh methods each call requestWeiboData
 * and wrap the returned WeiboData as a single-item list, using the footer's last id and time as
 * the paging cursor.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroWeiboDetail;
import com.drabetro.android.DrabeTroWeiboLinkDetail;
import com.drabetro.api.Api;
import com.drabetro.exception.ApiException;
import com.drabetro.model.CmsWeibo;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.WeiboData;
import com.drabetro.model.WeiboImage;
import com.drabetro.model.WeiboUser;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiboListAdapter extends DrabeTroListAdapter {

	/**
	 * Held by reference, not copied, so changes the caller makes to this list show up in the next
	 * getCount and getView.
	 */
	private List<CmsWeibo> cmsWeibos;
	Activity activity;
	Api api;
	/**
	 * Never shown in a row; only forwarded as "Followers" and "Following" extras when a row is
	 * tapped.
	 */
	private int followers, following;

	public WeiboListAdapter(Activity mainActivity, List<CmsWeibo> cmsWeibos,
			int followers, int following) {
		this.cmsWeibos = cmsWeibos;
		this.activity = mainActivity;
		// Fetched once here; the refresh methods use this instance for every request.
		this.api = DrabeTro.getApi();
		this.followers = followers;
		this.following = following;
	}

	@Override
	public int getCount() {
		return cmsWeibos.size();
	}

	@Override
	public CmsWeibo getItem(int position) {
		return cmsWeibos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the post, if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final CmsWeibo cmsWeibo = cmsWeibos.get(position);
		WeiboUser user = cmsWeibo.getUser();

		Holder holder;

		// Only a new row inflates the layout and looks up its views; a recycled row gets the
		// Holder that was stored in its tag, so every field below must be reset on each bind or it
		// keeps the earlier post's state.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.app_weibo_list, null);

			// 微博头部及内容
			holder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.weibo_ctime = (TextView) convertView
					.findViewById(R.id.weibo_ctime);
			holder.weibo_content = (TextView) convertView
					.findViewById(R.id.weibo_content);
			holder.weibo_from = (TextView) convertView
					.findViewById(R.id.weibo_from);
			holder.weibo_report_count = (TextView) convertView
					.findViewById(R.id.weibo_report_count);
			holder.weibo_comment_count = (TextView) convertView
					.findViewById(R.id.weibo_comment_count);

			holder.user_header = (ImageView) convertView
					.findViewById(R.id.user_header);
			holder.user_header_flag = (ImageView) convertView
					.findViewById(R.id.user_header_flag);

			holder.weibo_images = (LinearLayout) convertView
					.findViewById(R.id.weibo_images);
			holder.vedio_show = (ImageView) convertView
					.findViewById(R.id.vedio_show);
			holder.vedio_show_layout = (RelativeLayout) convertView
					.findViewById(R.id.vedio_show_layout);
			holder.weibo_report_content_layout = (LinearLayout) convertView
					.findViewById(R.id.weibo_report_content_layout);
			// 转发部分
			holder.weibo_report_content = (TextView) convertView
					.findViewById(R.id.weibo_report_content);
			holder.weibo_report_vedio_show_layout = (RelativeLayout) convertView
					.findViewById(R.id.weibo_report_vedio_show_layout);
			holder.weibo_report_vedio_show = (ImageView) convertView
					.findViewById(R.id.weibo_report_vedio_show);

			holder.weibo_report_images = (LinearLayout) convertView
					.findViewById(R.id.weibo_report_images);
			holder.weibo_report__from = (TextView) convertView
					.findViewById(R.id.weibo_report__from);
			holder.weibo_report__comment_count = (TextView) convertView
					.findViewById(R.id.weibo_report__comment_count);
			holder.weibo_report__report_count = (TextView) convertView
					.findViewById(R.id.weibo_report__report_count);

			holder.weibo_images1 = (ImageView) convertView
					.findViewById(R.id.weibo_images1);
			holder.weibo_images2 = (ImageView) convertView
					.findViewById(R.id.weibo_images2);
			holder.weibo_images3 = (ImageView) convertView
					.findViewById(R.id.weibo_images3);

			holder.weibo_report_images1 = (ImageView) convertView
					.findViewById(R.id.weibo_report_images1);
			holder.weibo_report_images2 = (ImageView) convertView
					.findViewById(R.id.weibo_report_images2);
			holder.weibo_report_images3 = (ImageView) convertView
					.findViewById(R.id.weibo_report_images3);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		// A new listener is set on every bind so it captures this position's final cmsWeibo rather
		// than the post the recycled row last showed.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.putExtra("id", cmsWeibo.getId());
				intent.putExtra("Followers", followers);
				intent.putExtra("Following", following);
				intent.setClass(activity, DrabeTroWeiboDetail.class);
				activity.startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity, 0);

			}
		});

		Tool.showBitmap(Tool.getImageLoader(), user.getPhoto(),
				holder.user_header, Tool.getOptions(R.drawable.tx));

		if (user.getIsvip() == 1) {

			holder.user_header_flag
					.setBackgroundResource(R.drawable.weibo_v_yellow);

		} else {
			// Resource 0 clears the badge; without it a recycled row from a VIP author would keep
			// showing it.
			holder.user_header_flag.setBackgroundResource(0);
		}

		holder.user_name.setText(user.getNickname());

		// getCreated is parsed as an Integer before formatting; if parsing throws, the exception
		// is swallowed and the time view keeps whatever text it already had.
		try {
			holder.weibo_ctime.setText(TimeUtil.friendlyTime(Integer.valueOf(
					cmsWeibo.getCreated()).intValue()));
		} catch (Exception e) {
		}

		try {
			// 链接、#话题#、@用户 高亮
			Pattern p = Pattern
			.compile("((http://|https://){1}[\\w\\.\\-/:]+)|(#(.+?)#)|(@[\\u4e00-\\u9fa5\\w\\-]+)");

			Matcher m = p.matcher(cmsWeibo.getText());
			SpannableString sp = new SpannableString(cmsWeibo.getText());
			while (m.find()) {
				String s1 = sp.toString().substring(m.start(), m.end());
				// Matches containing "http" get a clickable MyURLSpan; topics and mentions get
				// only the same blue as a ForegroundColorSpan.
				if (s1.contains("http")) {
					MyURLSpan ms = new MyURLSpan(s1, activity);
					sp.setSpan(ms, m.start(), m.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					sp.setSpan(new ForegroundColorSpan(Color.argb(255, 54, 108,
							142)), m.start(), m.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

			holder.weibo_content.setText(sp);
			// Linkify rescans the view's text for web URLs and adds its own link spans on top of
			// the spans set above.
			Linkify.addLinks(holder.weibo_content, Linkify.WEB_URLS);

		} catch (Exception e) {
			// Any failure while building the spans, such as a null text, falls back to the
			// unstyled text.
			holder.weibo_content.setText(cmsWeibo.getText());
		}

		// The text stays visible when the post has its own text or has no source; a repost with
		// empty text instead shows the Weibo_repost string.
		if (!Tool.isStringDataNull(cmsWeibo.getText())
				|| Tool.isObjectDataNull(cmsWeibo.getSource())) {
			holder.weibo_content.setVisibility(View.VISIBLE);

		} else {
			holder.weibo_content
					.setText(activity.getString(R.string.Weibo_repost));
		}

		holder.weibo_from.setText(activity.getString(R.string.WeiboFrom)
				+ cmsWeibo.getFrom());
		// Appending "" turns the int into a String, so the CharSequence overload of setText is
		// used and not the one that treats an int as a resource id.
		holder.weibo_report_count.setText(cmsWeibo.getReposts() + "");
		holder.weibo_comment_count.setText(cmsWeibo.getComments() + "");

		if (!Tool.isStringDataNull(cmsWeibo.getVideoThumb())) {

			holder.vedio_show_layout.setVisibility(View.VISIBLE);
			// The video tap opens the link detail screen with the video URL under "vedioUrl" and
			// the post text as its title.
			holder.vedio_show.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(activity, DrabeTroWeiboLinkDetail.class);
					intent.putExtra("vedioUrl", cmsWeibo.getVideoUrl());
					intent.putExtra("title", cmsWeibo.getText());
					activity.startActivity(intent);
					ActivityTool.setAcitiityAnimation(activity, 0);

				}
			});

			Tool.showBitmap(Tool.getImageLoader(), cmsWeibo.getVideoThumb(),
					holder.vedio_show,
					Tool.getOptions(R.drawable.weibo_default_pic));
		} else {

			// Hidden explicitly because a recycled row may still show the previous post's video.
			holder.vedio_show_layout.setVisibility(View.GONE);

		}

		try {
			// One image fills slot 1, two fill slots 1 and 2, and three or more fall to default,
			// which fills all three slots from indices 0 to 2; with five images, the last two are
			// not shown.
			if (cmsWeibo.getWeiboImages().size() > 0) {

				holder.weibo_images.setVisibility(View.VISIBLE);

				switch (cmsWeibo.getWeiboImages().size()) {
				case 1:

					holder.weibo_images1.setVisibility(View.VISIBLE);
					Tool.showBitmap(Tool.getImageLoader(), cmsWeibo
							.getWeiboImages().get(0).getMhumb(),
							holder.weibo_images1,
							Tool.getOptions(R.drawable.weibo_default_pic));
					// Unused slots are hidden so a recycled row doesn't keep earlier thumbnails.
					holder.weibo_images2.setVisibility(View.GONE);
					holder.weibo_images3.setVisibility(View.GONE);
					break;

				case 2:

					holder.weibo_images1.setVisibility(View.VISIBLE);
					Tool.showBitmap(Tool.getImageLoader(), cmsWeibo
							.getWeiboImages().get(0).getMhumb(),
							holder.weibo_images1,
							Tool.getOptions(R.drawable.weibo_default_pic));
					holder.weibo_images2.setVisibility(View.VISIBLE);
					Tool.showBitmap(Tool.getImageLoader(), cmsWeibo
							.getWeiboImages().get(1).getMhumb(),
							holder.weibo_images2,
							Tool.getOptions(R.drawable.weibo_default_pic));
					holder.weibo_images3.setVisibility(View.GONE);
					break;

				default:
					holder.weibo_images1.setVisibility(View.VISIBLE);
					Tool.showBitmap(Tool.getImageLoader(), cmsWeibo
							.getWeiboImages().get(0).getMhumb(),
							holder.weibo_images1,
							Tool.getOptions(R.drawable.weibo_default_pic));
					holder.weibo_images2.setVisibility(View.VISIBLE);
					Tool.showBitmap(Tool.getImageLoader(), cmsWeibo
							.getWeiboImages().get(1).getMhumb(),
							holder.weibo_images2,
							Tool.getOptions(R.drawable.weibo_default_pic));
					holder.weibo_images3.setVisibility(View.VISIBLE);
					Tool.showBitmap(Tool.getImageLoader(), cmsWeibo
							.getWeiboImages().get(2).getMhumb(),
							holder.weibo_images3,
							Tool.getOptions(R.drawable.weibo_default_pic));
					break;
				}

			} else {
				holder.weibo_images.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			// Any exception here, such as a null image list, hides the whole image strip.
			holder.weibo_images.setVisibility(View.GONE);

		}

		// The second check runs only when the first is false; the block is hidden when there is no
		// source or the source text is empty.
		if (Tool.isObjectDataNull(cmsWeibo.getSource())
				|| Tool.isStringDataNull(cmsWeibo.getSource().getText())) {
			holder.weibo_report_content_layout.setVisibility(View.GONE);
		} else {

			holder.weibo_report_content_layout.setVisibility(View.VISIBLE);

			// Prefixing "@nickname:" lets the mention branch of the pattern color the source
			// author; for "@abc:hi #t#" the colon is outside the mention's character class, so
			// "@abc" and "#t#" are colored and ":hi " is not.
			String ss = "@" + cmsWeibo.getSource().getUser().getNickname()
					+ ":" + cmsWeibo.getSource().getText();

			try {
				Pattern p = Pattern
				.compile("((http://|https://){1}[\\w\\.\\-/:]+)|(#(.+?)#)|(@[\\u4e00-\\u9fa5\\w\\-]+)");

				Matcher m = p.matcher(ss);
				SpannableString sp = new SpannableString(ss);
				while (m.find()) {
					String s1 = sp.toString().substring(m.start(), m.end());
					if (s1.contains("http")) {
						MyURLSpan ms = new MyURLSpan(s1, activity);
						sp.setSpan(ms, m.start(), m.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						sp.setSpan(new ForegroundColorSpan(Color.argb(255, 54,
								108, 142)), m.start(), m.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}

				holder.weibo_report_content.setText(sp);
				Linkify.addLinks(holder.weibo_report_content, Linkify.WEB_URLS);

			} catch (Exception e) {
				holder.weibo_report_content.setText(ss);
			}

			if (!Tool.isStringDataNull(cmsWeibo.getSource().getVideoThumb())) {

				holder.weibo_report_vedio_show_layout
						.setVisibility(View.VISIBLE);
				// Opens the source post's video, with the source text as the title, rather than
				// the repost's own fields.
				holder.weibo_report_vedio_show
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(activity,
										DrabeTroWeiboLinkDetail.class);
								intent.putExtra("vedioUrl", cmsWeibo
										.getSource().getVideoUrl());
								intent.putExtra("title", cmsWeibo.getSource()
										.getText());
								activity.startActivity(intent);
								ActivityTool.setAcitiityAnimation(activity, 0);

							}
						});

				// The placeholder here is the tx drawable, not weibo_default_pic as for the main
				// video.
				Tool.showBitmap(Tool.getImageLoader(), cmsWeibo.getSource()
						.getVideoThumb(), holder.weibo_report_vedio_show, Tool
						.getOptions(R.drawable.tx));
			} else {

				holder.weibo_report_vedio_show_layout.setVisibility(View.GONE);

			}

			try {
				// Same one, two or three-plus slot logic as the main images, applied to the source
				// post's image views.
				if (cmsWeibo.getSource().getWeiboImages().size() > 0) {

					holder.weibo_report_images.setVisibility(View.VISIBLE);

					switch (cmsWeibo.getSource().getWeiboImages().size()) {
					case 1:

						holder.weibo_report_images1.setVisibility(View.VISIBLE);
						Tool.showBitmap(Tool.getImageLoader(), cmsWeibo
								.getSource().getWeiboImages().get(0).getMhumb(),
								holder.weibo_report_images1,
								Tool.getOptions(R.drawable.weibo_default_pic));
						holder.weibo_report_images2.setVisibility(View.GONE);
						holder.weibo_report_images3.setVisibility(View.GONE);
						break;

					case 2:

						holder.weibo_report_images1.setVisibility(View.VISIBLE);
						Tool.showBitmap(Tool.getImageLoader(), cmsWeibo
								.getSource().getWeiboImages().get(0).getMhumb(),
								holder.weibo_report_images1,
								Tool.getOptions(R.drawable.weibo_default_pic));
						holder.weibo_report_images2.setVisibility(View.VISIBLE);
						Tool.showBitmap(Tool.getImageLoader(), cmsWeibo
								.getSource().getWeiboImages().get(1).getMhumb(),
								holder.weibo_report_images2,
								Tool.getOptions(R.drawable.weibo_default_pic));
						holder.weibo_report_images3.setVisibility(View.GONE);
						break;

					default:
						holder.weibo_report_images1.setVisibility(View.VISIBLE);
						Tool.showBitmap(Tool.getImageLoader(), cmsWeibo
								.getSource().getWeiboImages().get(0).getMhumb(),
								holder.weibo_report_images1,
								Tool.getOptions(R.drawable.weibo_default_pic));
						holder.weibo_report_images2.setVisibility(View.VISIBLE);
						Tool.showBitmap(Tool.getImageLoader(), cmsWeibo
								.getSource().getWeiboImages().get(1).getMhumb(),
								holder.weibo_report_images2,
								Tool.getOptions(R.drawable.weibo_default_pic));
						holder.weibo_report_images3.setVisibility(View.VISIBLE);
						Tool.showBitmap(Tool.getImageLoader(), cmsWeibo
								.getSource().getWeiboImages().get(2).getMhumb(),
								holder.weibo_report_images3,
								Tool.getOptions(R.drawable.weibo_default_pic));
						break;
					}

				} else {
					holder.weibo_report_images.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				holder.weibo_report_images.setVisibility(View.GONE);

			}

			holder.weibo_report__from.setText(activity
					.getString(R.string.WeiboFrom) + cmsWeibo.getSource().getFrom());
			// Counts are again turned into Strings by appending "", so neither is read as a
			// resource id.
			holder.weibo_report__comment_count.setText(cmsWeibo.getSource()
					.getComments() + "");
			holder.weibo_report__report_count.setText(cmsWeibo.getSource()
					.getReposts() + "");

		}

		return convertView;
	}

	@Override
	public List<DrabetroItem> refreshHeader(DrabetroItem header)
			throws ApiException {

		// The header argument is ignored; the request sends an empty last id and time, the same
		// call refreshNew makes.
		List<DrabetroItem> cmsWeibos = new ArrayList<DrabetroItem>();
		WeiboData newWeibos = api.requestWeiboData("", "");
		cmsWeibos.add(newWeibos);
		return cmsWeibos;

	}

	@Override
	public List<DrabetroItem> refreshFooter(DrabetroItem footer)
			throws ApiException {

		// The footer must be a WeiboData or this cast throws ClassCastException; its last id and
		// last time are the cursor for the next request.
		WeiboData moreWeibo = (WeiboData) footer;

		List<DrabetroItem> cmsWeibos = new ArrayList<DrabetroItem>();
		WeiboData newWeibos = api.requestWeiboData(moreWeibo.getLastid(),
				moreWeibo.getLasttime());
		// The whole WeiboData response is the only element, not the posts inside it.
		cmsWeibos.add(newWeibos);
		return cmsWeibos;
	}

	@Override
	public List<DrabetroItem> refreshNew(DrabetroItem header) throws ApiException {
		List<DrabetroItem> cmsWeibos = new ArrayList<DrabetroItem>();
		WeiboData newWeibos = api.requestWeiboData("", "");
		cmsWeibos.add(newWeibos);
		return cmsWeibos;
	}

	String keywords, lastRequestTime;
	int catid;
	boolean isRefresh = true;

	/**
	 * Caches each inflated row's view lookups so findViewById runs once per row and not on every
	 * bind.
	 */
	private class Holder {

		// 微博信息
		public ImageView weibo_images1, weibo_images2, weibo_images3,
				weibo_report_images1, weibo_report_images2,
				weibo_report_images3;
		private TextView weibo_comment_count, weibo_report_count;
		TextView weibo_from, user_name, weibo_content, weibo_ctime;
		ImageView user_header, user_header_flag;
		LinearLayout weibo_images;

		// 转发信息
		TextView weibo_report__report_count, weibo_report__comment_count,
				weibo_report__from;
		LinearLayout weibo_report_images, weibo_report_content_layout;
		TextView weibo_report_content;

		ImageView weibo_report_vedio_show, vedio_show;
		RelativeLayout weibo_report_vedio_show_layout, vedio_show_layout;
	}

	/**
	 * Clickable span for URLs found in post text; it is static and keeps its own Activity
	 * reference to start the link detail screen.
	 */
	public static class MyURLSpan extends ClickableSpan {

		private String mUrl;
		private Activity activity;

		MyURLSpan(String url, Activity activity) {
			mUrl = url;
			this.activity = activity;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Uses the same blue as the topic and mention color in getView, so all highlighted
			// parts look alike, and turns off the default underline.
			ds.setColor(Color.argb(255, 54, 108, 142));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {

			Intent intent = new Intent();
			intent.setClass(activity, DrabeTroWeiboLinkDetail.class);
			// The URL goes under the same "vedioUrl" key that video taps use, with the
			// WeiboInnerLink string as a fixed title instead of the post text.
			intent.putExtra("vedioUrl", mUrl);
			intent.putExtra("title",
					activity.getString(R.string.WeiboInnerLink));
			activity.startActivity(intent);
			ActivityTool.setAcitiityAnimation(activity, 0);

		}
	}

}
