/*
 * Binds a DrabeTroItemBase news item into the single-title news layout as a two-line title over a
 * two-line description, with an optional thumbnail on the left or right. The constructors inflate
 * the layout, cache its children and give the title view and tips container to the base class.
 * Each setData call resets the children with init(), sets the texts and sizes, and then hands off
 * to leftImage or rightImage. Those methods hide whatever the thumbnail, time and tag flags
 * exclude. Without a thumbnail the image layout is hidden, and a tag drawable goes either beside
 * the right picture or into the description.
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

public class NewsItemStyleThree extends CmsLinearLayout
{

    private RelativeLayout leftLayout;// 左侧图片布局
    private ImageView leftIv;// 左侧图片
    private TextView leftTimeTv;// 左侧时间

    private TextView middleTitleTv;// 中间标题
    private NewsTextView middleContentTv;// 中间内容

    private RelativeLayout rightLayout;// 右侧图片布局
    private ImageView rightIv;// 右侧图片
    private ImageView rightTagIv;
    /**
     * Shows the tag drawable only in rightImage when a thumbnail is present; the other drawable
     * paths hide it.
     */
    private ImageView rightIconIv;
    private TextView rightTimeTv;// 右侧时间

    public NewsItemStyleThree(Context context)
    {
        super(context);
        initView();
    }

    public NewsItemStyleThree(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public NewsItemStyleThree(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Must be called before any bind, since init() and the image methods use the fields cached
     * here. Attaching the inflated layout to this view is what lets the findViewById calls below
     * find the children.
     */
    private void initView()
    {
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
        setLl_tips((LinearLayout) findViewById(R.id.ll_tips));

    }

    /**
     * Resets every child to visible and the description to hidden. The bind branches only hide
     * views, so this reset keeps views hidden for an earlier item from staying hidden for the next
     * one.
     */
    private void init()
    {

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
    public void setData(DrabeTroItemBase data, boolean isShowContent, boolean isTag, boolean isLeft,
                        boolean isShowTime, boolean isShowTagImg)
    {
        // For null data only the reset happens, and the title keeps its previous text.
        init();
        if (data != null)
        {
            middleTitleTv.setText(data.getTitle() == null ? "无标题" : data.getTitle());
            // A size of 0 keeps the current size; init() does not reset it, so an earlier bind's
            // size can persist.
            if (data.getTitle_size() != 0)
            {
                middleTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, data.getTitle_size());
            }
            // Fixed line counts for this style: two title lines and two description lines.
            middleTitleTv.setLines(2);
            middleContentTv.setVisibility(View.VISIBLE);
            middleContentTv.setLines(2);
            if (data.getDescription_size() != 0)
            {
                middleContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, data.getDescription_size());
            }
            if (isLeft)
            {// 图片在左侧
                leftImage(data, isTag, isShowTime, isShowTagImg);
            } else
            {// 图片在右侧
                rightImage(data, isTag, isShowTime, isShowTagImg);
            }
        }

    }

    /**
     * 左侧显示图片样式
     */
    private void leftImage(DrabeTroItemBase data, boolean isTag, boolean isShowTime, boolean isShowTagImg)
    {
        // A thumbnail rejected by Tool.isStringDataNull hides the left layout; otherwise
        // NewsItemUtils loads it into leftIv.
        if (Tool.isStringDataNull(data.getThumb())) {
            leftLayout.setVisibility(View.GONE);
        } else {
            NewsItemUtils.newsBaseShowImage(data, leftIv);
        }
        // Left-picture mode never uses the right side.
        rightLayout.setVisibility(View.GONE);

        if (isShowTime)
        {
            middleContentTv.setContent(data.getDescription());
        } else
        {
            leftTimeTv.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
            // The drawable is picked from isTag and the model id. An id of 0 means none, and
            // isShowTagImg false ignores it.
            int drawable = Tool.getNewsDrawableId(isTag, data.getModelid());
            if (drawable != 0 && isShowTagImg)
            {
                rightIconIv.setVisibility(View.GONE);
                rightTagIv.setImageResource(drawable);
                // Because the right layout is hidden here, the drawable is passed into the
                // description through setContent.
                middleContentTv.setContent(data.getDescription(), false, drawable);
            } else
            {
                rightIconIv.setVisibility(View.GONE);
                rightTagIv.setVisibility(View.GONE);
                middleContentTv.setContent(data.getDescription());

            }
        }

    }

    /**
     * 右侧显示图片样式
     */
    private void rightImage(DrabeTroItemBase data, boolean isTag, boolean isShowTime, boolean isShowTagImg)
    {

        // Whether a thumbnail is shown; it decides where a tag drawable is placed.
        boolean isShowPic;


        // If the thumbnail is rejected, the right layout is hidden; otherwise it is shown and the
        // image is loaded into rightIv.
        if (Tool.isStringDataNull(data.getThumb())) {
            isShowPic = false;
            rightLayout.setVisibility(View.GONE);
        } else {
            isShowPic = true;
            rightLayout.setVisibility(View.VISIBLE);
            NewsItemUtils.newsBaseShowImage(data, rightIv);
        }

        if (isShowTime)
        {
            // Time mode hides the left layout and both tag views, and only the description is set.
            leftLayout.setVisibility(View.GONE);
            rightTagIv.setVisibility(View.GONE);
            rightIconIv.setVisibility(View.GONE);
            middleContentTv.setContent(data.getDescription());
        } else
        {
            rightTimeTv.setVisibility(View.GONE);
            leftLayout.setVisibility(View.GONE);
            int drawable = Tool.getNewsDrawableId(isTag, data.getModelid());
            if (drawable != 0 && isShowTagImg)
            {

                // Example: with a thumbnail, rightIconIv shows the drawable and the description is
                // plain. Without one, the right layout is hidden and the drawable is given to the
                // description instead.
                if (isShowPic)
                {
                    rightTagIv.setVisibility(View.GONE);
                    rightIconIv.setImageResource(drawable);
                    middleContentTv.setContent(data.getDescription());
                } else
                {
                    rightIconIv.setVisibility(View.GONE);
                    rightTagIv.setImageResource(drawable);
                    middleContentTv.setContent(data.getDescription(), false, drawable);
                }
            } else
            {
                // No drawable, or tag images turned off: both markers are hidden and the
                // description has no drawable.
                rightIconIv.setVisibility(View.GONE);
                rightTagIv.setVisibility(View.GONE);
                middleContentTv.setContent(data.getDescription());
            }
        }
    }
}
