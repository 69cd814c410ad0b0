/*
 * Hosts the picture grid, handing image paths, the selected-path list and an OnItemSelectLinstener
 * to a PicItemAdapter. Cell taps reach the listener through onItemClick here and check-mark taps
 * through onSelect in the adapter, and the grid is redrawn after each.
 */
package com.drabetro.android.pic.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabetro.android.pic.BaseFragment;
import com.drabetro.android.pic.adapter.PicItemAdapter;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：图片选择
 */
public class PicItemFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    private GridView gv_galleryItem;
    private PicItemAdapter adp_picItem;
    private OnItemSelectLinstener onItemSelectLinstener;
    /**
     * Start as empty lists so initView passes non-null values even when setData was never called.
     */
    private List<String> strLists = new ArrayList<String>();
    private List<String> strSelects = new ArrayList<String>();

    public void setOnItemSelectLinstener(OnItemSelectLinstener onItemSelectLinstener) {
        this.onItemSelectLinstener = onItemSelectLinstener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_galleryitem;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adp_picItem = new PicItemAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the image loader's memory cache on teardown, since the adapter's display options
        // keep thumbnails in memory.
        imageLoader.clearMemoryCache();
    }

    @Override
    protected void initView(View view) {
        gv_galleryItem = (GridView)findView(R.id.galleryitem_grid);
        // The adapter keeps the listener passed now, so a later setOnItemSelectLinstener call
        // reaches it only after setData runs again.
        adp_picItem.setList(currentActivity, strLists,strSelects, onItemSelectLinstener);
        gv_galleryItem.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        gv_galleryItem.setAdapter(adp_picItem);
    }

    @Override
    public void onClick(View v) {

    }

    public void setData(List<String> list,List<String> selects ){
        if(adp_picItem != null){
            adp_picItem.setList(currentActivity, list, selects,onItemSelectLinstener);
        }else{
            // The list and selections passed before the adapter exists are kept for initView.
            strLists = list;
            strSelects = selects;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(onItemSelectLinstener != null){
            onItemSelectLinstener.onItemClick(position);
        }
        // Redraws after the callback so selection changes made to the shared list appear.
        adp_picItem.notifyDataSetChanged();
    }

    /**
     * onSelect comes from a cell's check mark, onItemClick from a tap on the cell itself.
     */
    public interface OnItemSelectLinstener{
        void onSelect(int position);
        void onItemClick(int position);
    }
}
