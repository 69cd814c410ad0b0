package com.drabetro;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.drabetro.android.SplashActivity;

/** The README's start command: the app from its launcher to the main tab screen, printed. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		AppRun.server();
		Activity screen = AppRun.launch(SplashActivity.class);
		Intent next;
		while ((next = AppRun.nextStarted(8000)) != null) {
			System.out.println("-> " + next.getComponent().getClassName());
			screen = AppRun.launch(next);
			AppRun.pump(1500);
		}
		System.out.println("== " + screen.getClass().getName());
		for (String text : AppRun.texts(screen))
			System.out.println(text);
	}
}
