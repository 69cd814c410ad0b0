/*
 * Builds one comment row as a vertical LinearLayout that wraps an inflated sub-layout showing the
 * nickname, the text, a 1-based ordinal and a creation time. The constructor finds the text views,
 * sets the ordinal, picks a background by whether this is the last row, adds the sub-layout and
 * then fills it through setData.
 */
package com.drabetro.android.cy;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.model.cy.CyComment;
import com.drabetro.tool.TimeUtil;
import com.renvonia.tax.R;

public class DrabeTroCommentItem extends LinearLayout {
	Activity activity;
	private TextView textName, textContent, textDing, news_list_item_time, comment_list_item_low;
	private boolean isLastOne;

	public DrabeTroCommentItem(Activity activity, AttributeSet attrs, CyComment cyComment, int sort, boolean isLastOne) {
		super(activity, attrs);
		this.activity = activity;
		this.isLastOne = isLastOne;
		this.setOrientation(LinearLayout.VERTICAL);
		View subView = LayoutInflater.from(activity).inflate(R.layout.activity_comment_subitem, null, true);
		textName = (TextView) subView.findViewById(R.id.comment_list_item_name);
		textContent = (TextView) subView.findViewById(R.id.comment_item_content);
		textDing = (TextView) subView.findViewById(R.id.news_list_item_ding);
		news_list_item_time = (TextView) subView.findViewById(R.id.news_list_item_time);
		comment_list_item_low = (TextView) subView.findViewById(R.id.comment_list_item_low);

		// sort is zero-based, so sort 0 shows "1".
		comment_list_item_low.setText(new StringBuilder(String.valueOf(sort + 1)).toString());

		subView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The last row gets a transparent background, while every other row uses the drawable.
		if (isLastOne) {
			subView.setBackgroundResource(R.color.transparent);
		} else {
			subView.setBackgroundResource(R.drawable.base_search_edittext_bg);
		}

		this.addView(subView);
		setData(cyComment);
	}

	public void setData(CyComment cyComment) {
		// String.valueOf shows a null nickname or content as the text "null". A null passport
		// throws instead.
		textName.setText(String.valueOf(cyComment.passport.nickname));
		textContent.setText(String.valueOf(cyComment.content));
		// The count and time views are hidden whatever the data is, so the time text set below
		// only appears if they are shown later.
		textDing.setVisibility(View.GONE);
		news_list_item_time.setVisibility(View.GONE);

		try {
			// create_time is scaled by 1000 before formatting, so 1500 becomes 1,500,000. If
			// formatting throws, the time text is cleared.
			news_list_item_time.setText(TimeUtil.friendlyTimelong(cyComment.create_time * 1000));
		} catch (Exception e) {
			news_list_item_time.setText("");
			e.printStackTrace();
		}

	}
}
