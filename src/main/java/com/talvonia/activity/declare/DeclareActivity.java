/*
 * Hosts a declaration web page in a WebView and links it to native code. onCreate sets up the
 * title bar, a button that opens CompanyListActivity, and the WebView, and registers a
 * JavaScriptInterface under the name "android". Each onResume loads the page directly if a djxh
 * value is stored in Preferences; otherwise a pool thread requests it, stores it and posts the
 * page load through mHandler. getLoginInfo serializes login fields for the page, and sendMsgToJs
 * posts an escaped nativeCallback call on the handler.
 */
package com.talvonia.activity.declare;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.ToastUtils;
import com.talvonia.activity.company.CompanyListActivity;
import com.talvonia.activity.declare.web.CustomWebChromeClient;
import com.talvonia.activity.declare.web.JavaScriptInterface;
import com.talvonia.activity.declare.web.MyWebView;
import com.talvonia.bean.WebInteractiveBean;
import com.talvonia.utils.HttpUtils;
import com.talvonia.utils.Preferences;
import com.talvonia.utils.ThreadPoolUtil;
import com.renvonia.tax.R;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeclareActivity extends Activity {

	private MyWebView webView;
	private Activity activity;
	/**
	 * Created in onCreate on the main thread, so runnables posted from pool threads run on the UI
	 * thread, where the WebView is used.
	 */
	private Handler mHandler;
	private JavaScriptInterface javaScriptInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_declare);
		activity = this;
		BgTool.setTitleBg(this);

		TextView send_btn = (TextView) findViewById(R.id.send_btn);
		send_btn.setText("切换企业");
		send_btn.setTextSize(12);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("申报");
		send_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, CompanyListActivity.class);
				startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity, 0);
			}
		});

		mHandler = new Handler();
		CustomWebChromeClient customWebChromeClient = new CustomWebChromeClient();
		webView = (MyWebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient());
		webView.enablecrossdomain();
		webView.setWebChromeClient(customWebChromeClient);
		// 是否允许执行javaScript脚本
		webView.getSettings().setJavaScriptEnabled(true);
		try {
			// Reflection enables file-URL universal access on API 16 and above; any failure is
			// printed and setup continues.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				Class<?> clazz = webView.getSettings().getClass();
				Method method = clazz.getMethod(
						"setAllowUniversalAccessFromFileURLs", boolean.class);
				if (method != null) {
					method.invoke(webView.getSettings(), true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Build.VERSION.SDK_INT >= 16) {
			webView.enablecrossdomain41();
		} else {
			webView.enablecrossdomain();
		}

		javaScriptInterface = new JavaScriptInterface(this, webView);
		// Below API 17 the interface is not registered, so the page has no "android" object.
		if (Build.VERSION.SDK_INT >= 17) {
			webView.addJavascriptInterface(javaScriptInterface, "android");
		}
	}

	/**
	 * 网络请求该企业的djxh
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String djxh = Preferences.getCompanydjxh();
		// The value is fetched only when none is stored; once saved, later resumes load the page
		// at once.
		if (TextUtils.isEmpty(djxh)) {
			ThreadPoolUtil.getInstance().exec(new Runnable() {
				@Override
				public void run() {
					try {
						final JSONObject jsonObject = HttpUtils.getInstance()
								.requestDjxh();
						if (jsonObject != null) {
							// Two success flags are checked: the outer response, then the JSON
							// parsed from its "data" string, which must also hold a non-empty
							// "data" array. Only element 0's djxh is kept, e.g.
							// {"success":true,"data":"{\"success\":true,\"data\":[{\"djxh\":\"A\"}]}"}
							// stores "A".
							if (jsonObject.getBoolean("success")) {
								String data = jsonObject.getString("data");
								final JSONObject resultObj = new JSONObject(
										data);
								final JSONArray dataArray = resultObj
										.getJSONArray("data");
								if (resultObj.getBoolean("success")
										&& dataArray != null
										&& dataArray.length() > 0) {
									String djxh = dataArray.getJSONObject(0)
											.getString("djxh");
									Preferences.setCompanydjxh(djxh);

									mHandler.post(new Runnable() {

										@Override
										public void run() {
											webView.loadUrl("https://declare.example/sbqk.html#/application/list");
										}
									});

								} else {
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											try {
												// If "message" is missing, the JSONException is
												// swallowed and no toast appears.
												ToastUtils.showToast(activity,
														resultObj.getString("message"));
											} catch (JSONException e) {

											}
										}
									});
								}
							} else {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										ToastUtils.showToast(activity,
												"获取登记序号失败");
									}
								});
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} else {
			webView.loadUrl("https://declare.example/sbqk.html#/application/list");
		}
	}

	public String getLoginInfo() {
		WebInteractiveBean bean = new WebInteractiveBean();
		try {
			bean.ChannelId = "YOUR_CHANNEL_ID"; // 申报系统固定值
			bean.nsrsbh = Preferences.getCurrentCompany();
			bean.djxh = Preferences.getCompanydjxh();
			bean.SessionId = "";
			bean.url = "http://203.0.113.34:5100"; // 影像接口ip+端口号
			bean.ClientVersion = "1.001";
		} catch (Exception e) {
		}
		// Serialized with fastjson; fields are read from Preferences on each call.
		String result = JSON.toJSONString(bean);
		return result;

	}

	/**
	 * 传输信息给h5
	 */
	public void sendMsgToJs(final String result, final boolean isSuccess) {
		// Posting lets this be called from any thread.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Produces nativeCallback('type','result','true'), with the boolean passed as the
				// text true or false.
				webView.loadUrl("javascript:nativeCallback('"
						+ escapeJs(javaScriptInterface.getCurrentType()) + "','" + escapeJs(result)
						+ "','" + isSuccess + "')");
			}
		});
	}

	// 转义后放入单引号包围的js字符串中
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first, so the ones added before quotes and newlines are not
		// doubled again; it's becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
}
