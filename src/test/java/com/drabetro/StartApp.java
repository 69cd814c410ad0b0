package com.drabetro;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.drabetro.android.SplashActivity;
import com.drabetro.android.tab.DrabeTroTabActivity;
import com.drabetro.cmsview.second.CmsLinearLayout;
import com.renvonia.tax.R;

/**
 * The README's start command: starts the stand-in server and the app from its launcher, follows
 * the app's own flow to the main tab screen and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Activity tabs = toTabScreen();
		Activity shown = AppRun.tab(tabs);
		System.out.println();
		System.out.println("== " + tabs.getClass().getSimpleName() + ", first tab " + shown.getClass().getName());
		System.out.println("Tabs:    " + String.join(" | ", AppRun.texts(tabs.findViewById(R.id.hometab_itemgroup))));
		System.out.println("Columns: " + String.join(" | ", AppRun.texts(shown.findViewById(R.id.indicator))));
		System.out.println("Slides:  " + String.join(" | ", slideTitles(shown)));
		System.out.println("News:    " + String.join(" | ", newsTitles(shown)));
	}

	/**
	 * Starts the stand-in server and the app from its launcher (on a phone-sized screen), and
	 * follows the app's own flow to the main tab screen; where a person acts (the first-run guide)
	 * it acts through the guide's own views. Returns the tab screen with its first tab shown and
	 * that tab's news list loaded.
	 */
	public static Activity toTabScreen() {
		Activity screen = splashPastGuide();
		Intent next;
		// Follows each started screen until the tab screen appears, or until nothing starts within
		// 8 s; the instanceof test comes first, so no wait is made once on the tab screen.
		while (!(screen instanceof DrabeTroTabActivity) && (next = AppRun.nextStarted(8000)) != null)
			screen = AppRun.launch(next);
		if (screen instanceof DrabeTroTabActivity)
			for (int waited = 0; waited < 10000 && newsTitles(AppRun.tab(screen)).isEmpty(); waited += 250)
				AppRun.pump(250);
		return screen;
	}

	/**
	 * Starts the stand-in server and the launcher on a phone-sized screen; on the first run it
	 * pages through the guide and taps its enter button, as a person does. Returns the splash.
	 */
	public static Activity splashPastGuide() {
		AppRun.server();
		// Set before launch, so that phone-sized resources are used for the layouts.
		RuntimeEnvironment.setQualifiers("w360dp-h720dp");
		Activity splash = AppRun.launch(SplashActivity.class);
		AppRun.pump(300);
		// The guide is shown only on a first run; later starts skip this block.
		if (splash.findViewById(R.id.introduction_layout).getVisibility() == View.VISIBLE) {
			ViewPager pages = (ViewPager) splash.findViewById(R.id.viewpage);
			// Starts at 1 because page 0 is already shown; every page is visited before the enter
			// button is tapped.
			for (int i = 1; i < pages.getAdapter().getCount(); i++) {
				pages.setCurrentItem(i);
				AppRun.pump(100);
			}
			splash.findViewById(R.id.welcomebtn).performClick();
		}
		return splash;
	}

	/** The news list of the column page that the news home shows now. */
	static ListView newsList(Activity home) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.newViewPager);
		if (pager == null)
			return null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The pager keeps its neighbouring pages laid out too; the current page is the one
			// whose left edge is currentItem × width, e.g. item 2 at width 720 → left 1440. Width
			// 0 means a page that is not laid out.
			if (page.getLeft() == pager.getCurrentItem() * pager.getWidth() && page.getWidth() > 0)
				return AppRun.first(page, ListView.class);
		}
		return null;
	}

	/** The titles of the news rows that the news home's shown list shows. */
	public static List<String> newsTitles(Activity home) {
		List<String> out = new ArrayList<String>();
		ListView list = newsList(home);
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Only visible CmsLinearLayout rows count, which leaves out the slide header and any
			// other kinds of row.
			if (row instanceof CmsLinearLayout && row.getVisibility() == View.VISIBLE)
				out.add(((CmsLinearLayout) row).getTextView().getText().toString());
		}
		return out;
	}

	/** The slide pictures' title over the news home's shown list, as the slide header shows it. */
	public static List<String> slideTitles(Activity home) {
		ListView list = newsList(home);
		// Either the list or the slide header may be missing; then the result is an empty list.
		View header = list == null ? null : list.findViewById(R.id.need_gone_layout);
		return header == null ? new ArrayList<String>() : AppRun.texts(header.findViewById(R.id.gallery_title));
	}
}
