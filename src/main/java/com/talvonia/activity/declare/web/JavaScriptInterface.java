/*
 * Bridge object the WebView page calls through exec: each call records the requested type, keeps
 * the "data" string from a JSON payload when one is given, and for the "loginInfo" type asks the
 * owning DeclareActivity for login info and sends it back to the page with sendMsgToJs.
 */
package com.talvonia.activity.declare.web;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.talvonia.activity.declare.DeclareActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptInterface {

	private String currentType;
	private String result;
	private DeclareActivity activity;
	private Handler handler = new Handler();


	public JavaScriptInterface(DeclareActivity activity, WebView webView) {
		this.activity = activity;
	}
	
	public String getCurrentType(){
		return currentType;
	}
	
	@JavascriptInterface
	public void exec(String type, String data) {
		// Set before parsing, so getCurrentType reports the latest call even when the payload is
		// malformed.
		currentType = type;
		// The substring check skips parsing for empty payloads. A parse failure is only logged and
		// leaves the previous result in place.
		if(!TextUtils.isEmpty(data) && data.contains("data")){
			try {
				JSONObject resultObj = new JSONObject(data);
				result = resultObj.getString("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if(TextUtils.equals("loginInfo", type)){
			String loginInfo = activity.getLoginInfo();
			 activity.sendMsgToJs(loginInfo,true);
		}
		
	}
}
