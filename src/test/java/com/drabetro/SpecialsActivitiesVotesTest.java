/*
 * Drives the activity, vote, survey, special and live screens under Robolectric against the
 * StubServer. Each test opens a list screen with an intent shaped like a tab's, taps a titled row
 * and follows the screens that row starts. The start hook gets the shared server from AppRun and
 * calls initApi on the application before any screen launches. Waits poll through until, which
 * pumps AppRun in 100 ms steps, while the view helpers walk the view tree to find lists, rows and
 * inputs. Refusals are checked through the latest alert dialog or toast that the shadows recorded.
 */
package com.drabetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroActionDetail;
import com.drabetro.android.DrabeTroActionMapShow;
import com.drabetro.android.DrabeTroActionSignUpDetail;
import com.drabetro.android.DrabeTroLives;
import com.drabetro.android.DrabeTroLivesDetail;
import com.drabetro.android.DrabeTroSpTopicDetail;
import com.drabetro.android.DrabeTroSurveyDetail;
import com.drabetro.android.DrabeTroVoteDetail;
import com.drabetro.android.newhome.DrabeTroHomeAction;
import com.drabetro.android.newhome.DrabeTroHomeSpecial;
import com.drabetro.android.newhome.DrabeTroHomeSurvey;
import com.drabetro.android.newhome.DrabeTroHomeVote;
import com.drabetro.cmsview.DrabeTroListView;
import com.drabetro.model.FiledsParam;
import com.drabetro.model.VoteSecode;
import com.drabetro.view.VoteCodeDialog;
import com.renvonia.tax.R;

import stubs.server.StubServer;

/**
 * Specials, activities, votes, surveys and lives, each opened the way the tab bar
 * (DrabeTroTabActivity.getMenuIntent) and the lists open them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialsActivitiesVotesTest {

	/**
	 * Only the vote test reads this, to ask the server for the digits that match a code session.
	 */
	private StubServer server;

	@Before
	public void start() {
		server = AppRun.server();
		// what SplashActivity does before anything else
		((DrabeTro) RuntimeEnvironment.getApplication()).initApi();
	}

	@Test
	public void signUpToAnActivity() {
		Activity detail = openFirstRow(tab(DrabeTroHomeAction.class, "app:activity", "活动"), "税收宣传进社区活动报名");
		assertEquals(DrabeTroActionDetail.class, detail.getClass());
		// The sign-up count text appears only after the detail's data arrives, so it is polled for
		// up to 5 s.
		until(() -> AppRun.texts(detail).contains("已 0人报名"), 5000);

		detail.findViewById(R.id.action_map_btn).performClick();
		// nextStarted takes the intent that the click started, waiting up to 2 s, and launch
		// brings that screen up.
		Activity map = AppRun.launch(AppRun.nextStarted(2000));
		assertEquals(DrabeTroActionMapShow.class, map.getClass());
		GeoPoint at = ((MapView) map.findViewById(R.id.map_show)).getMapCenter();
		// getLatitudeE6 is in millionths of a degree, so dividing by 1E6 gives degrees: 39908700
		// becomes 39.9087, compared within 1E-5.
		assertEquals(39.9087, at.getLatitudeE6() / 1E6, 1E-5); // the activity's place from the stand-in

		detail.findViewById(R.id.action_sign_up_btn).performClick();
		Activity form = AppRun.launch(AppRun.nextStarted(2000));
		assertEquals(DrabeTroActionSignUpDetail.class, form.getClass());
		ViewGroup fields = (ViewGroup) form.findViewById(R.id.addLinearLayout);
		// The form's fields are built after its field list loads, so four children must exist
		// before any input is touched.
		until(() -> fields.getChildCount() == 4, 5000);

		// the name is required: left empty, the form is refused before anything is sent
		List<EditText> inputs = shown(fields, EditText.class); // 姓名, 手机, 单位
		inputs.get(1).setText("13912345678");
		// Every choice field gets its first option ticked, which leaves the name as the only empty
		// required field.
		chooseFirst(fields);
		form.findViewById(R.id.signSendBtn).performClick();
		assertEquals(form.getString(R.string.MustContentNotNull), latestDialogMessage());

		inputs.get(0).setText("王纳税");
		form.findViewById(R.id.signSendBtn).performClick();
		// Success shows as the form finishing itself, and the toast is checked only after that.
		until(form::isFinishing, 5000);
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());

		// the stand-in keeps the sign-up: the activity now counts one person
		Activity again = AppRun.launch(new Intent(detail.getIntent()));
		// A fresh copy of the detail's intent loads the activity again, so the count comes from
		// the server and not from the first screen.
		until(() -> AppRun.texts(again).contains("已 1人报名"), 5000);

		// an activity the stand-in doesn't have: its map button says the place is unknown
		Activity unknown = AppRun.launch(new Intent(detail.getIntent()).putExtra("contentid", 9999));
		// No text can be awaited here, so a fixed 1.5 s pump lets the failed load finish before
		// the map button is pressed.
		AppRun.pump(1500);
		unknown.findViewById(R.id.action_map_btn).performClick();
		assertEquals(unknown.getString(R.string.HasLatOrLngWrong), latestDialogMessage());
	}

	@Test
	public void voteAndSeeTheCountRise() {
		Activity vote = openFirstRow(tab(DrabeTroHomeVote.class, "app:vote", "投票"), "最受欢迎的办税服务评选");
		assertEquals(DrabeTroVoteDetail.class, vote.getClass());
		ListView options = (ListView) vote.findViewById(R.id.vote_choiceList);
		// More than four adapter rows must exist; the text at index 1 of the flattened list texts
		// is read as the voter count.
		until(() -> options.getAdapter() != null && options.getAdapter().getCount() > 4, 5000);
		assertEquals("0", AppRun.texts(options).get(1)); // people who voted so far

		// nothing chosen: refused
		vote.findViewById(R.id.signSendBtn).performClick();
		// This refusal is a toast, unlike the alert dialogs that the forms use.
		assertEquals(vote.getString(R.string.HadNotChooseItem), ShadowToast.getTextOfLatestToast());

		row(options, 1).performClick(); // 预约办税
		vote.findViewById(R.id.signSendBtn).performClick();
		// Submitting opens a VoteCodeDialog whose private mVoteSecode field is set once the code
		// session loads, so it is read through reflection.
		VoteCodeDialog dialog = (VoteCodeDialog) ShadowDialog.getLatestDialog();
		until(() -> field(dialog, "mVoteSecode") != null, 5000);
		String session = ((VoteSecode) field(dialog, "mVoteSecode")).getSessionid();
		dialog.comment_text.setText(server.voteCode(session)); // the digits on the code picture
		dialog.findViewById(R.id.sure_btn).performClick();

		ListView results = (ListView) vote.findViewById(R.id.show_result_choiceList);
		// The result list is awaited until it is visible and has an adapter, which happens after
		// the dialog's confirm sends the vote.
		until(() -> results.getVisibility() == View.VISIBLE && results.getAdapter() != null, 5000);
		assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
		List<String> shown = AppRun.texts(results);
		assertEquals("1", shown.get(1));
		// A percent text sits right after its option's title in the flattened texts, so indexOf
		// plus one reads it; with one vote in total, the chosen option shows 100% and another
		// shows 0%.
		assertEquals("100%", shown.get(shown.indexOf("预约办税") + 1));
		assertEquals("0%", shown.get(shown.indexOf("掌上办税") + 1));

		// the vote counts once: a second submit is refused on the screen
		vote.findViewById(R.id.signSendBtn).performClick();
		assertEquals(vote.getString(R.string.TouPiaoAppHadSuccess), latestDialogMessage());
	}

	@Test
	public void answerASurvey() {
		Activity survey = openFirstRow(tab(DrabeTroHomeSurvey.class, "app:survey", "调查"), "纳税服务满意度调查");
		assertEquals(DrabeTroSurveyDetail.class, survey.getClass());
		ViewGroup questions = (ViewGroup) survey.findViewById(R.id.survey_addLinearLayout);
		// Three question blocks are expected once the survey has loaded.
		until(() -> questions.getChildCount() == 3, 5000);

		// the first question is required: unanswered, the answers are refused
		survey.findViewById(R.id.signSendBtn).performClick();
		assertEquals(survey.getString(R.string.MustContentNotNull), latestDialogMessage());

		// Each question block holds a ListView of its options, and questions are addressed by
		// their child index.
		ListView q1 = views(questions.getChildAt(0), ListView.class).get(0);
		ListView q2 = views(questions.getChildAt(1), ListView.class).get(0);
		row(q1, 0).performClick(); // 满意
		row(q2, 1).performClick(); // 手机APP
		row(q2, 3).performClick(); // 其他, which asks for a note
		// The note input is shown only after the last option is ticked, so shown finds it at index
		// 0 of that block.
		shown(questions.getChildAt(1), EditText.class).get(0).setText("自助终端");
		shown(questions.getChildAt(2), EditText.class).get(0).setText("希望延长服务时间");
		// Each block's tag is its FiledsParam; ticking positions 1 and 3 gives the value 2,4, and
		// the note is filed under the key q2_other.
		FiledsParam q2Param = (FiledsParam) questions.getChildAt(1).getTag();
		assertEquals("2,4", q2Param.getValue());
		assertEquals("q2_other", q2Param.getExpendKey());

		survey.findViewById(R.id.signSendBtn).performClick();
		until(survey::isFinishing, 5000);
		assertEquals("提交成功，感谢您的参与", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openASpecialAndALive() {
		Activity special = openFirstRow(tab(DrabeTroHomeSpecial.class, "app:special", "专题"), "新办企业涉税培训");
		assertEquals(DrabeTroSpTopicDetail.class, special.getClass());
		// The topic rows load after the screen does, so the test waits for one known title and
		// then reads all the texts once.
		until(() -> AppRun.texts(special).contains("电子税务局发票申领流程"), 5000);
		List<String> texts = AppRun.texts(special);
		assertTrue(texts.toString(), texts.contains("培训课程"));

		// The lives list has no tab helper; its intent carries isTab and titleName but no type
		// extra.
		Intent lives = new Intent(RuntimeEnvironment.getApplication(), DrabeTroLives.class);
		lives.putExtra("isTab", true);
		lives.putExtra("titleName", "直播");
		Activity live = openFirstRow(lives, "年度汇算直播答疑");
		assertEquals(DrabeTroLivesDetail.class, live.getClass());
		until(() -> AppRun.texts(live).contains("税务专家在线解答年度汇算常见问题。"), 5000);
	}

	// ---- helpers ----

	/** The intent DrabeTroTabActivity.getMenuIntent builds for a tab url. */
	private static Intent tab(Class<?> screen, String url, String name) {
		// Every tab intent gets the same three extras, and the url such as app:vote goes in type.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		i.putExtra("isTab", true);
		i.putExtra("titleName", name);
		i.putExtra("type", url);
		return i;
	}

	/** Opens a list screen, waits for the row titled title and taps it; returns the screen it opens. */
	private static Activity openFirstRow(Intent intent, String title) {
		Activity screen = AppRun.launch(intent);
		// Rows exist only after the list's data loads, so the search is retried for up to 8 s.
		until(() -> rowTitled(screen, title) != null, 8000);
		View row = rowTitled(screen, title);
		// The cast requires the row's parent to be a ListView, and getPositionForView gives the
		// row's position counting headers.
		ListView list = (ListView) row.getParent();
		int pos = list.getPositionForView(row);
		// performClick returns false when the row has no click listener of its own; in that case
		// the list's item click is fired with the row's position and id, as a tap on the list
		// would fire it.
		if (!row.performClick())
			list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		Intent next = AppRun.nextStarted(3000);
		assertNotNull("no screen opened from " + title, next);
		return AppRun.launch(next);
	}

	private static View rowTitled(Activity a, String title) {
		// Every ListView under the window's decor view is searched, so a row in any list on the
		// screen can match.
		for (ListView l : views(a.getWindow().getDecorView(), ListView.class))
			for (int i = 0; i < l.getChildCount(); i++) {
				// Child i sits at position firstVisible + i, and subtracting the headers gives the
				// data position, which must fall between 0 and count minus headers and footers.
				// With one header and first visible 0, child 0 gives -1 and is skipped, so header
				// and footer views never match.
				int pos = l.getFirstVisiblePosition() + i - l.getHeaderViewsCount();
				if (pos >= 0 && pos < l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount()
						&& AppRun.texts(l.getChildAt(i)).contains(title))
					return l.getChildAt(i);
			}
		// Null means no laid-out row carries the title yet, and until keeps polling.
		return null;
	}

	/** The row at adapter position pos of a list (laid out or not). */
	private static View row(ListView list, int pos) {
		// The child index is the position plus the headers minus the first visible position: with
		// one header and first visible 0, position 1 is child 2.
		View shown = list.getChildAt(pos + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		// When no child is laid out there, the adapter builds a new view for that position without
		// a recycled view.
		return shown != null ? shown : list.getAdapter().getView(pos + list.getHeaderViewsCount(), null, list);
	}

	/** Ticks the first option of every choice field in a form. */
	private static void chooseFirst(ViewGroup form) {
		for (DrabeTroListView f : views(form, DrabeTroListView.class))
			row(f.getListView(), 0).performClick();
	}

	/**
	 * Walks the tree depth first with the root before its children, so the results follow the tree
	 * order; the root itself counts when it matches.
	 */
	private static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> out = new ArrayList<T>();
		if (type.isInstance(root))
			out.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				out.addAll(views(((ViewGroup) root).getChildAt(i), type));
		return out;
	}

	private static <T extends View> List<T> shown(View root, Class<T> type) {
		List<T> out = views(root, type);
		// isShown is false when the view or any ancestor is not visible, so hidden inputs drop
		// out.
		out.removeIf(v -> !v.isShown());
		return out;
	}

	private static String latestDialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null when no alert dialog has been made; otherwise the message is turned into a
		// String for comparison.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	private static void until(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		// The condition is checked before each pump, so a condition that is already true returns
		// at once; on timeout the assertion fails the test rather than returning.
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			AppRun.pump(100);
		}
	}

	private static Object field(Object o, String name) {
		try {
			// getDeclaredField looks only at the runtime class itself, so a field declared in a
			// superclass is not found and ends in IllegalStateException.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
