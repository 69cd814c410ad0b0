/*
 * Shows a grid of local image paths as square thumbnails, each with a check mark and overlay that
 * reflect whether the path is in a caller-supplied selection list. setList copies the paths but
 * keeps the selection list by reference, so changes made to that list show on the next redraw.
 * Tapping a check mark reports the position to the OnItemSelectLinstener and then redraws the
 * whole grid.
 */
package com.drabetro.android.pic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabetro.android.pic.AdapterBase;
import com.drabetro.android.pic.fragment.PicItemFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：图片选择的Adapter
 */
public class PicItemAdapter extends AdapterBase<String> {

    /**
     * Held by reference, not copied; getExView calls contains on it for every cell, so it must be
     * non-null before the grid is drawn.
     */
    private List<String> selects;
    /**
     * Side length in pixels of each square cell, computed on the first inflate and then reused;
     * zero means not yet computed.
     */
    private int space;
    private    DisplayImageOptions options;
    private PicItemFragment.OnItemSelectLinstener onItemSelectLinstener;

    public PicItemAdapter(){
        // Built once per adapter; RGB_565 stores two bytes per pixel instead of four, and failed
        // loads get a different drawable from loading and empty URIs.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_more_default_bg) // resource or drawable
                .showImageForEmptyUri(R.drawable.loading_more_default_bg) // resource or drawable
                .showImageOnFail(R.drawable.loadfail_more_default_bg) // resource or drawable
                .cacheInMemory(true)
                .considerExifParams(true)
                .imageScaleType( ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .resetViewBeforeLoading(false)  // default
                .displayer(new SimpleBitmapDisplayer()) // default
                .build();
    }

    public void setList(Context mContext , List<String> list, List<String> selects , PicItemFragment.OnItemSelectLinstener onItemSelectLinstener){
        this.mContext = mContext;
        // A null list replaces only the context, leaving items, selection and listener as they
        // were and skipping the redraw.
        if(list != null){
            mList = new ArrayList<String>(list);
            this.onItemSelectLinstener = onItemSelectLinstener;
            this.selects = selects;
            notifyDataSetChanged();
        }

    }

    @Override
    protected View getExView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adp_picturelist, null);
            holder.iv_pic = (ImageView)convertView.findViewById(R.id.item_picturelist_image);
            holder.iv_select = (ImageView)convertView.findViewById(R.id.item_picturelist_select);
            holder.bgView = convertView.findViewById(R.id.item_picturelist_bg);
            convertView.setTag(holder);
            if(space == 0){
                WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                int screenWidth = display.getWidth();
                // Example: a 1080-pixel-wide screen with DIMEN_10PX at 10 pixels gives (1080 - 4 *
                // 10) / 3 = 346 after truncation, so three cells and four gaps fill the width.
                space = (int) ((screenWidth - 4 * mContext.getResources().getDimension(R.dimen.DIMEN_10PX)) / 3);
            }
            // Sizes are applied only to newly inflated cells; recycled cells already carry them.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.iv_pic.getLayoutParams();
            params.height = space;
            params.width = space;
            holder.iv_pic.setLayoutParams(params);
            RelativeLayout.LayoutParams bgparams = (RelativeLayout.LayoutParams)holder.bgView.getLayoutParams();
            bgparams.height = space;
            bgparams.width = space;
            holder.bgView.setLayoutParams(bgparams);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        imageLoader.displayImage("file://" + mList.get(position) , holder.iv_pic , options);
        // Selection is decided by string equality, so the same path text must appear in both
        // lists.
        if(selects.contains(mList.get(position))){
            holder.iv_select.setImageResource(R.drawable.picture_selected);
            holder.bgView.setVisibility(View.VISIBLE);
        }else{
            holder.iv_select.setImageResource(R.drawable.picture_no_selected);
            holder.bgView.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind because a recycled cell may now show another
        // position, and the captured position must match the current item.
        holder.iv_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(onItemSelectLinstener != null){
                    onItemSelectLinstener.onSelect(position);
                }
                // Redrawing after the callback lets any change the listener made to the shared
                // selection list show on every cell.
                notifyDataSetChanged();

            }
        });
        return convertView;
    }


    private class ViewHolder{
        private ImageView iv_pic , iv_select;
        private View bgView;
    }
}
