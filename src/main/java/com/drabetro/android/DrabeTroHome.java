/*
 * Builds a news home screen: a horizontal strip of column names sits above a ViewPager that shows
 * one NewsFirstFragment per column, and a second panel holds two drag grids for choosing which
 * columns are shown. onCreate loads the shown columns (visibility 1, with a headline column put
 * first) and the hidden ones (visibility 0) from the local database, then wires both grids so that
 * tapping an item moves it to the other grid's adapter. The strip and the pager share the
 * `columns` list and the `currentItem` index. Page swipes and strip taps both update that shared
 * state and post message 0 to `handler`, which refreshes the title and the pager page. Closing the
 * change panel rebuilds the strip and the pager only when either grid adapter reports a change.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.adapter.DrabeTroListAdapter;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.Column;
import com.drabetro.model.SplashData;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.drag.Configure;
import com.drabetro.view.drag.DragGridView;
import com.drabetro.view.drag.GridViewAdapter;
import com.drabetro.view.drag.NewsFirstFragment;
import com.talvonia.utils.ThreadPoolUtil;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

public class DrabeTroHome extends FragmentActivity implements View.OnClickListener {

	private RelativeLayout head_layout;
	private TextView title_tv;
	private RelativeLayout column_change_layout;
	private RelativeLayout column_listview_layout;

	Activity activity;
	/**
	 * Filled by getColumnData(1) with the headline column at index 0; the strip, the pager and the
	 * title lookups all index into this list by position.
	 */
	List<Column> columns = new ArrayList<Column>();
	List<Column> unColumns = new ArrayList<Column>();
	/**
	 * Index of the selected tab and page, written by the page listener, the strip tap listener and
	 * initHeadGridAdapter, and read by the handler.
	 */
	private int currentItem = 0;
	private int mCatid = 0;
	private DisplayMetrics dm;
	private int mWidthPixels;

	private String defaultCatName = "";
	/**
	 * Starts at 0, so the first back press always takes the toast branch of ExitApp, because the
	 * current time minus 0 is far above 2000.
	 */
	private long exitTime = 0;
	private int currentPage = 1;

	private ViewPager newViewPager;
	private imageGalleryAdapter mGalleryAdapter;
	private HorizontalScrollView mScrollView;
	private String mcatName;
	public String ColummClassFy = "news";
	static public final int MODE_PULL_DOWN_TO_REFRESH = 1;// 刷新
	static public final int MODE_PULL_UP_TO_REFRESH = 2;// 加载更多
	public static final int NUM_COLUMNS = 5;
	private final int MY_NEWSTOP_CAT = 0;
	/**
	 * Static copies of the shown columns and the pager, readable from other classes through the
	 * getters below.
	 */
	public static List<Column> myColumns;
	public static ViewPager drabeTroHomeViewPager;

	private DragGridView gridview_use;
	private DragGridView gridview_unuse;
	private GridViewAdapter useAdapter;
	private GridViewAdapter unUseAdapter;

	private GridView small_iamgesGridView;

	private SplashData splashData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.centerview_layout_new);
		this.dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		DrabeTro.setmDeviceHeight(dm.heightPixels);
		DrabeTro.setmDeviceWidth(dm.widthPixels);
		// The screen width in pixels is the reference used to centre a tapped or selected tab in
		// the scroll view.
		mWidthPixels = dm.widthPixels;
		CloseMe.add(this);
		activity = DrabeTroHome.this;
		BgTool.setTitleBg(activity);
		Configure.init(DrabeTroHome.this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		TextView send_btn = (TextView) findViewById(R.id.send_btn);

		final TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);

		BgTool.setTextBgIcon(activity, cancel_btn,
				R.string.txicon_leftmenu_btn);
		BgTool.setTextBgIcon(activity, send_btn,
				R.string.txicon_rightmenu_btn);

		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);

		splashData = Tool.fetchSplashData(activity);
		String HeadlineText = splashData.getHeadline().getText();
		if (!Tool.isStringDataNull(HeadlineText)) {
			mcatName = String.valueOf(HeadlineText);
		} else {
			mcatName = getString(R.string.myFirstPage);
		}
		title_tv.setText(mcatName);
		head_layout = (RelativeLayout) findViewById(R.id.head_layout);
		// The title bar is registered as an ignored view of the sliding menu.
		DrabeTro.getMySlidingMenu().addIgnoredView(head_layout);
		column_listview_layout = (RelativeLayout) findViewById(R.id.column_listview_layout);
		column_change_layout = (RelativeLayout) findViewById(R.id.column_change_layout);

		findViewById(R.id.change_column_down).setOnClickListener(this);
		findViewById(R.id.change_column_up).setOnClickListener(this);

		gridview_use = (DragGridView) findViewById(R.id.gridview_use);
		gridview_use.setNumColumns(5);
		gridview_unuse = (DragGridView) findViewById(R.id.gridview_unuse);
		gridview_unuse.setNumColumns(5);
		// splashData must already be fetched here, because getColumnData(1) reads its headline to
		// build the first column.
		initView();
		columns = getColumnData(1);
		unColumns = getColumnData(0);

		useAdapter = new GridViewAdapter(activity, columns, 1);
		gridview_use.setAdapter(useAdapter);
		unUseAdapter = new GridViewAdapter(activity, unColumns, 0);
		gridview_unuse.setAdapter(unUseAdapter);

		// Each drag grid is given the opposite grid's adapter.
		gridview_use.setReferGridViewAdapter(unUseAdapter);
		gridview_unuse.setReferGridViewAdapter(useAdapter);

		gridview_use
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Moves the tapped shown column to the end of the hidden adapter; both
						// adapters are notified so both grids redraw, while the strip and pager
						// keep their old content until the change panel is closed.
						Column movedata = useAdapter.removeColumn(position);
						unUseAdapter.AddColumn(movedata);
						unUseAdapter.notifyDataSetChanged();
						useAdapter.notifyDataSetChanged();
					}
				});
		gridview_unuse
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Column movedata = unUseAdapter.removeColumn(position);
						useAdapter.AddColumn(movedata);
						unUseAdapter.notifyDataSetChanged();
						useAdapter.notifyDataSetChanged();
					}
				});
		setMyColumns(columns);
		mScrollView = (HorizontalScrollView) findViewById(R.id.app_grid);
		small_iamgesGridView = (GridView) findViewById(R.id.column_listview);
		newViewPager = (ViewPager) findViewById(R.id.newViewPager);
		setDrabeTroHomeViewPager(newViewPager);
		// ViewPager treats an offscreen limit below 1 as 1.
		newViewPager.setOffscreenPageLimit(0);
		// Must run after columns, small_iamgesGridView and newViewPager are all assigned, since it
		// sizes the strip from the list and sets the pager adapter.
		initHeadGridAdapter();

		DrabeTro.getMySlidingMenu().setTouchModeAbove(1);
		DrabeTro.getMySlidingMenu().setMode(0);

		newViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentItem = position;
				mGalleryAdapter.setSelectItem(currentItem);
				mGalleryAdapter.notifyDataSetChanged();
				// Centres the selected tab: x = left + width/2 − screenWidth/2, e.g. left 700,
				// width 70, screen 720 gives 700 + 35 − 360 = 375; HorizontalScrollView clamps the
				// target to its scroll range, so a negative x stays at the start.
				View view = small_iamgesGridView.getChildAt(currentItem);

				int x = (int) (view.getLeft() + view.getWidth() / 2.0 - mWidthPixels / 2.0);
				mScrollView.smoothScrollTo(x, 0);
				mcatName = columns.get(position).getCatname();
				Tool.SendMessage(handler, 0);

				int length = columns.size();
				// With one column or on the first page, the sliding menu gets the same mode and
				// touch mode as at startup; on any later page only the touch mode changes, to 2.
				if (length <= 1) {
					DrabeTro.getMySlidingMenu().setTouchModeAbove(1);
					DrabeTro.getMySlidingMenu().setMode(0);
				} else if (position == 0) {
					DrabeTro.getMySlidingMenu().setMode(0);
					DrabeTro.getMySlidingMenu().setTouchModeAbove(1);
				} else {
					DrabeTro.getMySlidingMenu().setTouchModeAbove(2);
				}
			}

			@Override
			public void onPageScrolled(int position, float myColumnWidth,
					int myHorizontalPadding) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				Tool.SystemTwoOut("arg0+arg0", arg0 + "");
			}
		});

		// Checks connectivity on a pool thread and reports the result to the main-thread handler
		// as message 5 (connected) or 4 (not connected).
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				if (Tool.isInternet(DrabeTroHome.this.activity)) {
					Tool.SendMessage(handler, 5);

				} else {
					Tool.SendMessage(handler, 4);
				}
			}
		};
		ThreadPoolUtil.getInstance().exec(runnable);
	}

	/**
	 * Lays the strip out as a single row with one 70-pixel column per item, e.g. 6 columns give a
	 * width of 6 × 70 + 4 = 424 pixels; it then resets the selection to 0 and gives the pager a
	 * new adapter at page 0.
	 */
	private void initHeadGridAdapter() {
		small_iamgesGridView.setStretchMode(GridView.NO_STRETCH);
		LinearLayout.LayoutParams myParams = new LinearLayout.LayoutParams(
				columns.size() * 70 + 4, ViewGroup.LayoutParams.MATCH_PARENT);
		small_iamgesGridView.setLayoutParams(myParams);
		small_iamgesGridView.setGravity(Gravity.CENTER_VERTICAL);
		small_iamgesGridView.setColumnWidth(70);
		small_iamgesGridView.setHorizontalSpacing(0);
		small_iamgesGridView.setNumColumns(columns.size());

		mGalleryAdapter = new imageGalleryAdapter(columns);
		small_iamgesGridView.setAdapter(mGalleryAdapter);
		currentItem = 0;
		mGalleryAdapter.setSelectItem(currentItem);
		newViewPager.setAdapter(new ImagePagerAdapter(
				getSupportFragmentManager()));
		newViewPager.setCurrentItem(currentItem);

	}

	private void initView() {
		SplashData splashData = Tool.fetchSplashData(activity);
		String HeadlineText = splashData.getHeadline().getText();
		if (!Tool.isStringDataNull(HeadlineText)) {
			mcatName = HeadlineText;
		} else {
			mcatName = getString(R.string.myFirstPage);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	/**
	 * 设置栏目
	 * 
	 * @param catName
	 */
	public void setDefaultTitle(String catName) {
		mcatName = catName;
		title_tv.setText(catName);
	}

	/**
	 * 获取catid
	 * 
	 * @return
	 */
	public int getmCatid() {
		return mCatid;
	}

	/**
	 * Created while the activity is being constructed on the main thread, so its messages run
	 * there and may touch views; only message 0 is acted on.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				// mcatName and currentItem are set by the sender just before the message is
				// posted.
				setDefaultTitle(mcatName);
				newViewPager.setCurrentItem(currentItem);
				break;

			}
		};
	};

	// ------------------------------ 栏目列表adapter----------------------------------
	/**
	 * 专栏
	 * 
	 */
	public class imageGalleryAdapter extends DrabeTroListAdapter {
		/**
		 * The list handed in at construction, which initHeadGridAdapter passes as the activity's
		 * `columns`.
		 */
		private List<Column> columns;
		/**
		 * Position drawn in red; every other tab is drawn in black.
		 */
		private int selectItem = 0;
		private ColorStateList red;
		private ColorStateList black;

		public imageGalleryAdapter(List<Column> columns) {
			this.columns = columns;
			Resources resource = activity.getBaseContext().getResources();
			red = resource.getColorStateList(R.color.home_text_red);
			black = resource.getColorStateList(R.color.black);
		}

		@Override
		public int getCount() {
			return columns.size();
		}

		@Override
		public Column getItem(int position) {
			return columns.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			final int po = position;
			Holder holder;
			Column column = columns.get(po);
			// Inflates a 60-pixel-high row once and caches its TextView in a Holder tag, so
			// recycled views skip the lookup.
			if (view == null) {
				holder = new Holder();
				view = LayoutInflater.from(activity).inflate(
						R.layout.activity_home_column_listitem, null);
				view.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 60));
				holder.column_button = (TextView) view
						.findViewById(R.id.column_button);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			holder.column_button.setText(column.getCatname() + "");
			if (position == selectItem)
				holder.column_button.setTextColor(red);
			else
				holder.column_button.setTextColor(black);
			final View view1 = view;
			// A new listener is attached on every bind and captures this row's position; a tap
			// centres the tab, selects it, and lets the handler switch the pager, which in turn
			// fires onPageSelected.
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					int x = (int) (view1.getLeft() + view1.getWidth() / 2.0 - mWidthPixels / 2.0);
					mScrollView.smoothScrollTo(x, 0);
					mcatName = columns.get(po).getCatname();
					currentItem = po;
					Tool.SendMessage(handler, 0);
					mGalleryAdapter.setSelectItem(po);
					mGalleryAdapter.notifyDataSetChanged();
				}
			});
			return view;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		private class Holder {
			TextView column_button;
		}
	}

	/**
	 * 切换栏目
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			DrabeTro.getMySlidingMenu().showMenu();
			break;
		case R.id.change_column_up:
			// Rebuilds only when a grid adapter's isChangeD flag is set; initHeadGridAdapter has
			// just reset currentItem to 0, so the title and mCatid come from the first column, and
			// the isEmpty check keeps get(0) from running on an empty list.
			if (useAdapter.isChangeD || unUseAdapter.isChangeD) {
				initHeadGridAdapter();
				if (!columns.isEmpty()) {
					mcatName = columns.get(currentItem).getCatname();
					mCatid = columns.get(currentItem).getCatid();
				}
				setDefaultTitle(mcatName);
				mScrollView.smoothScrollTo(0, 0);
			} else {
				Tool.SystemOut("没有变化");
			}
			column_listview_layout.setVisibility(View.VISIBLE);
			column_change_layout.setVisibility(View.GONE);
			break;
		case R.id.change_column_down:
			// Redraws the strip before it is hidden behind the change panel.
			mGalleryAdapter.notifyDataSetChanged();
			column_listview_layout.setVisibility(View.GONE);
			column_change_layout.setVisibility(View.VISIBLE);
			break;
		}
	}

	// ----------------------------获取数据库内容----------------------------------------
	public List<Column> getColumnData(int visiable) {
		// Reads the columns of type ColummClassFy with the given visibility flag; for any non-zero
		// flag it inserts a headline column at index 0, named from the splash headline or from the
		// myFirstPage string when that text is empty, and stores the same name in defaultCatName.
		List<Column> columns = DbUsingHelp.getLocalColumn(activity, visiable,
				ColummClassFy);
		if (visiable != 0) {
			String HeadlineText = splashData.getHeadline().getText();
			if (!Tool.isStringDataNull(HeadlineText)) {
				defaultCatName = HeadlineText;
				columns.add(
						0,
						new Column(0, 0, HeadlineText, splashData.getHeadline()
								.getIconurl(), splashData.getHeadline()
								.getLocalImagePath(), 0, 0, MY_NEWSTOP_CAT, 1,
								ColummClassFy));
			} else {
				defaultCatName = getString(R.string.myFirstPage);
				columns.add(
						0,
						new Column(0, 0, getString(R.string.myFirstPage), "",
								"", 0, 0, MY_NEWSTOP_CAT, 1, ColummClassFy));
			}
		}
		return columns;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as handled; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void ExitApp() {
		// Two back presses within 2000 ms close the screen: with exitTime 10000, a press at 11500
		// (difference 1500) finishes, while a press at 12500 (difference 2500) shows the toast
		// again and resets exitTime.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showToastMust(activity, R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		} else {

			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public static List<Column> getMyColumns() {
		return myColumns;
	}

	public static void setMyColumns(List<Column> myColumns) {
		DrabeTroHome.myColumns = myColumns;
	}

	public static ViewPager getDrabeTroHomeViewPager() {
		return drabeTroHomeViewPager;
	}

	public void setDrabeTroHomeViewPager(ViewPager drabeTroHomeViewPager) {
		DrabeTroHome.drabeTroHomeViewPager = drabeTroHomeViewPager;
	}

	public class ImagePagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Captured once at construction, whereas getCount reads the list size on every call.
		 */
		int mySize = 0;

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
			mySize = columns.size();
		}

		@Override
		public int getCount() {
			return columns.size();
		}

		@Override
		public Parcelable saveState() {
			// Returning null gives the ViewPager no saved fragment state for this adapter.
			return null;
		}

		@Override
		public Fragment getItem(int position) {
			// Every page, the first one included, is a NewsFirstFragment built from its position
			// alone.
			Fragment fragment;
			if (position == 0) {
				fragment = NewsFirstFragment.newInstance(position);
			} else {
				fragment = NewsFirstFragment.newInstance(position);
			}

			return fragment;
		}
	}

}
