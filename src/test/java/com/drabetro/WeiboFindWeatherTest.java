/*
 * Robolectric tests that start the app's screens, wait with AppRun.pump, and check the text they
 * show, against the StubServer that AppRun.server() returns. Started activities are caught with
 * AppRun.nextStarted and launched by hand, so each hop between screens is checked by class name
 * before it is followed. The private helpers find a TextView by exact text through a depth-first
 * walk of the view tree, tap it or the icon in the grid row that holds it, and open the find
 * screen with the API set up.
 */
package com.drabetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroFind;
import com.drabetro.android.DrabeTroLinkErWeiMa;
import com.drabetro.android.DrabeTroWeibo;
import com.drabetro.android.DrabeTroWeiboDetail;
import com.drabetro.android.SplashActivity;
import com.drabetro.android.newhome.DrabeTroWeatherActivity;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.renvonia.tax.R;
import com.talvonia.utils.Preferences;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.ScannerResultActivity;

import stubs.server.StubServer;

/** Weibo, the find grid, weather and the city choice, and the QR scanner against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WeiboFindWeatherTest {

	/**
	 * Builds an explicit intent on the Robolectric application context, so a screen can start
	 * without an enclosing activity.
	 */
	private static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** The find screen as the tab bar's getMenuIntent("app:find", ..) starts it. */
	private static Activity find() {
		((DrabeTro) RuntimeEnvironment.getApplication()).initApi(); // as SplashActivity does first
		// The isTab, titleName and type extras are set as the tab bar sets them, so the screen
		// takes the same path as when opened from its tab.
		Activity find = AppRun.launch(intent(DrabeTroFind.class).putExtra("isTab", true).putExtra("titleName", "发现").putExtra("type", "app:find"));
		// Callers read tiles and recorded requests right after this, so the pump must follow the
		// launch.
		AppRun.pump(1500);
		return find;
	}

	/** Taps the view on the screen whose text is text and that takes taps (a city row's name). */
	private static void tap(Activity a, String text) {
		// Passing true skips a TextView that has the same text but no click listener, so a plain
		// label that repeats a row's name is not picked in place of the row.
		View v = viewWithText(a.getWindow().getDecorView(), text, true);
		assertTrue(text + " not in " + AppRun.texts(a), v != null);
		v.performClick();
	}

	/** Taps the icon of the find tile named name, as a finger does. */
	private static void tapTile(Activity find, String name) {
		// The tile may sit in either container; the grid is searched before the model list, and
		// the first child row that holds the name wins.
		for (int id : new int[] {R.id.find_gridview, R.id.model_listview}) {
			ViewGroup tiles = (ViewGroup) find.findViewById(id);
			for (int i = 0; i < tiles.getChildCount(); i++)
				if (viewWithText(tiles.getChildAt(i), name, false) != null) {
					// The click goes to the icon view inside the matched row, found by
					// R.id.ivAppIcon_laytou, not to the row itself.
					tiles.getChildAt(i).findViewById(R.id.ivAppIcon_laytou).performClick();
					return;
				}
		}
		throw new AssertionError(name + " not in " + AppRun.texts(find));
	}

	/**
	 * Returns the first match in depth-first, child-index order, or null if none. The whole text
	 * must be equal, so "上海" does not match "上海市".
	 */
	private static View viewWithText(View v, String text, boolean tappable) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && (!tappable || v.hasOnClickListeners()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = viewWithText(((ViewGroup) v).getChildAt(i), text, tappable);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void weiboListAndAPostsComments() {
		AppRun.server();
		((DrabeTro) RuntimeEnvironment.getApplication()).initApi();
		// as the tab bar's getMenuIntent("app:weibo", ..) builds it
		Activity weibo = AppRun.launch(intent(DrabeTroWeibo.class).putExtra("isTab", true).putExtra("titleName", "微博"));
		AppRun.pump(2000);
		List<String> list = AppRun.texts(weibo);
		assertTrue(list.toString(), list.containsAll(List.of("微博", "taxvoice", "12800听众", "36收听", "#减税降费# 小规模纳税人免征增值税政策解读来了", "来自微博网页版")));
		ListView rows = ((PullToRefreshListView) weibo.findViewById(R.id.lv_item_news)).getRefreshableView();
		assertEquals(5, rows.getAdapter().getCount()); // the header, three posts, the footer
		// Index 1 skips the header, so this builds the first post's row without a recycled view.
		View first = rows.getAdapter().getView(1, null, rows);
		// The second text in the row must have the shape of two digits, a slash, two digits, a
		// space and three colon-separated pairs, as in 03/15 09:30:00, so the check does not
		// depend on the clock.
		assertTrue(AppRun.texts(first).toString(), AppRun.texts(first).get(1).matches("\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d")); // its time

		first.performClick();
		// Clicking the row only records the start; the detail screen is then launched from the
		// captured intent.
		Intent next = AppRun.nextStarted(1000);
		assertEquals(DrabeTroWeiboDetail.class.getName(), next.getComponent().getClassName());
		Activity detail = AppRun.launch(next);
		AppRun.pump(2500);
		List<String> post = AppRun.texts(detail);
		// The detail must show 税务之声 where the list header showed taxvoice, together with the post
		// text and the comment by 纳税人甲.
		assertTrue(post.toString(), post.containsAll(List.of("税务之声", "12800听众", "#减税降费# 小规模纳税人免征增值税政策解读来了", "12", "1", "纳税人甲", "收到！")));

		// a post the stand-in doesn't have: commenting on it opens nothing
		Activity unknown = AppRun.launch(new Intent(next).putExtra("id", "9999"));
		AppRun.pump(1500);
		unknown.findViewById(R.id.weibo_comment_btn).performClick();
		assertEquals(null, AppRun.nextStarted(300));
	}

	@Test
	public void chosenCityIsSentOnTheNextRequest() {
		StubServer server = AppRun.server();
		Activity splash = AppRun.launch(SplashActivity.class); // it fetches the tax service's area list
		// Polls in 200 ms steps, at most 40 times (up to 8 seconds), until
		// Preferences.getHasList() is true, so the chooser is not opened before the area list has
		// arrived.
		for (int i = 0; i < 40 && !Preferences.getHasList(); i++)
			AppRun.pump(200);
		splash.finish();
		// DrabeTroHome's city button: startActivityForResult(new Intent(activity, DrabeTroChooseCity.class), 2222)
		Activity choose = AppRun.launch(intent(com.talvonia.activity.DrabeTroChooseCity.class));
		AppRun.pump(500);
		List<String> shown = AppRun.texts(choose);
		assertTrue(shown.toString(), shown.containsAll(List.of("切换城市", "S", "上海市", "深圳市", "T", "天津市")));
		tap(choose, "上海市");
		ShadowActivity result = shadowOf(choose);
		// Tapping a city finishes the chooser with result code 5 and puts the tapped name in the
		// cityName extra.
		assertEquals(5, result.getResultCode());
		assertEquals("上海市", result.getResultIntent().getStringExtra("cityName"));

		find(); // the next screen's request carries the chosen city
		// areacode gives the area code the server recorded for the index/app request, and it must
		// be 310000 once the city has been chosen.
		assertEquals("310000", server.areacode("index/app"));
	}

	@Test
	public void weatherFromTheFindGridFollowsTheChosenCity() {
		AppRun.server();
		Activity find = find();
		tapTile(find, "天气");
		Intent next = AppRun.nextStarted(1000);
		assertEquals(DrabeTroWeatherActivity.class.getName(), next.getComponent().getClassName());
		Activity weather = AppRun.launch(next);
		AppRun.pump(1500);
		List<String> beijing = AppRun.texts(weather);
		assertTrue(beijing.toString(), beijing.containsAll(List.of("北京", "28℃~16℃", "晴 北风3级", "27℃~17℃")));

		weather.findViewById(R.id.send_btn).performClick(); // the city chooser
		// The chooser is started for a result, so its intent comes from the for-result record
		// rather than from nextStarted.
		ShadowActivity.IntentForResult asked = shadowOf(weather).getNextStartedActivityForResult();
		// The stored tax area is captured as JSON text before the choice, so it can be compared
		// afterwards without relying on the city class having equals.
		String area = JSON.toJSONString(Preferences.getChoosedCity());
		Activity choose = AppRun.launch(asked.intent);
		AppRun.pump(1500);
		// This chooser lists 上海 without the 市 suffix, so the name differs from the one in the tax
		// area list.
		tap(choose, "上海");
		// Robolectric does not deliver the result on its own; receiveResult hands the chooser's
		// code and intent to the weather screen.
		shadowOf(weather).receiveResult(asked.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		AppRun.pump(1500);
		assertTrue(AppRun.texts(weather).toString(), AppRun.texts(weather).containsAll(List.of("上海", "26℃~20℃", "多云 东南风3级")));
		assertEquals(area, JSON.toJSONString(Preferences.getChoosedCity())); // the tax area stays

		weather.findViewById(R.id.last_refresh_layout).performClick(); // a refresh asks for the stored city
		AppRun.pump(1500);
		// Getting the same Shanghai figures after a refresh shows the choice was stored apart from
		// the tax area, not reset to 北京.
		assertTrue(AppRun.texts(weather).toString(), AppRun.texts(weather).containsAll(List.of("上海", "26℃~20℃")));
	}

	@Test
	public void cityListThatCannotBeFetchedStopsLoadingAndSaysSo() {
		AppRun.server();
		// Both proxy ports are saved first so the finally block can put them back for later tests
		// in the same JVM.
		String http = System.getProperty("http.proxyPort"), https = System.getProperty("https.proxyPort");
		System.setProperty("http.proxyPort", "1"); // nothing answers there: the request fails
		System.setProperty("https.proxyPort", "1");
		try {
			Activity choose = AppRun.launch(com.drabetro.android.DrabeTroChooseCity.class);
			AppRun.pump(2000);
			// After the failure the progress bar must be GONE, and the latest toast must carry the
			// dataisfail string.
			assertEquals(View.GONE, choose.findViewById(R.id.loading_progressBar).getVisibility());
			assertEquals(choose.getString(R.string.dataisfail), ShadowToast.getTextOfLatestToast());
		} finally {
			System.setProperty("http.proxyPort", http);
			System.setProperty("https.proxyPort", https);
		}
	}

	@Test
	public void scannedLinkIsShownAndOpened() {
		AppRun.server();
		// Robolectric reports no camera by default, so the feature is turned on before the scan
		// tile is tapped.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		Activity find = find();
		tapTile(find, "扫一扫");
		Intent scan = AppRun.nextStarted(1000);
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		String link = "http://cms.portal.example/mobile/about.html";
		scan.putExtra(CaptureActivity.EXTRA_TEXT, link); // what the camera would read
		AppRun.launch(scan);
		// The capture screen passes the text on by starting the result screen; that intent is
		// launched, and the screen must be a ScannerResultActivity.
		Activity result = AppRun.launch(AppRun.nextStarted(1000));
		assertTrue(result instanceof ScannerResultActivity);
		assertTrue(AppRun.texts(result).toString(), AppRun.texts(result).containsAll(List.of("扫描结果", link)));
		result.findViewById(R.id.scanner_result_click_web).performClick();
		Intent open = AppRun.nextStarted(500);
		assertEquals(DrabeTroLinkErWeiMa.class.getName(), open.getComponent().getClassName());
		// The web view's last loaded URL must equal the scanned link exactly.
		assertEquals(link, shadowOf((android.webkit.WebView) AppRun.launch(open).findViewById(R.id.link_webview)).getLastLoadedUrl());

		// a scanned text that is no address: "open the page" opens nothing
		Activity text = AppRun.launch(intent(ScannerResultActivity.class).putExtra("text", "纳税服务热线12366"));
		text.findViewById(R.id.scanner_result_click_web).performClick();
		assertNull(AppRun.nextStarted(300));
	}
}
