/*
 * Shows image paths in a swipeable PhotoViewPager, opening at a requested page and reporting each
 * page change. setData may run before the view exists; afterViewInit then builds the adapter from
 * the stored copy and jumps to the stored page. The current page is kept in position, updated on
 * every page selection.
 */
package com.drabetro.android.pic.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drabetro.android.pic.BaseFragment;
import com.drabetro.android.pic.adapter.PicPreviewViewPagerAdapter;
import com.drabetro.android.pic.view.PhotoViewPager;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：图片预览Fragment
 */
public class PicPreviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private PhotoViewPager vp_photo;
    /**
     * Page to show; set by setData with a position or by page selection, and applied in
     * afterViewInit.
     */
    private int position=0;
    private PicPreviewViewPagerAdapter adapter;
    private List<String> strPhotos;
    private OnPagerSelectListener onPagerSelectListener;
    private PhotoViewPager.MyDirectListener myDirectListener;

    /**
     * Stored so afterViewInit can apply it when the pager does not exist yet.
     */
    public void setMyDirectListener(PhotoViewPager.MyDirectListener myDirectListener) {
        this.myDirectListener = myDirectListener;
        if(vp_photo != null) {
            vp_photo.setMyDirectListener(myDirectListener);
        }
    }

    public void setOnPagerSelectListener(OnPagerSelectListener onPagerSelectListener) {
        this.onPagerSelectListener = onPagerSelectListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallerypre;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        vp_photo = (PhotoViewPager)findView(R.id.gallerypreview_viewpager);
    }

    @Override
    protected void afterViewInit() {
        // Falls back to an empty list so the adapter gets a non-null source when setData was never
        // called.
        if(strPhotos == null){
            strPhotos = new ArrayList<String>();
        }
        adapter = new PicPreviewViewPagerAdapter(strPhotos);
        adapter.changeDataSource(strPhotos);
        vp_photo.setAdapter(adapter);
        vp_photo.setOnPageChangeListener(this);
        if(myDirectListener != null){
            vp_photo.setMyDirectListener(myDirectListener);
        }
        vp_photo.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A null list becomes empty, and the copy keeps later changes to the caller's list out of the
     * pager.
     */
    public void setData(List<String> list ){
        if(list == null){
            list = new ArrayList<String>();
        }
        strPhotos = new ArrayList<String>(list);
        if(adapter != null) {
            adapter.changeDataSource(strPhotos);
        }
    }

    public void setData(List<String> list , int position){
        // Stored before setData so afterViewInit uses it when the pager is not built yet; for
        // example setData(paths, 3) before the view exists opens page 3 once afterViewInit runs.
        this.position = position;
        setData(list);
        if(vp_photo != null){
            vp_photo.setCurrentItem(position);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        position = arg0;
        if(onPagerSelectListener != null) {
            // Passes the fragment's own copy of the paths, not the list given to setData.
            onPagerSelectListener.onPagerSelect(arg0, strPhotos);
        }
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    public interface OnPagerSelectListener{
        void onPagerSelect(int position, List<String> strPhotos);
    }

}
