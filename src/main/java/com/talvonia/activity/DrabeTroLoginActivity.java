/*
 * Drives login, registration and password reset on one screen by switching visibility among three
 * layouts (login form, phone-code step, password step), with the current page held in pageTyep.
 * Each network call runs on a pooled thread and posts its JSONObject to the handler, which updates
 * the UI on the main thread. Registration and reset share two steps: confirm() keeps the phone in
 * account, the server's authCode lands in auth, and handleSecondStep() sends both with the new
 * password. A successful login stores tokens and user info, queues the bound-company fetch,
 * registers push under the phone number and finishes the activity.
 */
package com.talvonia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroAboutUs;
import com.drabetro.android.DrabeTroAbscractActivity;
import com.drabetro.model.SplashData;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.DialougeTool;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.talvonia.bean.CompanyBean;
import com.talvonia.bean.TokenBean;
import com.talvonia.bean.UserInfoBean;
import com.talvonia.utils.HttpUtils;
import com.talvonia.utils.Preferences;
import com.talvonia.utils.ThreadPoolUtil;
import com.talvonia.view.CustomDialog;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own View.OnClickListener, so every clickable view in all three layouts is routed
 * through the single onClick switch keyed by view id.
 */
public class DrabeTroLoginActivity extends DrabeTroAbscractActivity implements View.OnClickListener {

	private Button btnLogin;

	private RelativeLayout layoutLogin;

	private TextView tvRegister;

	private TextView tvForgetPassword;

	private EditText etLoginPhone;

	private EditText etLoginPassword;

	private SplashData splashData;

	private EditText etPhone;

	private EditText etVerifyCode;

	private TextView tvGetVerifyCode;

	private Button btnNext;

	private CheckBox cbAgree;

	private TextView tvTitle;

	private LinearLayout layoutComfirm;

	private Button btnRegister;

	private Activity activity;

	private LinearLayout llLogin;

	private EditText etPassword;

	private EditText etConfirm;

	/**
	 * The page codes combine flow and step: login is 1, register is 21 and 22, reset is 31 and 32,
	 * with the units digit as the step. showErrorInfo relies on pageTyep % 10 to pick its label:
	 * 1, 21 and 31 give 1, and 22 and 32 give 2.
	 */
	public static final int TYPE_LOGIN = 1;

	public static final int TYPE_REGISTER1 = 21; // 第一步（手机验证）

	public static final int TYPE_REGISTER2 = 22; // 第二步

	public static final int TYPE_RESET1 = 31; // 第一步（手机验证）

	public static final int TYPE_RESET2 = 32; // 第二步

	/**
	 * Set only by showLogin, showFirstStep and showSecondStep. Read by the back handling in
	 * onClick and onKeyDown, by confirm and handleSecondStep to choose register or reset requests,
	 * and by showErrorInfo.
	 */
	private int pageTyep;

	private LinearLayout layoutSecondStep;

	/**
	 * The authCode returned by a successful code confirmation in MESSAGE_NEXT_STEP, later sent
	 * with the register or reset request.
	 */
	private String auth;

	private TextView tvError1;

	private TextView tvError2;

	/**
	 * Starts true but is overwritten from the checkbox's real state in initConfirmModel. It is
	 * only consulted for register step one.
	 */
	private boolean isAgreeChecked = true;

	private TextView tvAgreement;

	private Dialog dlg_progress;

	/**
	 * The "what" codes handled by handler. Result messages carry the server's JSONObject as obj,
	 * and the handler checks it for null.
	 */
	public static final int MESSAGE_LOGIN_RESULT = 4097;

	public static final int MESSAGE_REGISTER_RESULT = 4098;

	public static final int MESSAGE_RESET_RESULT = 4099;

	private static final int MESSAGE_NEXT_STEP = 4100;

	private static final int MESSAGE_COUNTDOWN = 4101;

	private static final int MESSAGE_GET_VERIFYCODE = 4102;

	private static final int MESSAGE_LOGIN_ERROR = 4103;

	private static final int MESSAGE_ERROR_INFO = 4104;

	/**
	 * Seconds left on the verification-code label. The first MESSAGE_COUNTDOWN decrements before
	 * displaying, so after a reset to 60 the label shows 59 down to 1 and is restored on reaching
	 * 0.
	 */
	private int countDowmTime = 60;

	/**
	 * The login name, written by the login worker thread before it posts the result. After success
	 * it becomes the stored user name and the push account.
	 */
	private String logingPhone;

	/**
	 * Login-failure dialog, created on first use and dismissed two seconds after showing by
	 * MESSAGE_LOGIN_ERROR.
	 */
	private CustomDialog dialog;

	private LinearLayout layoutAgreement;

	/**
	 * Phone number captured by confirm() in step one and reused as the account in the step-two
	 * request.
	 */
	private String account;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The three init methods bind every view before showLogin runs, because showLogin touches
		// fields from each of them. splashData must be fetched first because the init methods read
		// its colors.
		super.onCreate(savedInstanceState);
		// Paired with CloseMe.remove in onDestroy.
		CloseMe.add(this);
		activity = this;

		splashData = Tool.fetchSplashData(activity);
		// title
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		tvTitle = (TextView) findViewById(R.id.title_tv);
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);

		cancel_btn.setOnClickListener(this);
		// 设置icon颜色
		BgTool.setTitleBg(activity);

		// layout
		MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
		myRelativeLayout.setActivity(activity);
		myRelativeLayout.setEditText((EditText) findViewById(R.id.et_login_phone));

		initLoginModel();
		initConfirmModel();
		initSecondStepModel();

		// 显示登陆
		showLogin();

		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Asks the input method to show the keyboard when the screen is created.
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

	}

	/**
	 * 注册/重置密码 成功后显示登陆
	 */
	private void showLogin() {
		// Switching to login clears both login fields, so returning here after a successful
		// register or reset starts empty. The login page uses a transparent title bar, while the
		// step pages use the splash navigation color.
		pageTyep = TYPE_LOGIN;
		// 设置导航栏颜色
		activity.findViewById(R.id.titleBar).setBackgroundColor(getResources().getColor(R.color.transparent));

		etLoginPassword.setText("");
		etLoginPhone.setText("");
		etLoginPhone.requestFocus();

		layoutComfirm.setVisibility(View.GONE);
		layoutSecondStep.setVisibility(View.GONE);
		layoutLogin.setVisibility(View.VISIBLE);
		tvTitle.setText(getString(R.string.userLogin));
	}

	/**
	 * show 第一步 注册或者重置密码界面
	 */
	private void showFirstStep(boolean isRegister) {

		// The agreement row is shown only for registration, matching confirm(), which checks
		// agreement only on TYPE_REGISTER1.
		if (isRegister) {
			pageTyep = TYPE_REGISTER1;
			tvTitle.setText(getString(R.string.userRegister));
			layoutAgreement.setVisibility(View.VISIBLE);
		} else {
			pageTyep = TYPE_RESET1;
			tvTitle.setText(getString(R.string.restPassword));
			layoutAgreement.setVisibility(View.GONE);
		}
		// 设置导航栏颜色
		activity.findViewById(R.id.titleBar).setBackgroundColor(BgTool.getColorFromString(splashData.getNavDefault()));

		// Phone and code are cleared every time step one is shown, including when coming back from
		// step two, so the code must be entered again before continuing.
		etPhone.setText("");
		etVerifyCode.setText("");

		layoutLogin.setVisibility(View.GONE);
		layoutComfirm.setVisibility(View.VISIBLE);
		layoutSecondStep.setVisibility(View.GONE);
	}

	/**
	 * show 第二步 注册或者重置密码界面
	 */
	private void showSecondStep() {
		// Must be called from a step-one page: TYPE_REGISTER1 moves to TYPE_REGISTER2, and any
		// other value, including TYPE_RESET1, moves to TYPE_RESET2.
		if (pageTyep == TYPE_REGISTER1) {

			pageTyep = TYPE_REGISTER2;

		} else {
			pageTyep = TYPE_RESET2;

		}
		// 设置导航栏颜色
		activity.findViewById(R.id.titleBar).setBackgroundColor(BgTool.getColorFromString(splashData.getNavDefault()));
		tvTitle.setText(getString(R.string.setPassword));
		etPassword.setText("");
		etConfirm.setText("");
		layoutLogin.setVisibility(View.GONE);
		layoutComfirm.setVisibility(View.GONE);
		layoutSecondStep.setVisibility(View.VISIBLE);

	}

	/**
	 * 用户名 密码登陆 view
	 */
	private void initLoginModel() {

		llLogin = (LinearLayout) (findViewById(R.id.ll_login));
		layoutLogin = (RelativeLayout) findViewById(R.id.layout_login);
		etLoginPhone = (EditText) findViewById(R.id.et_login_phone);
		etLoginPassword = (EditText) findViewById(R.id.et_login_password);
		tvRegister = (TextView) findViewById(R.id.tv_register);
		tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
		btnLogin = (Button) findViewById(R.id.btn_login);

		WindowManager wm = this.getWindowManager();
		// 设置登陆界面的宽度

		ViewGroup.LayoutParams layoutParams = llLogin.getLayoutParams();
		// The login panel gets three quarters of the display width, multiplied before dividing in
		// integers. For a 1080 px display, 1080 * 3 / 4 = 810 px.
		layoutParams.width = wm.getDefaultDisplay().getWidth() * 3 / 4;
		llLogin.setLayoutParams(layoutParams);

		// 电话和密码前面加上图标
		Drawable drawable = getResources().getDrawable(R.drawable.phone_icon);
		// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		etLoginPhone.setCompoundDrawables(drawable, null, null, null);

		Drawable drawable2 = getResources().getDrawable(R.drawable.password_icon);
		// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
		etLoginPassword.setCompoundDrawables(drawable2, null, null, null);

		// 设置按钮的颜色
		btnLogin.setClickable(true);
		btnLogin.setTextColor(getResources().getColor(R.color.white));

		BgTool.setViewBgById(activity, R.id.btn_login);
		// Pressing Done on the password keyboard submits the same way as the login button.
		etLoginPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handle = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {

					sendLogin();
					handle = true;

				}
				// Returns true only for IME_ACTION_DONE, so other editor actions keep their
				// default handling.
				return handle;
			}
		});

		tvForgetPassword.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
	}

	/**
	 * 注册或者修改密码 第一步
	 */
	private void initConfirmModel() {
		// register 1
		layoutComfirm = (LinearLayout) findViewById(R.id.layout_comfirm);
		layoutAgreement = (LinearLayout) findViewById(R.id.layout_agreement);

		TextView tvAgree = (TextView) layoutAgreement.findViewById(R.id.setting_register_agreeTv);
		// Underlines the agreement text so it reads as a link; it opens the agreement page through
		// onClick.
		tvAgree.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		TextPaint tp = tvAgree.getPaint();
		tp.setAntiAlias(true);

		etPhone = (EditText) findViewById(R.id.et_phone);
		etVerifyCode = (EditText) findViewById(R.id.et_verifyCode);
		tvGetVerifyCode = (TextView) findViewById(R.id.tv_get_verifyCode);
		tvAgreement = (TextView) findViewById(R.id.setting_register_agreeTv);
		cbAgree = (CheckBox) findViewById(R.id.agree_checkbox);
		btnNext = (Button) findViewById(R.id.btn_next);
		tvError1 = (TextView) findViewById(R.id.tv_error1);
		// 设置按钮的颜色
		btnNext.setClickable(true);
		btnNext.setTextColor(getResources().getColor(R.color.white));

		BgTool.setViewBgById(activity, R.id.btn_next);
		tvGetVerifyCode.setTextColor(BgTool.getColorFromString(splashData.getButton1Default()));
		tvError1.setTextColor(BgTool.getColorFromString(splashData.getButton1Default()));
		// 设置监听
		tvGetVerifyCode.setOnClickListener(this);
		tvAgreement.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		// Seeds the flag from the checkbox's initial state; the listener below keeps it in sync
		// afterwards.
		isAgreeChecked = cbAgree.isChecked();
		cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isAgreeChecked = true;
				} else {
					isAgreeChecked = false;
				}
			}
		});

	}

	/**
	 * 注册第二步
	 */
	private void initSecondStepModel() {
		// 设置导航栏颜色
		findViewById(R.id.titleBar).setBackgroundColor(BgTool.getColorFromString(splashData.getNavDefault()));

		// Binds the password step shared by registration and reset; which request it sends depends
		// on pageTyep at submit time.
		layoutSecondStep = (LinearLayout) findViewById(R.id.layout_register2);
		etPassword = (EditText) findViewById(R.id.et_password);
		etConfirm = (EditText) findViewById(R.id.et_confirm);
		btnRegister = (Button) findViewById(R.id.btn_register);
		tvError2 = (TextView) findViewById(R.id.tv_error2);

		// 设置按钮的颜色
		btnRegister.setClickable(true);
		btnRegister.setTextColor(getResources().getColor(R.color.white));
		BgTool.setViewBgById(activity, R.id.btn_register);
		tvError2.setTextColor(BgTool.getColorFromString(splashData.getButton1Default()));
		// 设置监听
		btnRegister.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; ids not listed fall through to default and are ignored.
		switch (v.getId()) {
		case R.id.cancel_btn: {
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard before navigating, using the login phone field's window token.
			imm.hideSoftInputFromWindow(etLoginPhone.getWindowToken(), 0);

			// Back navigation: step two returns to step one of the same flow, step one returns to
			// login, and on the login page the activity finishes.
			if (pageTyep == TYPE_REGISTER2) {
				showFirstStep(true);
			} else if (pageTyep == TYPE_REGISTER1) {
				showLogin();
			} else if (pageTyep == TYPE_RESET2) {
				showFirstStep(false);
			} else if (pageTyep == TYPE_RESET1) {
				showLogin();
			} else {
				activity.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}

			break;
		}
		case R.id.setting_register_agreeTv: {// 查看用户协议
			Intent intent = new Intent();
			// aboutType 1 is passed to DrabeTroAboutUs as the page selector for the agreement.
			intent.putExtra("aboutType", 1);
			intent.setClass(activity, DrabeTroAboutUs.class);
			activity.startActivity(intent);
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		}
		case R.id.btn_register:// 第二步注册
			handleSecondStep();
			break;
		case R.id.tv_forget_password:// 显示重置密码
			showFirstStep(false);
			break;
		case R.id.btn_login:// 登陆
			sendLogin();
			break;
		case R.id.tv_register:// 显示注册第一步
			showFirstStep(true);
			break;
		case R.id.tv_get_verifyCode:// 获取验证码
			getVerifyCode();

			break;
		case R.id.btn_next:// 验证验证码
			confirm();
			break;
		default:

			break;
		}

	}

	/**
	 * 验证验证码
	 */
	private void confirm() {
		// Stored in the field rather than a local because handleSecondStep later sends it. The
		// checks run in order: phone format, empty code, network, then agreement for registration
		// only. The first failure shows its message and returns before the loading dialog appears.
		account = etPhone.getText().toString();
		final String verifyCode = etVerifyCode.getText().toString();

		if (!mobileCheck(account)) {
			showErrorInfo(getString(R.string.wrongPhoneNum));
			etPhone.requestFocus();
			return;
		}

		if (TextUtils.isEmpty(verifyCode)) {
			showErrorInfo(getString(R.string.verifyCodeEmpty));
			etVerifyCode.requestFocus();
			return;
		}
		// 检查网络连接
		if (!Tool.isInternet(activity)) {
			Tool.ShowToast(activity, activity.getString(R.string.net_isnot_response));
			return;
		}
		if (pageTyep == TYPE_REGISTER1 && !isAgreeChecked) {
			showErrorInfo(getResources().getString(R.string.toAgreeDisclaimer));
			return;

		}
		showLoadingDialog(true);

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// The request type is chosen on the worker thread from pageTyep; any value other
				// than TYPE_REGISTER1 sends "resetPwd1".
				String type = pageTyep == TYPE_REGISTER1 ? "register1" : "resetPwd1";
				JSONObject smsConfirm1 = HttpUtils.getInstance().requestConfirm(type, account, verifyCode);
				Message msg = handler.obtainMessage(MESSAGE_NEXT_STEP,
						smsConfirm1);
				handler.sendMessage(msg);

			}
		};
		ThreadPoolUtil.getInstance().exec(runnable);

	}

	/**
	 * 新线程联网获取验证码 并开始倒计时
	 */
	private void getVerifyCode() {
		// Only the phone format and network are checked here; no loading dialog is shown for this
		// request. The label is grayed immediately and restored by the countdown.
		final String phone = etPhone.getText().toString();
		// 验证手机号
		if (!mobileCheck(phone)) {
			showErrorInfo(getString(R.string.wrongPhoneNum));
			return;
		}
		// 检查网络连接
		if (!Tool.isInternet(activity)) {
			Tool.ShowToast(activity, activity.getString(R.string.net_isnot_response));
			return;
		}

		tvGetVerifyCode.setTextColor(getResources().getColor(R.color.gray_dark_bg));

		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				// The countdown is posted before the blocking request, so the label starts
				// counting without waiting for the server.
				Message msg1 = handler.obtainMessage(MESSAGE_COUNTDOWN);
				countDowmTime = 60;
				handler.sendMessage(msg1);

				JSONObject result = HttpUtils.getInstance().requestVerifyCode(phone);

				Message msg2 = handler.obtainMessage(MESSAGE_GET_VERIFYCODE, result);
				handler.sendMessage(msg2);
			}
		};
		ThreadPoolUtil.getInstance().exec(runnable);

	}

	/**
	 * 重置密码/注册 第二步
	 */
	public void handleSecondStep() {
		// Validation runs in order: empty password, empty confirmation, fewer than 4 characters,
		// then mismatch. For example, "abc"/"abc" fails on length, and "abcd"/"abce" fails on
		// mismatch.
		final String passWord = etPassword.getText().toString();
		final String confirm = etConfirm.getText().toString();
		// 验证密码
		if (TextUtils.isEmpty(passWord)) {
			etPassword.requestFocus();
			showErrorInfo(getString(R.string.userPassWordNotNull));
			return;
		}
		// 确认密码
		if (TextUtils.isEmpty(confirm)) {
			etConfirm.requestFocus();
			showErrorInfo(getString(R.string.confirmEmpty));
			return;
		}

		if (passWord.length() < 4) {
			etConfirm.requestFocus();
			showErrorInfo("\u5bc6\u7801\u592a\u77ed");
			return;
		}

		if (!TextUtils.equals(passWord, confirm)) {
			etConfirm.requestFocus();
			showErrorInfo(getString(R.string.notSame));
			return;
		}

		if (!Tool.isInternet(activity)) {
			Tool.ShowToast(activity, activity.getString(R.string.net_isnot_response));
			return;
		}
		showLoadingDialog(true);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				JSONObject result;
				Message msg;
				// Sends the account and auth captured in step one. TYPE_REGISTER2 registers; any
				// other page resets the password.
				if (pageTyep == TYPE_REGISTER2) {
					result = HttpUtils.getInstance().requestRegister(account, passWord, auth);
					msg = handler.obtainMessage(MESSAGE_REGISTER_RESULT, result);
				} else {
					result = HttpUtils.getInstance().requestResetPassword(account, passWord, auth);
					msg = handler.obtainMessage(MESSAGE_RESET_RESULT, result);
				}

				handler.sendMessage(msg);

			}
		};
		ThreadPoolUtil.getInstance().exec(runnable);
	}

	/**
	 * 验证账号密码，登陆接口
	 */
	public void sendLogin() {
		// An empty name or password opens the timed error dialog. A password under 4 characters
		// shows the inline error label instead.
		final String loginName = etLoginPhone.getText().toString();
		final String loginPassword = etLoginPassword.getText().toString();
		if (Tool.isStringDataNull(loginName)) {
			etLoginPhone.requestFocus();
			showLoginErrorDialog();
			return;
		}

		if (Tool.isStringDataNull(loginPassword)) {
			etLoginPassword.requestFocus();
			showLoginErrorDialog();
			return;
		}
		// 验证密码
		if (loginPassword.length() < 4) {
			etLoginPassword.requestFocus();
			showErrorInfo("\u5bc6\u7801\u592a\u77ed");
			return;
		}

		// 检查网络连接
		if (!Tool.isInternet(activity)) {
			Tool.ShowToast(activity, activity.getString(R.string.net_isnot_response));
			return;
		}
		showLoadingDialog(true);
		// 发送请求
		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				JSONObject loginResult = HttpUtils.getInstance().requestLogin(loginName, loginPassword);
				// Written before the message is posted, so the handler reads the name that was
				// actually sent.
				logingPhone = loginName;
				Message msg = handler.obtainMessage(MESSAGE_LOGIN_RESULT, loginResult);
				handler.sendMessage(msg);

			}
		};
		ThreadPoolUtil.getInstance().exec(runnable);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		Tool.hideSoftInput(activity);
		MobclickAgent.onResume(this);
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	/**
	 * Created without a Looper argument on the thread that builds the activity, so every result is
	 * handled on the main thread, where touching views is allowed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MESSAGE_LOGIN_RESULT:// 显示服务器返回的登陆结果 开始异步加载列表
			{

				showLoadingDialog(false);
				// Each result branch dismisses the loading dialog first, whatever the outcome.
				JSONObject loginResult = (JSONObject) msg.obj;
				try {
					if (loginResult == null) {
						Tool.ShowToast(activity, activity.getString(R.string.wrong_data_type));
					} else {
						// The "state" flag decides success. A missing key throws JSONException,
						// which lands in the wrong-data toast below.
						Boolean isRightData = loginResult.getBoolean("state");
						if (isRightData) {
							// 处理返回数据
							String userInfo = loginResult.getString("data");
							JSONObject userInfoObj = new JSONObject(userInfo);

							final UserInfoBean userInfoBean = new UserInfoBean(userInfoObj);
							TokenBean tokenBean = new TokenBean(userInfoObj);
							// The tokens, user name and user info are all stored before getBindedList
							// is queued: that request runs on another thread right after and reads
							// the access token and accountId, and the list is kept under the user name.
							DrabeTro.getInstance().setAccessToken(tokenBean.accessToken);
							Preferences.setRefreshToken(tokenBean.refreshToken);
							Preferences.setUserName(logingPhone);
							Preferences.setUserInfo(JSON.toJSONString(userInfoBean));
							// 拉取关联的纳税人列表
							ThreadPoolUtil.getInstance().exec(getBindedList);
							// 用来作为信鸽推送的account
							XGPushManager.registerPush(getApplicationContext(), logingPhone,
									new XGIOperateCallback() {
										@Override
										public void onSuccess(Object data, int flag) {
											Tool.SystemOut("+++ register push sucess. token:" + data);
										}

										@Override
										public void onFail(Object data, int errCode, String msg) {
											Tool.SystemOut("+++ register push fail. token:" + data
													+ ", errCode:" + errCode + ",msg:" + msg);
										}
									});
							// 隐藏软键盘
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(etLoginPhone.getWindowToken(), 0);
							// 回到首页
							activity.finish();
							ActivityTool.setAcitiityAnimation(activity, 1);

						} else {
							// A false state shows the generic login error dialog, not the server's
							// message.
							showLoginErrorDialog();
						}
					}

				} catch (JSONException e) {
					Tool.ShowToast(activity, activity.getString(R.string.wrong_data_type));
				}
				break;
			}
			case MESSAGE_REGISTER_RESULT:
			{

				showLoadingDialog(false);
				JSONObject result = (JSONObject) msg.obj;

				if (result == null) {
					Tool.ShowToast(activity, activity.getString(R.string.wrong_data_type));

				} else {
					try {
						// On success, a toast appears and showLogin clears the fields. On failure,
						// the server "message" is shown; pageTyep is 22, and 22 % 10 = 2, so it
						// goes to tvError2.
						boolean isRigth = result.getBoolean("state");
						if (isRigth) {
							Tool.ShowToast(activity, getString(R.string.RegisterSuccess));
							showLogin();
						} else {
							String message = result.getString("message");
							showErrorInfo(message);
						}
					} catch (JSONException e) {
						Tool.ShowToast(activity, activity.getString(R.string.wrong_data_type));
					}
				}
				break;
			}

			case MESSAGE_RESET_RESULT:
			{

				showLoadingDialog(false);
				JSONObject reset_result = (JSONObject) msg.obj;

				if (reset_result == null) {
					Tool.ShowToast(activity, activity.getString(R.string.wrong_data_type));

				} else {
					try {
						// Same handling as registration, with the reset success text; failures
						// appear on tvError2 because 32 % 10 = 2.
						boolean isRigth = reset_result.getBoolean("state");
						if (isRigth) {
							Tool.ShowToast(activity, getString(R.string.resetSuccess));
							showLogin();
						} else {
							String message = reset_result.getString("message");
							showErrorInfo(message);
						}
					} catch (JSONException e) {
						Tool.ShowToast(activity, activity.getString(R.string.wrong_data_type));
					}
				}
				break;
			}

			case MESSAGE_NEXT_STEP: {

				showLoadingDialog(false);
				JSONObject smsConfirm1 = (JSONObject) msg.obj;
				try {
					if (smsConfirm1 != null) {
						// On success, authCode is saved and the page advances. On failure,
						// errorCode "member_exist" shows a toast and returns to login, while other
						// codes are shown inline. A missing errorCode throws and shows the
						// wrong-data toast.
						boolean isRighted = smsConfirm1.getBoolean("state");
						if (isRighted) {

							JSONObject data = smsConfirm1.getJSONObject("data");
							auth = data.getString("authCode");
							showSecondStep();
						} else {
							String errorCode = smsConfirm1.getString("errorCode");
							// 如果手机号已经注册那么跳转到登录页面
							if ("member_exist".equals(errorCode)) {
								Tool.ShowToast(activity, smsConfirm1.getString("message"));
								showLogin();
							} else {
								showErrorInfo(smsConfirm1.getString("message"));
							}
						}
					} else {
						Tool.ShowToast(activity, activity.getString(R.string.wrong_data_type));
					}
				} catch (JSONException e) {
					Tool.ShowToast(activity, activity.getString(R.string.wrong_data_type));
				}
				break;
			}

			case MESSAGE_COUNTDOWN: {
				// Decrements before checking, then reposts itself every 1000 ms while above zero,
				// with the label unclickable. At zero, the label text, color and clickability are
				// restored. Starting from 60, this takes 59 ticks.
				countDowmTime--;
				if (countDowmTime > 0) {

					tvGetVerifyCode.setClickable(false);
					tvGetVerifyCode.setText(countDowmTime + "");

					handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_COUNTDOWN), 1000);
				} else {
					tvGetVerifyCode.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
					tvGetVerifyCode.setClickable(true);
					tvGetVerifyCode.setTextColor(BgTool.getColorFromString(splashData.getButton1Default()));
				}

				break;
			}

			case MESSAGE_GET_VERIFYCODE: {
				// The server "message" is shown inline whether or not the request succeeded;
				// "state" is not read here.
				JSONObject getResult = (JSONObject) msg.obj;
				try {
					if (getResult == null) {
						Tool.ShowToast(activity, activity.getString(R.string.wrong_data_type));
					} else {
						String error = getResult.getString("message");
						showErrorInfo(error);
					}
				} catch (JSONException e) {
					Tool.ShowToast(activity, activity.getString(R.string.wrong_data_type));
				}
				break;
			}

			case MESSAGE_LOGIN_ERROR:
				// Posted two seconds after showLoginErrorDialog shows the dialog.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case MESSAGE_ERROR_INFO:
				// Hides both labels regardless of which was shown. INVISIBLE keeps their space, so
				// the layout does not shift.
				tvError1.setVisibility(View.INVISIBLE);
				tvError2.setVisibility(View.INVISIBLE);
				break;
			}

		}
	};

	/**
	 * Run on a pool thread right after a successful login. When head.code equals the fixed string,
	 * the body array is stored and the first company read back from Preferences becomes the
	 * current one. An empty array leaves both untouched. A JSONException is only printed.
	 */
	private Runnable getBindedList = new Runnable() {

		@Override
		public void run() {
			try {
				JSONObject result = HttpUtils.getInstance().requestBindedCompanys();

				if (TextUtils.equals("00000000", result.getJSONObject("head").getString("code"))) {

					String body = result.getString("body");
					JSONArray companyList = new JSONArray(body);
					if (companyList.length() > 0) {
						Preferences.setCompanyList(body);
						// 设置当前选中的纳税人
						Preferences.setCurrentCompany((CompanyBean) Preferences.getCompanyList().get(0));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Uses the same page mapping as the title's back button, but does not hide the
			// keyboard first.
			if (pageTyep == TYPE_REGISTER2) {
				showFirstStep(true);
			} else if (pageTyep == TYPE_REGISTER1) {
				showLogin();
			} else if (pageTyep == TYPE_RESET2) {
				showFirstStep(false);
			} else if (pageTyep == TYPE_RESET1) {
				showLogin();
			} else {
				activity.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 显示登陆失败
	 */
	private void showLoginErrorDialog() {
		// The dialog is created once and reused. When it is already showing, no second dismiss
		// message is queued, so repeated taps do not stack timers.
		if (dialog == null) {

			dialog = new CustomDialog(this, R.style.custom_dialog, R.layout.dialog_login_error);
		}

		if (!dialog.isShowing()) {
			dialog.show();
			Message msg = handler.obtainMessage(MESSAGE_LOGIN_ERROR);
			handler.sendMessageDelayed(msg, 2000);
		}
	}

	/**
	 * 显示短暂的错误信息
	 */
	private void showErrorInfo(String mes) {

		// The first setBounds is replaced by the second, which makes the icon a square the size of
		// the label's text. For example, a 42 px text size gives a 42x42 icon.
		Drawable drawable = getResources().getDrawable(R.drawable.remander);
		// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// 设置图片大小
		drawable.setBounds(0, 0, (int) tvError1.getTextSize(), (int) tvError1.getTextSize());

		// The label is chosen by pageTyep % 10. Whichever label is shown, the message queued below
		// hides both after two seconds.
		if (pageTyep % 10 == 1) {

			tvError1.setText(mes);
			tvError1.setCompoundDrawables(drawable, null, null, null);
			tvError1.setVisibility(View.VISIBLE);
		} else if (pageTyep % 10 == 2) {
			tvError2.setText(mes);
			tvError2.setCompoundDrawables(drawable, null, null, null);
			tvError2.setVisibility(View.VISIBLE);
		}
		Message msg = handler.obtainMessage(MESSAGE_ERROR_INFO);
		handler.sendMessageDelayed(msg, 2000);

	}

	/**
	 * 显示加载动画
	 */
	private void showLoadingDialog(boolean show) {

		// Created on first use and reused. It can be cancelled with back or an outside touch, and
		// repeated show or hide calls do nothing when it is already in that state.
		if (dlg_progress == null) {
			dlg_progress = DialougeTool.getInstance(activity).createProgressDialog(null);
			dlg_progress.setCancelable(true);
			dlg_progress.setCanceledOnTouchOutside(true);
		}
		if (show) {
			if (!dlg_progress.isShowing()) {
				dlg_progress.show();
			}
		} else {
			if (dlg_progress.isShowing()) {
				dlg_progress.dismiss();
			}
		}

	}

	private boolean mobileCheck(String phone) {
		// Requires exactly 11 characters: '1', one character from the bracket class, then nine
		// digits. For example, "13812345678" matches, "12812345678" fails on the second digit, and
		// a 10-digit number fails on length.
		Pattern p = Pattern.compile("^1[3|4|5|7|8][0-9]\\d{8}$");
		Matcher m = p.matcher(phone);
		return m.matches();
	}

}
