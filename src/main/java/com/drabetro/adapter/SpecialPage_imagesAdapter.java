/*
 * Supplies gallery cells that show the thumbnail of each slide, reading the slides from a static
 * list that every instance shares, so the three-argument constructor replaces them for all
 * instances. Each cell is inflated once, keeps its image view in a tag holder, and is filled from
 * a web address by the shared image loader or from a local file decoded by ImageUtil. A handler
 * refreshes the adapter on message 0 through a self-reference that only the one-argument
 * constructor sets.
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

import com.drabetro.model.DrabetroItem;
import com.drabetro.model.SpecialNews;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.io.File;
import java.util.List;

public class SpecialPage_imagesAdapter extends BaseAdapter {
    public static List<DrabetroItem> spTopicSlides;
    ImageView imageView;
    Uri uri;
    Intent intent;
	private SpecialPage_imagesAdapter Nespage_imagesAdapter;
	private Context context;
	Activity activity;
	public SpecialPage_imagesAdapter(Context c) {
		this.context = c;
		// The three-argument constructor leaves this null, so the handler's refresh then does
		// nothing.
		Nespage_imagesAdapter = this;
	}
	
    public SpecialPage_imagesAdapter(Context context, Activity activity,
			List<DrabetroItem> spTopicSlides) {
		        this.context = context;
		        SpecialPage_imagesAdapter.spTopicSlides=spTopicSlides;
		        this.activity=activity;
	}

	public int getCount() {
        return spTopicSlides.size();
    }

    public Object getItem(int position) {
    	// The modulo wraps positions onto the list, e.g. position 7 with 5 slides gives index 2;
    	// an empty list makes it throw ArithmeticException, and an item that is not a SpecialNews
    	// fails the cast.
    	return (SpecialNews) spTopicSlides.get(position%spTopicSlides.size());
    }

    public long getItemId(int position) {
    	return position;
    }
    class Holder{
    	ImageView imageView;
    }
    public View getView(int position, View view, ViewGroup parent) {
    	Holder holder = null;
        if(view==null){
        	holder = new Holder();
        	view = LayoutInflater.from(context).inflate(R.layout.pagegallery_item, null);
        	Gallery.LayoutParams params = new Gallery.LayoutParams(
                    Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            holder.imageView = (ImageView) view.findViewById(R.id.pagegallery_item_image);
            view.setTag(holder);
        }else{
            holder = (Holder) view.getTag();
        }
        SpecialNews spTopicSlide = (SpecialNews)spTopicSlides.get(position%spTopicSlides.size());
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        try {
			// A thumb containing "http" goes to the image loader with the default picture as
			// placeholder; any other value is taken as a file path, and a missing file leaves the
			// view's current image in place.
			if(spTopicSlide.getThumb().contains("http")){
				Tool.showBitmap(Tool.getImageLoader(), spTopicSlide.getThumb(),holder.imageView,Tool.getOptions(R.drawable.weibo_default_pic));
			}
			else {
				File file = new File(spTopicSlide.getThumb());
				if (file.exists()) {
					Bitmap bt = ImageUtil.compressPicToBitmap(file);
					holder.imageView.setImageBitmap(bt);
				}
			}
		} catch (Exception e) {
			// Any exception, such as a null thumb or a failed decode, retries the same string
			// through the image loader.
			Tool.showBitmap(Tool.getImageLoader(), spTopicSlide.getThumb(),holder.imageView,Tool.getOptions(R.drawable.weibo_default_pic));
		}
        return view;
    }
    /** 
     * 刷新图片
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                if (Nespage_imagesAdapter != null) {
                    Nespage_imagesAdapter.notifyDataSetChanged();
                }
                break;
            }
            super.handleMessage(msg);
        }
    };
}
