/*
 * Fills a list of video folders, one row per VideoGalleryEntity, with a thumbnail and a title that
 * includes the folder's video count. The thumbnail is a bitmap already held by the entity, not
 * loaded here, with a placeholder drawable when it is absent.
 */
package com.drabetro.android.pic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.android.pic.AdapterBase;
import com.drabetro.model.two.VideoGalleryEntity;
import com.renvonia.tax.R;

/**
 * 功能描述：视频组Adapter
 */
public class VideoGroupAdapter extends AdapterBase<VideoGalleryEntity> {


    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adp_gallerygroup, null);
            holder = new ViewHolder();
            holder.iv_pic = (ImageView)convertView.findViewById(R.id.item_gallerygroup_image);
            holder.tv_name = (TextView)convertView.findViewById(R.id.item_gallerygroup_title);
            holder.rightTv = (TextView) convertView.findViewById(R.id.item_gallerygroup_icon);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The title is the name, the left string resource, the video count and the right string
        // resource; a folder with 5 videos puts "5" between the two resource strings.
        holder.tv_name.setText(mList.get(position).getName() + mContext.getString(R.string.gallery_submit_left) + mList.get(position).getVideos().size() + mContext.getString(R.string.gallery_submit_right));
        // Both branches set the image, so a recycled row never keeps the previous folder's bitmap.
        if(mList.get(position).getBitmap() != null){
            holder.iv_pic.setImageBitmap(mList.get(position).getBitmap());
        }else{
            holder.iv_pic.setImageResource(R.drawable.loading_more_default_bg);
        }
        return convertView;
    }

    private   class ViewHolder{
        private ImageView iv_pic;
        private TextView tv_name , rightTv;
    }
}
