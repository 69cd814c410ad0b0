/*
 * Hosts a tab strip and a ViewPager of "vote" columns read from the local column table, with a
 * panel that drops down from the top for moving columns between a shown grid and a hidden grid.
 * onCreate runs init, then initTopView, initDragView and initPagerView, in that order: the header
 * views must exist before the columns are loaded, and the columns must be loaded before the pager
 * adapter is built from them. The field columns is shared by the pager adapter, the drag grid and
 * the page listener, and currentItem tracks the selected page. When the activity is a tab and
 * Tool.isSlideMenu() holds, defaultMode and defaultTouchMode are recomputed per page and pushed to
 * the shared SlidingMenu. Back on a tab needs two presses within two seconds to finish.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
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

public class DrabeTroHomeVote extends FragmentActivity implements OnClickListener,
		OnTouchListener, OnItemClickListener {
	Activity activity;
	private RelativeLayout head_layout;
	private SlidingMenu mSlidingMenu;
	private String mcatName;
	private ViewPager newViewPager;

	private PagerViewActionAdapter newActionAdapter;
	private TabPageIndicator indicator;
	/**
	 * Message code posted from onPageSelected through Tool.SendMessage and handled by the handler
	 * below.
	 */
	private final int MY_NEWSTOP_CAT = 0;
	private TextView title_tv, cancel_btn, send_btn;
	private RelativeLayout column_listview_layout;
	// 栏目管理
	private TextView change_column_down;
	private View view_above;
	private DragGrid gridview_use;
	private OtherGridView gridview_unuse;
	/**
	 * Shown columns (visible flag 1); this same list is handed to both the pager adapter and the
	 * DragAdapter.
	 */
	List<Column> columns = new ArrayList<Column>();
	List<Column> unColumns = new ArrayList<Column>();
	private DragAdapter useAdapter;
	private OtherAdapter unUseAdapter;
	/**
	 * Index of the selected page; initHeadGridAdapter resets it to 0 each time it rebuilds the
	 * pager.
	 */
	private int currentItem = 0;
	private DisplayMetrics dm;
	private int mCatid = 0;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;
	// 栏目分类
	public String ColummClassFy = "vote";
	// 默认滑动菜单的模式
	private int defaultMode = 2;
	/**
	 * These two values are kept so that setMyDefaultMode can put them back after setNoneMode has
	 * blocked both menus.
	 */
	private int defaultTouchMode = 1;
	boolean isTab = false;

	private SplashData splashData;
	private String type = null;
	/**
	 * Runs on the main thread, so the title and pager position are updated after onPageSelected
	 * has returned.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MY_NEWSTOP_CAT:
				setDefaultTitle(mcatName);
				newViewPager.setCurrentItem(currentItem);
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.centerview_layout_pic_tabindicator);
		init();
		initView();
		Tool.DealPush(activity,getIntent());
	}

	private void init() {
	    // The "type" extra picks which pager adapter gets built; when it is null, initDragView
	    // loads no columns and no adapter is set.
	    type = getIntent().getExtras().getString("type");
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 存储屏幕宽高到java，方便调用。
		DrabeTro.setmDeviceHeight(dm.heightPixels);
		DrabeTro.setmDeviceWidth(dm.widthPixels);
		CloseMe.add(this);
		activity = this;
		DrabeTro.setMyDrabeTroHomeVote(this);
		Configure.init(this);
		// Registered with CloseMe here and removed again in onDestroy.
		splashData = Tool.fetchSplashData(activity);
	}

	private void initView() {
		initTopView();//顶部
		initDragView();//Drag效果
		initPagerView();//ViewPager
	}

	/**
	 * 初始化ViewPager
	 */
	private void initPagerView() {
		// Relies on initTopView and initDragView having run, since initHeadGridAdapter reads
		// column_listview_layout, change_column_down and columns.
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		newViewPager = (ViewPager) findViewById(R.id.newViewPager);
		newViewPager.setOffscreenPageLimit(0);
		newViewPager.setOnTouchListener(this);
		initHeadGridAdapter();
		newViewPager.setOnPageChangeListener(new PageListener());
	}
	

	/**
	 * 初始化Drag效果View绑定事件
	 */
	private void initDragView() {
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		BgTool.setTitleBg(activity);
		// Loads the shown columns (flag 1) into the drag grid and the pager, and the hidden
		// columns (flag 0) into the other grid.
		if (null != type) {
			mcatName = activity.getString(R.string.TouPiaoApp);
			title_tv.setText(mcatName);
			columns = getColumnData(1);
			unColumns = getColumnData(0);
			// With no shown columns a single placeholder column titled with the app name is added,
			// so the pager still has one page and the header is hidden.
			if (columns == null || columns.size() == 0) {
				change_column_down.setVisibility(View.GONE);
				columns.add(0, new Column(0, 0, mcatName, "", "", 0, 0, 0, 1,
						ColummClassFy));
				head_layout.setVisibility(View.GONE);
			} else {
				// The column editor panel is inflated only when there are columns; it starts
				// hidden and change_column_down slides it in.
				ViewStub vs_above = (ViewStub) findViewById(R.id.view_newscontainer_above);
				view_above = vs_above.inflate();
				view_above.findViewById(R.id.page_above_balnk)
						.setOnClickListener(this);
				view_above.findViewById(R.id.above_back).setOnClickListener(
						this);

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
				// 设置订阅栏目的点击监听器
				gridview_use.setOnItemClickListener(this);
				// 设置退订栏目的点击监听器
				gridview_unuse.setOnItemClickListener(this);
				head_layout.setVisibility(View.VISIBLE);
				view_above.setVisibility(View.GONE);
			}

			change_column_down.setVisibility(View.VISIBLE);
			// The title becomes the first column's name, so with a placeholder it stays the app
			// name.
			mcatName = columns.get(0).getCatname();
			setDefaultTitle(mcatName);
		}
	}

	/**
	 * 初始化头部View
	 */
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

	/* 为列表滑动tab栏增加适配器及相应布局 */
	private void initHeadGridAdapter() {

		RelativeLayout.LayoutParams lp = (LayoutParams) column_listview_layout
				.getLayoutParams();
		// The tab strip is 32 dp high, or 44 dp when the activity is a tab with no slide menu.
		lp.height = DensityUtil.dip2px(this, 32);
		BgTool.setTextBgIcon(activity, change_column_down,
				R.string.txicon_app_down_jian, R.color.color_262626);
		change_column_down.setBackgroundColor(getResources().getColor(
				R.color.color_f4f4f4));
		try {
			// If reading the extra or setting up the menu throws, the catch below still gives
			// cancel_btn the back icon.
			isTab = getIntent().getBooleanExtra("isTab", false);
			if (this.isTab && Tool.isSlideMenu()) {
				View view = findViewById(R.id.titleBar);
				mSlidingMenu = DrabeTro.getMySlidingMenu();
				mSlidingMenu.addIgnoredView(head_layout);
				mSlidingMenu.addIgnoredView(view);
				BgTool.setTextBgIcon(activity, cancel_btn,
						R.string.txicon_leftmenu_btn);
				send_btn.setVisibility(View.VISIBLE);
				BgTool.setTextBgIcon(activity, send_btn,
						R.string.txicon_rightmenu_btn);
			} else if (this.isTab && !Tool.isSlideMenu()) {
				BgTool.setTitleBgGone(activity);
				lp.height = DensityUtil.dip2px(this, 44);
				BgTool.setViewBg(activity, (View) column_listview_layout);
				BgTool.setViewBg(activity, (View) change_column_down);
				indicator.setTop(true);
				BgTool.setTextBgIcon(activity, change_column_down,
						R.string.txicon_app_down_jian, R.color.white);
			} else
				BgTool.setTextBgIcon(activity, cancel_btn,
						R.string.txicon_goback_btn);
		} catch (Exception e) {
			BgTool.setTextBgIcon(activity, cancel_btn,
					R.string.txicon_goback_btn);
		}
		// The height chosen above only applies once the layout params are set back on the view.
		column_listview_layout.setLayoutParams(lp);
		currentItem = 0;
		if (columns != null) {
		    if(null != type){
	            // Only these three type values build an adapter; each passes type on to
	            // PagerViewActionAdapter.
	            if ("app:activity".equals(type)) {
	                newActionAdapter = new PagerViewActionAdapter(getSupportFragmentManager(), activity, columns, type);
                    } else if ("app:vote".equals(type)) {
                            newActionAdapter = new PagerViewActionAdapter(getSupportFragmentManager(),
                                            activity, columns, type);
                    } else if ("app:survey".equals(type)) {
                            newActionAdapter = new PagerViewActionAdapter(getSupportFragmentManager(),
                                            activity, columns, type);
                    } 
		        newViewPager.setAdapter(newActionAdapter);
            }
			
			if (this.isTab && Tool.isSlideMenu()) {
				int length = columns.size();
				// With zero or one column the mode is 2 and touch mode is 1; with two or more it
				// is 0 and 1, matching the first-page values set in onPageSelected.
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

			// The indicator is bound after the adapter, so it builds its tabs from the new pages,
			// then both are put on page 0.
			indicator.setViewPager(newViewPager);
			indicator.setCurrentItem(currentItem);
			indicator.notifyDataSetChanged();
			newViewPager.setCurrentItem(currentItem);

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pairs with CloseMe.add in init.
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			try {
				// Reselecting the current page does nothing.
				if (currentItem != arg0) {
					if(null != type) {
                        // The old page's fragment is marked hidden before currentItem changes, and
                        // the new one is marked visible, so only one page counts as visible to the
                        // user.
                        newActionAdapter.getItem(currentItem).setUserVisibleHint(
                                        false);
                        currentItem = arg0;
                        newActionAdapter.getItem(currentItem).setUserVisibleHint(
                                        true);
				}
					indicator.setCurrentItem(currentItem);

					if (columns != null) {
						int position = arg0;
						// The title is not set here but by the handler once MY_NEWSTOP_CAT
						// arrives.
						mcatName = columns.get(position).getCatname();
						Tool.SendMessage(handler, MY_NEWSTOP_CAT);
						if (DrabeTroHomeVote.this.isTab && Tool.isSlideMenu()) {
							// Modes follow the position; for example, with 3 columns page 0 gives
							// mode 0 and touch 1, page 2 (length - 1) gives mode 1 and touch 1,
							// and page 1 gives 2 and 2.
							int length = columns.size();
							// 如果是第一个
							if (position == 0) {
								defaultMode = 0;
								defaultTouchMode = 1;

							} else if (position == length - 1)
							// 如果是最后一个
							{

								defaultMode = 1;
								defaultTouchMode = 1;
							} else {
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
				// 如果出错默认第一个栏目
				currentItem = 0;
				// Any exception while switching pages, for instance an index past the end of
				// columns, sends indicator and pager back to page 0.
				indicator.setCurrentItem(currentItem);
				indicator.notifyDataSetChanged();
				newViewPager.setCurrentItem(currentItem);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			Tool.SystemTwoOut("arg0+arg0", arg0 + "");
		}
	}

	public void setDefaultTitle(String catName) {
		mcatName = catName;
		title_tv.setText(catName);
	}

	public int getmCatid() {
		return mCatid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			// If the menu is already showing, the page's saved modes are restored; otherwise both
			// sides are blocked first, then showMenu is called either way.
			if (this.isTab && Tool.isSlideMenu()) {
				if (mSlidingMenu.getMenu().isShown())
					setMyDefaultMode();
				else
					setNoneMode();
				mSlidingMenu.showMenu();
			} else {
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			break;
		case R.id.send_btn:
			// Same toggle as cancel_btn but for the secondary menu; without a slide menu the
			// button does nothing.
			if (this.isTab && Tool.isSlideMenu()) {
				if (mSlidingMenu.getSecondaryMenu().isShown())
					setMyDefaultMode();
				else
					setNoneMode();
				mSlidingMenu.showSecondaryMenu();
			}
			break;
		// A tap on the blank area or on change_column_up hides the panel, and the listener then
		// applies any column changes.
		case R.id.page_above_balnk:
		case R.id.change_column_up:
			// 向上隐藏动画
			ActivityTool.leaveFromTop(activity, view_above, animationListener);
			break;
		// Slides the panel in, and the listener refreshes both grids once the animation ends.
		case R.id.change_column_down:
			// 向下显示动画
			ActivityTool.entryFromTop(activity, view_above, animal);
			break;
		}
	}

	/**
	 * 还原传进来的默认模式
	 */
	public void setMyDefaultMode() {
		// Restores the values last computed for the current page or column count.
		mSlidingMenu.setTouchModeAbove(defaultTouchMode);
		mSlidingMenu.setMode(defaultMode);
	}

	/**
	 * 将两侧菜单都设置为不能被拉出
	 */
	public void setNoneMode() {
		mSlidingMenu.setTouchModeAbove(2);
		mSlidingMenu.setMode(2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is consumed; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.isTab) {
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
		// For example, a press at t shows the toast and stores t; a press at t + 1500 ms finishes,
		// while one at t + 2500 ms shows the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showToastMust(activity, R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	public List<Column> getColumnData(int visiable) {
		// Reads columns of the "vote" class from the local database, filtered by the visible flag
		// passed in.
		return DbUsingHelp.getLocalColumn(activity, visiable, ColummClassFy);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch to the ViewPager, so swiping still works.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.gridview_use:
			// 点击 gridview_use 从 gridview_use 移到 gridview_unuse
			if (position != 0) {
				// Position 0 is never moved, so the shown grid always keeps its first column; any
				// other tap moves that column to the end of the hidden grid.
				Column channel = ((DragAdapter) parent.getAdapter())
						.getItem(position);
				unUseAdapter.addItem(channel);
				useAdapter.setRemove(position);
				useAdapter.remove();
			}
			break;
		case R.id.gridview_unuse:
			// 点击 gridview_unuse 从 gridview_unuse 移到 gridview_use
			Column channel = ((OtherAdapter) parent.getAdapter())
					.getItem(position);

			// Any hidden column can be moved into the shown grid.
			useAdapter.addItem(channel);
			unUseAdapter.setRemove(position);
			unUseAdapter.remove();
			break;

		default:
			break;
		}

	}
	private AnimationListener animal = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Refreshes both grids after the panel has slid in, so earlier moves are drawn.
			unUseAdapter.notifyDataSetChanged();
			useAdapter.notifyDataSetChanged();

		}
	};
	private AnimationListener animationListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Changes are applied only when the drag adapter reports a change; the flag is cleared
			// afterwards either way.
			if (useAdapter.getIsChange() == true) {
				useAdapter.changeColumn();
				unUseAdapter.changeColumn();
				// Rebuilds the pager and indicator from columns and resets currentItem to 0, so
				// the title and mCatid below come from the first column.
				initHeadGridAdapter();
				mcatName = columns.get(currentItem).getCatname();
				mCatid = columns.get(currentItem).getCatid();
				setDefaultTitle(mcatName);
			}
			useAdapter.setIsChange(false);
		}
	};
}
