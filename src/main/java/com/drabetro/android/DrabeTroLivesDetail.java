/*
 * Shows the detail of one live-news item and lets the user open its stream in an external video
 * player. onCreate reads the "contentid" extra, records the item as read in the local news
 * database, and, when online, starts RequestNewsContentTask. That thread fetches the detail into
 * the shared liveNewsDetail field and posts message 1, which the handler turns into text,
 * visibility and thumbnail updates on the UI thread. Message 2 reports missing or failed data. The
 * play buttons and preview image build an ACTION_VIEW intent from the live URL, and a rightward
 * swipe or Back closes the screen.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.drabetro.db.NewsDealDBHelper;
import com.drabetro.exception.ApiException;
import com.drabetro.model.ImageInfo;
import com.drabetro.model.LiveNewsDetail;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.Tool;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

@SuppressWarnings("deprecation")
public class DrabeTroLivesDetail extends DrabeTroAbscractActivity implements
		View.OnClickListener, View.OnTouchListener {

	private Activity activity;
	private Button send_btn;
	private ImageView surfaceView;
	private TextView description_tv;
	private TextView video_from_title;
	private TextView video_detail_title;
	/**
	 * Stays 0 when the launching intent has no nonzero "contentid" extra; onCreate then posts
	 * message 2 instead of recording or fetching anything.
	 */
	private int contentid = 0;
	/**
	 * Starts as an empty object so the click handlers have a non-null detail to query before the
	 * fetch finishes; the fetch thread replaces it, and the handler reads it only after message 1.
	 */
	LiveNewsDetail liveNewsDetail = new LiveNewsDetail();
	/**
	 * Hold the ACTION_DOWN position; moved() and the vertical-drift test in onTouch measure from
	 * here, and ACTION_MOVE never updates them.
	 */
	private float lastTouchX;
	private float lastTouchY;

	/**
	 * Created once in onCreate and given new text before each show, so every notice uses this one
	 * instance.
	 */
	Toast toast;
	long downTime;
	float downXValue;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_live_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with CloseMe here and removed in onDestroy; the two calls must stay paired.
		CloseMe.add(this);
		activity = this;
		BgTool.setTitleBg(activity);
		send_btn = (Button) findViewById(R.id.send_btn);
		send_btn.setOnClickListener(this);
		send_btn.setText(getString(R.string.newsLivesOpen));
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		RelativeLayout myRelativeLayout = (RelativeLayout) findViewById(R.id.all_layout);
		BgTool.setTextBgIcon(activity,cancel_btn, R.string.txicon_goback_btn);
		
		TextView title_tv=(TextView)findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.liveDetail));
		// Both the root layout and the description area feed onTouch, so a horizontal swipe on
		// either can close the screen.
		myRelativeLayout.setOnTouchListener(this);
		findViewById(R.id.dec_layout).setOnTouchListener(this);
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		ImageButton vedio_play_btn = (ImageButton) findViewById(R.id.vedio_play_btn);
		vedio_play_btn.setOnClickListener(this);
		surfaceView = (ImageView) findViewById(R.id.surfaceView);
		surfaceView.setOnClickListener(this);
		video_from_title = (TextView) findViewById(R.id.video_from_title);
		video_detail_title = (TextView) findViewById(R.id.video_detail_title);
		description_tv = (TextView) findViewById(R.id.description_tv);
		if (getIntent().getIntExtra("contentid", 0) != 0) {
			contentid = getIntent().getIntExtra("contentid", 0);
		}

		if (contentid != 0) {
			NewsDealInfo newsDealInfo = new NewsDealInfo();
			newsDealInfo.setContentid(contentid);
			newsDealInfo.setDealSuccess(0);
			newsDealInfo.setIsRead(1);
			NewsDealDBHelper newsDealDBHelper=new NewsDealDBHelper(this);
			// A row is inserted as read, with dealSuccess 0, only when none exists for this
			// contentid, so revisiting leaves an existing row's flags unchanged.
			if(!newsDealDBHelper.Exist(contentid)){
				newsDealDBHelper.SynchronyData2DB(newsDealInfo);
			}
			newsDealDBHelper.Close();	
			
			// Offline, no fetch runs and no message is posted, so the views keep their layout
			// defaults.
			if (Tool.isInternet(activity)) {
				RequestNewsContentTask task = new RequestNewsContentTask(
						contentid);
				task.start();
			}
		} else {
			Tool.SendMessage(handler, 2);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn: {
			finish();
			//添加页面切换动画效果
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		}
		case R.id.send_btn: {
			playLive();
			break;
		}
		// Unlike playLive, tapping the preview skips the isPlay() check and opens the URL whenever
		// one is present and the network is up.
		case R.id.surfaceView: {
			Tool.SystemOut(liveNewsDetail.getLiveUrl());
			if (!Tool.isInternet(activity)) {
				toast.setText(R.string.net_isnot_response);
				toast.show();
			} else if (Tool.isStringDataNull(liveNewsDetail.getLiveUrl())) {
				Tool.showSureDialog(activity,
						getString(R.string.WenXinTip),
						activity.getString(R.string.wrong_data_null));
			} else {
				Uri uri = Uri.parse(liveNewsDetail.getLiveUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setType("video/*");
				intent.setDataAndType(uri, "video/*");
				startActivity(intent);
				//添加页面切换动画效果
				ActivityTool.setAcitiityAnimation(activity, 0);
			}
			break;
		}
		case R.id.vedio_play_btn: {
			playLive();
			break;
		}
		default:
			break;
		}
	}

	private void playLive() {
		if (!Tool.isInternet(activity)) {
			toast.setText(R.string.net_isnot_response);
			toast.show();
		} else if (!liveNewsDetail.isPlay()) {
			Tool.showSureDialog(activity,
					getString(R.string.WenXinTip),
					activity.getString(R.string.can_not_play));
		} else if (Tool.isStringDataNull(liveNewsDetail
				.getLiveUrl())) {
			Tool.showSureDialog(activity,
					getString(R.string.WenXinTip),
					activity.getString(R.string.wrong_data_null));
		} else {
			Uri uri = Uri.parse(liveNewsDetail.getLiveUrl());
			Intent intent = new Intent(
					Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setType("video/*");
			// setType clears the data URI given to the constructor, so setDataAndType runs last to
			// set both the URI and the MIME type.
			intent.setDataAndType(uri, "video/*");
			startActivity(intent);
			//添加页面切换动画效果
			ActivityTool.setAcitiityAnimation(activity, 0);
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// Analytics session tracking: each onResume call is matched by the onPause call below.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		CloseMe.remove(this);
		ShareSDK.stopSDK(activity);
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			//添加页面切换动画效果
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		// Only Back is acted on and consumed; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	private Handler handler = new Handler() {
		private ImageInfo imageInfo;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 顯示本地圖片 **/
			case 0: {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					Bitmap bt = BitmapFactory.decodeFile(
							imageInfo.getLocalPath(), options);
					surfaceView.setImageBitmap(bt);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Any of source, title or description that is empty has its view hidden so the layout
			// collapses; the thumbnail is shown in the preview with a loading placeholder.
			case 1: {
				if (Tool.isStringDataNull(liveNewsDetail
						.getSource())) {
					video_from_title.setVisibility(View.GONE);
				} else {
					video_from_title.setText(liveNewsDetail.getSource());
				}
				if (Tool.isStringDataNull(liveNewsDetail
						.getTitle())) {
					video_detail_title.setVisibility(View.GONE);
				} else {
					video_detail_title.setVisibility(View.VISIBLE);
					video_detail_title.setText(liveNewsDetail.getTitle());
				}

				if (Tool.isStringDataNull(liveNewsDetail
						.getDescription())) {
					description_tv.setVisibility(View.GONE);
				} else {
					description_tv.setVisibility(View.VISIBLE);
					description_tv.setText(liveNewsDetail
							.getDescription());
				}
				Tool.showBitmap(Tool.getImageLoader(),
						liveNewsDetail.getThumb(), surfaceView,
						Tool.getOptions(R.drawable.vedio_loading));
				break;
			}
			// Reached for a missing contentid and for an ApiException thrown by the fetch.
			case 2: {
				toast.setText(R.string.wrong_data_null);
				toast.show();
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Runs the network request off the UI thread; results reach the views only through the
	 * handler, because views must be changed on the UI thread.
	 */
	public class RequestNewsContentTask extends Thread {
		int contentId;

		public RequestNewsContentTask(int contentId) {
			this.contentId = contentId;
		}

		public void run() {
			try {
				liveNewsDetail = DrabeTro.getApi().requestLiveNewsDetail(
						contentid);
				Tool.SendMessage(handler, 1);
			} catch (ApiException e) {
				e.printStackTrace();
				Tool.SendMessage(handler, 2);
			}
		}
	}

	/**
	 * 是否到滑動事件,當觸摸移動距離:10時 判當滑動事件 modify if delta is
	 * 10,this method returns true
	 */
	private boolean hasMoved = false;

	/**
	 * Once hasMoved is true it stays true until the next ACTION_DOWN resets it. Otherwise a move
	 * counts once x is more than 10 px from the down point, e.g. down at 100 and now at 112.
	 */
	private boolean moved(MotionEvent event) {
		return hasMoved
				|| Math.abs(event.getX() - lastTouchX) > 10 ? true : false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent evt) {
		// The base activity's touch result is the default return value; only a completed swipe
		// forces true.
		boolean consumed = super.onTouchEvent(evt);
		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Tool.SystemOut("lastTouchX" + lastTouchX);
			lastTouchX = evt.getX();
			lastTouchY = evt.getY();
			downXValue = evt.getX();
			downTime = evt.getEventTime();
			hasMoved = false;
			break;
		case MotionEvent.ACTION_UP:
			float currentX = evt.getX();
			long currentTime = evt.getEventTime();
			// 手指移动的距离
			float difference = Math.abs(downXValue - currentX);
			// 纵向滑动的距离
			float differentY = Math
					.abs(lastTouchY - evt.getY());
			long time = currentTime - downTime;
			Tool.SystemOut("Touch Event========Distance: " + difference
					+ "px Time: " + time + "ms");
			// Closes on a rightward swipe. Down at (50, 300) and up at (300, 350) gives dx 250 >
			// 200 and dy 50 < 100, so the screen finishes; up at (300, 450) gives dy 150 and is
			// ignored. The elapsed time is only logged.
			if (downXValue < currentX // == from left side
					&& difference > 200f && differentY < 100f) {
				consumed = true;
				finish();
				//添加页面切换动画效果
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			hasMoved = moved(evt);
			break;
		default:
			break;
		}
		return consumed;
	}

}
