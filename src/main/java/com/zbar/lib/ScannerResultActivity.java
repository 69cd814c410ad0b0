/*
 * Shows the text of a scanned code, passed in as the "text" intent extra, and offers actions on it
 * through one shared click handler: go back, scan again in CaptureActivity, dial the text, open it
 * as a link, or search the web for it. The text is stored in result_text during onCreate and read
 * back by every action branch, so those actions depend on onCreate having run first.
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.android.DrabeTroLinkErWeiMa;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

public class ScannerResultActivity extends Activity implements View.OnClickListener {
	
	private Activity activity;
	private TextView result_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_result_layout);
		activity = this;
		BgTool.setTitleBg(activity);
		TextView send_btn = (TextView) findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_erweima_app);
		send_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.ScanResult));
		result_text = (TextView) findViewById(R.id.scanner_result_text);
		// Assumes the launching intent carries extras, since getExtras() returns null otherwise
		// and this call would then throw.
		result_text.setText(getIntent().getExtras().getString("text"));
		findViewById(R.id.scanner_result_click_tel).setOnClickListener(this);
		findViewById(R.id.scanner_result_click_web).setOnClickListener(this);
		findViewById(R.id.scanner_result_click_search).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by the rescan and link branches, and each branch fills it in
		// differently.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.cancel_btn:
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.send_btn:
			intent.setClass(activity, CaptureActivity.class);
			activity.startActivity(intent);
			ActivityTool.setAcitiityAnimation(activity, 0);
			// Finishing after the start keeps the result screen off the back stack, so Back from
			// the scanner does not return here.
			activity.finish();
			break;
		case R.id.scanner_result_click_tel:
			try {
				Intent intent1 = new Intent("android.intent.action.DIAL",
						Uri.parse("tel://" + result_text.getText()));
				startActivity(intent1);
			} catch (Exception e) {
				Toast.makeText(this, getString(R.string.cant_call),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.scanner_result_click_web:
			String backData = result_text.getText().toString();
			System.out.println("backData" + backData);
			try {
				// A WeChat code link opens WeChat's launcher screen rather than the link itself.
				if (backData.contains("http://weixin.qq.com/r/")) {
					ComponentName cmp = new ComponentName("com.tencent.mm",
							"com.tencent.mm.ui.LauncherUI");
					intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(cmp);
					startActivityForResult(intent, 0);
				} else if (backData.contains("http://weibo.cn/qr/")) {
					Uri uri = Uri.parse(backData);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} else {
					// 检测是否为有效Url
					if (Tool.checkUrl(backData)) {
						intent.putExtra("content", backData);
						intent.setClass(activity, DrabeTroLinkErWeiMa.class);
						activity.startActivity(intent);
						activity.finish();
						ActivityTool.setAcitiityAnimation(activity, 1);
					}
				}
			} catch (Exception e) {
				// If any launch above throws, the raw text is handed to whatever app can view it.
				Uri uri = Uri.parse(backData);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
			break;

		case R.id.scanner_result_click_search:
			try {
				Intent intent_web = new Intent();
				intent_web.setAction(Intent.ACTION_VIEW);
				// Uri.encode escapes the query, so "a b" becomes "a%20b".
				String url = "http://www.baidu.com/s?wd="
						+ Uri.encode(result_text.getText().toString());
				Uri content_url = Uri.parse(url);
				intent_web.setData(content_url);
				startActivity(intent_web);
			} catch (Exception e) {
				Toast.makeText(this, "无法打开", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

}
