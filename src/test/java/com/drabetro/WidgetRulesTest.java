package com.drabetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.drabetro.android.SplashActivity;
import com.drabetro.android.newhome.DrabeTroHome;
import com.drabetro.model.Column;
import com.drabetro.special.BladeView;
import com.drabetro.special.PinnedHeaderListView;
import com.drabetro.view.DragGrid;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.renvonia.tax.R;
import com.talvonia.activity.DrabeTroChooseCity;
import com.talvonia.utils.Preferences;

/**
 * The rules the list widgets carry for the screens: the news home's column editor (DragGrid,
 * OtherGridView), the news list's pull-to-refresh, and the city chooser's letter bar with its
 * pinned section header. Each is driven by touches on the real views of the screen that uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

	@Test
	public void columnEditorStoresTheDraggedOrderAndTakesColumnsBackFromMore() {
		DrabeTroHome home = (DrabeTroHome) AppRun.tab(StartApp.toTabScreen());
		home.findViewById(R.id.change_column_down).performClick(); // opens the editor (this home hides the button)
		AppRun.pump(800);
		DragGrid used = (DragGrid) home.findViewById(R.id.gridview_use);
		ViewGroup more = (ViewGroup) home.findViewById(R.id.gridview_unuse);
		List<String> order = AppRun.texts(used);
		assertEquals(AppRun.texts(home.findViewById(R.id.indicator)), order);
		// At least four columns are needed for drag(2, 1) and tap(1). "More" starts empty, so
		// after one tap it holds exactly the moved column.
		assertTrue(order.toString(), order.size() >= 4 && more.getChildCount() == 0);

		drag(used, 2, 1); // a long press lifts the third column, the finger drops it on the second
		// The expected order is moved the same way, for example [A,B,C,D] becoming [A,C,B,D].
		order.add(1, order.remove(2));
		assertEquals(order, AppRun.texts(used));
		tap(used, 1); // a tap moves a column to "更多栏目", a tap there brings it back at the end
		assertEquals(List.of(order.get(1)), AppRun.texts(more));
		tap(more, 0);
		// A returned column goes to the end: [A,C,B,D] becomes [A,B,D,C].
		order.add(order.remove(1));
		assertEquals(order, AppRun.texts(used));
		assertEquals(0, more.getChildCount());

		home.findViewById(R.id.change_column_up).performClick(); // closing the editor stores the order
		AppRun.pump(1000);
		assertEquals(order, AppRun.texts(home.findViewById(R.id.indicator)));
		assertEquals(order, names(home.getColumnData(1))); // as the home reads it back on its next start
	}

	@Test
	public void pullingTheNewsListDownReloadsItAndResetsTheHeader() {
		Activity home = AppRun.tab(StartApp.toTabScreen());
		ListView list = StartApp.newsList(home);
		PullToRefreshListView pull = (PullToRefreshListView) list.getParent();
		View header = pull.getChildAt(0);
		List<String> titles = StartApp.newsTitles(home);
		// The first row after the headers is kept so the refresh can be shown to bring new row
		// objects.
		Object firstRow = list.getAdapter().getItem(list.getHeaderViewsCount());
		// the stand-in's whole list fits one page, so its reply said more=false
		assertEquals(List.of("没有更多数据了"), AppRun.texts(pull.getFooterLoadingLayout()));

		long t = SystemClock.uptimeMillis();
		// There are 15 moves of 40 px each, 16 ms apart, for a 600 px pull, and the up event below
		// ends at that same point.
		float x = pull.getWidth() / 2f, y = 40;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 15; i++)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y + 40 * i, 0));
		assertTrue(AppRun.texts(header).toString(), AppRun.texts(header).contains("松开刷新"));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + 600, 0));
		assertTrue(pull.isPullRefreshing());
		assertTrue(AppRun.texts(header).toString(), AppRun.texts(header).contains("正在刷新..."));

		assertTrue(until(() -> !pull.isPullRefreshing(), 8000));
		AppRun.pump(400);
		assertTrue(AppRun.texts(header).toString(), AppRun.texts(header).contains("下拉刷新"));
		// A scroll of 0 means the header is hidden again.
		assertEquals(0, pull.getScrollY());
		assertNotSame(firstRow, list.getAdapter().getItem(list.getHeaderViewsCount())); // rows of a new reply
		assertEquals(titles, StartApp.newsTitles(home));
		assertEquals(List.of("没有更多数据了"), AppRun.texts(pull.getFooterLoadingLayout()));
	}

	@Test
	public void letterBarJumpsToTheSectionAndPinsItsLetter() {
		AppRun.server();
		Activity splash = AppRun.launch(SplashActivity.class); // it stores the tax service's area list
		assertTrue(until(Preferences::getHasList, 8000));
		splash.finish();
		// At 200 dp high the five cities scroll, so a jump is visible.
		RuntimeEnvironment.setQualifiers("w360dp-h200dp"); // a screen on which the five cities scroll
		// as DrabeTroHome's city button starts it
		Activity choose = AppRun.launch(DrabeTroChooseCity.class);
		AppRun.pump(500);
		PinnedHeaderListView list = (PinnedHeaderListView) choose.findViewById(R.id.section_list_view);
		assertEquals("B", pinned(list));

		BladeView letters = (BladeView) choose.findViewById(R.id.friends_myletterlistview);
		// The bar holds 27 letters, "#" and A to Z, and "S" is at index 19, so its middle lies at
		// 19.5/27 of the height. On a 540 px bar that is y = 390.
		float x = letters.getWidth() / 2f, y = letters.getHeight() * (19.5f / 27); // "S", 20th of "#", A..Z
		long t = SystemClock.uptimeMillis();
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppRun.pump(300);
		View first = list.getChildAt(0);
		// Child 1 of a city row holds its name.
		assertEquals("上海市", ((TextView) ((ViewGroup) first).getChildAt(1)).getText().toString());
		assertEquals("S", pinned(list));
	}

	// ---- helpers ----

	/** Long-presses the from cell of the grid and moves the finger onto the to cell. */
	private static void drag(DragGrid grid, int from, int to) {
		View a = grid.getChildAt(from), b = grid.getChildAt(to);
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getLeft() + 5, a.getTop() + 5, 0));
		// The pause of 800 ms lets the long press fire before the finger moves.
		AppRun.pump(800);
		float bx = b.getLeft() + b.getWidth() / 2f, by = b.getTop() + b.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, bx, by, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, bx, by, 0));
		AppRun.pump(300);
	}

	private static void tap(ViewGroup grid, int position) {
		((android.widget.AdapterView<?>) grid).performItemClick(grid.getChildAt(position), position, position);
		AppRun.pump(300);
	}

	private static List<String> names(List<Column> columns) {
		List<String> out = new ArrayList<String>();
		for (Column c : columns)
			out.add(c.getCatname());
		return out;
	}

	/** The letter of the header that the list pins over its rows, or null while none is drawn. */
	private static String pinned(PinnedHeaderListView list) {
		// These private fields are read by name, so renaming them in PinnedHeaderListView breaks
		// this helper.
		View header = ReflectionHelpers.getField(list, "mHeaderView");
		boolean shown = ReflectionHelpers.getField(list, "mHeaderViewVisible");
		return shown ? String.join("", AppRun.texts(header)) : null;
	}

	private static boolean until(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		// The loop polls every 50 ms of pumped time. Once time runs out, the condition is checked
		// once more and that answer is returned.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			AppRun.pump(50);
		return done.getAsBoolean();
	}
}
