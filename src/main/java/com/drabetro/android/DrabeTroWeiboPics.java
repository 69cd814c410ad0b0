/*
 * Shows a weibo's pictures on swipeable, zoomable pages and keeps a "current/total" label in step
 * with the pager. onCreate reads the picture list from the intent, then sets up the adapter and
 * the page listener before it opens the requested page. The inner adapter and showIndex both read
 * that same list. The activity stays registered with CloseMe from onCreate to onDestroy.
 */
package com.drabetro.android;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.model.WeiboImage;
import com.drabetro.photoview.PhotoView;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.Tool;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.util.ArrayList;

/**
 * 微博图片浏览：一页一张可缩放的大图，底部显示“当前/总数”。
 * <p>
 * Extras: "listItem" (Serializable ArrayList&lt;WeiboImage&gt;) the pictures of the weibo;
 * "position" (int, optional, default 0) the page shown first. Each page shows the picture's
 * original, or its thumbnail when it has no original.
 */
public class DrabeTroWeiboPics extends DrabeTroAbscractActivity {

	private Activity activity;
	/**
	 * Starts empty rather than null, so getCount and showIndex still work when the intent carries
	 * no list.
	 */
	private ArrayList<WeiboImage> weiboImages = new ArrayList<WeiboImage>();
	private TextView weibo_pics_index;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_weibo_pics;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseMe.add(this);
		activity = this;
		Object listItem = getIntent().getSerializableExtra("listItem");
		// A missing extra or a non-ArrayList value is ignored and the empty list stays; the
		// element type is never checked.
		if (listItem instanceof ArrayList) {
			weiboImages = (ArrayList<WeiboImage>) listItem;
		}
		weibo_pics_index = (TextView) findViewById(R.id.weibo_pics_index);
		ViewPager viewPager = (ViewPager) findViewById(R.id.weibo_pics_pager);
		viewPager.setAdapter(new WeiboPicsAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// An empty list leaves a pager with no pages and an untouched label, because the adapter
		// and listener are already set.
		if (weiboImages.isEmpty()) {
			Tool.ShowToast(activity, getString(R.string.wrong_data_null));
			return;
		}
		int position = getIntent().getIntExtra("position", 0);
		// An out-of-range start falls back to the first page: position 5 with 3 pictures opens
		// page 0 and shows "1/3".
		if (position < 0 || position >= weiboImages.size()) {
			position = 0;
		}
		viewPager.setCurrentItem(position);
		showIndex(position);
	}

	private void showIndex(int position) {
		// The label counts from 1, so position 2 of 4 pictures reads "3/4".
		weibo_pics_index.setText((position + 1) + "/" + weiboImages.size());
	}

	private class WeiboPicsAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return weiboImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			WeiboImage weiboImage = weiboImages.get(position);
			String url = weiboImage.getOriginal();
			// Uses the thumbnail URL when Tool.isStringDataNull judges the original empty.
			if (Tool.isStringDataNull(url)) {
				url = weiboImage.getThumb();
			}
			PhotoView photoView = new PhotoView(container.getContext());
			Tool.showBitmap(Tool.getImageLoader(), url, photoView,
					Tool.getOptions(R.drawable.weibo_default_pic));
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// The page's key is the view itself, so isViewFromObject compares by identity and
			// destroyItem can cast it back.
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the activity and then applies ActivityTool's transition; returning
			// true keeps the default back handling from running as well.
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		CloseMe.remove(this);
		super.onDestroy();
	}
}
