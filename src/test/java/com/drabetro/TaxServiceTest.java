/*
 * Drives the tax-service screens under Robolectric, tapping their views and pumping the main
 * looper with AppRun.pump so server replies get handled. When a screen starts another, the test
 * reads the intent from AppRun.nextStarted and launches it by hand. The login helper signs in
 * through the login screen and waits until Preferences names a current company. Most tests call it
 * first. Preferences carries state between screens: login sets the current company, choosing a
 * company in the list changes it, and the declare page reports it back in its loginInfo callback.
 */
package com.drabetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.renvonia.tax.R;
import com.talvonia.activity.DrabeTroLoginActivity;
import com.talvonia.activity.bind.BindCompanyActivity;
import com.talvonia.activity.company.CompanyListActivity;
import com.talvonia.activity.declare.DeclareActivity;
import com.talvonia.activity.declare.web.JavaScriptInterface;
import com.talvonia.activity.remind.RemindActivity;
import com.talvonia.activity.remind.RemindDetailActivity;
import com.talvonia.utils.Preferences;

/** The tax service: bound companies, binding, reminders and the declare page, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TaxServiceTest {

	/**
	 * The tax number the login is expected to make current. The declare page's loginInfo reply
	 * must also carry it as nsrsbh.
	 */
	private static final String BOUND = "91110000MA01ABCD1X";

	/** Logs in on the app's own login screen with the stand-in's tax account, and waits for its bound companies. */
	private static void login() {
		AppRun.server();
		DrabeTroLoginActivity login = AppRun.launch(DrabeTroLoginActivity.class);
		((EditText) login.findViewById(R.id.et_login_phone)).setText("13800138000");
		((EditText) login.findViewById(R.id.et_login_password)).setText("abc123");
		login.findViewById(R.id.btn_login).performClick();
		// Polls at most 40 times with 200 ms pumps, so for about 8 s, and stops as soon as
		// Preferences holds a current company. The loop itself never fails; a login that never
		// answers is caught by the two assertions after it.
		for (int i = 0; i < 40 && Preferences.getCurrentCompany().isEmpty(); i++)
			AppRun.pump(200);
		// Checked only after the wait: the login screen must have finished itself and must have
		// made the bound company current.
		assertTrue(login.isFinishing());
		assertEquals(BOUND, Preferences.getCurrentCompany());
	}

	/**
	 * Fills the bind form and taps OK, then pumps 1 s so the reply's toast and any finish have
	 * happened before the caller asserts. The outcome is read from the latest toast, so each
	 * call's toast replaces the previous one.
	 */
	private static void bind(Activity bind, String taxNum, String password) {
		((EditText) bind.findViewById(R.id.et_tax_num)).setText(taxNum);
		((EditText) bind.findViewById(R.id.et_password)).setText(password);
		bind.findViewById(R.id.btn_ok).performClick();
		AppRun.pump(1000);
	}

	@Test
	public void boundCompanyIsListedAndChosen() {
		login();
		// 我的 -> 我的企业
		ActivityController<CompanyListActivity> c = Robolectric.buildActivity(CompanyListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CompanyListActivity.class)).setup();
		CompanyListActivity list = c.get();
		AppRun.pump(1000);
		assertTrue(AppRun.texts(list).contains("北京云帆科技有限公司"));

		list.findViewById(R.id.ll_add).performClick();
		Intent next = AppRun.nextStarted(1000);
		assertEquals(BindCompanyActivity.class.getName(), next.getComponent().getClassName());
		// Paused the way a device pauses the screen underneath a newly started one; the resume
		// that follows gives the list its chance to reload.
		c.pause();
		Activity bind = AppRun.launch(next);
		bind(bind, "91110000MA02EFGH2Y", "pass02");
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertTrue(bind.isFinishing());

		c.resume();
		AppRun.pump(1000);
		ListView lv = (ListView) list.findViewById(R.id.lv_item_news);
		List<String> texts = AppRun.texts(list);
		// Takes the row index from the gap between the two names in the screen's texts. This
		// relies on the first company sitting in row 0 and each row adding the same number of
		// texts. For example, indices 1 and 2 give row 1. A gap of 0 or less means the new company
		// is missing or comes first, and the assertion below reports the texts.
		int row = texts.indexOf("北京禾丰商贸有限公司") - texts.indexOf("北京云帆科技有限公司");
		assertTrue(texts.toString(), row > 0);
		// getView builds a fresh row view for the click. The list's item listener is expected to
		// make that company current, toast its name and close the list, which the next three
		// assertions check.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		assertEquals("91110000MA02EFGH2Y", Preferences.getCurrentCompany());
		assertEquals("已选中 北京禾丰商贸有限公司", ShadowToast.getTextOfLatestToast());
		assertTrue(list.isFinishing());
	}

	@Test
	public void bindRefusesEmptyAndUnknownTaxNumber() {
		login();
		Activity bind = AppRun.launch(BindCompanyActivity.class);
		bind(bind, "", "pass02");
		assertEquals("请输入税号", ShadowToast.getTextOfLatestToast());
		bind(bind, "91110000MA09ZZZZ9Q", "pass02");
		assertEquals("纳税人识别号不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(bind.isFinishing());
	}

	@Test
	public void remindersListAndOneReminder() {
		// Reminders are read without a login, so only the server is set up.
		AppRun.server();
		// the home screen's 提醒 entry
		Activity remind = AppRun.launch(RemindActivity.class);
		AppRun.pump(1000);
		ListView lv = (ListView) remind.findViewById(R.id.lv_item_news);
		// Exactly two reminders are expected from the server's data.
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(AppRun.texts(remind).contains("个税年度汇算截止提醒"));
		// Row 0 is expected to open the detail screen. Its intent is launched by hand so the
		// detail's texts can be read.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent next = AppRun.nextStarted(1000);
		assertEquals(RemindDetailActivity.class.getName(), next.getComponent().getClassName());
		List<String> detail = AppRun.texts(AppRun.launch(next));
		assertTrue(detail.toString(), detail.contains("6月征期申报提醒"));
		assertTrue(detail.toString(), detail.contains("本月申报纳税期限截至6月15日，请按时办理增值税、附加税费申报。"));
	}

	@Test
	public void declarePageGetsLoginInfoAndSwitchesCompany() {
		login();
		// the 申报 tab, as DrabeTroTabActivity.getMenuIntent builds it
		Intent tab = new Intent(RuntimeEnvironment.getApplication(), DeclareActivity.class);
		tab.putExtra("isTab", true);
		tab.putExtra("titleName", "申报");
		DeclareActivity declare = AppRun.launch(tab);
		AppRun.pump(1000);
		WebView web = (WebView) declare.findViewById(R.id.webView);
		// Once loaded, the screen is expected to have stored the current company's djxh and
		// pointed the web view at the declare list page.
		assertEquals("10111100000012345678", Preferences.getCompanydjxh());
		assertEquals("https://declare.example/sbqk.html#/application/list", shadowOf(web).getLastLoadedUrl());

		// the page asks the app for its login info through the "android" interface
		((JavaScriptInterface) shadowOf(web).getJavascriptInterface("android")).exec("loginInfo", "");
		AppRun.pump(200);
		String callback = shadowOf(web).getLastLoadedUrl();
		assertTrue(callback, callback.startsWith("javascript:nativeCallback('loginInfo','{"));
		assertTrue(callback, callback.contains("\"nsrsbh\":\"" + BOUND + "\"") && callback.contains("\"djxh\":\"10111100000012345678\""));

		// On this screen send_btn switches company: it is expected to start the company list.
		declare.findViewById(R.id.send_btn).performClick();
		Intent next = AppRun.nextStarted(1000);
		assertEquals(CompanyListActivity.class.getName(), next.getComponent().getClassName());
	}
}
