/*
 * Feeds slide pictures to a Gallery, one full-size image view per item, loading each image from
 * the network or from a local file. The picture list is a static field set by the three-argument
 * constructor, so all instances share it, and the one-argument constructor uses whatever list was
 * set last. getItem and getView wrap the position with a modulo over the list size. A Handler
 * refreshes this adapter when it receives message 0.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.drabetro.model.SlidePic;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.io.File;
import java.util.List;

/**
 * 类描述：Gallery轮播图Adapter
 */
public class NewsPageSlidesAdapter extends BaseAdapter {

	class Holder {
		ImageView imageView;
	}

	private Context context;
	ImageView imageView;

	Activity activity;

	// 收到0号消息时刷新列表
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 0 calls notifyDataSetChanged; other codes fall through to the base
			// handler.
			switch (msg.what) {
			case 0:
				Nespage_imagesAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public NewsPageSlidesAdapter(Context context, Activity activity, List<SlidePic> slidePics) {
		this.context = context;
		this.Nespage_imagesAdapter = this;
		this.slidePics = slidePics;
		this.activity = activity;
	}

	public NewsPageSlidesAdapter(Context context) {
		this.context = context;
		this.Nespage_imagesAdapter = this;
	}

	/**
	 * Static and shared by every instance; getCount throws if no constructor has set it.
	 */
	public static List<SlidePic> slidePics;
	private NewsPageSlidesAdapter Nespage_imagesAdapter;

	@Override
	public int getCount() {
		return slidePics.size();
	}

	@Override
	public Object getItem(int position) {
		// The modulo wraps the position; for example, position 7 with 3 slides gives index 1.
		return slidePics.get(position % slidePics.size());
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	Uri uri;
	Intent intent;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.slide_pagegallery_item, null);
			Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);

			convertView.setLayoutParams(layoutParams);
			holder.imageView = (ImageView) convertView.findViewById(R.id.pagegallery_item_image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// An empty list skips binding, leaving the recycled view showing its old image.
		if (slidePics.size() != 0) {
			final SlidePic slidePic = slidePics.get(position % slidePics.size());
			try{
				// A thumb containing "http" but not "offline" goes through the image loader with a
				// default placeholder. Any other thumb is read as a local file path, and a missing
				// file leaves the image unchanged.
				if(slidePic.getThumb().contains("http")&&!slidePic.getThumb().contains("offline")){
					Tool.showBitmap(Tool.getImageLoader(), slidePic.getThumb(), holder.imageView, Tool.getOptions(R.drawable.slide_default));
				}else{
					File source_file =new File(slidePic.getThumb());
					if(source_file.exists()){
						Bitmap bt = ImageUtil.compressPicToBitmap(source_file);
						holder.imageView.setImageBitmap(bt);
					}
				}
			}catch(Exception e){
				// On any failure, the thumb string goes to the image loader with the placeholder
				// as a last attempt.
				Tool.showBitmap(Tool.getImageLoader(), slidePic.getThumb(), holder.imageView, Tool.getOptions(R.drawable.slide_default));
			}

			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		return convertView;
	}

}
