/*
 * Builds a vertical cell that holds a title text at first and gets its picture inserted above it
 * through setLogo. The cell is its own click listener. A tap reads the picture set from the
 * FlowTag given through setFlowTag and opens the screen that ActivityTool picks for the set's
 * modelid. The content id and the whole set are passed as extras.
 */
package com.drabetro.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.model.GroupPic;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.Tool;

/**
 * One waterfall cell: the picture (a FlowView) over its title. Tapping it opens the picture set.
 */
public class FlowNum extends LinearLayout implements View.OnClickListener {

	private final Activity activity;
	private final TextView text_company;
	private FlowTag flowTag;

	public FlowNum(Activity activity) {
		super(activity);
		this.activity = activity;
		setOrientation(VERTICAL);
		setPadding(0, 0, 0, 4);
		text_company = new TextView(activity);
		text_company.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text_company.setTextColor(Color.parseColor("#262626"));
		text_company.setMaxLines(2);
		text_company.setEllipsize(TextUtils.TruncateAt.END);
		text_company.setPadding(4, 4, 4, 4);
		// The title is added first, so setLogo's insert at index 0 puts the picture above it.
		addView(text_company, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setOnClickListener(this);
	}

	public FlowTag getFlowTag() {
		return flowTag;
	}

	public void setFlowTag(FlowTag flowTag) {
		this.flowTag = flowTag;
	}

	public void setText_company(String text) {
		text_company.setText(text);
	}

	/** Puts the picture above the title, in the size the FlowView's layout params give. */
	public void setLogo(FlowView logo) {
		// A view can have only one parent, and addView throws for a view that already has one, so
		// the picture is detached first.
		if (logo.getParent() instanceof ViewGroup) {
			((ViewGroup) logo.getParent()).removeView(logo);
		}
		addView(logo, 0);
	}

	@Override
	public void onClick(View v) {
		// A cell with no tag or no picture set does nothing on tap.
		if (flowTag == null || flowTag.getBean() == null) {
			return;
		}
		GroupPic bean = flowTag.getBean();
		// Sets with modelid 1 open without a network check; any other set needs a connection, or a
		// toast shows.
		if (bean.getModelid() != 1 && !Tool.isInternet(activity)) {
			Tool.ShowToast(activity, "网络不给力，请稍后重试");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("contentid", bean.getContentid());
		intent.putExtra("mDrabeTroItemBase", bean);
		ActivityTool.JumpActivity(activity, intent, bean.getModelid());
		ActivityTool.setAcitiityAnimation(activity, 0);
	}
}
