/*
 * Handles callbacks from the XG push library. Each callback returns early on a null context or
 * null result, and most of them only build a log line. A text message is counted as a custom
 * statistics event and shown as a notification, but only while the push setting from
 * Tool.fetchPushEnable is on. For text messages and notification clicks, the custom content is
 * read as JSON and any "key" value is logged. Nothing is stored between calls.
 */
package com.drabetro.service.mobile;

import android.content.Context;
import android.util.Log;

import com.drabetro.tool.Tool;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.stat.StatService;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPushReceiver extends XGPushBaseReceiver {
	// 用于Log的识别标签
	public static final String LogTag = "TPushReceiver";

	/**
	 * The body is empty, so passing text here has no visible effect.
	 */
	private void show(Context context, String text) {
	}

	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult showedResult) {
		if (context == null || showedResult == null) {
			return;
		}
		String text = "通知被展示 ，" + "title" + ":" + showedResult.getTitle() + "," + "content" + ":" + showedResult.getContent() + "," + "custom_content" + ":" + showedResult.getCustomContent();
		Log.d(LogTag, text);
		show(context, text);
	}

	// 注册回调
	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// 成功
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = message + "注册成功";
			// 在这里拿到token
			message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
	    Log.d(LogTag, text);
	}

	// 反注册回调
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// Any code other than SUCCESS is logged with the number appended.
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		} 
         Log.d(LogTag, text);
	}
	//设置TAG的回调
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
	}
	//删除TAG回调
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		
		Log.d(LogTag, text);
	}

	// 文本消息回调
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		if (context == null || message == null) {
			return;
		}
		// 拿到文本消息
		String myContent = message.getContent();
		
		String customContent = message.getCustomContent();
		XgMessageHelper xgMessageHelper = new XgMessageHelper();
		Tool.SystemOut("myContent"+myContent);
		// When push is switched off, the statistics event and the notification are both skipped,
		// but the custom content is still parsed below.
		if (Tool.fetchPushEnable(context)) {
			Properties prop = new Properties();  
			prop.setProperty("arg0", myContent);  
			// Records the message text under the "arg0" property of the "reciveNotification"
			// event.
			StatService.trackCustomKVEvent(context, "reciveNotification", prop);  
			// 显示通知到通知管理栏   此通知会显示通知角标
			xgMessageHelper.showNotification(context, myContent);
		}
		// 将解析到到的字符串转换成json
		if (customContent != null && customContent.length() != 0) {
			// Only non-empty custom content is parsed; malformed JSON is printed and otherwise
			// ignored.
			try {
				JSONObject obj = new JSONObject(customContent);
				// 判断obj里面是否有key为key的json对象
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d("TPushReceiver", "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	// 通知点击回调
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// 通知在通知栏被点击
		   text = "通知被打开 :"+message;

		String customContent = message.getCustomContent(); 
		// Same "key" lookup as for text messages, this time applied to a clicked notification.
		if (customContent != null && customContent.length() != 0) { 
		    try { 
				JSONObject obj = new JSONObject(customContent);
				// key为前台配置的key 
				if (!obj.isNull("key")) { 
					String value = obj.getString("key");
					Log.d("TPushReceiver", "get custom value:" + value);
				}
				} catch (JSONException e) { 
				    e.printStackTrace(); 
				} 
		}
		Log.d(LogTag, text);

	}

}
