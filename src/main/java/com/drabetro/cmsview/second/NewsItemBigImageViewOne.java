package com.drabetro.cmsview.second;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A picture set shown as one wide image with a 1-line title.
 */
public class NewsItemBigImageViewOne extends NewsItemBigImageView {

    /**
     * Every constructor passes a 1-line title, so the row looks the same however it is made.
     */
    public NewsItemBigImageViewOne(Context context) {
        super(context, 1);
    }

    public NewsItemBigImageViewOne(Context context, AttributeSet attrs) {
        super(context, attrs, 1);
    }

    public NewsItemBigImageViewOne(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 1);
    }
}
