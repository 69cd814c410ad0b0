/*
 * Sends tip-offs end to end under Robolectric: text, gallery pictures and gallery video are
 * attached, the member signs in when a send asks for it, and the result is checked in the
 * StubServer's list of received tip-offs and in the files at its upload URLs. A SQLite-backed
 * content provider registered under MediaStore.AUTHORITY serves as the media store. Its files are
 * written to the app's external files directory and their rows are inserted through the
 * ContentResolver. Every test calls start first, which builds the API client, stores the splash
 * data and registers that provider. A screen started for a result runs through forResult, which
 * launches a Parcel copy of its intent and feeds the result back to the caller.
 */
package com.drabetro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroBaoLiaoNew;
import com.drabetro.android.DrabeTroLoginActivity;
import com.drabetro.android.DrabeTroMe;
import com.drabetro.android.broke.DrabeTroBroke;
import com.drabetro.android.pic.NewsBrokeVideoActivity;
import com.drabetro.android.pic.PicGalleryActivity;
import com.drabetro.android.pic.PicPreviewActivity;
import com.drabetro.android.pic.VideoUploadActivity;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import stubs.server.StubServer;

/**
 * Tip-offs: text, pictures and video sent to the newsroom. The device's media store is the
 * MediaStoreProvider below (Robolectric has none): real files on disk, their rows inserted through
 * the ContentResolver as a camera or download would, queried by the screens as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class TipOffTest {

	/** The media store's images and video tables, kept in SQLite. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Each provider instance opens its own database in onCreate, so each registration starts
		 * with empty tables.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// SQLiteDatabase.create(null) opens an in-memory database, so the rows last only as
			// long as this provider and nothing is written to disk.
			db = SQLiteDatabase.create(null);
			for (String t : new String[] {"images", "video"})
				db.execSQL("create table " + t + " (_id integer primary key, _data text, bucket_display_name text, title text, duration integer)");
			return true;
		}

		private static String table(Uri uri) {
			// Any URI with a "video" path segment goes to the video table, and every other URI
			// goes to images. For example, the external video content URI's path is
			// external/video/media, so it maps to video.
			return uri.getPathSegments().contains("video") ? "video" : "images";
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// No GROUP BY or HAVING. Projection, selection, arguments and sort pass straight
			// through, so the screens' queries run as they wrote them.
			return db.query(table(uri), projection, selection, args, null, null, sort);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// db.insert returns the new row id, or -1 if the insert fails, and that id is appended
			// to the URI it was given. For example, the first picture inserted into the external
			// images URI comes back ending in /1.
			return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * delete and update leave the tables as they are and report 0 rows affected.
		 */
		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The media store of Android 7-9 when the app holds no storage permission: it refuses new entries. */
	public static class RefusingMediaStore extends MediaStoreProvider {
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Every insert throws. A screen that adds a media-store entry before starting the
			// camera fails at that step.
			throw new SecurityException("no WRITE_EXTERNAL_STORAGE");
		}
	}

	/** What the splash does before any screen: the API client and the stored start-up settings. */
	private static StubServer start() throws Exception {
		// The server is set up first and then the API client. The splash data is requested through
		// that client for a 480 by 800 screen and stored before any screen reads the settings.
		StubServer s = AppRun.server();
		DrabeTro app = (DrabeTro) RuntimeEnvironment.getApplication();
		app.initApi();
		Tool.storeSplashData(app, DrabeTro.getApi().requestSplashData(480, 800));
		// Registered last and again in every test, so each test begins with empty images and video
		// tables.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		return s;
	}

	/** A file put on the device and entered in the media store. */
	private static File media(Uri table, String name, byte[] bytes) throws Exception {
		// Files go under DCIM in the app's external files directory. The absolute path is what the
		// _data column holds and what the gallery screens read.
		File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/" + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), bytes);
		ContentValues v = new ContentValues();
		v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
		v.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Camera");
		v.put(MediaStore.MediaColumns.TITLE, name);
		// Duration is written for pictures as well; both tables have the column.
		v.put(MediaStore.MediaColumns.DURATION, 12000L);
		// The insert reaches whichever provider is registered for MediaStore.AUTHORITY, so it
		// would throw under RefusingMediaStore.
		RuntimeEnvironment.getApplication().getContentResolver().insert(table, v);
		return f;
	}

	private static byte[] png(int w) throws Exception {
		// Encodes a w by 30 ARGB_8888 bitmap to PNG through a temp file and returns the file's
		// bytes. Different widths give different bytes, so an upload can be matched to one picture
		// by content.
		File f = File.createTempFile("pic", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(w, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Files.readAllBytes(f.toPath());
	}

	/** The intent as Android hands it over: a copy through a Parcel, sharing no list with the sender. */
	private static Intent delivered(Intent i) {
		// Writing the intent to a Parcel and reading it back gives the receiver its own copies of
		// the extras. The data position must be reset to 0 before reading. The Parcel is recycled
		// even if reading fails.
		Parcel p = Parcel.obtain();
		try {
			i.writeToParcel(p, 0);
			p.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(p);
		} finally {
			p.recycle();
		}
	}

	/** Runs the screen that caller started for a result, does what act does there, and hands the result back. */
	private static void forResult(Activity caller, Class<?> expected, java.util.function.Consumer<Activity> act) {
		// The caller must already have started the screen. Its intent is taken from the queue of
		// started activities and its class is checked before anything runs.
		Intent started = AppRun.nextStarted(1000);
		assertEquals(expected.getName(), started.getComponent().getClassName());
		Activity screen = AppRun.launch(delivered(started));
		AppRun.pump(1000);
		act.accept(screen);
		// act must finish the screen. Its result code and a Parcel copy of its result intent then
		// reach the caller through receiveResult, as on a return from the screen, and a 200 ms
		// pump lets the caller handle them.
		assertTrue(screen.isFinishing());
		shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), delivered(shadowOf(screen).getResultIntent()));
		AppRun.pump(200);
	}

	private static void chooseOption(int option) {
		// Acts only on the newest dialog, so each option has to be chosen right after the tap that
		// opened its dialog.
		ShadowDialog.getLatestDialog().findViewById(option).performClick();
	}

	/** Ticks the first cell of the media grid and confirms. */
	private static void pickFirst(Activity g, boolean video) {
		GridView items = (GridView) g.findViewById(R.id.galleryitem_grid);
		// A video is chosen by an item click on the grid, and a picture by its cell's own select
		// view, built fresh with getView. Either way, gallery_submit returns the choice.
		if (video)
			items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		else
			items.getAdapter().getView(0, null, items).findViewById(R.id.item_picturelist_select).performClick();
		g.findViewById(R.id.gallery_submit).performClick();
	}

	/** The tip-off screen as the find grid opens it (the tab opens it with isTab true). */
	private static Activity openTipOff(boolean isTab) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DrabeTroBaoLiaoNew.class);
		i.putExtra("isTab", isTab);
		i.putExtra("titleName", "爆料");
		Activity a = AppRun.launch(i);
		LinearLayout form = (LinearLayout) a.findViewById(R.id.baoliao_people_info_layout);
		// until does not fail on timeout. If the form never arrives, fields later fails on its
		// count of three.
		until(() -> form.getChildCount() > 0); // the server's form fields, fetched on first use
		return a;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The reporter fields built from the server's form, in its order: 姓名, 电话, 邮箱. */
	private static void fields(Activity a, String... values) {
		LinearLayout form = (LinearLayout) a.findViewById(R.id.baoliao_people_info_layout);
		// The form must have exactly three fields. values may be shorter, and fields beyond its
		// length keep their text.
		assertEquals(3, form.getChildCount());
		for (int i = 0; i < values.length; i++)
			((EditText) form.getChildAt(i).findViewById(R.id.drabetro_et_signle)).setText(values[i]);
	}

	/** Sends; the start-up settings ask for a login first, so the login screen opens and the member signs in. */
	private static void sendAndSignIn(Activity a) {
		// This send is expected to start the login screen instead of sending. The tests tap send
		// again once the login has finished.
		a.findViewById(R.id.send_btn).performClick();
		Intent login = AppRun.nextStarted(1000);
		assertEquals(DrabeTroLoginActivity.class.getName(), login.getComponent().getClassName());
		Activity l = AppRun.launch(login);
		type(l, R.id.et_login_phone, "taxreader");
		type(l, R.id.et_login_password, "reader123");
		l.findViewById(R.id.btn_login).performClick();
		// Waits until the login screen finishes itself, so the member is signed in before the
		// caller's next tap.
		until(l::isFinishing);
	}

	/** Lets the app run until cond holds, for at most 8 s. */
	private static void until(java.util.function.BooleanSupplier cond) {
		// Gives up silently after 8 s. Callers assert the state they need afterwards.
		long end = System.currentTimeMillis() + 8000;
		while (!cond.getAsBoolean() && System.currentTimeMillis() < end)
			AppRun.pump(100);
	}

	/** The tip-off the stand-in received after before, once the screen has its reply. */
	private static Map<String, String> sent(StubServer s, int before) {
		// Waits until the server's tip-off list grows past before, then pumps 300 ms more so the
		// screen has handled the reply before toasts or finishing are checked. Exactly one new
		// entry is allowed, at index before; with before 2 that is get(2).
		until(() -> s.tipoffs().size() > before);
		AppRun.pump(300);
		assertEquals(before + 1, s.tipoffs().size());
		return s.tipoffs().get(before);
	}

	private static byte[] uploaded(String name) throws Exception {
		// Reads the file back from the upload URL, so what was sent can be compared byte for byte.
		// Names are "u", the id the tip-off carries, and the extension; id 7 gives u7.jpg.
		try (InputStream in = new URL("http://cms.portal.example/upload/" + name).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void sendsTextTipOffFromTab() throws Exception {
		StubServer s = start();
		// Counted first, so the checks look only at the tip-off this test sends.
		int before = s.tipoffs().size();
		Activity a = openTipOff(true);
		type(a, R.id.baoliao_title, "路灯坏了");
		type(a, R.id.baoliao_content, "解放路的路灯坏了三天");
		sendAndSignIn(a);
		// Email is left empty; the send still succeeds, while name and phone are checked.
		fields(a, "王五", "13912345678", "");
		a.findViewById(R.id.send_btn).performClick();

		Map<String, String> t = sent(s, before);
		assertEquals("路灯坏了", t.get("title"));
		assertEquals("解放路的路灯坏了三天", t.get("content"));
		assertEquals("王五", t.get("name"));
		assertEquals("13912345678", t.get("phone"));
		// No picture was attached, so image is sent as an empty string.
		assertEquals("", t.get("image"));
		assertEquals("爆料成功，感谢您的参与", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) a.findViewById(R.id.baoliao_title)).getText().toString()); // the tab clears its form
	}

	@Test
	public void refusesWhatTheCodeChecks() throws Exception {
		StubServer s = start();
		int before = s.tipoffs().size();
		Activity a = openTipOff(false);
		// Each send stops at the first failed check. The checks come in order: title, content,
		// sign-in, the form's name, then the phone format.
		a.findViewById(R.id.send_btn).performClick();
		assertEquals("爆料标题不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.baoliao_title, "路灯坏了");
		a.findViewById(R.id.send_btn).performClick();
		assertEquals("爆料内容不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.baoliao_content, "解放路的路灯坏了三天");
		sendAndSignIn(a); // not signed in: sent to the login screen
		a.findViewById(R.id.send_btn).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast()); // required field of the server's form
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // signed in now
		// Only two values, so email stays empty; 12345 is expected to fail the phone format check.
		fields(a, "王五", "12345");
		a.findViewById(R.id.send_btn).performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		// Pumps long enough for a request to have arrived, then expects the server to have
		// received nothing.
		AppRun.pump(500);
		assertEquals(before, s.tipoffs().size());
		assertTrue(!a.isFinishing());
	}

	@Test
	public void attachesPicturesRemovesOneUploadsAndSends() throws Exception {
		StubServer s = start();
		int before = s.tipoffs().size();
		// The kept picture is 40 pixels wide and the removed one 20, so the uploaded bytes can
		// match only the kept one.
		byte[] keep = png(40);
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "lamp.png", keep);
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "blur.png", png(20));
		Activity a = openTipOff(false);
		// take_photos switches the form to pictures. While no picture is attached, cell 0 of the
		// picture grid is the add cell.
		a.findViewById(R.id.take_photos).performClick();
		GridView grid = (GridView) a.findViewById(R.id.baoliao_pics_gridview);
		grid.getAdapter().getView(0, null, grid).performClick(); // the add cell
		chooseOption(R.id.alertdialog_option_two); // from the gallery
		forResult(a, PicGalleryActivity.class, g -> {
			GridView items = (GridView) g.findViewById(R.id.galleryitem_grid);
			// Both pictures inserted above are listed, read back from the media store.
			assertEquals(2, items.getAdapter().getCount());
			for (int i = 0; i < 2; i++)
				items.getAdapter().getView(i, null, items).findViewById(R.id.item_picturelist_select).performClick();
			g.findViewById(R.id.gallery_submit).performClick();
		});
		assertEquals(3, grid.getAdapter().getCount()); // two pictures and the add cell
		// The test does not fix the order of the grid's items, so it finds the blurred picture by
		// path: cell 0 if item 0 ends in blur.png, otherwise cell 1.
		int blur = ((String) grid.getAdapter().getItem(0)).endsWith("blur.png") ? 0 : 1;
		grid.getAdapter().getView(blur, null, grid).performClick();
		// Tapping a picture starts its preview for a result. Delete followed by back returns the
		// shorter list, leaving the kept picture and the add cell.
		forResult(a, PicPreviewActivity.class, p -> {
			p.findViewById(R.id.picpreview_delete).performClick();
			p.findViewById(R.id.back_text).performClick();
		});
		assertEquals(2, grid.getAdapter().getCount());

		type(a, R.id.baoliao_title, "路灯坏了");
		type(a, R.id.baoliao_content, "解放路的路灯坏了三天");
		sendAndSignIn(a);
		fields(a, "王五", "13912345678", "wang@mail.example");
		a.findViewById(R.id.send_btn).performClick();

		Map<String, String> t = sent(s, before);
		// image is the numeric upload id that names the stored file. Its bytes must equal the kept
		// picture's.
		assertTrue(t.get("image").matches("\\d+"));
		assertArrayEquals(keep, uploaded("u" + t.get("image") + ".jpg"));
		// Not opened as a tab, so a successful send closes the screen instead of clearing the
		// form.
		assertTrue(a.isFinishing());
	}

	@Test
	public void cameraWithoutMediaStoreEntryIsNotHandedAFileAddress() throws Exception {
		start();
		// Replaces the store registered by start with one whose inserts throw.
		Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
		// What Android 7+ does for an app targeting 24 or later: a file:// address leaving the app throws.
		ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
		// finally sets the VM policy back to LAX, so later tests do not run with the file-URI
		// check.
		try {
			Activity a = openTipOff(false);
			a.findViewById(R.id.take_photos).performClick();
			GridView grid = (GridView) a.findViewById(R.id.baoliao_pics_gridview);
			grid.getAdapter().getView(0, null, grid).performClick(); // the add cell
			chooseOption(R.id.alertdialog_option_one); // the camera
			// Choosing the camera is expected to give the msg_check_camera toast, start no
			// activity and leave the screen open.
			assertEquals(a.getString(R.string.msg_check_camera), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			assertTrue(!a.isFinishing());
		} finally {
			StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		}
	}

	@Test
	public void attachesVideoUploadsAndSends() throws Exception {
		StubServer s = start();
		int before = s.tipoffs().size();
		// The video file is 50000 zero bytes. After upload, only its length is compared.
		media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "flood.mp4", new byte[50000]);
		Activity a = openTipOff(false);
		a.findViewById(R.id.take_videos).performClick();
		// With no video attached, baoliao_show_vedio opens the choice dialog. After a pick, the
		// same view opens the chosen video's preview.
		a.findViewById(R.id.baoliao_show_vedio).performClick();
		chooseOption(R.id.alertdialog_option_two); // from the gallery
		forResult(a, VideoUploadActivity.class, g -> pickFirst(g, true));
		a.findViewById(R.id.baoliao_show_vedio).performClick(); // the chosen video's preview
		// The preview is not started for a result, so it is launched directly and closed with
		// back.
		Activity p = AppRun.launch(delivered(AppRun.nextStarted(500)));
		assertTrue(p instanceof NewsBrokeVideoActivity);
		p.findViewById(R.id.back_text).performClick();

		type(a, R.id.baoliao_title, "积水");
		type(a, R.id.baoliao_content, "人民路积水严重");
		sendAndSignIn(a);
		fields(a, "王五", "13912345678", "");
		a.findViewById(R.id.send_btn).performClick();

		Map<String, String> t = sent(s, before);
		// video holds the numeric upload id. The file named u, that id and .mp4 must have all
		// 50000 bytes.
		assertTrue(t.get("video").matches("\\d+"));
		assertEquals(50000, uploaded("u" + t.get("video") + ".mp4").length);
	}

	@Test
	public void brokeFromMeUploadsPictureAndSendsItsId() throws Exception {
		StubServer s = start();
		int before = s.tipoffs().size();
		byte[] pic = png(40);
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "lamp.png", pic);
		// Built with the same extras the tab bar passes for the me tab.
		Intent tab = new Intent(RuntimeEnvironment.getApplication(), DrabeTroMe.class);
		tab.putExtra("isTab", true);
		tab.putExtra("titleName", "我的");
		tab.putExtra("type", "app:me");
		Activity me = AppRun.launch(tab);
		AppRun.pump(1000);
		// On the me tab, tuijianSetting_layout is expected to start DrabeTroBroke.
		me.findViewById(R.id.tuijianSetting_layout).performClick();
		Intent bi = AppRun.nextStarted(500);
		assertEquals(DrabeTroBroke.class.getName(), bi.getComponent().getClassName());
		Activity b = AppRun.launch(bi);
		AppRun.pump(500);
		type(b, R.id.newsbrokeedit_title, "井盖丢失"); // a picture and no text
		b.findViewById(R.id.newsbrokeedit_image).performClick();
		chooseOption(R.id.alertdialog_option_two);
		forResult(b, PicGalleryActivity.class, g -> pickFirst(g, false));
		// The picked picture adds one thumbnail to the first image row.
		assertEquals(1, ((LinearLayout) b.findViewById(R.id.newsbrokeedit_image_layout1)).getChildCount());

		// The first send only signs in. The next send is expected to ask two confirmations in
		// turn, each the newest dialog when it is answered.
		sendAndSignIn(b);
		b.findViewById(R.id.send_btn).performClick();
		chooseOption(R.id.alertdialog_certain); // send the tip-off?
		chooseOption(R.id.alertdialog_certain); // not on Wi-Fi: send anyway?

		Map<String, String> t = sent(s, before);
		assertEquals("井盖丢失", t.get("title"));
		// No text was typed, so content is sent empty.
		assertEquals("", t.get("content"));
		// This screen sends a JSON array in data instead of an image field. Its first element has
		// type image, and data.id is the upload id that names the stored file.
		com.alibaba.fastjson.JSONObject item = com.alibaba.fastjson.JSON.parseArray(t.get("data")).getJSONObject(0);
		assertEquals("image", item.getString("type"));
		assertArrayEquals(pic, uploaded("u" + item.getJSONObject("data").getString("id") + ".jpg"));
		assertTrue(b.isFinishing());
	}

	@Test
	public void brokeAddedPictureAndVideoCanBeDeleted() throws Exception {
		start();
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "lamp.png", png(40));
		media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "flood.mp4", new byte[50000]);
		// Launched directly and never signed in, because nothing is sent.
		Activity b = AppRun.launch(DrabeTroBroke.class);
		AppRun.pump(500);
		b.findViewById(R.id.newsbrokeedit_image).performClick();
		chooseOption(R.id.alertdialog_option_two);
		forResult(b, PicGalleryActivity.class, g -> pickFirst(g, false));
		b.findViewById(R.id.newsbrokeedit_video).performClick();
		chooseOption(R.id.alertdialog_option_two);
		forResult(b, VideoUploadActivity.class, g -> pickFirst(g, true));
		LinearLayout images = (LinearLayout) b.findViewById(R.id.newsbrokeedit_image_layout1);
		LinearLayout videos = (LinearLayout) b.findViewById(R.id.newsbrokeedit_video_layout);
		assertEquals(1, images.getChildCount());
		assertEquals(1, videos.getChildCount());

		images.getChildAt(0).performClick(); // the picture opens its preview, which can delete it
		// Tapping delete alone must finish the preview, and its result must empty the image row.
		forResult(b, PicPreviewActivity.class, p -> p.findViewById(R.id.picpreview_delete).performClick());
		assertEquals(0, images.getChildCount());
		videos.getChildAt(0).performClick(); // the video opens its detail screen, which can delete it
		// Tapping delete alone must finish the video screen, and its result must empty the video
		// row.
		forResult(b, NewsBrokeVideoActivity.class, p -> p.findViewById(R.id.newsbrokevideo_delete).performClick());
		assertEquals(0, videos.getChildCount());
	}
}
