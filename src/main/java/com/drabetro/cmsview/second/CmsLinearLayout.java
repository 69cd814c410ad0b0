package com.drabetro.cmsview.second;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.model.VideoNews;

/**
 * Base of the news list rows. A row names its title view (whose read state the adapters colour),
 * and may name its time view and tips bar. The setData forms are the ways NewsItemUtils fills a
 * row; each row overrides the form it supports, the others leave the row as it is.
 */
public class CmsLinearLayout extends LinearLayout {

	/**
	 * Null until a row calls setTextView, so readers of getTextView must allow for null.
	 */
	private TextView textView;
	/** Rows may fill this directly as well as through setTv_time. */
	protected TextView tv_time;
	/**
	 * Null unless a row sets it. Rows without a tips bar leave it so.
	 */
	private LinearLayout ll_tips;

	public CmsLinearLayout(Context context) {
		super(context);
	}

	public CmsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CmsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 标题 */
	public TextView getTextView() {
		return textView;
	}

	/**
	 * Rows call this after inflating their layout, so the adapters colour the title that is
	 * actually shown.
	 */
	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	/** 时间 */
	public TextView getTv_time() {
		return tv_time;
	}

	public void setTv_time(TextView tv_time) {
		this.tv_time = tv_time;
	}

	/** 提示栏 */
	public LinearLayout getLl_tips() {
		return ll_tips;
	}

	public void setLl_tips(LinearLayout ll_tips) {
		this.ll_tips = ll_tips;
	}

	/**
	 * Rows of title, description and one image.
	 */
	public void setData(DrabeTroItemBase data, boolean isShowContent, boolean isTag, boolean isLeft,
			boolean isShowTime, boolean isShowTagImg) {
	}

	/**
	 * Rows of several images.
	 */
	public void setData(DrabeTroItemBase data, boolean isSingle, int style, boolean isTag,
			boolean isShowTagImg) {
	}

	/**
	 * Picture-set rows.
	 */
	public void setData(DrabeTroItemBase data, boolean isShowTagImg) {
	}

	/**
	 * Video rows.
	 */
	public void setVedioData(VideoNews data, boolean isShowContent, boolean isTag, boolean isLeft,
			boolean isShowTime, boolean isShowTagImg) {
	}
}
