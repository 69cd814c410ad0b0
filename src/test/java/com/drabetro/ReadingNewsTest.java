package com.drabetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.drabetro.android.DrabeTroArticaleDetail;
import com.drabetro.android.DrabeTroComment;
import com.drabetro.android.DrabeTroFind;
import com.drabetro.android.DrabeTroLinktoDetail;
import com.drabetro.android.DrabeTroMe;
import com.drabetro.android.DrabeTroSearchNews;
import com.drabetro.android.DrabeTroSingleImageShow;
import com.drabetro.android.cy.DrabeTroCyComment;
import com.drabetro.cmsview.second.CmsLinearLayout;
import com.drabetro.cmsview.second.NewsItemTwoTitle;
import com.drabetro.cmsview.second.NewsItemTwoTitleTwo;
import com.drabetro.cmsview.second.NewsItemView;
import com.drabetro.model.News;
import com.renvonia.tax.R;
import com.talvonia.activity.DrabeTroLoginActivity;

/**
 * Reading news: an article opened from the home list, its comments (the CMS's and the comment
 * service's), search and favourites, against the stand-in server. Each test starts the app from
 * its launcher (StartApp.toTabScreen: splash, guide, tab screen), so DrabeTro.initApi() and the
 * stored splash data come from SplashActivity itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingNewsTest {

	private static final String INVOICE = "电子税务局发票申领流程"; // contentid 103, with a picture

	@Test
	public void articleFromHomeListShowsTitleBodyAndPicture() {
		Activity article = openRow(home(), INVOICE, DrabeTroArticaleDetail.class);
		WebView page = (WebView) article.findViewById(R.id.news_content_webview);
		assertTrue(until(() -> html(page).contains("第一步：登录电子税务局。"), 5000));
		assertTrue(html(page), html(page).contains("<h1>" + INVOICE + "</h1>"));

		// a tap on the picture reaches the web view's client as its link, which opens it full screen
		String link = html(page).replaceAll("(?s).*<a href=\"(pic:[^\"]+)\".*", "$1");
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
		Activity picture = next(DrabeTroSingleImageShow.class);
		assertEquals("http://cms.portal.example/upload/invoice_apply.jpg", picture.getIntent().getStringExtra("url"));
		ImageView photo = (ImageView) picture.findViewById(R.id.image);
		assertTrue(until(() -> photo.getDrawable() != null, 5000));
	}

	@Test
	public void linkNewsShareButtonStartsTheShare() {
		Activity link = openRow(home(), "电子税务局入口", DrabeTroLinktoDetail.class);
		WebView page = (WebView) link.findViewById(R.id.news_content_webview);
		assertTrue(until(() -> shadowOf(page).getLastLoadedUrl() != null, 5000));
		link.findViewById(R.id.newsdetail_top_share).performClick();
		Intent share = AppRun.nextStarted(1000);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("电子税务局入口"));

		// a link the stand-in doesn't have (state:false) is refused, not shared
		Activity unknown = AppRun.launch(new Intent(link, DrabeTroLinktoDetail.class).putExtra("contentid", 9999));
		AppRun.pump(1500);
		unknown.findViewById(R.id.newsdetail_top_share).performClick();
		assertEquals(link.getString(R.string.FuntionCantBeUsed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void postedCommentsShowInBothCommentLists() {
		Activity article = openRow(home(), INVOICE, DrabeTroArticaleDetail.class);
		WebView page = (WebView) article.findViewById(R.id.news_content_webview);
		assertTrue(until(() -> html(page).contains(INVOICE), 5000));
		article.findViewById(R.id.newsdetail_top_commentnum).performClick();
		Activity comments = next(DrabeTroComment.class);
		AppRun.pump(1000);

		comments.findViewById(R.id.input_comment_edit).performClick();
		comments.findViewById(R.id.comment_bottom_send_btn).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		post(comments, "第二步的入口在哪里？");
		assertTrue(until(() -> listed(comments).contains("第二步的入口在哪里？"), 5000));

		// the screen the article opens instead when the site's comments are the comment service's
		// (splash config sohu_changyan 1; the stand-in site keeps its own): the same intent, other class
		Intent cy = new Intent(article.getIntent()).setClass(article, DrabeTroCyComment.class);
		Activity cyComments = AppRun.launch(cy);
		AppRun.pump(1000);
		assertEquals(View.VISIBLE, cyComments.findViewById(R.id.comment_blank_imageBtn).getVisibility());
		cyComments.findViewById(R.id.input_comment_edit).performClick();
		post(cyComments, "发票可以邮寄吗？");
		assertTrue(until(() -> listed(cyComments).contains("发票可以邮寄吗？"), 5000));
		assertTrue(listed(cyComments).toString(), listed(cyComments).contains("匿名用户"));
	}

	@Test
	public void searchListsMatchesAndRefusesEmptyKeyword() {
		Activity home = home();
		home.findViewById(R.id.layout_policy_inquiry).performClick();
		Activity search = next(DrabeTroSearchNews.class);
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("必填项不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.search_edit)).setText("纳税人");
		search.findViewById(R.id.search_btn).performClick();
		assertTrue(until(() -> listed(search).contains("新办纳税人套餐式服务说明"), 5000));
		List<String> shown = listed(search);
		assertTrue(shown.toString(), shown.contains("关于小规模纳税人减免增值税政策的公告"));
		assertTrue(shown.toString(), !shown.contains("个人所得税专项附加扣除操作指南"));
		row(search, "新办纳税人套餐式服务说明").performClick();
		assertEquals(104, next(DrabeTroArticaleDetail.class).getIntent().getIntExtra("contentid", 0));
	}

	@Test
	public void favouritedArticleShowsInBothFavouriteLists() {
		String title = "个人所得税专项附加扣除操作指南";
		Activity article = openRow(home(), title, DrabeTroArticaleDetail.class);
		WebView page = (WebView) article.findViewById(R.id.news_content_webview);
		assertTrue(until(() -> html(page).contains(title), 5000));
		article.findViewById(R.id.newsdetail_bottom_operation_collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		// the find screen's "收藏" tile (the find screen as the tab bar's getMenuIntent starts it)
		Activity find = AppRun.launch(new Intent(article, DrabeTroFind.class).putExtra("isTab", true)
				.putExtra("titleName", "发现").putExtra("type", "app:find"));
		assertTrue(until(() -> AppRun.texts(find).contains("收藏"), 3000));
		tile(find, "收藏").performClick();
		Activity favourites = next(com.drabetro.android.DrabeTroFavNews.class);
		assertTrue(listed(favourites).toString(), listed(favourites).contains(title));

		// the 'me' tab's "我的收藏", which asks for the tax login first
		Activity me = AppRun.launch(new Intent(article, DrabeTroMe.class).putExtra("isTab", true)
				.putExtra("titleName", "我的").putExtra("type", "app:me"));
		me.findViewById(R.id.rl_collection).performClick();
		Activity login = next(DrabeTroLoginActivity.class);
		((EditText) login.findViewById(R.id.et_login_phone)).setText("13800138000");
		((EditText) login.findViewById(R.id.et_login_password)).setText("abc123");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(until(login::isFinishing, 8000));
		AppRun.nextStarted(200); // what the login started on its way out
		me.findViewById(R.id.rl_collection).performClick();
		Activity collection = next(com.talvonia.activity.collection.DrabeTroFavNews.class);
		assertTrue(listed(collection).toString(), listed(collection).contains(title));
	}

	@Test
	public void articleWithoutNetworkOffersReloadThatLoadsIt() {
		Activity home = home();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity article = openRow(home, INVOICE, DrabeTroArticaleDetail.class); // articles open offline
		AppRun.pump(500);
		assertEquals("网络无响应", ShadowToast.getTextOfLatestToast());
		View reload = article.findViewById(R.id.re_content_with_imageView);
		assertEquals(View.VISIBLE, reload.getVisibility());

		shadowOf(cm).setActiveNetworkInfo(on);
		reload.performClick();
		WebView page = (WebView) article.findViewById(R.id.news_content_webview);
		assertTrue(until(() -> html(page).contains("第三步：选择邮寄或自取。"), 5000));
		assertEquals(View.GONE, reload.getVisibility());
	}

	// ---- helpers ----

	/** The news home as the tab screen shows it first, its list loaded. */
	private static Activity home() {
		return AppRun.tab(StartApp.toTabScreen());
	}

	/** Taps the row of the home list that shows title and opens the screen the app starts for it. */
	private static Activity openRow(Activity home, String title, Class<? extends Activity> expected) {
		ListView list = StartApp.newsList(home);
		row(list, title).performClick();
		return next(expected);
	}

	private static View row(Activity a, String title) {
		return row(AppRun.first(a.getWindow().getDecorView(), ListView.class), title);
	}

	/** The row that shows title, scrolling the list down to it as a finger would. */
	static View row(ListView list, String title) {
		for (int shown = -1; list.getLastVisiblePosition() != shown; AppRun.pump(50)) {
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = list.getChildAt(i);
				if (row instanceof CmsLinearLayout && title.equals(((CmsLinearLayout) row).getTextView().getText().toString()))
					return row;
			}
			shown = list.getLastVisiblePosition();
			list.setSelection(shown);
		}
		throw new AssertionError(title + " not in " + AppRun.texts(list));
	}

	/** The icon of the find screen's tile named name. */
	private static View tile(Activity find, String name) {
		for (int id : new int[] {R.id.find_gridview, R.id.model_listview}) {
			ViewGroup tiles = (ViewGroup) find.findViewById(id);
			for (int i = 0; i < tiles.getChildCount(); i++)
				if (AppRun.texts(tiles.getChildAt(i)).contains(name))
					return tiles.getChildAt(i).findViewById(R.id.ivAppIcon_laytou);
		}
		throw new AssertionError(name + " not in " + AppRun.texts(find));
	}

	/** The texts of the screen's list. */
	private static List<String> listed(Activity a) {
		return AppRun.texts(AppRun.first(a.getWindow().getDecorView(), ListView.class));
	}

	/** Types text into the opened comment box and sends it. */
	private static void post(Activity comments, String text) {
		((EditText) comments.findViewById(R.id.comment_bottom_Content)).setText(text);
		comments.findViewById(R.id.comment_bottom_send_btn).performClick();
	}

	/** Opens the screen that the app started, which must be of the expected class. */
	private static Activity next(Class<? extends Activity> expected) {
		Intent next = AppRun.nextStarted(2000);
		assertNotNull("nothing started", next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		Activity a = AppRun.launch(next);
		AppRun.pump(300);
		return a;
	}

	static String html(WebView page) {
		return shadowOf(page).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(page).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void newsRowsInTimeModeShowTheirPublishedTime() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		News item = new News();
		item.setTitle("全市税务工作会议实况");
		item.setPublished("2024-06-02 15:10");
		NewsItemView view = new NewsItemView(a);
		NewsItemTwoTitle twoTitle = new NewsItemTwoTitle(a);
		NewsItemTwoTitleTwo twoTitleTwo = new NewsItemTwoTitleTwo(a);
		for (boolean left : new boolean[] { true, false }) {
			view.setData(item, true, false, left, true, false);
			twoTitle.setData(item, true, false, left, true, false);
			twoTitleTwo.setData(item, true, false, left, true, false);
			for (View row : List.of(view, twoTitle, twoTitleTwo)) {
				TextView time = row.findViewById(left ? R.id.item_news_left_time : R.id.item_news_right_time);
				assertEquals(View.VISIBLE, time.getVisibility());
				assertEquals(row.getClass().getSimpleName(), "2024-06-02 15:10", time.getText().toString());
			}
		}
	}

	private static boolean until(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			AppRun.pump(50);
		return done.getAsBoolean();
	}
}
