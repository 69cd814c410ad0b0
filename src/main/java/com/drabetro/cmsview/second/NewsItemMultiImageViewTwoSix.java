/*
 * Shows a news item as a two-line title, a two-line description, an optional tag icon and either
 * one wide 16:9 image or up to three 4:3 thumbnails. The constructors inflate the shared layout
 * and cache its children in initView before any data is bound. setData always calls init first,
 * which makes every view visible again and puts placeholders back. The isSingle flag then decides
 * which image area is sized from the display width and which is hidden.
 */
package com.drabetro.cmsview.second;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.android.pic.ImageOptionsUtils;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.tool.NewsItemUtils;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.util.List;

public class NewsItemMultiImageViewTwoSix extends CmsLinearLayout {

    /**
     * These references are filled once by initView and reused by every setData call.
     */
    private TextView topTitleTv;
    private ImageView topTagIv;
    private ImageView bottomGroupIv1, bottomGroupIv2, bottomGroupIv3, bottomSingleIv;
    private NewsTextView middleContentTv;

    public NewsItemMultiImageViewTwoSix(Context context) {
        super(context);
        initView();
    }

    public NewsItemMultiImageViewTwoSix(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NewsItemMultiImageViewTwoSix(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Inflates with attachToRoot true, so the children belong to this view and findViewById
        // below finds them in its subtree.
        LayoutInflater.from(getContext()).inflate(R.layout.second_view_news_item_style2, this, true);
        topTitleTv = (TextView) findViewById(R.id.item_news_top_title);
        topTagIv = (ImageView) findViewById(R.id.item_news_top_tag);
        bottomGroupIv1 = (ImageView) findViewById(R.id.item_news_bottom_group_image1);
        bottomGroupIv2 = (ImageView) findViewById(R.id.item_news_bottom_group_image2);
        bottomGroupIv3 = (ImageView) findViewById(R.id.item_news_bottom_group_image3);
        bottomSingleIv = (ImageView) findViewById(R.id.item_news_bottom_single_image);
        middleContentTv = (NewsTextView) findViewById(R.id.item_news_middle_content);
        // The time view and the title are passed to the CmsLinearLayout parent through its
        // setters.
        setTv_time((TextView) findViewById(R.id.tv_time));
        setTextView(topTitleTv);
    }

    /**
     * Puts every view back to its default before new data is bound: empty title, hidden
     * description, visible tag and images, and loading placeholders. Skipping it would leave views
     * that an earlier call hid, or its loaded images, on a reused instance.
     */
    private void init() {
        topTitleTv.setVisibility(View.VISIBLE);
        topTagIv.setVisibility(View.VISIBLE);
        bottomGroupIv1.setVisibility(View.VISIBLE);
        bottomGroupIv2.setVisibility(View.VISIBLE);
        bottomGroupIv3.setVisibility(View.VISIBLE);
        bottomSingleIv.setVisibility(View.VISIBLE);

        topTitleTv.setText("");
        middleContentTv.setVisibility(View.GONE);
        bottomGroupIv1.setImageResource(R.drawable.loading_more_default_bg);
        bottomGroupIv2.setImageResource(R.drawable.loading_more_default_bg);
        bottomGroupIv3.setImageResource(R.drawable.loading_more_default_bg);
        bottomSingleIv.setImageResource(R.drawable.loading_single_default_bg);
    }

    @Override
    public void setData(DrabeTroItemBase data, boolean isSingle, int style,
                        boolean isTag, boolean isShowTagImg) {
        // Because the reset comes before the null check, a null item still clears the title and
        // shows placeholders in all image slots.
        init();
        if (data != null) {
            middleContentTv.setVisibility(View.VISIBLE);
            // The description is capped at two lines here, matching the two-line title set below.
            middleContentTv.setLines(2);
            // A size of 0 leaves the description at its current size; text sizes are not part of
            // init, so a size set for an earlier item carries over.
            if (data.getDescription_size() != 0) {
                middleContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, data.getDescription_size());
            }
            middleContentTv.setContent(data.getDescription());
            topTitleTv.setText(data.getTitle() == null ? "" : data
                    .getTitle());
            // A zero title size likewise skips the call and keeps the current title size.
            if (data.getTitle_size() != 0) {
                topTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, data.getTitle_size());
            }
            topTitleTv.setLines(2);
            // The tag shows only when the drawable id is non-zero and isShowTagImg is true, and
            // only in single mode, since the else branch below hides it.
            int drawableId = Tool.getNewsDrawableId(true, data.getModelid());
            if (drawableId == 0 || !isShowTagImg) {
                topTagIv.setVisibility(View.GONE);
            } else {
                topTagIv.setImageResource(drawableId);
            }

            WindowManager manager = (WindowManager) getContext().getSystemService(
                    Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            // Widths are derived from the default display rather than from this view's measured
            // size.
            int screenWidth = display.getWidth();
            // Single mode: with a 1080 px display and DIMEN_20PX at 20 px, per = (1080 - 40) / 16
            // = 65, so the wide image gets 1040 x 585 px.
            if (isSingle) {
                bottomGroupIv1.setVisibility(View.GONE);
                bottomGroupIv2.setVisibility(View.GONE);
                bottomGroupIv3.setVisibility(View.GONE);

                // 16:9 image spanning the width minus side margins
                float per = (screenWidth - getResources().getDimension(R.dimen.DIMEN_20PX) * 2) / 16;
                // Casting to LinearLayout.LayoutParams needs the image's parent in the layout to
                // be a LinearLayout; the params are changed in place and reassigned so the new
                // size applies.
                LinearLayout.LayoutParams smallLp = (LinearLayout.LayoutParams) bottomSingleIv
                        .getLayoutParams();
                smallLp.width = (int) (per * 16);
                smallLp.height = (int) (per * 9);
                bottomSingleIv.setLayoutParams(smallLp);
                // NewsItemUtils receives the whole item and loads the wide image into the single
                // slot.
                NewsItemUtils.newsBaseShowImageBig(getContext(), data, bottomSingleIv);
            } else {
                // In multi mode the tag is hidden whatever isShowTagImg says.
                topTagIv.setVisibility(View.GONE);
                bottomSingleIv.setVisibility(View.GONE);

                // three 4:3 images side by side
                float noSlidePer = (screenWidth - (getResources().getDimension(R.dimen.DIMEN_20PX) + getResources().getDimension(R.dimen.DIMEN_10PX)) * 2) / 12;
                // One unit is 1/12 of the width less two DIMEN_20PX + DIMEN_10PX margins, and each
                // thumbnail is 4 x 3 units; with 1080, 20 and 10 px, (1080 - 60) / 12 = 85, so
                // each is 340 x 255 px.
                setGalleryParams(bottomGroupIv1, noSlidePer);
                setGalleryParams(bottomGroupIv2, noSlidePer);
                setGalleryParams(bottomGroupIv3, noSlidePer);

                // Thumbs beyond the third are ignored. Slots left without a URL keep the loading
                // placeholder from init, and an empty list requests no image at all.
                List<String> thumbs = data.getThumbs();
                if (thumbs != null) {
                    if (thumbs.size() == 1) {
                        Tool.setNewsItemImage(getContext(), thumbs.get(0),
                                bottomGroupIv1, ImageOptionsUtils
                                        .getListOptions(1), R.drawable.loadfail_more_default_bg);
                    } else if (thumbs.size() == 2) {
                        Tool.setNewsItemImage(getContext(), thumbs.get(0),
                                bottomGroupIv1, ImageOptionsUtils
                                        .getListOptions(1), R.drawable.loadfail_more_default_bg);
                        Tool.setNewsItemImage(getContext(), thumbs.get(1),
                                bottomGroupIv2, ImageOptionsUtils
                                        .getListOptions(1), R.drawable.loadfail_more_default_bg);
                    } else if (thumbs.size() >= 3) {
                        Tool.setNewsItemImage(getContext(), thumbs.get(0),
                                bottomGroupIv1, ImageOptionsUtils
                                        .getListOptions(1), R.drawable.loadfail_more_default_bg);
                        Tool.setNewsItemImage(getContext(), thumbs.get(1),
                                bottomGroupIv2, ImageOptionsUtils
                                        .getListOptions(1), R.drawable.loadfail_more_default_bg);
                        Tool.setNewsItemImage(getContext(), thumbs.get(2),
                                bottomGroupIv3, ImageOptionsUtils
                                        .getListOptions(1), R.drawable.loadfail_more_default_bg);
                    }
                } else {
                    // A null thumbs list falls back to the item's single thumb in the first slot;
                    // the second and third stay as placeholders.
                    Tool.setNewsItemImage(getContext(), data.getThumb(), bottomGroupIv1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                }
            }

        }
    }

    /**
     * Applies the 4:3 size; int truncation means a unit of 85.5 px yields 342 x 256 px.
     */
    private void setGalleryParams(ImageView view, float per) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
                .getLayoutParams();
        lp.width = (int) (per * 4);
        lp.height = (int) (per * 3);
        view.setLayoutParams(lp);
    }

}
