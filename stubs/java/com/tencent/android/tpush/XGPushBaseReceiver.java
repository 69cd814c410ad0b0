// Stand-in for the XG push SDK: the receiver an app subclasses to get push events. No push server
// exists in this build; an event is handed to the receiver as a broadcast Intent:
//
//   action  ACTION_PUSH = "com.tencent.android.tpush.action.PUSH"
//   extra   EXTRA_TYPE ("type"), one of
//             TYPE_TEXT "text"          -> onTextMessage               (title, content, custom_content)
//             TYPE_SHOWED "showed"      -> onNotifactionShowedResult   (title, content, custom_content)
//             TYPE_CLICKED "clicked"    -> onNotifactionClickedResult  (title, content, custom_content)
//             TYPE_REGISTER "register"  -> onRegisterResult            (error_code, token)
//             TYPE_UNREGISTER "unregister" -> onUnregisterResult       (error_code)
//             TYPE_SET_TAG "set_tag"    -> onSetTagResult              (error_code, tag)
//             TYPE_DELETE_TAG "delete_tag" -> onDeleteTagResult        (error_code, tag)
//   extras  EXTRA_TITLE "title", EXTRA_CONTENT "content", EXTRA_CUSTOM_CONTENT "custom_content"
//           (String), EXTRA_ERROR_CODE "error_code" (int, default SUCCESS), EXTRA_TOKEN "token",
//           EXTRA_TAG "tag" (String)
//
// The app's subclass must be declared in the manifest with an intent-filter for ACTION_PUSH (or be
// sent the Intent explicitly). Intents with another action or an unknown type are ignored.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final int SUCCESS = 0;

	public static final String ACTION_PUSH = "com.tencent.android.tpush.action.PUSH";
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	public static final String EXTRA_ERROR_CODE = "error_code";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_TAG = "tag";
	public static final String TYPE_TEXT = "text";
	public static final String TYPE_SHOWED = "showed";
	public static final String TYPE_CLICKED = "clicked";
	public static final String TYPE_REGISTER = "register";
	public static final String TYPE_UNREGISTER = "unregister";
	public static final String TYPE_SET_TAG = "set_tag";
	public static final String TYPE_DELETE_TAG = "delete_tag";

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent == null || !ACTION_PUSH.equals(intent.getAction())) {
			return;
		}
		String type = intent.getStringExtra(EXTRA_TYPE);
		String title = intent.getStringExtra(EXTRA_TITLE);
		String content = intent.getStringExtra(EXTRA_CONTENT);
		String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
		int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, SUCCESS);
		String tag = intent.getStringExtra(EXTRA_TAG);
		if (TYPE_TEXT.equals(type)) {
			onTextMessage(context, new XGPushTextMessage(title, content, custom));
		} else if (TYPE_SHOWED.equals(type)) {
			onNotifactionShowedResult(context, new XGPushShowedResult(title, content, custom));
		} else if (TYPE_CLICKED.equals(type)) {
			onNotifactionClickedResult(context, new XGPushClickedResult(title, content, custom));
		} else if (TYPE_REGISTER.equals(type)) {
			onRegisterResult(context, errorCode,
					new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
		} else if (TYPE_UNREGISTER.equals(type)) {
			onUnregisterResult(context, errorCode);
		} else if (TYPE_SET_TAG.equals(type)) {
			onSetTagResult(context, errorCode, tag);
		} else if (TYPE_DELETE_TAG.equals(type)) {
			onDeleteTagResult(context, errorCode, tag);
		}
	}

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);
}
