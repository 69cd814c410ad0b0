/*
 * Renders a news row with a title, an optional description and one thumbnail on the left or the
 * right, beside either a publish time or a model badge. setData resets all children through init.
 * It then decides from the item's description fields whether the content line shows and with what
 * line count and size. Finally it delegates to leftImage or rightImage, which fill the chosen side
 * and hide the other. Thumbnails load through Tool.showBitmap with a shared failure drawable.
 */
package com.drabetro.cmsview.second;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.model.News;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

/**
 * 左图 中间标题 右 （时间、载图、时间加载图 ）
 */
public class NewsItemTwoTitle extends CmsLinearLayout {

    /**
     * Left column views, used when isLeft is true. The time label shows the published value in
     * time mode.
     */
    private RelativeLayout leftLayout;
    private ImageView leftIv;
    private TextView leftTimeTv;

    private TextView middleTitleTv;
    private NewsTextView middleContentTv;

    /**
     * Right column views. The icon and tag views hold the badge drawable in the non-time modes.
     */
    private RelativeLayout rightLayout;
    private ImageView rightIv;
    private ImageView rightTagIv;
    private ImageView rightIconIv;
    private TextView rightTimeTv;

    public NewsItemTwoTitle(Context context) {
        super(context);
        initView();
    }

    public NewsItemTwoTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NewsItemTwoTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflates the layout into this view and caches its children. The middle title is registered
     * with the base class.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.second_view_news_item_style1, this, true);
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
     * The baseline shows every child, content line included, because setData decides afterward
     * whether to hide it.
     */
    private void init() {
        leftLayout.setVisibility(VISIBLE);
        leftIv.setVisibility(VISIBLE);
        leftTimeTv.setVisibility(VISIBLE);

        middleTitleTv.setVisibility(VISIBLE);
        middleContentTv.setVisibility(VISIBLE);

        rightLayout.setVisibility(VISIBLE);
        rightIv.setVisibility(VISIBLE);
        rightTagIv.setVisibility(VISIBLE);
        rightIconIv.setVisibility(VISIBLE);
        rightTimeTv.setVisibility(VISIBLE);
    }

    /**
     * @param parentNewsItemBase 新闻数据
     * @param isShowContent      是否显示内容
     * @param isTag              是否角标
     * @param isLeft             是否是左图
     * @param isShowTime         true 显示时间  否则显示载图与TAG
     * @param isShowTagImg       是否显示载图
     */
    public void setData(News parentNewsItemBase, boolean isShowContent, boolean isTag, boolean isLeft,
                        boolean isShowTime, boolean isShowTagImg) {
        init();
        if (parentNewsItemBase != null) {
            // A null title becomes a fixed placeholder string.
            middleTitleTv.setText(parentNewsItemBase.getTitle() == null ? "\u65e0\u6807\u9898" : parentNewsItemBase.getTitle());

            // The caller's isShowContent is forced to false when the description is empty per
            // Tool, or when description_open is anything other than 1. It can only be turned off
            // here, never on.
            if (Tool.isStringDataNull(parentNewsItemBase.getDescription())) {
                isShowContent = false;
            } else if (parentNewsItemBase.getDescription_open() != 1) {
                isShowContent = false;
            }

            if (parentNewsItemBase.getTitle_size() != 0) {
                middleTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, parentNewsItemBase.getTitle_size());
            }

            // A title_number of 0 means unset and falls back to two lines.
            if (parentNewsItemBase.getTitle_number() != 0) {
                middleTitleTv.setLines(parentNewsItemBase.getTitle_number());
            } else {
                middleTitleTv.setLines(2);
            }

            // The final visibility depends on description_size alone, because its check runs last
            // and overrides the line-count check. For example, number 3 with size 0 ends GONE,
            // while number 0 with size 14 ends VISIBLE with no line count applied.
            if (isShowContent) {
                if (parentNewsItemBase.getDescription_number() != 0) {
                    middleContentTv.setVisibility(VISIBLE);
                    middleContentTv.setLines(parentNewsItemBase.getDescription_number());
                } else {
                    middleContentTv.setVisibility(GONE);
                }

                if (parentNewsItemBase.getDescription_size() != 0) {
                    middleContentTv.setVisibility(VISIBLE);
                    middleContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, parentNewsItemBase.getDescription_size());
                } else {
                    middleContentTv.setVisibility(GONE);
                }
            } else {
                // Without content, the title is forced back to two lines, overriding any
                // title_number set above.
                middleContentTv.setVisibility(GONE);
                middleTitleTv.setLines(2);
            }

            if (isLeft) {
                leftImage(parentNewsItemBase, isTag, isShowTime, isShowTagImg);
            } else {
                rightImage(parentNewsItemBase, isTag, isShowTime, isShowTagImg);
            }
        }
    }

    private void leftImage(News parentNewsItemBase, boolean isTag, boolean isShowTime,
                           boolean isShowTagImg) {

        // The load is requested before the empty check, so an empty thumbnail still goes to
        // showBitmap, and then the column is hidden.
        Tool.showBitmap(Tool.getImageLoader(), parentNewsItemBase.getThumb(), leftIv, Tool.getOptions(R.drawable.loadfail_default_bg));

        if (Tool.isStringDataNull(parentNewsItemBase.getThumb())) {
            leftLayout.setVisibility(GONE);
        }

        // Time mode writes the published value into the left time label and hides the right column
        // and its tag view.
        if (isShowTime) {
            leftTimeTv.setText(parentNewsItemBase.getPublished());
            rightLayout.setVisibility(GONE);
            rightTagIv.setVisibility(GONE);
            middleContentTv.setContent(parentNewsItemBase.getDescription());
        } else {
            leftTimeTv.setVisibility(GONE);
            rightLayout.setVisibility(GONE);

            int modelId = Tool.getNewsDrawableId(isTag, parentNewsItemBase.getModelid());

            // The badge shows only when a drawable exists, isShowTagImg is set and isTag is true.
            // It is then set on the tag view and drawn inline with false as the second argument.
            // Because modelId was looked up with isTag, a non-zero id with isTag false takes the
            // branch with no badge.
            if (modelId != 0 && isShowTagImg) {
                rightIconIv.setVisibility(GONE);
                if (isTag) {
                    rightTagIv.setImageResource(modelId);
                    middleContentTv.setContent(parentNewsItemBase.getDescription(), false, modelId);
                } else {
                    rightTagIv.setVisibility(GONE);
                    middleContentTv.setContent(parentNewsItemBase.getDescription());
                }
            } else {
                rightIconIv.setVisibility(GONE);
                rightTagIv.setVisibility(GONE);
                middleContentTv.setContent(parentNewsItemBase.getDescription());
            }
        }
    }

    private void rightImage(News parentNewsItemBase, boolean isTag, boolean isShowTime,
                            boolean isShowTagImg) {
        // As on the left, the load is requested before the empty-thumbnail check hides the right
        // column.
        Tool.showBitmap(Tool.getImageLoader(), parentNewsItemBase.getThumb(), rightIv, Tool.getOptions(R.drawable.loadfail_default_bg));

        if (Tool.isStringDataNull(parentNewsItemBase.getThumb())) {
            rightLayout.setVisibility(GONE);
        }

        // Time mode writes the published value into the right time label and hides the left column
        // and both badge views.
        if (isShowTime) {
            rightTimeTv.setText(parentNewsItemBase.getPublished());
            leftLayout.setVisibility(GONE);
            rightTagIv.setVisibility(GONE);
            rightIconIv.setVisibility(GONE);
            middleContentTv.setContent(parentNewsItemBase.getDescription());
        } else {
            rightTimeTv.setVisibility(GONE);
            leftLayout.setVisibility(GONE);

            int modelId = Tool.getNewsDrawableId(isTag, parentNewsItemBase.getModelid());
            // Here isTag decides where the badge goes, not whether it shows. With isTag it is
            // drawn inline in the description with true as the second argument, and both badge
            // views are hidden. Without isTag it goes into the icon view.
            if (modelId != 0 && isShowTagImg) {
                rightTagIv.setVisibility(GONE);
                if (isTag) {
                    rightIconIv.setVisibility(GONE);
                    middleContentTv.setContent(parentNewsItemBase.getDescription(), true, modelId);
                } else {
                    rightIconIv.setImageResource(modelId);
                    middleContentTv.setContent(parentNewsItemBase.getDescription());
                }
            } else {
                rightIconIv.setVisibility(GONE);
                rightTagIv.setVisibility(GONE);
                middleContentTv.setContent(parentNewsItemBase.getDescription());
            }
        }
    }

}
