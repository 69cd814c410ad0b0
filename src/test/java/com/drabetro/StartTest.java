/*
 * Checks the start flow against site.json from the stub data folder. The first test reaches the
 * tab screen through StartApp.toTabScreen and compares the news home's columns, news rows, moving
 * slide header, specials column and training tab with that file. The second test starts once with
 * network so the home keeps news, then clears the active network, starts the splash again,
 * declines the settings dialog and expects the new tab screen to show the kept titles. Waits are
 * loops that pump AppRun in small steps up to a limit, after which the assertions decide.
 */
package com.drabetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.drabetro.android.newhome.DrabeTroHome;
import com.drabetro.android.newhome.DrabeTroHomeTrain;
import com.drabetro.android.tab.DrabeTroTabActivity;
import com.renvonia.tax.R;

/** The start: splash, first-run guide and the main tab screen with the news home (README's start command). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void theAppStartsOnTheTabScreenWithTheStandInsNews() throws Exception {
		Activity tabs = StartApp.toTabScreen();
		assertTrue(tabs instanceof DrabeTroTabActivity);
		Activity home = AppRun.tab(tabs);
		assertTrue(home instanceof DrabeTroHome);

		// The folder comes from the stub.data system property and defaults to stubs/data; the file
		// is read as UTF-8 so that the Chinese titles compare equal.
		JSONObject site = JSON.parseObject(new String(Files.readAllBytes(
				Paths.get(System.getProperty("stub.data", "stubs/data"), "site.json")), StandardCharsets.UTF_8));
		List<String> columns = AppRun.texts(home.findViewById(R.id.indicator));
		// The first column's text must equal splash.config.display.headline.text from the site
		// file.
		assertEquals(site.getJSONObject("splash").getJSONObject("config").getJSONObject("display")
				.getJSONObject("headline").getString("text"), columns.get(0));
		for (Object c : site.getJSONObject("columns").getJSONArray("news"))
			if (((JSONObject) c).getIntValue("catid") != 4) // the app shows column 4 as 专题
				assertTrue(columns.contains(((JSONObject) c).getString("catname")));
		List<String> titles = new ArrayList<String>(), slides = new ArrayList<String>(), specials = new ArrayList<String>();
		// Titles fall into three lists: all contents, those with slide true, and those with
		// modelid 10, which the 专题 column lists.
		for (Object o : site.getJSONArray("contents")) {
			JSONObject c = (JSONObject) o;
			titles.add(c.getString("title"));
			if (c.getBooleanValue("slide"))
				slides.add(c.getString("title"));
			if (c.getIntValue("modelid") == 10)
				specials.add(c.getString("title"));
		}
		List<String> shown = StartApp.newsTitles(home);
		assertFalse(shown.isEmpty());
		// Only membership is checked, so the shown rows may be any subset of the site's titles in
		// any order.
		assertTrue(titles.containsAll(shown));
		String slide = StartApp.slideTitles(home).get(0);
		assertTrue(slides.contains(slide));
		// the slide header moves on by itself (every 3 s)
		for (int waited = 0; waited < 4000 && slide.equals(StartApp.slideTitles(home).get(0)); waited += 100)
			AppRun.pump(100);
		// After at most 4 s of pumping, the slide title must differ from the first one and still
		// be a slide title.
		assertNotEquals(slide, StartApp.slideTitles(home).get(0));
		assertTrue(slides.contains(StartApp.slideTitles(home).get(0)));

		// the column bar: 专题 lists the specials
		((ViewGroup) ((ViewGroup) home.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(columns.indexOf("专题")).performClick();
		// The loop also keeps waiting while earlier news titles are still shown, and ends once
		// every shown title is a special.
		for (int waited = 0; waited < 6000 && ((shown = StartApp.newsTitles(home)).isEmpty() || !specials.containsAll(shown)); waited += 250)
			AppRun.pump(250);
		assertFalse(shown.isEmpty());
		assertTrue(specials.containsAll(shown));

		// the tab bar switches the tab: 培训 shows the training list in place of the news home
		((ViewGroup) tabs.findViewById(R.id.hometab_itemgroup)).getChildAt(2).performClick();
		Activity train = AppRun.tab(tabs);
		assertTrue(train instanceof DrabeTroHomeTrain);
		List<String> trainTitles = new ArrayList<String>();
		// Only texts that are site titles are kept, so the training screen's labels and headings
		// drop out.
		for (int waited = 0; waited < 8000 && trainTitles.isEmpty(); waited += 250) {
			AppRun.pump(250);
			trainTitles = AppRun.texts(train);
			trainTitles.retainAll(titles);
		}
		assertFalse(trainTitles.isEmpty());
	}

	@Test
	public void withoutNetworkTheSplashOffersTheSettingsAndTheHomeShowsTheNewsItKept() {
		// A first start with network runs first so that the home has news to keep, and its titles
		// are remembered.
		List<String> kept = StartApp.newsTitles(AppRun.tab(StartApp.toTabScreen()));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		StartApp.splashPastGuide(); // the second start: no guide, the splash picture, then the network check
		for (int waited = 0; waited < 6000 && ShadowAlertDialog.getLatestAlertDialog() == null; waited += 100)
			AppRun.pump(100);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络不可用，是否设置网络？", shadowOf(ask).getMessage().toString());
		// Declining the settings is expected to start the tab screen next.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Activity tabs = AppRun.launch(AppRun.nextStarted(2000));
		assertTrue(tabs instanceof DrabeTroTabActivity);
		List<String> shown = new ArrayList<String>();
		for (int waited = 0; waited < 4000 && shown.isEmpty(); waited += 250) {
			AppRun.pump(250);
			shown = StartApp.newsTitles(AppRun.tab(tabs));
		}
		assertFalse(kept.isEmpty());
		// The shown list may hold more rows than the kept one, but it must include every kept
		// title.
		assertTrue(shown.containsAll(kept));
	}
}
