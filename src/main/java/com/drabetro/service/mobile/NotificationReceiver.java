/*
 * Handles a tapped push notification off the main thread: it records an "openPage" statistics
 * event with the content id, then picks a route from whether the process is running and which task
 * is in front. When there is a detail target (nonzero modelid) and the app already has a task, the
 * content is marked read in the database and ActivityTool.JumpActivity opens the page. When the
 * app has no task, its launcher intent starts it, and the ids are saved with Tool.storeIsFromPush
 * so the app can read them once it starts. MyTask repeats the mark-read-and-open step as a
 * TimerTask.
 */
package com.drabetro.service.mobile;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.News;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.Tool;
import com.tencent.stat.StatService;

import java.util.List;
import java.util.Properties;
import java.util.TimerTask;

/**
 * Handles taps on push notifications broadcast with action "com.renvonia.tax"; the extras
 * "contentid" and "modelid" decide whether a detail page opens or the app is just brought forward.
 */
public class NotificationReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		// The database writes, task lookup and activity starts run on a plain thread so that
		// onReceive returns at once; the intent and context are captured as finals and used from
		// that thread.
		new Thread(){
			public void run() {
				// Both ids default to 0 when the extra is missing, and every later check treats 0
				// as "no target".
				int contentid = intent.getIntExtra("contentid", 0);//这就是消息Id
				int modelid = intent.getIntExtra("modelid", 0);
				//封装一个 string key-value参数
				Properties prop = new Properties();
				prop.setProperty("arg0", contentid + "");
				// 统计好友分享的新闻
				StatService.trackCustomKVEvent(context, "openPage", prop);
				
				
				// The action is checked only after the statistics call, so an event is recorded
				// for any broadcast this receiver gets.
				if (intent.getAction().equals("com.renvonia.tax")) {

					//true represent running,false reperent stop.
					if (Tool.getRunningProcess(context)) {
						//具体类别可以参看ActivityManager中自带类别，当然你也可以细化,这样你可以根据具体的程序堆栈来处理相关的信息
						int maxRunningTaskInfo = 20;
						ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
						//返回指定的某种类别的程序堆栈来处理相关信息
						List<ActivityManager.RunningTaskInfo> task_info = manager.getRunningTasks(maxRunningTaskInfo);
						//获取最顶层的Activity（本应用没有任务时列表为空）
						String topActivityPageName = task_info.isEmpty() ? "" : task_info.get(0).topActivity.getPackageName() ;
						// The first task's top activity is the one in front; when it already
						// belongs to the app package, nothing needs reordering and the else branch
						// below only opens the detail page.
						if(!"com.renvonia.tax".equals(topActivityPageName)) {
							
							//如果本应用有任务在后台，则为【true】，否则为【false】
							boolean hasMoreTask = false;
							String startClassName  = "" ;
							int task_length = task_info.size() ;
							// Scans the at most 20 tasks fetched above for one whose top activity
							// is in the app package and keeps that activity's class name; the
							// first match wins.
							for(int i = 0;i < task_length;i++){
								String pagename = task_info.get(i).topActivity.getPackageName();
								if ("com.renvonia.tax".equals(pagename)) {
									hasMoreTask = true ;
									startClassName = task_info.get(i).topActivity.getClassName() ;
									break;
								}
							}
							
							if (hasMoreTask) {
								// A nonzero modelid means a detail page; REORDER_TO_FRONT brings
								// an existing instance forward instead of stacking a copy.
								if(modelid != 0){
									DbUsingHelp.setNotificationContentIsRead(context, 1, contentid);
									//activity在新的任务中启动，已存在的activity移到前台。
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									ActivityTool.JumpActivity(context, intent, modelid);
								}else{
									
									try {
										// With no detail target, the intent is rebuilt as a
										// launcher-style intent for the class found above, so the
										// background task comes back as it was instead of a new
										// screen being started.
										intent.setAction(Intent.ACTION_MAIN);
										intent.addCategory(Intent.CATEGORY_LAUNCHER);
										intent.setComponent(new ComponentName(context, Class.forName(startClassName)));
										//把后台的任务带回前台。
										intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT| 
                                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_NEW_TASK );
										context.startActivity(intent);
									} catch (ClassNotFoundException e) {
										e.printStackTrace();
									}
									
								}
																
							} else {
								PackageManager packageManager = context.getPackageManager();

								Intent intentStart = packageManager.getLaunchIntentForPackage("com.renvonia.tax");
								intentStart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// The News flag is true only when both ids are nonzero; for
								// example, contentid 12 with modelid 0 stores News(12, 0, false).
								if(contentid != 0 && modelid != 0){
									Tool.storeIsFromPush(context, new News(contentid, modelid, true));
								}else{
									Tool.storeIsFromPush(context, new News(contentid, modelid, false));
								}
								context.startActivity(intentStart);
							}
						}else{
							// When the app is already in front and modelid is 0, nothing is
							// started.
							if(modelid != 0){
								DbUsingHelp.setNotificationContentIsRead(context, 1, contentid);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								ActivityTool.JumpActivity(context, intent, modelid);
							}
						}
					} else {
						// When the process is not running, this takes the same path as the no-task
						// branch: start the app fresh and store the ids for it.
						PackageManager packageManager = context.getPackageManager();

						Intent intentStart = packageManager.getLaunchIntentForPackage("com.renvonia.tax");
						intentStart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						if(contentid != 0 && modelid != 0){
							Tool.storeIsFromPush(context, new News(contentid, modelid, true));
						}else{
							Tool.storeIsFromPush(context, new News(contentid, modelid, false));
						}
						context.startActivity(intentStart);
					}

				}
			};
		}.start();		
	}
	/**
	 * Holds the same four values as the thread above; when run, it marks the content read and
	 * opens the page for a nonzero modelid, setting only NEW_TASK on the intent it was given.
	 */
	class MyTask extends TimerTask {
		/*上下文引用*/
		private Context context;
		/*意图*/
		private Intent intent;
		/*模型 id*/
		private int modelid ;
		/*内容 id*/
		private int contentid ;
		public MyTask(Intent intent,Context context,int modelid,int contentid){
			this.context = context;
			this.intent = intent;
			this.modelid = modelid;
			this.contentid = contentid;
		}
		
		//定时任务
		public void run() {
			if(modelid != 0){
				DbUsingHelp.setNotificationContentIsRead(context, 1, contentid);
				//设置标志
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ActivityTool.JumpActivity(context, intent, modelid);
			}
		}
		
	}
}
