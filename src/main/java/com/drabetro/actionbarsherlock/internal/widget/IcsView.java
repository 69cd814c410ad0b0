/*
 * Packs the top-byte state flags of a view's measured width and height into one int: the width's
 * stay in bits 24–31, and the height's are shifted down 16 bits into bits 8–15.
 */
package com.drabetro.actionbarsherlock.internal.widget;

import android.view.View;

/**
 * Collection of static methods from View.
 */
final class IcsView {
    private static final int MEASURED_STATE_MASK = 0xff000000;
    private static final int MEASURED_HEIGHT_STATE_SHIFT = 16;

    private IcsView() {}

    public static int getMeasuredStateInt(View view) {
        return (view.getMeasuredWidth()&MEASURED_STATE_MASK)
            | ((view.getMeasuredHeight()>>MEASURED_HEIGHT_STATE_SHIFT)
                    & (MEASURED_STATE_MASK>>MEASURED_HEIGHT_STATE_SHIFT));
    }
}
