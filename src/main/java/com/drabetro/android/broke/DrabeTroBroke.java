/*
 * Runs the screen where a user composes a news tip: a title, body text, a location, a public or
 * anonymous choice, and picked images and videos. Picked media live in three lists, and each
 * change rebuilds the matching thumbnail rows and re-checks whether the send button is enabled.
 * Sending first checks the network and, when the splash settings demand it, a logged-in user. It
 * then queues every media path not already uploaded and uploads them one at a time behind a
 * progress dialog. Finally it posts the form with a JSON list of the uploaded files, and uploaded
 * paths are remembered so a repeated send does not upload them again.
 */
package com.drabetro.android.broke;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroAbscractActivity;
import com.drabetro.android.DrabeTroLoginActivity;
import com.drabetro.android.pic.ImageOptionsUtils;
import com.drabetro.android.pic.NewsBrokeVideoActivity;
import com.drabetro.android.pic.PicGalleryActivity;
import com.drabetro.android.pic.PicPreviewActivity;
import com.drabetro.android.pic.VideoUploadActivity;
import com.drabetro.android.pic.utils.LocationUtils;
import com.drabetro.android.pic.utils.MediaUtils;
import com.drabetro.api.Api;
import com.drabetro.api.xutils.FileUploadClient;
import com.drabetro.model.ApiBackDataStatus;
import com.drabetro.model.SplashData;
import com.drabetro.model.User;
import com.drabetro.model.two.AccountEntity;
import com.drabetro.model.two.AudioEntity;
import com.drabetro.model.two.BrokeDataInfoEntity;
import com.drabetro.model.two.BrokeImageDataEntity;
import com.drabetro.model.two.FileEntity;
import com.drabetro.model.two.UploadFileEntity;
import com.drabetro.model.two.VideoEntity;
import com.drabetro.share.StringUtils;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.DialougeTool;
import com.drabetro.tool.DialougeTool.OnAlertDialogListener;
import com.drabetro.tool.DialougeTool.OnAlertDialogOptionListener;
import com.drabetro.tool.FastJsonTools;
import com.drabetro.tool.Logger;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.map.geolocation.TencentLocation;
import com.renvonia.tax.R;
import com.lordador.HttpUtils;
import com.lordador.exception.HttpException;
import com.lordador.http.RequestParams;
import com.lordador.http.ResponseInfo;
import com.lordador.http.callback.RequestCallBack;
import com.lordador.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DrabeTroBroke extends DrabeTroAbscractActivity implements OnClickListener, OnFocusChangeListener {

	private TextView tv_titleSize;

	private TextView tv_type;

	private TextView tv_locationIcon;

	private TextView tv_location;

	private EditText et_title;

	private EditText et_content;

	private LinearLayout ll_audio1;

	private LinearLayout ll_audio2;

	private LinearLayout ll_video;

	private LinearLayout ll_image1;

	private LinearLayout ll_image2;

	private LinearLayout ll_image3;

	private Button send_btn;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Media chosen so far; each item's index in its list is also encoded in its thumbnail view id
	 * (videos 100+i, images 300+i).
	 */
	private List<VideoEntity> videoList;

	private List<AudioEntity> audioList;

	private ArrayList<String> imageList;

	private DisplayImageOptions options;

	private boolean isCamera;

	private boolean isRecord;

	/**
	 * Sent as ispublic "1" or "0"; it defaults to anonymous, which matches the label set at the
	 * end of initView.
	 */
	private boolean isPublic = false;

	/**
	 * Name of the pending camera photo, set when the camera starts and read back in the camera
	 * result to build the image path.
	 */
	private String strPhotoName = "";

	private int max_picnum = 10;

	/**
	 * Zero means not configured; onCreate replaces 0 with 100.
	 */
	private int max_picsize = 0;

	private int max_videosize = 100;

	/**
	 * When 1, sending requires a stored user with both a user name and an email.
	 */
	private int islogin = 1;

	/**
	 * Spinner shown while the final form post runs.
	 */
	private Dialog uploadProgress;

	/**
	 * Upload progress dialog, built once on first use; pb_upload and tv_upload point into its
	 * layout, so the dialog must exist before uploadFile reports progress.
	 */
	private Dialog uploadDialog;

	private Activity activity;

	private AccountEntity accountEntity;

	private ProgressBar pb_upload;

	private TextView tv_upload;

	/**
	 * Queue of files still to upload for the current send; the head is always the file in flight,
	 * and it is removed only on success.
	 */
	private List<UploadFileEntity> uploadFiles;

	/**
	 * Server records of files already uploaded; uploadContent turns these into the data parameter.
	 */
	private List<FileEntity> uploadSuccessFiles;

	/**
	 * Number of queued files finished before the current one, recomputed at each uploadFile call.
	 */
	private int basePosition = 0;

	/**
	 * Local paths of uploaded files, kept alongside uploadSuccessFiles and used to skip those
	 * files when the queue is rebuilt.
	 */
	private List<String> uploadPaths;

	private String videoPath = "";

	private TencentLocation tencentLocation;

	/**
	 * Kept as strings: empty when no location is known at start, "0" when the map result leaves
	 * them blank.
	 */
	private String longitude;

	private String latitude;

	String backVideoId = "";

	/**
	 * Queue length when uploading began; it is the denominator of the progress percentage.
	 */
	private int uploadCount;

	/**
	 * Read from the launching intent; it decides whether the cancel button opens the menu, the
	 * title bar is hidden, or the button acts as back.
	 */
	boolean isTab = false;

	ApiBackDataStatus backdata = null;

	private long exitTime = 0;

	private String uploadUrl = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_app_broke;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseMe.add(this);
		activity = this;
		BgTool.setTitleBg(activity);

		// Server-provided limits replace the defaults only when splash data is present.
		SplashData splashData = Tool.fetchSplashData(activity);
		if (!Tool.isObjectDataNull(splashData)) {
			max_picnum = splashData.getBaoliaomax_picnum(); // 图片数量
			max_videosize = splashData.getBaoliaomax_videosize(); // 视频大小
			max_picsize = splashData.getBaoliaomax_picsize(); // 图片大小
			islogin = splashData.getIsBaoliaoLogin(); // 是否登录
			uploadUrl = splashData.getBaoliaoUploadUrl();
		}
		// Covers both a missing splash record and a configured value of 0.
		if (max_picsize == 0) {
			max_picsize = 100;
		}
		initView();

	}

	/**
	 * 初始化界面
	 * 
	 * @return void
	 */
	private void initView() {
		send_btn = (Button) findViewById(R.id.send_btn);
		send_btn.setText(getString(R.string.SubmitBaoliao));
		send_btn.setOnClickListener(this);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		// Any exception in this block is swallowed, so the rest of the setup still runs.
		try {
			isTab = getIntent().getBooleanExtra("isTab",false);
			// Three cases: a tab inside a sliding menu shows a menu icon, a tab without one hides
			// the title bar, and any other launch forces the soft keyboard and shows a back icon.
			if(isTab&&Tool.isSlideMenu()){
				BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_leftmenu_btn);
			}else if(isTab&&!Tool.isSlideMenu()){
				BgTool.setTitleBgGone(activity);
			}else{
				InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
				MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
				myRelativeLayout.setActivity(activity);
				BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
			}
		} catch (Exception e) {
		}
		TextView title_tv = (TextView)findViewById(R.id.title_tv);
		String titleName = activity.getIntent().getStringExtra("titleName");
		if (Tool.isStringDataNull(titleName)) {
			title_tv.setText(getString(R.string.BaolliaoApp));
		} else {
			title_tv.setText(titleName + "");
		}
		et_title = (EditText) findView(R.id.newsbrokeedit_title);
		et_content = (EditText) findView(R.id.newsbrokeedit_content);

		tv_titleSize = (TextView) findView(R.id.newsbrokeedit_titlesize);

		tv_locationIcon = (TextView) findView(R.id.newsbrokeedit_location_icon);

		tv_location = (TextView) findView(R.id.newsbrokeedit_location);
		findView(R.id.newsbrokeedit_location_layout).setOnClickListener(this);

		tv_type = (TextView) findView(R.id.newsbrokeedit_type);
		tv_type.setOnClickListener(this);

		ll_audio1 = (LinearLayout) findView(R.id.newsbrokeedit_audio_layout1);

		ll_audio2 = (LinearLayout) findView(R.id.newsbrokeedit_audio_layout2);

		ll_video = (LinearLayout) findView(R.id.newsbrokeedit_video_layout);

		ll_image1 = (LinearLayout) findView(R.id.newsbrokeedit_image_layout1);

		ll_image2 = (LinearLayout) findView(R.id.newsbrokeedit_image_layout2);

		ll_image3 = (LinearLayout) findView(R.id.newsbrokeedit_image_layout3);

		findView(R.id.newsbrokeedit_video).setOnClickListener(this);
		findView(R.id.newsbrokeedit_audio).setOnClickListener(this);
		findView(R.id.newsbrokeedit_image).setOnClickListener(this);
		// All media rows start hidden; the create*ItemView methods show them as items arrive.
		ll_video.setVisibility(View.GONE);
		ll_audio1.setVisibility(View.GONE);
		ll_audio2.setVisibility(View.GONE);
		ll_image1.setVisibility(View.GONE);
		ll_image2.setVisibility(View.GONE);
		ll_image3.setVisibility(View.GONE);
		// The lists are created here, so every handler that touches them relies on initView having
		// run in onCreate.
		uploadSuccessFiles = new ArrayList<FileEntity>();
		uploadPaths = new ArrayList<String>();
		videoList = new ArrayList<VideoEntity>();
		audioList = new ArrayList<AudioEntity>();
		imageList = new ArrayList<String>();

		options = ImageOptionsUtils.getListOptions(1);

		// The location is taken once from the shared cache; with none, the coordinates stay empty
		// and a fixed city label is shown.
		tencentLocation = LocationUtils.getInstance().getLocation();

		uploadProgress = DialougeTool.getInstance(this).createProgressDialog(null);

		// The counter shows the characters left under TITLE_SIZE in green, or the excess in red: a
		// 40-character title shows 4 in red.
		et_title.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int nowTitleSize = et_title.getText().toString().length();
				if (nowTitleSize > TITLE_SIZE) {
					tv_titleSize.setTextColor(0xFFFF0000);
					tv_titleSize.setText(nowTitleSize - TITLE_SIZE + "");
				} else {
					tv_titleSize.setTextColor(getResources().getColor(R.color.color_04be02));
					tv_titleSize.setText(TITLE_SIZE - nowTitleSize + "");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				isCanSend();
			}
		});
		et_title.setOnFocusChangeListener(this);
		et_content.setOnFocusChangeListener(this);
		// Both watchers re-check the send state after every edit, so the button follows the text
		// as it is typed.
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				isCanSend();
			}
		});
		closeKeyboard();
		isCanSend();
		if (tencentLocation != null) {
			longitude = tencentLocation.getLongitude() + "";
			latitude = tencentLocation.getLatitude() + "";
			tv_location.setText(tencentLocation.getCity());
		} else {
			longitude = "";
			latitude = "";
			tv_location.setText("北京");
		}

		// The initial counter is the full limit, 36, because nothing has been typed yet.
		tv_titleSize.setText(TITLE_SIZE + "");
		tv_type.setText(R.string.newsbroke_type_anonymity);
	}

	@Override
	public void onClick(View v) {
		InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.newsbrokeedit_type:
			// 选择发布类型
			selectType();
			break;
		case R.id.newsbrokeedit_image:
			// 添加图片
			showSelectImageDialog();
			break;
		case R.id.newsbrokeedit_video:
			// 添加视频
			showSelectVideoDialog();
			break;
		// Inside a sliding-menu tab, cancel opens the menu instead of closing the screen.
		case R.id.cancel_btn:
			if(isTab&&Tool.isSlideMenu()){
				DrabeTro.getMySlidingMenu().showMenu();
			}else{
				activity.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);;
			}
			break;
		case R.id.send_btn:
			// 提交
			if (!Tool.isInternet(activity)) {
				ToastUtils.showToastMust(activity, R.string.net_isnot_response);
				break;
			} else {
				// The user needs both a name and an email; otherwise the login screen opens and
				// nothing is queued.
				if (islogin == 1) {
					User user = Tool.fetchUserInfo(activity);
					if (Tool.isStringDataNull(user.getUserName()) || Tool.isStringDataNull(user.getEmail())) {
						Tool.ShowToast(activity, activity.getString(R.string.BaolliaoAppNameNotNull));
						Intent intent = new Intent();
						intent.setClass(activity, DrabeTroLoginActivity.class);
						intent.putExtra("isRegistActivity", 0);
						activity.startActivity(intent);
						ActivityTool.setAcitiityAnimation(activity, 0);
						break;
					}
				}
			}
			// Rebuilds the queue from scratch on each send: images first, then audio, then videos,
			// skipping paths already in uploadPaths. The stored index is the item's position in
			// its own list, used later in failure messages.
			uploadFiles = new ArrayList<UploadFileEntity>();
			for (int i = 0; i < imageList.size(); i++) {
				if (!uploadPaths.contains(imageList.get(i))) {
					uploadFiles.add(new UploadFileEntity(imageList.get(i), "image", i));
				}
			}
			for (int i = 0; i < audioList.size(); i++) {
				if (!uploadPaths.contains(audioList.get(i).getPath())) {
					uploadFiles.add(new UploadFileEntity(audioList.get(i).getPath(), "sound", i));
				}
			}
			for (int i = 0; i < videoList.size(); i++) {
				if (!uploadPaths.contains(videoList.get(i).getPath())) {
					uploadFiles.add(new UploadFileEntity(videoList.get(i).getPath(), "video", i));
				}
			}
			// Nothing uploads until the user confirms this dialog.
			sendNewsBrokeDialog();
			break;
		default:
			// Thumbnail ids encode list positions: video i is 100+i and image i is 300+i, so id
			// 302 opens the preview at image 2.
			if (v.getId() >= 100 && v.getId() < 200) {
				// 视频详情（可删除）
				Intent intent = new Intent(this, NewsBrokeVideoActivity.class);
				intent.putExtra("position", v.getId() % 100);
				intent.putExtra("path", videoList.get(v.getId() % 100).getPath());
				startActivityForResult(intent, REQUEST_VIDEO_DETAIL_CODE);
				ActivityTool.setAcitiityAnimation(this, 0);
			} else if (v.getId() >= 300 && v.getId() < 400) {
				// 图片预览（可删除）
				Intent intent = new Intent(this, PicPreviewActivity.class);
				// The preview returns through the gallery request code, so deletions made there
				// come back as a new selection list.
				intent.putStringArrayListExtra("photoList", imageList);
				intent.putExtra("index", v.getId() % 300);
				intent.putExtra("isFromNewsBrokeEdit", true);
				startActivityForResult(intent, REQUEST_GALLERY_CODE);
				ActivityTool.setAcitiityAnimation(this, 0);
			}
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results change any state.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_MAP_CODE:
				// 返回定位信息
				longitude = StringUtils.isEmpty(data.getStringExtra("lng")) ? "0" : data.getStringExtra("lng");
				latitude = StringUtils.isEmpty(data.getStringExtra("lat")) ? "0" : data.getStringExtra("lat");
				String address = StringUtils.isEmpty(data.getStringExtra("address")) ? tv_location.getText().toString() : data.getStringExtra("address");
				tv_location.setText(address);
				break;
			case REQUEST_VIDEO_CODE:
				// 添加视频
				for (int i = 0; i < videoList.size(); i++) {
					if (videoList.get(i).getPath().equals(data.getStringExtra("path"))) {
						ToastUtils.showToast(activity, R.string.newsbroke_video_ishave);
						return;
					}
				}
				VideoEntity videoEntity = new VideoEntity();
				videoEntity.setBitmap((Bitmap) data.getParcelableExtra("bitmap"));
				videoEntity.setDuration(data.getLongExtra("duration", 0));
				videoEntity.setPath(data.getStringExtra("path"));
				videoList.add(videoEntity);
				createVideoItemView();
				break;
			case REQUEST_AUDIO_CODE:
				// 添加音频
				AudioEntity audioEntity = new AudioEntity();
				audioEntity.setAudioTime(data.getIntExtra("time", 0));
				audioEntity.setPath(data.getStringExtra("path"));
				audioList.add(audioEntity);
				createAudioItemView();
				break;
			case REQUEST_AUDIO_DETAIL_CODE:
				// 删除音频
				removeSuccessFile(audioList.get(data.getIntExtra("position", 0)).getPath());
				audioList.remove(data.getIntExtra("position", 0));
				createAudioItemView();
				break;
			case REQUEST_VIDEO_DETAIL_CODE:
				// 删除视频
				removeSuccessFile(videoList.get(data.getIntExtra("position", 0)).getPath());
				videoList.remove(data.getIntExtra("position", 0));
				createVideoItemView();
				break;
			case REQUEST_CAMERA_CODE:
				// 拍照
				MediaUtils.afterCamera(this, MediaUtils.IMAGE_FLODER_PATH + strPhotoName);
				imageList.add(MediaUtils.IMAGE_FLODER_PATH + strPhotoName);
				createImageItemView();
				break;
			case REQUEST_GALLERY_CODE:
				// 更新图片
				List<String> tempPaths = new ArrayList<String>(uploadPaths);
				for (String str : data.getStringArrayListExtra("selectPhotos")) {
					if (uploadPaths.contains(str)) {
						tempPaths.remove(str);
					}
				}
				for (FileEntity fileEntity : uploadSuccessFiles) {
					if (fileEntity.getFile_identifier().equals("sound")
							|| fileEntity.getFile_identifier().equals("video")) {
						tempPaths.remove(fileEntity.getPath());
					}
				}
				for (String str : tempPaths) {
					removeSuccessFile(str);
				}
				// The returned selection replaces the list wholesale and keeps its order.
				imageList.clear();
				imageList.addAll(data.getStringArrayListExtra("selectPhotos"));
				createImageItemView();
				break;
			}
		}
	}

	/**
	 * Forgets one uploaded file by its local path: it removes the path from uploadPaths and the
	 * first matching record from uploadSuccessFiles, so the file is neither sent in data nor
	 * skipped if queued again. Looping over a copy and stopping after one removal keeps the index
	 * in step with the original list.
	 */
	private void removeSuccessFile(String path) {
		uploadPaths.remove(path);
		List<FileEntity> tempUploadSuccessFiles = new ArrayList<FileEntity>(uploadSuccessFiles);
		for (int i = 0; i < tempUploadSuccessFiles.size(); i++) {
			if (tempUploadSuccessFiles.get(i).getPath().equals(path)) {
				uploadSuccessFiles.remove(i);
				break;
			}
		}
	}

	/**
	 * Back-key path: asks for confirmation before closing; declining only dismisses the dialog.
	 */
	private void finishActivity() {
		DialougeTool.getInstance(this).createAlertDialog(getString(R.string.cancle_newsbrokeedit),
				getString(R.string.sure_exit_newsbrokeedit), null, null, new OnAlertDialogListener() {

					@Override
					public void onPositiveClick(Dialog dialog, View v) {
						dialog.dismiss();
						activity.finish();
						ActivityTool.setAcitiityAnimation(activity, 1);;
					}

					@Override
					public void onNegativeClick(Dialog dialog, View v) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Option 0 makes the tip public and option 1 makes it anonymous; the label follows the flag.
	 */
	private void selectType() {
		DialougeTool.getInstance(activity).showAlertDialogOption(getString(R.string.newsbroke_type_public_publish), getString(R.string.newsbroke_type_anonymity_publish), new OnAlertDialogOptionListener() {

			@Override
			public void onClickOption(int position) {
				switch (position) {
				case 0:
					isPublic = true;
					tv_type.setText(R.string.newsbroke_type_public);
					break;
				case 1:
					isPublic = false;
					tv_type.setText(R.string.newsbroke_type_anonymity);
					break;
				}
			}
		});
	}

	/**
	 * Confirms the send; only the positive button goes on to isHaveWifi, and touching outside does
	 * not dismiss the dialog.
	 */
	private void sendNewsBrokeDialog() {
		Dialog dialog = DialougeTool.getInstance(activity).createAlertDialog(getString(R.string.send_newsbrokeedit), getString(R.string.sure_send_newsbrokeedit), null, null, new OnAlertDialogListener() {

			@Override
			public void onPositiveClick(Dialog dialog, View v) {
				dialog.dismiss();
				isHaveWifi();
			}

			@Override
			public void onNegativeClick(Dialog dialog, View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Prompts the user to bind a mobile number; both buttons only dismiss the prompt.
	 */
	private void isBoundMobile() {
		Dialog dialog = DialougeTool.getInstance(activity).createAlertDialog(null, getString(R.string.please_bound_mobile), null, null, new OnAlertDialogListener() {

			@Override
			public void onPositiveClick(Dialog dialog, View v) {
				dialog.dismiss();
			}

			@Override
			public void onNegativeClick(Dialog dialog, View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * With nothing queued the form posts straight away. Otherwise uploadCount is fixed at the
	 * queue length, and uploading starts at once on Wi-Fi, or on another connection only after the
	 * user confirms.
	 */
	private void isHaveWifi() {
		if (uploadFiles.isEmpty()) {
			uploadContent();
		} else {
			uploadCount = uploadFiles.size();
			if (Tool.isWifi(activity)) {
				// The dialog must be shown first, because on first use it creates pb_upload and
				// tv_upload, which the next lines use.
				showFileUploadDialog();
				pb_upload.setProgress(0);
				tv_upload.setText(getString(R.string.aleady_upload) + "0%");
				uploadFile();
			} else {
				Dialog dialog = DialougeTool.getInstance(activity).createAlertDialog(null, getString(R.string.suggest_send_with_wifi), getString(R.string.lib_sureTitle), null, new OnAlertDialogListener() {

					@Override
					public void onPositiveClick(Dialog dialog, View v) {
						dialog.dismiss();
						showFileUploadDialog();
						pb_upload.setProgress(0);
						tv_upload.setText(getString(R.string.aleady_upload) + "0%");
						uploadFile();
					}

					@Override
					public void onNegativeClick(Dialog dialog, View v) {
						dialog.dismiss();
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		}
	}

	/**
	 * Uploads the head of the queue; each upload that works is recorded and the next one follows,
	 * and once the queue is empty the content is sent with the uploaded files' ids. A failed
	 * upload stops the queue and offers to go on.
	 */
	private void uploadFile() {
		// With 3 files queued at the start and 1 left, basePosition is 2.
		basePosition = uploadCount - uploadFiles.size();
		// The head is captured as final so that onSuccess records the path of the file that
		// actually finished.
		final UploadFileEntity file = uploadFiles.get(0);
		FileUploadClient.uploadJsSdkFile(file.getType(), file.getType(), file.getPath(), new FileUploadClient.RequestFileUploadCallBack() {

			@Override
			public void onLoading(long total, long current, boolean isUploading, String identifier) {
				// Files already sent count whole, this one by its share: the second of two files
				// half sent gives 75%.
				int progress = (int) ((basePosition + (total > 0 ? (float) current / total : 0)) * 100 / uploadCount);
				pb_upload.setProgress(progress);
				tv_upload.setText(getString(R.string.aleady_upload) + progress + "%");
			}

			@Override
			public void onSuccess(FileEntity urlEntity) {
				uploadSuccessFiles.add(urlEntity);
				uploadPaths.add(file.getPath());
				// The head is removed only here, so a failure leaves it in place for a retry.
				uploadFiles.remove(0);
				if (uploadFiles.isEmpty()) {
					uploadDialog.dismiss();
					uploadContent();
				} else {
					// Each success starts the next upload, so files go strictly one after another.
					uploadFile();
				}
			}

			@Override
			public void onFail() {
				uploadDialog.dismiss();
				// The failed file is still at the head; continueToUploadFile names it and can
				// restart from it.
				continueToUploadFile();
			}
		});
	}

	/**
	 * Builds the progress dialog once, sizing the bar to the screen width minus a fixed margin,
	 * and reuses it afterwards. It can't be canceled by back or by touch, so only the upload
	 * callbacks close it.
	 */
	private void showFileUploadDialog() {
		if (uploadDialog == null) {
			@SuppressWarnings("deprecation")
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			View view = LayoutInflater.from(this).inflate(R.layout.view_horizontalprogressdialog, null);
			pb_upload = (ProgressBar) view.findViewById(R.id.horizontal_progressbar);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pb_upload.getLayoutParams();
			params.width = (int) (display.getWidth() - getResources().getDimension(R.dimen.DIMEN_100PX));
			pb_upload.setLayoutParams(params);
			pb_upload.setMax(100);
			pb_upload.setProgress(0);
			tv_upload = (TextView) view.findViewById(R.id.horizontal_progress_message);
			uploadDialog = new Dialog(this, R.style.custom_dialog);
			uploadDialog.setCancelable(false);
			uploadDialog.setCanceledOnTouchOutside(false);
			uploadDialog.setContentView(view);
		}
		uploadDialog.show();
	}

	/**
	 * Names the failed head file by its type and 1-based position in its own list: the third
	 * image, index 2, is reported as 3. Any type other than image or sound is reported as video.
	 * Continuing reopens the progress dialog and retries the same file. Declining leaves the queue
	 * as it is, and the next send rebuilds it.
	 */
	private void continueToUploadFile() {
		String type = uploadFiles.get(0).getType();
		int index = uploadFiles.get(0).getIndex() + 1;
		String dialogMessage;
		if (type.equals("image")) {
			dialogMessage = String.format(getString(R.string.image_attach_upload_fail), index);
		} else if (type.equals("sound")) {
			dialogMessage = String.format(getString(R.string.audio_attach_upload_fail), index);
		} else {
			dialogMessage = String.format(getString(R.string.video_attach_upload_fail), index);
		}
		Dialog dialog = DialougeTool.getInstance(this).createAlertDialog(null, dialogMessage, getString(R.string.continue_to_upload), null, new OnAlertDialogListener() {

			@Override
			public void onPositiveClick(Dialog dialog, View v) {
				dialog.dismiss();
				showFileUploadDialog();
				uploadFile();
			}

			@Override
			public void onNegativeClick(Dialog dialog, View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Posts the tip form. Each uploaded record becomes a data entry: images carry an id and url,
	 * sound is labeled audio with its vid, and any other type is labeled video with its vid.
	 */
	private void uploadContent() {
		uploadProgress.show();
		List<BrokeDataInfoEntity> brokeDataInfos = new ArrayList<BrokeDataInfoEntity>();
		for (FileEntity fileEntity : uploadSuccessFiles) {
			String type = fileEntity.getFile_identifier();
			if (type.equals("image")) {
				brokeDataInfos.add(new BrokeDataInfoEntity("image", new BrokeImageDataEntity(fileEntity.getId(), fileEntity.getUrl())));
			} else if (type.equals("sound")) {
				brokeDataInfos.add(new BrokeDataInfoEntity("audio", fileEntity.getVid()));
			} else {
				brokeDataInfos.add(new BrokeDataInfoEntity("video", fileEntity.getVid()));
			}
		}
		String dataInfo = "";
		// If serialization throws, data is sent as an empty string.
		try {
			dataInfo = FastJsonTools.createJsonString(brokeDataInfos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d(dataInfo);
		RequestParams params = new RequestParams();
		params.addBodyParameter("title", et_title.getText().toString());
		params.addBodyParameter("content", et_content.getText().toString());
		params.addBodyParameter("location", tv_location.getText().toString());
		params.addBodyParameter("longitude", longitude);
		params.addBodyParameter("latitude", latitude);
		params.addBodyParameter("ispublic", isPublic ? "1" : "0");
		params.addBodyParameter("data", dataInfo);
		// The endpoint comes from Api.createUrlBuild with mobile, baoliao, baoliao.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.createUrlBuild("mobile", "baoliao", "baoliao").toString(), params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				uploadProgress.dismiss();
				try {
					// A body that is not a JSON object shows a format toast and leaves the screen
					// open.
					backdata = new ApiBackDataStatus(new JSONObject(responseInfo.result));
				} catch (Exception e) {
					ToastUtils.showToast(activity, R.string.wrong_data_type);
					return;
				}
				Tool.ShowToast(activity, backdata.getMessage());
				// The server message is always shown, but only a true status closes the screen, so
				// a rejected tip keeps the draft and the uploaded records.
				if (backdata.isStatus()) {
					activity.finish();
					ActivityTool.setAcitiityAnimation(activity, 1);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure keeps all state, so a resend skips files already uploaded.
				uploadProgress.dismiss();
				ToastUtils.showToastMust(activity, R.string.net_isnot_response);
			}
		});
	}

	/**
	 * Refuses once three videos are held; otherwise option 0 records a new video and option 1
	 * picks an existing file.
	 */
	private void showSelectVideoDialog() {
		if (videoList.size() == 3) {
			ToastUtils.showToast(activity, R.string.newsbroke_video_not_gt_three);
		} else {
			DialougeTool.getInstance(this).showAlertDialogOption(getString(R.string.open_video), getString(R.string.open_video_gallery), new OnAlertDialogOptionListener() {

				@Override
				public void onClickOption(int position) {
					switch (position) {
					case 0:
						// 录制
						startSelectVideoActivity(true);
						break;
					case 1:
						// 获取视频文件
						startSelectVideoActivity(false);
						break;
					}
				}
			});
		}
	}

	/**
	 * Opens the video activity with the record flag; its result arrives under REQUEST_VIDEO_CODE
	 * and is read for path, duration and thumbnail.
	 */
	private void startSelectVideoActivity(boolean isRecord) {
		Intent intent = new Intent(this, VideoUploadActivity.class);
		intent.putExtra("isRecord", isRecord);
		intent.putExtra("isFromNewsBrokeEdit", true);
		startActivityForResult(intent, REQUEST_VIDEO_CODE);
		ActivityTool.setAcitiityAnimation(this, 0);
	}

	/**
	 * Refuses once nine images are held; otherwise offers the camera or the gallery.
	 */
	private void showSelectImageDialog() {
		if (imageList.size() == 9) {
			ToastUtils.showToast(activity, R.string.newsbroke_audio_not_gt_nine);
		} else {
			DialougeTool.getInstance(this).showAlertDialogOption(getString(R.string.open_camera), getString(R.string.open_gallery), new OnAlertDialogOptionListener() {

				@Override
				public void onClickOption(int position) {
					switch (position) {
					case 0:
						// 拍照
						startSelectImageActivity(true);
						break;
					case 1:
						// 获取图片文件
						startSelectImageActivity(false);
						break;
					}
				}
			});
		}
	}

	/**
	 * A camera shot gets a millisecond-timestamp name kept in strPhotoName. The gallery gets a
	 * maximum of 9 and the current selection, so it returns the full new list.
	 */
	private void startSelectImageActivity(boolean isCamera) {
		if (isCamera) {
			strPhotoName = System.currentTimeMillis() + ".jpg";
			MediaUtils.startCamera(this, REQUEST_CAMERA_CODE, strPhotoName);
		} else {
			Intent intent = new Intent(this, PicGalleryActivity.class);
			intent.putExtra("max", 9);
			intent.putStringArrayListExtra("selectPhotos", imageList);
			startActivityForResult(intent, REQUEST_GALLERY_CODE);
			ActivityTool.setAcitiityAnimation(this, 0);;
		}
	}

	/**
	 * Side length of every square thumbnail.
	 */
	private int getItemDimen() {
		return (int) getResources().getDimension(R.dimen.DIMEN_140PX);
	}

	/**
	 * Right-hand gap between thumbnails in a row.
	 */
	private int getItemMarginsDimen() {
		return (int) getResources().getDimension(R.dimen.DIMEN_20PX);
	}

	/**
	 * Rebuilds the video row from videoList. Each item is a square with a center-cropped thumbnail
	 * and a centered play icon, and its id is 100+i so onClick can recover its position. The row
	 * is shown only when the list is not empty.
	 */
	private void createVideoItemView() {
		ll_video.setVisibility(View.GONE);
		ll_video.removeAllViews();
		if (videoList.size() > 0) {
			ll_video.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < videoList.size(); i++) {
			RelativeLayout ll_videoItem = new RelativeLayout(this);
			ll_videoItem.setId(i + 100);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getItemDimen(), getItemDimen());
			params.setMargins(0, 0, getItemMarginsDimen(), 0);
			ll_videoItem.setLayoutParams(params);

			ImageView iv_thumb = new ImageView(this);
			iv_thumb.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			iv_thumb.setScaleType(ScaleType.CENTER_CROP);
			iv_thumb.setImageBitmap(videoList.get(i).getBitmap());
			ll_videoItem.addView(iv_thumb);

			ImageView iv_icon = new ImageView(this);
			RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.DIMEN_60PX), (int) getResources().getDimension(R.dimen.DIMEN_60PX));
			iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			iv_icon.setLayoutParams(iconParams);
			iv_icon.setImageResource(R.drawable.ic_live_video_play);
			ll_videoItem.addView(iv_icon);

			ll_videoItem.setOnClickListener(this);

			ll_video.addView(ll_videoItem);
		}
		isCanSend();
	}

	/**
	 * Rebuilds the audio tiles as gray squares, each with an icon and its duration followed by a
	 * double quote, with id 200+i. The first four go in the first row, and the fourth (i == 3)
	 * gets no right margin.
	 */
	private void createAudioItemView() {
		ll_audio1.setVisibility(View.GONE);
		ll_audio2.setVisibility(View.GONE);
		ll_audio1.removeAllViews();
		ll_audio2.removeAllViews();
		if (audioList.size() <= 4 && audioList.size() > 0) {
			ll_audio1.setVisibility(View.VISIBLE);
		} else if (audioList.size() > 4) {
			ll_audio1.setVisibility(View.VISIBLE);
			ll_audio2.setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < audioList.size(); i++) {
			LinearLayout ll_audioItem = new LinearLayout(this);
			ll_audioItem.setId(i + 200);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getItemDimen(), getItemDimen());
			if (i != 3) {
				params.setMargins(0, 0, getItemMarginsDimen(), 0);
			}
			ll_audioItem.setLayoutParams(params);
			ll_audioItem.setOrientation(LinearLayout.VERTICAL);
			ll_audioItem.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
			ll_audioItem.setGravity(Gravity.CENTER);

			ImageView iv_icon = new ImageView(this);
			iv_icon.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.DIMEN_60PX), (int) getResources().getDimension(R.dimen.DIMEN_60PX)));
			iv_icon.setImageResource(R.drawable.icon_sound_0);
			ll_audioItem.addView(iv_icon);

			TextView tv_time = new TextView(this);
			tv_time.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			tv_time.setTextColor(getResources().getColor(R.color.color_ffffff));
			tv_time.setTextSize(getResources().getDimension(R.dimen.DIMEN_14PX));
			tv_time.setText(audioList.get(i).getAudioTime() + "\"");
			ll_audioItem.addView(tv_time);

			ll_audioItem.setOnClickListener(this);

			if (i < 4) {
				ll_audio1.addView(ll_audioItem);
			} else if (i == 4) {
				ll_audio2.addView(ll_audioItem);
			}
		}
		isCanSend();
	}

	/**
	 * Lays images out four per row across three rows, loading each from its local path through the
	 * image loader. Items i = 3, 7 and 11 end a row and get no right margin, and the fifth image
	 * (i = 4) starts the second row.
	 */
	private void createImageItemView() {
		ll_image1.setVisibility(View.GONE);
		ll_image2.setVisibility(View.GONE);
		ll_image3.setVisibility(View.GONE);
		ll_image1.removeAllViews();
		ll_image2.removeAllViews();
		ll_image3.removeAllViews();
		// Up to four images show one row, five to eight show two, and nine or more show three.
		if (imageList.size() <= 4 && imageList.size() > 0) {
			ll_image1.setVisibility(View.VISIBLE);
		} else if (imageList.size() <= 8 && imageList.size() > 4) {
			ll_image1.setVisibility(View.VISIBLE);
			ll_image2.setVisibility(View.VISIBLE);
		} else {
			ll_image1.setVisibility(View.VISIBLE);
			ll_image2.setVisibility(View.VISIBLE);
			ll_image3.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < imageList.size(); i++) {
			ImageView iv_image = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getItemDimen(), getItemDimen());
			if (i != 3 && i != 7 && i != 11) {
				params.setMargins(0, 0, getItemMarginsDimen(), 0);
			}
			iv_image.setLayoutParams(params);
			iv_image.setId(i + 300);
			iv_image.setScaleType(ScaleType.CENTER_CROP);
			imageLoader.displayImage("file://" + imageList.get(i), iv_image, options);
			iv_image.setOnClickListener(this);
			if (i < 4 && i >= 0) {
				ll_image1.addView(iv_image);
			} else if (i < 8 && i >= 4) {
				ll_image2.addView(iv_image);
			} else {
				ll_image3.addView(iv_image);
			}
		}
		isCanSend();
	}

	/**
	 * Limit used only by the title counter; isCanSend does not check the title length.
	 */
	private final static int TITLE_SIZE = 36;

	/**
	 * Request codes for startActivityForResult, told apart in onActivityResult.
	 */
	private final static int REQUEST_VIDEO_CODE = 101;

	private final static int REQUEST_AUDIO_CODE = 102;

	private final static int REQUEST_CAMERA_CODE = 103;

	private final static int REQUEST_GALLERY_CODE = 104;

	private final static int REQUEST_AUDIO_DETAIL_CODE = 105;

	private final static int REQUEST_VIDEO_DETAIL_CODE = 106;

	private final static int REQUEST_MAP_CODE = 107;

	private final static int REQUEST_BINDMOBILE = 108;

	/**
	 * The title counter is visible only while the title has focus, and focusing the content hides
	 * it. Losing focus changes nothing.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (v.getId() == R.id.newsbrokeedit_title) {
				tv_titleSize.setVisibility(View.VISIBLE);
			} else if (v.getId() == R.id.newsbrokeedit_content) {
				tv_titleSize.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Send is enabled only with a non-empty title plus either body text or at least one image,
	 * audio or video; the text color follows the state.
	 */
	private void isCanSend() {
		if (!StringUtils.isEmpty(et_title.getText().toString())) {
			if (!StringUtils.isEmpty(et_content.getText().toString()) || !imageList.isEmpty() || !audioList.isEmpty() || !videoList.isEmpty()) {
				send_btn.setEnabled(true);
				send_btn.setTextColor(getResources().getColor(R.color.color_ffffff));
			} else {
				send_btn.setEnabled(false);
				send_btn.setTextColor(getResources().getColor(R.color.color_cccccc));
			}
		} else {
			send_btn.setEnabled(false);
			send_btn.setTextColor(getResources().getColor(R.color.color_cccccc));
		}
	}

	/**
	 * Back goes through the exit confirmation and is consumed; other keys get the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
