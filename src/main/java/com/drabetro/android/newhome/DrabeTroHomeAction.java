/*
 * Hosts a tabbed pager of column pages for the "activity" column class, with a title bar, a tab
 * indicator and a drop-down overlay for choosing which columns are shown. onCreate reads the
 * "type" extra, records the display size, registers the activity, then builds the title bar, the
 * column overlay (loading shown and hidden columns from the local database) and finally the pager.
 * Page changes update the title through the handler and, in slide-menu mode, switch the sliding
 * menu's mode by page position. Closing the overlay after edits commits the column changes and
 * rebuilds the pager from the first page.
 */
package com.drabetro.android.newhome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.adapter.DragAdapter;
import com.drabetro.adapter.OtherAdapter;
import com.drabetro.adapter.PagerViewActionAdapter;
import com.drabetro.android.DrabeTro;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.Column;
import com.drabetro.model.SplashData;
import com.drabetro.slidemenu.SlidingMenu;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.DensityUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.DragGrid;
import com.drabetro.view.OtherGridView;
import com.drabetro.view.drag.Configure;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

public class DrabeTroHomeAction extends FragmentActivity implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener {
	Activity activity;
	private SlidingMenu mSlidingMenu;
	private DisplayMetrics dm;
	private ViewPager newViewPager;
	private TabPageIndicator indicator;
	private PagerViewActionAdapter newActionAdapter;

	private DragAdapter useAdapter;

	private OtherAdapter unUseAdapter;

	private DragGrid gridview_use;

	private OtherGridView gridview_unuse;

	private RelativeLayout head_layout, column_listview_layout;

	private TextView cancel_btn, send_btn, title_tv;

	/**
	 * columns holds the in-use list (flag 1) and feeds both the pager and the draggable grid.
	 * unColumns holds the rest (flag 0).
	 */
	List<Column> columns = new ArrayList<Column>(), unColumns = new ArrayList<Column>();

	private int currentItem = 0;

	private String mcatName;

	private int mCatid = 0;

	private long exitTime = 0;

	private SplashData splashData;

	/**
	 * Passed to the local column lookup and used as the class of the placeholder column.
	 */
	public String ColummClassFy = "activity";

	/**
	 * These are the sliding-menu settings that setMyDefaultMode restores. They are recomputed
	 * whenever the column set or the page changes.
	 */
	private int defaultMode = 2, defaultTouchMode = 1;

	private View view_above;
	boolean isTab = false;

	private String type = null;

	private TextView change_column_down;

	private final int MY_NEWSTOP_CAT = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs the title update and the page switch queued from onPageSelected.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MY_NEWSTOP_CAT:
				setDefaultTitle(mcatName);
				newViewPager.setCurrentItem(currentItem);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.centerview_layout_pic_tabindicator);

		// init must run first: it sets activity and type, which initView and DealPush both read.
		init();
		initView();
		Tool.DealPush(activity, this.getIntent());
	}

	private void init() {
		// getExtras() returns null for an intent with no extras, and this line then throws.
		type = this.getIntent().getExtras().getString("type");

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		DrabeTro.setmDeviceHeight(dm.heightPixels);
		DrabeTro.setmDeviceWidth(dm.widthPixels);
		CloseMe.add(this);
		activity = this;
		DrabeTro.setMyDrabeTroHomeAction(this);
		Configure.init(this);
		splashData = Tool.fetchSplashData(activity);

	}

	private void initView() {

		initTopView();

		// initDragView loads columns, and initPagerView's adapter setup depends on them, so this
		// order must be kept.
		initDragView();

		initPagerView();
	}

	private void initPagerView() {
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		newViewPager = (ViewPager) findViewById(R.id.newViewPager);
		// ViewPager raises any limit below 1 to 1, so neighbouring pages are still kept.
		newViewPager.setOffscreenPageLimit(0);
		newViewPager.setOnTouchListener(this);
		initHeadGridAdapter();
		newViewPager.setOnPageChangeListener(new PageListener());

	}

	private void initDragView() {
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		BgTool.setTitleBg(activity);
		
		// Without a type no columns are loaded, and no pager adapter is created later.
		if (type != null) {
			mcatName = getString(R.string.ActionApp);
			change_column_down.setVisibility(View.VISIBLE);
			columns = getColumnData(1);
			unColumns = getColumnData(0);
			// With no in-use columns, a single placeholder column titled ActionApp is used, the
			// overlay is never inflated, and the drop-down trigger and header are hidden.
			if (columns == null || columns.size() == 0) {
				change_column_down.setVisibility(View.GONE);
				columns.add(0, new Column(0, 0, mcatName, "", "", 0, 0, 0, 1, ColummClassFy));
				head_layout.setVisibility(View.GONE);
			} else {
				ViewStub vs_above = (ViewStub) findViewById(R.id.view_newscontainer_above);
				// A ViewStub inflates only once. The overlay starts hidden and is brought in by
				// change_column_down.
				view_above = vs_above.inflate();
				view_above.findViewById(R.id.page_above_balnk).setOnClickListener(this);
				view_above.findViewById(R.id.above_back).setOnClickListener(this);

				TextView change_column_up = (TextView) view_above.findViewById(R.id.change_column_up);
				change_column_up.setOnClickListener(this);
				BgTool.setTextBgIcon(activity, change_column_up, R.string.txicon_app_up_jian, R.color.black);

				gridview_use = (DragGrid) view_above.findViewById(R.id.gridview_use);
				gridview_unuse = (OtherGridView) view_above.findViewById(R.id.gridview_unuse);

				useAdapter = new DragAdapter(this, columns);
				gridview_use.setAdapter(useAdapter);

				unUseAdapter = new OtherAdapter(this, unColumns);
				gridview_unuse.setAdapter(unUseAdapter);

				gridview_use.setOnItemClickListener(this);
				gridview_unuse.setOnItemClickListener(this);

				head_layout.setVisibility(View.VISIBLE);
				view_above.setVisibility(View.GONE);
			}

			// The title starts as the first column's name, which is the placeholder's when it was
			// inserted.
			mcatName = columns.get(0).getCatname();
			setDefaultTitle(mcatName);
		}

	}

	private void initTopView() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		send_btn = (TextView) findViewById(R.id.send_btn);
		send_btn.setVisibility(View.GONE);

		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);

		head_layout = (RelativeLayout) findViewById(R.id.head_layout);
		column_listview_layout = (RelativeLayout) findViewById(R.id.column_listview_layout);
		change_column_down = (TextView) findViewById(R.id.change_column_down);
		change_column_down.setOnClickListener(this);
	}

	private void initHeadGridAdapter() {
		// The column bar is 32 dp by default and 44 dp for a tab screen without the slide menu.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) column_listview_layout.getLayoutParams();
		lp.height = DensityUtil.dip2px(this, 32);
		BgTool.setTextBgIcon(activity, change_column_down, R.string.txicon_app_down_jian, R.color.color_262626);
		change_column_down.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
		try { 
			// A missing extra counts as a tab screen. Any exception in this block falls back to a
			// plain back icon.
			isTab = this.getIntent().getBooleanExtra("isTab", true);
			if (isTab && Tool.isSlideMenu()) {
				View view = findViewById(R.id.titleBar);
				mSlidingMenu = DrabeTro.getMySlidingMenu();
				mSlidingMenu.addIgnoredView(head_layout);
				mSlidingMenu.addIgnoredView(view);
				BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_leftmenu_btn);
				send_btn.setVisibility(View.VISIBLE);

				BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_rightmenu_btn);

			} else if (isTab && !Tool.isSlideMenu()) {
				BgTool.setTitleBg(activity); 
				cancel_btn.setVisibility(View.GONE);
				lp.height = DensityUtil.dip2px(this, 44);
				BgTool.setViewBg(activity, column_listview_layout);
				BgTool.setViewBg(activity, change_column_down);
				indicator.setTop(true);
				BgTool.setTextBgIcon(activity, change_column_down, R.string.txicon_app_down_jian, R.color.white);
			} else {
				BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
			}

		} catch (Exception e) {
			BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		}
		column_listview_layout.setLayoutParams(lp);
		// The pager always restarts on the first page, including when this runs again after column
		// edits.
		currentItem = 0;
		if (columns != null) {
			if (type != null) {
				newActionAdapter = new PagerViewActionAdapter(getSupportFragmentManager(), activity, columns, type);
				newViewPager.setAdapter(newActionAdapter);
			}
			if (isTab && Tool.isSlideMenu()) {
				int length = columns.size();

				// With one page or fewer, mode 2 is used; otherwise mode 0, matching the
				// first-page case in onPageSelected.
				if (length <= 1) {
					defaultMode = 2;
					defaultTouchMode = 1;
				} else {
					defaultMode = 0;
					defaultTouchMode = 1;
				}
				mSlidingMenu.setMode(defaultMode);
				mSlidingMenu.setTouchModeAbove(defaultTouchMode);
			}
			indicator.setViewPager(newViewPager);
			indicator.setCurrentItem(currentItem);
			indicator.notifyDataSetChanged();
			newViewPager.setCurrentItem(currentItem);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
			Tool.SystemTwoOut("arg0+arg0", arg0 + "");

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int arg0) {
			try{
				
			
			// Reselecting the current page does nothing. Otherwise the old page is marked not
			// visible to the user before the new one is marked visible.
			if (currentItem != arg0) {
				if (type != null) {
					newActionAdapter.getItem(currentItem).setUserVisibleHint(false);
				}
				currentItem = arg0;
				if (type != null) {
					newActionAdapter.getItem(currentItem).setUserVisibleHint(true);
				}
				
				indicator.setCurrentItem(currentItem);
				if (columns != null) {
					mcatName = columns.get(arg0).getCatname();
					// The title and page switch are applied through the handler instead of inline.
					Tool.SendMessage(handler, MY_NEWSTOP_CAT);
					if (isTab && Tool.isSlideMenu()) {
						int length = columns.size();

						// The first page gets mode 0, the last page mode 1, and middle pages 2
						// with touch mode 2. With 5 columns, page 4 gets mode 1. With a single
						// column, page 0 takes the first branch.
						if (arg0 == 0) {
							defaultMode = 0;
							defaultTouchMode = 1;
						} else if (arg0 == length - 1) {
							defaultMode = 1;
							defaultTouchMode = 1;
						} else {
							defaultMode = 2;
							defaultTouchMode = 2;
						}
						Tool.SystemOut("defaultTouchMode" + defaultTouchMode);
						mSlidingMenu.setTouchModeAbove(defaultTouchMode);
						mSlidingMenu.setMode(defaultMode);

					}
				}
			}
			}catch(Exception e){
				// Any failure while switching pages resets the indicator and the pager to the
				// first page.
				currentItem=0;
				indicator.setCurrentItem(currentItem);
				indicator.notifyDataSetChanged();
				newViewPager.setCurrentItem(currentItem);
			}

		}

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onDestroy() {

		CloseMe.remove(this);
		// Only asks the runtime for a collection; it does not force one.
		System.gc();
		super.onDestroy();
	}

	public void setDefaultTitle(String catName) {
		mcatName = catName;
		title_tv.setText(catName);
	}

	public int getmCatid() {
		return mCatid;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel_btn:
			if (isTab && Tool.isSlideMenu()) {
				// Restores the default mode when the menu is already shown, and sets mode 2 with
				// touch mode 2 otherwise, before showing the menu.
				if (mSlidingMenu.getMenu().isShown()) {
					setMyDefaultMode();
				} else {
					setNoneMode();
				}
				mSlidingMenu.showMenu();
			} else {
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			break;
		case R.id.send_btn:
			if (isTab && Tool.isSlideMenu()) {
				if (mSlidingMenu.getSecondaryMenu().isShown()) {
					setMyDefaultMode();
				} else {
					setNoneMode();
				}

				mSlidingMenu.showSecondaryMenu();
			}
			break;

		case R.id.change_column_down:
			// The overlay slides in from the top. When the animation ends, both grids are
			// refreshed.
			ActivityTool.entryFromTop(activity, view_above, animal);
			break;
		case R.id.change_column_up:
		case R.id.page_above_balnk:
			// The overlay slides out, and animationListener commits any column edits once it
			// finishes.
			ActivityTool.leaveFromTop(activity, view_above, animationListener);
			break;
		}

	}

	public void setMyDefaultMode() {
		mSlidingMenu.setTouchModeAbove(defaultTouchMode);
		mSlidingMenu.setMode(defaultMode);
	}

	public void setNoneMode() {
		mSlidingMenu.setTouchModeAbove(2);
		mSlidingMenu.setMode(2);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back is consumed; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Tab screens use double-press exit; other screens close with the exit animation.
			if (isTab) {
				ExitApp();
			} else {
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void ExitApp() {
		// exitTime starts at 0, so the first press always shows the toast. A press at 10,000 ms
		// shows it, a press at 11,500 ms finishes, and a press at 12,500 ms would show it again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showToastMust(activity, R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	public List<Column> getColumnData(int visiable) {
		// The flag is passed straight through; this class uses 1 for the in-use list and 0 for the
		// rest.
		return DbUsingHelp.getLocalColumn(activity, visiable, ColummClassFy);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 栏目网格项点击：在已用栏目和未用栏目之间移动
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
		switch (parent.getId()) {
		case R.id.gridview_use:
			// Position 0 is never moved, so the in-use list keeps its first column. A move adds
			// the item to the other grid, then marks and removes it from this one.
			if (position != 0) {
				Column channel = ((DragAdapter) parent.getAdapter()).getItem(position);
				unUseAdapter.addItem(channel);
				useAdapter.setRemove(position);
				useAdapter.remove();
			}
			break;
		case R.id.gridview_unuse: {
			Column channel = ((OtherAdapter) parent.getAdapter()).getItem(position);
			useAdapter.addItem(channel);
			unUseAdapter.setRemove(position);
			unUseAdapter.remove();
			break;
		}
		}
	}

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Only when the in-use grid reports a change: both adapters commit, the pager is
			// rebuilt (currentItem returns to 0), and the title and catid come from the first
			// column. The flag is cleared either way.
			if (useAdapter.getIsChange()) {
				useAdapter.changeColumn();
				unUseAdapter.changeColumn();
				initHeadGridAdapter();
				mcatName = columns.get(currentItem).getCatname();
				mCatid = columns.get(currentItem).getCatid();
				setDefaultTitle(mcatName);
			}
			useAdapter.setIsChange(false);
		}
	};

	private Animation.AnimationListener animal = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			unUseAdapter.notifyDataSetChanged();
			useAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch to the pager's own handling.
		return false;
	}

}
