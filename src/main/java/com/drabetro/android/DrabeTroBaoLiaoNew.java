/*
 * Runs a screen for composing and sending a news tip: a title, content, location text, optional
 * pictures, at most one video and a set of extra contributor fields. onCreate reads limits and the
 * video upload URL from stored splash data, builds the contributor field editors, and wires the
 * panels that the picture, video and people buttons toggle. Picked media comes back through
 * onActivityResult into imageList, imageListLocal and videoList, which the grid adapter draws. On
 * send, onClick validates the form, then either uploads the video through UpVideo (ending in
 * handler message 5, which then posts 1) or posts message 1 directly. Message 1 submits on a
 * worker thread, and message 3 applies the result on the main thread.
 */
package com.drabetro.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.drabetro.android.pic.ImageOptionsUtils;
import com.drabetro.android.pic.NewsBrokeVideoActivity;
import com.drabetro.android.pic.PicGalleryActivity;
import com.drabetro.android.pic.PicPreviewActivity;
import com.drabetro.android.pic.VideoUploadActivity;
import com.drabetro.android.pic.utils.LocationUtils;
import com.drabetro.android.pic.utils.MediaUtils;
import com.drabetro.api.ApiTool;
import com.drabetro.cmsview.DrabeTroBrokeEditText;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.exception.UpdateException;
import com.drabetro.exception.VerifyErrorException;
import com.drabetro.model.ApiBackDataStatus;
import com.drabetro.model.ApiBackVideoStatus;
import com.drabetro.model.BrokeField;
import com.drabetro.model.SplashData;
import com.drabetro.model.User;
import com.drabetro.model.two.VideoEntity;
import com.drabetro.net.volley.VolleyTool;
import com.drabetro.share.StringUtils;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.DialougeTool;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.map.geolocation.TencentLocation;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;
import com.lordador.HttpUtils;
import com.lordador.exception.HttpException;
import com.lordador.http.RequestParams;
import com.lordador.http.ResponseInfo;
import com.lordador.http.callback.RequestCallBack;
import com.lordador.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传页面
 */
@SuppressLint("ResourceAsColor")
public class DrabeTroBaoLiaoNew extends DrabeTroAbscractActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Shared loader that the grid adapter uses to draw local picture files into the cells.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in onCreate before initView creates the adapter, so every cell the adapter draws has
	 * options to use.
	 */
	private DisplayImageOptions options;

	private EditText baoliao_title;// 新闻标题
	private TextView tv_titleSize;// 标题字数统计
	/**
	 * Its text is read in handler message 1 and sent as the address name with the submission.
	 */
	private TextView tv_location;
	private EditText baoliao_content;// 新闻内容

	private Button send_btn;// 发送按钮

	private GridView baoliao_pics_gridview;// 上传图片空间
	private GridAdapter gridAdapter;// 图片空间适配器

	private RelativeLayout upvideo_layout_show;// 视频上传时显示的布局
	private ProgressBar Progress;// 上传视频是的进度条
	private TextView textShowProgress;// 上传视频是的进度条显示
	private ImageView baoliao_show_vedio;// 上传视频时显示的图像
	private ImageView take_videos;// 开启视频
	private ProgressBar progressBar_baoliao_up;// 正在上传条

	/**
	 * 上传人员信息
	 */
	private LinearLayout baoliao_people_info_layout;

	/**
	 * Passed only to ImageOptionsUtils.getListOptions when the display options are built.
	 */
	private static final int DEFAULT_VEDIO_SIZE = 1;

	/**
	 * When isTab is true, these codes are used with getParent().startActivityForResult, so Android
	 * delivers those results to the parent activity instead of this activity's onActivityResult.
	 */
	private static final int REQUEST_VIDEO_CODE = 101;// 视频请求码
	private static final int REQUEST_CAMERA_CODE = 103;// 拍照请求码
	private static final int REQUEST_GALLERY_CODE = 104;// 选择图片请求码
	private static final int REQUEST_MAP_CODE = 107;// 地图请求
	private static final int REQUEST_VIDEO_DETAIL_CODE = 106;// 视频详情
	private static final int REQUEST_BINDMOBILE = 108;

	/**
	 * Set to the current millisecond time plus ".jpg" just before the camera starts. The camera
	 * branch of the result handlers reads it back to build the saved file's path under
	 * MediaUtils.IMAGE_FLODER_PATH.
	 */
	private String strPhotoName = "";// 图像名称

	/**
	 * imageList holds the real picture paths that are uploaded. imageListLocal is the adapter's
	 * copy: the same paths plus a trailing BANKIMAGE entry while more pictures may be added. Every
	 * change to imageList is followed by rebuilding imageListLocal from it.
	 */
	private ArrayList<String> imageList;// 所选取的图片集合
	private ArrayList<String> imageListLocal;// 所选取的图片集合
	/**
	 * Holds at most one entry in practice, because the video result branch clears it before adding
	 * the returned video.
	 */
	private List<VideoEntity> videoList;// 视频集合

	/**
	 * Marker that never names a file. The adapter skips loading it and treats a click on it in the
	 * last position as "add picture".
	 */
	private String BANKIMAGE = "BANK";// 空图

	/**
	 * These four defaults are overwritten from splash data in onCreate. A zero max_picnum or
	 * max_picsize is then replaced with 9 or 100.
	 */
	private int max_picnum = 9;// 最多发布图片的张数
	private int max_picsize = 0;// 单张图片最大尺寸
	private int max_videosize = 100;// 单个视频最大尺寸
	/**
	 * When equal to 1, send requires a stored user name and auth and valid contributor fields.
	 */
	private int islogin = 1;// 发布图片是否需要登录

	/**
	 * A non-empty value makes send upload the video first and submit only after that upload
	 * finishes.
	 */
	private String videoPath = "";// 发布的视频的路径
	/**
	 * Written by the upload callbacks and read by the submit thread of message 1. It is cleared
	 * after a successful submission so a later send does not reuse the ID.
	 */
	String backVideoId = "";// 传到服务器的视频ID

	private Activity activity;
	/**
	 * Read from the "isTab" intent extra. It decides the cancel button's look, how back and cancel
	 * behave, whether pickers start from the parent activity, and whether a successful send
	 * finishes the screen or resets the form.
	 */
	boolean isTab = false;

	private TencentLocation tencentLocation;// 腾讯位置服务

	/**
	 * Assigned on the submit worker thread just before message 3 is posted. Message 3 reads it to
	 * show the server's message.
	 */
	ApiBackDataStatus backdata = null;
	/**
	 * mBrokeFields comes from Tool.getBrokeList. Each entry gets one DrabeTroBrokeEditText in
	 * drabeTroBrokeEditTexts, shown in baoliao_people_info_layout.
	 */
	List<BrokeField> mBrokeFields = new ArrayList<BrokeField>();
	List<DrabeTroBrokeEditText> drabeTroBrokeEditTexts = new ArrayList<DrabeTroBrokeEditText>();

	/**
	 * Created while the activity is constructed on the main thread, so it runs there. Worker
	 * threads and network callbacks post numbered messages to change views: 1 submits, 2 shows
	 * upload progress, 3 applies the submit result, 4 warns about no network, 5 follows a video
	 * upload, and 6 builds the contributor fields after they are fetched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressBar_baoliao_up.setVisibility(View.VISIBLE);
				// The field texts are read here on the main thread and captured as finals, so the
				// worker thread below never touches the views.
				final String title = baoliao_title.getText().toString();
				final String content = baoliao_content.getText().toString();
				final String address_name = tv_location.getText().toString();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Collects only pictures whose ImageUtil.floatTwo value does not
							// exceed max_picsize; larger ones are dropped without notice. With
							// max_picsize 100, a value of 100.0 is kept and 100.5 is skipped.
							// Empty paths are skipped too.
							List<File> files = new ArrayList<File>();
							int length = imageList.size();
							for (int i = 0; i < length; i++) {
								if (!Tool.isStringDataNull(imageList.get(i))) {
									Float size = ImageUtil
											.floatTwo(imageList.get(i));
									if ((size - max_picsize) <= 0)
										files.add(new File(imageList.get(i)));
								}
							}

							// A blocking API call. It sends the texts, the field editors, the
							// filtered files and whatever backVideoId holds (an empty string when
							// no video was uploaded or the upload failed).
							backdata = DrabeTro
									.getApi()
									.requestToBaoliaoWithImageAndVideo(title,
											content, address_name,
											drabeTroBrokeEditTexts, files,
											backVideoId);
							// Message 3 is sent only when the request returns; if one of the
							// caught exceptions is thrown, backdata is not set and
							// onRequestFailed restores the busy bar and send_btn instead.
							Tool.SendMessage(handler, 3);
						} catch (VerifyErrorException e) {
							e.printStackTrace();
							onRequestFailed();
						} catch (ApiException e) {
							e.printStackTrace();
							onRequestFailed();
						} catch (UpdateException e) {
							e.printStackTrace();
							onRequestFailed();
						}
					}
				}).start();
				break;
			case 2:
				Progress.setProgress(msg.arg1);
				textShowProgress.setText(activity
						.getString(R.string.HadDone) + msg.arg1 + "%");
				// All three tests together are the same as arg1 > 95, because 99 and 100 already
				// pass it. At 96% the progress panel is hidden, before message 5 hides it anyway.
				if (msg.arg1 == 99 || msg.arg1 == 100 || msg.arg1 > 95) {// 上传进度超过95时隐藏进度条
					upvideo_layout_show.setVisibility(View.GONE);
				}
				break;

			case 3:
				// The button and busy bar are restored before the result is checked, so they come
				// back for both success and a refusal from the server.
				setCanSend();
				progressBar_baoliao_up.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(baoliao_title.getWindowToken(), 0);
				if (backdata.isStatus()) {
					Tool.ShowToast(activity, backdata.getMessage());
					// 清空已上传的视频的ID
					backVideoId = "";
					// Outside a tab, success closes the screen. Inside a tab the screen stays
					// alive, so the form is reset in place instead.
					if (!isTab) {
						activity.finish();
						ActivityTool.setAcitiityAnimation(activity, 1);
					} else {
						// 清空投稿板块
						baoliao_title.setText("");
						baoliao_content.setText("");
						// After imageList is cleared, imageListLocal is rebuilt as the placeholder
						// alone, so the grid shows one empty "add" cell.
						imageList.clear();
						imageListLocal.clear();
						imageListLocal.addAll(imageList);
						imageListLocal.add(BANKIMAGE);
						videoPath = "";
						videoList.clear();
						baoliao_show_vedio.setImageBitmap(null);
						baoliao_show_vedio
								.setBackgroundResource(R.drawable.default_vedio_im);

						gridAdapter.notifyDataSetChanged();
					}

				} else {
					Tool.ShowToast(activity, backdata.getMessage());
				}
				break;
			case 4:
				ToastUtils.showToastMust(activity,
						R.string.net_isnot_response);
				break;
			case 5:
				upvideo_layout_show.setVisibility(View.GONE);
				// Message 5 is sent by both the success and the failure callbacks of UpVideo. An
				// empty ID means no video was accepted; the tip is then still submitted through
				// message 1, just without a video ID.
				if (Tool.isStringDataNull(backVideoId)) {// 如果上传失败了也就是上传的backVideoId==""
					ToastUtils.showToastMust(activity, 
							"视频上传失败");
					//重置上传id，刚才上传的默认失败了
					backVideoId = "";
				}
				Tool.SendMessage(handler, 1);
				break;
			case 6:
				// Re-reads the list that the fetch callback has just stored with
				// Tool.storeBrokeInfo. Only the last field's editor is built with the true flag.
				mBrokeFields = Tool.getBrokeList(activity);
				if (mBrokeFields.size() > 0) {
					baoliao_people_info_layout.removeAllViews();
					baoliao_people_info_layout.setVisibility(View.VISIBLE);
					int length = mBrokeFields.size();
					DrabeTroBrokeEditText mDrabeTroBrokeEditText;
					for (int i = 0; i < length; i++) {
						if (i == length - 1) {
							mDrabeTroBrokeEditText = new DrabeTroBrokeEditText(
									activity, mBrokeFields.get(i), true);
						} else {
							mDrabeTroBrokeEditText = new DrabeTroBrokeEditText(
									activity, mBrokeFields.get(i), false);
						}
						// Fields are added to drabeTroBrokeEditTexts in the same order as
						// mBrokeFields, so the send check can read them by the same index.
						drabeTroBrokeEditTexts.add(mDrabeTroBrokeEditText);
						baoliao_people_info_layout
								.addView(mDrabeTroBrokeEditText);
					}
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Budget for the title counter: 40 characters shows a red 4 (over by 4), 30 shows a green 6 (6
	 * left). Send does not reject long titles.
	 */
	private static final int TITLE_SIZE = 36;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.drabetro.android.DrabeTroAbscractActivity#getLayoutId()
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_app_baoliao_new;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.drabetro.android.DrabeTroAbscractActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 启动该类的时候就记录该
		CloseMe.add(this);

		// Runs before initView, which sizes the video preview from vedioheight. With a
		// 1080-pixel-wide display, vedioheight becomes 810.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		vedioheight = width * 3 / 4;// 视频的高度

		// The lists must exist before initView creates the grid adapter, whose count is
		// imageListLocal.size(). They start with the placeholder only, giving one "add" cell.
		imageList = new ArrayList<String>();
		imageListLocal = new ArrayList<String>();
		videoList = new ArrayList<VideoEntity>();
		imageListLocal.add(BANKIMAGE);

		options = ImageOptionsUtils.getListOptions(DEFAULT_VEDIO_SIZE);

		TextView tv_locationIcon = (TextView) findViewById(R.id.newsbrokeedit_location_icon);
		tv_locationIcon.setOnClickListener(this);
		BgTool.setTextBgIconColor(this, tv_locationIcon,
				R.string.txicon_map_btn, R.color.color_999999);

		// activity must be set before initView and the splash lookup, which both use it.
		activity = this;
		BgTool.setTitleBg(activity);
		// 获取上传图片的最大长度、最大视频的尺寸，是否需要登录
		SplashData splashData = Tool.fetchSplashData(activity);
		// Values from splash data override the field defaults. uploadUrl stays empty when no
		// splash data is stored, which hides the video button below.
		if (!Tool.isObjectDataNull(splashData)) {
			max_picnum = splashData.getBaoliaomax_picnum();
			max_videosize = splashData.getBaoliaomax_videosize();
			max_picsize = splashData.getBaoliaomax_picsize();
			islogin = splashData.getIsBaoliaoLogin();

			uploadUrl = splashData.getBaoliaoUploadUrl();
		}

		if (max_picsize == 0) {
			max_picsize = 100;
		}

		if (max_picnum == 0) {
			max_picnum = 9;
		}

		initView();

		// 判断视频按钮是否显示
		if (Tool.isStringDataNull(uploadUrl)) {// 说明从接口中获取的视频的API为空
			take_videos.setVisibility(View.GONE);
		} else {
			take_videos.setVisibility(View.VISIBLE);
		}
		// The location text falls back to a fixed city name when the location utility has no fix.
		tencentLocation = LocationUtils.getInstance().getLocation();
		if (tencentLocation != null)
			tv_location.setText(tencentLocation.getProvince() + "●"
					+ tencentLocation.getCity()
					+ tencentLocation.getDistrict());
		else {
			tv_location.setText("北京");
		}
		// Uses cached contributor fields when there are any. Otherwise it fetches them: the
		// response is stored and message 6 builds the editors, a failed request is ignored, and
		// with no network message 4 shows a toast.
		mBrokeFields = Tool.getBrokeList(activity);
		if (mBrokeFields.size() > 0) {
			baoliao_people_info_layout.setVisibility(View.VISIBLE);
			int length = mBrokeFields.size();
			DrabeTroBrokeEditText mDrabeTroBrokeEditText;
			for (int i = 0; i < length; i++) {
				if (i == length - 1) {
					mDrabeTroBrokeEditText = new DrabeTroBrokeEditText(activity,
							mBrokeFields.get(i), true);
				} else {
					mDrabeTroBrokeEditText = new DrabeTroBrokeEditText(activity,
							mBrokeFields.get(i), false);
				}
				drabeTroBrokeEditTexts.add(mDrabeTroBrokeEditText);
				baoliao_people_info_layout.addView(mDrabeTroBrokeEditText);
			}
		} else {
			baoliao_people_info_layout.setVisibility(View.GONE);
			if (Tool.isInternet(activity)) {
				ApiTool.getSplashBroke(activity,
						new VolleyTool.HTTPListener() {
							@Override
							public <T> void onResponse(T response,
									int requestCode) {
								Tool.storeBrokeInfo(activity, (String) response);
								Tool.SendMessage(handler, 6);
							}

							@Override
							public void onErrorResponse(VolleyError error,
									int requestCode) {

							}
						});
			} else {
				Tool.SendMessage(handler, 4);
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		// Title focus is requested first so typing starts in the title.
		baoliao_title = (EditText) findViewById(R.id.baoliao_title);
		baoliao_title.requestFocus();

		send_btn = (Button) findViewById(R.id.send_btn);
		send_btn.setText(getString(R.string.SubmitBaoliao));
		send_btn.setOnClickListener(this);

		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);

		// Any exception in this block is caught and ignored, so the rest of the view setup still
		// runs.
		try {
			isTab = getIntent().getBooleanExtra("isTab", false);
			// Three cases: in a tab with a slide menu the cancel button shows a menu icon; in a
			// tab without one it is hidden; outside a tab it shows a back icon and
			// MyRelativeLayout is handed the activity and the title field.
			if (isTab && Tool.isSlideMenu()) {
				BgTool.setTextBgIcon(activity, cancel_btn,
						R.string.txicon_leftmenu_btn);
			} else if (isTab && !Tool.isSlideMenu()) {
				cancel_btn.setVisibility(View.GONE);
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
				MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
				myRelativeLayout.setActivity(activity);
				myRelativeLayout.setEditText(baoliao_title);
				BgTool.setTextBgIcon(activity, cancel_btn,
						R.string.txicon_goback_btn);
			}
		} catch (Exception e) {
		}

		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		// An optional "titleName" extra replaces the default screen title.
		String titleName = activity.getIntent().getStringExtra("titleName");
		if (Tool.isStringDataNull(titleName)) {
			title_tv.setText(getString(R.string.BaolliaoApp));
		} else {
			title_tv.setText(titleName + "");
		}

		progressBar_baoliao_up = (ProgressBar) findViewById(R.id.progressBar_baoliao_up);

		baoliao_content = (EditText) findViewById(R.id.baoliao_content);
		tv_location = (TextView) findView(R.id.newsbrokeedit_location);
		tv_titleSize = (TextView) findViewById(R.id.newsbrokeedit_titlesize);

		baoliao_title.setOnFocusChangeListener(this);
		baoliao_content.setOnFocusChangeListener(this);

		// Both text watchers call isCanSend after every edit, so the send button state follows the
		// current title, content and media.
		baoliao_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				isCanSend();
			}
		});

		baoliao_title.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter shows characters left in green or characters over in red, measured
				// against TITLE_SIZE.
				int nowTitleSize = baoliao_title.getText().toString().length();
				if (nowTitleSize > TITLE_SIZE) {
					tv_titleSize.setTextColor(Color.RED);
					tv_titleSize.setText((nowTitleSize - TITLE_SIZE) + "");
				} else {
					tv_titleSize.setTextColor(getResources().getColor(
							R.color.color_04be02));
					tv_titleSize.setText((TITLE_SIZE - nowTitleSize) + "");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				isCanSend();
			}
		});

		tv_titleSize.setText(TITLE_SIZE + "");

		ImageView take_people = (ImageView) findViewById(R.id.take_people);
		ImageView take_photos = (ImageView) findViewById(R.id.take_photos);
		take_videos = (ImageView) findViewById(R.id.take_videos);
		take_people.setOnClickListener(this);
		take_photos.setOnClickListener(this);
		take_videos.setOnClickListener(this);

		upvideo_layout_show = (RelativeLayout) findViewById(R.id.upvideo_layout_show);
		Progress = (ProgressBar) findViewById(R.id.progress);
		textShowProgress = (TextView) findViewById(R.id.textShowProgress);

		baoliao_show_vedio = (ImageView) findViewById(R.id.baoliao_show_vedio);
		// The preview's width is vedioheight and its height is three quarters of that. With
		// vedioheight 810 it is 810 by 607, because integer division drops the fraction.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) baoliao_show_vedio
				.getLayoutParams();
		lp.width = vedioheight;
		lp.height = lp.width * 3 / 4;
		// 设置宽高
		baoliao_show_vedio.setLayoutParams(lp);

		baoliao_show_vedio.setOnClickListener(this);
		baoliao_pics_gridview = (GridView) findViewById(R.id.baoliao_pics_gridview);
		gridAdapter = new GridAdapter(activity);
		baoliao_pics_gridview.setAdapter(gridAdapter);
		
		baoliao_people_info_layout = (LinearLayout) findViewById(R.id.baoliao_people_info_layout);
		
		// Starting state: the contributor panel is the only one of the three panels shown. The
		// picture, video and people buttons then switch between them.
		baoliao_show_vedio.setVisibility(View.GONE);
		baoliao_show_vedio.setOnClickListener(this);
		baoliao_pics_gridview.setVisibility(View.GONE);
		baoliao_people_info_layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus matters: the title counter is shown while the title has focus and
		// hidden while the content has focus.
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.baoliao_content:
				tv_titleSize.setVisibility(View.GONE);
				break;
			case R.id.baoliao_title:
				tv_titleSize.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Fetched once per click because most cases below hide the keyboard before changing
		// panels.
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.take_photos:
			if (max_picnum == 0) {
				ToastUtils.showToast(activity,"后台设置不能上传图片");
			} else {
				imm.hideSoftInputFromWindow(baoliao_title.getWindowToken(), 0);
				baoliao_show_vedio.setVisibility(View.GONE);// 显示图片
				baoliao_pics_gridview.setVisibility(View.VISIBLE);
				baoliao_people_info_layout.setVisibility(View.GONE);
			}
			break;
		case R.id.take_videos:// 视频按钮
			// The video panel opens only when splash data gave an upload URL and a non-zero video
			// size limit.
			if (Tool.isStringDataNull(uploadUrl) || max_videosize == 0) {
				ToastUtils.showToast(activity,
						"后台设置不能上传视频");// 说明不能上传视频
			} else {
				imm.hideSoftInputFromWindow(baoliao_title.getWindowToken(), 0);
				baoliao_show_vedio.setVisibility(View.VISIBLE);// 显示视频
				baoliao_pics_gridview.setVisibility(View.GONE);
				baoliao_people_info_layout.setVisibility(View.GONE);
			}
			break;
		case R.id.take_people:
			imm.hideSoftInputFromWindow(baoliao_title.getWindowToken(), 0);
			// With cached fields the contributor panel is shown. Otherwise the fields are fetched
			// the same way as in onCreate, and message 6 later fills and shows the panel.
			if (mBrokeFields.size() > 0) {
				baoliao_show_vedio.setVisibility(View.GONE);
				baoliao_pics_gridview.setVisibility(View.GONE);
				baoliao_people_info_layout.setVisibility(View.VISIBLE);
			} else {
				baoliao_people_info_layout.setVisibility(View.GONE);
				if (Tool.isInternet(activity)) {
					ApiTool.getSplashBroke(activity,
							new VolleyTool.HTTPListener() {
								@Override
								public <T> void onResponse(T response,
										int requestCode) {
									Tool.storeBrokeInfo(activity, (String) response);
									Tool.SendMessage(handler, 6);
								}

								@Override
								public void onErrorResponse(VolleyError error,
										int requestCode) {

								}
							});
				} else {
					Tool.SendMessage(handler, 4);
				}
			}
			break;
		case R.id.baoliao_show_vedio:
			if (Tool.isStringDataNull(uploadUrl) || max_videosize == 0) {
				ToastUtils.showToast(activity,
						"后台设置不能上传视频");// 说明不能上传视频
			} else {
				// An empty videoPath opens the picker dialog. Otherwise the detail screen opens
				// for the one video at position 0, and its result is handled by the
				// REQUEST_VIDEO_DETAIL_CODE branch.
				if (Tool.isStringDataNull(videoPath)) {
					// 选择视频
					showSelectVideoDialog(false);
				} else {
					Intent intent = new Intent(this,
							NewsBrokeVideoActivity.class); // 视频详情
					intent.putExtra("position", 0); // 视频位置
					intent.putExtra("path", videoPath); // 视频路径
					if (isTab) {
						getParent().startActivityForResult(intent,
								REQUEST_VIDEO_DETAIL_CODE);
					} else {
						startActivityForResult(intent,
								REQUEST_VIDEO_DETAIL_CODE);
					}
					ActivityTool.setAcitiityAnimation(DrabeTroBaoLiaoNew.this, 0);
				}
			}
			break;
		case R.id.newsbrokeedit_location_icon:
			// Reads the location utility again, so the text reflects its latest fix.
			tencentLocation = LocationUtils.getInstance().getLocation();
			if (tencentLocation != null)
				tv_location.setText(tencentLocation.getProvince() + "●"
						+ tencentLocation.getCity()
						+ tencentLocation.getDistrict());
			else {
				tv_location.setText("北京");
			}
			break;
		case R.id.cancel_btn:
			imm.hideSoftInputFromWindow(baoliao_title.getWindowToken(), 0);
			if (isTab && Tool.isSlideMenu()) {
				DrabeTro.getMySlidingMenu().showMenu();
			} else {
				activity.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			break;
		case R.id.send_btn:
			// Checks run in this order: network, then title, then content, then login and
			// contributor fields, then video size. The first failure stops the send with a toast
			// or a focus change.
			if (!Tool.isInternet(activity)) {
				ToastUtils.showToastMust(activity,
						R.string.net_isnot_response);
				return;
			}
			// Whatever panel was open, sending switches back to the contributor panel, so an
			// invalid field reported below is visible.
			baoliao_show_vedio.setVisibility(View.GONE);
			baoliao_pics_gridview.setVisibility(View.GONE);
			baoliao_people_info_layout.setVisibility(View.VISIBLE);
			final String title = baoliao_title.getText().toString();
			String content = baoliao_content.getText().toString();

			if (Tool.isStringDataNull(title)) {
				baoliao_title.requestFocus();
				Tool.ShowToast(activity,
						activity.getString(R.string.BaolliaoAppTitleNotNull));
				return;
			}
			if (Tool.isStringDataNull(content)) {
				baoliao_content.requestFocus();
				Tool.ShowToast(activity,
						activity.getString(R.string.BaolliaoAppContentNotNull));
				return;
			}
			if (islogin == 1) {
				User user = Tool.fetchUserInfo(activity);
				// Missing user name or auth opens the login screen instead of sending.
				if (Tool.isStringDataNull(user.getUserName())
						|| Tool.isStringDataNull(user.getUserauth())) {
					Tool.ShowToast(activity,
							activity.getString(R.string.BaolliaoAppNameNotNull));
					Intent intent = new Intent();
					intent.setClass(activity, DrabeTroLoginActivity.class);
					intent.putExtra("isRegistActivity", 0);
					activity.startActivity(intent);
					ActivityTool.setAcitiityAnimation(activity, 0);
					return;
				} else {
					if (mBrokeFields.size() > 0) {
						int length = mBrokeFields.size();
						for (int i = 0; i < length; i++) {
							// This relies on drabeTroBrokeEditTexts holding one editor per entry of
							// mBrokeFields, in the same order.
							DrabeTroBrokeEditText mDrabeTroBrokeEditText = drabeTroBrokeEditTexts.get(i);
							if(!mDrabeTroBrokeEditText.checkIsValid()){
								return;
							}
						}
					}
				}
			}

			if (!Tool.isStringDataNull(videoPath)) {// 上传有选择视频时则先上传视频在上传图片
				// The video is rejected when ImageUtil.floatTwo reaches max_videosize. With a
				// limit of 100, a value of 100.0 is refused and 99.9 passes.
				Float size = ImageUtil.floatTwo(videoPath);
				if (size >= max_videosize) {
					baoliao_show_vedio.requestFocus();
					Tool.ShowToast(activity, activity
							.getString(R.string.VideoCantBigger)
							+ max_videosize + "M");
					return;
				}
				// The send button is disabled for the whole video upload. It is enabled again by
				// message 3 or by onRequestFailed.
				setCantSend();
				progressBar_baoliao_up.setVisibility(View.VISIBLE);
				// 正上传视频板块显示
				upvideo_layout_show.setVisibility(View.VISIBLE);

				// UpVideo starts its own thread, so this outer thread only makes that call.
				new Thread(new Runnable() {
					public void run() {
						UpVideo(videoPath, uploadUrl, title);
					}
				}).start();
			} else {// 没有选择视频时直接提交
				Tool.SendMessage(handler, 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示选择图片对话框
	 */
	private void showSelectImageDialog(boolean canClear) {
		// Compares the picture count with max_picsize and quotes that number in the toast; when
		// they are equal, no dialog opens.
		if (imageList.size() == max_picsize) {
			ToastUtils.showToast(
							activity,
							getString(R.string.newsbroke_audio_not_gt_x)
									            + max_picsize + "个");
			return;
		}
		if (canClear) {
			DialougeTool.getInstance(this).showAlertDialogOptionThree(
					getString(R.string.open_camera),
					getString(R.string.open_gallery),
					getString(R.string.open_gallery_clear),
					new DialougeTool.OnAlertDialogOptionListener() {
						@Override
						public void onClickOption(int position) {
							// Position 0 opens the camera and 1 opens the gallery. Any other
							// position, including the third option of the three-option dialog,
							// does nothing here.
							switch (position) {
							case 0:
								startSelectImageActivity(true);
								break;
							case 1:
								startSelectImageActivity(false);
								break;
							default:
								break;
							}
						}
					});
		} else {
			DialougeTool.getInstance(this).showAlertDialogOption(
					getString(R.string.open_camera),
					getString(R.string.open_gallery),
					new DialougeTool.OnAlertDialogOptionListener() {
						@Override
						public void onClickOption(int position) {
							switch (position) {
							case 0:
								startSelectImageActivity(true);
								break;
							case 1:
								startSelectImageActivity(false);
								break;
							default:
								break;
							}
						}
					});
		}
	}

	/**
	 * 开启选择图片
	 */
	private void startSelectImageActivity(boolean isCamera) {
		if (isCamera) {
			// The name is stored in strPhotoName because the camera result carries no path; the
			// result branch rebuilds the path from this name.
			strPhotoName = System.currentTimeMillis() + ".jpg";
			if (isTab) {
				MediaUtils.startCamera(this.getParent(), REQUEST_CAMERA_CODE,
						strPhotoName);
			} else {
				MediaUtils.startCamera(this, REQUEST_CAMERA_CODE, strPhotoName);
			}
		} else {
			// The gallery gets the current imageList under "selectPhotos" and max_picsize under
			// "max". Its result replaces imageList completely rather than adding to it.
			Intent intent = new Intent(this, PicGalleryActivity.class);
			intent.putExtra("max", max_picsize);
			intent.putStringArrayListExtra("selectPhotos", this.imageList);
			if (isTab) {
				getParent().startActivityForResult(intent,
						REQUEST_GALLERY_CODE);
			} else {
				startActivityForResult(intent, REQUEST_GALLERY_CODE);
			}
			ActivityTool.setAcitiityAnimation(DrabeTroBaoLiaoNew.this, 0);
		}
	}

	/**
	 * 显示选择视频对话框
	 */
	private void showSelectVideoDialog(boolean canClear) {
		if (canClear) {
			DialougeTool.getInstance(this).showAlertDialogOptionThree(
					getString(R.string.open_video),
					getString(R.string.open_video_gallery),
					getString(R.string.open_gallery_clear),
					new DialougeTool.OnAlertDialogOptionListener() {
						@Override
						public void onClickOption(int position) {
							// Position 2, the clear option, empties videoList and puts back the
							// default preview image.
							switch (position) {
							case 0:
								startSelectVideoActivity(true);
								break;
							case 1:
								startSelectVideoActivity(false);
								break;
							case 2:
								videoList.clear();
								baoliao_show_vedio.setImageBitmap(null);
								baoliao_show_vedio
										.setBackgroundResource(R.drawable.default_vedio_im);
								break;
							default:
								break;
							}
						}
					});
		} else {
			DialougeTool.getInstance(this).showAlertDialogOption(
					getString(R.string.open_video),
					getString(R.string.open_video_gallery),
					new DialougeTool.OnAlertDialogOptionListener() {
						@Override
						public void onClickOption(int position) {
							switch (position) {
							case 0:
								startSelectVideoActivity(true);
								break;
							case 1:
								startSelectVideoActivity(false);
								break;
							default:
								break;
							}
						}
					});
		}
	}

	/**
	 * 是否可以发送
	 */
	private void isCanSend() {
		// Enabled when the title is non-empty and at least one of content, pictures or video is
		// present. A title with only a picture enables the button, but send still refuses empty
		// content.
		if (!StringUtils.isEmpty(baoliao_title.getText().toString())
				&& (!StringUtils.isEmpty(baoliao_content.getText().toString())
						|| !imageList.isEmpty() || !videoList.isEmpty())) {
			send_btn.setEnabled(true);
			send_btn.setTextColor(getResources().getColor(R.color.color_ffffff));
		} else {
			send_btn.setEnabled(false);
			send_btn.setTextColor(getResources().getColor(R.color.color_cccccc));
		}
	}

	/**
	 * Used before a video upload so the form cannot be sent twice while the upload runs.
	 */
	public void setCantSend() {
		send_btn.setEnabled(false);
		send_btn.setTextColor(getResources().getColor(R.color.color_cccccc));
	}

	public void setCanSend() {
		send_btn.setEnabled(true);
		send_btn.setTextColor(getResources().getColor(R.color.color_ffffff));
	}

	/**
	 * Called from the submit worker thread. The button and busy bar changes are posted to the
	 * handler so they run on the main thread, and message 4 shows the network toast.
	 */
	private void onRequestFailed() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				setCanSend();
				progressBar_baoliao_up.setVisibility(View.GONE);
			}
		});
		Tool.SendMessage(handler, 4);
	}

	/**
	 * 开启选择视频
	 */
	private void startSelectVideoActivity(boolean isRecord) {
		// isRecord true asks VideoUploadActivity to record a new video and false to pick an
		// existing one. The chosen video comes back through REQUEST_VIDEO_CODE.
		Intent intent = new Intent(this, VideoUploadActivity.class);
		intent.putExtra("isRecord", isRecord);
		intent.putExtra("isFromNewsBrokeEdit", true);
		if (isTab) {
			getParent().startActivityForResult(intent, REQUEST_VIDEO_CODE);
		} else {
			startActivityForResult(intent, REQUEST_VIDEO_CODE);
		}
		ActivityTool.setAcitiityAnimation(DrabeTroBaoLiaoNew.this, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results change state; cancelled pickers leave all lists as they were.
		if (resultCode == RESULT_OK) {
			boolean isFull = false;
			switch (requestCode) {
			case REQUEST_VIDEO_CODE:
				videoList.clear();
				VideoEntity videoEntity = new VideoEntity();
				// The returned bitmap, duration and path become the single videoList entry, and
				// the path also becomes videoPath so send uploads it.
				videoEntity.setBitmap((Bitmap) data
						.getParcelableExtra("bitmap"));
				videoEntity.setDuration(data.getLongExtra(
						"duration", 0L));
				videoEntity.setPath(data.getStringExtra("path"));
				videoList.add(videoEntity);
				videoPath = videoList.get(0).getPath();
				baoliao_show_vedio.setImageBitmap(videoList.get(0).getBitmap());
				break;
			case REQUEST_CAMERA_CODE:
				MediaUtils.afterCamera(this, MediaUtils.IMAGE_FLODER_PATH
						+ strPhotoName);
				String mpath = MediaUtils.IMAGE_FLODER_PATH + strPhotoName;
				// With max_picnum 9 and 8 pictures, the photo is appended and the placeholder
				// re-added, giving 10 cells. With 9 pictures, it is inserted at index 8, the list
				// grows to 10, and no placeholder is added. Above 9, only a toast is shown.
				if (imageList.size() < max_picnum) {
					imageList.add(mpath);
					isFull = false;

				} else if (imageList.size() == max_picnum) {// 如果等于最大照片数量
					imageList.add(imageList.size() - 1, mpath);
					isFull = true;

				} else {
					Tool.ShowToast(activity,
							activity.getString(R.string.HadEnoughImages));
					break;
				}
				imageListLocal.clear();
				imageListLocal.addAll(imageList);
				if (!isFull) {
					imageListLocal.add(BANKIMAGE);
				}
				gridAdapter.notifyDataSetChanged();
				break;
			case REQUEST_GALLERY_CODE:
				imageListLocal.clear();
				imageList.clear();
				isFull = false;
				// The returned selection replaces the list. With max_picnum 9 and 11 paths, the
				// first 9 are added, the 10th is added as the full one, and the 11th shows a toast
				// and ends the loop, leaving 10 with no placeholder.
				for (String path : data.getStringArrayListExtra("selectPhotos")) {
					if (imageList.size() < max_picnum) {
						imageList.add(path);
						isFull = false;
					} else if (imageList.size() == max_picnum) {// 如果等于最大照片数量
						imageList.add(path);
						isFull = true;
					} else {
						isFull = true;
						Tool.ShowToast(activity,
								activity.getString(R.string.HadEnoughImages));
						break;
					}
				}
				imageListLocal.clear();
				imageListLocal.addAll(imageList);
				if (!isFull) {
					imageListLocal.add(BANKIMAGE);
				}
				gridAdapter.notifyDataSetChanged();
				break;
			case REQUEST_VIDEO_DETAIL_CODE:
				// Removes the entry at the returned position (default 0). When none remain,
				// videoPath is cleared so send skips the video upload.
				videoList.remove(data.getIntExtra("position", 0));
				if (videoList.size() > 0) {
					videoPath = videoList.get(0).getPath();
					baoliao_show_vedio.setImageBitmap(videoList.get(0)
							.getBitmap());
				} else {
					videoPath = "";
					baoliao_show_vedio.setImageBitmap(null);
				}
				break;
			default:
				break;
			}
		}
		// The superclass is called for every result, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** * 上传视频单个 */
	public void UpVideo(final String path, final String uploadUrl,
			final String title) {

		// The upload runs on its own thread. Its callbacks run off the main thread, so they change
		// views only through handler messages.
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestParams params = new RequestParams();// 创建视频上传的信息流

				File file = new File(path);
				// Multipart body: the video file under "f_video" and a key string under "apikey".
				params.addBodyParameter("f_video", file);// 上传的视频文件
				params.addBodyParameter("apikey",
						"YOUR_API_KEY");
				HttpUtils http = new HttpUtils();

				http.send(HttpRequest.HttpMethod.POST, uploadUrl, params,
						new RequestCallBack<String>() {

							@Override
							public void onStart() {
								Tool.SystemOut("conn...");
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								if (isUploading) {
									// Progress as a whole percentage, truncated: 512 of 2048 bytes
									// gives 25, which message 2 shows.
									long progress = 100 * current / total;// 求的进度
									int cuPro = Long.valueOf(progress)
											.intValue();
									Message msg = new Message();
									msg.what = 2;
									msg.arg1 = cuPro;
									handler.sendMessage(msg);
									Tool.SystemOut("upload: " + current + "/"
											+ total);
								} else {
									Tool.SystemOut("reply: " + current + "/"
											+ total);
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Tool.SystemOut("reply: "
										+ responseInfo.result);
								// Cleared first so that a reply that fails to parse, or has a
								// false "state", leaves no ID from an earlier upload.
								backVideoId = "";//先清空ID
								try {
									Tool.SystemOut(responseInfo.result
											.toString());
									JSONObject js = new JSONObject(responseInfo.result);
									boolean state = js.getBoolean("state");
									// Only a true "state" field lets ApiBackVideoStatus supply the
									// ID. A missing field throws JSONException and leaves the ID
									// empty.
									if (state) {
										ApiBackVideoStatus backdata = new ApiBackVideoStatus(
												js);
										backVideoId = backdata.getId();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (DataInvalidException e) {
									e.printStackTrace();
								}
								// Sent after every reply, parsed or not, so the submission always
								// continues through message 5.
								Tool.SendMessage(handler, 5);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								Tool.SystemOut(error.getExceptionCode() + ":"
										+ msg);
								// A failed upload clears the ID and still goes through message 5,
								// which warns and then submits without the video.
								backVideoId = "";
								Tool.SendMessage(handler, 5);
							}
						});
			}
		}).start();

	}

	@Override
	protected void onResume() {
		// These calls bracket the analytics session for this screen, with onPause ending it.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// The keyboard is hidden while the title's window token is still valid, before the pause
		// completes.
		imm.hideSoftInputFromWindow(baoliao_title.getWindowToken(), 0);
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// 结束结Activity时要删除
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. In a tab it needs a second press within the exit window;
		// otherwise the screen finishes with the closing animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isTab) {
				ExitApp();
			} else {
				activity.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private long exitTime = 0;

	public void ExitApp() {
		// A press more than 2000 ms after the last recorded press shows a toast and records the
		// time. A press 1500 ms after it finishes the activity.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Tool.ShowToast(activity,
					activity.getString(R.string.AgainToExit));
			exitTime = System.currentTimeMillis();
		} else {
			this.finish();
		}
	}

	/**
	 * Initial value only; onCreate replaces it with three quarters of the display width before
	 * initView reads it.
	 */
	private int vedioheight = 200;// 视频时默认的高度

	/**
	 * Filled from splash data. An empty value hides the video button and blocks video selection
	 * and preview clicks.
	 */
	private String uploadUrl = "";


	/**
	 * Stored as the tag of each inflated cell so recycled views skip findViewById.
	 */
	private class ViewHolder {
		private ImageView item_image;
	}

	/**
	 * Draws imageListLocal as square cells: real paths load their picture and the trailing
	 * placeholder acts as the add button.
	 */
	private class GridAdapter extends BaseAdapter {

		private Activity mContext;
		/**
		 * Cell side length, computed once on the first getView and then reused.
		 */
		private int space;

		public GridAdapter(Activity ctx) {
			mContext = ctx;
		}

		@Override
		public int getCount() {
			// Counts the placeholder too, so the grid has one cell more than imageList while it is
			// not full.
			return imageListLocal.size();
		}

		@Override
		public String getItem(int position) {
			return imageListLocal.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int po = position;
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_app_baoliaonew_gridview_item, null);
				holder.item_image = (ImageView) convertView
						.findViewById(R.id.baoliao_gridview_item_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 计算每个格子的边长
			if (space == 0) {
				WindowManager wm = (WindowManager) mContext
						.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				int width = display.getWidth();
				// Three cells per row with four gaps of DIMEN_10PX. With width 1080 and a 10-pixel
				// gap, the side is (1080 - 40) / 3, truncated to 346.
				space = (int) ((width - 4 * mContext
						.getResources().getDimension(R.dimen.DIMEN_10PX)) / 3);
			}

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.item_image
					.getLayoutParams();
			lp.height = space;
			lp.width = space;
			holder.item_image.setLayoutParams(lp);

			String path = imageListLocal.get(position);
			// The image is cleared first so a recycled cell that now holds the placeholder does
			// not keep showing an earlier picture.
			holder.item_image.setImageBitmap(null);

			if (!path.contains(BANKIMAGE)) {
				imageLoader.displayImage("file://" + imageListLocal.get(position), holder.item_image, options);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String path = imageListLocal.get(po);
					// Only the placeholder in the last cell opens the picker dialog. Any other
					// cell opens the preview of imageList at that index, and its result is handled
					// by the REQUEST_GALLERY_CODE branch, which reads "selectPhotos".
					if (path.endsWith(BANKIMAGE)
							&& po == imageListLocal.size() - 1) {
						showSelectImageDialog(false);
					} else {
						Intent intent = new Intent(activity,
								PicPreviewActivity.class);
						intent.putStringArrayListExtra("photoList", imageList);
						intent.putExtra("index", po % 300);
						intent.putExtra("isFromNewsBrokeEdit", true);
						if (isTab) {
							getParent().startActivityForResult(intent,
									REQUEST_GALLERY_CODE);
						} else {
							startActivityForResult(intent, REQUEST_GALLERY_CODE);
						}
						ActivityTool.setAcitiityAnimation(activity, 0);
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Public, so another component can pass a result into this screen. It applies the same updates
	 * as onActivityResult, with two differences: it never calls the superclass, and in the camera
	 * branch at exactly max_picnum it appends the photo instead of inserting it before the last
	 * entry.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			boolean isFull = false;
			switch (requestCode) {
			case REQUEST_VIDEO_CODE:
				videoList.clear();
				VideoEntity videoEntity = new VideoEntity();
				videoEntity.setBitmap((Bitmap) data
						.getParcelableExtra("bitmap"));
				videoEntity.setDuration(data.getLongExtra(
						"duration", 0L));
				videoEntity.setPath(data.getStringExtra("path"));
				videoList.add(videoEntity);
				videoPath = videoList.get(0).getPath();
				baoliao_show_vedio.setImageBitmap(videoList.get(0).getBitmap());
				break;
			case REQUEST_CAMERA_CODE:
				MediaUtils.afterCamera(this, MediaUtils.IMAGE_FLODER_PATH
						+ strPhotoName);
				String mpath = MediaUtils.IMAGE_FLODER_PATH + strPhotoName;
				if (imageList.size() < max_picnum) {
					imageList.add(mpath);
					isFull = false;

				} else if (imageList.size() == max_picnum) {// 如果等于最大照片数量
					imageList.add(mpath);
					isFull = true;

				} else {
					Tool.ShowToast(activity,
							activity.getString(R.string.HadEnoughImages));
					break;
				}
				imageListLocal.clear();
				imageListLocal.addAll(imageList);
				if (!isFull) {
					imageListLocal.add(BANKIMAGE);
				}
				gridAdapter.notifyDataSetChanged();
				break;
			case REQUEST_GALLERY_CODE:
				imageListLocal.clear();
				imageList.clear();
				isFull = false;
				for (String path : data.getStringArrayListExtra("selectPhotos")) {
					if (imageList.size() < max_picnum) {
						imageList.add(path);
						isFull = false;
					} else if (imageList.size() == max_picnum) {// 如果等于最大照片数量
						imageList.add(path);
						isFull = true;
					} else {
						isFull = true;
						Tool.ShowToast(activity,
								activity.getString(R.string.HadEnoughImages));
						break;
					}
				}
				imageListLocal.clear();
				imageListLocal.addAll(imageList);
				if (!isFull) {
					imageListLocal.add(BANKIMAGE);
				}
				gridAdapter.notifyDataSetChanged();
				break;
			case REQUEST_VIDEO_DETAIL_CODE:
				videoList.remove(data.getIntExtra("position", 0));
				if (videoList.size() > 0) {
					videoPath = videoList.get(0).getPath();
					baoliao_show_vedio.setImageBitmap(videoList.get(0)
							.getBitmap());
				} else {
					videoPath = "";
					baoliao_show_vedio.setImageBitmap(null);
				}
				break;
			default:
				break;
			}
		}
	}
}
