/*
 * Shows the details of one event (活动). onCreate binds the views, sizes the header image to 4:3 of
 * the screen width and records the content id as read in the local database. If a network is
 * available it then fetches the detail on a background thread. The thread passes the result to the
 * handler as message 1. There it becomes actionContent and fills the views, including whether
 * sign-up has closed. Messages 2 and 4 show toasts for a missing id or no network. The share,
 * sign-up and map clicks read actionContent, so they carry real data only after message 1. Each
 * later onResume fetches the detail again.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.db.NewsDealDBHelper;
import com.drabetro.model.ActionContent;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.io.File;

/**
 * <p>
 * ClassName: DrabeTroActionDetail
 * </p>
 * <p>
 * Description: 活动详情
 * </p>
 */
public class DrabeTroActionDetail extends DrabeTroAbscractActivity implements View.OnClickListener {
	/**
	 * 0 means no id was passed in the intent. In that case nothing is recorded or requested.
	 */
	private int contentid = 0;// 活动ID

	private Activity activity;

	private TextView action_map_btn;

	private TextView action_title;

	private TextView action_title_end;

	/**
	 * Starts as an empty ActionContent so the click handlers have an object to read before the
	 * request returns. The handler replaces it.
	 */
	ActionContent actionContent;

	private RelativeLayout action_sign_up_btn;

	private TextView jion_total;

	private TextView action_description_detail;

	private TextView action_adress_detail;

	
	private TextView limit_text;
	private TextView number_text;
	private TextView type_text;
	private WebView action_wb;

	private ImageView action_image;

	/**
	 * Only ever set to true, by the handler when the sign-up end time has passed.
	 */
	private boolean isStoped = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_action_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseMe.add(this);
		activity = this;
		// Lets the onResume that follows onCreate skip a second request, since onCreate starts the
		// first one.
		createHas = true;
		BgTool.setTitleBg(activity);
		BgTool.setViewBgById(activity, R.id.action_sign_up_btn);

		MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
		myRelativeLayout.setActivity(activity);

		actionContent = new ActionContent();
		TextView send_btn = (TextView) findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_share_btn);
		send_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);

		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.ActionSignUpDec));

		action_image = (ImageView) findViewById(R.id.action_image);
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) action_image
				.getLayoutParams();

		limit_text = (TextView) findViewById(R.id.limit_text);
		number_text = (TextView) findViewById(R.id.number_text);
		type_text = (TextView) findViewById(R.id.type_text);
		action_wb=(WebView) findViewById(R.id.action_wb);

		// If mDeviceWidth has not been set it is 0, and the image gets zero size.
		lp.width = DrabeTro.mDeviceWidth;
		// Integer math gives a 4:3 box, e.g. width 1080 → height 1080 * 3 / 4 = 810.
		lp.height = lp.width * 3 / 4;
		action_image.setLayoutParams(lp);
		
		action_title = (TextView) findViewById(R.id.action_title);
		action_title_end = (TextView) findViewById(R.id.action_title_end);
		action_sign_up_btn = (RelativeLayout) findViewById(R.id.action_sign_up_btn);

		action_title_end.setVisibility(View.GONE);
		
		action_sign_up_btn.setOnClickListener(this);

		jion_total = (TextView) findViewById(R.id.jion_total);
		action_description_detail = (TextView) findViewById(R.id.action_description_detail);
		action_adress_detail = (TextView) findViewById(R.id.action_adress_detail);
		action_map_btn = (TextView) findViewById(R.id.action_map_btn);
		action_map_btn.setOnClickListener(this);

		// 请求活动的内容
		if (getIntent().getIntExtra("contentid", 0) != 0)
			contentid = getIntent().getIntExtra("contentid", 0);

		// The visit is stored as read with dealSuccess 0 (not yet loaded). The row is inserted
		// only when this id is absent, so an existing row keeps its values.
		if (contentid != 0) {
			NewsDealInfo newsDealInfo = new NewsDealInfo();
			newsDealInfo.setContentid(contentid);
			newsDealInfo.setDealSuccess(0);// 内容加载的标志
			newsDealInfo.setIsRead(1);
			NewsDealDBHelper newsDealDBHelper = new NewsDealDBHelper(activity);
			if (!newsDealDBHelper.Exist(contentid)) {
				newsDealDBHelper.SynchronyData2DB(newsDealInfo);
			}
			newsDealDBHelper.Close();

			// 判断是否连接网络，是否已经连接好？
			if (Tool.isInternet(activity)) {
				RequestNewsContentTask task = new RequestNewsContentTask();
				task.start();// 线程开始
			} else {
				// Message 4 shows the no-network toast.
				Tool.SendMessage(handler, 4);
			}
		} else {
			// Message 2 shows the bad-data toast.
			Tool.SendMessage(handler, 2);
		}
	}

	boolean createHas = false;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The fallback share text if building the full text throws.
		String defaultContent = " ";
		try {
			// Joins title, share URL and description with "###". A null title or URL appears as
			// the text "null".
			defaultContent = new StringBuilder(String.valueOf(actionContent.getTitle())).append("###")
					.append(actionContent.getShareurl()).append("###").append(actionContent.getDescription())
					.toString();
		} catch (Exception e) {
		}
		switch (id) {
			case R.id.cancel_btn: {
				// Same exit path as the back key: finish, then animation 1.
				activity.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
				break;
			case R.id.send_btn: {
				// Sharing needs an id and loaded content; otherwise a toast says the function
				// cannot be used.
				if (contentid != 0 && !Tool.isObjectDataNull(actionContent)) {
					Tool.showShare(activity, false, null, defaultContent, actionContent.getShareurl(),
							actionContent.getThumb(), actionContent.getTitle());
				} else {
					ToastUtils.showToastMust(activity, R.string.FuntionCantBeUsed);
				}
			}
				break;
			case R.id.action_sign_up_btn:
				// Once sign-up has closed, a dialog replaces navigation to the sign-up screen.
				if (isStoped) {
					Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.ActionHadStop));
				} else {
					// 跳到到我也参加
					Intent intent = new Intent(activity, DrabeTroActionSignUpDetail.class);
					// Before the detail loads, these extras come from the empty placeholder
					// ActionContent.
					intent.putExtra("contentid", actionContent.getContentid());
					intent.putExtra("Title", actionContent.getTitle());// 标题，需要传递
					intent.putExtra("Total", actionContent.getTotal());// 已参与人数，需要
					intent.putExtra("Topicid", actionContent.getTopicid());// 报名类型，需要
					intent.putExtra("Signstart", actionContent.getSignstart());// 报名开始日期
					intent.putExtra("Signend", actionContent.getSignend());// 报名结束日期
					activity.startActivity(intent);
					ActivityTool.setAcitiityAnimation(activity, 0);
				}
				break;
			case R.id.action_map_btn:
				// The map opens only when the content has coordinates; otherwise a dialog reports
				// them missing.
				if (actionContent.isHasLatOrLng()) {
					Intent intent = new Intent(activity, DrabeTroActionMapShow.class);
					intent.putExtra("lat", actionContent.getPoint_lat());
					intent.putExtra("lng", actionContent.getPoint_lng());
					intent.putExtra("address", actionContent.getAddress());
					activity.startActivity(intent);
					ActivityTool.setAcitiityAnimation(activity, 0);
				} else {
					Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.HasLatOrLngWrong));
				}
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// Paired with MobclickAgent.onPause in onPause to mark the analytics session.
		MobclickAgent.onResume(this);
		// 判断是否连接网络，是否已经连接好？
		if (createHas) {
			// The first resume after onCreate only clears the flag. Later resumes refetch when
			// online; for example, coming back from the sign-up screen reloads the count and
			// status.
			createHas = false;
		} else if (Tool.isInternet(activity)) {
			RequestNewsContentTask task = new RequestNewsContentTask();
			task.start();// 线程开始
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		CloseMe.remove(this);
		System.gc();
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key finishes with the exit animation. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs the request off the main thread. An exception is only printed and sends no message, so
	 * the views keep their current state.
	 */
	public class RequestNewsContentTask extends Thread {
		@Override
		public void run() {
			try {
				// The result is kept local here and handed to the main thread with message 1,
				// where the handler stores it in actionContent.
				ActionContent result = DrabeTro.getApi().requestActionNewsDetail(contentid);
				// A null or empty result sends message 0, which the handler's default case
				// ignores.
				if (!Tool.isObjectDataNull(result)) {
					handler.obtainMessage(1, result).sendToTarget();
				} else {
					Tool.SendMessage(handler, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 消息处理机制
	 */
	private Handler handler = new Handler() {
		// The handler is created as a field while the activity is constructed on the main thread,
		// so this runs on the main looper and may touch views.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {// 有网络，内容上显示内容
				actionContent = (ActionContent) msg.obj;
				// 网络图片用图片加载器显示，本地图片从文件读取后显示
				try {
					// A thumb containing "http" goes through the image loader. Any other value is
					// read as a local file path, and nothing is shown if the file does not exist.
					// An exception, such as a null thumb, falls back to the loader.
					if (actionContent.getThumb().contains("http")) {
						Tool.showBitmap(Tool.getImageLoader(), actionContent.getThumb(), action_image,
								Tool.getOptions(R.drawable.weibo_default_pic));
					} else {
						File file = new File(actionContent.getThumb());
						if (file.exists()) {
							Bitmap bt = ImageUtil.compressPicToBitmap(file);
							action_image.setImageBitmap(bt);
						}
					}
				} catch (Exception e) {
					Tool.showBitmap(Tool.getImageLoader(), actionContent.getThumb(), action_image,
							Tool.getOptions(R.drawable.weibo_default_pic));
				}

				// Both times are in seconds, and 0 means no end. For example, signend 1000 and now
				// 1500 hides the sign-up button and shows the ended title.
				long endTime = actionContent.getSignend();
				long nowTime = System.currentTimeMillis() / 1000;
				if (nowTime > endTime && endTime != 0) {
					action_title_end.setVisibility(View.VISIBLE);
					action_sign_up_btn.setVisibility(View.GONE);
					isStoped = true;
				} else {
					action_title_end.setVisibility(View.GONE);
					action_sign_up_btn.setVisibility(View.VISIBLE);
				}

				action_title.setText(actionContent.getTitle());
				jion_total.setText("已 " + String.valueOf(actionContent.getTotal()) + "人报名");
				action_description_detail.setText(actionContent.getDescription());
				action_adress_detail.setText(actionContent.getAddress());

				limit_text.setText(actionContent.getGenderString());
				number_text.setText(actionContent.getMaxJoin());
				type_text.setText(actionContent.getType());
				// The HTML body is loaded with no base URL, so relative links in it do not resolve
				// against any host.
				action_wb.loadDataWithBaseURL(null, actionContent.getContent(), "text/html", "UTF-8",
						"about:blank");

				// The map button is shown only when the content has coordinates, matching the
				// check in onClick.
				if (actionContent.isHasLatOrLng()) {
					action_map_btn.setVisibility(View.VISIBLE);
				} else {
					action_map_btn.setVisibility(View.GONE);
				}
			}
				break;
			/* 传输上来的数据出错！ */
			case 2: {
				Tool.ShowToast(activity, getString(R.string.wrong_data_null));
			}
				break;
			// Sent from onCreate when there is no network at start.
			case 4: {
				Tool.ShowToast(activity, getString(R.string.net_isnot_response));
			}
				break;
			// This also covers message 0 from the request thread, so an empty result changes
			// nothing on screen.
			default:
				break;
			}
		}
	};

}
