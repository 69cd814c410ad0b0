/*
 * Shows a single image from the intent's "url" extra, which is a web address when it contains
 * "http" and a local file path otherwise. Loading runs through the handler. Code 2 starts a thread
 * that checks the source and answers with 1 (load through the shared ImageLoader), 3 (offline), 0
 * (local bitmap decoded) or 6 (file missing). Saving writes the decoded bitmap, or downloads the
 * url again on a thread, to a file named from the url's md5. The reload icon restarts the load.
 */
package com.drabetro.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.photoview.PhotoView;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 新闻详情页，图片浏览
 */
public class DrabeTroSingleImageShow extends DrabeTroAbscractActivity implements View.OnClickListener {
	private Activity activity;
	private ProgressBar progressBar_up;
	private PhotoView photoView;
	private ImageView reloading_imag;
	private String url;// 要展示的圖片的網絡地址 或者 緩存路徑
	/**
	 * Text of the last save attempt, shown right away for a local save or through handler code 5
	 * for a download.
	 */
	String result = "";
	/**
	 * Set only for local files; url images are drawn straight into the view by the loader, so
	 * saving them downloads them again.
	 */
	Bitmap bitmap = null;
	/**
	 * One Toast is reused, so later handler messages replace its text instead of stacking new
	 * toasts.
	 */
	Toast toast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseMe.add(this);// 添加到关闭数组里面
		activity = this;
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		// Uses a placeholder for empty or failed loads and RGB_565, which stores 2 bytes per pixel
		// instead of the 4 of ARGB_8888. Images are cached on disc and in memory, and the view is
		// cleared before each load.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.weibo_default_pic).showImageOnFail(
				R.drawable.weibo_default_pic).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading()
				.cacheOnDisc().cacheInMemory().displayer(new SimpleBitmapDisplayer()).build();
		// Assigned to the field declared further down, which LoadImage reads.
		this.options = options;
		// 找到他所需要展示照片的地址
		url = getIntent().getStringExtra("url");
		reloading_imag = (ImageView) findViewById(R.id.reloading_image);
		reloading_imag.setVisibility(View.GONE);
		reloading_imag.setOnClickListener(this);
		progressBar_up = (ProgressBar) this.findViewById(R.id.progressBar_up);
		progressBar_up.setVisibility(View.GONE);
		photoView = (PhotoView) findViewById(R.id.image);
		TextView save_image = (TextView) findViewById(R.id.save_image);
		save_image.setOnClickListener(this);
		BgTool.setTextBgIcon(activity, save_image, R.string.txicon_download_btn);
		findViewById(R.id.back_image).setOnClickListener(this);
		// 发送当前图片地址，获取图片
		Tool.SendMessage(handler, 2);
	}

	/**
	 * Runs on a worker thread, so it only decides which case applies and signals; all view changes
	 * happen in the handler. A local file is decoded into bitmap here before code 0 shows it.
	 */
	private void loadAllImage() {// 加载图片
		if (url.contains("http")) {// 网络地址
			if (Tool.isInternet(activity)) {// 判断是否联网
				Tool.SendMessage(handler, 1);
			} else {
				Tool.SendMessage(handler, 3);
			}
		} else {// 本地图片
			File file = new File(url);
			if (file.exists()) {
				bitmap = ImageUtil.compressPicToBitmap(file);
				Tool.SendMessage(handler, 0);
			} else {
				Tool.SendMessage(handler, 6);
			}
		}
	}

	/**
	 * Called from handler code 1 on the UI thread. The listener shows the progress bar while
	 * loading, hides it on completion or failure, and on failure toasts a text for the failure
	 * type.
	 */
	private void LoadImage(PhotoView photoView2) {
		imageLoader.displayImage(url, photoView2, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar_up.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Stays null when the failure type matches none of the cases below.
				String message = null;
				switch (failReason.getType()) {
				case IO_ERROR:
					message = "Input/Output error";
					break;
				case DECODING_ERROR:
					message = "Image can't be decoded";
					break;
				case NETWORK_DENIED:
					message = "Downloads are denied";
					break;
				case OUT_OF_MEMORY:
					message = "Out Of Memory error";
					break;
				case UNKNOWN:
					message = "Unknown error";
					break;
				}
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				progressBar_up.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar_up.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_single_imageshow;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reloading_image:// 重新加载
			Tool.SendMessage(handler, 2);
			break;
		case R.id.back_image:
			// Frees a decoded local bitmap before the screen closes.
			if (!Tool.isObjectDataNull(bitmap) && !bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.save_image:
			result = getString(R.string.saveFaliure);
			// With a decoded bitmap, the save runs right here on the UI thread and reports at
			// once; otherwise the image is fetched again from url.
			if (!Tool.isObjectDataNull(bitmap)) {// 保存本地
				try {
					// The file name is the md5 of the url plus everything from its last dot, if any, e.g.
					// a url ending ".jpg" keeps ".jpg".
					result = ImageUtil.saveImage(Tool.md5(url) + (url.lastIndexOf(".") >= 0 ? url.substring(url.lastIndexOf(".")) : ""), bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
				break;
			}
			// Downloads and saves off the UI thread; either outcome reaches handler code 5, which
			// shows result, still saveFaliure if the save threw.
			if (Tool.isInternet(activity)) {
				// 加载网络图片
				new Thread(new Runnable() {
					public void run() {
						try {
							result = ImageUtil.saveImage(Tool.md5(url) + (url.lastIndexOf(".") >= 0 ? url.substring(url.lastIndexOf(".")) : ""), ImageUtil.returnBitMap(url));
							Tool.SendMessage(handler, 5);
						} catch (FileNotFoundException e) {
							Tool.SendMessage(handler, 5);
						}
					}
				}).start();
			} else {
				Tool.SendMessage(handler, 4);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		CloseMe.remove(this);// 从关闭的数组里面去掉
		System.gc();
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public boolean onKeyDown(int iKeyCode, KeyEvent keyEvent) {
		switch (iKeyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(iKeyCode, keyEvent);
	}

	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Each message first hides the progress bar and then acts on its code; all view work for
	 * loading and saving happens here on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			progressBar_up.setVisibility(View.GONE);
			switch (msg.what) {
			case 0: // 處理下載圖片獲取不到的情況
				if (!Tool.isObjectDataNull(bitmap)) {
					photoView.setVisibility(View.VISIBLE);
					reloading_imag.setVisibility(View.GONE);
					photoView.setImageBitmap(bitmap);
				} else {
					photoView.setVisibility(View.GONE);
					reloading_imag.setVisibility(View.VISIBLE);
				}
				break;
			case 2:// 加載圖片開始
				// Code 2 comes from onCreate and from the reload icon; the thread keeps the file
				// check and decoding in loadAllImage off the UI thread.
				new Thread(new Runnable() {
					public void run() {
						loadAllImage();
					}
				}).start();

				break;
			case 1:// 网络
				photoView.setVisibility(View.VISIBLE);
				reloading_imag.setVisibility(View.GONE);
				LoadImage(photoView);
				break;
			case 3:// 无网络
				toast.setText(R.string.net_isnot_response);
				toast.show();
				photoView.setVisibility(View.GONE);
				reloading_imag.setVisibility(View.VISIBLE);
				break;
			case 4:
				toast.setText(R.string.net_isnot_response);
				toast.show();
				break;
			case 5:// 显示保存结果
				toast.setText(result);
				toast.show();
				break;
			case 6:// 无本地图片
				toast.setText(R.string.wrong_data_null);
				toast.show();
				photoView.setVisibility(View.GONE);
				reloading_imag.setVisibility(View.VISIBLE);
				break;
			}
		};
	};
}
