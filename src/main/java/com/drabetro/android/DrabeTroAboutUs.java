/*
 * Shows one of two fixed texts under the shared title bar, chosen from the intent when the screen
 * is created; after that it only handles leaving. The back button and the Back key both finish the
 * screen with the same close animation. The screen is added to CloseMe in onCreate, removed in
 * onDestroy, and reports to MobclickAgent on resume and pause.
 */
package com.drabetro.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.Tool;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

/**
 * 关于我们 / 免责声明。
 * <p>
 * Extra: "aboutType" (int) 0 shows the about page (app name and version), 1 the statement that
 * users agree to when they register; any other value is shown as the about page.
 */
public class DrabeTroAboutUs extends DrabeTroAbscractActivity implements
		View.OnClickListener {

	private Activity activity;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about_us;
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
		// Only the back button is used; the title bar's send button is hidden.
		findViewById(R.id.send_btn).setVisibility(View.GONE);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		TextView about_text = (TextView) findViewById(R.id.about_text);

		// Both texts name the app from its string resource.
		String appName = getString(R.string.app_name);
		// A missing extra reads as 0, so it also shows the about page.
		if (getIntent().getIntExtra("aboutType", 0) == 1) {
			title_tv.setText("免责声明");
			about_text.setText("欢迎使用" + appName + "。\n\n"
					+ "1. 本应用所载新闻、图片、视频等内容仅供参考，不构成任何建议。\n\n"
					+ "2. 用户发表的评论、爆料等内容仅代表其本人观点，由发表者承担全部责任。\n\n"
					+ "3. 用户应遵守国家法律法规，不得发布违法、侵权或不实信息。\n\n"
					+ "4. 因网络、设备等不可抗力造成的服务中断或数据丢失，本应用不承担责任。\n\n"
					+ "5. 注册或使用本应用即表示您已阅读并同意本声明。");
		} else {
			title_tv.setText("关于我们");
			about_text.setText(appName + "\n\n版本：" + Tool.getAppVersionName(activity));
		}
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
		// Back is consumed here so the close animation plays; other keys keep the default
		// handling.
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
