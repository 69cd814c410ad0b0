/*
 * Shows a swipeable set of column pages for a training screen, with a title bar, an optional
 * sliding menu, and a pull-down panel whose two grids move columns between a used list and an
 * unused list. onCreate calls init, then initView and initViewData; initView builds the top bar,
 * then the column panel, then the pager, in that order because each step reads views and lists set
 * by the one before. When the intent carries "type", the used list holds one fixed column and
 * PagerViewTrainAdapter supplies the pages. Page changes update currentItem, the title (through a
 * handler message) and the sliding-menu modes. Closing the panel after an edit rebuilds the pager
 * from the edited lists.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.adapter.DragAdapter;
import com.drabetro.adapter.OtherAdapter;
import com.drabetro.adapter.PagerViewTrainAdapter;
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

/**
 * Acts as its own click, touch and grid-item listener, so the views it registers come back to
 * onClick, onTouch and onItemClick, which tell them apart by view id.
 */
public class DrabeTroHomeTrain extends FragmentActivity implements
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

	/**
	 * Static so other classes can reach the pager through getDrabeTroHomeViewPager; initPagerView
	 * overwrites it, so it holds the pager of the most recently created instance.
	 */
	public static ViewPager drabeTroHomeViewPager;
	Activity activity;
	private View view, view_above;
	private TextView title_tv;
	private TextView cancel_btn, send_btn, change_column_down;
	private RelativeLayout head_layout, column_listview_layout;
	private ProgressBar progressBar_up;
	private SlidingMenu mSlidingMenu;
	private TabPageIndicator indicator;

	private ViewPager newViewPager;
	private PagerViewTrainAdapter newViewPagerAdapter;
	/**
	 * The only message code the handler acts on; onPageSelected sends it after changing mcatName.
	 */
	private final int MY_NEWSTOP_CAT = 0;
	/**
	 * Used columns, one per pager page; a list index equals a pager position, which onPageSelected
	 * and the close-panel listener rely on.
	 */
	List<Column> columns = new ArrayList<Column>();
	/**
	 * Unused columns, loaded with visibility 0 and shown in the lower grid of the panel.
	 */
	List<Column> unColumns = new ArrayList<Column>();

	private SplashData splashData;
	/**
	 * Index of the selected page; initHeadGridAdapter resets it to 0 whenever the pager adapter is
	 * rebuilt.
	 */
	private int currentItem = 0;
	private String mcatName;
	/**
	 * Stays 0 until a column edit is applied when the panel closes.
	 */
	private int mCatid = 0;
	private DisplayMetrics dm;

	private String type;
	/**
	 * Time of the last back press that only showed the exit toast; ExitApp compares against it.
	 */
	private long exitTime = 0;
	/**
	 * Column classification passed to the local column query and to the placeholder column.
	 */
	public String ColummClassFy = "special";

	/**
	 * Remembered menu mode and touch mode, so setMyDefaultMode can restore them after setNoneMode
	 * has overridden them.
	 */
	private int defaultMode = 2;
	private int defaultTouchMode = 1;
	boolean isTab = false;

	private DragGrid gridview_use;
	private OtherGridView gridview_unuse;
	private DragAdapter useAdapter;
	private OtherAdapter unUseAdapter;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MY_NEWSTOP_CAT:
				setDefaultTitle(mcatName);
				newViewPager.setCurrentItem(currentItem);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.centerview_layout_pic_tabindicator);

		init();
		initView();
		initViewData();
		// Runs after all views are built, so anything it triggers finds a complete screen.
		Tool.DealPush(activity, getIntent());
	}

	private void init() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		DrabeTro.setmDeviceHeight(dm.heightPixels);
		DrabeTro.setmDeviceWidth(dm.widthPixels);
		CloseMe.add(this); // 全局关闭方法
		activity = this;
		Configure.init(this);
		splashData = Tool.fetchSplashData(activity);

		// The launching intent must carry extras. A missing "type" leaves this null, and then
		// initDragView and the adapter setup in initHeadGridAdapter do nothing.
		type = getIntent().getExtras().getString("type");

	}

	private void initView() {
		initTopView();
		initDragView();
		initPagerView();
	}

	private void initPagerView() {
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setVisibility(View.GONE);
		newViewPager = (ViewPager) findViewById(R.id.newViewPager);
		// The bar height starts at 32dp, becomes 44dp in tab mode without a sliding menu, and is
		// applied at the end of this method.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) column_listview_layout
				.getLayoutParams();
		lp.height = DensityUtil.dip2px(this, 32);

		BgTool.setTextBgIcon(activity, change_column_down,
				R.string.txicon_app_down_jian, R.color.color_262626);
		change_column_down.setBackgroundColor(getResources().getColor(
				R.color.color_f4f4f4));

		// Any failure while reading the intent or setting up the menu falls back to the plain
		// go-back icon.
		try {// 如果为true 则区分新闻页面为 tab 跟一般页面
			isTab = getIntent().getBooleanExtra("isTab", true);
			// Tab with sliding menu: both side-menu buttons are shown. Tab without sliding menu:
			// the cancel button is hidden and the bar gets the title background. Otherwise the
			// cancel button acts as back.
			if (isTab && Tool.isSlideMenu()) {
				mSlidingMenu = DrabeTro.getMySlidingMenu();
				mSlidingMenu.addIgnoredView(head_layout);
				mSlidingMenu.addIgnoredView(view);
				BgTool.setTextBgIcon(activity, cancel_btn,
						R.string.txicon_leftmenu_btn);
				send_btn.setVisibility(View.VISIBLE);
				BgTool.setTextBgIcon(activity, send_btn,
						R.string.txicon_rightmenu_btn);
			} else if (isTab && !Tool.isSlideMenu()) {
				BgTool.setTitleBg(activity);
				cancel_btn.setVisibility(View.GONE);
				lp.height = DensityUtil.dip2px(this, 44);
				BgTool.setViewBg(activity, column_listview_layout);
				BgTool.setViewBg(activity, change_column_down);
				indicator.setTop(true);
				BgTool.setTextBgIcon(activity, change_column_down,
						R.string.txicon_app_down_jian,R.color.white);
			} else {
				BgTool.setTextBgIcon(activity, cancel_btn,
						R.string.txicon_goback_btn);
			}
		} catch (Exception e) {
			BgTool.setTextBgIcon(activity, cancel_btn,
					R.string.txicon_goback_btn);
		}
		column_listview_layout.setLayoutParams(lp);
		column_listview_layout.setVisibility(View.GONE);
		mcatName = getString(R.string.newsSpTopic);
		newViewPager.setOffscreenPageLimit(0);
		newViewPager.setOnTouchListener(this);
		// Publishes this pager to the static field.
		setDrabeTroHomeViewPager(newViewPager);
		// Must follow the isTab and mSlidingMenu setup above, because initHeadGridAdapter reads
		// both.
		initHeadGridAdapter();// 头部栏adapter
		newViewPager.setOnPageChangeListener(new PageListener());// 页面改变监听器
	}

	private void initDragView() {

		if (type != null) {
			columns = getColumnData(1);
			// 只显示一个固定的培训栏目
			Column column = new Column();
			column.setCatid(4);
			column.setId(4);
			
			columns.clear();
			column.setCatname("培训");
			columns.add(column);
			unColumns = getColumnData(0);
			change_column_down.setVisibility(View.VISIBLE);
			if (columns != null && columns.size() != 0) {
				// The stub can be inflated only once, so the panel is built here a single time per
				// activity.
				ViewStub vs_above = (ViewStub) findViewById(R.id.view_newscontainer_above);
				view_above = vs_above.inflate();
				view_above.findViewById(R.id.page_above_balnk).setOnClickListener(
						this);
				view_above.findViewById(R.id.above_back).setOnClickListener(this);
				TextView change_column_up = (TextView) view_above
						.findViewById(R.id.change_column_up);
				change_column_up.setOnClickListener(this);
				BgTool.setTextBgIcon(activity, change_column_up,
						R.string.txicon_app_up_jian, R.color.black);
				gridview_use = (DragGrid) view_above
						.findViewById(R.id.gridview_use);
				gridview_unuse = (OtherGridView) view_above
						.findViewById(R.id.gridview_unuse);
				useAdapter = new DragAdapter(this, columns);
				gridview_use.setAdapter(useAdapter);
				unUseAdapter = new OtherAdapter(this, unColumns);
				gridview_unuse.setAdapter(unUseAdapter);
				gridview_use.setOnItemClickListener(this);
				gridview_unuse.setOnItemClickListener(this);
				head_layout.setVisibility(View.VISIBLE);
				// The panel stays hidden until the down button slides it in.
				view_above.setVisibility(View.GONE);
			} else {
				change_column_down.setVisibility(View.GONE);
				// Placeholder column carrying the default topic name, so columns.get(0) below has
				// an element.
				columns.add(0, new Column(0, 0, mcatName, "", "", 0, 0, 0, 1,
						ColummClassFy));
				head_layout.setVisibility(View.GONE);
			}

			// The title follows the first column, which is the page shown first.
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
		// Default title until initDragView replaces it with a column name.
		mcatName = getString(R.string.newsSpTopic);
		title_tv.setText(mcatName);
		view = findViewById(R.id.titleBar);
		head_layout = (RelativeLayout) findViewById(R.id.head_layout);
		column_listview_layout = (RelativeLayout) findViewById(R.id.column_listview_layout);
		change_column_down = (TextView) findViewById(R.id.change_column_down);
		change_column_down.setOnClickListener(this);

		// Shown again only by initDragView when there are columns to display.
		head_layout.setVisibility(View.GONE);

	}

	private void initViewData() {
		BgTool.setTitleBg(activity);

	}

	private void initHeadGridAdapter() {
		// Each rebuild starts on the first page, so a column edit always returns the user to page
		// 0.
		currentItem = 0;

		if (columns != null) {
			if (type != null) {
				newViewPagerAdapter = new PagerViewTrainAdapter(
						getSupportFragmentManager(), activity, columns);
				newViewPager.setAdapter(newViewPagerAdapter);
			} 
			// One column or none gives mode 2 and touch mode 1; more columns give mode 0 and touch
			// mode 1.
			if (isTab && Tool.isSlideMenu()) {
				int length = columns.size();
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
			// The indicator is bound and kept in sync even though initPagerView hides it.
			indicator.setViewPager(newViewPager);
			indicator.setCurrentItem(currentItem);
			indicator.notifyDataSetChanged();// 内容改变后更新视图
			newViewPager.setCurrentItem(currentItem);

		}
	}

	/** viewpager改变的监听器 */
	private class PageListener implements ViewPager.OnPageChangeListener {

		/**
		 * Example with 4 columns, moving from page 0 to 2: page 0's visible hint is cleared,
		 * currentItem becomes 2, page 2 is marked visible, the title becomes columns[2], and
		 * because page 2 is neither first nor last both modes become 2. With 3 columns, page 2 is
		 * last and gives modes 1 and 1.
		 */
		public void onPageSelected(int position) {
			try {
				if (currentItem != position) {
					if (type != null) {
						newViewPagerAdapter.getItem(currentItem)
								.setUserVisibleHint(false);
						currentItem = position;
						newViewPagerAdapter.getItem(currentItem)
								.setUserVisibleHint(true);
					}
					indicator.setCurrentItem(currentItem);
					// 页面改变时
					if (columns != null) {
						mcatName = columns.get(position).getCatname();
						Tool.SendMessage(handler, MY_NEWSTOP_CAT);
						if (isTab && Tool.isSlideMenu()) {
							int length = columns.size();
							if (position == 0) {
								defaultMode = 0;
								defaultTouchMode = 1;
							} else if (position == length - 1) {// 最后一页
								defaultMode = 1;
								defaultTouchMode = 1;
							} else {// 中间
								defaultMode = 2;
								defaultTouchMode = 2;
							}
							Tool.SystemOut("defaultTouchMode"
									+ defaultTouchMode);
							mSlidingMenu.setTouchModeAbove(defaultTouchMode);
							mSlidingMenu.setMode(defaultMode);

						}

					}
				}

			} catch (Exception e) {
				currentItem = 0;
				indicator.setCurrentItem(currentItem);
				indicator.notifyDataSetChanged();
				newViewPager.setCurrentItem(currentItem);// 显示第一张
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			Tool.SystemTwoOut("arg0+arg0", "" + arg0);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Undoes the CloseMe.add done in init.
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	public void setDefaultTitle(String catName) {
		// Keeps mcatName in step with the text shown in the title bar.
		mcatName = catName;
		title_tv.setText(catName);
	}

	/**
	 * 获取栏目id
	 * 
	 * @return
	 */
	public int getmCatid() {
		return mCatid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			// If the menu is already visible, the saved modes are restored; otherwise both modes
			// are set to 2 before the menu opens.
			if (isTab && Tool.isSlideMenu()) {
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
		case R.id.change_column_down:// 切换栏目（下按钮）

			// The enter animation's listener refreshes both grids once the panel is fully shown.
			ActivityTool.entryFromTop(activity, view_above, animal);
			break;
		case R.id.change_column_up:
		case R.id.page_above_balnk:
			// The exit animation's listener applies any column edits once the panel is gone.
			ActivityTool.leaveFromTop(activity, view_above, animationListener);
			break;
		}
	}

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation arg0) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			// Applies edits only when the used adapter reports a change. The pager is then
			// rebuilt, which resets currentItem to 0, so the title and mCatid come from the first
			// column. The change flag is cleared either way.
			if (useAdapter.getIsChange()) {
				useAdapter.changeColumn();
				unUseAdapter.changeColumn();
				initHeadGridAdapter();// 加载头部
				// 获得当前头部栏目
				mcatName = columns.get(currentItem).getCatname();
				mCatid = columns.get(currentItem).getCatid();
				setDefaultTitle(mcatName);
			}
			useAdapter.setIsChange(false);
		}
	};
	private Animation.AnimationListener animal = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation arg0) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			unUseAdapter.notifyDataSetChanged();
			useAdapter.notifyDataSetChanged();
		};
	};

	public void setMyDefaultMode() {
		// Restores the modes last computed in initHeadGridAdapter or onPageSelected.
		mSlidingMenu.setTouchModeAbove(defaultTouchMode);
		mSlidingMenu.setMode(defaultMode);
	}

	public void setNoneMode() {
		// Uses fixed values and leaves defaultMode and defaultTouchMode untouched, so
		// setMyDefaultMode can restore them.
		mSlidingMenu.setTouchModeAbove(2);
		mSlidingMenu.setMode(2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In tab mode back goes through the double-press exit; otherwise it closes only this
			// screen with the exit animation.
			if (isTab) {
				ExitApp();
			} else {
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			return true;
		}
		// Only the back key is consumed; other keys reach the default handling.
		return super.onKeyDown(keyCode, event);
	}

	public void ExitApp() {

		// Example: the first press at 10000 ms with exitTime 0 has a gap of more than 2000, so it
		// shows the toast and stores 10000. A second press at 11500 ms has a gap of 1500 and
		// finishes; a press at 12500 ms would show the toast again instead.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showToastMust(activity, R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	public List<Column> getColumnData(int visiable) {
		// Callers pass 1 for the used list and 0 for the unused list.
		return DbUsingHelp.getLocalColumn(activity, visiable, ColummClassFy);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.gridview_use:
			// The first used column can never be moved out. Other used columns are added to the
			// unused grid first and then removed from the used grid.
			if (position != 0) {
				Column channel = ((DragAdapter) parent.getAdapter())
						.getItem(position);
				unUseAdapter.addItem(channel);
				useAdapter.setRemove(position);
				useAdapter.remove();
			}
			break;
		case R.id.gridview_unuse:
			// Any unused column can be moved; it is appended to the used grid and removed from the
			// unused grid.
			Column channel = ((OtherAdapter) parent.getAdapter())
					.getItem(position);
			useAdapter.addItem(channel);
			unUseAdapter.setRemove(position);
			unUseAdapter.remove();
			break;

		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
        // Returning false leaves the touch unconsumed, so the pager still handles swipes.
        return false;
	}

	public static ViewPager getDrabeTroHomeViewPager() {
		// Returns null until some instance has run initPagerView.
		return drabeTroHomeViewPager;
	}

	public void setDrabeTroHomeViewPager(ViewPager drabeTroHomeViewPager) {
		DrabeTroHomeTrain.drabeTroHomeViewPager = drabeTroHomeViewPager;
	}
	
}
