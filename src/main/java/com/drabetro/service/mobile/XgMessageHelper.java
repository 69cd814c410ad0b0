/*
 * Turns an incoming push text into a status-bar notification. Text that parses as JSON is written,
 * with package version info, to a timestamped file. It is then converted to NotificationContent,
 * checked against the database so a repeated message is stored and shown once, and routed through
 * a broadcast with action "com.renvonia.tax" that carries contentid and modelid. Text that isn't
 * JSON opens DrabeTroTabActivity directly. The Notification object, the device-info map and the
 * request code are fields, so successive calls reuse them.
 */
package com.drabetro.service.mobile;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.drabetro.android.tab.DrabeTroTabActivity;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.NotificationContent;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XgMessageHelper {
	//notifycation manager
	private NotificationManager mNotifMan;
	
	private Context pushContext;
	
	/**
	 * Static, so every instance shares it; it holds the last parsed content id and serves as the
	 * PendingIntent request code. After a non-JSON message it keeps the value the previous message
	 * left, starting at 0.
	 */
	private static int NOTIF_CONNECTED = 0;
	
	/**
	 * A single Notification is reused on every call; the flags are OR-ed in again each time, which
	 * leaves them unchanged after the first call.
	 */
	Notification n = new Notification() ;

	// 用来存储设备信息
	private Map<String, String> infos = new HashMap<String, String>();

	// 用于格式化日期,作为日志文件名的一部分
	private DateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd-HH-mm-ss");
	
	/**
	 * 在状态栏上面显示通知,可能显示的内容是新闻，视频，评论。
	 * @param context
	 * @param messageText
	 */
	public void showNotification(Context context, String messageText) {
		Tool.SystemOut("messageText " + messageText);
		// Stays true when parsing fails, so plain text is always shown; only a JSON message
		// already in the database turns it off.
		boolean  needNotiFy = true;

		// 1、得到一个NotificationManager  
		mNotifMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		//2、设置图表，时间，资边栏标题,内容。
		String title = context.getString(R.string.app_name);
		String content = messageText;
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		n.defaults = Notification.DEFAULT_ALL;
		n.icon = R.drawable.icon;
		n.when = System.currentTimeMillis();
		//action definition
		final String action="com.renvonia.tax";
		Intent intent = new Intent(action);
		//checkout if the content is a message
		try {
			//解析获取到的消息内容，例如messageText = {"offline":"false","content":"你写的什么玩意","modelid":"44","contentid":"365037","title":"报码测试1384139274464"}
			JSONObject jsonObject = new JSONObject(messageText);
			
			// Device info and the raw text are saved before NotificationContent is built, so a
			// JSON message reaches the file even when the conversion below throws.
			collectDeviceInfo(context);
			saveCrashInfo2File(messageText);

			NotificationContent notificationContent = new NotificationContent(jsonObject);
			title = notificationContent.getTitle();
			content = notificationContent.getAlert();
			intent.putExtra("offlilne", false);//数据库需要用到这个offline字段，但是本项目可能不需要
			intent.putExtra("contentid", notificationContent.getContentid());//是content的时候，才传递
			intent.putExtra("modelid", notificationContent.getModelid());//是content的时候，才传递
			// Different content ids get separate PendingIntents, while a repeat of the same id
			// reuses one and refreshes its extras.
			NOTIF_CONNECTED = notificationContent.getContentid();
			notificationContent.setType(1);
			//判断是否已经接收过对应的消息，避免被resend的消息 是通知消息那么it'is false.
			if(!DbUsingHelp.isExitNotificationContent(context, notificationContent)) {
				DbUsingHelp.insertNotificationContent(context, notificationContent);
				needNotiFy = true;
			} else {
				needNotiFy = false;
			}
			
		} catch (Exception e) {
			//设立跳转的活动类
			intent.setClass(context, DrabeTroTabActivity.class);//content都不是的情况下，这样跳转。
		}
		// FLAG_UPDATE_CURRENT replaces the extras of an earlier PendingIntent that has the same
		// request code. Content goes to NotificationReceiver; other text opens the tab screen itself.
		PendingIntent contentIntent = intent.getComponent() == null
				? PendingIntent.getBroadcast(context, NOTIF_CONNECTED, intent, PendingIntent.FLAG_UPDATE_CURRENT)
				: PendingIntent.getActivity(context, NOTIF_CONNECTED, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		
		if(needNotiFy) {
			n.setLatestEventInfo(context, title, content, contentIntent);
			// The fixed id 0 means each notification shown replaces the previous one in the status
			// bar.
			mNotifMan.notify(0, n);
		}

	}

	/**
	 * 保存推送信息到文件中
	 * 
	 * @param ex
	 * @return 返回文件名称，出错时返回null
	 */
	private String saveCrashInfo2File(String ex) {

		StringBuffer sb = new StringBuffer();
		// 1、对收集到的信息用IO流包装
		for (Map.Entry<String, String> entry : infos.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}
		sb.append(ex);

		// 保存成文件上
		try {
			long timestamp = System.currentTimeMillis();
			String time = formatter.format(new Date());
			String fileName = "crash-" + time + ".txt";
			// The file is written only when external storage is mounted, yet the file name is
			// returned either way; null comes back only when writing throws.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory() + "/mobile/pushInfo/";//android++ crash file stored path
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				
				FileOutputStream fos = new FileOutputStream(path + fileName);
				fos.write(sb.toString().getBytes());
				fos.close();
			}
			return fileName;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 收集设备参数信息
	 * @param ctx
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			// Fills three keys, and repeated calls overwrite the same keys, so the map never grows
			// past three entries. A missing version name is stored as the text "null". If the
			// package is not found, the map keeps its earlier contents.
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				infos.put("pagename", pi.packageName);
				infos.put("versionName", versionName);
				infos.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
	
}
