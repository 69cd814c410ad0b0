/*
 * Builds Universal Image Loader DisplayImageOptions presets for the different image slots of the
 * UI. Each public method returns a newly built options object. All of them cache on disc, honour
 * EXIF orientation and decode to RGB_565. They differ in placeholder drawables, scale type,
 * whether the view is reset and which displayer is used. getCommentIconOptions and getHeadOptions
 * share the private getOptions builder, while the list and account presets build their own.
 */
package com.drabetro.android.pic;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.renvonia.tax.R;

public class ImageOptionsUtils {
    public static DisplayImageOptions getCommentIconOptions() {
        return getOptions(R.drawable.icon_comment);
    }

    /**
     * 获得用户头像的options
     */
    public static DisplayImageOptions getHeadOptions() {
        return getOptions(R.drawable.icon_head);
    }

    /**
     * Uses one drawable for loading, empty URI and failure, so the slot shows the same icon until
     * a real image arrives. EXACTLY_STRETCHED lets the decoded bitmap be scaled up as well as down
     * to the target size. RGB_565 uses half the memory per pixel of ARGB_8888 but drops alpha.
     */
    private static DisplayImageOptions getOptions(int id) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(id) // resource or drawable
                .showImageForEmptyUri(id) // resource or drawable
                .showImageOnFail(id) // resource or drawable
                .cacheOnDisc(true) // default is false
                .considerExifParams(true) // default is false
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true) //default is false
                .resetViewBeforeLoading(false) //default 默认为false 位图在就加载无需更改新与被替换的位图之间视图状态
                .displayer(new SimpleBitmapDisplayer()) // default
                .build();
    }

    /**
     * tag picks the placeholder family: 1 is more, 2 is big, 3 is single and 4 is top. Any other
     * value, including 0 or a negative number, keeps the default pair set below. For example, tag
     * 2 shows loading_big_default_bg while loading and for an empty URI, and
     * loadfail_big_default_bg on error.
     */
    public static DisplayImageOptions getListOptions(int tag) {
        int imageOnLoading = R.drawable.loading_default_bg;
        int imageOnFail = R.drawable.loadfail_default_bg;
        switch (tag) {
            case 1:
                imageOnLoading = R.drawable.loading_more_default_bg;
                imageOnFail = R.drawable.loadfail_more_default_bg;
                break;
            case 2:
                imageOnLoading = R.drawable.loading_big_default_bg;
                imageOnFail = R.drawable.loadfail_big_default_bg;
                break;
            case 3:
                imageOnLoading = R.drawable.loading_single_default_bg;
                imageOnFail = R.drawable.loadfail_single_default_bg;
                break;
            case 4:
                imageOnLoading = R.drawable.loading_top_default_bg;
                imageOnFail = R.drawable.loadfail_top_default_bg;
                break;
        }
        // Unlike getOptions, this uses EXACTLY, which scales a large image down to the target size
        // but does not enlarge a smaller one.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(imageOnLoading) // resource or drawable
                .showImageForEmptyUri(imageOnLoading) // resource or drawable
                .showImageOnFail(imageOnFail) // resource or drawable
                .cacheOnDisc(true) // default is false
                .considerExifParams(true) // default is false
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true) //default is false
                .resetViewBeforeLoading(false) //default 默认为false 位图在就加载无需更改新与被替换的位图之间视图状态
                .displayer(new SimpleBitmapDisplayer()) // default
                .build();
    }

    /**
     * Uses the default loading and failure pair. It resets the view before loading, so a reused
     * view does not keep showing its previous image. RoundedBitmapDisplayer draws the bitmap with
     * a corner radius of 20.
     */
    public static DisplayImageOptions getListOptionsC(int tag) {
        int imageOnLoading = R.drawable.loading_default_bg;
        int imageOnFail = R.drawable.loadfail_default_bg;
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(imageOnLoading) // resource or drawable
                .showImageForEmptyUri(imageOnLoading) // resource or drawable
                .showImageOnFail(imageOnFail) // resource or drawable
                .cacheOnDisc(true) // default is false
                .considerExifParams(true) // default is false
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true) //default is false
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
    }

    /**
     * 获得帐户信息背景
     */
    public static DisplayImageOptions getAccountOptions() {
        // No loading, empty-URI or failure images are configured, and the view is not reset, so
        // the view keeps its current content until the loaded bitmap is displayed.
        return new DisplayImageOptions.Builder()
                .cacheOnDisc(true) // default is false
                .considerExifParams(true) // default is false
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true) //default is false
                .resetViewBeforeLoading(false) //default 默认为false 位图在就加载无需更改新与被替换的位图之间视图状态
                .displayer(new SimpleBitmapDisplayer()) // default
                .build();
    }

}
