/*
 * Renders a news row with a two-line title and one thumbnail on the left or the right, plus a
 * description line and an optional type badge. Every constructor inflates the layout and caches
 * each child view once. setData first resets all children through init, then hides whatever the
 * chosen side and flags do not use, so state left by an earlier bind does not carry over. The
 * title view and the tips container are handed to the CmsLinearLayout base class.
 */
package com.drabetro.cmsview.second;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.tool.NewsItemUtils;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

/**
 * 适用于 单标题 左图 中间标题 右 （时间 、载图、时间加载图 ）
 */
public class NewsItemStyleTwo extends CmsLinearLayout {

    /**
     * Left column: the thumbnail container, its image and a time label. setData uses them only
     * when isLeft is true.
     */
    private RelativeLayout mLeftLayout;
    private ImageView mLeftIv;
    private TextView mLeftTimeTv;

    private TextView mMiddleTitleTv;
    private NewsTextView mMiddleContentTv;

    /**
     * Right column views. rightImage uses the icon and tag views to show the badge resolved from
     * the item's model id.
     */
    private RelativeLayout mRightLayout;
    private ImageView mRightIv;
    private ImageView mRightTagIv;
    private ImageView mRightIconIv;
    private TextView mRightTimeTv;

    public NewsItemStyleTwo(Context context) {
        super(context);
        initView();
    }

    public NewsItemStyleTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NewsItemStyleTwo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflates with attachToRoot true, so the children belong to this layout and findViewById
     * below can find them. Every constructor calls this, so the fields are set before setData can
     * run.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.second_view_news_item_singletitle, this, true);
        mLeftLayout = (RelativeLayout) findViewById(R.id.item_news_left_layout);
        mLeftIv = (ImageView) findViewById(R.id.item_news_left_image);
        mLeftTimeTv = (TextView) findViewById(R.id.item_news_left_time);

        mMiddleTitleTv = (TextView) findViewById(R.id.item_news_middle_title);
        mMiddleContentTv = (NewsTextView) findViewById(R.id.item_news_middle_content);

        mRightLayout = (RelativeLayout) findViewById(R.id.item_news_right_layout);
        mRightIv = (ImageView) findViewById(R.id.item_news_right_image);
        mRightTagIv = (ImageView) findViewById(R.id.item_news_right_tag);
        mRightIconIv = (ImageView) findViewById(R.id.item_news_right_icon);
        mRightTimeTv = (TextView) findViewById(R.id.item_news_right_time);
        // Registers the title and the tips container with the base class. What it does with them
        // is defined in CmsLinearLayout.
        setTextView(mMiddleTitleTv);
        setLl_tips((LinearLayout) findViewById(R.id.ll_tips));
    }

    /**
     * Restores a fixed baseline, with everything visible except the content line, so each bind
     * starts from the same state.
     */
    private void init() {
        mLeftLayout.setVisibility(VISIBLE);
        mLeftIv.setVisibility(VISIBLE);
        mLeftTimeTv.setVisibility(VISIBLE);

        mMiddleTitleTv.setVisibility(VISIBLE);
        mMiddleContentTv.setVisibility(GONE);

        mRightLayout.setVisibility(VISIBLE);
        mRightIv.setVisibility(VISIBLE);
        mRightTagIv.setVisibility(VISIBLE);
        mRightIconIv.setVisibility(VISIBLE);
        mRightTimeTv.setVisibility(VISIBLE);
    }

    /**
     * @param parentNewsItemBase 新闻数据
     * @param isShowContent      是否显示内容
     * @param isTag              是否角标
     * @param isLeft             是否是左图
     * @param isShowTime         true 显示时间  否则显示载图与TAG
     * @param isShowTagImg       是否显示载图
     */
    @Override
    public void setData(DrabeTroItemBase parentNewsItemBase, boolean isShowContent, boolean isTag, boolean isLeft,
                        boolean isShowTime, boolean isShowTagImg) {
        init();
        if (parentNewsItemBase != null) {
            // A null title falls back to a fixed placeholder string. An empty title is shown as it
            // is.
            mMiddleTitleTv.setText(parentNewsItemBase.getTitle() == null ? "\u65e0\u6807\u9898" : parentNewsItemBase.getTitle());
            // A size of 0 means unset and keeps the layout's text size. Any other value is applied
            // in dip.
            if (parentNewsItemBase.getTitle_size() != 0) {
                mMiddleTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, parentNewsItemBase.getTitle_size());
            }
            // The title always gets exactly two lines here. The content line is hidden, yet
            // leftImage and rightImage still set its text.
            mMiddleTitleTv.setLines(2);
            mMiddleContentTv.setVisibility(GONE);
            mMiddleContentTv.setLines(0);
            if (isLeft) {
                leftImage(parentNewsItemBase, isTag, isShowTime, isShowTagImg);
            } else {
                rightImage(parentNewsItemBase, isTag, isShowTime, isShowTagImg);
            }
        }
    }

    /**
     * The right column is always hidden here. A thumbnail that Tool reports as empty hides the
     * left column as well.
     */
    private void leftImage(DrabeTroItemBase parentNewsItemBase, boolean isTag, boolean isShowTime,
                           boolean isShowTagImg) {

        if (Tool.isStringDataNull(parentNewsItemBase.getThumb())) {
            mLeftLayout.setVisibility(GONE);
        } else {
            NewsItemUtils.newsBaseShowImage(parentNewsItemBase, mLeftIv);
        }

        mRightLayout.setVisibility(GONE);

        // With isShowTime the description goes to the content view without a badge. Otherwise the
        // left time label is hidden and a badge is looked up.
        if (isShowTime) {
            mMiddleContentTv.setContent(parentNewsItemBase.getDescription());
        } else {
            mLeftTimeTv.setVisibility(GONE);
            mRightLayout.setVisibility(GONE);

            // A result of 0 means no drawable matches. The badge is used only when a drawable
            // exists and isShowTagImg is set; for example, isShowTagImg false takes the plain
            // branch for any model id.
            int modelId = Tool.getNewsDrawableId(isTag, parentNewsItemBase.getModelid());

            if (modelId != 0 && isShowTagImg) {
                mRightIconIv.setVisibility(GONE);
                mRightTagIv.setImageResource(modelId);
                // The badge is drawn inline with the description through NewsTextView, with false
                // as the second argument. The tag view also receives the image, although its
                // right-column parent was hidden above.
                mMiddleContentTv.setContent(parentNewsItemBase.getDescription(), false, modelId);
            } else {
                mRightIconIv.setVisibility(GONE);
                mRightTagIv.setVisibility(GONE);
                mMiddleContentTv.setContent(parentNewsItemBase.getDescription());
            }
        }
    }

    /**
     * isHaveImg records whether a thumbnail is shown, because the badge placement further down
     * depends on it.
     */
    private void rightImage(DrabeTroItemBase parentNewsItemBase, boolean isTag, boolean isShowTime,
                            boolean isShowTagImg) {

        boolean isHaveImg = true;
        if (Tool.isStringDataNull(parentNewsItemBase.getThumb())) {
            mRightLayout.setVisibility(GONE);
            isHaveImg = false;
        } else {
            mRightLayout.setVisibility(VISIBLE);
            NewsItemUtils.newsBaseShowImage(parentNewsItemBase, mRightIv);
        }

        // Time mode hides the left column and both badge views, and passes the description with no
        // badge.
        if (isShowTime) {
            mLeftLayout.setVisibility(GONE);
            mRightTagIv.setVisibility(GONE);
            mRightIconIv.setVisibility(GONE);
            mMiddleContentTv.setContent(parentNewsItemBase.getDescription());
        } else {
            mRightTimeTv.setVisibility(GONE);
            mLeftLayout.setVisibility(GONE);

            int modelId = Tool.getNewsDrawableId(isTag, parentNewsItemBase.getModelid());
            // With a thumbnail, the badge goes into the icon view of the right column. Without
            // one, the badge is drawn inline in the description instead.
            if (modelId != 0 && isShowTagImg) {

                if (isHaveImg) {
                    mRightTagIv.setVisibility(GONE);
                    mRightIconIv.setImageResource(modelId);
                    mMiddleContentTv.setContent(parentNewsItemBase.getDescription());
                } else {
                    mRightIconIv.setVisibility(GONE);
                    mRightTagIv.setImageResource(modelId);
                    mMiddleContentTv.setContent(parentNewsItemBase.getDescription(), false, modelId);
                }
            } else {
                mRightIconIv.setVisibility(GONE);
                mRightTagIv.setVisibility(GONE);
                mMiddleContentTv.setContent(parentNewsItemBase.getDescription());
            }
        }
    }

}
