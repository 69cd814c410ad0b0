/*
 * Fills the three-image row layout for one picture set. Only the big image, the title and the tag
 * stay shown. The image block is sized from the screen width, and the first image of the set is
 * loaded into it. The title line count comes from the subclass through the constructor, and
 * initView must run before setData because it finds the views that setData uses.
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

/**
 * A picture set shown as one wide image, half as high as wide, with a title of a given line count.
 * It uses the layout of the three-image rows with the two small images hidden.
 * NewsItemBigImageViewOne and NewsItemBigImageViewTwo differ only in that line count.
 */
abstract class NewsItemBigImageView extends CmsLinearLayout {

    /**
     * The title line count; it is set in every constructor before initView, and setData applies
     * it.
     */
    private final int titleLines;

    private RelativeLayout rl_bg;
    private ImageView iv_big;
    private ImageView iv_big1;
    private ImageView iv_big2;

    private TextView tv_bigTitle;
    private ImageView iv_bigTag;

    NewsItemBigImageView(Context context, int titleLines) {
        super(context);
        this.titleLines = titleLines;
        initView();
    }

    NewsItemBigImageView(Context context, AttributeSet attrs, int titleLines) {
        super(context, attrs);
        this.titleLines = titleLines;
        initView();
    }

    NewsItemBigImageView(Context context, AttributeSet attrs, int defStyle, int titleLines) {
        super(context, attrs, defStyle);
        this.titleLines = titleLines;
        initView();
    }

    /**
     * Inflates into this view itself and registers the title as the row's title view, so the
     * adapters can colour its read state.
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

    @Override
    public void setData(DrabeTroItemBase parentNewsItemBase, boolean isShowTagImg) {
        // Visibility is reset first because a reused row may have had its tag hidden by an earlier
        // call.
        iv_big.setVisibility(VISIBLE);
        iv_big1.setVisibility(GONE);
        iv_big2.setVisibility(GONE);
        tv_bigTitle.setVisibility(VISIBLE);
        iv_bigTag.setVisibility(VISIBLE);
        if (parentNewsItemBase == null) {
            return;
        }
        WindowManager WM = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = WM.getDefaultDisplay();
        int screenWidth = display.getWidth();
        // A null title shows a fixed placeholder text instead.
        tv_bigTitle.setText(parentNewsItemBase.getTitle() == null ? "\u65e0\u6807\u9898" : parentNewsItemBase.getTitle());
        // A title size of 0 keeps the size from the layout.
        if (parentNewsItemBase.getTitle_size() != 0) {
            tv_bigTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, parentNewsItemBase.getTitle_size());
        }
        tv_bigTitle.setLines(titleLines);
        int modelId = Tool.getNewsDrawableId(true, parentNewsItemBase.getModelid());
        // The tag is hidden when the model has no drawable (id 0) or when tags are not wanted.
        if (modelId != 0 && isShowTagImg) {
            iv_bigTag.setImageResource(modelId);
        } else {
            iv_bigTag.setVisibility(GONE);
        }
        // The same block as the three-image rows: the screen width less the side margins, and
        // half of that high; here the one image fills it.
        float length = (screenWidth - getResources().getDimension(R.dimen.DIMEN_10PX) * 2) / 2;
        LinearLayout.LayoutParams bgParams = (LinearLayout.LayoutParams) rl_bg.getLayoutParams();
        bgParams.width = (int) (length * 2);
        bgParams.height = (int) length;
        rl_bg.setLayoutParams(bgParams);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_big.getLayoutParams();
        params.width = (int) (length * 2);
        params.height = (int) length;
        iv_big.setLayoutParams(params);

        // Clears any earlier bitmap and shows the loading background, so a reused row does not
        // keep the previous picture while the new one loads.
        iv_big.setImageBitmap(null);
        iv_big.setBackgroundResource(R.drawable.loading_big_default_bg);
        // The first of the set's images, or its thumb when the set lists none.
        String image = parentNewsItemBase.getThumb();
        // Uses the thumbs list only when it is present and not empty.
        if (!Tool.isObjectDataNull(parentNewsItemBase.getThumbs()) && parentNewsItemBase.getThumbs().size() != 0) {
            image = (String) parentNewsItemBase.getThumbs().get(0);
        }
        // The big-image fail drawable is passed for a load that does not succeed.
        Tool.setNewsItemImage(getContext(), image, iv_big, ImageOptionsUtils.getListOptions(2),
                R.drawable.loadfail_big_default_bg);
    }
}
