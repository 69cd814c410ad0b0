package com.drabetro.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.Tool;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

/**
 * 链接页：微博里的链接、视频地址和正文中的内部链接都在这里打开。
 * <p>
 * Extras: "vedioUrl" (String) the address to open, plain links included; "title" (String) the text
 * of the title bar. Without a title the page's own title is shown. Links tapped inside the page
 * stay in this WebView; Back walks its history and closes the screen at the first page. The link
 * screens that take their extras otherwise override getLinkUrl, getLinkTitle and close.
 */
public class DrabeTroWeiboLinkDetail extends DrabeTroAbscractActivity implements
		View.OnClickListener {

	private Activity activity;
	private WebView webView;
	private ProgressBar progressBar;
	private TextView title_tv;

	/** @return the address this screen opens */
	protected String getLinkUrl() {
		return getIntent().getStringExtra("vedioUrl");
	}

	/** @return the title bar text, or null to show the page's own title */
	protected String getLinkTitle() {
		return getIntent().getStringExtra("title");
	}

	/** Leaves the screen: Back at the first page and the back button. */
	protected void close() {
		finish();
		ActivityTool.setAcitiityAnimation(this, 1);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_link_web;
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
		title_tv = (TextView) findViewById(R.id.title_tv);
		// Final so onReceivedTitle can tell whether a title was given.
		final String title = getLinkTitle();
		// An empty title counts as none, and the page's title is shown.
		if (!Tool.isStringDataNull(title)) {
			title_tv.setText(title);
		}

		progressBar = (ProgressBar) findViewById(R.id.link_progress);
		webView = (WebView) findViewById(R.id.link_webview);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		// A wide viewport with overview mode lays the page out at its own width and zooms out to
		// fit the screen.
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps it in this WebView, passed
				// through getFinallyUrl like the first address.
				view.loadUrl(Tool.getFinallyUrl(url));
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar shows only while loading and goes at 100.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// Each page that loads replaces the text when no title was given.
				if (Tool.isStringDataNull(title)) {
					title_tv.setText(pageTitle);
				}
			}
		});

		String url = getLinkUrl();
		if (Tool.isStringDataNull(url)) {
			// No page will report progress, so the bar is hidden here.
			progressBar.setVisibility(View.GONE);
			Tool.ShowToast(activity, getString(R.string.wrong_data_null));
		} else {
			webView.loadUrl(Tool.getFinallyUrl(url));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			close();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back walks the WebView's history and closes the screen only at the first page.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				close();
			}
			// Consumed in both cases, so the default Back handling never runs.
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
		CloseMe.remove(this);
		// Frees the WebView as the screen goes; it must not be used after this.
		webView.destroy();
		super.onDestroy();
	}
}
