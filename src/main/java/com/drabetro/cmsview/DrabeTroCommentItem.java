/*
 * Renders one comment as a row inflated from a layout, showing the nickname with its location in
 * brackets, the content, and a position number starting at 1. The constructor sets the row
 * background: transparent for the last row and the bordered search drawable for the others. It
 * then fills in the text through setData, which can be called again later with another Comment.
 */
package com.drabetro.cmsview;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.model.Comment;
import com.renvonia.tax.R;

public class DrabeTroCommentItem extends LinearLayout {
    Activity activity;
    private TextView textName, textContent, textDing, news_list_item_time, comment_list_item_low;
    private boolean isLastOne;

    public DrabeTroCommentItem(Activity context, AttributeSet attrs, Comment mComment, int sort, boolean isLastOne) {
        super(context, attrs);
        this.activity = context;
        this.isLastOne = isLastOne;
        setOrientation(VERTICAL);
        View sunVew = LayoutInflater.from(context).inflate(R.layout.activity_comment_subitem, null, true);
        textName = (TextView) sunVew.findViewById(R.id.comment_list_item_name);
        textContent = (TextView) sunVew.findViewById(R.id.comment_item_content);
        textDing = (TextView) sunVew.findViewById(R.id.news_list_item_ding);
        news_list_item_time = (TextView) sunVew.findViewById(R.id.news_list_item_time);
        comment_list_item_low = (TextView) sunVew.findViewById(R.id.comment_list_item_low);
        // sort is zero-based, so the first comment shows 1, the second 2.
        comment_list_item_low.setText((sort + 1) + "");
        sunVew.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (isLastOne) {
            sunVew.setBackgroundResource(R.color.transparent);
        } else {
            sunVew.setBackgroundResource(R.drawable.base_search_edittext_bg);
        }
        addView(sunVew);
        setData(mComment);
    }

    public void setData(Comment mComment) {
        // Example: nickname abc at location xyz shows abc[xyz]; String.valueOf and string
        // concatenation both turn a null into the text null.
        this.textName.setText(String.valueOf(mComment.getNickname()) + "[" + mComment.getLocation() + "]");
        this.textContent.setText(String.valueOf(mComment.getContent()));
        // The like count and time are hidden; the time text is still set, so making that view
        // visible again would show it.
        textDing.setVisibility(View.GONE);
        news_list_item_time.setVisibility(View.GONE);
        news_list_item_time.setText(mComment.getDate());
    }

}
