/*
 * Supplies slide pictures to a Gallery, each item a titled image loaded from the network or a
 * local file. The slide list is a static field, so constructing one adapter with a list changes
 * the data every instance reads, and getItem and getView index it modulo its size. A Handler bound
 * to the adapter refreshes it when it receives message 0.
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
import android.widget.TextView;

import com.drabetro.model.SlidePic;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.io.File;
import java.util.List;

public class NesPage_imagesAdapter extends BaseAdapter {
	ImageView imageView;
	Uri uri;
	Intent intent;
	/**
	 * Shared by all instances; the one-argument constructor leaves it as the last three-argument
	 * construction set it.
	 */
	public static List<SlidePic> slidePics;
	Activity activity;
	private Context context;
	private NesPage_imagesAdapter Nespage_imagesAdapter;
	
	

	public NesPage_imagesAdapter(Context context) {
		this.context = context;
		Nespage_imagesAdapter = this;
	}
	
    public NesPage_imagesAdapter(Context context, Activity activity, List<SlidePic> slidePics) {
        this.context = context;
        Nespage_imagesAdapter = this;
        NesPage_imagesAdapter.slidePics = slidePics;
        this.activity = activity;
    }

	@Override
	public int getCount() {


		return slidePics.size();
	}

	@Override
	public Object getItem(int position) {


		// Position wraps around the list: with 3 slides, position 4 gives slide 1. An empty list
		// throws ArithmeticException here.
		return slidePics.get(position % slidePics.size());
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if (convertView==null) {
			holder=new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.pagegallery_item, null);
			// Gallery layout params are set because the row goes into a Gallery and inflating with
			// a null root gives it no params of its own.
			Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(layoutParams);
			holder.imageView=(ImageView) convertView.findViewById(R.id.pagegallery_item_image);
			holder.pagegallery_item_title=(TextView) convertView.findViewById(R.id.pagegallery_item_title);
			convertView.setTag(holder);

		}else{
			holder=(Holder) convertView.getTag();
		}
		// With no slides the row is returned without binding, which also avoids the modulo by zero
		// below.
		if (slidePics.size()!=0) {

			final SlidePic slidePic=slidePics.get(position% slidePics.size());
			holder.pagegallery_item_title.setText(slidePic.getTitle());
			try {
				// Network URLs containing offline are treated as local paths, so only plain http
				// URLs go to the image loader.
				if (slidePic.getThumb().contains("http")&&!slidePic.getThumb().contains("offline")) {
					Tool.showBitmap(Tool.getImageLoader(), slidePic.getThumb(), holder.imageView, Tool.getOptions(R.drawable.slide_default));
                } else {
					File file = new File(slidePic.getThumb());
					if (file.exists()) {
						Bitmap bt = ImageUtil.compressPicToBitmap(file);
						holder.imageView.setImageBitmap(bt);
					}
                }
            } catch (Exception e) {
				Tool.showBitmap(Tool.getImageLoader(), slidePic.getThumb(), holder.imageView, Tool.getOptions(R.drawable.slide_default));
			}
		    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        }
		return convertView;
	}
	class Holder{
		ImageView imageView;
		TextView pagegallery_item_title;
	}

    /**
     * Made with the no-argument Handler constructor, it runs on the looper of the thread that
     * builds the adapter; message 0 redraws the list and other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Nespage_imagesAdapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }

    };
}
