/*
 * Drives the 'me' tab and the screens it opens under Robolectric against the StubServer that
 * AppRun.server() returns, then checks views, toasts, stored preferences and what the server
 * recorded. Each test runs after splash(), which builds the API client and stores the splash data
 * that the screens read. The app never runs a screen by itself: openFrom clicks a view, checks
 * which activity the app asked to start and launches that intent, and until keeps pumping the app
 * so that background requests can finish. Several tests call taxLogin to sign in the server's
 * seeded tax account before they start.
 */
package com.drabetro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroChangPhone;
import com.drabetro.android.DrabeTroCheckCaptcha;
import com.drabetro.android.DrabeTroMe;
import com.drabetro.android.DrabeTroSetting;
import com.drabetro.android.DrabeTroSettingText;
import com.drabetro.android.tab.DrabeTroTabActivity;
import com.drabetro.db.OfflineDBHelper;
import com.drabetro.model.SplashData;
import com.drabetro.model.User;
import com.drabetro.service.mobile.DownloadService;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;
import com.talvonia.bean.CompanyBean;
import com.talvonia.utils.HttpUtils;
import okhttp3.OkHttpClient;
import com.talvonia.utils.Preferences;
import com.talvonia.utils.SPUtils;
import com.talvonia.view.CustomDialog;

import stubs.server.StubServer;

/** The 'me' tab and what it opens: tax and CMS login/register, profile, settings, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MeLoginSettingsTest {

	/**
	 * Kept so the tests can read the SMS codes and feedback records that the server collects.
	 */
	private StubServer server;
	/**
	 * Typed as DrabeTro because the tests need initApi, getAccessToken and the static API.
	 */
	private DrabeTro app;

	/** What SplashActivity does before the tabs: the API client and the stored splash data. */
	@Before
	public void splash() throws Exception {
		server = AppRun.server();
		app = (DrabeTro) RuntimeEnvironment.getApplication();
		// initApi must run before DrabeTro.getApi() on the next line can make the splash request.
		app.initApi();
		SplashData splash = DrabeTro.getApi().requestSplashData(480, 800);
		// The splash data is set in memory and also stored through Tool, because the screens may
		// read it from either place.
		DrabeTro.setSplashData(splash);
		Tool.storeSplashData(app, splash);
	}

	/**
	 * A password that is too short is refused on the device, a wrong one by the server, and only
	 * the right one signs in and fills the company list.
	 */
	@Test
	public void taxLoginRefusesWrongPasswordAndFillsCompanies() {
		DrabeTroMe me = openMe();
		// Before any sign-in, the login row shows the prompt text instead of a user name.
		assertEquals("点击登录", text(me, R.id.user_login_tv));
		Activity login = openFrom(me, R.id.user_login_tv, "com.talvonia.activity.DrabeTroLoginActivity");

		// Three characters fail the length check, so no request is sent and the error shows at
		// once.
		fill(login, R.id.et_login_phone, "13800138000", R.id.et_login_password, "abc");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("密码太短", text(login, R.id.tv_error1));

		fill(login, R.id.et_login_phone, "13800138000", R.id.et_login_password, "abc999");
		login.findViewById(R.id.btn_login).performClick();
		// The server refuses this password, so a CustomDialog appears and the screen stays open.
		assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing(), 5000)); // dialog_login_error
		assertFalse(login.isFinishing());
		// A failed login leaves the access token as an empty string, not null.
		assertEquals("", app.getAccessToken());

		fill(login, R.id.et_login_phone, "13800138000", R.id.et_login_password, "abc123");
		// The old proxy port is saved so the finally block can put it back and later tests are not
		// sent to port 1.
		String http = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // nothing answers plain http: the login must go over https
		((OkHttpClient) ReflectionHelpers.getField(HttpUtils.getInstance(), "client")).connectionPool().evictAll();
		// The pooled OkHttp connections were evicted just before, so this click has to open a new
		// connection under the changed proxy setting.
		try {
			login.findViewById(R.id.btn_login).performClick();
			// The wait covers both conditions because the company list arrives in a second step
			// after the login screen finishes.
			assertTrue(until(() -> login.isFinishing() && !Preferences.getCurrentCompany().isEmpty(), 8000));
		} finally {
			System.setProperty("http.proxyPort", http);
		}
		assertFalse(app.getAccessToken().isEmpty());
		// The first stored company must be the seeded one, and its nsrsbh becomes the current
		// company.
		CompanyBean company = Preferences.getCompanyList().get(0);
		assertEquals("北京云帆科技有限公司", company.name);
		assertEquals(company.nsrsbh, Preferences.getCurrentCompany());
		assertEquals(10001, Preferences.getUserInfo().accountId);

		// A freshly opened tab shows the signed-in phone number in place of the prompt.
		DrabeTroMe again = openMe();
		assertEquals("13800138000", text(again, R.id.user_login_tv));
	}

	/**
	 * Covers the whole sign-up path: phone check, SMS code, password check, then a login with the
	 * new account and a nickname change saved to the server.
	 */
	@Test
	public void taxRegisterWithSmsCodeThenLogin() throws Exception {
		Activity login = openFrom(openMe(), R.id.user_login_tv, "com.talvonia.activity.DrabeTroLoginActivity");
		login.findViewById(R.id.tv_register).performClick();
		// The register link switches the same screen to the sign-up layout instead of starting a
		// new activity.
		assertEquals(View.VISIBLE, login.findViewById(R.id.layout_comfirm).getVisibility());

		// Five digits fail the local phone check before any code is requested.
		setText(login, R.id.et_phone, "12345");
		login.findViewById(R.id.tv_get_verifyCode).performClick();
		assertEquals(app.getString(R.string.wrongPhoneNum), text(login, R.id.tv_error1));

		String phone = "13712345013";
		setText(login, R.id.et_phone, phone);
		login.findViewById(R.id.tv_get_verifyCode).performClick();
		// The code exists only on the server side, so the test waits until the server has recorded
		// one for this number.
		assertTrue(until(() -> server.smsCode(phone) != null, 5000));
		// This picks a value that is sure to differ from the real code: "111111" if the server
		// chose "000000", otherwise "000000".
		setText(login, R.id.et_verifyCode, "000000".equals(server.smsCode(phone)) ? "111111" : "000000");
		login.findViewById(R.id.btn_next).performClick();
		assertTrue(until(() -> "验证码错误".equals(text(login, R.id.tv_error1)), 5000));

		// The real code moves the screen on to the password step.
		setText(login, R.id.et_verifyCode, server.smsCode(phone));
		login.findViewById(R.id.btn_next).performClick();
		assertTrue(until(() -> login.findViewById(R.id.layout_register2).getVisibility() == View.VISIBLE, 5000));

		// Passwords that differ are refused on the device with the notSame message.
		fill(login, R.id.et_password, "secret1", R.id.et_confirm, "secret2");
		login.findViewById(R.id.btn_register).performClick();
		assertEquals(app.getString(R.string.notSame), text(login, R.id.tv_error2));
		fill(login, R.id.et_password, "secret1", R.id.et_confirm, "secret1");
		login.findViewById(R.id.btn_register).performClick();
		// A successful sign-up goes back to the login layout and shows the RegisterSuccess toast.
		assertTrue(until(() -> login.findViewById(R.id.layout_login).getVisibility() == View.VISIBLE, 5000));
		assertEquals(app.getString(R.string.RegisterSuccess), ShadowToast.getTextOfLatestToast());

		fill(login, R.id.et_login_phone, phone, R.id.et_login_password, "secret1");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(until(login::isFinishing, 5000));
		assertEquals(phone, Preferences.getUserName());
		assertFalse(app.getAccessToken().isEmpty());

		// the new member changes the nickname in the member centre and saves it
		Activity center = openFrom(openMe(), R.id.user_login_tv, "com.drabetro.android.DrabeTroCenterMessage");
		// The nickname row starts an editor for a result; the test launches that editor itself and
		// hands its result back to the centre with receiveResult.
		center.findViewById(R.id.user_name_layout).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(center).getNextStartedActivityForResult();
		Activity change = AppRun.launch(edit.intent);
		setText(change, R.id.new_change_et, "新会员");
		change.findViewById(R.id.send_btn).performClick();
		shadowOf(center).receiveResult(edit.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		// Only the centre's own send button sends the change, and the centre finishes once the
		// server accepts it.
		center.findViewById(R.id.send_btn).performClick();
		assertTrue(until(center::isFinishing, 5000));
		// The name is read back from the server, which proves the change was stored there and not
		// only on the device.
		assertEquals("新会员", HttpUtils.getInstance().requestUserInfo().getJSONObject("data").getString("usertruename"));
	}

	/**
	 * Covers the CMS member login: the failing third-party sign-in, the forgot-password mismatch,
	 * sign-up, and then wrong and right passwords.
	 */
	@Test
	public void cmsRegisterThenLoginRefusesWrongPasswordAndThirdPartySignInFails() {
		// the CMS member login as DrabeTroBaoLiaoNew, DrabeTroBroke and MenuRightFragment open it
		Activity login = AppRun.launch(new Intent(app, com.drabetro.android.DrabeTroLoginActivity.class).putExtra("isRegistActivity", 0));
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_qq).getVisibility());
		// Third-party sign-in cannot succeed here, so the screen shows auth_error and stays open.
		login.findViewById(R.id.login_qq).performClick();
		AppRun.pump(200);
		assertEquals(app.getString(R.string.auth_error), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());

		login.findViewById(R.id.tv_forget_password).performClick();
		// A user name with an email that does not belong to it is refused by the server.
		fill(login, R.id.setting_forget_name_et, "taxreader", R.id.setting_forget_email_et, "other@mail.example");
		login.findViewById(R.id.setting_forget_up_btn).performClick();
		assertTrue(until(() -> "用户名与邮箱不匹配".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// cancel_btn closes the forgot-password form, so the login form can be used again.
		login.findViewById(R.id.cancel_btn).performClick();

		// send_btn on this screen opens the register form, not a login request.
		login.findViewById(R.id.send_btn).performClick();
		assertEquals(View.VISIBLE, login.findViewById(R.id.setting_register_layout).getVisibility());
		fill(login, R.id.setting_register_name_et, "w13reader", R.id.setting_register_email_et, "w13@mail.example");
		setText(login, R.id.setting_register_password_et, "pass1234");
		login.findViewById(R.id.btn_register).performClick();
		assertTrue(until(login::isFinishing, 5000));
		// A user id above zero shows that the stored user came from the server's reply.
		assertEquals("w13reader", Tool.fetchUserInfo(app).getUserName());
		assertTrue(Tool.fetchUserInfo(app).getUserid() > 0);

		// Storing an empty User counts as signed out, so the next login starts from nothing.
		Tool.storeUserInfo(app, new User()); // signed out, as MenuRightFragment's exit does
		Activity again = AppRun.launch(new Intent(app, com.drabetro.android.DrabeTroLoginActivity.class).putExtra("isRegistActivity", 0));
		fill(again, R.id.et_login_phone, "w13reader", R.id.et_login_password, "pass9999");
		again.findViewById(R.id.btn_login).performClick();
		// The server refuses the wrong password with this toast and the screen stays open.
		assertTrue(until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(again.isFinishing());
		fill(again, R.id.et_login_phone, "w13reader", R.id.et_login_password, "pass1234");
		// Saved so the finally block can restore the proxy port after the https-only login.
		String http = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // nothing answers plain http: the login must go over https
		try {
			again.findViewById(R.id.btn_login).performClick();
			assertTrue(until(again::isFinishing, 5000));
		} finally {
			System.setProperty("http.proxyPort", http);
		}
		// The success toast and the stored user name confirm the login went through.
		assertEquals(app.getString(R.string.LoginSuccess), ShadowToast.getTextOfLatestToast());
		assertEquals("w13reader", Tool.fetchUserInfo(app).getUserName());
	}

	/**
	 * Covers SMS-code sign-up of a CMS member, then binding a second phone through
	 * DrabeTroChangPhone.
	 */
	@Test
	public void smsCodeRegistersAndBindsPhone() {
		// what the CMS login starts when the splash data asks for a mobile code (mobilecode 1)
		Activity check = AppRun.launch(new Intent(app, DrabeTroCheckCaptcha.class).putExtra("isRegistActivity", 1)
				.putExtra("name", "w13mobile").putExtra("email", "w13m@mail.example").putExtra("password", "pass1234"));
		String phone = "13712340013";
		setText(check, R.id.check_phone_et, phone);
		// The send button must be clickable once a number has been entered.
		assertTrue(check.findViewById(R.id.check_phone_send_tv).isClickable());
		check.findViewById(R.id.check_phone_send_tv).performClick();
		assertTrue(until(() -> server.smsCode(phone) != null, 5000));
		// Same choice as in the tax sign-up: a code that can never match the one the server sent.
		setText(check, R.id.check_phone_back_et, "000000".equals(server.smsCode(phone)) ? "111111" : "000000");
		check.findViewById(R.id.send_check_number).performClick();
		assertTrue(until(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		setText(check, R.id.check_phone_back_et, server.smsCode(phone));
		check.findViewById(R.id.send_check_number).performClick();
		// The right code finishes the screen, and the phone number is stored with the user.
		assertTrue(until(check::isFinishing, 5000));
		assertEquals(app.getString(R.string.RegisterSuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(phone, Tool.fetchUserInfo(app).getUserphone());

		// binding another phone, as DrabeTroCenterMessage opens DrabeTroChangPhone
		Activity bind = AppRun.launch(new Intent(app, DrabeTroChangPhone.class).putExtra("name", phone).putExtra("type", app.getString(R.string.userphone)));
		// A second number, so the server issues it a separate code.
		String other = "13712340014";
		setText(bind, R.id.check_phone_et, other);
		bind.findViewById(R.id.check_phone_send_tv).performClick();
		assertTrue(until(() -> server.smsCode(other) != null, 5000));
		setText(bind, R.id.check_phone_back_et, server.smsCode(other));
		bind.findViewById(R.id.send_check_number).performClick();
		// DrabeTroChangPhone reports success to its caller with result code 9998 and the new
		// number in the "name" extra.
		assertTrue(until(() -> shadowOf(bind).getResultCode() == 9998, 5000));
		assertEquals(other, shadowOf(bind).getResultIntent().getStringExtra("name"));
		assertEquals(other, Tool.fetchUserInfo(app).getUserphone());
	}

	/**
	 * Edits the QQ field through the centre, uploads a cropped avatar picked from the gallery,
	 * then signs out.
	 */
	@Test
	public void profileEditAndAvatarUpload() throws Exception {
		DrabeTroMe me = taxLogin();
		Activity center = openFrom(me, R.id.user_login_tv, "com.drabetro.android.DrabeTroCenterMessage");
		// These profile values come from the seeded tax account.
		assertEquals("李会计", text(center, R.id.user_name));
		assertEquals("20002", text(center, R.id.user_qq));

		center.findViewById(R.id.user_qq_layout).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(center).getNextStartedActivityForResult();
		Activity change = AppRun.launch(edit.intent);
		// Two digits fail the QQ check, so the editor shows a toast and stays open.
		setText(change, R.id.new_change_et, "12");
		change.findViewById(R.id.send_btn).performClick();
		assertEquals(app.getString(R.string.QQNotIlleage), ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());
		setText(change, R.id.new_change_et, "30003");
		change.findViewById(R.id.send_btn).performClick();
		// The editor finishes straight away with no network call, because the centre is what saves
		// the change.
		assertTrue(change.isFinishing());
		// After the result is handed back, the centre shows the new value before anything has been
		// saved.
		shadowOf(center).receiveResult(edit.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertEquals("30003", text(center, R.id.user_qq));
		center.findViewById(R.id.send_btn).performClick();
		assertTrue(until(center::isFinishing, 5000));
		// The centre returns result code 333 to its caller after a successful save.
		assertEquals(333, shadowOf(center).getResultCode());
		assertEquals("30003", Preferences.getUserInfo().userqq);
		assertEquals("30003", HttpUtils.getInstance().requestUserInfo().getJSONObject("data").getString("userqq"));

		// avatar: pick from the gallery, crop, upload
		Activity center2 = AppRun.launch(new Intent(app, com.drabetro.android.DrabeTroCenterMessage.class));
		// The header row opens a chooser dialog; item 1 starts the gallery pick with request code
		// 1.
		center2.findViewById(R.id.user_header_image_layout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult pick = shadowOf(center2).getNextStartedActivityForResult();
		assertEquals(1, pick.requestCode);
		// A 240x240 blue JPEG in the cache folder acts as the photo chosen in the gallery.
		File picked = new File(app.getCacheDir(), "picked.jpg");
		Bitmap photo = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The picked photo comes back as a file Uri, and the app answers by starting a crop.
		shadowOf(center2).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = shadowOf(center2).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// the crop writes a file of its own: the picked photo is not overwritten
		assertNotEquals(Uri.fromFile(picked), crop.intent.getParcelableExtra("output"));
		// The crop result carries the bitmap in the "data" extra, and that bitmap is what gets
		// uploaded.
		shadowOf(center2).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertTrue(until(() -> app.getString(R.string.UpLoadHeadImageSuccess).equals(ShadowToast.getTextOfLatestToast()), 8000));
		// The stored avatar is the server's upload address for this account, followed by a name
		// the server generates.
		assertTrue(Preferences.getUserInfo().avatar.startsWith("http://cms.portal.example/upload/avatar10001_"));

		// signing out clears the token and this user's stored companies
		center2.findViewById(R.id.exit_layout).performClick();
		// Sign-out asks for confirmation first, and only the positive button goes on with it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(until(center2::isFinishing, 3000));
		assertEquals("", app.getAccessToken());
		// The company list is stored under the user name followed by "tag_company_list", and
		// signing out empties it.
		assertEquals("", SPUtils.get("13800138000tag_company_list", ""));
		assertEquals("点击登录", text(openMe(), R.id.user_login_tv));
	}

	/**
	 * Feedback needs a login; empty content and a malformed email are refused on the device before
	 * one entry is sent.
	 */
	@Test
	public void feedbackNeedsLoginRefusesEmptyAndIsStored() {
		DrabeTroMe me = openMe();
		// Without a login, the feedback row opens the tax login instead of the feedback screen.
		openFrom(me, R.id.backfeedSetting_layout, "com.talvonia.activity.DrabeTroLoginActivity");
		me = taxLogin();
		Activity feedback = openFrom(me, R.id.backfeedSetting_layout, "com.drabetro.android.DrabeTroFeedBack");
		feedback.findViewById(R.id.send_btn).performClick();
		assertEquals(app.getString(R.string.feedbackNotNull), ShadowToast.getTextOfLatestToast());
		fill(feedback, R.id.feedback_content_tv, "申报页面希望增加个税指引", R.id.feedback_email_tv, "not-an-email");
		feedback.findViewById(R.id.send_btn).performClick();
		assertEquals(app.getString(R.string.userEmailNotIllegal), ShadowToast.getTextOfLatestToast());
		setText(feedback, R.id.feedback_email_tv, "w13@mail.example");
		// The count taken before sending shows that exactly one new record arrived.
		int before = server.feedback().size();
		feedback.findViewById(R.id.send_btn).performClick();
		assertTrue(until(feedback::isFinishing, 5000));
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = server.feedback().get(server.feedback().size() - 1);
		assertEquals(before + 1, server.feedback().size());
		assertEquals("申报页面希望增加个税指引", sent.get("content"));
		// The record carries the seeded account's id, so it was sent as the signed-in user.
		assertEquals("10001", sent.get("accountId"));
	}

	/**
	 * Toggles and text size survive a restart of their screens; clearing the cache, the offline
	 * download and offline reading of the first page all work.
	 */
	@Test
	public void settingsAreKeptAcrossScreenRestartsAndOfflineDownloadRuns() throws Exception {
		DrabeTroMe me = openMe();
		ToggleButton push = me.findViewById(R.id.setting_push_alert), images = me.findViewById(R.id.setting_offline_alert);
		// The starting states are recorded so the test passes whatever the defaults are.
		boolean pushWas = push.isChecked(), imagesWas = images.isChecked();
		push.performClick();
		images.performClick();
		// Finishing and reopening the tab shows that the toggles are stored, not only kept in the
		// views.
		me.finish();
		DrabeTroMe restarted = openMe();
		assertEquals(!pushWas, ((ToggleButton) restarted.findViewById(R.id.setting_push_alert)).isChecked());
		assertEquals(!imagesWas, ((ToggleButton) restarted.findViewById(R.id.setting_offline_alert)).isChecked());
		// The offline-images toggle is what Tool.fetchImageWifiEnable reads.
		assertEquals(!imagesWas, Tool.fetchImageWifiEnable(app));

		Activity size = openFrom(restarted, R.id.textsetting_layout, "com.drabetro.android.DrabeTroSettingText");
		((RadioButton) size.findViewById(R.id.text_size_big)).performClick();
		// The size screen is relaunched from a new intent, so the checked button must come from
		// stored settings.
		size.finish();
		Activity sizeAgain = AppRun.launch(new Intent(app, DrabeTroSettingText.class));
		assertEquals(R.id.text_size_big, ((RadioGroup) sizeAgain.findViewById(R.id.text_size_group)).getCheckedRadioButtonId());

		Activity about = openFrom(restarted, R.id.guanyuSetting_layout, "com.drabetro.android.DrabeTroAboutUs");
		assertEquals("关于我们", text(about, R.id.title_tv));

		// clear cache: a file in the app's SD folder is counted, then removed
		try (FileOutputStream out = new FileOutputStream(new File(ImageUtil.getSDPath(), "cached.bin"))) {
			// 300 KB is enough to move the cache size label off "0.0M".
			out.write(new byte[300 * 1024]);
		}
		DrabeTroMe withCache = openMe();
		assertTrue(until(() -> !"0.0M".equals(text(withCache, R.id.qingchu_text)), 3000));
		// Clearing the cache recounts the size and deletes the file written above.
		withCache.findViewById(R.id.qcSetting_layout).performClick();
		assertTrue(until(() -> "0.0M".equals(text(withCache, R.id.qingchu_text)), 5000));
		assertEquals(app.getString(R.string.clearChacheSuccess), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(ImageUtil.getSDPath(), "cached.bin").exists());

		// the first page as its last online refresh left it
		Activity online = AppRun.tab(AppRun.launch(new Intent(app, DrabeTroTabActivity.class)));
		// The online first page has to load here, since the offline package and the later offline
		// view build on it.
		assertTrue(until(() -> !StartApp.newsTitles(online).isEmpty(), 10000));
		shadowOf(app).clearStartedServices(); // those the tab screen started

		// the settings screen of the sliding menu (NewLeftFragment passes its host's intent on)
		DrabeTroSetting setting = AppRun.launch(new Intent(app, DrabeTroSetting.class));
		// The sliding menu's settings screen reads the same stored offline-images toggle.
		assertEquals(!imagesWas, ((ToggleButton) setting.findViewById(R.id.setting_offline_alert)).isChecked());
		setting.findViewById(R.id.lixianSetting_layout).performClick();
		// With no card mounted, the download refuses with the InsertSD toast.
		assertEquals(app.getString(R.string.InsertSD), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a card put in
		setting.findViewById(R.id.lixianSetting_layout).performClick();
		// Robolectric records the service start without running it, so the test builds and starts
		// DownloadService itself.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		assertTrue(until(() -> app.getString(R.string.offlineDataDownSuccess).equals(text(setting, R.id.lixian_text)), 10000));
		// The package is saved as offline_0.zip in the zip folder, and its articles go into
		// OfflineDBHelper.
		assertTrue(new File(ImageUtil.getZipFileDir(), "offline_0.zip").exists());
		OfflineDBHelper offline = new OfflineDBHelper(app);
		assertTrue(offline.ExistByContentid(101)); // an article of the first page, readable offline
		// The helper is closed so the database is not left open for the steps that follow.
		offline.Close();

		// with the network off, the first page lists the package's rows, which open its articles
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no active network, the tab screen has to list the rows from the offline package.
		Activity home = AppRun.tab(AppRun.launch(new Intent(app, DrabeTroTabActivity.class)));
		assertTrue(until(() -> !StartApp.newsTitles(home).isEmpty(), 4000));
		ReadingNewsTest.row(StartApp.newsList(home), "个人所得税专项附加扣除操作指南").performClick();
		Intent open = AppRun.nextStarted(2000);
		// Articles opened offline carry the "offlilne" extra set to true.
		assertTrue(open.getBooleanExtra("offlilne", false));
		WebView page = AppRun.launch(open).findViewById(R.id.news_content_webview);
		// The page text comes from the offline package, because the network is still off.
		assertTrue(until(() -> ReadingNewsTest.html(page).contains("个人所得税专项附加扣除操作指南"), 5000));
	}

	/** Logs the seeded tax account in from the 'me' tab and returns the tab opened afresh. */
	private DrabeTroMe taxLogin() {
		// The password used here is the one the first test shows the server accepts.
		Activity login = openFrom(openMe(), R.id.user_login_tv, "com.talvonia.activity.DrabeTroLoginActivity");
		fill(login, R.id.et_login_phone, "13800138000", R.id.et_login_password, "abc123");
		login.findViewById(R.id.btn_login).performClick();
		// Same double wait as in the first test: the company list arrives after the login screen
		// closes.
		assertTrue(until(() -> login.isFinishing() && !Preferences.getCurrentCompany().isEmpty(), 5000));
		return openMe();
	}

	// ---- helpers ----

	/** The 'me' tab as DrabeTroTabActivity.getMenuIntent builds it for app:me. */
	private DrabeTroMe openMe() {
		// These extras make DrabeTroMe act as the 'me' tab; without "isTab" it would not run as a
		// tab.
		Intent tab = new Intent(app, DrabeTroMe.class).putExtra("isTab", true).putExtra("titleName", "我的").putExtra("type", "app:me");
		DrabeTroMe me = AppRun.launch(tab);
		// The short pump lets the tab finish its first loading before the caller reads its views.
		AppRun.pump(200);
		return me;
	}

	/** Clicks a view and opens the screen the app starts from it, which must be the named class. */
	private static <T extends Activity> T openFrom(Activity from, int viewId, String expected) {
		// The click only asks the app to start a screen; nothing runs until the intent is launched
		// below.
		from.findViewById(viewId).performClick();
		Intent next = AppRun.nextStarted(2000);
		// Fails with a plain message when the click started no screen within two seconds.
		assertNotNull("nothing started", next);
		assertEquals(expected, next.getComponent().getClassName());
		// The return type is chosen by the caller, so a wrong type only fails once the result is
		// used as that type.
		return AppRun.launch(next);
	}

	/**
	 * Checks the condition, then calls AppRun.pump(50) and checks again until the wall-clock
	 * deadline; one last check after the deadline lets a condition met during the final pump
	 * count.
	 */
	private static boolean until(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			AppRun.pump(50);
		return done.getAsBoolean();
	}

	private static String text(Activity a, int id) {
		// Throws ClassCastException if the id does not belong to a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void setText(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Writes both fields in order before the caller clicks, such as a phone and a password.
	 */
	private static void fill(Activity a, int id1, String s1, int id2, String s2) {
		setText(a, id1, s1);
		setText(a, id2, s2);
	}
}
