/*
 * Each cell loads its WeiboImage thumb through Tool's shared image loader with a default
 * placeholder; the adapter keeps only the activity and the list it was given.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drabetro.android.DrabeTroWeiboPics;
import com.drabetro.model.WeiboImage;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.util.ArrayList;

/**
 * Grid of weibo image thumbnails. Tapping any cell opens DrabeTroWeiboPics with the whole image
 * list.
 */
public class WeiboGridViewAdapter extends BaseAdapter{

	
	private Activity activity;
	
	
	ArrayList<WeiboImage> weiboImages;
	
	public WeiboGridViewAdapter(Activity ctx,ArrayList<WeiboImage> weiboImages){
		
		this.activity = ctx;
		this.weiboImages = weiboImages;
	}
	
	@Override
	public int getCount() {
		
			// The cell count equals the list size, so an empty list shows an empty grid.
			return this.weiboImages.size();
		
	}
	@Override
	public WeiboImage getItem(int position) {
		return weiboImages.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final WeiboImage weiboImage = weiboImages.get(position);
		LayoutInflater inflater = LayoutInflater.from(activity);
		// A fresh view is inflated on every call and convertView is ignored, so nothing is reused
		// and no holder is needed.
		convertView = inflater.inflate(R.layout.activity_app_weibo_gridview_item, null);
		ImageView item_image = (ImageView) convertView.findViewById(R.id.baoliao_gridview_item_image);
		Tool.showBitmap(Tool.getImageLoader(), weiboImage.getThumb(), item_image,Tool.getOptions(R.drawable.weibo_default_pic));
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(activity, DrabeTroWeiboPics.class);
				Bundle mBundle = new Bundle();  
				// The list goes in as a Serializable extra under "listItem". The tapped position
				// is not sent, so the receiver gets no indication of which image was tapped.
				mBundle.putSerializable("listItem", weiboImages ); 
				i.putExtras(mBundle);
				activity.startActivity(i);
			}

			
		});
		
		return convertView;
	}

	
	
}
