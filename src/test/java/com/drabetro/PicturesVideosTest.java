/*
 * Drives the picture and video screens under Robolectric against AppRun's server: the tab screens,
 * the waterfall lists and their detail pages. Each test runs after splash(), which stores the
 * splash settings and the column list that these screens read. A test launches a screen with the
 * intent tab() or a class builds, pumps for a fixed time, reads texts, clicks a row, then launches
 * whatever the app started and checks the detail views. Offline cases remove the active network
 * through the ConnectivityManager shadow, and the helpers find lists and clickable views by
 * searching the view tree depth first.
 */
package com.drabetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroComment;
import com.drabetro.android.DrabeTroGroupPicsDetail;
import com.drabetro.android.DrabeTroGroupPicsNewsDetail;
import com.drabetro.android.DrabeTroVideos;
import com.drabetro.android.DrabeTroVideosDetail;
import com.drabetro.android.newhome.DrabeTroHomePic;
import com.drabetro.android.newhome.DrabeTroHomeVideo;
import com.drabetro.group.WaterPullActivity;
import com.drabetro.picture.pull.PullToRefreshSampleActivity;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

/** Pictures and videos: the tab screens, the waterfall screens and their detail pages. */
@RunWith(RobolectricTestRunner.class)
public class PicturesVideosTest {

	/**
	 * The application under test; splash() casts it to DrabeTro only to call initApi.
	 */
	private Application app;

	/** What SplashActivity does before the tabs: the Api, the splash settings and the columns. */
	@Before
	public void splash() throws Exception {
		// Called only to start the server; its return value is not needed here.
		AppRun.server();
		app = RuntimeEnvironment.getApplication();
		((DrabeTro) app).initApi();
		Tool.storeSplashData(app, DrabeTro.getApi().requestSplashData(320, 480));
		// The column order has to be fetched before the tab screens open, because they build their
		// pages from it.
		DrabeTro.getApi().requestLanMuSort(app);
	}

	/** The intent DrabeTroTabActivity.getMenuIntent builds for a tab url. */
	private Intent tab(Class<?> screen, String url, String name) {
		// These extras make the screen act as a tab, with its title and the url that chooses its
		// content.
		return new Intent(app, screen).putExtra("isTab", true).putExtra("titleName", name).putExtra("type", url);
	}

	@Test
	public void pictureTabShowsGroupsAndOpensOneOnItsFirstPicture() {
		Activity home = AppRun.launch(tab(DrabeTroHomePic.class, "app:picture", "图片"));
		AppRun.pump(3000);
		List<String> texts = AppRun.texts(home);
		// The failure message prints every text found, so a missing group title is easy to see.
		assertTrue(texts.toString(), texts.containsAll(List.of("税务风采", "活动现场", "办税服务厅新貌")));

		firstRow(home).performClick();
		Intent open = AppRun.nextStarted(1000);
		assertEquals(DrabeTroGroupPicsDetail.class.getName(), open.getComponent().getClassName());
		Activity detail = AppRun.launch(open);
		AppRun.pump(1500);
		assertEquals("办税服务厅新貌", text(detail, R.id.image_title));
		// The detail opens on the first picture: counter "1" out of " / 3".
		assertEquals("1", text(detail, R.id.photo_current_size));
		assertEquals(" / 3", text(detail, R.id.photo_size));
		assertEquals("自助办税区", text(detail, R.id.image_note));

		// After moving the pager to index 2, the counter and note must show the second picture.
		swipeTo(detail, 2);
		assertEquals("2", text(detail, R.id.photo_current_size));
		assertEquals("综合服务窗口", text(detail, R.id.image_note));
	}

	@Test
	public void waterfallScreensShowGroupsAndPageThroughThem() {
		Activity waterfall = AppRun.launch(PullToRefreshSampleActivity.class);
		AppRun.pump(2000);
		ListView list = (ListView) waterfall.findViewById(R.id.list);
		// Header and footer rows are taken off the adapter count, which leaves the two groups.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		View row = list.getChildAt(list.getHeaderViewsCount());
		assertTrue(AppRun.texts(row).contains("办税服务厅新貌"));
		row.performClick();
		Activity detail = AppRun.launch(AppRun.nextStarted(1000));
		assertTrue(detail instanceof DrabeTroGroupPicsNewsDetail);
		AppRun.pump(1500);
		// This detail screen shows its counter as one "1/3" text, not two views.
		assertEquals("1/3", text(detail, R.id.image_number));
		assertEquals("自助办税区", text(detail, R.id.image_note));
		// Past the last picture the next group of the list comes in.
		swipeTo(detail, 4);
		AppRun.pump(1500);
		assertEquals("纳税人学堂开课现场", text(detail, R.id.image_title));
		assertEquals("授课现场", text(detail, R.id.image_note));

		Activity flow = AppRun.launch(WaterPullActivity.class);
		AppRun.pump(2000);
		// The other waterfall screen lists the same two groups.
		assertTrue(AppRun.texts(flow).containsAll(List.of("办税服务厅新貌", "纳税人学堂开课现场")));
	}

	@Test
	public void waterfallOfflineShowsTheCachedFirstPage() {
		// This first online launch caches the first page that the offline screen later shows.
		AppRun.launch(PullToRefreshSampleActivity.class);
		AppRun.pump(2000);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity flow = AppRun.launch(WaterPullActivity.class);
		AppRun.pump(500);
		assertTrue(AppRun.texts(flow).containsAll(List.of("办税服务厅新貌", "纳税人学堂开课现场")));
		// Offline a picture set does not open.
		find(flow.getWindow().getDecorView(), "办税服务厅新貌").performClick();
		// Nothing is started within 300 ms, so the click is ignored while offline.
		assertEquals(null, AppRun.nextStarted(300));
	}

	@Test
	public void waterfallGivesUpPicturesTwoScreensUpAndLoadsThemOnTheWayBack() {
		// A cached first page of ten tall picture sets (100x1000, so each picture is ten column
		// widths high): five lines per column.
		StringBuilder data = new StringBuilder();
		// Builds ten entries with contentid 201 to 210; only the first has no leading comma.
		for (int i = 1; i <= 10; i++)
			data.append(i == 1 ? "" : ",").append("{\"contentid\":").append(200 + i).append(",\"title\":\"组图").append(i)
					.append("\",\"thumb\":\"http://cms.portal.example/upload/hall1.jpg\",\"comments\":0,\"width\":100,\"height\":1000}");
		// The data goes under the same key the waterfall reads as its cached first page.
		Tool.storeVideoAndGroupInfo(app, "{\"state\":true,\"time\":\"1717000000\",\"data\":[" + data + "]}", "first_page_group_info");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity flow = AppRun.launch(WaterPullActivity.class);
		AppRun.pump(500);
		ScrollView scroll = (ScrollView) flow.findViewById(R.id.waterfall_scroll);
		ViewGroup column = (ViewGroup) ((ViewGroup) flow.findViewById(R.id.waterfall_container)).getChildAt(0);
		// Ten sets give the first column five lines, as the existing comment works out.
		assertEquals(5, column.getChildCount());
		ImageView first = (ImageView) ((ViewGroup) column.getChildAt(0)).getChildAt(0);
		int screen = scroll.getMeasuredHeight();
		int line = column.getChildAt(0).getMeasuredHeight();
		// The screen height must be measured and the first picture loaded before any scrolling.
		assertTrue(screen > 0 && first.getDrawable() != null);

		// The first line ends more than two screens above the offset: its picture is given up.
		scroll.scrollTo(0, line + 2 * screen + 1);
		// This checks the scroll was not cut short, so the offset really is past the limit.
		assertEquals(line + 2 * screen + 1, scroll.getScrollY());
		assertEquals(null, first.getDrawable());
		// Back within two screens of it: it is loaded again.
		scroll.scrollTo(0, 2 * screen + 2);
		// At 2*screen+1 the first line ends 2*screen+1-line above the offset, which is within two
		// screens since a line is taller than one pixel.
		scroll.scrollTo(0, 2 * screen + 1);
		assertNotNull(first.getDrawable());
	}

	@Test
	public void videoTabShowsVideosAndOpensOnesDetail() {
		Activity home = AppRun.launch(tab(DrabeTroHomeVideo.class, "app:video", "视频"));
		AppRun.pump(3000);
		List<String> texts = AppRun.texts(home);
		// The tab lists both the column names and the video titles.
		assertTrue(texts.toString(), texts.containsAll(List.of("政策解读", "办税课堂", "一分钟读懂个税年度汇算", "发票开具操作演示")));

		firstRow(home).performClick();
		Activity detail = AppRun.launch(AppRun.nextStarted(1000));
		assertTrue(detail instanceof DrabeTroVideosDetail);
		AppRun.pump(1500);
		assertEquals("一分钟读懂个税年度汇算", text(detail, R.id.video_detail_title));
		assertEquals("年度汇算要点动画解读。", text(detail, R.id.description_tv));
		assertEquals("05-24 10:30   政策解读", text(detail, R.id.video_from_title)); // site.json: 2024-05-24 10:30
		VideoView video = (VideoView) detail.findViewById(R.id.videoview);
		// The VideoView is given the address of the first video's file.
		assertEquals("http://cms.portal.example/upload/video401.mp4", shadowOf(video).getVideoPath());
	}

	@Test
	public void videoListOpensDetailWhoseCommentButtonOpensItsComments() {
		Activity videos = AppRun.launch(DrabeTroVideos.class);
		AppRun.pump(2000);
		ListView list = firstList(videos.getWindow().getDecorView());
		// Only the footer is taken off the count, which leaves the two videos.
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
		// Position 1 is the second video, which is why the title and topicid 402 match it.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity detail = AppRun.launch(AppRun.nextStarted(1000));
		AppRun.pump(1500);
		assertEquals("发票开具操作演示", text(detail, R.id.video_detail_title));

		detail.findViewById(R.id.tool_comment_imgBtn).performClick();
		Intent comments = AppRun.nextStarted(500);
		assertEquals(DrabeTroComment.class.getName(), comments.getComponent().getClassName());
		// The comment screen gets the video's id as "topicid".
		assertEquals(402, comments.getIntExtra("topicid", 0));
	}

	@Test
	public void unknownPictureGroupOrVideoIsRefusedWithoutACrash() {
		// the stand-in answers state:false for content it doesn't have
		Activity pictures = AppRun.launch(new Intent(app, DrabeTroGroupPicsDetail.class).putExtra("contentid", 9999));
		// contentid 9999 is not known to the server, so the screen gets no content to show.
		AppRun.pump(1500);
		pictures.findViewById(R.id.tool_comment_download).performClick();
		// With no content, the download button refuses with the FuntionCantBeUsed toast.
		assertEquals(app.getString(R.string.FuntionCantBeUsed), ShadowToast.getTextOfLatestToast());

		Activity video = AppRun.launch(new Intent(app, DrabeTroVideosDetail.class).putExtra("contentid", 9999));
		AppRun.pump(1500);
		// The video screen hides its content rows and shows videoback instead.
		assertEquals(View.INVISIBLE, video.findViewById(R.id.linelayout).getVisibility());
		assertEquals(View.VISIBLE, video.findViewById(R.id.videoback).getVisibility());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void swipeTo(Activity a, int page) {
		((ViewPager) a.findViewById(R.id.guidePages)).setCurrentItem(page);
		// The pump lets the pager finish the move and update its texts.
		AppRun.pump(200);
	}

	/** The first row of the list on show (the current pager page). */
	private static View firstRow(Activity a) {
		ListView list = firstList(a.getWindow().getDecorView());
		assertNotNull(list);
		// The header count is skipped so the row returned is the first data row.
		return list.getChildAt(list.getHeaderViewsCount());
	}

	/**
	 * Returns the first shown ListView with at least one child, so empty or hidden lists on other
	 * pager pages are skipped.
	 */
	private static ListView firstList(View v) {
		if (v instanceof ListView && v.isShown() && ((ListView) v).getChildCount() > 0)
			return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = firstList(((ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	/** The innermost clickable view that holds the text. */
	private static View find(View v, String text) {
		// Children are searched before the view itself, so the deepest clickable view holding the
		// text is returned.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return v.isClickable() && AppRun.texts(v).contains(text) ? v : null;
	}

}
