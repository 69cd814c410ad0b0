package com.drabetro.android.newhome;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * A horizontal strip of tabs, one per page of a ViewPager, titled with the adapter's page titles
 * (with its icons when the adapter is an IconPagerAdapter). The selected tab follows the pager and
 * is scrolled into the middle; tapping a tab selects its page. The pager's own page change
 * listener, set before setViewPager, keeps receiving every event.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	/**
	 * Colours are ARGB. COLOR_TOP_NORMAL is white with 0xcc alpha, about 80% opaque.
	 */
	private static final int COLOR_SELECTED = 0xffd81e06;
	private static final int COLOR_NORMAL = 0xff262626;
	private static final int COLOR_TOP_SELECTED = Color.WHITE;
	private static final int COLOR_TOP_NORMAL = 0xccffffff;

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedTabIndex;
	/** True when the strip sits on the coloured title bar, so its texts are white. */
	private boolean mTop = false;
	private Runnable mTabSelector;

	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag set in addTab is the tab's page index.
			int index = (Integer) view.getTag();
			if (mViewPager != null) {
				mViewPager.setCurrentItem(index);
			}
			// Without a pager, only the highlight moves.
			setSelectedTab(index);
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Switches the tab colours to white, for a strip placed on the title bar. */
	public void setTop(boolean top) {
		mTop = top;
		updateTabColors();
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Attaching the same pager again does nothing, so the forwarded listener is not re-read.
		if (mViewPager == view) {
			return;
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// A listener given through setOnPageChangeListener takes precedence. The indicator itself
		// is never taken, so it does not forward to itself.
		ViewPager.OnPageChangeListener existing = readPageChangeListener(view);
		if (existing != null && existing != this && mListener == null) {
			mListener = existing;
		}
		mViewPager = view;
		// From here on the indicator holds the pager's only listener slot. A later
		// view.setOnPageChangeListener would disconnect the tabs.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// The pager is set first so the tabs exist before one is selected.
		setCurrentItem(initialPosition);
	}

	/**
	 * The support ViewPager keeps a single listener and has no getter for it; it is read here so
	 * that the listener the screen set first is not lost when this indicator takes the slot.
	 */
	private static ViewPager.OnPageChangeListener readPageChangeListener(ViewPager pager) {
		try {
			// If the private field is absent or renamed, the exception is swallowed and the
			// earlier listener is simply not forwarded.
			Field field = ViewPager.class.getDeclaredField("mOnPageChangeListener");
			field.setAccessible(true);
			return (ViewPager.OnPageChangeListener) field.get(pager);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// The tabs are rebuilt from scratch, so each tag matches its current page index.
		mTabLayout.removeAllViews();
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			int iconResId = iconAdapter != null ? iconAdapter.getIconResId(i) : 0;
			addTab(i, title == null ? "" : title, iconResId);
		}
		// This keeps the selection in range when pages shrink. Selected 4 with 3 pages becomes 2;
		// with 0 pages it becomes 0 and no tab is highlighted.
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = Math.max(0, count - 1);
		}
		setSelectedTab(mSelectedTabIndex);
		requestLayout();
	}

	private void addTab(int index, CharSequence text, int iconResId) {
		TextView tab = new TextView(getContext());
		tab.setTag(index);
		tab.setText(text);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine(true);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		tab.setPadding(padding, 0, padding, 0);
		// A plain adapter gives 0, which means no icon.
		if (iconResId > 0) {
			tab.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		}
		tab.setFocusable(true);
		tab.setOnClickListener(mTabClickListener);
		mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(item);
		}
		// When the page really changes, onPageSelected selects the same tab again, which is
		// harmless.
		setSelectedTab(item);
	}

	private void setSelectedTab(int item) {
		mSelectedTabIndex = item;
		// There is no range check: an index outside the tabs clears every highlight.
		final int count = mTabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mTabLayout.getChildAt(i);
			boolean selected = i == item;
			child.setSelected(selected);
			if (selected) {
				animateToTab(i);
			}
		}
		updateTabColors();
	}

	private void updateTabColors() {
		final int count = mTabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			boolean selected = i == mSelectedTabIndex;
			if (mTop) {
				tab.setTextColor(selected ? COLOR_TOP_SELECTED : COLOR_TOP_NORMAL);
			} else {
				tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
			}
		}
	}

	/** Scrolls so that the tab is in the middle of the strip, once it has been laid out. */
	private void animateToTab(final int position) {
		final View tabView = mTabLayout.getChildAt(position);
		// Only the latest pending scroll runs.
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			@Override
			public void run() {
				// Posted, so widths are already measured. For example, tab left 300, tab width
				// 100, strip width 400 gives scroll 150, putting the tab at 150..250 in the
				// middle.
				final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A scroll requested while detached runs once the strip is attached again.
		if (mTabSelector != null) {
			post(mTabSelector);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The tabs are updated before forwarding, so the listener sees the new selection.
		setSelectedTab(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}
}
