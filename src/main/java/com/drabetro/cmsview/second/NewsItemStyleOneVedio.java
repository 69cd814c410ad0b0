/*
 * Binds a VideoNews item into the single-title news layout: a one-line title, a two-line
 * description and a thumbnail on either the left or the right. The constructors inflate the layout
 * and cache its children. Each setVedioData call first resets every child through init(), then
 * fills in the texts. The isLeft flag then hands off to leftImage or rightImage, which hide the
 * views the flags exclude. With isShowTime, the thumbnail's side shows the formatted play time;
 * otherwise a tag drawable chosen from the model id may be placed in an image view or in the
 * description.
 */
package com.drabetro.cmsview.second;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.model.VideoNews;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

public class NewsItemStyleOneVedio extends CmsLinearLayout {

	private RelativeLayout leftLayout;// 左侧图片布局
	private ImageView leftIv;// 左侧图片
	private TextView leftTimeTv;// 左侧时间

	private TextView middleTitleTv;// 中间标题
	private NewsTextView middleContentTv;// 中间内容

	private RelativeLayout rightLayout;// 右侧图片布局
	private ImageView rightIv;// 右侧图片
	/**
	 * Stays visible only in leftImage's isTag branch, where it receives the tag drawable; every
	 * other branch that touches it hides it.
	 */
	private ImageView rightTagIv;
	/**
	 * Receives the tag drawable only in rightImage when isTag is false.
	 */
	private ImageView rightIconIv;
	private TextView rightTimeTv;// 右侧时间

	public NewsItemStyleOneVedio(Context context) {
		super(context);
		initView();
	}

	public NewsItemStyleOneVedio(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NewsItemStyleOneVedio(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Must run before any bind, because init() and the image methods dereference these cached
	 * fields. The layout is attached to this view, so findViewById searches the inflated children.
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.second_view_news_item_singletitle, this, true);

		leftLayout = (RelativeLayout) findViewById(R.id.item_news_left_layout);
		leftIv = (ImageView) findViewById(R.id.item_news_left_image);
		leftTimeTv = (TextView) findViewById(R.id.item_news_left_time);

		middleTitleTv = (TextView) findViewById(R.id.item_news_middle_title);
		middleContentTv = (NewsTextView) findViewById(R.id.item_news_middle_content);

		rightLayout = (RelativeLayout) findViewById(R.id.item_news_right_layout);
		rightIv = (ImageView) findViewById(R.id.item_news_right_image);
		rightTagIv = (ImageView) findViewById(R.id.item_news_right_tag);
		rightIconIv = (ImageView) findViewById(R.id.item_news_right_icon);
		rightTimeTv = (TextView) findViewById(R.id.item_news_right_time);
		setTextView(middleTitleTv);

	}

	/**
	 * Restores the defaults before each bind: every child is visible except the description, which
	 * is hidden. The branches below only ever hide views, so without this reset a view hidden by
	 * an earlier bind of the same instance would stay hidden.
	 */
	private void init() {
		leftLayout.setVisibility(View.VISIBLE);
		leftIv.setVisibility(View.VISIBLE);
		leftTimeTv.setVisibility(View.VISIBLE);
		middleTitleTv.setVisibility(View.VISIBLE);
		middleContentTv.setVisibility(View.GONE);
		rightLayout.setVisibility(View.VISIBLE);
		rightIv.setVisibility(View.VISIBLE);
		rightTagIv.setVisibility(View.VISIBLE);
		rightIconIv.setVisibility(View.VISIBLE);
		rightTimeTv.setVisibility(View.VISIBLE);
	}

	@Override
	public void setVedioData(VideoNews data, boolean isShowContent, boolean isTag, boolean isLeft, boolean isShowTime, boolean isShowTagImg) {
		// The reset comes first, so null data leaves the view in the reset state while the title
		// keeps its old text.
		init();
		if (data != null) {
			middleTitleTv.setText(data.getTitle() == null ? "无标题" : data.getTitle());
			// A size of 0 keeps the current text size, which may be one set by an earlier bind,
			// because init() does not reset sizes.
			if (data.getTitle_size() != 0) {
				middleTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, data.getTitle_size());
			}
			middleTitleTv.setLines(1);
			// The description is shown again here after init() hid it, so it is visible for every
			// non-null item.
			middleContentTv.setVisibility(View.VISIBLE);
			middleContentTv.setLines(2);
			if (data.getDescription_size() != 0) {
				middleContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, data.getDescription_size());
			}
			if (isLeft) {// 图片在左侧
				leftImage(data, isTag, isShowTime, isShowTagImg);
			} else {// 图片在右侧
				rightImage(data, isTag, isShowTime, isShowTagImg);
			}
		}

	}

	/**
	 * Loads the thumbnail into the left image with options built from the load-failure drawable,
	 * then chooses between play-time mode and tag mode.
	 */
	private void leftImage(VideoNews data, boolean isTag, boolean isShowTime, boolean isShowTagImg) {
		Tool.showBitmap(Tool.getImageLoader(), data.getThumb(), leftIv, Tool.getOptions(R.drawable.loadfail_default_bg));
		if (isShowTime) {
			rightLayout.setVisibility(View.GONE);
			rightTagIv.setVisibility(View.GONE);
			// Example: a playtime of 0 hides the whole left layout, including the thumbnail just
			// requested; a playtime of 90 shows the layout with Tool.formatTime's text for 90.
			if (data.getPlaytime() > 0) {
				leftLayout.setVisibility(View.VISIBLE);
				leftTimeTv.setText(Tool.formatTime(data.getPlaytime()));
			} else {
				leftLayout.setVisibility(View.GONE);
			}
			middleContentTv.setContent(data.getDescription());
		} else {
			leftTimeTv.setVisibility(View.GONE);
			rightLayout.setVisibility(View.GONE);

			// A returned id of 0 counts as no drawable. In that case, or when isShowTagImg is
			// false, both right-side markers are hidden and the description is set without a
			// drawable.
			int drawable = Tool.getNewsDrawableId(isTag, data.getModelid());
			if (drawable != 0 && isShowTagImg) {
				rightIconIv.setVisibility(View.GONE);
				if (isTag) {
					rightTagIv.setImageResource(drawable);
					// The three-argument setContent hands the drawable to the description view
					// with false; rightImage passes true on the same path.
					middleContentTv.setContent(data.getDescription(), false, drawable);
				} else {
					rightTagIv.setVisibility(View.GONE);
					middleContentTv.setContent(data.getDescription());
				}
			} else {
				rightIconIv.setVisibility(View.GONE);
				rightTagIv.setVisibility(View.GONE);
				middleContentTv.setContent(data.getDescription());
			}
		}

	}

	/**
	 * Mirror of leftImage for the right thumbnail. On the tag path, isTag sends the drawable into
	 * the description; otherwise it goes into rightIconIv.
	 */
	private void rightImage(VideoNews data, boolean isTag, boolean isShowTime, boolean isShowTagImg) {
		Tool.showBitmap(Tool.getImageLoader(), data.getThumb(), rightIv, Tool.getOptions(R.drawable.loadfail_default_bg));
		if (isShowTime) {
			leftLayout.setVisibility(View.GONE);
			rightTagIv.setVisibility(View.GONE);
			rightIconIv.setVisibility(View.GONE);
			// Same rule as the left side: a non-positive playtime hides the right layout, so the
			// thumbnail loaded above is not shown.
			if (data.getPlaytime() > 0) {
				rightLayout.setVisibility(View.VISIBLE);
				rightTimeTv.setText(Tool.formatTime(data.getPlaytime()));
			} else {
				rightLayout.setVisibility(View.GONE);
			}
			middleContentTv.setContent(data.getDescription());
		} else {
			rightTimeTv.setVisibility(View.GONE);
			leftLayout.setVisibility(View.GONE);
			int drawable = Tool.getNewsDrawableId(isTag, data.getModelid());
			if (drawable != 0 && isShowTagImg) {
				rightTagIv.setVisibility(View.GONE);
				if (isTag) {
					rightIconIv.setVisibility(View.GONE);
					middleContentTv.setContent(data.getDescription(), true, drawable);
				} else {
					rightIconIv.setImageResource(drawable);
					middleContentTv.setContent(data.getDescription());
				}
			} else {
				rightIconIv.setVisibility(View.GONE);
				rightTagIv.setVisibility(View.GONE);
				middleContentTv.setContent(data.getDescription());
			}
		}
	}

}
