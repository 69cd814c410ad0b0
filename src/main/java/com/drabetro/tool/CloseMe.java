/*
 * Keeps one list of activities shared by the whole process, and each method holds the class lock,
 * so callers on any thread change one list.
 */
package com.drabetro.tool;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录当前打开着的界面：各界面在 onCreate 里 add，在 onDestroy 里 remove。
 */
public class CloseMe {

	private static final List<Activity> activities = new LinkedList<Activity>();

	public static synchronized void add(Activity activity) {
		// Keeps each activity in the list at most once.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public static synchronized void remove(Activity activity) {
		activities.remove(activity);
	}
}
