/*
 * Hosts the picture-folder ListView and its PicGroupAdapter, passing folder data and a row click
 * listener through to them. The adapter is created in initData, the list view in initView, and
 * afterViewInit connects them and applies a listener stored earlier.
 */
package com.drabetro.android.pic.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.android.pic.BaseFragment;
import com.drabetro.android.pic.adapter.PicGroupAdapter;
import com.drabetro.android.pic.entitis.PicGalleryEntity;
import com.renvonia.tax.R;

import java.util.List;

/**
 * 功能描述：图片组
 */
public class PicGroupFragment extends BaseFragment {

    private ListView lv_gallerygroup;
    private PicGroupAdapter adp_picGroup;
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Applies the listener at once when the list already exists, otherwise afterViewInit applies
     * the stored one; a null listener is stored but not applied to an existing list.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        if(lv_gallerygroup != null && onItemClickListener != null){
            lv_gallerygroup.setOnItemClickListener(onItemClickListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallerygroup;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adp_picGroup = new PicGroupAdapter();

    }

    @Override
    protected void initView(View view) {
        lv_gallerygroup = (ListView)findView(R.id.gallerygroup_list);
    }

    @Override
    protected void afterViewInit() {
        lv_gallerygroup.setAdapter(adp_picGroup);
        if(onItemClickListener != null) {
            lv_gallerygroup.setOnItemClickListener(onItemClickListener);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Uses adp_picGroup directly, so it must not be called before initData has created the
     * adapter.
     */
    public void setData(List<PicGalleryEntity> list){
        adp_picGroup.setList(currentActivity, list);
    }

}
