/*
 * Runs the phone-binding screen, where the user gets an SMS code and submits it. A watcher on each
 * field enables its button: sending once Tool.checkPhoneNum accepts the number, submitting once
 * the code has more than three characters. Sending calls requestToSendMessage on a worker thread
 * and, on success, starts a Timer whose ticks post message 0 to the handler, which runs the
 * countdown on counter. Submitting stops the countdown and calls requestToBind on a worker thread;
 * its response goes into the jsonObject field and message 1 tells the handler to update and store
 * the User. The timer, counter and jsonObject are shared between worker threads, the timer thread
 * and the handler.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.exception.ApiException;
import com.drabetro.model.User;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机页面
 * */
public class DrabeTroChangPhone extends DrabeTroAbscractActivity implements
		View.OnClickListener {

	/**
	 * Holds this activity so the anonymous threads, timer tasks and handler can use it as a
	 * Context.
	 */
	private Activity activity;

	private EditText check_phone_et;

	private TextView check_phone_send_tv;

	private EditText check_phone_back_et;

	private TextView send_check_number;

	/**
	 * Written by the bind worker thread before it posts message 1, then read by the handler; the
	 * send-code response uses a local variable of the same name instead.
	 */
	private JSONObject jsonObject;

	private User user;

	private String name;

	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_check_captcha;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		BgTool.setTitleBg(activity);
		View send_btn = findViewById(R.id.send_btn);
		// The layout's send_btn is not used by this screen, so it is hidden.
		send_btn.setVisibility(View.GONE);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);

		TextView titletv = (TextView) findViewById(R.id.title_tv);
		titletv.setText("手机验证");

		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);

		check_phone_et = (EditText) findViewById(R.id.check_phone_et);
		check_phone_send_tv = (TextView) findViewById(R.id.check_phone_send_tv);
		check_phone_send_tv.setOnClickListener(this);
		// Starts disabled; the phone watcher enables it only when Tool.checkPhoneNum accepts the
		// number.
		check_phone_send_tv.setClickable(false);
		// 设置EditText输入框,输入状态改变的监听
		check_phone_et.addTextChangedListener(new EditTextWather(
				R.id.check_phone_send_tv));

		check_phone_back_et = (EditText) findViewById(R.id.check_phone_back_et);
		send_check_number = (TextView) findViewById(R.id.send_check_number);
		check_phone_back_et.addTextChangedListener(new EditTextWather(
				R.id.send_check_number));
		send_check_number.setOnClickListener(this);
		// Starts disabled until the code field holds more than three characters.
		send_check_number.setClickable(false);

		name = getIntent().getStringExtra("name");
		// Supplies the userauth for the bind request, and is updated and stored again after a
		// successful bind.
		user = Tool.fetchUserInfo(activity);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			// Stops the countdown before finishing, so timer ticks no longer post message 0 for a
			// finished screen.
			if (!Tool.isObjectDataNull(timer)) {
				timer.cancel();
				timer = null;
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(check_phone_et.getWindowToken(), 0);
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		// 发送验证码
		case R.id.check_phone_send_tv:
			// 获取验证码
			new Thread() {

				@Override
				public void run() {
					// When offline, message 4 is posted instead, and the handler shows the
					// no-network toast.
					if (Tool.isInternet(activity)) {
						try {
							JSONObject jsonObject = DrabeTro.getApi()
									.requestToSendMessage(
											Tool.getIMEI(activity),
											check_phone_et.getText().toString()
													.trim());
							Boolean isRightData = jsonObject
									.getBoolean("state");
							if (isRightData) {// 成功
								// Cancels any earlier countdown so repeated sends do not run two
								// timers that both drive counter.
								if (!Tool.isObjectDataNull(timer)) {
									timer.cancel();
								}
								timer = new Timer();
								// The first tick comes after one second, then one each second;
								// each tick only posts message 0, so the button text is changed by
								// the handler rather than on the timer thread.
								timer.schedule(new TimerTask() {
									@Override
									public void run() {
										Tool.SendMessage(handler, 0);
									}
								}, 1000, 1000);// 延迟1秒，每1秒执行一次
							} else {// 失败

								ToastUtils.showToastMust(activity, jsonObject.getString("message"));
							}
						} catch (ApiException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Tool.SendMessage(handler, 4);
					}

				}
			}.start();
			break;
		// 提交绑定
		case R.id.send_check_number:
			if (!Tool.isObjectDataNull(timer)) {
				timer.cancel();
				timer = null;
			}
			// Resets the countdown so that the next send starts again from time_default.
			counter = time_default;
			check_phone_send_tv.setTextSize(12f);
			check_phone_send_tv.setClickable(true);
			check_phone_send_tv.setText("重新发送验证码");
			check_phone_send_tv.setTextColor(getResources().getColor(R.color.white));
			check_phone_send_tv
					.setBackgroundResource(R.drawable.setting_use_check_account_press);

			// 向服务器请求，查看手机验证是否正确
			final String code = check_phone_back_et.getText().toString().trim();
			final String phoneNumber = check_phone_et.getText().toString()
					.trim();

			new Thread() {

				@Override
				public void run() {
					if (Tool.isInternet(activity)) {
						try {
							jsonObject = DrabeTro.getApi().requestToBind(
									user.getUserauth(), Tool.getIMEI(activity),
									code, phoneNumber
							);
							// Posted only after jsonObject is assigned, so the handler parses this
							// response; on ApiException no message is sent and the user sees
							// nothing.
							Tool.SendMessage(handler, 1);
						} catch (ApiException e) {
							e.printStackTrace();
						}
					} else {
						Tool.SendMessage(handler, 4);
					}
				}

			}.start();

			break;

		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs the same cleanup as the cancel button: stop the timer, hide the keyboard, finish
		// with the exit animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!Tool.isObjectDataNull(timer)) {
				timer.cancel();
				timer = null;
			}

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(check_phone_et.getWindowToken(), 0);
			this.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		// Only back is consumed; other key-down events go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	private Timer timer = null;

	/**
	 * The countdown length in one-second ticks.
	 */
	public static int time_default = 60;

	/**
	 * Counts down by one per handler tick; from 60, the first tick shows "60秒后重新获取", and the 61st
	 * tick finds 0, resets it and re-enables sending.
	 */
	int counter = time_default;

	private class EditTextWather implements TextWatcher {

		/**
		 * The id of the button this watcher controls, which selects the branch in
		 * afterTextChanged.
		 */
		private int viewId;

		/**
		 * 构造函数
		 * */
		public EditTextWather(int viewId) {
			this.viewId = viewId;
		}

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
			// Each branch reads its field again rather than using s, then sets the button's
			// clickability, text colour and background together.
			switch (viewId) {
			case R.id.check_phone_send_tv:
				// 对于电话号码输入框的监听处理
				String telephone = check_phone_et.getText().toString().trim();

				if (Tool.checkPhoneNum(telephone)) {
					// 可以发送验证码
					check_phone_send_tv.setClickable(true);
					check_phone_send_tv.setText("发送验证码");
					check_phone_send_tv.setTextColor(getResources().getColor(R.color.white));
					BgTool.setViewBgById(activity, R.id.check_phone_send_tv);

				} else {
					check_phone_send_tv.setClickable(false);
					check_phone_send_tv.setText("发送验证码");
					check_phone_send_tv.setTextColor(getResources().getColor(R.color.black));
					check_phone_send_tv
							.setBackgroundResource(R.drawable.setting_use_check_account_normal);

				}

				break;
			case R.id.send_check_number:
				// 验证码
				String checkNumber = check_phone_back_et.getText().toString()
						.trim();
				// For example, "123" keeps submit disabled and "1234" enables it.
				if (!Tool.isStringDataNull(checkNumber)
						&& checkNumber.length() > 3) {
					// 可以提交
					send_check_number.setClickable(true);
					send_check_number.setText("提交");
					send_check_number.setTextColor(getResources().getColor(R.color.white));
					BgTool.setViewBgById(activity, R.id.send_check_number);
				} else {
					send_check_number.setClickable(false);
					send_check_number.setText("提交");
					send_check_number.setTextColor(getResources().getColor(R.color.black));
					send_check_number.setBackgroundResource(R.drawable.setting_use_check_account_normal);

				}

				break;
			}

		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// While counter is above zero the button stays disabled and shows the seconds
				// left; the value is decremented after display, so 60 through 1 are shown.
				if (counter > 0) {
					Tool.SystemOut("时间到");
					check_phone_send_tv.setClickable(false);
					check_phone_send_tv.setText(counter + "秒后重新获取");
					check_phone_send_tv.setTextSize(12f);
					check_phone_send_tv.setTextColor(getResources().getColor(R.color.black));
					check_phone_send_tv.setBackgroundResource(R.drawable.setting_use_check_account_normal);
					counter--;
				} else {
					counter = time_default;
					// The timer is cancelled but not set to null; a later send or cancel calls
					// cancel on it again.
					timer.cancel();
					check_phone_send_tv.setTextSize(12f);
					check_phone_send_tv.setClickable(true);
					check_phone_send_tv.setText("重新发送验证码");
					check_phone_send_tv.setTextColor(getResources().getColor(R.color.white));
					BgTool.setViewBgById(activity, R.id.check_phone_send_tv);
				}
				break;
			case 1:
				// 解析
				try {
					// A true "state" means the binding was accepted; otherwise the server's
					// "message" is shown.
					Boolean isRightData = jsonObject.getBoolean("state");
					if (isRightData) {
						// 更改用户信息
						user.setMobileauth("1");
						user.setUserphone(jsonObject.getString("mobile"));
						Tool.storeUserInfo(activity, user);

						// 绑定提交成功
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								check_phone_et.getWindowToken(), 0);
						Intent intent = activity.getIntent();
						intent.putExtra("name", check_phone_et.getText()
								.toString().trim());
						// Returns result code 9998 to the caller, with the typed phone number in
						// the "name" extra.
						activity.setResult(9998, intent);
					} else {
						Tool.ShowToast(activity,
								jsonObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 4:
				Tool.ShowToast(activity, activity.getString(R.string.net_isnot_response));
				break;
			}
		}
	};

}
