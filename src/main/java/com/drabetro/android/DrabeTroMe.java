/*
 * Runs the "me" settings screen. It shows the signed-in user's name and avatar, sends taps on each
 * row to the login screen or to a feature screen depending on whether an access token exists,
 * keeps the push and image-download toggles in step with values stored through Tool, starts or
 * stops the offline download service, and measures and clears caches. Cache sizing, cache
 * clearing, avatar download and head-picture upload run on plain threads. They report back through
 * the main-thread handler's message codes 1 to 6 or through handler.post. The receiver registered
 * in initView must be unregistered in onDestroy.
 */
package com.drabetro.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.drabetro.android.broke.DrabeTroBroke;
import com.drabetro.android.newhome.DrabeTroHomeSurvey;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.UpdateException;
import com.drabetro.exception.VerifyErrorException;
import com.drabetro.model.User;
import com.drabetro.service.mobile.DownloadService;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvonia.activity.DrabeTroLoginActivity;
import com.talvonia.activity.collection.DrabeTroFavNews;
import com.talvonia.activity.company.CompanyListActivity;
import com.talvonia.bean.UserInfoBean;
import com.talvonia.utils.Preferences;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 我的页面
 */
public class DrabeTroMe extends DrabeTroAbscractActivity implements View.OnClickListener {

	// 字体和颜色适配
	public static int mcolor = R.color.black;
	/**
	 * Passed with mcolor to BgTool.setTextBgIconColorAndSize in initTextView; both are static, so
	 * a value changed elsewhere applies the next time any instance builds its icons.
	 */
	public static int mSize = 20;
	/**
	 * Holds this activity so the inner listeners, threads and the handler can use it as the
	 * Context.
	 */
	private Activity activity;
	private RelativeLayout lixianSetting_layout_show;
	private RelativeLayout lixianSetting_layout;
	private ToggleButton setting_offline_alert;
	private ToggleButton setting_push_alert;
	private TextView lixian_text;
	private TextView qingchu_text;
	// 广播接收器
	private MyReceiver receiver;
	// 下载进度显示
	private TextView textShow;
	private TextView column_name_show;
	private ProgressBar progressBar;
	/**
	 * One Toast is made in onCreate and reused: each message calls setText then show on it, so a
	 * new message replaces the old text instead of queuing a second toast.
	 */
	Toast toast;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Written by the sizing thread started in initView and read by the handler for message 6; the
	 * handler only runs after the thread sends that message, so the label never shows a
	 * half-computed sum.
	 */
	float cacheSize = 0;

	private ImageView user_header_image;
	private ImageListener imageListener;
	private TextView user_login_tv;
	/**
	 * Set true once a new avatar bitmap is shown, and false when the user is signed out or the
	 * avatar is deleted.
	 */
	private boolean hasImage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将其添加到removelist集合中，待之后关闭时将其并移除
		CloseMe.add(this);
		// Must be assigned before initTextView, because initTextView passes activity to BgTool.
		activity = this;
		// Created once per activity; the camera path it stores must survive until onActivityResult
		// reads it.
		if (imageListener == null)
			imageListener = new ImageListener();
		BgTool.setTitleBg(activity);
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		initTextView();
		initView();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_news_me;
	}

	@SuppressWarnings("deprecation")
	public void initView() {
		findViewById(R.id.titleBar).setOnClickListener(this);

		lixian_text = (TextView) findViewById(R.id.lixian_text);

		qingchu_text = (TextView) findViewById(R.id.qingchu_text);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Adds the ImageUtil.floatTwo measures of three places: the SD path, the app's
				// internal files directory and its cache directory.
				cacheSize = ImageUtil.floatTwo(ImageUtil.getSDPath()) + ImageUtil.floatTwo(activity.getFilesDir().getAbsolutePath()) + ImageUtil.floatTwo(activity.getCacheDir().getAbsolutePath());
				// Message 6 makes the handler write cacheSize into qingchu_text on the main
				// thread, because views must not be touched from this thread.
				Tool.SendMessage(handler, 6);
			}
		}).start();
		// Placeholder until message 6 arrives. The clear-cache click compares the label to exactly
		// "0.0M", so a tap before sizing finishes reports nothing to clear.
		qingchu_text.setText("0.0M");
		// 设置文字
		RelativeLayout textsetting_layout = (RelativeLayout) findViewById(R.id.textsetting_layout);
		textsetting_layout.setOnClickListener(this);
		// 设置推送
		RelativeLayout tuisongsetting_layout = (RelativeLayout) findViewById(R.id.tuisongsetting_layout);
		tuisongsetting_layout.setOnClickListener(this);

		setting_push_alert = (ToggleButton) findViewById(R.id.setting_push_alert);
		setting_push_alert.setOnClickListener(this);
		// 设置离线下载

		lixianSetting_layout = (RelativeLayout) findViewById(R.id.lixianSetting_layout);
		lixianSetting_layout_show = (RelativeLayout) findViewById(R.id.lixianSetting_layout_show);
		lixianSetting_layout.setOnClickListener(this);

		setting_offline_alert = (ToggleButton) findViewById(R.id.setting_offline_alert);
		setting_offline_alert.setOnClickListener(this);

		// 推荐
		RelativeLayout tuijianSetting_layout = (RelativeLayout) findViewById(R.id.tuijianSetting_layout);
		tuijianSetting_layout.setOnClickListener(this);
		// 清除缓存
		RelativeLayout qcSetting_layout = (RelativeLayout) findViewById(R.id.qcSetting_layout);
		qcSetting_layout.setOnClickListener(this);

		// 反馈
		RelativeLayout backfeedSetting_layout = (RelativeLayout) findViewById(R.id.backfeedSetting_layout);
		backfeedSetting_layout.setOnClickListener(this);
		// 关于我们
		RelativeLayout guanyuSetting_layout = (RelativeLayout) findViewById(R.id.guanyuSetting_layout);
		guanyuSetting_layout.setOnClickListener(this);
		// 法律声明
		RelativeLayout smSetting_layout = (RelativeLayout) findViewById(R.id.smSetting_layout);
		smSetting_layout.setOnClickListener(this);

		textShow = (TextView) findViewById(R.id.textShowProgress);
		column_name_show = (TextView) findViewById(R.id.column_name_show);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		Button smallCancelBtn = (Button) findViewById(R.id.smallCancelBtn);
		smallCancelBtn.setOnClickListener(this);
		// The "completed" extra must be the exact string "yes"; then the progress bar is set to
		// full.
		if ("yes".equals(getIntent().getStringExtra("completed"))) {
			progressBar.setProgress(100);
			lixianSetting_layout_show.setVisibility(View.GONE);
			lixianSetting_layout.setVisibility(View.GONE);
		}
		// Each branch here and in the next check leaves both offline-download layouts GONE,
		// whatever the intent extra or the service flags hold.
		if (getIntent().getBooleanExtra("isloading", false)) {
			lixianSetting_layout_show.setVisibility(View.GONE);
			lixianSetting_layout.setVisibility(View.GONE);
		} else {
			lixianSetting_layout_show.setVisibility(View.GONE);
			lixianSetting_layout.setVisibility(View.GONE);
		}
		if (!DownloadService.stopService && DownloadService.isStart) {
			lixianSetting_layout_show.setVisibility(View.GONE);
			lixianSetting_layout.setVisibility(View.GONE);
		} else {
			lixianSetting_layout_show.setVisibility(View.GONE);
			lixianSetting_layout.setVisibility(View.GONE);
		}
		// 动态注册一个广播，获取下载进度
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.MY_RECEIVER");
		registerReceiver(receiver, filter);

		// The layout view is a RoundImageView but is kept in an ImageView field, so only ImageView
		// methods are used on it.
		user_header_image = (RoundImageView) findViewById(R.id.user_header_image);
		user_header_image.setOnClickListener(this);

		user_login_tv = (TextView) findViewById(R.id.user_login_tv);
		user_login_tv.setOnClickListener(this);

		RelativeLayout rl_collection = (RelativeLayout) findViewById(R.id.rl_collection);
		rl_collection.setOnClickListener(this);

		RelativeLayout rl_my_company = (RelativeLayout) findViewById(R.id.rl_my_company);
		rl_my_company.setOnClickListener(this);
		
		RelativeLayout rl_investigation = (RelativeLayout)findViewById(R.id.rl_investigation);
		rl_investigation.setOnClickListener(this);
	}
	
	public void initTextView() {
		TextView tv_my_company = (TextView) findViewById(R.id.tv_my_company);
		setIcon(tv_my_company, R.drawable.icon_company);
		TextView tv_collection = (TextView) findViewById(R.id.tv_collection);
		setIcon(tv_collection, R.drawable.icon_collection);

		TextView textSettingImage = (TextView) findViewById(R.id.textSettingImage);
		setIcon(textSettingImage, R.drawable.icon_text_size);
		// 推送
		TextView tuisongSettingImage = (TextView) findViewById(R.id.tuisongSettingImage);
		BgTool.setTextBgIconColorAndSize(activity, tuisongSettingImage, R.string.txicon_zan, mcolor, mSize);
		// 离线下载
		TextView lixianSettingImage = (TextView) findViewById(R.id.lixianSettingImage);
		BgTool.setTextBgIconColorAndSize(activity, lixianSettingImage, R.string.txicon_download_btn, mcolor, mSize);
		TextView lixianSettingImage1 = (TextView) findViewById(R.id.lixianSettingImage1);
		BgTool.setTextBgIconColorAndSize(activity, lixianSettingImage1, R.string.txicon_download_btn, mcolor, mSize);
		// 不加载图片
		TextView notDownSettingImage = (TextView) findViewById(R.id.notDownSettingImage);
		setIcon(notDownSettingImage, R.drawable.wifi);

		// 清除缓存
		TextView qcSettingImage = (TextView) findViewById(R.id.qcSettingImage);
		BgTool.setTextBgIconColorAndSize(activity, qcSettingImage, R.string.txicon_setting_delete, mcolor, mSize);
		
		TextView investigationImage = (TextView)findViewById(R.id.investigationImage);
		setIcon(investigationImage, R.drawable.icon_investigation);
		// 反馈
		TextView backfeedSettingImage = (TextView) findViewById(R.id.backfeedSettingImage);
		setIcon(backfeedSettingImage, R.drawable.icon_feed_back);

		// 法律声明
		TextView smSettingImage = (TextView) findViewById(R.id.smSettingImage);
		setIcon(smSettingImage, R.drawable.icon_statement);
		// 关于我们
		TextView guanyuSettingImage = (TextView) findViewById(R.id.guanyuSettingImage);
		setIcon(guanyuSettingImage, R.drawable.icon_about);
	}
	
	/**
	 * Draws a drawable to the left of a TextView. setCompoundDrawables draws nothing unless the
	 * drawable has bounds, so the bounds are set first to the drawable's minimum size.
	 */
	private void setIcon(TextView tv, int resId) {
		Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances registerReceiver in initView and CloseMe.add in onCreate.
		unregisterReceiver(receiver);
		CloseMe.remove(this);
		System.gc();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		refreshUserInfo();
		super.onResume();
		boolean pushEnable = Tool.fetchPushEnable(activity);
		if (pushEnable) {
			setting_push_alert.setChecked(true);
		} else {
			setting_push_alert.setChecked(false);
		}
		boolean g2g3Enable = Tool.fetchImageWifiEnable(activity);
		if (g2g3Enable) {
			setting_offline_alert.setChecked(true);
		} else {
			setting_offline_alert.setChecked(false);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titleBar:
		case R.id.user_header_image:
		case R.id.user_login_tv:
			if (TextUtils.isEmpty(DrabeTro.getInstance().getAccessToken())) {
				intent.setClass(activity, DrabeTroLoginActivity.class);
				intent.putExtra("isRegistActivity", 0);
				activity.startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity, 0);
			} else {
				intent.setClass(activity, DrabeTroCenterMessage.class);
				// Request code 222 comes back to onActivityResult.
				activity.startActivityForResult(intent, 222);
				ActivityTool.setAcitiityAnimation(activity, 0);
			}
			break;
		case R.id.cancel_btn:
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.rl_my_company:
			if (TextUtils.isEmpty(DrabeTro.getInstance().getAccessToken())) {
				intent.setClass(activity, DrabeTroLoginActivity.class);
				activity.startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity, 0);
			} else {
				intent.setClass(activity, CompanyListActivity.class);
				activity.startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity, 0);
			}
			break;
		case R.id.rl_collection:
			if (TextUtils.isEmpty(DrabeTro.getInstance().getAccessToken())) {
				intent.setClass(activity, DrabeTroLoginActivity.class);
				activity.startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity, 0);
			} else {
				intent.setClass(activity, DrabeTroFavNews.class);
				activity.startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity, 0);
			}
			break;
		// 设置推送
		case R.id.setting_push_alert: // 开启系统推送
			// A ToggleButton has already flipped its checked state before onClick runs, so
			// isChecked is the state the user just chose.
			if (setting_push_alert.isChecked()) {
				setting_push_alert.setChecked(true);
				Tool.SystemOut("start push");
				// The register callbacks only log. The stored flag below is written whether or not
				// registration succeeds.
				XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						Tool.SystemOut("+++ register push sucess. token:" + data);
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						Tool.SystemOut("+++ register push fail. token:" + data + ", errCode:" + errCode + ",msg:" + msg);
					}
				});
				// 统计
				XGPushManager.onActivityStarted(activity);

				// onResume reads this value back through Tool.fetchPushEnable.
				Tool.storePushEnable(activity, true);

			} else {
				setting_push_alert.setChecked(false);
				Tool.storePushEnable(activity, false);
				Tool.SystemOut("stop push");
			}
			break;
		// 是否离线下载
		case R.id.lixianSetting_layout:
			// Without storage or without a network, the method returns early with a toast and the
			// service is left as it is.
			if (!ImageUtil.isHasSdcard()) {
				toast.setText(R.string.InsertSD);
				toast.show();
				return;
			}
			if (!Tool.isInternet(activity)) {
				toast.setText(R.string.net_isnot_response);
				toast.show();
				return;
			}
			// Works as a start/stop switch based on whether the system lists DownloadService as
			// running.
			if (isWorked()) {
				lixianSetting_layout_show.setVisibility(View.GONE);
				lixianSetting_layout.setVisibility(View.GONE);

				intent = new Intent(this, DownloadService.class);
				stopService(intent);
				toast.setText(R.string.isstopping_serverce);
				toast.show();
			} else {
				lixianSetting_layout_show.setVisibility(View.GONE);
				lixianSetting_layout.setVisibility(View.GONE);

				intent = new Intent(this, DownloadService.class);
				startService(intent);
			}
			break;
		case R.id.smallCancelBtn:
			lixianSetting_layout_show.setVisibility(View.GONE);
			lixianSetting_layout.setVisibility(View.GONE);
			intent = new Intent(this, DownloadService.class);
			stopService(intent);
			break;
		// The image loader's memory and disc caches are cleared before the label check, so they
		// are emptied even when the label says there is nothing to clear.
		case R.id.qcSetting_layout:
			toast.setText(R.string.InDealing);
			toast.show();
			imageLoader.clearMemoryCache();
			imageLoader.clearDiscCache();
			String qingchu = qingchu_text.getText().toString();
			if ("0.0M".equals(qingchu)) {
				toast.setText(R.string.NoChacheToClear);
				toast.show();
				return;
			}
			// Cleaning runs off the main thread. Any exception is only printed, and message 5 is
			// sent either way, so the handler's SD-path delete and toast always follow.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Tool.cleanAllCache(activity);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Tool.SendMessage(handler, 5);
				}
			}).start();
			break;
		case R.id.textsetting_layout:
			intent.setClass(activity, DrabeTroSettingText.class);
			activity.startActivity(intent);
			ActivityTool.setAcitiityAnimation(activity, 0);
			break;
		// 设置仅在WIFI下下载图片
		case R.id.setting_offline_alert:
			// Same flipped-state rule as the push toggle. The value is stored through
			// Tool.storeImageWifiEnable and read back in onResume.
			if (setting_offline_alert.isChecked()) {
				setting_offline_alert.setChecked(true);
				Tool.storeImageWifiEnable(activity, true);
				Tool.SystemOut("2g3g");
			} else {
				setting_offline_alert.setChecked(false);
				Tool.storeImageWifiEnable(activity, false);
				Tool.SystemOut("wifi");
			}
			break;
		case R.id.rl_investigation:
			if (TextUtils.isEmpty(DrabeTro.getInstance().getAccessToken())) {
				intent.setClass(activity, DrabeTroLoginActivity.class);
				activity.startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity, 0);
			} else {
				Bundle data = new Bundle();
				// The survey screen receives its type through the "type" string extra in a Bundle.
				data.putString("type", "app:survey");
				intent.putExtras(data);
				intent.setClass(activity, DrabeTroHomeSurvey.class);
				activity.startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity, 0);
			}
			break;
		case R.id.backfeedSetting_layout:
			if (TextUtils.isEmpty(DrabeTro.getInstance().getAccessToken())) {
				intent.setClass(activity, DrabeTroLoginActivity.class);
				activity.startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity, 0);
			} else {
				intent.setClass(activity, DrabeTroFeedBack.class);
				activity.startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity, 0);
			}
			break;
		case R.id.tuijianSetting_layout:
			// aboutType picks the content: 2 goes to DrabeTroBroke, while 1 and 0 both go to
			// DrabeTroAboutUs.
			intent.putExtra("aboutType", 2);
			intent.setClass(activity, DrabeTroBroke.class);
			activity.startActivity(intent);
			ActivityTool.setAcitiityAnimation(activity, 0);
			break;
		case R.id.smSetting_layout:
			intent.putExtra("aboutType", 1);
			intent.setClass(activity, DrabeTroAboutUs.class);
			activity.startActivity(intent);
			ActivityTool.setAcitiityAnimation(activity, 0);
			break;
		case R.id.guanyuSetting_layout:
			intent.putExtra("aboutType", 0);
			intent.setClass(activity, DrabeTroAboutUs.class);
			activity.startActivity(intent);
			ActivityTool.setAcitiityAnimation(activity, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation. On "sure" it stores an empty User and sends message 3, which makes
	 * the handler call refreshUserInfo; cancel only dismisses the dialog.
	 */
	private void showExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(getString(R.string.WenXinTip));
		builder.setMessage(getString(R.string.app_suretogout));
		builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Tool.storeUserInfo(activity, new User());
				Tool.SendMessage(handler, 3);
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog builder2 = builder.create();
		builder2.show();
	}

	/**
	 * Walks the tree and deletes files but leaves every directory in place. It returns false as
	 * soon as a file directly in this directory fails to delete, and the results of the recursive
	 * calls do not change the return value.
	 */
	private boolean deleteFileDirector(File file) {
		boolean deleteSucess = true;
		File[] files = file.listFiles();
		for (File delFile : files) {
			if (delFile.isDirectory()) {
				deleteFileDirector(delFile);
			} else {
				if (!delFile.delete()) {
					return false;
				}
				deleteSucess = true;
			}
		}
		return deleteSucess;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 刷新用户信息
	 */
	private void refreshUserInfo() {
		// Signed out means an empty token: the header shows the login prompt and no image. Signed
		// in, the name comes from Preferences and the avatar URL from the stored UserInfoBean.
		if (TextUtils.isEmpty(DrabeTro.getInstance().getAccessToken())) {
			user_login_tv.setText("点击登录");
			hasImage = false;
			user_header_image.setImageBitmap(null);
		} else {
			final UserInfoBean userInfo = Preferences.getUserInfo();
			user_login_tv.setText(Preferences.getUserName());
			if (!Tool.isStringDataNull(userInfo.avatar)) {
				final String url = userInfo.avatar;
				// Downloads the avatar with OkHttp on a new thread and decodes it with
				// BitmapFactory. The result is posted to the main thread. If the body is not a
				// decodable image, decodeStream returns null and the view is cleared.
				new Thread() {
					public void run() {
						try {
							final OkHttpClient client = new OkHttpClient();
							Request request = new Request.Builder().url(url).build();
							Response response = client.newCall(request).execute();
							InputStream is = response.body().byteStream();
							final Bitmap bm = BitmapFactory.decodeStream(is);
							handler.post(new Runnable() {
								@Override
								public void run() {
									user_header_image.setImageBitmap(bm);
								}
							});
						} catch (Exception e) {
							// 视图只能在主线程中修改
							handler.post(new Runnable() {
								@Override
								public void run() {
									// Any exception in the download, including a bad URL or a
									// network failure, shows the bundled default image instead.
									user_header_image.setImageDrawable(getResources().getDrawable(R.drawable.default_user_image));
								}
							});
						}
					};
				}.start();
			} else {
				user_header_image.setImageBitmap(null);
			}
		}
	}

	/**
	 * 设置头像 popwindows监听器
	 * 
	 */
	private class ImageListener implements DialogInterface.OnClickListener {
		private String imagePath = "";

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				// 拍照获取
				cameraImage();
				break;
			case 1:
				// 从相册中获取
				locationImage();
				break;
			case 2:
				// 删除头像
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(getString(R.string.WenXinTip));
				builder.setMessage(activity.getString(R.string.SureToClearPhoto));
				builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Deleting clears only the stored local image path and the displayed
						// bitmap; the stored User is otherwise kept.
						hasImage = false;
						User user = Tool.fetchUserInfo(activity);
						user.setLocalImagePath("");
						Tool.storeUserInfo(activity, user);
						user_header_image.setImageBitmap(null);
					}
				});

				builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});

				AlertDialog dialogue = builder.create();
				dialogue.show();
				break;
			default:
				dialog.dismiss();
			}
		}

		/**
		 * 拍照获取图片
		 */
		private void cameraImage() {
			// The photo file is named from the current millisecond time. Its path is saved before
			// launch so onActivityResult case 0 can find it. If saveFilePaht throws, the camera
			// still opens with no EXTRA_OUTPUT and imagePath keeps its earlier value.
			if (!ImageUtil.isHasSdcard()) {
				ToastUtils.showToastMust(activity, R.string.InsertSD);
			} else {
				Intent myIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String picName = System.currentTimeMillis() + ".jpg";

				try {

					String path = ImageUtil.saveFilePaht(picName);
					File file = new File(path);
					Uri uri = Uri.fromFile(file);
					imageListener.setImagePath(path);
					myIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				} catch (FileNotFoundException e) {

				}
				startActivityForResult(myIntent, 0);
			}
		}

		// 从相册中获取
		@SuppressLint("NewApi")
		@SuppressWarnings("deprecation")
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		private void locationImage() {
			Intent getImage = new Intent();
			if (Build.VERSION.SDK_INT >= 19) {
				getImage.setAction(Intent.ACTION_OPEN_DOCUMENT);
			} else {
				getImage.setAction(Intent.ACTION_GET_CONTENT);
			}

			getImage.addCategory(Intent.CATEGORY_OPENABLE);
			getImage.setType("image/*");
			startActivityForResult(Intent.createChooser(getImage, activity.getString(R.string.ChoosePhoto)), 1);
		}
		
		public String getImagePath() {
			return imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}
	}

	/**
	 * Builds a name of the form IMG_yyyyMMdd_HHmmss.jpg from the current time in the default
	 * locale and time zone; the quoted 'IMG' is literal text in the pattern.
	 */
	public String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从详情到登录结束后
		if (resultCode == 222 && resultCode == 333) {
			refreshUserInfo();
		}
		// Only RESULT_OK is handled here: request code 0 is the camera and 1 is the picker.
		if (resultCode == Activity.RESULT_OK) {
			Bitmap btp = null;
			switch (requestCode) {
			case 0:
				// 照相获取
				File file = new File(imageListener.getImagePath());

				// Uses the same floatTwo measure as the cache label, which is shown in M. A file
				// measuring 2.5 passes and one measuring 3.01 is rejected with the too-big dialog.
				Float fileSize = ImageUtil.floatTwo(imageListener.getImagePath());
				if (fileSize <= 3f) {
					if (file.exists()) {
						// The upload starts on its own thread before the preview is decoded, so
						// the preview below shows whether or not the upload later succeeds.
						uploadHeadPic(file);
						btp = ImageUtil.compressPicToBitmap(file);
					} else {
						Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.FileIsNotExist));
					}

				} else {
					btp = null;
					Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.FileIsTooBig));
				}

				break;
			case 1:
				// 从相册中获取
				btp = checkImage(data);
				break;
			default:
				break;
			}
			if (btp != null) {
				// Scaled to exactly 80 by 80 pixels, so a non-square photo is stretched.
				btp = Bitmap.createScaledBitmap(btp, 80, 80, true);
				user_header_image.setImageBitmap(btp);
				hasImage = true;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * locationImageResultCallBack
	 * 
	 * @param data
	 */
	private Bitmap checkImage(Intent data) {
		String path = "";
		Uri uri = data.getData();
		if (uri != null) {
			path = Tool.getPath(uri, activity);
		}

		File file = new File(path);
		Bitmap bitmap;
		Float fileSize = ImageUtil.floatTwo(path);

		if (fileSize <= 3f) {
			bitmap = ImageUtil.getThumb(activity, path);

			if (Tool.isObjectDataNull(bitmap)) {
				bitmap = ImageUtil.compressPicToBitmap(file);
			}
			if (bitmap != null) {
				imageListener.setImagePath(path);
			}
			uploadHeadPic(file);
			bitmap = ImageUtil.compressPicToBitmap(file);
		} else {
			bitmap = null;
			Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.FileIsTooBig));
		}

		return bitmap;

	}

	/**
	 * 上传头像
	 */
	private void uploadHeadPic(final File file) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					User user = Tool.fetchUserInfo(activity);
					User user1 = DrabeTro.getApi().uploadPicForHead(file, user.getUserauth());
					if (!Tool.isObjectDataNull(user1)) {
						user1.setLocalImagePath(file.getAbsolutePath());
						Tool.storeUserInfo(activity, user1);
						Tool.SendMessage(handler, 1);
					} else {
						Tool.SendMessage(handler, 2);
					}
				} catch (VerifyErrorException e) {
					e.printStackTrace();
					Tool.SendMessage(handler, 2);
				} catch (ApiException e) {
					e.printStackTrace();
					Tool.SendMessage(handler, 2);
				} catch (UpdateException e) {
					e.printStackTrace();
					Tool.SendMessage(handler, 2);
				}
			}
		}).start();
	}

	/**
	 * 检测服务是否正常运行
	 */
	public boolean isWorked() {
		ActivityManager myManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().toString().equals("com.drabetro.service.mobile.DownloadService")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Registered without a Handler, so onReceive runs on the main thread and may update views
	 * directly. Missing int extras read as 0. Example: progress 100 with rate 60 fills the bar but
	 * leaves the text and layouts as they are.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			int progress = bundle.getInt("progress");
			textShow.setText(progress + "%");
			String column = bundle.getString("columnName");
			column_name_show.setText(column);
			progressBar.setProgress(progress);
			int rate = bundle.getInt("rate");
			if (rate >= 100 && progress >= 100) {
				lixian_text.setText(activity.getString(R.string.offlineDataDownSuccess));
				lixianSetting_layout_show.setVisibility(View.GONE);
				lixianSetting_layout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen with the exit animation, code 1, instead of the default
		// transition.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		// Only Back is consumed; other key presses go to the default handling.
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Created during field initialisation on the main thread, so messages from the worker threads
	 * are handled on the main looper. Codes: 1 and 2 are upload results, 3 refreshes the user, 4
	 * is a network toast, 5 finishes cache clearing, and 6 shows the cache size.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Tool.ShowToast(activity, activity.getString(R.string.UpLoadHeadImageSuccess));
				refreshUserInfo();
				break;
			case 2:
				Tool.ShowToast(activity, activity.getString(R.string.UpLoadHeadImagefaliure));
				break;
			case 3:
				refreshUserInfo();
				break;
			case 4:
				Tool.ShowToast(activity, getString(R.string.net_isnot_response));
				break;
			case 5:
				// After Tool.cleanAllCache, the SD path itself is removed: a plain file is
				// deleted, and a directory goes through Tool.deleteFileDirector. If the path does
				// not exist, no toast is shown and the label keeps its old value.
				File file = new File(ImageUtil.getSDPath());
				if (file.exists()) {
					if (!file.isDirectory()) {
						if (file.delete()) {
							qingchu_text.setText("0.0M");
							toast.setText(R.string.clearChacheSuccess);
						} else {
							toast.setText(R.string.clearChacheFail);
						}
						toast.show();
						return;
					}
					if (Tool.deleteFileDirector(file)) {
						qingchu_text.setText("0.0M");
						toast.setText(R.string.clearChacheSuccess);
					} else {
						toast.setText(R.string.clearChacheFail);
					}
					toast.show();
				}
				break;
			case 6:
				qingchu_text.setText(ImageUtil.floatOne(cacheSize) + "M");
				break;
			default:
				break;
			}
		}
	};

}
