/*
 * Hosts the video-folder ListView and its VideoGroupAdapter, forwarding folder data and a row
 * click listener. The adapter is made in initData and the list in initView, and afterViewInit
 * joins them and applies any listener stored earlier.
 */
package com.drabetro.android.pic.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.android.pic.BaseFragment;
import com.drabetro.android.pic.adapter.VideoGroupAdapter;
import com.drabetro.model.two.VideoGalleryEntity;
import com.renvonia.tax.R;

import java.util.List;

/**
 * 功能描述：视频页面组（文件夹）Fragment
 */
public class VideoGroupFragment extends BaseFragment {

    private ListView lv_gallerygroup;
    private VideoGroupAdapter adp_videoGroup;
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Takes effect at once when the list exists; otherwise it is only stored for afterViewInit,
     * and a null listener never replaces one already on the list.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        if(lv_gallerygroup != null && onItemClickListener != null){
            lv_gallerygroup.setOnItemClickListener(onItemClickListener);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallerygroup;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adp_videoGroup = new VideoGroupAdapter();
    }

    @Override
    protected void initView(View view) {
        lv_gallerygroup = (ListView)findView(R.id.gallerygroup_list);
    }

    @Override
    protected void afterViewInit() {
        lv_gallerygroup.setAdapter(adp_videoGroup);
        if(onItemClickListener != null) {
            lv_gallerygroup.setOnItemClickListener(onItemClickListener);
        }
    }

    /**
     * Needs the adapter created in initData, and hands it the current activity as its context.
     */
    public void setData(List<VideoGalleryEntity> list){
        adp_videoGroup.setList(currentActivity, list);
    }

}
