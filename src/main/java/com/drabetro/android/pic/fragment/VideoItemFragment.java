/*
 * Hosts the video grid backed by a VideoItemAdapter, passing it the video list and the single
 * selected video. Cell taps are only forwarded as positions to the OnItemSelectLinstener; the
 * highlighted cell changes when the new choice is passed to setSelected. Data given before the
 * adapter exists is stored and handed over in initView.
 */
package com.drabetro.android.pic.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabetro.android.pic.BaseFragment;
import com.drabetro.android.pic.adapter.VideoItemAdapter;
import com.drabetro.model.two.VideoEntity;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：视频选择
 */
public class VideoItemFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    private GridView gv_galleryItem;
    private VideoItemAdapter apd_videoItem;
    private PicItemFragment.OnItemSelectLinstener onItemSelectLinstener;
    /**
     * Empty by default so initView passes a non-null list when setData was never called.
     */
    private List<VideoEntity> listvideos = new ArrayList<VideoEntity>();
    private VideoEntity entity_video;

    public void setOnItemSelectLinstener(PicItemFragment.OnItemSelectLinstener onItemSelectLinstener) {
        this.onItemSelectLinstener = onItemSelectLinstener;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_galleryitem;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        apd_videoItem = new VideoItemAdapter();
    }

    @Override
    protected void initView(View view) {
        gv_galleryItem = (GridView)findView(R.id.galleryitem_grid);
        apd_videoItem.setList(currentActivity,listvideos, entity_video);
        gv_galleryItem.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        gv_galleryItem.setAdapter(apd_videoItem);
    }

    public void setData(List<VideoEntity> list, VideoEntity videoEntity ){
        // The selection is stored in both branches, so initView also passes it when the adapter
        // did not exist yet.
        this.entity_video = videoEntity;
        if(apd_videoItem != null){
            apd_videoItem.setList(currentActivity,list, videoEntity);
        }else{
            listvideos = list;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(onItemSelectLinstener != null){
            onItemSelectLinstener.onItemClick(position);
        }
    }

    /**
     * Calls the adapter directly, so initData must have run; the adapter redraws the grid itself.
     */
    public void setSelected(VideoEntity videoEntity) {
        this.entity_video = videoEntity;
        apd_videoItem.setVideoEntity(videoEntity);
    }
}
