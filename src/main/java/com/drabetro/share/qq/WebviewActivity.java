/*
 * Shows the Weibo authorize page full screen in a WebView and completes the OAuth login. onCreate
 * builds the layout, a loading spinner and native handlers for page alerts and confirms, then
 * loads the "wv" URL if one was passed. Every navigation is intercepted by DoSthWebViewClient on a
 * background thread. A URL carrying oauth_verifier triggers the access-token exchange using
 * QqShare's static oauth and auth, and any other URL is loaded back on the UI thread. Results
 * reach the handler as codes 0, 1 or 2, which show a toast and, for 1 and 2, close the screen.
 */
package com.drabetro.share.qq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drabetro.tool.Tool;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.OAuthClient;
import com.renvonia.tax.R;

public class WebviewActivity extends Activity {
	private WebView mweView;
	/**
	 * Filled from QqShare's static fields on the callback thread, then replaced by the
	 * access-token result.
	 */
	private OAuth oauth = null;
	private OAuthClient auth = null;
	private ProgressDialog progressDialog;
	private boolean showDialog=true;//是否显示进度条
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题，一定要在setContentView前
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏显示
		this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 在webview之中打开网页
		LinearLayout mylayout = new LinearLayout(this);
		mweView = new WebView(this);
		mylayout.addView(mweView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		this.setContentView(mylayout);
		// The spinner is shown before any page loads and is dismissed when progress reaches 100.
		progressDialog = new ProgressDialog(this);
		showDialog = true;
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.isLoading));
		progressDialog.show();
		// JavaScript is enabled and this bridge is added only on platform versions that expose
		// annotated methods alone, although getHTML currently does nothing.
		if (Build.VERSION.SDK_INT >= 17) {
			mweView.addJavascriptInterface(new JavaScriptInterface(), "Methods");
		}
		mweView.setWebViewClient(new DoSthWebViewClient(this));
		mweView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (showDialog) {
					// FEATURE_PROGRESS expects 0 to 10000 while newProgress runs 0 to 100, hence
					// the scaling; for example, 45 becomes 4500.
					getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
							newProgress * 100);
					if (newProgress == 100) {
						progressDialog.dismiss();
					}
					progressDialog.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			// Returning true means the app handles the alert itself, so result.confirm must be
			// called or the page's script stays blocked.
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				AlertDialog.Builder b = new AlertDialog.Builder(
						WebviewActivity.this);
				b.setTitle(getString(R.string.WenXinTip));
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				// Not cancelable, so the dialog cannot be dismissed without settling the JsResult.
				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				AlertDialog.Builder b = new AlertDialog.Builder(
						WebviewActivity.this);
				b.setTitle(getString(R.string.WenXinTip));
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				b.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								result.cancel();
							}
						});
				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			}
		});
		WebSettings s = mweView.getSettings();
		s.setSaveFormData(false);// 不保存表单数据
		s.setSavePassword(false);// 不保存密码
		s.setUseWideViewPort(true); // 将图片调整到适合webview的大小
		s.setJavaScriptEnabled(true);// 仍然要使用JavaScript
		s.setLightTouchEnabled(true);// 设置用鼠标激活被选项
		// Loads "wv" only when present; the stored-token path from QqShare supplies only token
		// extras.
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			String url=bd.getString("wv");
			mweView.loadUrl(url);
		}

	}
	/**
	 * Created during construction on the main thread, so messages sent from the background thread
	 * show their toasts on the UI thread. 0 means the exchange failed and the page stays open; 1
	 * means state or tokens are missing and the screen closes; 2 means success and the screen
	 * closes.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Toast.makeText(WebviewActivity.this.getApplicationContext(), getString(R.string.OAUTH_RequestToken_ERROR),
							Toast.LENGTH_LONG).show();
					break;

				case 1:
					Toast.makeText(WebviewActivity.this.getApplicationContext(), getString(R.string.OAUTH_RequestToken_ERROR),
							Toast.LENGTH_LONG).show();
					WebviewActivity.this.finish();
					break;
				case 2:
					Toast.makeText(WebviewActivity.this.getApplicationContext(), getString(R.string.OAUTH_RequestToken_ACCESS),
							Toast.LENGTH_LONG).show();
					WebviewActivity.this.finish();
					break;
				default:
					break;
			}
		}
	};
	class JavaScriptInterface {

		public void getHTML(String html) {
			// 这里面的内容为网页的源代码
		}

	}
	private class DoSthWebViewClient extends WebViewClient {
		public DoSthWebViewClient(Context context) {
		}
		@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The match needs "&" before the parameter, so a callback whose first
						// query parameter is oauth_verifier is loaded as an ordinary page.
						if (url.indexOf("&oauth_verifier=") > -1) {
							Uri uri = Uri.parse(url);
							// This relies on QqShare having run the request-token branch in the
							// same process. Otherwise the static oauth is null and the screen
							// closes with an error.
							oauth= QqShare.oauth;
							auth = QqShare.auth;
							if (oauth == null || auth == null) {
								Tool.SendMessage(handler, 1);
								return;
							}
							// The verifier and token from the callback URL overwrite the
							// request-token fields before the exchange.
							oauth.setOauth_verifier(uri.getQueryParameter("oauth_verifier"));
							oauth.setOauth_token(uri.getQueryParameter("oauth_token"));
							try {
								oauth = auth.accessToken(oauth);
							} catch (Exception e) {
								// After a failed exchange, the thread stops here.
								Tool.SendMessage(handler, 0);
								return;
							}
							// Status 2 from accessToken is treated as failure; otherwise both
							// token and secret must be non-empty to count as a login.
							if (oauth.getStatus() == 2) {
								Tool.SendMessage(handler, 0);
							} else {
								// 拿到OAUTH成功
								if (oauth.getOauth_token() != null
										&& !"".equals(oauth.getOauth_token())
										&& oauth.getOauth_token_secret() != null
										&& !"".equals(oauth.getOauth_token_secret())) {
									// 拿到oauth 验证信息后需要保存到本地
									Tool.storeUserQQToken(WebviewActivity.this,oauth);
									Tool.SendMessage(handler, 2);
								} else {
									Tool.SendMessage(handler, 1);
								}
							}
						} else {
							// WebView只能在UI线程中调用
							view.post(new Runnable() {
								@Override
								public void run() {
									// Posted back because WebView methods must be called on the UI
									// thread; this loads the page the WebView was prevented from
									// opening.
									view.loadUrl(url);
								}
							});
						}
					}
				}).start();

				return true;
			}
	}
}
