package com.talvonia.crash;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches exceptions that no thread handles, writes each to a log file under the app's files
 * directory (crash/), then hands it on to the handler that was there before, which ends the app.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	/**
	 * One instance for the process, so a second init finds itself installed and keeps the first
	 * handler it saw.
	 */
	private static final CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;

	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// The application context is kept, not an activity's, since the handler lives as long as
		// the process.
		this.context = context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init must not make this handler hand on to itself.
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
		// The log is written before handing on, because the handler before this one usually ends
		// the process.
		saveCrashInfo(thread, ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// What the JVM does when no handler is set.
			System.err.print("Exception in thread \"" + thread.getName() + "\" ");
			ex.printStackTrace(System.err);
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) {
		// Before init there is nowhere to write; the exception is still handed on.
		if (context == null) {
			return;
		}
		// File names are to the second: two crashes in the same second write the same file, the
		// second overwriting the first.
		String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
		File dir = new File(context.getFilesDir(), "crash");
		// If the directory cannot be made, no log is written, but the exception is still handed
		// on.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		PrintWriter writer = null;
		try {
			writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			writer.println("time: " + time);
			writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
			writer.println("thread: " + thread.getName());
			ex.printStackTrace(writer);
		} catch (Exception e) {
			Log.e(TAG, "could not write the crash log", e);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
}
