/*
 * Fills a list of picture folders, one row per PicGalleryEntity, with a cover image and a title
 * that includes the folder's picture count. The cover is loaded asynchronously by the inherited
 * image loader from a local file path. Rows are recycled through a ViewHolder kept in the view
 * tag.
 */
package com.drabetro.android.pic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.android.pic.AdapterBase;
import com.drabetro.android.pic.ImageOptionsUtils;
import com.drabetro.android.pic.entitis.PicGalleryEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.renvonia.tax.R;

/**
 * 功能描述：图片组Adapter
 */
public class PicGroupAdapter extends AdapterBase<PicGalleryEntity>{

    /**
     * Built once in the constructor and shared by every row's image load.
     */
    private DisplayImageOptions options;

    public PicGroupAdapter(){
        this.options = ImageOptionsUtils.getListOptions(1);
    }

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
        imageLoader.displayImage("file://" + mList.get(position).getPath() , holder.iv_pic , options);
        // The title is the name, the left string resource, the path count and the right string
        // resource, in that order.
        holder.tv_name.setText(mList.get(position).getName() + mContext.getString(R.string.gallery_submit_left) + mList.get(position).getPaths().size() + mContext.getString(R.string.gallery_submit_right));
        return convertView;
    }

    private   class ViewHolder{
        private ImageView iv_pic;
        private TextView tv_name , rightTv;
    }
}
