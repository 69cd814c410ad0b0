/*
 * Renders a news item from a DrabeTroItemBase as a title, an optional tag icon, a description and
 * either one wide image or a row of three thumbnails. Each constructor inflates the shared layout
 * and caches its child views through initView, so the fields exist before setData runs. Every
 * setData call first runs init to undo the visibility and image changes of the previous call. It
 * then fills a three-line title, the description and the tag, and finally sizes and loads images
 * from the display width according to isSingle.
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

public class NewsItemMultiImageViewTwoSeven extends CmsLinearLayout {

    /**
     * Child views are looked up once in initView; setData reconfigures these same instances on
     * every call instead of replacing them.
     */
    private TextView topTitleTv;
    private ImageView topTagIv;
    private ImageView bottomGroupIv1, bottomGroupIv2, bottomGroupIv3, bottomSingleIv;
    private NewsTextView middleContentTv;

    public NewsItemMultiImageViewTwoSeven(Context context) {
        super(context);
        initView();
    }

    public NewsItemMultiImageViewTwoSeven(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NewsItemMultiImageViewTwoSeven(Context context, AttributeSet attrs,
                                          int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below search this view's own subtree.
        LayoutInflater.from(getContext()).inflate(R.layout.second_view_news_item_style2, this, true);
        topTitleTv = (TextView) findViewById(R.id.item_news_top_title);
        topTagIv = (ImageView) findViewById(R.id.item_news_top_tag);
        bottomGroupIv1 = (ImageView) findViewById(R.id.item_news_bottom_group_image1);
        bottomGroupIv2 = (ImageView) findViewById(R.id.item_news_bottom_group_image2);
        bottomGroupIv3 = (ImageView) findViewById(R.id.item_news_bottom_group_image3);
        bottomSingleIv = (ImageView) findViewById(R.id.item_news_bottom_single_image);
        middleContentTv = (NewsTextView) findViewById(R.id.item_news_middle_content);
        // Hands the time view and the title view to the CmsLinearLayout parent through its
        // setters.
        setTv_time((TextView) findViewById(R.id.tv_time));
        setTextView(topTitleTv);
    }

    /**
     * Restores the default state: title empty, description hidden, tag and all four image views
     * visible, and each image showing its loading placeholder. Without this, views hidden by an
     * earlier setData call on the same instance would stay hidden.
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
        // The reset runs before the null check, so a null item leaves an empty title, no
        // description and placeholder images in all four image slots.
        init();
        if (data != null) {
            middleContentTv.setVisibility(View.VISIBLE);
            middleContentTv.setLines(0);
            // The description size comes straight from the item, whereas the title size below is
            // applied only when non-zero.
            middleContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, data.getDescription_size());
            middleContentTv.setContent(data.getDescription());
            topTitleTv.setText(data.getTitle() == null ? "" : data
                    .getTitle());
            // init does not reset text sizes, so when the size is 0 the title keeps whatever size
            // the layout or an earlier item gave it.
            if (data.getTitle_size() != 0) {
                topTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, data.getTitle_size());
            }
            topTitleTv.setLines(3);
            // A drawable id of 0 counts as no tag; the tag is also hidden when isShowTagImg is
            // false, and the multi-image branch below hides it regardless.
            int drawableId = Tool.getNewsDrawableId(true, data.getModelid());
            if (drawableId == 0 || !isShowTagImg) {
                topTagIv.setVisibility(View.GONE);
            } else {
                topTagIv.setImageResource(drawableId);
            }

            WindowManager manager = (WindowManager) getContext().getSystemService(
                    Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            // Image sizes come from the default display's full width, not from this view's
            // measured width, so they are known before layout.
            int screenWidth = display.getWidth();
            // Single mode hides the thumbnail row and sizes the wide image to 16:9; for example,
            // with a 1080 px display and DIMEN_20PX resolving to 20 px, per = (1080 - 40) / 16 =
            // 65, so the image is 1040 x 585 px.
            if (isSingle) {
                bottomGroupIv1.setVisibility(View.GONE);
                bottomGroupIv2.setVisibility(View.GONE);
                bottomGroupIv3.setVisibility(View.GONE);

                // 16:9 image spanning the width minus side margins
                float per = (screenWidth - getResources().getDimension(R.dimen.DIMEN_20PX) * 2) / 16;
                // The cast requires the image's parent in the layout to be a LinearLayout; the
                // existing params object is changed and set back so the new size takes effect.
                LinearLayout.LayoutParams smallLp = (LinearLayout.LayoutParams) bottomSingleIv
                        .getLayoutParams();
                smallLp.width = (int) (per * 16);
                smallLp.height = (int) (per * 9);
                bottomSingleIv.setLayoutParams(smallLp);
                // Loading the wide image is left to NewsItemUtils, which receives the whole item
                // rather than a single URL.
                NewsItemUtils.newsBaseShowImageBig(getContext(), data, bottomSingleIv);
            } else {
                // Multi mode hides the tag even when a drawable exists and isShowTagImg is true.
                topTagIv.setVisibility(View.GONE);
                bottomSingleIv.setVisibility(View.GONE);

                // three 4:3 images side by side
                float noSlidePer = (screenWidth - (getResources().getDimension(R.dimen.DIMEN_20PX) + getResources().getDimension(R.dimen.DIMEN_10PX)) * 2) / 12;
                // Each thumbnail is 4 x 3 units, so three of them span 12 units, the width less
                // two side margins of DIMEN_20PX + DIMEN_10PX; with 1080 px, 20 px and 10 px,
                // (1080 - 60) / 12 = 85, giving 340 x 255 px each.
                setGalleryParams(bottomGroupIv1, noSlidePer);
                setGalleryParams(bottomGroupIv2, noSlidePer);
                setGalleryParams(bottomGroupIv3, noSlidePer);

                // Only the first three thumbs are used. A slot without a URL stays visible with
                // its loading placeholder from init, and an empty list matches no branch, so no
                // image is requested.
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
                    // With no thumbs list, the item's single thumb goes into the first slot and
                    // the other two keep their placeholders.
                    Tool.setNewsItemImage(getContext(), data.getThumb(), bottomGroupIv1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                }
            }

        }
    }

    /**
     * Sizes a thumbnail to 4:3 from the unit width; the int cast truncates, so a unit of 85.5 px
     * gives 342 x 256 px.
     */
    private void setGalleryParams(ImageView view, float per) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
                .getLayoutParams();
        lp.width = (int) (per * 4);
        lp.height = (int) (per * 3);
        view.setLayoutParams(lp);
    }

}
