/*
 * Takes feedback text and an optional email and checks both on the main thread. It then sends
 * them, with the user's stored auth value, through DrabeTro.getApi().requestToFeedBack on a
 * ThreadPoolUtil thread. The reply is stored in backdata, and message 0 brings control back to the
 * main thread. There the reply's message is toasted and, if its status is true, the keyboard is
 * hidden and the screen closes. The back button and the Back key close the screen without sending.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.exception.ApiException;
import com.drabetro.model.ApiBackDataStatus;
import com.drabetro.model.User;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.talvonia.utils.ThreadPoolUtil;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

public class DrabeTroFeedBack extends DrabeTroAbscractActivity implements
		OnClickListener {
	private TextView title_tv;
	private EditText feedback_content_tv;
	private EditText feedback_email_tv;
	private User user;
	private Activity activity;
	/**
	 * Replaced by the worker's reply before message 0 is sent; the handler reads its status and
	 * message.
	 */
	ApiBackDataStatus backdata = new ApiBackDataStatus();
	private Handler handler = new Handler() {
		@Override
        public void handleMessage(android.os.Message msg) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			switch (msg.what) {
			// On success the keyboard is hidden and the screen is closed; the reply's message is
			// toasted in both outcomes.
			case 0:
				if (backdata.isStatus()) {
					imm.hideSoftInputFromWindow(feedback_email_tv.getWindowToken(), 0);
					activity.finish();
					ActivityTool.setAcitiityAnimation(activity, 1);
				}
				ToastUtils.showToastMust(activity, backdata.getMessage());
				break;

			default:
				break;
			}
		};
	};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Calls the base class's onCreateDefault instead of its onCreate.
		super.onCreateDefault(savedInstanceState);
		CloseMe.add(this);
		activity = this;
		BgTool.setTitleBg(activity);
		Button send_btn = (Button) findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		cancel_btn.setOnClickListener(this);

		send_btn.setOnClickListener(this);
		send_btn.setText(getString(R.string.finish));
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.advices_feedback));

		feedback_content_tv = (EditText) findViewById(R.id.feedback_content_tv);
		feedback_email_tv = (EditText) findViewById(R.id.feedback_email_tv);
		user = Tool.fetchUserInfo(activity);

		// Prefills the email field with the stored user's address when that address is not empty.
		if (!Tool.isStringDataNull(user.getEmail())) {
			feedback_email_tv.setText(user.getEmail());
		}

		// Focuses the email field and forces the soft keyboard open; the close and success paths
		// hide it again.
		feedback_email_tv.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);

		MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
		myRelativeLayout.setActivity(activity);
		myRelativeLayout.setEditText(feedback_email_tv);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting_feedback;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.cancel_btn:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(feedback_email_tv.getWindowToken(), 0);
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.send_btn:
			// Empty feedback is refused before anything is sent, and focus moves to the feedback
			// field.
			if (Tool.isStringDataNull(feedback_content_tv.getText().toString())) {
				ToastUtils.showToastMust(activity, R.string.feedbackNotNull);
				feedback_content_tv.requestFocus();
				break;

			}
			// The email is optional: an empty field passes, while a non-empty one must satisfy
			// Tool.checkEmail.
			if (!Tool.isStringDataNull(feedback_email_tv.getText().toString())
					&& !Tool.checkEmail(feedback_email_tv.getText().toString())) {
				ToastUtils.showToastMust(activity,
						R.string.userEmailNotIllegal);
				feedback_email_tv.requestFocus();
				break;
			}

			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					
				// The request runs on the pool thread; on ApiException no message is sent, so no
				// toast appears and the screen stays open.
				try {
					backdata = DrabeTro.getApi().requestToFeedBack(
							user.getUserauth(),
							feedback_content_tv.getText().toString(),
							feedback_email_tv.getText().toString(), "");
					Tool.SendMessage(handler, 0);
				} catch (ApiException e) {
					e.printStackTrace();
				}
		}
			};
			ThreadPoolUtil.getInstance().exec(runnable);
			break;
		default:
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
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregisters from CloseMe, matching the add in onCreate.
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		// Only Back is consumed; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
