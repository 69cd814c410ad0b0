/*
 * A custom layout that wraps a FullScreenVideoView with a loading spinner, a failure panel, a
 * central play icon and a bottom control bar holding a seek bar and time labels. For a non-empty
 * URL, bindVideoData checks the network type before initVideo sets the path and listeners. Off
 * Wi-Fi, it first asks for confirmation. Media callbacks only post message codes to one Handler,
 * so all UI changes happen in handleMessage on the main thread. After preparation, startPlay
 * starts a one-second ticker that refreshes the seek bar and finishes seeks that wait for
 * buffering. Touches toggle the control bar or scrub horizontally, and the host drives
 * orientation, pause/resume through SharedPreferences, and teardown through videoDestory.
 */
package com.drabetro.android.pic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabetro.android.pic.utils.HandlerUtil;
import com.drabetro.android.pic.utils.ViewUtil;
import com.drabetro.tool.DensityUtil;
import com.drabetro.tool.DialougeTool;
import com.drabetro.tool.Logger;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.FullScreenVideoView;
import com.renvonia.tax.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Listens for clicks on the play button and the central play icon. The lock button is also
 * registered here, but onClick has no case for it until setOnViewListenter replaces its listener.
 */
public class VideoDetailView extends RelativeLayout implements View.OnClickListener {
	private Context mContext;
	private FullScreenVideoView mVideo;
	private ImageView iv_play;
	private ImageView iv_playVideo;
	private TextView tv_playTime;
	private TextView tv_durationTime;
	private SeekBar sekBar_player;
	private View view_bottom;
	private View view_top;
	private View view;
	private ImageButton ib_lock_button;
	private ImageView iv_viewZoom;
	private LinearLayout ll_line;
	private RelativeLayout rl_videoview;
	private Animation hyperspaceJumpAnimation;
	private LinearLayout failelinear;
	private ImageView iv_videoBack;
	private ImageView iv_dialog;
	private TextView tv_videoTitle;
	private static final int HIDE_TIME = 3000; // 3秒后自动隐藏控制面板
	private String videoUrl = null; // 视频路径
	private float mLastMotionX; // 存取手指移动的最后的位置坐标
	private float mLastMotionY;
	private float width; // 获得屏幕宽
	/**
	 * Travel in pixels equal to 18dp. A move must exceed it on some axis to count as a gesture,
	 * and an up event beyond it from the down point counts as a drag rather than a tap.
	 */
	private int threshold;
	private int startX;
	private int startY;
	/**
	 * startPlay seeks to this offset after starting, but only when it is non-zero.
	 */
	private int playTime;
	private SharedPreferences sharedata;
	private SharedPreferences.Editor editor;
	/**
	 * Target in milliseconds of a seek that went past the buffered part. onClickProgress keeps the
	 * same target as a percentage, and the ticker compares it against the buffer.
	 */
	private int seektotime;
	/**
	 * False after loadVideoFail. While it is false, taps on the video do not toggle the control
	 * bar, and it turns true again once preparation reports a non-zero duration.
	 */
	private boolean isLoadSuceess = true;
	private int onClickProgress;
	/**
	 * 隐藏布局的方法
	 */

	private Runnable hideRunnable = new Runnable() {
		public void run() {
			showOrHide();
		}
	};
	/**
	 * Message codes for handler.what. Each media or dialog callback posts one of them instead of
	 * touching views directly.
	 */
	private final int STATE_LOADVIDEOFAIL = 0;
	private final int STATE_HIDEPROGRESS = 1;
	private final int STATE_MSG = 2;
	private final int STATE_UPDATESEEKBAR = 3;
	private final int STATE_ANIMATION = 4;
	private final int STATE_INIT = 5;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATE_LOADVIDEOFAIL: // 网络不好。加载视频失败;
				loadVideoFail();
				break;
			case STATE_HIDEPROGRESS:
				hideProgress();
				break;
			case STATE_MSG:
				// The prepared listener in initVideo passes isplay as msg.obj, so this cast
				// matches what HandlerUtil.sendMessages was given there.
				boolean isplay = (Boolean) msg.obj;
				hideProgress();
				if (mVideo != null) {
					// A prepared video with zero duration is treated as a load failure. This also
					// keeps the ticker from starting, so updateProgress never divides by a zero
					// duration.
					if (mVideo.getDuration() != 0) {
						if (isplay) {
							hideLayout();
							startPlay();
						} else {
							showLayout();
						}
						isLoadSuceess = true;
					} else {
						loadVideoFail();
					}
				}
				break;
			case STATE_UPDATESEEKBAR:
				// While isLock is set, each tick only checks the buffer against the pending seek,
				// and the seek bar is not updated. Once the buffer reaches onClickProgress,
				// playback resumes at seektotime and the pending state is reset to zero.
				if (isLock) {
					if (mVideo != null && onClickProgress <= mVideo.getBufferPercentage()) {
						hideProgress();
						mVideo.start();
						mVideo.seekTo(seektotime);
						isLock = false;
						onClickProgress = 0;
						seektotime = 0;
					}
				} else {
					updateProgress(); // 更新seekBar的进度
				}
				break;
			case STATE_ANIMATION: // 开启动画
				showOrHide();
				break;

			// Sent when playback completes and when the user declines the mobile-data dialog. It
			// returns the view to its idle look, with the central play icon visible and the
			// failure panel hidden.
			case STATE_INIT:
				iv_play.setImageResource(R.drawable.video_btn_down); // 处于暂停状态，显示图标为点击播放
				tv_playTime.setText("00:00"); // 时间计时开始计时为00：00
				sekBar_player.setProgress(0);// 播放开始的进度条
				iv_play.setImageResource(R.drawable.video_btn_on);
				iv_playVideo.setVisibility(View.VISIBLE);
				failelinear.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};

	// 拉动seekbar
	private boolean isLock = false;

	public VideoDetailView(Context context) {
		super(context);
		instance(context);
	}

	public VideoDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		instance(context);
	}

	public VideoDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		instance(context);
	}

	/**
	 * initData must run before initView, because initDialogView loads the spinner animation with
	 * mContext.
	 */
	private void instance(Context context) {
		// Passing this as the root attaches the layout to this view and returns the root itself,
		// so later findViewById calls search the inflated children.
		view = LayoutInflater.from(context).inflate(R.layout.view_video, this);
		initData(context);
		initView(view);
	}

	private void initData(Context context) {
		mContext = context;
		// Screen width in pixels. forward and backward divide swipe distance by it to turn a swipe
		// into a fraction of the duration.
		width = DensityUtil.getWidthInPx(context);
		threshold = DensityUtil.dip2px(context, 18);
		// Mode 0 is private. The key "item" in this file holds the position saved by
		// videoPausePlaying.
		sharedata = mContext.getSharedPreferences("data", 0);
		editor = sharedata.edit();
	}

	private void initView(View view) {
		mVideo = (FullScreenVideoView) view.findViewById(R.id.videoview);
		mVideo.setOnTouchListener(mTouchListener);
		rl_videoview = (RelativeLayout) view.findViewById(R.id.rl_videoview);
		rl_videoview.setDrawingCacheEnabled(false);
		tv_playTime = (TextView) view.findViewById(R.id.play_time);
		tv_durationTime = (TextView) view.findViewById(R.id.total_time);
		// 显示总进度和当前播放进度
		iv_play = (ImageView) view.findViewById(R.id.play_btn);
		sekBar_player = (SeekBar) view.findViewById(R.id.seekbar);
		view_top = view.findViewById(R.id.upper_layout);
		view_bottom = view.findViewById(R.id.bottom_layout);
		iv_viewZoom = (ImageView) view.findViewById(R.id.viewzoom);
		failelinear = (LinearLayout) view.findViewById(R.id.failelinear);
		iv_videoBack = (ImageView) view.findViewById(R.id.videoback);
		iv_playVideo = (ImageView) view.findViewById(R.id.playvideo);
		tv_videoTitle = (TextView) view.findViewById(R.id.videotitle);
		initDialogView(view);
		iv_play.setOnClickListener(this);
		// 添加拖动监听
		sekBar_player.setOnSeekBarChangeListener(mSeekBarChangeListener);
		ib_lock_button = (ImageButton) view.findViewById(R.id.ib_lock_button);
		iv_playVideo.setOnClickListener(this);
		ib_lock_button.setOnClickListener(this);
	}

	private void initDialogView(View view) {
		ll_line = (LinearLayout) view.findViewById(R.id.linelayout);
		iv_dialog = (ImageView) view.findViewById(R.id.imgdialog);
		// 旋转动画
		hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.rotate_video_loading);
		// Hides the spinner and overlays at construction, so nothing shows until a video is bound.
		initAfreshVideo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_btn:
			if (mVideo != null) {
				if (mVideo.isPlaying()) {
					mVideo.pause();
					iv_play.setImageResource(R.drawable.video_btn_down);
				} else {
					mVideo.start();
					iv_play.setImageResource(R.drawable.video_btn_on);
				}
			}
			break;
		case R.id.playvideo:
			// videoUrl stays null until bindVideoData is called. With no network, the tap does
			// nothing, and on mobile data it opens the confirmation dialog with type 2.
			if (videoUrl == null) {
				ToastUtils.showToast(mContext, "没有获取资源!");
				break;
			}
			if (Tool.isNetworkAvailable(mContext)) {
				if (Tool.isWifi(mContext)) {
					showOrHide();
					startVideo();
				} else {
					networkTypeRemain(2);
				}
			}
			break;
		}
	}

	/**
	 * 横屏处理
	 */
	public void landDeal() {
		mVideo.setLand(true);
		// The screen's width value is passed as the video height and its height value as the
		// width.
		int height = (int) DensityUtil.getWidthInPx(mContext);
		int width = (int) DensityUtil.getHeightInPx(mContext);
		iv_viewZoom.setImageResource(R.drawable.video_zoomout_highlight);
		mVideo.setDimensions(width, height);
		ib_lock_button.setVisibility(View.VISIBLE);
	}

	/**
	 * 竖屏处理
	 */
	public void portDeal() {
		mVideo.setLand(false);
		int width = (int) DensityUtil.getWidthInPx(mContext);
		iv_viewZoom.setImageResource(R.drawable.video_zoomout);
		mVideo.setDimensions(width,
				getResources().getDimensionPixelSize(R.dimen.DIMEN_400PX));
		ib_lock_button.setVisibility(View.INVISIBLE);
	}

	/**
	 * 网络类型提醒
	 */
	private void networkTypeRemain(final int type) {
		// The positive button with type 1, from bindVideoData, prepares and autoplays. Any other
		// type toggles the bar and calls startVideo. The negative button resets the view through
		// STATE_INIT.
		DialougeTool.showIsWifi(mContext,
				mContext.getString(R.string.ts),
				mContext.getString(R.string.ts_message),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (type == 1) {
							initVideo(videoUrl, true);
						} else {
							showOrHide();
							startVideo();
						}
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						HandlerUtil.sendMessages(handler, STATE_INIT, 0);
					}
				});
	}

	/**
	 * 播放视频 isplay = true 代表准备完成后直接播放 isplay = false 代表只显示播放按钮;
	 */
	private void initVideo(String videoUrl, final boolean isplay) {
		showProgress();
		mVideo.setVideoPath(videoUrl);
		// Returning true reports the error as handled, after posting the failure message.
		mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				HandlerUtil.sendMessages(handler, STATE_LOADVIDEOFAIL, 0);
				return true;
			}
		});
		mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				HandlerUtil.sendMessages(handler, STATE_MSG, 0, isplay);
			}
		});
		mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// 视频播放结束时回调
				HandlerUtil.sendMessages(handler, STATE_INIT, 0);
			}
		});
	}

	// 显示进度条
	private void showProgress() {
		ll_line.setVisibility(View.VISIBLE);
		iv_dialog.startAnimation(hyperspaceJumpAnimation);
	}

	// 隐藏进度条
	private void hideProgress() {
		ll_line.setVisibility(View.INVISIBLE);
		iv_dialog.clearAnimation();
	}

	// 显示布局
	private void showLayout() {
		failelinear.setVisibility(View.VISIBLE);
		iv_playVideo.setVisibility(View.VISIBLE);
	}

	// 隐藏布局
	private void hideLayout() {
		failelinear.setVisibility(View.INVISIBLE);
		iv_playVideo.setVisibility(View.INVISIBLE);
	}

	/**
	 * 点击屏幕出现或隐藏控制面板
	 */
	private void showOrHide() {
		// The choice between showing and hiding depends only on the bottom bar's current
		// visibility.
		if (view_bottom.getVisibility() == View.VISIBLE) {
			hideAnimation();
		} else {
			showAnimation();
		}
	}

	/**
	 * 显示动画
	 */
	private void showAnimation() {
		ViewUtil.EntryFromButtom(mContext, view_bottom);
		// Removing before posting restarts one three-second hide timer instead of stacking several
		// when the bar is shown repeatedly.
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, 3000);
	}

	/**
	 * 隐藏动画
	 */
	private void hideAnimation() {
		ViewUtil.LeaveFromButtom(mContext, view_bottom);

	}

	/**
	 * 计时器
	 */
	private void timeTask() {
		// The runnable reposts itself every 1000 ms, so the ticker keeps sending
		// STATE_UPDATESEEKBAR until videoDestory clears the handler's queue.
		handler.post(new Runnable() {
			public void run() {
				handler.sendEmptyMessage(STATE_UPDATESEEKBAR);
				handler.postDelayed(this, 1000);
			}
		});
	}

	/**
	 * 获取视频失败
	 */
	private void loadVideoFail() {
		hideProgress();
		hideLayout();
		failelinear.setVisibility(View.VISIBLE);
		// The failure look is the fail image on a black panel. isLoadSuceess then blocks tap
		// toggling.
		iv_videoBack.setBackgroundResource(R.drawable.videoloadfail);
		failelinear
				.setBackgroundColor(mContext.getResources().getColor(
						android.R.color.black));
		isLoadSuceess = false;
	}

	/**
	 * 进行播放
	 */
	private void startPlay() {
		if (mVideo != null) {
			mVideo.requestFocus();
			mVideo.start();// 进度条显示起来就一直走动了
			if (playTime != 0)
				mVideo.seekTo(playTime);
			handler.removeCallbacks(hideRunnable);
			handler.postDelayed(hideRunnable, 3000);
			// The duration label is set once here, from the prepared player.
			tv_durationTime.setText(formatTime(mVideo.getDuration()));
			timeTask(); // 启动计时器任务
		}
	}

	/**
	 * 开始播放
	 */
	private void startVideo() {
		if (mVideo != null) {
			// A full buffer of 100 percent means the loaded video can simply resume. Any other
			// value prepares again with autoplay, which shows the spinner until STATE_MSG.
			if (mVideo.getBufferPercentage() != 100) { // 视频没有加载完毕
				showProgress();
				initVideo(videoUrl, true);
			} else {
				mVideo.start();
			}
			hideLayout();
		}
	}

	/**
	 * 更新进度
	 */
	private void updateProgress() {
		if (mVideo != null) {
			if (mVideo.getCurrentPosition() > 0) { // 表示开始播放
				tv_playTime
						.setText(formatTime((int) mVideo.getCurrentPosition()));
				// Multiplying before dividing keeps integer precision. For example, a position of
				// 30000 ms in 120000 ms gives 3000000 / 120000 = 25 percent.
				int progress = mVideo.getCurrentPosition() * 100
						/ mVideo.getDuration();
				sekBar_player.setPressed(true); // 设置seekBar为拖动状态
				sekBar_player.setProgress(progress);
				sekBar_player.setSecondaryProgress(mVideo.getBufferPercentage());
				// The spinner is removed once playback is inside the buffered part or the player
				// reports it is playing.
				if (progress <= mVideo.getBufferPercentage() || mVideo.isPlaying()) {
					hideProgress();
				}
				// Within the last 100 ms, the label and bar go back to zero, ready for a replay.
				if (mVideo.getCurrentPosition() > mVideo.getDuration() - 100) { // 视频播放完毕
					tv_playTime.setText("00:00");
					sekBar_player.setProgress(0);
				}
			} else { // 播放时，发现当前事件还是0证明还在加载（没有按键之前）
				tv_playTime.setText("00:00");
				sekBar_player.setProgress(0);
			}
		}
	}

	private android.widget.SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new android.widget.SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Stopping the drag restarts the auto-hide delay that onStartTrackingTouch cancelled,
			// so the bar stays visible while dragging.
			handler.postDelayed(hideRunnable, HIDE_TIME);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			handler.removeCallbacks(hideRunnable);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (mVideo != null) {
				if (fromUser) { // 判断是否是手动拖动
					// Converts a percentage to milliseconds. For example, progress 40 of a 200000
					// ms video gives 80000 ms.
					int time = mVideo.getDuration() * progress / 100; // 计算出拖动后的视频时间
					int bufferSize = mVideo.getBufferPercentage();
					// A target beyond the buffered percentage pauses playback, shows the spinner
					// and records the pending seek for the ticker to finish. Targets inside the
					// buffer seek right away.
					if (progress > bufferSize) {
						showProgress();
						mVideo.pause();
						sekBar_player.setProgress(progress);
						tv_playTime.setText(formatTime(time));
						onClickProgress = progress;
						seektotime = mVideo.getDuration() * progress / 100;
						isLock = true;
					} else {
						mVideo.seekTo(time);

					}
				}
			}
		}
	};

	/**
	 * 滑动处理
	 */
	private boolean isClick = true;
	/**
	 * Every event is consumed. A down event records the anchor, moves scrub, and an up event
	 * without travel counts as a tap.
	 */
	private OnTouchListener mTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			float x = ev.getX(); // 点击视频时的x坐标
			float y = ev.getY();
			// 获取动作类型
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = x;
				mLastMotionY = y;
				startX = (int) x;
				startY = (int) y;
				break;
			case MotionEvent.ACTION_MOVE:
				// 获取屏幕X，Y的变化量
				float deltaX = x - mLastMotionX;
				float deltaY = y - mLastMotionY;
				float absDeltaX = Math.abs(deltaX);
				float absDeltaY = Math.abs(deltaY);
				boolean isAdjustAudio = false;
				// For example, with threshold 36, dx 50 and dy 10 scrub horizontally, and dx 40
				// with dy 60 takes the audio branch, which only logs. Moves under the threshold on
				// both axes return early without updating the last position, so small steps add up
				// until one crosses it.
				if (absDeltaX > threshold && absDeltaY > threshold) {
					if (absDeltaY > absDeltaX) {
						isAdjustAudio = true;
					} else {
						isAdjustAudio = false;
					}
				} else if (absDeltaX < threshold && absDeltaY > threshold) {
					isAdjustAudio = true;
				} else if (absDeltaX > threshold && absDeltaY < threshold) {
					isAdjustAudio = false;
				} else {
					return true;
				}
				if (isAdjustAudio) {// 判断是调节声音还是调节快进键,如果isAdjustAudio 为true是声音快
					// 调节声音
					Logger.i("这里是调节声音");
				} else {
					if (deltaX > 0) {
						forward(absDeltaX);
					} else if (deltaX < 0) {
						backward(absDeltaX);
					}
				}
				// The last position advances only after a handled move, so each scrub uses the
				// distance since the previous handled move.
				mLastMotionX = x; // 变化后的触碰点赋值给xy
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_UP:
				// Distance is measured from the down point, not from the last move, to tell a tap
				// from a drag.
				if (Math.abs((x - startX)) > threshold
						|| Math.abs((y - startY)) > threshold) {
					isClick = false;
				}
				mLastMotionX = 0.0f;
				mLastMotionY = 0.0f;
				startX = 0;
				if (isClick && isLoadSuceess) {
					showOrHide();
				}
				// Restores the default so the next gesture starts as a possible tap.
				isClick = true;
			}
			return true; // 消耗掉这个事件,不再向下传递
		}
	};

	/**
	 * 视频快退
	 */
	private void backward(float delataX) {
		int current = mVideo.getCurrentPosition();
		// The swipe's share of the screen width times the duration. For example, 108 px on a 1080
		// px screen over 600000 ms steps back 60000 ms.
		int backwardTime = (int) (delataX / width * mVideo.getDuration());
		int currentTime = current - backwardTime;
		mVideo.seekTo(currentTime);
		sekBar_player.setProgress(currentTime * 100 / mVideo.getDuration());
		tv_playTime.setText(formatTime(currentTime));
	}

	/**
	 * 视频快进
	 */
	private void forward(float delataX) {
		int current = mVideo.getCurrentPosition();
		// Same scaling as backward, added to the current position instead of subtracted.
		int forwardTime = (int) (delataX / width * mVideo.getDuration());
		int currentTime = current + forwardTime;
		mVideo.seekTo(currentTime);
		sekBar_player.setProgress(currentTime * 100 / mVideo.getDuration());
		tv_playTime.setText(formatTime(currentTime));
	}

	/**
	 * 时间格式化
	 * 
	 * @param time
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private String formatTime(long time) {
		// For example, 75000 ms becomes "01:15".
		DateFormat formatter = new SimpleDateFormat("mm:ss");
		// 按时长格式化，不受时区偏移影响
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(new Date(time));
	}

	/**
	 * 绑定视频数据
	 * 
	 * @param videoUrl
	 * @param title
	 */
	public void bindVideoData(String videoUrl, String title) {
		// Stored before the check so the central play icon can later reuse it.
		this.videoUrl = videoUrl;
		if (Tool.isStringDataNull(videoUrl)) {
			loadVideoFail();
		} else {
			tv_videoTitle.setText(Tool.isStringDataNull(videoUrl) ? "" : title);
			// On Wi-Fi the video prepares and autoplays, on other networks the dialog opens with
			// type 1, and with no connection the failure panel shows.
			if (Tool.isNetworkAvailable(mContext)) {
				if (Tool.isWifi(mContext)) {
					initVideo(this.videoUrl, true);
				} else {
					networkTypeRemain(1);
				}
			} else
				loadVideoFail();
		}
	}

	/**
	 * Replaces the listener that initView set on the lock button and sets the same caller listener
	 * on the zoom icon.
	 */
	public void setOnViewListenter(OnClickListener onclick) {
		iv_viewZoom.setOnClickListener(onclick);
		ib_lock_button.setOnClickListener(onclick);
	}

	/**
	 * 停止播放
	 */
	public boolean stopPlaying() {
		// Reports whether the video was playing so the caller can decide whether to resume. Unlike
		// videoPausePlaying, it saves no position.
		boolean isPlaying = false;
		if (mVideo != null && mVideo.isPlaying()) {
			isPlaying = true;
			mVideo.pause();
		}
		return isPlaying;
	}

	/**
	 * 视频暂停
	 */
	public void videoPausePlaying() {
		if (mVideo != null && mVideo.isPlaying()) {
			if (mVideo.isPlaying()) {
				if (editor != null) {
					// The saved position is the one videoRestartPlay reads back under the same
					// key.
					editor.putInt("item", mVideo.getCurrentPosition());
					editor.commit();
				}
				mVideo.pause();
				iv_play.setImageResource(R.drawable.video_btn_down); // 处于暂停状态
			}
		}
	}

	/**
	 * 重新加载播放视频
	 */
	public void videoRestartPlay() {
		if (mVideo != null && sharedata != null) {
			// A value of -1 means nothing was saved. The spinner shown here is cleared by
			// updateProgress once the position is buffered or playing.
			int data = sharedata.getInt("item", -1);
			if (data != -1 && mVideo != null) {
				showProgress();
				mVideo.seekTo(data);
				if (!mVideo.isPlaying()) {
					mVideo.start();
					iv_play.setImageResource(R.drawable.video_btn_on);
				}
			}
		}
	}

	/**
	 * 销毁资源
	 */
	@SuppressLint("CommitPrefEdits")
	public void videoDestory() {
		if (mVideo != null) {
			if (mVideo.isPlaying()) {
				mVideo.stopPlayback();
			}
			// After this, mVideo is null, so the null checks in the click, message and pause paths
			// skip their work.
			removeView(mVideo);
			mVideo = null;
		}
		if (handler != null) {
			// A null token removes every pending callback and message, which stops both the ticker
			// and the hide timer.
			handler.removeCallbacksAndMessages(null);
		}
		if (editor != null) {
			editor.clear();
			editor = null;
			sharedata = null;
		}
	}

	/**
	 * 重新初始化
	 */
	public void initAfreshVideo() {
		// Public reset that hides the spinner, the failure panel and the central play icon.
		ll_line.setVisibility(View.INVISIBLE);
		hideLayout();
	}
}
