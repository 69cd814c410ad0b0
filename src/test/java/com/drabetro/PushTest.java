/*
 * Sends push and connectivity broadcasts into the app under Robolectric and checks what follows:
 * the message stored in the database, the notification shown, the screen that tapping it starts,
 * and the log lines of the network watcher. push() builds text-type push intents whose content is
 * the raw message, which may be JSON or plain text. After each broadcast, AppRun.pump runs the
 * main looper and background threads so that receivers finish before the assertions.
 */
package com.drabetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.drabetro.android.DrabeTroArticaleDetail;
import com.drabetro.android.SplashActivity;
import com.drabetro.android.tab.DrabeTroTabActivity;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.NotificationContent;
import com.drabetro.tool.Tool;
import com.talvonia.AppStatusService;
import com.tencent.android.tpush.XGPushBaseReceiver;

/** Push messages, their notifications and the network watcher, driven by the broadcasts Android sends. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * The title, content and contentid of a JSON message reach the notification and the stored
	 * row, as the first test checks.
	 */
	private static Intent push(String json) {
		return new Intent(XGPushBaseReceiver.ACTION_PUSH).putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_TEXT)
				.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, json);
	}

	@Test
	public void aPushBecomesAStoredMessageAndANotificationThatOpensTheNews() throws Exception {
		AppRun.server();
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(push("{\"offline\":\"false\",\"content\":\"请阅读新公告\",\"modelid\":\"1\",\"contentid\":\"101\",\"title\":\"减免增值税\"}"));
		// Lets the receiver's storing and notifying finish before the database and notification
		// manager are read.
		AppRun.pump(300);

		List<NotificationContent> stored = DbUsingHelp.getNotificationContents(app, 1, 20);
		assertEquals(1, stored.size());
		assertEquals(101, stored.get(0).getContentid());
		assertEquals("请阅读新公告", stored.get(0).getAlert());
		// A new message is stored unread; it is marked read later, when its news is opened.
		assertEquals(0, stored.get(0).getIsRead());
		List<Notification> shown = shadowOf(notifications(app)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("减免增值税", shadowOf(shown.get(0)).getContentTitle().toString());
		assertEquals("请阅读新公告", shadowOf(shown.get(0)).getContentText().toString());

		// tapping it: NotificationReceiver finds no task of the app and starts it from its launcher
		shown.get(0).contentIntent.send();
		// The notification's intent passes through a receiver first, so the test polls up to three
		// seconds for the launch.
		Intent launched = AppRun.nextStarted(3000);
		assertEquals(SplashActivity.class.getName(), launched.getComponent().getClassName());
		// the app's start (splash, guide, tab screen) leads on to the news the push names
		StartApp.toTabScreen();
		// The service may be anywhere among everything the application started.
		boolean statusService = false;
		for (Intent started : shadowOf(app).getAllStartedServices())
			statusService |= AppStatusService.class.getName().equals(started.getComponent().getClassName());
		assertTrue(statusService); // the tab screen started it
		Intent detail = AppRun.nextStarted(3000);
		assertEquals(DrabeTroArticaleDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(101, detail.getIntExtra("contentid", 0));
		// Opening the article has marked the stored message read.
		assertEquals(1, DbUsingHelp.getNotificationContents(app, 1, 20).get(0).getIsRead());
		Activity news = AppRun.launch(detail);
		AppRun.pump(1000);
		assertTrue(AppRun.texts(news).contains("2")); // news 101 has two comments
	}

	@Test
	public void pushOffShowsNothingAndATextMessageOpensTheTabScreen() throws Exception {
		AppRun.server();
		Application app = RuntimeEnvironment.getApplication();
		// With push turned off, a message is dropped entirely: it is neither shown nor stored.
		Tool.storePushEnable(app, false);
		app.sendBroadcast(push("{\"content\":\"不该显示\",\"modelid\":\"1\",\"contentid\":\"102\",\"title\":\"关闭推送\"}"));
		AppRun.pump(200);
		assertTrue(shadowOf(notifications(app)).getAllNotifications().isEmpty());
		assertTrue(DbUsingHelp.getNotificationContents(app, 1, 20).isEmpty());

		Tool.storePushEnable(app, true);
		// A message that is not JSON is still shown, with its whole text as the body.
		app.sendBroadcast(push("明天办税服务厅延长服务时间"));
		AppRun.pump(200);
		List<Notification> shown = shadowOf(notifications(app)).getAllNotifications();
		assertEquals("明天办税服务厅延长服务时间", shadowOf(shown.get(0)).getContentText().toString());
		shown.get(0).contentIntent.send();
		// Tapping a plain-text notification opens the tab screen, since the message names no
		// article.
		assertEquals(DrabeTroTabActivity.class.getName(), AppRun.nextStarted(2000).getComponent().getClassName());
	}

	@Test
	public void aConnectivityChangeIsHandled() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setBackgroundDataSetting(true); // what Android answers since 4.0
		// The first broadcast arrives while a network is active and the second after it is
		// removed, and each leads to its own log line.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppRun.pump(100);
		assertTrue(logged("网络变化==开启推送"));
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppRun.pump(100);
		assertTrue(logged("网络变化==已经断开"));
	}

	private static NotificationManager notifications(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Compares whole log messages under the DrabeTro tag, not parts of them.
	 */
	private static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DrabeTro"))
			if (message.equals(item.msg))
				return true;
		return false;
	}
}
