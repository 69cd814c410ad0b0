/*
 * Lays out a news item using the single-title layout: one title line, a two-line description, and
 * a thumbnail on the left or right. The constructors inflate that layout into this view and cache
 * its children. setData resets all visibilities through init, sets the title and description text
 * and sizes, and branches to leftImage or rightImage. Those choose which thumbnail, time, icon and
 * tag views remain, based on the thumb and the isTime, isShowTag and isShowBg flags. The cached
 * views are the only fields, and init must run before each bind to undo the previous one.
 */
package com.drabetro.cmsview.second;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.tool.NewsItemUtils;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

public class NewsItemStyleOne extends CmsLinearLayout {
	private ImageView leftIv;
	private ImageView rightIv;

	private TextView middleTitleTv;
	/**
	 * Receives the description through setContent, optionally with a drawable id.
	 */
	private NewsTextView middleContentTv;
	private TextView rightTimeTv;
	private TextView leftTimeTv;

	private ImageView rightIconIv;
	private ImageView rightTagIv;

	private RelativeLayout rightLayout;
	private RelativeLayout leftLayout;

	public NewsItemStyleOne(Context context) {
		super(context);
		initView();
	}

	public NewsItemStyleOne(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NewsItemStyleOne(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Called once from each constructor. Unlike the other styles it inflates the single-title
	 * layout, but it looks up the same ids and passes the title and ll_tips views to inherited
	 * setters.
	 */
	private void initView() {

		LayoutInflater.from(getContext()).inflate(
				R.layout.second_view_news_item_singletitle, this, true);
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
		setLl_tips((LinearLayout) findViewById(R.id.ll_tips));

	}

	/**
	 * Resets every view to visible and the description to hidden, so that views hidden by the last
	 * bind come back.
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
	public void setData(DrabeTroItemBase item, boolean isShowContent,
			boolean isShowTag, boolean isShowImage, boolean isTime,
			boolean isShowBg) {
		// Runs before the null check; a null item keeps these defaults and the previous text.
		init();
		if (item != null) {

			middleTitleTv.setText(item.getTitle() == null ? "无标题" : item
					.getTitle());
			// A size of 0 keeps the layout's size; nonzero sizes are applied in dp for both title
			// and description.
			if(item.getTitle_size()!=0){
				middleTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.getTitle_size());
			}
			middleTitleTv.setLines(1);
			middleContentTv.setVisibility(View.VISIBLE);
			// One title line with two description lines sets this style apart.
			middleContentTv.setLines(2);
			if(item.getDescription_size()!=0){
				middleContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,item.getDescription_size());
			}
			if (isShowImage) {
				leftImage(item, isShowTag, isTime, isShowBg);
			} else {
				rightImage(item, isShowTag, isTime, isShowBg);
			}
		}
	}

	/**
	 * Left-thumbnail path: the right column is hidden in every case, and the left one is hidden
	 * when the thumb is empty.
	 */
	private void leftImage(DrabeTroItemBase item, boolean isShowTag,
			boolean isTime, boolean isShowBg) {
		// 设置文章左边图片
		if (Tool.isStringDataNull(item.getThumb())) {
			leftLayout.setVisibility(View.GONE);
		} else {
			NewsItemUtils.newsBaseShowImage(item, leftIv);
		}
		// 设置文章右边
		rightLayout.setVisibility(View.GONE);
		// With isTime, the left time remains and the description is shown without a drawable.
		if (isTime) {
			middleContentTv.setContent(item.getDescription());
		} else {
			leftTimeTv.setVisibility(View.GONE);
			// 设置右边logo和时间
			rightLayout.setVisibility(View.GONE);
			// The tag image is set only for a nonzero id together with isShowBg; otherwise both
			// icon and tag are hidden.
			int dw = Tool.getNewsDrawableId(isShowTag, item.getModelid());
			if (dw != 0 && isShowBg) {
				rightIconIv.setVisibility(View.GONE);
				rightTagIv.setImageResource(dw);
				middleContentTv.setContent(item.getDescription(), false, dw);
			} else {
				rightIconIv.setVisibility(View.GONE);
				rightTagIv.setVisibility(View.GONE);
				middleContentTv.setContent(item.getDescription());// 当都不显示的时候就显示原来的描述
			}
		}
	}

	/**
	 * Right-thumbnail path. The boolean records whether the thumb column is shown, which picks the
	 * drawable's target later.
	 */
	private void rightImage(DrabeTroItemBase item, boolean isShowTag,
			boolean isTime, boolean isShowBg) {
		boolean rightImageIsShow = true;

		// 设置文章右边图片
		if (Tool.isStringDataNull(item.getThumb())) {
			rightLayout.setVisibility(View.GONE);
			rightImageIsShow = false;
		} else {
			rightLayout.setVisibility(View.VISIBLE);
			NewsItemUtils.newsBaseShowImage(item, rightIv);
		}

		// 设置文章左边
		if (isTime) {
			leftLayout.setVisibility(View.GONE);
			rightTagIv.setVisibility(View.GONE);
			rightIconIv.setVisibility(View.GONE);
			middleContentTv.setContent(item.getDescription());
		} else {
			rightTimeTv.setVisibility(View.GONE);
			leftLayout.setVisibility(View.GONE);
			int dw = Tool.getNewsDrawableId(isShowTag, item.getModelid());
			if (dw != 0 && isShowBg) {
				// Example: isTime false, isShowBg true, dw nonzero. With a thumbnail, dw goes to
				// rightIconIv and the text stays plain. Without one, dw goes to rightTagIv and is
				// also passed to setContent.
				if (rightImageIsShow) {
					rightTagIv.setVisibility(View.GONE);
					rightIconIv.setImageResource(dw);
					middleContentTv.setContent(item.getDescription());
				} else {
					rightIconIv.setVisibility(View.GONE);
					rightTagIv.setImageResource(dw);
					middleContentTv.setContent(item.getDescription(), false, dw);
				}
			} else {
				rightIconIv.setVisibility(View.GONE);
				rightTagIv.setVisibility(View.GONE);
				middleContentTv.setContent(item.getDescription());// 当都不显示的时候就显示原来的描述
			}
		}
	}

}
