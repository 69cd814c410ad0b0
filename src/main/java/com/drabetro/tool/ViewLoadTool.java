/*
 * Drives a load-status panel made of four views: a clickable container, an icon, a text and a
 * progress bar. A constructor finds them by id in an Activity or a given View and registers the
 * caller's click listener on the container. The state methods swap the icon and text through
 * BgTool.setLoadDataLayout, and dismissLoad hides the container.
 */
package com.drabetro.tool;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvonia.tax.R;

public class ViewLoadTool {

	private RelativeLayout rl_loadData;
	private TextView tv_loadData;
	private ImageView iv_loadData;
	private ProgressBar proBar_loadData;

	/**
	 * Leaves all four views null, so the state methods need an object built by one of the other
	 * constructors.
	 */
	public ViewLoadTool() {

	}

	public ViewLoadTool(Activity activity, View.OnClickListener listener) {
		// The layout must contain the container id; if it does not, findViewById returns null and
		// registering the listener throws.
		rl_loadData = (RelativeLayout) activity.findViewById(R.id.re_content_with_imageView);
		rl_loadData.setOnClickListener(listener);
		iv_loadData = (ImageView) activity.findViewById(R.id.add_load_image);
		proBar_loadData = (ProgressBar) activity.findViewById(R.id.add_load_progress);
		// The progress bar is hidden before any load state has been shown.
		proBar_loadData.setVisibility(View.GONE);
		tv_loadData = (TextView) activity.findViewById(R.id.add_load_text);
	}

	public ViewLoadTool(View view, View.OnClickListener listener) {
		rl_loadData = (RelativeLayout) view.findViewById(R.id.re_content_with_imageView);
		rl_loadData.setOnClickListener(listener);
		iv_loadData = (ImageView) view.findViewById(R.id.add_load_image);
		proBar_loadData = (ProgressBar) view.findViewById(R.id.add_load_progress);
		proBar_loadData.setVisibility(View.GONE);
		tv_loadData = (TextView) view.findViewById(R.id.add_load_text);
	}

	/**
	 * 刷新之前提示
	 */
	public void beforeLoading() {
		BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData,
				R.drawable.icon_load_refresh, R.string.click_to_refresh);
	}

	/**
	 * 刷新中
	 */
	public void inLoading() {
		BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData,
				R.drawable.icon_load_loading, R.string.loading);
	}

	/**
	 * 刷新后的提示
	 * 
	 * @param isNetResone
	 *            是否是网络的问题 true：网络 false：是数据集合大小问题
	 */
	public void afterLoading(boolean isNetResone) {
		// true selects the network-error icon and text, and false selects the empty-data icon and
		// text.
		if (isNetResone) {
			BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData,
					R.drawable.icon_load_net_down, R.string.net_error);
		} else {
			BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData,
					R.drawable.icon_load_data_none, R.string.collectisnull);
		}
	}

	/**
	 * 刷新结束，隐藏控件
	 */
	public void dismissLoad() {
		// Only the container's visibility changes; the child views keep their last icon and text.
		rl_loadData.setVisibility(View.GONE);
	}

}
