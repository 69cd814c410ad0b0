/*
 * Renders a news row with a two-line title, an optional badge and a three-image block: one large
 * image and two small squares sized from the screen width. Each setData resets visibility and sets
 * the title and badge. It then writes the computed pixel sizes into the image views' layout params
 * and clears them to a loading background. Last, it hands the first three thumbnail URLs to Tool
 * for loading.
 */
package com.drabetro.cmsview.second;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.pic.ImageOptionsUtils;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

public class NewsItemThreeBigImageViewTwo extends CmsLinearLayout {

    private RelativeLayout rl_bg;
    private ImageView iv_big;
    private ImageView iv_big1;
    private ImageView iv_big2;

    private TextView tv_bigTitle;
    private ImageView iv_bigTag;

    public NewsItemThreeBigImageViewTwo(Context context) {
        super(context);
        initView();
    }

    public NewsItemThreeBigImageViewTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NewsItemThreeBigImageViewTwo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflates the same layout as NewsItemThreeBigImageViewOne and binds the same child ids.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.second_view_news_item_style4, this, true);

        iv_big = (ImageView) findViewById(R.id.item_news_big_image);
        iv_big1 = (ImageView) findViewById(R.id.item_news_big_image1);
        iv_big2 = (ImageView) findViewById(R.id.item_news_big_image2);
        rl_bg = (RelativeLayout) findViewById(R.id.big_image_bg);
        tv_bigTitle = (TextView) findViewById(R.id.item_news_big_title);
        iv_bigTag = (ImageView) findViewById(R.id.item_news_big_tag);
        setTextView(tv_bigTitle);
    }

    /**
     * Resets every child to visible, so hiding done by the previous bind is undone.
     */
    private void init() {
        iv_big.setVisibility(VISIBLE);
        iv_big1.setVisibility(VISIBLE);
        iv_big2.setVisibility(VISIBLE);
        tv_bigTitle.setVisibility(VISIBLE);
        iv_bigTag.setVisibility(VISIBLE);
    }

    @Override
    public void setData(DrabeTroItemBase parentNewsItemBase, boolean isShowTagImg) {
        init();
        if (parentNewsItemBase != null) {
            WindowManager WM = (WindowManager) getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = WM.getDefaultDisplay();
            // This is the default display's width in pixels, so the sizing ignores the parent's
            // own width and padding.
            int screenWidth = display.getWidth();
            tv_bigTitle.setText(parentNewsItemBase.getTitle() == null ? "\u65e0\u6807\u9898" : parentNewsItemBase.getTitle());
            if (parentNewsItemBase.getTitle_size() != 0) {
                tv_bigTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, parentNewsItemBase.getTitle_size());
            }
            // Uses two title lines, where NewsItemThreeBigImageViewOne uses one. Apart from that,
            // binding and sizing match that class.
            tv_bigTitle.setLines(2);
            // The tag flag is fixed at true. A badge appears only when this returns non-zero and
            // isShowTagImg is set.
            int modelId = Tool.getNewsDrawableId(true, parentNewsItemBase.getModelid());

            if (modelId != 0 && isShowTagImg) {
                iv_bigTag.setImageResource(modelId);
            } else {
                iv_bigTag.setVisibility(GONE);
            }
            // Half the width after two DIMEN_10PX margins. For example, a 720 px screen with 16 px
            // margins gives (720 - 32) / 2 = 344.
            float length = (screenWidth - getResources().getDimension(R.dimen.DIMEN_10PX) * 2) / 2;

            LinearLayout.LayoutParams bgParams = (LinearLayout.LayoutParams) rl_bg.getLayoutParams();
            bgParams.width = (int) (length * 2);
            bgParams.height = (int) length;
            rl_bg.setLayoutParams(bgParams);

            // Small-square side: (length - gap) / 2. With a 4 px gap and length 344 this is 170.
            float minlength = (length - getResources().getDimension(R.dimen.DIMEN_2PX)) / 2;

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) iv_big1
                    .getLayoutParams();
            params1.width = (int) minlength;
            params1.height = (int) minlength;
            iv_big1.setLayoutParams(params1);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) iv_big2
                    .getLayoutParams();
            params2.width = (int) minlength;
            params2.height = (int) minlength;
            iv_big2.setLayoutParams(params2);

            // Large image width: 688 - 170 - 4 = 514, and its height equals length, 344.
            float bigLength = length * 2 - minlength - getResources().getDimension(R.dimen.DIMEN_2PX);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_big
                    .getLayoutParams();
            params.width = (int) bigLength;
            params.height = (int) length;
            iv_big.setLayoutParams(params);

            // The old bitmaps are cleared first, so a reused view shows only the loading
            // background until the new images arrive.
            iv_big.setImageBitmap(null);
            iv_big1.setImageBitmap(null);
            iv_big2.setImageBitmap(null);

            iv_big.setBackgroundResource(R.drawable.loading_big_default_bg);
            iv_big1.setBackgroundResource(R.drawable.loading_big_default_bg);
            iv_big2.setBackgroundResource(R.drawable.loading_big_default_bg);

            // 必须 图片
            if (!Tool.isObjectDataNull(parentNewsItemBase.getThumbs()) && parentNewsItemBase.getThumbs().size() != 0) {
                // This needs at least three String entries. Any shorter list throws at the missing
                // index and is caught, leaving the later views on the loading background.
                try {
                    Tool.setNewsItemImage(getContext(), (String) parentNewsItemBase.getThumbs().get(0), iv_big, ImageOptionsUtils.getListOptions(2),
                            R.drawable.loadfail_big_default_bg);
                    Tool.setNewsItemImage(getContext(), (String) parentNewsItemBase.getThumbs().get(1), iv_big1, ImageOptionsUtils.getListOptions(1),
                            R.drawable.loadfail_more_default_bg);
                    Tool.setNewsItemImage(getContext(), (String) parentNewsItemBase.getThumbs().get(2), iv_big2, ImageOptionsUtils.getListOptions(1),
                            R.drawable.loadfail_more_default_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
