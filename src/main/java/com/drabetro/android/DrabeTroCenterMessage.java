/*
 * Lets the signed-in user view and edit their profile (name, sex, birthday, phone, QQ, address,
 * avatar), save it to the server, or log out. The stored user record from Preferences fills the
 * text views, and the avatar is downloaded on a background thread. Each row click opens a child
 * screen or dialog that writes back into its text view, and the submit button validates the views
 * and posts them on a worker thread. Background work reports to the main thread through the shared
 * handler by message code, and the avatar path runs through a camera or gallery request and then a
 * crop request, tied together by the path stored in imageListener.
 */
package com.drabetro.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.drabetro.model.ApiBackDataStatus;
import com.drabetro.model.ImageInfo;
import com.drabetro.model.SplashData;
import com.drabetro.model.User;
import com.drabetro.time.JudgeDate;
import com.drabetro.time.ScreenInfo;
import com.drabetro.time.WheelMain;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.RoundImageView;
import com.talvonia.bean.UserInfoBean;
import com.talvonia.utils.HttpUtils;
import com.talvonia.utils.Preferences;
import com.talvonia.utils.ThreadPoolUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.renvonia.tax.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DrabeTroCenterMessage extends DrabeTroAbscractActivity implements
		View.OnClickListener {
	ApiBackDataStatus backdata = null;// 提交返回数据集合
	private ImageListener imageListener;
	private Activity activity;
	private TextView user_name, user_sex, user_birthday, user_phone, user_qq,
			user_addrass;
	private Button send_btn;
	private RoundImageView user_header_image;
	ImageInfo imageInfo;
	WheelMain wheelMain;
	private SplashData splashData;

	/**
	 * True only after a cropped avatar has been shown in this screen, and reset by the clear-photo
	 * choice; it picks which item list the avatar dialog shows, and only the list from
	 * R.array.camera_clear can lead to the clear branch (index 2) in ImageListener.
	 */
	private boolean hasImage = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_app_center_message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is registered with CloseMe and the title background is set before any view
		// lookups in initView.
		CloseMe.add(this);
		activity = this;
		BgTool.setTitleBg(activity);
		initView();
	}

	private void initView() {

		send_btn = (Button) findViewById(R.id.send_btn);
		send_btn.setText(getString(R.string.SubmitBaoliao));
		send_btn.setOnClickListener(this);
		findViewById(R.id.exit_layout).setOnClickListener(this);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		// Failures while setting up the root MyRelativeLayout or the back-button icon are
		// swallowed, so the screen still opens with default styling.
		try {
			MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
			myRelativeLayout.setActivity(activity);
			BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		} catch (Exception e) {
		}

		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.user_center));

		user_header_image = (RoundImageView) findViewById(R.id.user_header_image);
		findViewById(R.id.user_header_image_layout).setOnClickListener(this);
		// One listener is kept for the activity's life because its imagePath carries the target
		// file from the camera or gallery request to the crop result.
		if (imageListener == null) {
			imageListener = new ImageListener();
		}

		user_name = (TextView) findViewById(R.id.user_name);
		user_sex = (TextView) findViewById(R.id.user_sex);
		user_birthday = (TextView) findViewById(R.id.user_birthday);
		user_phone = (TextView) findViewById(R.id.user_phone);
		user_qq = (TextView) findViewById(R.id.user_qq);
		user_addrass = (TextView) findViewById(R.id.user_addrass);
		/**
		 * 个人信息listener
		 */
		findViewById(R.id.user_name_layout).setOnClickListener(this);
		findViewById(R.id.user_sex_layout).setOnClickListener(this);
		findViewById(R.id.user_birthday_layout).setOnClickListener(this);
		findViewById(R.id.user_qq_layout).setOnClickListener(this);
		findViewById(R.id.user_addrass_layout).setOnClickListener(this);
		try {
			splashData=Tool.fetchSplashData(activity);
			// The phone row is shown and clickable only when the splash setting's mobilecode is 1;
			// any other value, or an exception while fetching the setting, hides it. The same flag
			// decides whether submit validates the phone.
			if(splashData.getMobilecode()==1)
			{
				findViewById(R.id.user_phone_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.user_phone_layout).setOnClickListener(this);
			}else
			{
				findViewById(R.id.user_phone_layout).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			
			findViewById(R.id.user_phone_layout).setVisibility(View.GONE);
		}
		setUseInfo();

	}

	/**
	 * Fills every text view from the locally stored user record, then starts the avatar download.
	 */
	public void setUseInfo() {
		final UserInfoBean userInfo = Preferences.getUserInfo();
		user_name.setText(userInfo.usertruename);
		// A stored usersex of 2 shows "女"; any other value shows "男".
		user_sex.setText(userInfo.usersex == 2 ? "女" : "男");
		user_birthday.setText(userInfo.userbirthday);
		// The phone row shows the stored login name rather than a field of the user record.
		user_phone.setText(Preferences.getUserName());
		user_qq.setText(userInfo.userqq);
		user_addrass.setText(userInfo.useraddress);

		// The avatar is downloaded off the main thread and only set on the view through the
		// handler. A failed download also sets the default image through the handler.
		new Thread() {
			public void run() {
				try {
					OkHttpClient client = new OkHttpClient();
					Request request = new Request.Builder().url(userInfo.avatar)
							.build();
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
					handler.post(new Runnable() {

						@Override
						public void run() {
							user_header_image.setImageDrawable(getResources()
									.getDrawable(R.drawable.default_user_image));
						}
					});
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {

		Tool.fetchUserInfo(activity);
		Intent intent = new Intent();
		// Name, QQ and address open DrabeTroCenterChange, and phone opens DrabeTroChangPhone, each
		// passing the current text as "name". The view id is used as request code, but
		// onActivityResult routes these replies by result code only.
		switch (v.getId()) {
		case R.id.user_header_image_layout:
			if (hasImage) {
				new AlertDialog.Builder(activity).setTitle(getString(R.string.chooseFrom))
						.setItems(R.array.camera_clear, imageListener).show();
			} else {
				new AlertDialog.Builder(activity).setTitle(getString(R.string.chooseFrom))
						.setItems(R.array.camera, imageListener).show();
			}
			break;
		case R.id.user_name_layout:
			intent = new Intent(activity, DrabeTroCenterChange.class);
			intent.putExtra("name", user_name.getText().toString());
			intent.putExtra("type", getString(R.string.userName));
			startActivityForResult(intent, R.id.user_name);
			break;
		case R.id.user_sex_layout:
			getDialog(activity);
			break;
		case R.id.user_birthday_layout:
			getBirthday();
			break;
		case R.id.user_phone_layout:
			intent = new Intent(activity, DrabeTroChangPhone.class);
			intent.putExtra("name", user_phone.getText().toString());
			intent.putExtra("type", getString(R.string.userphone));
			startActivityForResult(intent, R.id.user_phone);
			break;
		case R.id.user_qq_layout:
			intent = new Intent(activity, DrabeTroCenterChange.class);
			intent.putExtra("name", user_qq.getText().toString());
			intent.putExtra("type", getString(R.string.userqq));
			startActivityForResult(intent, R.id.user_qq);
			break;
		case R.id.user_addrass_layout:
			intent = new Intent(activity, DrabeTroCenterChange.class);
			intent.putExtra("name", user_addrass.getText().toString());
			intent.putExtra("type", getString(R.string.useraddrass));
			startActivityForResult(intent, R.id.user_addrass);
			break;
		case R.id.exit_layout:
			showExit();
			break;
		case R.id.cancel_btn:
			// Result 333 is also what every submit outcome and logout return to the caller.
			setResult(333);
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		
		case R.id.send_btn:
			final String user_name_tx = user_name
					.getText().toString();
			final String user_sex_tx = user_sex
					.getText().toString();
			final String user_birthday_tx;
			// 月、日补齐为两位
			String[] temp = user_birthday.getText().toString().split("-");
			StringBuffer sb = new StringBuffer();
			if (temp.length < 3) {
				sb.append(user_birthday.getText().toString());
			} else {
			sb.append(temp[0]);
			sb.append("-");
			if (temp[1].length() == 1) {
				sb.append("0");
			}
			sb.append(temp[1]);
			sb.append("-");
			if (temp[2].length() == 1) {
				sb.append("0");
			}
			sb.append(temp[2]);
			}
			user_birthday_tx = sb.toString();
		
		

			final String user_phone_tx = user_phone
					.getText().toString();
			
			
		
			final String user_qq_tx = user_qq.getText()
					.toString();
			
			
	

			final String user_addrass_tx = user_addrass
					.getText().toString();

			
				// Checks run in this order and only the first failure is toasted: name, sex, then,
				// only when mobilecode is 1, an empty phone and then an invalid phone number.
				if(Tool.isStringDataNull(user_name_tx)) {
					Tool.ShowToast(activity,activity.getString(R.string.userNameNotNull));
				} else if(Tool.isStringDataNull(user_sex_tx)) {
					Tool.ShowToast(activity,activity.getString(R.string.usersexNotNull));
				} else if(splashData.getMobilecode()==1&&Tool.isStringDataNull(user_phone_tx)) {
					Tool.ShowToast(activity,activity.getString(R.string.BaolliaoAppPhoneNotNull));
				} else if(splashData.getMobilecode()==1&&!Tool.checkPhoneNum(user_phone_tx)) {
					Tool.ShowToast(activity,activity.getString(R.string.BaolliaoAppPhoneNotillegal));
				}else {
					sendChangeInfo(user_name_tx, user_sex_tx, user_birthday_tx, user_phone_tx, user_qq_tx, user_addrass_tx);
				}
			break;
		default:
			break;

		}
	}

	/**
	 * Runs the profile post on the thread pool. With no network it sends message 4; otherwise it
	 * copies the name, address, birthday, QQ and sex texts into a fresh copy of the stored record,
	 * posts it, and hands both the response and the record to the handler as message 1. The phone
	 * text is passed in but not copied into the record. An exception during the post is only
	 * printed, so no message is sent and the screen stays open.
	 */
	private void sendChangeInfo(final String user_name_tx,final String user_sex_tx,final String user_birthday_tx,final String user_phone_tx,final String user_qq_tx,final String user_addrass_tx) {

		Runnable runnable = new Runnable() {
			public void run() {
				if (Tool.isInternet(activity)) {
					UserInfoBean userInfoBean = Preferences.getUserInfo();
					userInfoBean.usertruename = user_name_tx;
					userInfoBean.useraddress = user_addrass_tx;
					userInfoBean.userbirthday = user_birthday_tx;
					userInfoBean.userqq = user_qq_tx;
					// "女".endsWith(text) is true for "女", so "女" maps to 2 and "男" maps to 1, the
					// reverse of the mapping used in setUseInfo.
					userInfoBean.usersex = "女".endsWith(user_sex_tx)?2:1;
					JSONObject resJson = null;
					try {
						resJson = HttpUtils.getInstance()
								.requestPostUserInfo(userInfoBean);
						Map<String, Object> value = new HashMap<String, Object>();
						value.put("res", resJson);
						value.put("userinfo", userInfoBean);
						Message msg = handler.obtainMessage(1,value);
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					Tool.SendMessage(handler, 4);
				}
			}
		};

		ThreadPoolUtil.getInstance().exec(runnable);

	}

	/**
	 * 得到文件名称
	 * 
	 * @return
	 */
	public String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 处理其他界面回调数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		
		// Result codes from the edit screens are checked before RESULT_OK and regardless of
		// request code: 9997 sets QQ, 9998 phone, 9999 name and 9996 address, each only when the
		// returned "name" extra is not empty. These branches read data without a null check, so
		// those screens are expected to return an Intent.
		if (resultCode == 9997) {
			if (!Tool.isStringDataNull(data.getStringExtra("name"))) {
				user_qq.setText(data.getStringExtra("name"));
			}

		} else if (resultCode == 9998) {
			if (!Tool.isStringDataNull(data.getStringExtra("name"))) {
				user_phone.setText(data.getStringExtra("name"));
			}

		} else if (resultCode == 9999) {
			if (!Tool.isStringDataNull(data.getStringExtra("name"))) {
				user_name.setText(data.getStringExtra("name"));
			}

		} else if (resultCode == 9996) {
			if (!Tool.isStringDataNull(data.getStringExtra("name"))) {
				user_addrass.setText(data.getStringExtra("name"));
			}

		} else if (resultCode == RESULT_OK) {
			Bitmap btp = null;
			switch (requestCode) {
			// The camera wrote its photo to the path stored by cameraImage, and the same file is
			// handed to the crop activity for a square 240×240 JPEG returned as data. No "output"
			// extra is set here, so the crop result later overwrites this photo file.
			case 0:// 拍照
				File f = new File(imageListener.getImagePath());
				String path = f.getAbsolutePath();
				Intent intent = new Intent();
				intent.setAction("com.android.camera.action.CROP");
				intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 240);
				intent.putExtra("outputY", 240);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);
				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());
				startActivityForResult(intent, 2);
				break;
			case 1: // 本地

				checkImage(data);
				break;
			// Both camera and gallery paths end here. The returned bitmap is written as JPEG at
			// quality 100 to the stored path, then that file is size-checked with
			// ImageUtil.floatTwo against 1.0. Only a file within the limit that exists is uploaded
			// and shown, and hasImage is set only when a bitmap was produced.
			case 2:// 说明返回截图
				File file = new File(imageListener.getImagePath());
				Bitmap bmap = data.getParcelableExtra("data");
				if (bmap != null) {
					try {
						bmap.compress(Bitmap.CompressFormat.JPEG, 100,
								new FileOutputStream(file));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				Float fileSize = ImageUtil
						.floatTwo(imageListener.getImagePath());
				if (fileSize <= 1.0f) {
					if(file.exists()) {
						// The upload runs on the thread pool, so the local preview below is shown
						// before the server answers; the outcome arrives later as handler message
						// 2 or 3.
						uploadHeadPic(file);
						btp = ImageUtil.compressPicToBitmap(file);
					} else {
						Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.FileIsNotExist));
					}
				} else {
					btp = null;
					Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.FileIsTooBig));
				}
				if (btp != null) {
					user_header_image.setImageBitmap(btp);
					hasImage = true;
				}

				break;
			default:

				break;

			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Always returns null; the work is done by starting the crop request with code 2. A new file
	 * path is stored first because the crop result handler writes and reads the cropped image
	 * there, leaving the picked image untouched. A result without a URI does nothing.
	 */
	private Bitmap checkImage(Intent data) {
		Bitmap bitmap;
		bitmap = null;
		Uri uri = data.getData();
		if (uri != null) {
			String path;
			try {
				// If saveFilePaht throws FileNotFoundException, the cropped file goes to the app's
				// cache directory under the same generated name instead.
				path = ImageUtil.saveFilePaht(getPhotoFileName());
			} catch (FileNotFoundException e) {
				path = new File(getCacheDir(), getPhotoFileName()).getAbsolutePath();
			}
			imageListener.setImagePath(path);
			Intent intent = new Intent();

			intent.setAction("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("outputX", 240);
			intent.putExtra("outputY", 240);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("return-data", true);
			intent.putExtra("scale", true);
			// The crop is told to write its output to the new file's path as well as return
			// the bitmap.
			intent.putExtra("output", Uri.fromFile(new File(path)));
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, 2);
		}
		return bitmap;
	}

	/**
	 * Handles the avatar dialog choices by list index: 0 takes a photo, 1 picks from the gallery,
	 * 2 asks before clearing the photo, and any other index dismisses the dialog. It also holds
	 * the file path shared by the camera, gallery and crop steps.
	 */
	private class ImageListener implements android.content.DialogInterface.OnClickListener {
		private String imagePath = "";

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:// 拍照
				cameraImage();
				break;
			case 1:// 本地
				locationImage();
				break;
			case 2:// 清除照片
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(getString(R.string.WenXinTip));
				builder.setMessage(activity.getString(R.string.SureToClearPhoto));
				builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Clearing only resets the flag, empties the locally stored image path and
						// blanks the view; the server avatar and stored UserInfoBean are
						// untouched.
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
				break;
			}
		}

		/** 摄像头 **/
		private void cameraImage() {
			// Without an SD card a toast is shown and no camera is opened.
			if (!ImageUtil.isHasSdcard()) {
				Toast.makeText(activity, getString(R.string.InsertSD),
						Toast.LENGTH_LONG).show();
				return;
			} else {
				Intent myIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				String picName = System.currentTimeMillis() + ".jpg";
				// If the target path cannot be created, the camera is still launched with request
				// code 0 but without EXTRA_OUTPUT, and imagePath keeps whatever it held before.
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

		/** 本地相册 **/
		@SuppressLint("NewApi")
		private void locationImage() {
			Intent getImage = new Intent();
			// API 19 and above use ACTION_OPEN_DOCUMENT, older versions ACTION_GET_CONTENT; both
			// return on request code 1, which onActivityResult hands to checkImage.
			if (Build.VERSION.SDK_INT >= 19) {
				getImage.setAction(Intent.ACTION_OPEN_DOCUMENT);
			} else {
				getImage.setAction(Intent.ACTION_GET_CONTENT);
			}
			getImage.addCategory(Intent.CATEGORY_OPENABLE);
			getImage.setType("image/*");
			startActivityForResult(
					Intent.createChooser(getImage,
							activity.getString(R.string.ChoosePhoto)), 1);
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

	}
	
	/**
	 * Uploads the avatar in two server calls on the thread pool: first the image file, then the
	 * whole user record carrying the returned avatar URL. Message 2 is sent and the record stored
	 * only when both responses have state true. A null response or false state at either step
	 * sends message 3, and an exception is only printed with no message.
	 */
	private void uploadHeadPic(final File file) {
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					JSONObject resJson = HttpUtils.getInstance()
							.requestPostImage(file);
					if (resJson != null) {
						boolean isSuccess = resJson
								.getBoolean("state");
						if (isSuccess) {
							JSONObject jsonObj = resJson
									.getJSONObject("data");
							String url = jsonObj.getString("avatar");
							UserInfoBean userInfoBean = Preferences.getUserInfo();
							// Appends a random "?rd=" value from 1 to 10000 to the returned URL:
							// Math.random()*10000 lies in [0,10000), plus 1 and truncated gives
							// 1..10000, for example "…/a.jpg?rd=4821". The stored avatar URL
							// therefore changes on each upload even when the server URL is the
							// same.
							userInfoBean.avatar = TextUtils.concat(url,"?rd=",String.valueOf((int)(1+Math.random()*10000))).toString();
							JSONObject updateResult = HttpUtils.getInstance()
									.requestPostUserInfo(userInfoBean);
								if (updateResult != null) {
									boolean isSuccess2 = updateResult.getBoolean("state");
									if(isSuccess2) {
										Tool.SendMessage(handler, 2);
										Preferences.setUserInfo(JSON.toJSONString(userInfoBean));
									} else {
										Tool.SendMessage(handler, 3);
									}
								} else {
									Tool.SendMessage(handler, 3);
								}
						} else {
							Tool.SendMessage(handler, 3);
						}
					} else {
						Tool.SendMessage(handler, 3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		ThreadPoolUtil.getInstance().exec(runnable);

	}
	
	
	/**
	 * Created while the activity is constructed on the main thread, so every message is handled
	 * there. Codes: 1 is the profile save result, 2 and 3 are avatar upload success and failure, 4
	 * is no network, and 5 finishes the screen after logout.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Bitmap btp = ImageUtil.compressPicToBitmap(new File(imageInfo
						.getLocalPath()));
				user_header_image.setImageBitmap(btp);
				break;
			case 1:
				try {
					Map<String,Object> resMap = (Map<String, Object>) msg.obj;
					UserInfoBean userInfoBean = (UserInfoBean) resMap.get("userinfo");
					JSONObject resJson = (JSONObject) resMap.get("res");
					// The record is stored locally only when the server's state is true. Every
					// branch here, including a null response or a JSONException, sets result 333
					// and finishes the screen; only success adds the exit animation.
					if (null != resJson) {
						boolean isSuccess = resJson.getBoolean("state");
						if (isSuccess) {
							Preferences.setUserInfo(JSON.toJSONString(userInfoBean));
							Tool.ShowToast(activity, activity.getString(R.string.changeUserInfoSuccess));
							setResult(333);
							activity.finish();
							ActivityTool.setAcitiityAnimation(activity, 1);
						} else {
							Tool.ShowToast(activity, resJson.getString("message"));
							setResult(333);
							activity.finish();
						}
					} else {
						Tool.ShowToast(activity, activity.getString(R.string.changeUserInfoWrong));
						setResult(333);
						activity.finish();
					}
				} catch (JSONException e) {
					Tool.ShowToast(activity, activity.getString(R.string.changeUserInfoWrong));
					setResult(333);
					activity.finish();
				}
				break;
			case 2:
				Tool.ShowToast(activity, activity.getString(R.string.UpLoadHeadImageSuccess));
				break;
			case 3:
				Tool.ShowToast(activity, activity.getString(R.string.UpLoadHeadImagefaliure));
				break;
			case 4:
				Tool.ShowToast(activity, activity.getString(R.string.net_isnot_response));
				break;
			case 5:
				setResult(333);
				finish();
				break;
			default:
				break;
			}
		};
	};

	private JSONObject jsonObject = null;

	/**
	 * Opens a wheel date picker seeded from the current birthday text when it parses as
	 * yyyy-MM-dd, otherwise from today. For "1990-01-05" it is seeded with year 1990, month 0
	 * (Calendar months are zero-based) and day 5. Confirming writes wheelMain.getTime() into the
	 * birthday view, and submit later pads that text.
	 */
	public void getBirthday() {

		LayoutInflater inflater = LayoutInflater.from(activity);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(activity);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = user_birthday.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(activity).setTitle("选择时间").setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						user_birthday.setText(wheelMain.getTime());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	/**
	 * Used by getBirthday to parse the shown birthday; as an instance field it is set before any
	 * click can call that method.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * The dialog is shown before its content view is replaced with the custom layout. The check
	 * mark appears on "male" only when the current text is exactly "男"; any other text, including
	 * empty, marks "female". Tapping either option writes its text into the sex view and dismisses
	 * the dialog.
	 */
	public void getDialog(Activity activity) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.activity_app_sex_change, null);
		final Dialog dialog = new AlertDialog.Builder(activity)
				.create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		View femalechoose = layout.findViewById(R.id.femalechoose);
		View malechoose = layout.findViewById(R.id.malechoose);
		String user_sex2 = user_sex.getText().toString();

		if ("男".equals(user_sex2)) {
			femalechoose.setVisibility(View.GONE);
			malechoose.setVisibility(View.VISIBLE);
		} else {
			femalechoose.setVisibility(View.VISIBLE);
			malechoose.setVisibility(View.GONE);
		}

		layout.findViewById(R.id.male).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						user_sex.setText("男");
						dialog.dismiss();
					}
				});
		layout.findViewById(R.id.female).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						user_sex.setText("女");
						dialog.dismiss();

					}
				});
	}
	/**
	 * On confirm, local login data and the access token are cleared at once. The logout request
	 * and push re-registration with account "*" run on the thread pool, while message 5 is sent
	 * straight away, so the screen finishes with result 333 without waiting for them.
	 */
	private void showExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(getString(R.string.WenXinTip));
		builder.setMessage(getString(R.string.app_suretogout));
		builder.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Preferences.logout();
						DrabeTro.getInstance().setAccessToken("");
						
						Runnable runnable = new Runnable() {
							
							@Override
							public void run() {
								HttpUtils.getInstance().requestLogout();
								
								XGPushManager.registerPush(getApplicationContext(),"*",new XGIOperateCallback() {

									@Override
									public void onSuccess(Object data, int flag) {
										Tool.SystemOut("+++ register push sucess. token:" + data);
									}

									@Override
									public void onFail(Object data, int errCode, String msg) {
										Tool.SystemOut("+++ register push fail. token:" + data + ", errCode:" + errCode + ",msg:" + msg);
									}
								});
							}
						};
						ThreadPoolUtil.getInstance().exec(runnable);
						Tool.SendMessage(handler, 5);
					}
				});
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
