/*
 * Hosts the app's home screen: a tabbed pager of content columns, a title bar with a city button
 * and a header toggle, and a drop-down panel for choosing which columns appear. onCreate wires the
 * header buttons and then runs init, initView and initViewData in that order. The intent's "type"
 * extra decides whether the column editor is built and which fragment adapter fills the pager. The
 * column lists, currentItem and mcatName are shared between the page listener, the editor grids
 * and the animation listeners, and the pager is rebuilt when the editor closes with changes. When
 * the sliding menu is enabled, its mode and touch mode are recomputed from the page position.
 */
package com.drabetro.android.newhome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.adapter.DragAdapter;
import com.drabetro.adapter.OtherAdapter;
import com.drabetro.adapter.PagerViewAdapter;
import com.drabetro.adapter.PagerViewPicAdapter;
import com.drabetro.adapter.PagerViewVideoAdapter;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroSearchNews;
import com.drabetro.android.tab.WeatherPop;
import com.drabetro.android.tab.view.TabItemGroup;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.Column;
import com.drabetro.model.News;
import com.drabetro.model.SplashData;
import com.drabetro.slidemenu.SlidingMenu;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.DragGrid;
import com.drabetro.view.OtherGridView;
import com.drabetro.view.drag.Configure;
import com.talvonia.activity.DrabeTroChooseCity;
import com.talvonia.activity.remind.RemindActivity;
import com.talvonia.utils.Preferences;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class DrabeTroHome extends FragmentActivity implements OnClickListener, OnTouchListener, OnItemClickListener {
	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
	/**
	 * Serves both as the category id of the headline column and as the pager index of the first
	 * page.
	 */
	private final int MY_NEWSTOP_CAT = 0;
	private TabPageIndicator indicator;
	/**
	 * Static, so other classes can reach the pager through getDrabeTroHomeViewPager without
	 * holding this activity; it is set in initPagerView.
	 */
	public static ViewPager drabeTroHomeViewPager;
	private View view;
	private TextView title_tv, cancel_btn, send_btn, change_column_down;
	private RelativeLayout head_layout, column_listview_layout;


	private ViewPager newViewPager;

	private WeatherPop ppw_weather;

	private List<Column> myColumns;

	Activity activity;

	/**
	 * Columns shown in the pager (vis 1) and columns offered for adding (vis 0), loaded in
	 * initDragView; both start empty, so with no type they stay empty.
	 */
	List<Column> columns = new ArrayList<Column>();
	List<Column> unColumns = new ArrayList<Column>();

	private View view_above;
	private OtherGridView gridview_unuse;
	private DragGrid gridview_use;
	private OtherAdapter unUseAdapter;
	private DragAdapter useAdapter;
	private PagerViewAdapter newViewPagerAdapter;
	private PagerViewPicAdapter newPicAdapter;
	private PagerViewVideoAdapter newVideoAdapter;
	/**
	 * Index of the page that is selected and user-visible; the page listener, the handler and the
	 * editor listener all read it.
	 */
	private int currentItem = 0;
	private String mcatName;
	private DisplayMetrics dm;
	private int mCatid = 0;
	/**
	 * Time of the last Back press that only showed the exit toast; 0 means Back has not been
	 * pressed yet.
	 */
	private long exitTime = 0;
	private SlidingMenu mSlidingMenu;
	private String defaultCatName = "";
	/**
	 * Sliding-menu mode and touch mode for the current page, recomputed on page change and
	 * re-applied by setMyDefaultMode on every pager touch.
	 */
	private int defaultMode = MODE_PULL_UP_TO_REFRESH;
	private int defaultTouchMode = MODE_PULL_DOWN_TO_REFRESH;
	public String ColummClassFy = "news";
	private String type = null;// 不指定的type为null

	private LinearLayout layout_policy_inquiry;
	private LinearLayout layout_reporting_results;//我要报结果
	private LinearLayout layout_remind;//温馨提醒
	private LinearLayout layout_header;//悬浮的导航相关布局	
	private SplashData splashData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.centerview_layout_pic_tabindicator);
		// The header is shown at start; send_btn later toggles it between visible and gone.
		layout_header = (LinearLayout) findViewById(R.id.layout_header);		
		layout_header.setVisibility(View.VISIBLE);
		layout_policy_inquiry = (LinearLayout) findViewById(R.id.layout_policy_inquiry);
		layout_policy_inquiry.setOnClickListener(this);
		layout_remind = (LinearLayout) findViewById(R.id.layout_remind);
		layout_remind.setOnClickListener(this);
		layout_reporting_results = (LinearLayout) findViewById(R.id.layout_reporting_results);
		layout_reporting_results.setOnClickListener(this);
		// init must run first because it sets type, activity, mSlidingMenu and splashData, which
		// initView and initViewData read.
		init();
		initView();
		initViewData();
		Tool.DealPush(activity, getIntent());
		
	}

	private void init() {
		// Assumes the launching intent carries extras; getExtras() returns null otherwise and this
		// call would throw.
		type = getIntent().getExtras().getString("type");
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		DrabeTro.setmDeviceHeight(dm.heightPixels);
		DrabeTro.setmDeviceWidth(dm.widthPixels);
		CloseMe.add(this);
		activity = this;
		DrabeTro.setMyDrabeTroHome(this);// 保存CmsTopHome的引用
		Configure.init(this);
		// mSlidingMenu is assigned only here, so every later use sits behind the same
		// Tool.isSlideMenu() check.
		if (Tool.isSlideMenu()) {
			mSlidingMenu = DrabeTro.getMySlidingMenu();
		}
		// getColumnData reads the headline from splashData, so it has to be fetched before
		// initDragView loads the columns.
		this.splashData = Tool.fetchSplashData(activity);
	}

	private void initView() {
		// initTopView finds head_layout, which initDragView uses, and initDragView fills columns,
		// which initPagerView hands to the adapters, so this order matters.
		initTopView();
		initDragView();
		initPagerView();
	}

	private void initPagerView() {

		newViewPager = (ViewPager) findViewById(R.id.newViewPager);
		setDrabeTroHomeViewPager(newViewPager);
		// The support ViewPager raises limits below 1 to 1, so one neighbour page on each side
		// stays alive.
		newViewPager.setOffscreenPageLimit(0);
		newViewPager.setOnTouchListener(this);

		initHeadGridAdapter();

		newViewPager.setOnPageChangeListener(new PageListener());

	}

	private void topLeftMenuStartAnim(float fromDegrees, float toDegrees) {

		// Spins send_btn about its own centre, with pivots at 0.5 of its width and height.
		RotateAnimation alphaAnimation = new RotateAnimation(fromDegrees,
				toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		alphaAnimation.setDuration(500);
		// Keeps the final angle after the 500 ms run instead of snapping back.
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setInterpolator(new LinearInterpolator());
		alphaAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After the spin, the icon reflects the weather popup: a cancel icon while it
				// shows, otherwise the add icon, and the popup reference is dropped.
				if (ppw_weather.isShowing()) {
					BgTool.setTextBgIcon(activity, send_btn,
							R.string.txicon_comment_cancel);
				} else {
					ppw_weather = null;
					BgTool.setTextBgIcon(activity, send_btn,
							R.string.txicon_app_add);
				}
				send_btn.clearAnimation();
			}
		});

		send_btn.startAnimation(alphaAnimation);

	}

	private void initDragView() {
		// Without a type extra, no columns are loaded and the editor panel is never inflated.
		if (type != null) {
			// getColumnData(1) gives the shown columns with the headline or default first page at
			// index 0; getColumnData(0) gives the optional ones unchanged.
			columns = getColumnData(1);
			unColumns = getColumnData(0);
			head_layout.setVisibility(View.VISIBLE);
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
			// The editor panel starts hidden; change_column_down slides it in and change_column_up
			// or the blank area slides it out.
			view_above.setVisibility(View.GONE);
			if (columns.size() == 0) {// 没有栏目数据时设置此默认值
				defaultCatName = getString(R.string.myFirstPage);
				if (columns != null && columns.size() > 0
						&& !columns.get(0).getCatname().equals(defaultCatName)) {
					columns.add(0, new Column(1, 1, getString(R.string.myFirstPage), "", "", 0, 0, 0, 1, ColummClassFy));
				}
			}
			// Relies on columns having at least one entry, which getColumnData(1) guarantees by
			// adding a default column when the list is empty.
			mcatName = columns.get(0).getCatname();
			setDefaultTitle(mcatName);
		}
	}

	private void initTopView() {
		// titleBar
		view = findViewById(R.id.titleBar);
		title_tv = (TextView) findViewById(R.id.title_tv);
		cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		send_btn = (TextView) findViewById(R.id.send_btn);
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		head_layout = (RelativeLayout) findViewById(R.id.head_layout);
		if (Tool.isSlideMenu()) {
			// Touches on the column tab strip are kept from opening the sliding menu.
			mSlidingMenu.addIgnoredView(head_layout);
		}
		column_listview_layout = (RelativeLayout) findViewById(R.id.column_listview_layout);

		change_column_down = (TextView) findViewById(R.id.change_column_down);
		BgTool.setTextBgIcon(activity, change_column_down,
				R.string.txicon_app_down_jian, R.color.color_262626);
		change_column_down.setBackgroundColor(getResources().getColor(R.color.white));
		change_column_down.setOnClickListener(this);
		// The button that opens the column editor starts hidden.
		change_column_down.setVisibility(View.GONE);
	}

	// TopView
	private void initViewData() {

		if (Tool.isSlideMenu()) {
			BgTool.setTextBgIcon(activity, send_btn,
					R.string.txicon_rightmenu_btn);
			mSlidingMenu.addIgnoredView(view);
			BgTool.setTextBgIcon(activity, cancel_btn,
					R.string.txicon_leftmenu_btn);
		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.btn_icon);
			send_btn.setText("");
			// Bounds run from minus the width to 0, so a 40 px wide icon occupies x = -40..0 and
			// is drawn shifted one width to the left.
			drawable.setBounds(0 - drawable.getMinimumWidth(), 0,
					0, drawable.getMinimumHeight());
			send_btn.setCompoundDrawables(null, null, drawable, null);
		}
		if (Preferences.getHasList()) {
			cancel_btn.setText(Preferences.getChoosedCity().name);
			Drawable drawable = getResources().getDrawable(
					R.drawable.arrow_down);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
					.getMinimumHeight());
			cancel_btn.setCompoundDrawables(null, null, drawable, null);
			cancel_btn.setTextSize(12);
			cancel_btn.setTextColor(getResources().getColor(R.color.white));
		} else {
			cancel_btn.setVisibility(View.GONE);
		}
		BgTool.setTitleBg(activity);
		// The initial title is the first column's name, so this also needs a non-empty columns
		// list.
		title_tv.setText(columns.get(0).getCatname());
	}

	private void initHeadGridAdapter() {// 初始化数据

		// Each rebuild returns to the first page, so after editing columns the title and catid
		// come from index 0.
		currentItem = 0;
		if (columns != null) {
			if (type != null) {
				// Exactly one of the three adapters is created, by type; any other type value
				// leaves the pager without an adapter.
				if ("app:news".equals(type)) {
					newViewPagerAdapter = new PagerViewAdapter(
							this.getSupportFragmentManager(), activity,
							columns);
					newViewPager.setAdapter(newViewPagerAdapter);
				} else if ("app:picture".equals(type)) {
					newPicAdapter = new PagerViewPicAdapter(
							this.getSupportFragmentManager(), activity,
							columns);
					newViewPager.setAdapter(newPicAdapter);
				} else if ("app:video".equals(type)) {
					newVideoAdapter = new PagerViewVideoAdapter(
							this.getSupportFragmentManager(), activity,
							columns);
					newViewPager.setAdapter(newVideoAdapter);
				}

			}
			if (Tool.isSlideMenu()) {
				int length = columns.size();
				// With 0 or 1 columns the modes are 2 and 1, from the two MODE constants; with
				// three columns they become 0 and 1, matching the first-page case in
				// onPageSelected.
				if (length <= MY_NEWSTOP_CAT + 1) {
					defaultMode = MODE_PULL_UP_TO_REFRESH;
					defaultTouchMode = MODE_PULL_DOWN_TO_REFRESH;
				} else {
					defaultMode = 0;
					defaultTouchMode = 1;
				}
				mSlidingMenu.setMode(defaultMode);
				mSlidingMenu.setTouchModeAbove(defaultTouchMode);
			}
			indicator = (TabPageIndicator) findViewById(R.id.indicator);
			// The indicator is bound after the adapter is set so it builds its tabs from the new
			// pages.
			indicator.setViewPager(newViewPager);
			indicator.setCurrentItem(currentItem);
			indicator.notifyDataSetChanged();
			newViewPager.setCurrentItem(currentItem);
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		// A pending refresh flag sends the user back to the first column each time the screen
		// resumes.
		if (Preferences.getNeedRefresh()) {
			newViewPager.setCurrentItem(0);
		}
		if (Preferences.getHasList()) {
			cancel_btn.setText(Preferences.getChoosedCity().name);
			cancel_btn.setTextSize(12);
			cancel_btn.setTextColor(getResources().getColor(R.color.white));
		} else {
			cancel_btn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with CloseMe.add in init, so the activity is no longer tracked once destroyed.
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 2222 is the request code used when the city button opens DrabeTroChooseCity. Result code 5
		// from that screen returns the pager to the first column.
		if (requestCode == 2222
				&& resultCode == 5) {
			newViewPager.setCurrentItem(0);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Keeps mcatName and the title text in step; the handler and the editor listener both go
	 * through here.
	 */
	public void setDefaultTitle(String catName) {
		mcatName = catName;
		title_tv.setText(catName);
	}

	public int getmCatid() {
		return mCatid;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn: {// 点击地址按钮跳转到城市列表
			Intent intent = new Intent(activity, DrabeTroChooseCity.class);
			activity.startActivityForResult(intent, 2222);
			ActivityTool.setAcitiityAnimation(activity, 1);
		}
			break;
		case R.id.send_btn: {
			// Toggles the floating header: gone becomes visible, anything else becomes gone.
			if(layout_header.getVisibility()==View.GONE){
				layout_header.setVisibility(View.VISIBLE);
			}else{
				layout_header.setVisibility(View.GONE);
			}
		}
			break;
		case R.id.change_column_down:
			// The panel slides in from the top; when the animation ends, animal refreshes both
			// grids.
			ActivityTool.entryFromTop(activity, view_above, animal);
			break;
		case R.id.page_above_balnk:
		case R.id.change_column_up:
			// On slide-out, animationListener applies any pending column edits.
			ActivityTool.leaveFromTop(activity, view_above, animationListener);
			break;
			
		case R.id.layout_policy_inquiry:
			Intent intent1 = new Intent(activity, DrabeTroSearchNews.class);
			activity.startActivity(intent1);
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.layout_reporting_results:
			// Switches the main tab group to its second item and checks the matching radio button
			// so the tab bar and the content agree.
			TabItemGroup tab_ItemGroup = (TabItemGroup) DrabeTro.getRadioGroup()
			.getTag();
			tab_ItemGroup.selectItem(1); 
		    RadioButton radioButton = (RadioButton) DrabeTro.getRadioGroup().getChildAt(1);
		    radioButton.setChecked(true);
			break;
		case R.id.layout_remind:
			Intent intent2 = new Intent(activity, RemindActivity.class);
			activity.startActivity(intent2);
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only Back is consumed: it goes through the double-press exit instead of the default
		// finish. Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void ExitApp() {
		// A second press within 2000 ms exits; for example, a press at t = 0 shows the toast, a
		// press at t = 1500 finishes, and a press at t = 2500 only shows the toast again.
		if (System.currentTimeMillis() - exitTime > 2000) {
			ToastUtils.showToastMust(activity,
					R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		} else {
			// Stores "0" under the refresh key before finishing.
			Tool.saveDataToSP(activity, "refresh", "key", "0");
			finish();
		}
	}

	public List<Column> getColumnData(int vis) {
		// vis 0 returns the stored list untouched; any other value runs the headline, rename and
		// default-page steps below.
		List<Column> columns = DbUsingHelp.getLocalColumn(activity, vis, ColummClassFy);
		if (vis != 0) {
			// A non-empty headline text becomes column 0 with catid MY_NEWSTOP_CAT and the
			// headline's icon and local image path.
			String HeadlineText = splashData.getHeadline().getText();
			if (!Tool.isStringDataNull(HeadlineText)) {
				defaultCatName = HeadlineText;
				columns.add(0, new Column(MY_NEWSTOP_CAT, MY_NEWSTOP_CAT, HeadlineText, splashData.getHeadline()
						.getIconurl(), splashData.getHeadline()
						.getLocalImagePath(), 0, 0, 0, 1, ColummClassFy));
			} else {// 没有头条文字时使用默认的首页栏目

				defaultCatName = getString(R.string.myFirstPage);
				// The default first page is prepended only to a non-empty list whose first name
				// differs; an empty list is handled after the rename loop.
				if (columns != null && columns.size() > 0
						&& !columns.get(0).getCatname().equals(defaultCatName)) {
					columns.add(0, new Column(1, 1, getString(R.string.myFirstPage), "", "", 0, 0, 0, 1, ColummClassFy));
				}
			}
			// Only the first column with catid 4 is renamed, because the loop breaks after one
			// match.
			for (int i = 0; i < columns.size(); i++) {
				if (4 == columns.get(i).getCatid()) {
					columns.get(i).setCatname("专题");
					break;
				}
			}
			// Ensures vis 1 never returns an empty list: the default first page (catid 1) is
			// added, so columns.get(0) in the callers has an entry.
			if (1 == vis && columns.size() == 0) {
				defaultCatName = getString(R.string.myFirstPage);
				if (columns != null) {
					columns.add(0, new Column(1, 1, getString(R.string.myFirstPage), "", "", 0, 0, 0, 1, ColummClassFy));
				}
			}
		}
		return columns;
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	public static ViewPager getDrabeTroHomeViewPager() {
		return drabeTroHomeViewPager;
	}

	public void setDrabeTroHomeViewPager(ViewPager drabeTroHomeViewPager) {
		DrabeTroHome.drabeTroHomeViewPager = drabeTroHomeViewPager;
	}

	/**
	 * Returning false leaves the touch to the pager; the call only restores the stored menu modes
	 * before each swipe.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		setMyDefaultMode();
		return false;
	}

	public void setMyDefaultMode() {
		if (Tool.isSlideMenu()) {
			mSlidingMenu.setTouchModeAbove(defaultTouchMode);
			mSlidingMenu.setMode(defaultMode);
		}
	}

	/**
	 * Applies the value 2 to both settings, the same values onPageSelected uses for a middle page.
	 */
	public void setNoneMode() {
		if (Tool.isSlideMenu()) {
			mSlidingMenu.setTouchModeAbove(2);
			mSlidingMenu.setMode(2);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.gridview_use:
			// 点击固定头条不做任何反应
			if (position != 0) {
				Column channel = ((DragAdapter) parent.getAdapter())
						.getItem(position);
				// 获取点击的栏目 加入到可选添加的栏目中
				unUseAdapter.addItem(channel);
				// setRemove marks the position that remove() then deletes; the item has already
				// been copied into the other grid.
				useAdapter.setRemove(position);
				useAdapter.remove();

			}

			break;

		case R.id.gridview_unuse:
			Column channel = ((OtherAdapter) parent.getAdapter())
					.getItem(position);
			// Any optional column can be added; it is appended through the adapter, and the grid
			// is refreshed when the slide-in animation ends.
			useAdapter.addItem(channel);
			unUseAdapter.setRemove(position);
			unUseAdapter.remove();

			break;
		default:
			break;
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message message) {
			switch (message.what) {

			// Message 0 re-applies mcatName as the title and currentItem as the page, on the main
			// thread.
			case 0: {// 更新标题和当前页
				setDefaultTitle(mcatName);
				newViewPager.setCurrentItem(currentItem);
				break;
			}
			default:
				break;
			}
		}

	};

	private AnimationListener animationListener = new AnimationListener() {

		public void onAnimationStart(Animation animation) {

		}

		public void onAnimationRepeat(Animation animation) {

		}

		public void onAnimationEnd(Animation animation) {

			// Only an edited shown-column list triggers the commit and pager rebuild; closing
			// without edits leaves the pager as it was.
			if (useAdapter.getIsChange()) {
				useAdapter.changeColumn();
				unUseAdapter.changeColumn();
				initHeadGridAdapter();
				// initHeadGridAdapter has just set currentItem to 0, so this reads the first
				// column's name and catid.
				mcatName = columns.get(currentItem).getCatname();
				mCatid = columns.get(currentItem).getCatid();
				setDefaultTitle(mcatName);
			}
			// Cleared after every close so the next close does not re-apply the same edits.
			useAdapter.setIsChange(false);

		}
	};
	private AnimationListener animal = new AnimationListener() {

		public void onAnimationStart(Animation animation) {

		}

		public void onAnimationRepeat(Animation animation) {

		}

		public void onAnimationEnd(Animation animation) {
			// Both grids are refreshed once the panel is fully shown, picking up items moved by
			// earlier clicks.
			unUseAdapter.notifyDataSetChanged();
			useAdapter.notifyDataSetChanged();

		}
	};

	class MyTask extends TimerTask {
		private Intent intent;
		private Context context;
		private int modelid;
		private int contentid;

		public MyTask(Intent intant, Context context, int modelid, int contentid) {
			this.context = context;
			this.intent = intant;
			this.modelid = modelid;
			this.contentid = contentid;
		}

		@Override
		public void run() {
			// A modelid of 0 means there is no target content, so nothing is marked read and no
			// screen opens.
			if (modelid != 0) {
				DbUsingHelp.setNotificationContentIsRead(context, 1, contentid);
				// Starting an activity from a non-Activity context requires
				// FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("contentid", contentid);
				intent.putExtra("modelid", modelid);
				Tool.storeIsFromPush(context, new News(0, 0, false));
				ActivityTool.JumpActivity(context, intent, modelid);
			}
		}

	}

	private class PageListener implements OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
			Tool.SystemTwoOut("arg0+arg0", state + "");

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			try {
				// Re-selecting the current page does nothing, so the visibility hints and menu
				// modes are not reset needlessly.
				if (currentItem != position) {
					if (type != null) {
						if ("app:news".equals(type)) {
							// The old page's fragment is marked not visible before currentItem
							// moves, so only one fragment at a time has the visible hint.
							newViewPagerAdapter.getItem(currentItem)
									.setUserVisibleHint(false);
						} else if ("app:picture".equals(type)) {
							newPicAdapter.getItem(currentItem)
									.setUserVisibleHint(false);
						} else if ("app:video".equals(type)) {
							newVideoAdapter.getItem(currentItem)
									.setUserVisibleHint(false);
						}
					}
					currentItem = position;
					if (type != null) {
						if ("app:news".equals(type)) {
							newViewPagerAdapter.getItem(currentItem)
									.setUserVisibleHint(true);
						} else if ("app:picture".equals(type)) {
							newPicAdapter.getItem(currentItem)
									.setUserVisibleHint(true);
						} else if ("app:video".equals(type)) {
							newVideoAdapter.getItem(currentItem)
									.setUserVisibleHint(true);
						}
					}
					// Keeps the tab strip on the page the user swiped to.
					indicator.setCurrentItem(currentItem);
					if (columns != null) {
						mcatName = columns.get(position).getCatname();
						// The title update goes through the handler's case 0 rather than being set
						// directly.
						Tool.SendMessage(handler, 0);
						if (Tool.isSlideMenu()) {
							int length = columns.size();
							// With four columns, page 0 gets modes 0 and 1, page 3 (length - 1)
							// gets 1 and 1, and pages 1 and 2 get 2 and 2.
							if (position == MY_NEWSTOP_CAT) {
								defaultMode = 0;
								defaultTouchMode = 1;
							} else if (position == length - 1) {
								defaultMode = 1;// 设置反方向的滑道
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
			} catch (Exception e) {
				// Any failure while switching pages, such as a position with no column, resets the
				// pager, indicator and currentItem to the first page.
				currentItem = 0;
				indicator.setCurrentItem(currentItem);
				indicator.notifyDataSetChanged();
				newViewPager.setCurrentItem(currentItem);
			}
		}

	}

}
