/*
 * Binds a company account from a tax number and a password. onClick checks both fields, then runs
 * the bind request on a pool thread and turns the JSON reply into a STATE_SUCCESS or STATE_FAILURE
 * message. The handler, on the main thread, shows a toast and closes the screen on success, or
 * toasts the failure text carried in the message.
 */
package com.talvonia.activity.bind;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.ToastUtils;
import com.drabetro.view.MyRelativeLayout;
import com.talvonia.utils.HttpUtils;
import com.talvonia.utils.ThreadPoolUtil;
import com.renvonia.tax.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定企业
 * 
 * 
 */
public class BindCompanyActivity extends Activity implements View.OnClickListener {
	private Activity activity;
	/**
	 * Values for Message.what sent from the worker thread to handler.
	 */
	public static final int STATE_SUCCESS = 1;
	public static final int STATE_FAILURE = 2;
	private EditText etPassword;
	private EditText etTaxNum;
	private Button btnOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_company);
		CloseMe.add(this);

		activity = this;
		BgTool.setTitleBg(this);
		MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
		myRelativeLayout.setActivity(this);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("绑定企业");
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		cancel_btn.setOnClickListener(this);

		etPassword = (EditText) findViewById(R.id.et_password);
		etTaxNum = (EditText) findViewById(R.id.et_tax_num);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
		btnOk.setTextColor(getResources().getColor(R.color.white));// 确定按钮文字设为白色
		BgTool.setViewBgById(activity, R.id.btn_ok);// 给确定按钮的背景着色
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			activity.finish();
			break;
		case R.id.btn_ok:
			// Read on the main thread and captured as finals, so the worker never touches the
			// views.
			final String taxNum = etTaxNum.getText().toString();
			final String password = etPassword.getText().toString();
			// The tax number is checked first, so with both fields empty only its prompt shows;
			// whitespace-only input passes these checks.
			if (TextUtils.isEmpty(taxNum)) {
				ToastUtils.showToast(activity, "请输入税号");
			} else if (TextUtils.isEmpty(password)) {
				ToastUtils.showToast(activity, "请输入企业通行密码");
			} else {
				//发起网络请求
			 	Runnable runnable = new Runnable() {
	            	
	                @Override
	                public void run() {
	                	// Runs on the pool thread; a null reply is treated as a failed bind.
	                	JSONObject jsonObject = HttpUtils.getInstance().requestBind(taxNum,password);
	                	try {
	                		if (jsonObject != null) {
	                			JSONObject head = jsonObject.getJSONObject("head");
	                			String state = head.getString("code");
	                			// Only a head.code equal to "success" counts as bound; any other
	                			// code takes the failure branch.
	                			if (TextUtils.equals("success", state)) {
	                				Message msg = handler.obtainMessage(STATE_SUCCESS);
	                				handler.sendMessage(msg);
	                			} else {
	                				String reason = head.getString("msg");
	                				Message msg;
	                				// An empty head.msg falls back to the generic retry text.
	                				if (TextUtils.isEmpty(reason)) {
	                					msg = handler.obtainMessage(STATE_FAILURE, "绑定失败，请稍后重试");
	                				} else {
	                					msg = handler.obtainMessage(STATE_FAILURE, reason);
	                				}
	                				handler.sendMessage(msg);
	                			}
	                		} else {
	                			Message msg = handler.obtainMessage(STATE_FAILURE, "绑定失败，请稍后重试");
	                			handler.sendMessage(msg);
	                		}
	                	} catch (JSONException e) {
	                		// A reply missing head, code or msg throws a JSONException and also
	                		// ends as the generic failure.
	                		Message msg = handler.obtainMessage(STATE_FAILURE, "绑定失败，请稍后重试");
	                		handler.sendMessage(msg);
	                	}
	                	
	                }
	            };
	            // The request is handed to ThreadPoolUtil so the network call does not run on the
	            // main thread.
	            ThreadPoolUtil.getInstance().exec(runnable);
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Created while the activity is constructed on the main thread, so messages from the pool
	 * thread are handled there, where toasts and finish can be called.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// super.dispatchMessage calls the default handleMessage, which does nothing here; the
			// switch below does the work.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case STATE_SUCCESS:
				ToastUtils.showToast(activity, "绑定成功");
				BindCompanyActivity.this.finish();
				break;
			case STATE_FAILURE:
				// Every failure message built in onClick sets obj to a string, so obj is not null
				// here.
				String reason = msg.obj.toString();
				ToastUtils.showToast(activity, reason);
				break;
			default:
				break;
			}
		}

	};

}
