package com.drabetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServer;

/** Runs the app under Robolectric against the stand-in server, the way a person would use it. */
public final class AppRun {

	private AppRun() {
	}

	public static StubServer server() {
		// Port and data folder come from the stub.port and stub.data system properties, or 18080
		// and stubs/data.
		return StubServer.start(Integer.getInteger("stub.port", 18080),
				new File(System.getProperty("stub.data", "stubs/data")));
	}

	/** Lets the main looper and the app's background threads run for about ms milliseconds. */
	public static void pump(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			// Runs 25 ms of the main looper, then sleeps 25 real ms so background threads can post
			// results. It runs at least once, even for ms <= 0.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and returns early.
				Thread.currentThread().interrupt();
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Waits up to ms for the app to start an activity, and returns that intent (or null). */
	public static Intent nextStarted(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			pump(50);
			// Each started intent is handed out once. The next call returns a later one, or null.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null)
				return next;
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** Creates, starts and resumes the activity that the intent names, as Android would. */
	public static <T extends Activity> T launch(Intent intent) {
		// setup() creates, starts, post-creates, resumes and makes the activity visible.
		return Robolectric.buildActivity(AppRun.<T>type(intent), intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> Class<T> type(Intent intent) {
		try {
			// The intent must name an explicit component, or getComponent() is null.
			return (Class<T>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static <T extends Activity> T launch(Class<T> type) {
		return launch(new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The texts of the visible text views under root, in screen order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is INVISIBLE or GONE hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0)
				out.add(t.toString().trim());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				collect(g.getChildAt(i), out);
		}
	}

	public static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/**
	 * Weak keys let a finished host and its tab children be collected. The inner map is keyed by
	 * tab tag.
	 */
	private static final Map<Activity, Map<String, ActivityController<? extends Activity>>> TABS = new WeakHashMap<>();

	/**
	 * Robolectric's TabHost keeps each tab's intent but starts nothing. This does for host's current
	 * tab what Android's TabHost and LocalActivityManager do: starts the tab's activity from the intent
	 * the app gave it, as a child of host (once a tab), resumes it and shows its window in the tab
	 * content in place of the last tab's (which is paused). Returns that child.
	 */
	public static Activity tab(Activity host) {
		TabHost tabs = first(host.getWindow().getDecorView(), TabHost.class);
		TabHost.TabSpec spec = shadowOf(tabs).getCurrentTabSpec();
		Map<String, ActivityController<? extends Activity>> children = TABS.computeIfAbsent(host, h -> new HashMap<>());
		for (Map.Entry<String, ActivityController<? extends Activity>> e : children.entrySet()) {
			View shown = e.getValue().get().getWindow().getDecorView();
			// Only the other tab that is still showing is paused, so no child is paused twice.
			if (!e.getKey().equals(spec.getTag()) && shown.getVisibility() == View.VISIBLE) {
				e.getValue().pause();
				shown.setVisibility(View.GONE);
			}
		}
		ActivityController<? extends Activity> child = children.get(spec.getTag());
		if (child == null) {
			Intent intent = shadowOf(spec).getContentAsIntent();
			child = Robolectric.buildActivity(type(intent), intent);
			// Activity.getParent() reads this field, so the child acts as a child of host.
			ReflectionHelpers.setField(child.get(), "mParent", host);
			// Not made visible: its decor view is shown inside the tab content below.
			child.create().start().postCreate(null).resume();
			children.put(spec.getTag(), child);
			tabs.getTabContentView().addView(child.get().getWindow().getDecorView(),
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else if (child.get().getWindow().getDecorView().getVisibility() != View.VISIBLE) {
			child.resume();
			child.get().getWindow().getDecorView().setVisibility(View.VISIBLE);
		}
		return child.get();
	}

	/** The first view of the given type under root (depth first), or null. */
	public static <V extends View> V first(View root, Class<V> type) {
		// root itself counts when it is of the type.
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				V found = first(g.getChildAt(i), type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
