/*
 * Lets the user write a text and send it as a new post, a repost or a comment, using the "sina"
 * branch, the "qq" branch, or the system share chooser for any other shareType. Intent extras
 * choose the branch: shareType, transmitOrComent (0 share, 1 repost, 2 comment), and weiboid for
 * modes 1 and 2. The network calls run on worker threads. Each thread writes its outcome to
 * isSuccess or qqWeiboBack and then signals the handler, which shows toasts and closes the screen
 * on success. When a qq login is needed, toShare carries the pending send over to onResume.
 */
package com.drabetro.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.model.ShareApiModel;
import com.drabetro.model.SplashData;
import com.drabetro.share.AccessInfo;
import com.drabetro.share.AppConfig;
import com.drabetro.share.ShareUsingHelp;
import com.drabetro.share.SinaWeiboHelper;
import com.drabetro.share.qq.QqShare;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.Tool;
import com.drabetro.tool.WordCount;
import com.drabetro.view.MyRelativeLayout;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享/转发/微博评论
 */
@SuppressLint("HandlerLeak")
public class DrabeTroShare extends DrabeTroAbscractActivity implements View.OnClickListener {
	private TextView title_tv;// 顶部标题
	private EditText share_content;
	private Activity activity;
	/**
	 * Selects the branch in onClick and setTitle: "sina", "qq", or anything else for the system
	 * chooser.
	 */
	String shareType = "";
	private String defaultContent = "";
	/**
	 * Written by the sina worker thread and read by handler case 0; handler case 20 also sets it
	 * from the authorization result.
	 */
	boolean isSuccess = false;
	/**
	 * Raw reply of the qq call, parsed as JSON by handler case 1; an empty reply counts as a
	 * failure.
	 */
	String qqWeiboBack = "";
	private Button send_btn;
	private String weiboid;// 拿到微博（说说）的id 用来转发/评论/回复
	/**
	 * Also selects which helper call the send threads make; any other value runs no call, but the
	 * thread still signals the handler.
	 */
	private int transmitOrComent;// 拿到类型1为转发 0为分享 2为微博评论
	/**
	 * Set when onClick starts the qq login; onResume reads it to send the text once the login
	 * returns.
	 */
	private boolean toShare = false;
	/**
	 * Holds the per-platform app key and secret; if either is missing, onClick blocks that
	 * platform.
	 */
	private SplashData aplashData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before a content view exists, so it comes ahead of the
		// base setup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreateDefault(savedInstanceState);
		CloseMe.add(this);// 添加到关闭数组里面
		this.activity = this;
		BgTool.setTitleBg(this.activity);
		if (Integer.parseInt(Build.VERSION.SDK) > 14) {
			setTheme(R.style.Apptheme);
		}
		// Without a shareType the screen closes; the other extras are read only when shareType is
		// present.
		if (Tool.isStringDataNull(getIntent().getStringExtra("shareType"))) {
			activity.finish();
			Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.wrong_data_type));
		} else {
			shareType = getIntent().getStringExtra("shareType");
			defaultContent = getIntent().getStringExtra("defaultContent");
			// Defaults to 0, a plain share, when the extra is absent.
			transmitOrComent = getIntent().getIntExtra("transmitOrComent", 0);
			if (transmitOrComent != 0) {// 碰到转发/评论
				weiboid = getIntent().getStringExtra("weiboid");
			}
		}
		aplashData = Tool.fetchSplashData(activity);
		send_btn = (Button) findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		send_btn.setText(getString(R.string.SubmitShare));
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);// 拿到顶部标题
		title_tv.setText(getString(R.string.WeiboShare));
		// setTitle must follow the lookup of send_btn and title_tv and the reading of the extras,
		// because it rewrites both texts by mode; for example, mode 1 with "sina" gives the
		// sinaWeiboTransmit title.
		setTitle();
		share_content = (EditText) findViewById(R.id.share_content);
		// The editor takes focus first so that the forced keyboard targets it.
		share_content.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);// 弹出键盘
		MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
		myRelativeLayout.setActivity(activity);
		myRelativeLayout.setEditText(share_content);
		TextView overWordCount = (TextView) findViewById(R.id.overWordCount);
		// WordCount listens to edits and updates overWordCount; the label starts at the maximum
		// count.
		WordCount wordCount = new WordCount(share_content, overWordCount);
		overWordCount.setText(wordCount.getMaxCount() + "");
		share_content.addTextChangedListener(wordCount);
		// defaultContent is only a hint, so it is sent only if the user types it; the selection
		// call puts the cursor at the end of any existing text.
		if (!Tool.isStringDataNull(defaultContent)) {
			share_content.setHint(defaultContent);
			share_content.setSelection(share_content.getText().toString().length());

		}
	}

	protected int getLayoutId() {
		return R.layout.activity_app_share;
	}

	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(share_content.getWindowToken(), 0);// 隐藏键盘
		switch (v.getId()) {
		case R.id.cancel_btn:
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.send_btn:
			if (!Tool.isInternet(activity)) {// 判断网络
				Tool.SendMessage(handler, 4);
				break;
			}
			// Two spaces are appended to whatever the user typed before it is sent.
			final String shareMessage = share_content.getText().toString() + "  ";
			if (Tool.isStringDataNull(shareMessage)) {
				share_content.requestFocus();
				Tool.ShowToast(activity, activity.getString(R.string.weiboDataNotNull));
				break;
			}
			// On the sina path, with a stored access token the message is sent on a thread;
			// otherwise the message, mode and weiboid go to SinaWeiboHelper.authorize along with
			// the handler.
			if ("sina".equals(shareType) || shareType == "sina") {// 将要分享 新浪微博，那么就打开新浪微博
				ShareApiModel shareApiModel = SplashData.backShareApiModel(aplashData, "SinaWeibo");
				if (Tool.isStringDataNull(shareApiModel.getAppKey()) || Tool.isStringDataNull(shareApiModel.getAppsecret())) {
					Tool.ShowToast(activity, activity.getString(R.string.weiboCanNotUse));
					break;
				}
				if (SinaWeiboHelper.isWeiboNull()) {// 尚未初始化新浪微博
					SinaWeiboHelper.initWeibo(activity);
				}
				final AppConfig cfgHelper = AppConfig.getAppConfig(activity);
				final AccessInfo access = cfgHelper.getAccessInfo();
				if (access != null) {// 已经拿到 并非第一次分享
					// The dialog is kept in SinaWeiboHelper's static field rather than a local; it
					// is cancelable, so the user can dismiss it while the thread runs.
					SinaWeiboHelper.progressDialog = new ProgressDialog(activity);
					SinaWeiboHelper.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					SinaWeiboHelper.progressDialog.setMessage(activity.getString(R.string.sharing));
					SinaWeiboHelper.progressDialog.setCancelable(true);
					SinaWeiboHelper.progressDialog.show();
					new Thread() {
						public void run() {
							// The token is set on the worker before the call chosen by
							// transmitOrComent; the result goes to isSuccess, and handler code 0
							// closes the screen only when it is true.
							SinaWeiboHelper.setAccessToken(access.getAccessToken(), access.getAccessSecret(), access.getExpiresIn());
							switch (transmitOrComent) {
							case 0:
								isSuccess = SinaWeiboHelper.shareMessage(activity, shareMessage);
								break;
							case 1:
								isSuccess = SinaWeiboHelper.reShareMessage(activity, shareMessage, weiboid);
								break;
							case 2:
								isSuccess = SinaWeiboHelper.commentMessage(activity, shareMessage, weiboid);
								break;
							}
							Tool.SendMessage(handler, 0);
						}
					}.start();
				} else {// 第一次使用
					SinaWeiboHelper.authorize(activity, shareMessage, transmitOrComent, weiboid, this.handler);
				}
				break;
			}
			// 分享到腾讯微博
			if ("qq".equals(shareType) || shareType == "qq") {
				// The qq path mirrors the sina one: a missing TencentWeibo key or secret stops
				// here with a toast.
				ShareApiModel shareApiModels = SplashData.backShareApiModel(aplashData, "TencentWeibo");
				if (Tool.isStringDataNull(shareApiModels.getAppKey()) || Tool.isStringDataNull(shareApiModels.getAppsecret())) {
					Tool.ShowToast(activity, activity.getString(R.string.weiboCanNotUse));
					break;
				}
				// With no qq authorization stored, the login starts on a background thread and
				// this click sends nothing; toShare makes onResume send the text afterwards.
				if (ShareUsingHelp.oauthQQNull(activity)) {
					new Thread(new Runnable() {
						public void run() {
							try {
								toShare = true;
								QqShare.qqWeibo(activity);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
					break;
				}
				shareQThread(shareMessage);// 分享到腾讯微博
				break;
			} else {// 调用系统分享
				// Hands the text to the system chooser as text/plain EXTRA_TEXT; this screen stays
				// open.
				Intent newIntent = new Intent();
				newIntent.setType("text/plain");
				newIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
				startActivity(Intent.createChooser(newIntent, activity.getString(R.string.ChooseShareWay)));
				ActivityTool.setAcitiityAnimation(activity, 0);
				break;
			}
		}
	}

	
	/**
	 * Runs the qq call selected by transmitOrComent off the UI thread and stores the raw reply in
	 * qqWeiboBack. It then signals handler code 1, which parses that reply. Called from onClick
	 * and from onResume.
	 */
	private void shareQThread(final String shareMessage) {// 新开线程
		new Thread(new Runnable() {
			public void run() {
				switch (transmitOrComent) {
				case 0:// 分享
					qqWeiboBack = QqShare.sendqqWeibo(activity, shareMessage);
					break;
				case 1:
					qqWeiboBack = QqShare.reSendqqWeibo(activity, shareMessage, weiboid);
					break;
				case 2:
					qqWeiboBack = QqShare.CommentQqWeibo(activity, shareMessage, weiboid);
					break;
				}
				Tool.SendMessage(handler, 1);
			}
		}).start();
	}

	public void setTitle() {
		// Picks the button and title text from the mode and shareType; for example, mode 1 with
		// "qq" gives SubmitTransmit and qqWeiboTransmit. Mode 2 uses one title for every
		// shareType, and any other mode keeps the texts set in onCreate.
		switch (transmitOrComent) {
		case 0:
			send_btn.setText(getString(R.string.SubmitShare));
			if ("sina".equals(shareType) || shareType == "sina") {
				title_tv.setText(getString(R.string.sinaWeiboShare));
				return;
			} else if ("qq".equals(shareType) || shareType == "qq") {
				title_tv.setText(getString(R.string.qqWeiboShare));
				return;
			} else {
				title_tv.setText(getString(R.string.otherWeiboShare));
				return;
			}

		case 1:
			send_btn.setText(getString(R.string.SubmitTransmit));
			if ("sina".equals(shareType) || shareType == "sina") {
				title_tv.setText(getString(R.string.sinaWeiboTransmit));
				return;
			} else if ("qq".equals(shareType) || shareType == "qq") {
				title_tv.setText(getString(R.string.qqWeiboTransmit));
				return;
			} else {
				title_tv.setText(getString(R.string.otherWeiboTransmit));
				return;
			}
		case 2:
			send_btn.setText(getString(R.string.SubmitComent));
			title_tv.setText(getString(R.string.WeiboComent));
			break;
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		String shareMessage = share_content.getText().toString() + "  ";
		// Resend is armed only after onClick started the QQ login; toShare is cleared once the
		// account is authorized, so only the first resume after login sends.
		if (toShare) {
			// If the account is still unauthorized after resuming, toShare stays set, so a later
			// resume tries again.
			if (ShareUsingHelp.oauthQQNull(activity)) {
				return;
			}
			toShare = false;
			if (!Tool.isStringDataNull(shareMessage)) {
				shareQThread(shareMessage);
			}
		}
	}

	@Override
	protected void onDestroy() {
		CloseMe.remove(this);// 从关闭的数组里面去掉
		System.gc();
		super.onDestroy();
	}

	/**
	 * Back is consumed and always finishes with the close animation; other keys reach the default
	 * handling.
	 */
	public boolean onKeyDown(int iKeyCode, KeyEvent keyEvent) {
		switch (iKeyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(iKeyCode, keyEvent);
	}

	/**
	 * Runs on the UI thread and handles the worker signals: 0 is the sina outcome, 1 the qq reply,
	 * 20 the sina authorization and 4 no network. It reads isSuccess and qqWeiboBack, which the
	 * threads wrote before signalling.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 分享成功
				if (isSuccess) {
					activity.finish();
					ActivityTool.setAcitiityAnimation(activity, 1);
				}
				break;
			case 1:// 腾讯微博返回结果
				if (Tool.isStringDataNull(qqWeiboBack)) {
					Tool.ShowToast(activity, activity.getString(R.string.DoneFaliuer));
					break;
				} else {
					try {
						// The send counts as a success only when the reply's "msg" equals "ok".
						// For example, {"msg":"ok"} closes the screen, while a reply without "msg"
						// or non-JSON text reaches the catch and shows the failure toast.
						JSONObject json = new JSONObject(qqWeiboBack);
						Object msg2 = json.get("msg");
						if ("ok".equals(msg2)) {
							Tool.ShowToast(activity, activity.getString(R.string.DoneWell));
							activity.finish();
							ActivityTool.setAcitiityAnimation(activity, 1);
						} else {
							Tool.ShowToast(activity, activity.getString(R.string.DoneFaliuer));
						}
					} catch (JSONException e) {
						Tool.ShowToast(activity, activity.getString(R.string.DoneFaliuer));
					}
				}
				break;
			case 20:// 授权返回成功！
				// Takes the value that SinaWeiboHelper.isAuthorySucccess returns; only true closes
				// the screen.
				isSuccess = SinaWeiboHelper.isAuthorySucccess();
				if (isSuccess) {
					activity.finish();
					ActivityTool.setAcitiityAnimation(activity, 1);
				}
				break;
			case 4:// 網絡沒法正常連接
				Tool.ShowToast(activity, activity.getString(R.string.net_isnot_response));
				break;

			}
		}

	};

}
