package com.drabetro.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;

import com.drabetro.model.DrabetroItem;

import java.util.List;

/**
 * Base of the plain screens. The layout a screen names in getLayoutId() is set as its content
 * before the subclass's own onCreate goes on, so findViewById works right after the super call.
 */
public abstract class DrabeTroAbscractActivity extends Activity {

	/**
	 * @return the layout resource this screen shows
	 */
	protected abstract int getLayoutId();

	/**
	 * Shows the screen without a title bar, then sets its layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which onCreateDefault calls; the platform refuses a
		// window feature requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		onCreateDefault(savedInstanceState);
	}

	/**
	 * Only sets the layout; the window features stay as the subclass requested them before.
	 */
	protected void onCreateDefault(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
	}

	protected View findView(int id) {
		return findViewById(id);
	}

	/**
	 * Puts a loaded page into the list that adapter shows (replacing it, or after it) on the main
	 * thread, and tells the list view at once: a list changed from the loading thread crashes the
	 * list view's next layout.
	 */
	protected void showItems(final List<DrabetroItem> shown, final BaseAdapter adapter, final boolean replace,
			final List<DrabetroItem> items) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// items must be a different list from shown: with replace, clear would empty both.
				if (replace)
					shown.clear();
				shown.addAll(items);
				// Notifying in the same main-thread step as the change keeps the list view's count
				// in step with the list.
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Hides the soft keyboard if it is shown for the focused view.
	 */
	protected void closeKeyboard() {
		View view = getCurrentFocus();
		if (view == null) {
			// With no focused view the decor view's window token is used; hiding works per window.
			view = getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
