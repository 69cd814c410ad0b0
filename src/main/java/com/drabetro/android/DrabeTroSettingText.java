/*
 * Reads the stored textSizePositon when the screen is created and checks the matching radio
 * button, then writes each new choice back through Tool.storeSettingConfig as soon as it is
 * checked. There is no save step; leaving the screen only finishes it. The listener is attached
 * after the first check, so restoring the stored choice writes nothing.
 */
package com.drabetro.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drabetro.model.AppSettingConfig;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.Tool;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

/**
 * 正文字号设置：小、中、大、特大。The choice is stored at once as AppSettingConfig's
 * textSizePositon (0 to 3), which the article page reads when it shows a text. No extras.
 */
public class DrabeTroSettingText extends DrabeTroAbscractActivity implements
		View.OnClickListener {

	/** The buttons in the order of textSizePositon 0, 1, 2, 3. */
	private static final int[] SIZE_BUTTONS = { R.id.text_size_small,
			R.id.text_size_normal, R.id.text_size_big, R.id.text_size_superbig };

	private Activity activity;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting_text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseMe.add(this);
		activity = this;
		BgTool.setTitleBg(activity);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		cancel_btn.setOnClickListener(this);
		findViewById(R.id.send_btn).setVisibility(View.GONE);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("正文字号");

		RadioGroup text_size_group = (RadioGroup) findViewById(R.id.text_size_group);
		int position = Tool.fetchSettingConfig(activity).getTextSizePositon();
		// A stored value outside 0 to 3 leaves no button checked, which keeps the index inside
		// SIZE_BUTTONS.
		if (position >= 0 && position < SIZE_BUTTONS.length) {
			text_size_group.check(SIZE_BUTTONS[position]);
		}
		text_size_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked id back to its index: checking text_size_big stores 2. An id
				// not in SIZE_BUTTONS, such as -1 when the group is cleared, stores nothing.
				for (int i = 0; i < SIZE_BUTTONS.length; i++) {
					if (SIZE_BUTTONS[i] == checkedId) {
						// Fetched again on each change, so the config is stored from its current
						// values with only the text size changed.
						AppSettingConfig config = Tool.fetchSettingConfig(activity);
						config.setTextSizePositon(i);
						Tool.storeSettingConfig(activity, config);
						break;
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same close animation as the back button and is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Removes the entry added in onCreate.
		CloseMe.remove(this);
		super.onDestroy();
	}
}
