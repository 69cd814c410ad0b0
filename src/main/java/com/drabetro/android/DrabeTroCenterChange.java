/*
 * Edits one field of the user's profile, chosen by the intent extra type, and prefills the input
 * with the extra name. On confirm it validates the text for that field, puts it back into the
 * launching intent under name, sets a result code that tells which field changed, and finishes.
 * Cancel and Back finish without setting a result. The keyboard is forced open on start and hidden
 * on the cancel and confirm paths.
 */
package com.drabetro.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.renvonia.tax.R;

/**
 * <b>功能说明：</b>个人中心更改用户信息
 *         默认退出返回时不保存数据，若需要保存数据，由个人中心来保存。
 */
public class DrabeTroCenterChange extends DrabeTroAbscractActivity implements View.OnClickListener {

	private EditText new_change_et;//用户输入信息
	private Button send_btn;//确定
	private Activity activity;//当前Activity
	private Toast toast;//提示信息对象
	/**
	 * Both come from the launching intent; type is compared against localized string resources, so
	 * it must equal one of those texts to pick an input mode and a check.
	 */
	private String name,type;//用于接收原信息和要修改的信息类型
	
	@Override
	protected int getLayoutId(){
		return R.layout.activity_app_center_change;
	}

	@SuppressLint("WrongConstant")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CloseMe.add(this);
		activity = this;
		
		// One toast is reused for every message, so a new message replaces the old one instead of
		// queueing, and it can be cancelled on exit.
		toast =  Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		BgTool.setTitleBg(activity);
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		new_change_et = (EditText) findViewById(R.id.new_change_et);
		send_btn = (Button) findViewById(R.id.send_btn);
		send_btn.setText(getString(R.string.sure));
		send_btn.setOnClickListener(this);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);

		try {
			InputMethodManager inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Forces the keyboard open; this block swallows any exception so a failure in it, or
			// in the layout and back-icon setup, does not stop the rest of the screen setup.
			inputMethod.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

			MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
			myRelativeLayout.setActivity(activity);
			myRelativeLayout.setEditText(this.new_change_et);
			
			BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		} catch (Exception e) {
		}
		
		TextView title_tv = (TextView)findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.changeUserInfo));

		name = getIntent().getStringExtra("name");
		type = getIntent().getStringExtra("type");
		
		if (!Tool.isStringDataNull(name)){
			this.new_change_et.setText(name);
		}

		// Without a type the title keeps the generic change-info text.
		if(!Tool.isStringDataNull(type)){
			title_tv.setText(type);
		}
		
		// With a prefilled value the cursor goes to its end, e.g. after position 5 for a 5-letter
		// name; an empty field instead selects all on focus.
		if (new_change_et.getText().length() != 0) {
			new_change_et.setSelection(new_change_et.getText().length());
		} else {
			new_change_et.setSelectAllOnFocus(true);
		}

		if (type.equals(getString(R.string.userName))) {
			// Raw input types are the Android InputType classes: 1 text, 3 phone, 2 number. The QQ
			// field is also capped at 15 characters.
			new_change_et.setRawInputType(1);
			new_change_et.setHint(getString(R.string.userName));
		} else if (type.equals(getString(R.string.userphone))) {
			new_change_et.setRawInputType(3);
			new_change_et.setHint(getString(R.string.userPhone));
		} else if (type.equals(getString(R.string.userqq))) {
			new_change_et.setRawInputType(2);
			new_change_et.setHint(getString(R.string.QQinfo));
			new_change_et
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							15) });// 设置15个字符以下
		} else if (type.equals(getString(R.string.useraddrass))) {
			new_change_et.setRawInputType(1);
			new_change_et.setHint(getString(R.string.useraddrass));
		}
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.cancel_btn:
			imm.hideSoftInputFromWindow(new_change_et.getWindowToken(), 0); 
			toast.cancel();
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.send_btn:

			// Result codes tell the caller which field changed: 9999 name, 9998 phone, 9997 QQ,
			// 9996 address, always with the new text under name. A failed check shows a toast and
			// breaks out of the switch, leaving the screen open.
			Intent intent = activity.getIntent();
			String text = new_change_et.getText().toString();
			if (type.equals(getString(R.string.userName))) {
				if (Tool.isStringDataNull(text)) {
					new_change_et.requestFocus();
					toast.setText(activity
							.getString(R.string.userNameNotNull));
					toast.show();
					break;
				} else {
					intent.putExtra("name", text);
					activity.setResult(9999, intent);
				}
			} else if (type.equals(getString(R.string.userphone))) {
				if (Tool.isStringDataNull(text)) {
					new_change_et.requestFocus();
					toast.setText(activity
							.getString(R.string.BaolliaoAppPhoneNotNull));
					toast.show();
					break;
				} else if (!Tool.checkPhoneNum(text)) {
					new_change_et.requestFocus();
					toast.setText(activity
							.getString(R.string.BaolliaoAppPhoneNotillegal));
					toast.show();
					break;
				} else{
					intent.putExtra("name", text);
					activity.setResult(9998, intent);
				}
			} else if (type.equals(getString(R.string.userqq))) {
				if (Tool.isStringDataNull(text)) {
					new_change_et.requestFocus();
					toast.setText(activity.getString(R.string.QQNotNull));
					toast.show();
					break;
				} else if (!Tool.isNiceqq(text)) {
					new_change_et.requestFocus();
					toast.setText(activity.getString(R.string.QQNotIlleage));
					toast.show();
					break;
				} else {
					intent.putExtra("name", text);
					activity.setResult(9997, intent);
				}
			} else if (type.equals(getString(R.string.useraddrass))) {
				if (Tool.isStringDataNull(text)) {
					new_change_et.requestFocus();
					toast.setText(activity
							.getString(R.string.useraddrassNotNull));
					toast.show();
					break;
				} else {
					intent.putExtra("name", text);
					activity.setResult(9996, intent);
				}
			}
			// Reached only after a valid value, or for a type matching none of the four, which
			// finishes without setting a result.
			toast.cancel();
			imm.hideSoftInputFromWindow(new_change_et.getWindowToken(), 0); 
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like cancel: no result is set and the same exit animation runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toast.cancel();
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		// Only Back is consumed; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
