/*
 * Shows a grid of videos as square cells, each with the entity's thumbnail bitmap and a check mark
 * marking at most one chosen video. The chosen video is held in videoEntity and matched to items
 * by path, so a different object with the same path still counts as selected. Selection changes
 * arrive through setVideoEntity or setList, and each of them redraws the grid.
 */
package com.drabetro.android.pic.adapter;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabetro.android.pic.AdapterBase;
import com.drabetro.model.two.VideoEntity;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：视频选择Adapter
 */
public class VideoItemAdapter extends AdapterBase<VideoEntity> {
    /**
     * The single selected video, or null when none is selected.
     */
    private VideoEntity videoEntity;
    /**
     * Square cell side in pixels, computed once from the screen width on the first inflate; zero
     * means not computed yet.
     */
    private int space;

    public void setVideoEntity(VideoEntity videoEntity) {
        this.videoEntity = videoEntity;
        notifyDataSetChanged();
    }

    /**
     * A null list replaces only the context and leaves items and selection unchanged, without a
     * redraw.
     */
    public void setList(Context mContext , List<VideoEntity> list, VideoEntity videoEntity){
        this.mContext = mContext;
        if(list != null){
            mList = new ArrayList<VideoEntity>(list);
            this.videoEntity = videoEntity;
            notifyDataSetChanged();
        }
    }

    @Override
    protected View getExView(final int position, View convertView, ViewGroup parent) {
        VideoItemAdapter.ViewHolder holder;
        if(convertView == null){
            holder = new VideoItemAdapter.ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adp_picturelist, null);
            holder.iv_pic = (ImageView)convertView.findViewById(R.id.item_picturelist_image);
            holder.iv_select = (ImageView)convertView.findViewById(R.id.item_picturelist_select);
            holder.bgView = convertView.findViewById(R.id.item_picturelist_bg);
            convertView.setTag(holder);
            if(space == 0){
                WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                int screenWidth = display.getWidth();
                // Width minus four gaps, divided among three columns and truncated to int; 1080
                // pixels with 10-pixel gaps gives 346.
                space = (int) ((screenWidth - 4 * mContext.getResources().getDimension(R.dimen.DIMEN_10PX)) / 3);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.iv_pic.getLayoutParams();
            params.height = space;
            params.width = space;
            holder.iv_pic.setLayoutParams(params);
            RelativeLayout.LayoutParams bgparams = (RelativeLayout.LayoutParams)holder.bgView.getLayoutParams();
            bgparams.height = space;
            bgparams.width = space;
            holder.bgView.setLayoutParams(bgparams);
        }else{
            holder = (VideoItemAdapter.ViewHolder) convertView.getTag();
        }
        // getPath is called on the selected entity first, so a selected entity needs a non-null
        // path, while item paths may be null.
        if(videoEntity != null && videoEntity.getPath().equals(mList.get(position).getPath())){
            holder.iv_select.setImageResource(R.drawable.picture_selected);
            holder.bgView.setVisibility(View.VISIBLE);
        }else{
            holder.iv_select.setImageResource(R.drawable.picture_no_selected);
            holder.bgView.setVisibility(View.GONE);
        }
        // The placeholder keeps a recycled cell from showing another video's thumbnail when the
        // bitmap is missing.
        if(mList.get(position).getBitmap() != null){
            holder.iv_pic.setImageBitmap(mList.get(position).getBitmap());
        }else{
            holder.iv_pic.setImageResource(R.drawable.loading_more_default_bg);
        }
        return convertView;
    }


    private class ViewHolder{
        private ImageView iv_pic , iv_select;
        private View bgView;
    }
}
