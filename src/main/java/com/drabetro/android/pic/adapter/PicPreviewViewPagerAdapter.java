package com.drabetro.android.pic.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.android.pic.ImageOptionsUtils;
import com.drabetro.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：图片预览的ViewPager Adapter。One zoomable page per local picture path.
 */
public class PicPreviewViewPagerAdapter extends PagerAdapter {

    private List<String> strPhotos;

    public PicPreviewViewPagerAdapter(List<String> strPhotos) {
        // A null list becomes an empty one. A given list is held, not copied, so the caller's
        // later changes show after notifyDataSetChanged.
        this.strPhotos = strPhotos == null ? new ArrayList<String>() : strPhotos;
    }

    /**
     * Shows the given paths instead; a null list leaves the pages as they are.
     */
    public void changeDataSource(List<String> strPhotos) {
        if (strPhotos != null) {
            // Like the constructor, the list is held, not copied.
            this.strPhotos = strPhotos;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return strPhotos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        ImageLoader.getInstance().displayImage("file://" + strPhotos.get(position), photoView,
                ImageOptionsUtils.getListOptions(2));
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Pages are rebuilt after a data change, since a removed picture shifts the ones after it.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
