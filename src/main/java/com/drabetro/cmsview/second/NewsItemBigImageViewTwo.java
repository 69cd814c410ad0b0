package com.drabetro.cmsview.second;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A picture set shown as one wide image with a 2-line title.
 */
public class NewsItemBigImageViewTwo extends NewsItemBigImageView {

    /**
     * Every constructor passes a 2-line title, so the row looks the same however it is made.
     */
    public NewsItemBigImageViewTwo(Context context) {
        super(context, 2);
    }

    public NewsItemBigImageViewTwo(Context context, AttributeSet attrs) {
        super(context, attrs, 2);
    }

    public NewsItemBigImageViewTwo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 2);
    }
}
