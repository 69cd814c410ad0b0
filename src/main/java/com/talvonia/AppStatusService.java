package com.talvonia;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started with the main tab screen; while it runs the app's process counts as one with a started
 * service, which the system keeps longer than a cached background process. It ends with the app's
 * task and is not restarted by the system.
 */
public class AppStatusService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// null: the service cannot be bound, only started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If the system kills the process, the service is not recreated.
		return START_NOT_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		// The user removed the app from the recent tasks.
		stopSelf();
	}
}
