/*
 * Shows one video news item with a player above its text. init reads the content id, the
 * serialized item and the offline flag from the intent, then initView binds the views, then
 * initData loads the detail; that order matters because later steps use the toast, the display
 * metrics and the views set up earlier. The detail comes either from a worker thread
 * (RequestNewsContentTask) or from a saved JSON file. Results reach a main-thread Handler through
 * message codes: 0 for failure, 1 when data is ready, 2 when there is no id, 3 for the one-second
 * player tick, 4 to toggle the bars. The player has a seek bar and drag-to-seek, control bars that
 * hide themselves, a landscape full-screen mode, and a playback position kept in SharedPreferences
 * across pause, restart and destroy.
 */
package com.drabetro.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.drabetro.android.cy.DrabeTroCyComment;
import com.drabetro.db.FavDBHelper;
import com.drabetro.db.NewsDealDBHelper;
import com.drabetro.db.OfflineDBHelper;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.model.Favdata;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.model.OfflineDataInfo;
import com.drabetro.model.SplashData;
import com.drabetro.model.VideoNewsDetail;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.DensityUtil;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.FullScreenVideoView;
import com.renvonia.tax.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频详细页
 */
@SuppressLint("ShowToast")
public class DrabeTroVideosDetail extends DrabeTroAbscractActivity implements View.OnClickListener {
	/**
	 * Set only from the intent's offline extra; when there is no network, getData reads the stored
	 * copy only if this is true.
	 */
	private boolean offline = false;
	/**
	 * Zero means no id was passed, so initData posts message 2, and the favorite and comment
	 * buttons show the "can't be used" toast.
	 */
	private int contentid = 0;

	private Activity activity;
	/**
	 * Created once in init and reused with setText for every message this screen shows.
	 */
	private Toast toast;
	private LayoutInflater inflater;
	private View layout;
	private PopupWindow pop;
	/**
	 * Filled in init from the default display; initPouple uses its width for the share popup, so
	 * init must run before initView.
	 */
	private DisplayMetrics dm;
	private LinearLayout title_layout, bottom_tool_layout;
	private ScrollView dec_layout;

	private TextView video_from_title, video_detail_title, description_tv;
	private TextView tool_favorite_imgBtn;

	private VideoNewsDetail videoNewsDetail;
	/**
	 * Set in updateUI only when the detail has a video address and the device is online;
	 * startVideo reloads from it.
	 */
	private String videoUrl = "";

	private FullScreenVideoView mVideo;
	private TextView mPlayTime, mDurationTime;
	private ImageView mPlay;
	private SeekBar mSeekBar;
	private ImageView viewzoom;
	private ImageView videoback, playvideo;
	private TextView videotitle;
	private LinearLayout linelayout;
	private ImageView imgdialog;
	private Animation hyperspaceJumpAnimation;
	/**
	 * True while the player is in full-screen landscape; landDeal, portDeal and
	 * onConfigurationChanged write it, and the zoom button and the Back key read it.
	 */
	private boolean isLANDSCAPE = false;
	private View mTopView, mBottomView;
	/**
	 * Millisecond position that startPlay seeks to, but only when it is not zero.
	 */
	private int playTime;
	/**
	 * Created in initVideoData; timeTask schedules the tick on it and onDestroy cancels it so no
	 * more message 3 posts arrive.
	 */
	private Timer timer;
	/**
	 * Screen size in pixels, swapped for landscape in onConfigurationChanged; width scales a
	 * horizontal drag into a time offset in forward and backward.
	 */
	private float height, width;
	/**
	 * 18 dp in pixels; movement past this on an axis counts as a drag, not a tap.
	 */
	private int threshold;
	/**
	 * 隐藏顶部和底部视图等待时间
	 */
	private static final int HIDE_TIME = 5000;

	/**
	 * Replaced in init by the serialized intent extra; a Favdata is built from it when the user
	 * favorites the item.
	 */
	DrabeTroItemBase mDrabeTroItemBase = new DrabeTroItemBase();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_videos_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must come first: it sets activity, toast and dm, which initView and initData use.
		super.onCreate(savedInstanceState);
		init();
		initView();
		initData();
	}

	private void initData() {

		// The icon follows the local favorites table before any network data arrives, replacing
		// the favorited icon that initView set unconditionally.
		FavDBHelper favOpenHelper = new FavDBHelper(activity);
		if (favOpenHelper.Exist(contentid)) {
			BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_favorited, R.color.black);
		} else {
			BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_to_favorite, R.color.black);
		}
		favOpenHelper.Close();

		// 新闻数据
		if (contentid != 0) {
			getData();
		} else {
			// Message 2 shows the "data empty" toast on the main thread.
			Tool.SendMessage(handler, 2);
		}
		// 视频数据
		initVideoData();
	}

	private void initVideoData() {
		width = DensityUtil.getWidthInPx(this);
		height = DensityUtil.getHeightInPx(this);
		threshold = DensityUtil.dip2px(this, 18);

		mPlay.setOnClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
		viewzoom.setOnClickListener(this);
		playvideo.setOnClickListener(this);
		timer = new Timer();
	}

	/**
	 * Runs on each message 3 tick while no delayed seek is pending. Progress is a percentage of
	 * duration, e.g. 30000 ms of 120000 ms gives 30000*100/120000 = 25.
	 */
	private void updateProgress() {
		if (mVideo.getCurrentPosition() > 0) {
			mPlayTime.setText(formatTime(mVideo.getCurrentPosition()));
			// Multiplying before dividing keeps integer precision; 30000/120000*100 would give 0.
			int progress = mVideo.getCurrentPosition() * 100 / mVideo.getDuration();
			mSeekBar.setProgress(progress);
			mSeekBar.setSecondaryProgress(mVideo.getBufferPercentage());
			// The loading spinner goes away once progress has caught up with the buffered
			// percentage or the player reports playing.
			if (progress <= mVideo.getBufferPercentage() || mVideo.isPlaying()) {
				hideProgress();
			}
			// A position within the last 100 ms counts as finished, so the time label and the bar
			// reset to zero.
			if (mVideo.getCurrentPosition() > mVideo.getDuration() - 100) {
				mPlayTime.setText("00:00");
				mSeekBar.setProgress(0);
			}
		} else {
			mPlayTime.setText("00:00");
			mSeekBar.setProgress(0);
		}
	}

	private void initVideoView() {
		mVideo = (FullScreenVideoView) findViewById(R.id.videoview);
		mPlayTime = (TextView) findViewById(R.id.play_time);
		mDurationTime = (TextView) findViewById(R.id.total_time);
		mPlay = (ImageView) findViewById(R.id.play_btn);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);

		mTopView = findViewById(R.id.upper_layout);
		mBottomView = findViewById(R.id.bottom_layout);
		viewzoom = (ImageView) findViewById(R.id.viewzoom);
		videoback = (ImageView) findViewById(R.id.videoback);
		playvideo = (ImageView) findViewById(R.id.playvideo);
		videotitle = (TextView) findViewById(R.id.videotitle);

		// initDialogView already calls hideLayout, so the back and play overlay starts hidden
		// until a load result decides.
		initDialogView();
		hideLayout();
	}

	/**
	 * The spinner overlay starts invisible; showProgress shows it and starts the loaded animation
	 * on imgdialog, and hideProgress undoes both.
	 */
	private void initDialogView() {
		linelayout = (LinearLayout) findViewById(R.id.linelayout);
		linelayout.setVisibility(View.INVISIBLE);
		imgdialog = (ImageView) findViewById(R.id.imgdialog);
		hyperspaceJumpAnimation = AnimationUtils.loadAnimation(activity, R.anim.loading_animation);
		hideLayout();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 comes from a failed or empty network reply, from having no network and
				// no offline copy, or from a player error.
				loadVideoFail();
				break;
			case 1:

				// Message 1 means videoNewsDetail now holds the loaded detail.
				hideProgress();
				updateUI();
				break;

			case 2:
				toast.setText(R.string.wrong_data_null); // 数据为空
				toast.show();
				break;
			case 3:
				// A drag past the buffered range set isLock. Each tick waits until the buffer
				// percentage reaches the requested progress, then resumes and seeks to the stored
				// time, and clears the pending seek so this runs once.
				if (isLock == true) {
					if (onClickProgress <= mVideo.getBufferPercentage()) {
						hideProgress();
						mVideo.start();
						mVideo.seekTo(seektotime);
						isLock = false;
						onClickProgress = 0;
						seektotime = 0;
					}
				} else {
					updateProgress();
				}
				break;
			case 4:
				showOrHide();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The item is marked read locally, then the detail loads from the network or from the offline
	 * file.
	 */
	private void getData() {
		NewsDealInfo newsDealInfo = new NewsDealInfo();
		newsDealInfo.setContentid(contentid);
		newsDealInfo.setDealSuccess(0);
		newsDealInfo.setIsRead(1);// 本地已读
		NewsDealDBHelper newsDealDBHelper = new NewsDealDBHelper(this);
		// The insert happens only if the row is absent, so repeat visits add no duplicate rows.
		if (!newsDealDBHelper.Exist(contentid)) {
			newsDealDBHelper.SynchronyData2DB(newsDealInfo);
		}
		newsDealDBHelper.Close();

		if (Tool.isInternet(activity)) {
			showProgress();
			// The request runs on its own thread; its result arrives later as message 0 or 1.
			RequestNewsContentTask requestNewsDetailTask = new RequestNewsContentTask(contentid);
			requestNewsDetailTask.start();
		} else {
			if (offline) {
				try {
					showProgress();
					OfflineDBHelper offlineDBHelper = new OfflineDBHelper(this);
					OfflineDataInfo offlineDataInfo = offlineDBHelper.GetFavEntity(contentid);
					offlineDBHelper.Close();
					// The offline record gives a saved JSON file path and an image path; the JSON
					// must hold a boolean "state" and a "data" object.
					String s = Tool.readText(offlineDataInfo.getContentFilePath());
					JSONObject jsonObject = new JSONObject(s);
					Boolean success = jsonObject.getBoolean("state");
					if (success == true) {
						JSONObject dataObject = jsonObject.getJSONObject("data");
						videoNewsDetail = new VideoNewsDetail(dataObject, offlineDataInfo.getImagePath());
					}
					// Message 1 is sent even when state is false, so updateUI then runs on the
					// empty detail created in init.
					Tool.SendMessage(handler, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (DataInvalidException e) {
					e.printStackTrace();
				}
			} else {
				// With no network and no offline copy, message 0 shows the failure image.
				Tool.SendMessage(handler, 0);
			}
		}
	}

	private void initView() {

		title_layout = (LinearLayout) findViewById(R.id.title_layout);

		dec_layout = (ScrollView) findViewById(R.id.dec_layout);
		bottom_tool_layout = (LinearLayout) findViewById(R.id.bottom_tool_layout);

		video_from_title = (TextView) findViewById(R.id.video_from_title);
		video_detail_title = (TextView) findViewById(R.id.video_detail_title);
		description_tv = (TextView) findViewById(R.id.description_tv);

		TextView tool_comment_imgBtn = (TextView) findViewById(R.id.tool_comment_imgBtn);
		// All four toolbar buttons share this activity's onClick, which switches on the view id.
		tool_comment_imgBtn.setOnClickListener(this);

		TextView tool_back_imgBtn = (TextView) findViewById(R.id.tool_back_imgBtn);
		tool_back_imgBtn.setOnClickListener(this);

		tool_favorite_imgBtn = (TextView) findViewById(R.id.tool_favorite_imgBtn);
		tool_favorite_imgBtn.setOnClickListener(this);

		TextView tool_free_imgBtn = (TextView) findViewById(R.id.tool_free_imgBtn);
		tool_free_imgBtn.setOnClickListener(this);

		BgTool.setTextBgIcon(activity, tool_back_imgBtn, R.string.txicon_goback_btn, R.color.black);
		BgTool.setTextBgIcon(activity, tool_comment_imgBtn, R.string.txicon_comment_btn, R.color.black);
		// initData later replaces this icon according to the favorites table.
		BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_favorited, R.color.black);
		BgTool.setTextBgIcon(activity, tool_free_imgBtn, R.string.txicon_share_btn, R.color.black);

		initPouple();
		initVideoView();
	}

	private void initPouple() {
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.share_pop_layout, null);
		// The popup is as wide as the screen and 350 px tall; its four buttons also route to
		// onClick.
		pop = new PopupWindow(layout, dm.widthPixels, 350);

		layout.findViewById(R.id.share_qq_btn).setOnClickListener(this);
		layout.findViewById(R.id.share_sms_btn).setOnClickListener(this);
		layout.findViewById(R.id.share_email_btn).setOnClickListener(this);
		layout.findViewById(R.id.share_sina_btn).setOnClickListener(this);
	}

	private void init() {

		// CloseMe.add and ShareSDK.initSDK are paired with CloseMe.remove and ShareSDK.stopSDK in
		// onDestroy.
		CloseMe.add(this);
		activity = this;
		ShareSDK.initSDK(this);
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// A missing or zero extra leaves contentid at 0.
		if (getIntent().getIntExtra("contentid", 0) != 0) {
			contentid = getIntent().getIntExtra("contentid", 0);
		}

		try {
			// A missing extra sets this to null; an extra of the wrong type throws
			// ClassCastException, which is caught and leaves the default instance in place.
			mDrabeTroItemBase = (DrabeTroItemBase) this.getIntent().getSerializableExtra("mDrabeTroItemBase");

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The key is read as "offlilne", so the starting intent must use this exact spelling.
		if (getIntent().getBooleanExtra("offlilne", false)) {
			offline = getIntent().getBooleanExtra("offlilne", false);
		}

		// An empty detail keeps onClick and updateUI from seeing null before the data arrives.
		videoNewsDetail = new VideoNewsDetail();

	}

	@Override
	public void onClick(View v) {

		// 分享内容
		Intent intent = getIntent();
		String defaultContent = " ";
		try {
			// Share text joins title, share URL and description with "###"; if building it throws,
			// a single space remains.
			defaultContent = videoNewsDetail.getTitle() + "###" + videoNewsDetail.getShareurl() + "###" + videoNewsDetail.getDescription();
		} catch (Exception e) {

		}
		switch (v.getId()) {
		case R.id.tool_back_imgBtn:
			if (pop.isShowing()) {
				pop.dismiss();
			}
			finish();
			// Animation type 1 is used when this screen closes, 0 when the comment screen opens.
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.tool_favorite_imgBtn:
			if (pop.isShowing()) {
				pop.dismiss();
			}
			// Favoriting needs a nonzero id and a detail that Tool.isObjectDataNull accepts.
			if (contentid != 0 && !Tool.isObjectDataNull(videoNewsDetail)) {
				// 加入收藏
				Favdata favdata = new Favdata(mDrabeTroItemBase);
				favdata.setContentid(contentid);
				favdata.setModelid(4);// 栏目类型
				try {
					// The time comes from the current epoch seconds; if the conversion throws, the
					// favorite is saved without a time.
					favdata.setTime(TimeUtil.GetServiceTime(String.valueOf(System.currentTimeMillis() / 1000)));
				} catch (Exception e) {
				}

				FavDBHelper favOpenHelper = new FavDBHelper(activity);
				// Toggles the row: an existing favorite is deleted, otherwise one is inserted. The
				// toast text and icon change only when the database call succeeds, but the toast
				// is shown either way.
				if (favOpenHelper.Exist(contentid)) {
					if (favOpenHelper.Delete(contentid)) {
						toast.setText(R.string.UnFav);// 取消收藏
						BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_to_favorite, R.color.black);
					}
				} else {
					if (favOpenHelper.SynchronyData2DB(favdata)) {
						toast.setText(R.string.ToFav);
						BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_favorited, R.color.black);
					}
				}
				favOpenHelper.Close();
				toast.show();
			} else {
				toast.setText(R.string.FuntionCantBeUsed);
				toast.show();
			}
			break;
		case R.id.tool_free_imgBtn:

			// The toolbar share button calls Tool.showShare directly instead of opening the popup.
			Tool.showShare(activity, false, null, defaultContent, videoNewsDetail.getShareurl(), videoNewsDetail.getThumb(),
					videoNewsDetail.getTitle());
			break;
		case R.id.tool_comment_imgBtn:
			if (pop.isShowing()) {
				pop.dismiss();
			}
			if (contentid != 0 && !Tool.isObjectDataNull(videoNewsDetail)) {
				SplashData splashData = Tool.fetchSplashData(activity);
				// Comments need the item's allowcomment flag, the isOpen setting from the splash
				// data and a nonzero topic id; if any is 0, a dialog explains that commenting is
				// off.
				if (videoNewsDetail.getAllowcomment() == 0 || splashData.getIsOpen() == 0 || videoNewsDetail.getTopicid() == 0) {
					Tool.showSureDialog(activity, getString(R.string.WenXinTip), activity.getString(R.string.CantComment));
				} else {
					// The splash setting chooses between the DrabeTroCyComment and DrabeTroComment
					// screens. Both reuse this activity's intent.
					if (Tool.isIntBoolean(splashData.getSohu_changyan())) {
						// 评论
						intent.setClass(activity, DrabeTroCyComment.class);
					} else {
						// 评论
						intent.setClass(activity, DrabeTroComment.class);
					}
					intent.putExtra("title", videoNewsDetail.getTitle());
					intent.putExtra("topicid", videoNewsDetail.getTopicid());
					activity.startActivity(intent);
					ActivityTool.setAcitiityAnimation(activity, 0);
				}
			} else {
				toast.setText(R.string.FuntionCantBeUsed);
				toast.show();
			}
			break;
		case R.id.play_btn:
			// The icon is video_btn_down while paused and video_btn_on while playing.
			if (mVideo.isPlaying()) {
				mVideo.pause();
				mPlay.setImageResource(R.drawable.video_btn_down);
			} else {
				mVideo.start();
				mPlay.setImageResource(R.drawable.video_btn_on);
			}
			break;

		case R.id.viewzoom:
			if (isLANDSCAPE) {
				portDeal();
			} else {// 横屏
				landDeal();
			}
			break;
		case R.id.playvideo:
			if (videoUrl == null) {
				toast.setText(getString(R.string.videoisnull));
				toast.show();
				return;
			}
			// The big play icon toggles the bars, then loads the video or resumes it.
			showOrHide();
			startVideo();
			break;
		case R.id.share_sina_btn:
			// The Sina and QQ buttons both open DrabeTroShare with transmitOrComent 0 and differ
			// only in shareType.
			intent.setClass(activity, DrabeTroShare.class);
			intent.putExtra("transmitOrComent", 0);
			intent.putExtra("shareType", "sina");
			intent.putExtra("defaultContent", defaultContent);
			activity.startActivity(intent);
			pop.dismiss();
			break;
		case R.id.share_qq_btn:
			intent.setClass(activity, DrabeTroShare.class);
			intent.putExtra("transmitOrComent", 0);
			intent.putExtra("shareType", "qq");
			intent.putExtra("defaultContent", defaultContent);
			activity.startActivity(intent);
			pop.dismiss();
			break;
		case R.id.share_sms_btn:
			pop.dismiss();
			try {
				// "smsto:" with no number opens an SMS composer with the text filled in; if no app
				// handles it, the exception is caught and a toast is shown.
				Uri smsToUri = Uri.parse("smsto:");
				Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
				mIntent.putExtra("sms_body", defaultContent);
				activity.startActivity(mIntent);
			} catch (Exception e) {
				toast.setText(R.string.FuntionCantBeUsed);
				toast.show();
			}
			break;
		case R.id.share_email_btn:
			// Opens a chooser for apps that handle the message/rfc822 type, with the share text as
			// the body.
			Intent testintent = new Intent(android.content.Intent.ACTION_SEND);
			String[] tos = { "share@mail.example" };
			String[] ccs = { "share@mail.example" };
			testintent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
			testintent.putExtra(android.content.Intent.EXTRA_CC, ccs);
			testintent.putExtra(android.content.Intent.EXTRA_TEXT, defaultContent);
			testintent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getString(R.string.ShareArticalLink));
			testintent.setType("message/rfc822");
			startActivity(Intent.createChooser(testintent, activity.getString(R.string.Send)));
			pop.dismiss();
			break;
		}
	}

	/**
	 * Hides the article, the toolbar and the title, goes full screen and asks for landscape; the
	 * player is resized in onConfigurationChanged when that callback runs.
	 */
	private void landDeal() {
		isLANDSCAPE = true;
		mVideo.setLand(isLANDSCAPE);

		dec_layout.setVisibility(View.GONE);
		bottom_tool_layout.setVisibility(View.GONE);
		title_layout.setVisibility(View.GONE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

	}

	private void portDeal() {

		isLANDSCAPE = false;
		mVideo.setLand(isLANDSCAPE);
		dec_layout.setVisibility(View.VISIBLE);
		bottom_tool_layout.setVisibility(View.VISIBLE);
		title_layout.setVisibility(View.VISIBLE);
		// setFlags(value, mask) replaces only the bits in the mask; the mask is FLAG_FULLSCREEN
		// and the value lacks that bit, so the call clears full screen and does not set
		// FLAG_LAYOUT_NO_LIMITS.
		getWindow().setFlags(LayoutParams.FLAG_LAYOUT_NO_LIMITS, LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	private void updateUI() {
		// The source line is hidden when the published time and the source together are empty.
		if (Tool.isStringDataNull(videoNewsDetail.getPublished() + videoNewsDetail.getSource())) {
			video_from_title.setVisibility(View.GONE);
		} else {
			video_from_title.setVisibility(View.VISIBLE);
			try {
				if (Tool.isStringDataNull(videoNewsDetail.getPublished())) {
					if (!Tool.isStringDataNull(videoNewsDetail.getSource())) {
						video_from_title.setText(videoNewsDetail.getSource());
					} else {
						video_from_title.setVisibility(View.GONE);
					}
				} else {
					// published is a seconds string, times 1000 to make a Date; a non-numeric
					// value throws NumberFormatException, which is caught below and leaves the
					// line visible with its old text.
					video_from_title.setText(TimeUtil.fmtLongEnu1((new Date(Long.parseLong(videoNewsDetail.getPublished()) * 1000))) + "   "
                            + videoNewsDetail.getSource());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (Tool.isStringDataNull(videoNewsDetail.getTitle())) {
			video_detail_title.setVisibility(View.GONE);
		} else {
			video_detail_title.setVisibility(View.VISIBLE);
			video_detail_title.setText(videoNewsDetail.getTitle());
			// The title also fills the overlay title on the player.
			videotitle.setText(videoNewsDetail.getTitle());
		}

		if (Tool.isStringDataNull(videoNewsDetail.getDescription())) {
			description_tv.setVisibility(View.GONE);
		} else {
			description_tv.setVisibility(View.VISIBLE);
			description_tv.setText(videoNewsDetail.getDescription());
		}
		// 加载视频
		if (Tool.isStringDataNull(videoNewsDetail.getVideo())) {
			loadVideoFail();
		} else {
			// The video loads only when online, so an offline copy shows its text with the failure
			// image.
			if (Tool.isInternet(activity)) {
				videoUrl = videoNewsDetail.getVideo();
				initVideo(videoUrl, true);
			} else {
				loadVideoFail();
			}
		}
	}

	private void loadVideoFail() {
		hideProgress();
		hideLayout();
		videoback.setVisibility(View.VISIBLE);
		videoback.setBackgroundResource(R.drawable.videoloadfail);
		// Clearing this stops taps on the video from toggling the bars.
		isLoadSuceess = false;
	}

	/**
	 * Runs the network request off the main thread and posts message 1 when it finishes. On an
	 * empty reply or ApiException message 0 is sent, which shows the failure image.
	 */
	public class RequestNewsContentTask extends Thread {
		int contentId;

		public RequestNewsContentTask(int id) {
			contentId = id;
		}

		public void run() {
			try {
				// Runs off the main thread; it only stores the field and posts, leaving UI work to
				// the handler.
				VideoNewsDetail detail = DrabeTro.getApi().requestVideoNewsDetail(contentid);
				if (detail != null) {
					videoNewsDetail = detail;
					Tool.SendMessage(handler, 1);
				} else {
					Tool.SendMessage(handler, 0);
				}
			} catch (ApiException e) {
				e.printStackTrace();
				Tool.SendMessage(handler, 0);
			}
		}
	}

	/**
	 * Only Back is consumed. Back leaves landscape first and closes the screen only from
	 * portrait.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isLANDSCAPE) {
				portDeal();
			} else {
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		// In landscape, getWidthInPx goes to height and getHeightInPx to width, and the player
		// takes width by height; in portrait it takes the full width and the fixed video_high
		// height. The width kept here also scales drag-to-seek.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLANDSCAPE = true;
			height = DensityUtil.getWidthInPx(this);
			width = DensityUtil.getHeightInPx(this);
			viewzoom.setImageResource(R.drawable.mp_zoomout_highlight);
			mVideo.setDimensions((int) width, (int) height);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isLANDSCAPE = false;
			width = DensityUtil.getWidthInPx(this);
			height = DensityUtil.getHeightInPx(this);
			viewzoom.setImageResource(R.drawable.mp_zoomout);
			mVideo.setDimensions((int) width, (int) getResources().getDimensionPixelSize(R.dimen.video_high));
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * A drag maps to time as a share of screen width: with width 1080, duration 600000 ms and a 54
	 * px move, 54/1080*600000 = 30000 ms earlier.
	 */
	private void backward(float delataX) {
		int current = mVideo.getCurrentPosition();
		int backwardTime = (int) (delataX / width * mVideo.getDuration());
		int currentTime = current - backwardTime;
		mVideo.seekTo(currentTime);
		mSeekBar.setProgress(currentTime * 100 / mVideo.getDuration());
		mPlayTime.setText(formatTime(currentTime));
	}

	/**
	 * Same scale as backward but adds the offset, so a 54 px move in that example jumps 30000 ms
	 * ahead.
	 */
	private void forward(float delataX) {
		int current = mVideo.getCurrentPosition();
		int forwardTime = (int) (delataX / width * mVideo.getDuration());
		int currentTime = current + forwardTime;
		mVideo.seekTo(currentTime);
		mSeekBar.setProgress(currentTime * 100 / mVideo.getDuration());
		mPlayTime.setText(formatTime(currentTime));
	}

	protected void onPause() {
		super.onPause();
		// The position is saved under "item" in the "data" preferences only while playing.
		if (mVideo.isPlaying()) {
			SharedPreferences.Editor editor = getSharedPreferences("data", MODE_PRIVATE).edit();
			editor.putInt("item", mVideo.getCurrentPosition());
			editor.commit();
		}
	}

	protected void onRestart() {
		super.onRestart();
		SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
		// -1 means nothing was saved; otherwise the player seeks to the saved millisecond
		// position.
		int data = sharedPreferences.getInt("item", -1);
		if (data != -1) {
			if (mVideo != null) {
				showProgress();
			}
			mVideo.seekTo(data);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(0);
		// Drops every pending message and the hideRunnable, so no tick or bar toggle runs after
		// destroy.
		handler.removeCallbacksAndMessages(null);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		mVideo.stopPlayback();
		mVideo.clearFocus();
		mVideo.destroyDrawingCache();

		SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
		int data = sharedPreferences.getInt("item", -1);
		// The position is rewritten only when a value already exists, that is, after onPause saved
		// one.
		if (data != -1) {
			SharedPreferences.Editor editor = getSharedPreferences("data", MODE_PRIVATE).edit();
			editor.putInt("item", mVideo.getCurrentPosition());
			editor.commit();
		}
		CloseMe.remove(this);
		ShareSDK.stopSDK(activity);
		System.gc();
	}

	@SuppressLint("ShowToast")
	private void initVideo(String url, final boolean isplay) {
		showProgress();
		mVideo.setVideoPath(url);
		mVideo.requestFocus();
		mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int arg1, int arg2) {
				// Logs the sum of the what and extra codes, then posts message 0.
				Tool.SystemOut(arg1 + arg2 + "");
				Tool.SendMessage(handler, 0);
				return false;
			}
		});
		mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaplayer) {
				hideProgress();
				// A duration of 0 after prepare counts as a failed load.
				if (mVideo.getDuration() == 0) {
					loadVideoFail();
				} else {
					if (isplay) {
						hideLayout();
						startPlay();
					} else {
						showLayout();
					}
					isLoadSuceess = true;
				}
			}

		});
		mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// On completion the time and bar reset and the overlay comes back so the user can
				// replay.
				mPlay.setImageResource(R.drawable.video_btn_down);
				mPlayTime.setText("00:00");
				mSeekBar.setProgress(0);
				showLayout();
				mPlay.setImageResource(R.drawable.video_btn_on);
				hideProgress();
			}
		});
		// Touch handling is attached only once a video path is set.
		mVideo.setOnTouchListener(mTouchListener);
	}

	private void startPlay() {
		mVideo.start();
		if (playTime != 0) {
			mVideo.seekTo(playTime);
		}
		handler.removeCallbacks(hideRunnable);
		// Removing the runnable first keeps exactly one hide pending, due HIDE_TIME (5000 ms) from
		// now.
		handler.postDelayed(hideRunnable, HIDE_TIME);
		mDurationTime.setText(formatTime(mVideo.getDuration()));
		timeTask();
	}

	private void timeTask() {
		// First run at once, then every 1000 ms; the task runs on the Timer's thread, so it only
		// posts message 3.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(3);
			}
		}, 0, 1 * 1000);
	}

	private void startVideo() {
		// A fully buffered video resumes directly; otherwise the path is set again, and onPrepared
		// starts playback.
		if (mVideo.getBufferPercentage() != 100) {
			showProgress();
			initVideo(videoUrl, true);
		} else {
			mVideo.start();
		}
		hideLayout();
	}

	private void showProgress() {
		linelayout.setVisibility(View.VISIBLE);
		imgdialog.startAnimation(hyperspaceJumpAnimation);
	}

	private void hideProgress() {
		linelayout.setVisibility(View.INVISIBLE);
		imgdialog.clearAnimation();
	}

	private void showLayout() {
		videoback.setVisibility(View.VISIBLE);
		playvideo.setVisibility(View.VISIBLE);
	}

	private void hideLayout() {
		videoback.setVisibility(View.INVISIBLE);
		playvideo.setVisibility(View.INVISIBLE);
	}

	@SuppressLint({ "SimpleDateFormat", "SimpleDateFormat" })
	private String formatTime(long time) {
		DateFormat formatter = new SimpleDateFormat("mm:ss");
		return formatter.format(new Date(time));
	}

	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {
			// Dragging the bar stops the auto-hide, and releasing it queues the hide again after
			// 5000 ms.
			handler.postDelayed(hideRunnable, HIDE_TIME);
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			handler.removeCallbacks(hideRunnable);
		}

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				// E.g. progress 40 of a 200000 ms video gives 80000 ms. If 40 is past the buffered
				// percentage, playback pauses and the seek is stored for message 3 to finish;
				// otherwise it seeks at once.
				int time = progress * mVideo.getDuration() / 100;
				int bufferSize = mVideo.getBufferPercentage();
				if (progress > bufferSize) {
					showProgress();
					mVideo.pause();
					mSeekBar.setProgress(progress);
					mPlayTime.setText(formatTime(time));
					onClickProgress = progress;
					seektotime = (progress * mVideo.getDuration() / 100);
					isLock = true;
				} else {
					mVideo.seekTo(time);
				}
			}
		}
	};
	/**
	 * Posted with a HIDE_TIME delay to toggle the bars, which hides them if they are still
	 * showing.
	 */
	private Runnable hideRunnable = new Runnable() {
		public void run() {
			showOrHide();
		}
	};
	/**
	 * Pending-seek state set by a drag past the buffer and cleared by message 3 once the buffer
	 * catches up.
	 */
	private boolean isLock = false;
	private int onClickProgress;
	private int seektotime;

	private void showAnimation() {
		mTopView.setVisibility(View.VISIBLE);
		mTopView.clearAnimation();
		// Both bars slide in, and the auto-hide timer restarts each time they appear.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_top);
		mTopView.startAnimation(animation);
		mBottomView.setVisibility(View.VISIBLE);
		mBottomView.clearAnimation();
		Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_bottom);
		mBottomView.startAnimation(animation1);
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, HIDE_TIME);
	}

	private void hideAnimation() {
		mTopView.clearAnimation();
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_top);
		animation.setAnimationListener(new AnimationImp() {

			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				// The bars become GONE only when the slide-out ends, so they stay visible while
				// they move out.
				mTopView.setVisibility(View.GONE);
			}

		});
		mTopView.startAnimation(animation);
		mBottomView.clearAnimation();
		Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_bottom);
		animation1.setAnimationListener(new AnimationImp() {

			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				mBottomView.setVisibility(View.GONE);

			}

		});
		mBottomView.startAnimation(animation1);
	}

	private void showOrHide() {
		// Only the top bar's visibility decides, and the bottom bar is toggled alongside it.
		if (mTopView.getVisibility() == View.VISIBLE) {
			hideAnimation();
		} else {
			showAnimation();
		}
	}

	/**
	 * An empty listener, so the callers above override only onAnimationEnd.
	 */
	private class AnimationImp implements Animation.AnimationListener {

		public void onAnimationEnd(Animation animation) {

		}

		public void onAnimationRepeat(Animation animation) {

		}

		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * Touch tracking state, reset after each ACTION_UP.
	 */
	private boolean isClick = true;
	private float mLastMotionX;
	private float mLastMotionY;
	private int startX;
	private int startY;
	private boolean isLoadSuceess = true;

	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		public boolean onTouch(View view, MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = x;
				mLastMotionY = y;
				startX = (int) x;
				startY = (int) y;
				break;
			case MotionEvent.ACTION_UP:
				// UP is a tap only if the pointer stayed within threshold of its DOWN point on
				// both axes, and it toggles the bars only after a successful load.
				if ((Math.abs(x - startX) > threshold) || Math.abs(y - startY) > threshold) {
					isClick = false;
				}
				mLastMotionX = 0;
				mLastMotionY = 0;
				startX = 0;
				if (isClick && isLoadSuceess) {
					showOrHide();
				}
				isClick = true;
				break;

			case MotionEvent.ACTION_MOVE:
				// MOVE measures from the last handled move, not from DOWN, so each seek uses only
				// the new distance.
				float deltaX = x - mLastMotionX;
				float deltaY = y - mLastMotionY;
				float absDeltaX = Math.abs(deltaX);
				float absDeltaY = Math.abs(deltaY);
				boolean isAdjustAudio = false;
				// Mostly horizontal movement past threshold seeks, e.g. dx 50, dy 10 with
				// threshold 36; mostly vertical movement is marked as audio, but nothing is
				// changed for it here.
				if (absDeltaX > threshold && absDeltaY > threshold) {
					if (absDeltaX < absDeltaY) {
						isAdjustAudio = true;
					} else {
						isAdjustAudio = false;
					}
				} else if (absDeltaX < threshold && absDeltaY > threshold) {
					isAdjustAudio = true;
				} else if (absDeltaX > threshold && absDeltaY < threshold) {
					isAdjustAudio = false;
				} else {
					// Below threshold on both axes, the last position is left as is, so small
					// moves add up until one passes threshold.
					return true;
				}
				if (!isAdjustAudio) {
					if (deltaX > 0) {
						forward(absDeltaX);
					} else if (deltaX < 0) {
						backward(absDeltaX);
					}
				}
				mLastMotionX = x;
				mLastMotionY = y;
				break;
			}
			return true;
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning false for volume up, volume down and menu skips the window's normal dispatch,
		// including this activity's onKeyDown.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_MENU:
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
}
