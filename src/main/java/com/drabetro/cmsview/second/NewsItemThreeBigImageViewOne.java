/*
 * Renders a news row made of a one-line title, an optional badge and a block of three images: one
 * large and two small squares, all sized from the screen width. setData resets visibility and
 * fills the title and badge. It then computes each image's pixel size and writes it into the
 * views' layout params. Finally it clears the images to a loading background and asks Tool to load
 * the first three thumbnail URLs. Sizing runs on every bind, before any image load starts.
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

public class NewsItemThreeBigImageViewOne extends CmsLinearLayout {

    private RelativeLayout rl_bg;
    private ImageView iv_big;
    private ImageView iv_big1;
    private ImageView iv_big2;

    private TextView tv_bigTitle;
    private ImageView iv_bigTag;

    public NewsItemThreeBigImageViewOne(Context context) {
        super(context);
        initView();
    }

    public NewsItemThreeBigImageViewOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NewsItemThreeBigImageViewOne(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflates the layout, binds its children and registers the title view with the base class.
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
     * Makes every child visible again, so a badge hidden by an earlier bind returns when the next
     * item has one.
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
            // getWidth gives the default display's full width in pixels, not this view's width, so
            // the block is sized to the screen.
            WindowManager WM = (WindowManager) getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = WM.getDefaultDisplay();
            int screenWidth = display.getWidth();
            tv_bigTitle.setText(parentNewsItemBase.getTitle() == null ? "\u65e0\u6807\u9898" : parentNewsItemBase.getTitle());
            if (parentNewsItemBase.getTitle_size() != 0) {
                tv_bigTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, parentNewsItemBase.getTitle_size());
            }
            tv_bigTitle.setLines(1);
            // The tag flag is always passed as true. A result of 0, or isShowTagImg false, hides
            // the badge view.
            int modelId = Tool.getNewsDrawableId(true, parentNewsItemBase.getModelid());

            if (modelId != 0 && isShowTagImg) {
                iv_bigTag.setImageResource(modelId);
            } else {
                iv_bigTag.setVisibility(GONE);
            }
            // length is half the width left after a DIMEN_10PX margin on each side. For example,
            // with a 1080 px screen and a 20 px margin, length = (1080 - 40) / 2 = 520.
            float length = (screenWidth - getResources().getDimension(R.dimen.DIMEN_10PX) * 2) / 2;

            // The cast requires the container to sit in a LinearLayout. The container becomes 2 x
            // length wide and length tall, which is 1040 x 520 in the example.
            LinearLayout.LayoutParams bgParams = (LinearLayout.LayoutParams) rl_bg.getLayoutParams();
            bgParams.width = (int) (length * 2);
            bgParams.height = (int) length;
            rl_bg.setLayoutParams(bgParams);

            // Each small square's side is half of length after one DIMEN_2PX gap. With a 4 px gap
            // this is (520 - 4) / 2 = 258.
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

            // The large image takes the width left after one small square and one gap: 1040 - 258
            // - 4 = 778 wide and 520 tall. The int casts truncate, so the parts can add up a pixel
            // short of the container.
            float bigLength = length * 2 - minlength - getResources().getDimension(R.dimen.DIMEN_2PX);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_big
                    .getLayoutParams();
            params.width = (int) bigLength;
            params.height = (int) length;
            iv_big.setLayoutParams(params);

            // Clearing the bitmaps keeps a previous item's pictures from showing while the new
            // loads run. The loading drawable is set as the background behind them.
            iv_big.setImageBitmap(null);
            iv_big1.setImageBitmap(null);
            iv_big2.setImageBitmap(null);

            iv_big.setBackgroundResource(R.drawable.loading_big_default_bg);
            iv_big1.setBackgroundResource(R.drawable.loading_big_default_bg);
            iv_big2.setBackgroundResource(R.drawable.loading_big_default_bg);

            // 必须 图片
            if (!Tool.isObjectDataNull(parentNewsItemBase.getThumbs()) && parentNewsItemBase.getThumbs().size() != 0) {
                // Index 0 goes to the large view with list option 2 and the large failure
                // drawable; indexes 1 and 2 go to the small views. With only one or two entries,
                // the get at the first missing index throws. The catch then ends the remaining
                // loads, and those views keep the loading background. A non-String entry fails the
                // cast in the same way.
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
