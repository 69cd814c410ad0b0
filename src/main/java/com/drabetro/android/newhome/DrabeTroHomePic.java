/*
 * Shows a swipeable pager of picture columns with a tab strip, a slide-down panel for choosing and
 * ordering the columns, and optional side-menu control. onCreate runs init, then initView, then
 * initViewData. init reads the intent's "type" and registers the activity. initTopView binds the
 * title bar, then initDragView loads the used and unused columns from the local database, then
 * initPagerView builds the pager. Column edits made in the panel take effect when its closing
 * animation ends: the pager adapter is rebuilt from columns. Each page change updates the title
 * through handler and recomputes the side-menu modes.
 */
package com.drabetro.android.newhome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.drabetro.adapter.PagerViewPicAdapter;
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
 * 图说系列主页
 * 
 */
public class DrabeTroHomePic extends FragmentActivity implements
		View.OnClickListener, View.OnTouchListener,AdapterView.OnItemClickListener{

	/**
	 * Set to this in init and passed as the context to the helper classes.
	 */
	Activity activity;
	private DisplayMetrics dm;
	private TextView title_tv;
	private TextView cancel_btn;
	private TextView send_btn;
	private TextView change_column_down;
	/**
	 * Message code that onPageSelected sends through Tool.SendMessage and handler matches to
	 * refresh the title and pager position.
	 */
	private final int MY_NEWSTOP_CAT = 0;
	private SlidingMenu mSlidingMenu;
	/**拖拽管理 **/
	List<Column> columns = new ArrayList<Column>();
	/**
	 * columns holds the used columns, whose order gives the pager pages; unColumns holds the
	 * columns offered in the lower grid.
	 */
	List<Column> unColumns = new ArrayList<Column>();
	private DragGrid gridview_use;
	private OtherGridView gridview_unuse;
	private DragAdapter	useAdapter;
	private OtherAdapter unUseAdapter;
	private View view_above;
	private RelativeLayout head_layout;
	private RelativeLayout column_listview_layout;
	private TabPageIndicator indicator;
	private ViewPager newViewPager;
	private PagerViewPicAdapter newPicAdapter;
	private ProgressBar progressBar_up;
	/**
	 * Index of the selected pager page, also used as an index into columns.
	 */
	private int currentItem = 0;
    private String mcatName; //第一次进来的栏目名
    private int mCatid = 0;
    /**
     * Time of the last first back press, used by ExitApp's 2000 ms double-press window.
     */
    private long exitTime = 0;
    public String ColummClassFy = "picture";
    /**
     * Modes restored by setMyDefaultMode; onPageSelected rewrites them on each page change, and 2
     * is the value setNoneMode uses for both.
     */
    private int defaultMode = 2;
    private int defaultTouchMode = 1;
	/**
	 * Read from the "isTab" intent extra in initHeadGridAdapter; it decides back-key and title-bar
	 * behaviour.
	 */
	boolean isTab=false;
	/**
	 * Null leaves columns empty, skips the pager adapter and keeps the default title.
	 */
	private String type=null;

	private SplashData splashData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.centerview_layout_pic_tabindicator);
		//提取数据
		init();
		// init must run first because initView uses activity and type.
		initView();
		initViewData();
		Tool.DealPush(activity, this.getIntent());
	}

	/**
	 * 初始化APP页面的参数
	 */
	private void init() {
		Intent intent = this.getIntent();
		// getExtras is read directly, so the launching intent is expected to carry an extras
		// bundle.
		type = intent.getExtras().getString("type");
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Publishes the screen size in pixels globally through DrabeTro.
		DrabeTro.setmDeviceHeight(dm.heightPixels);
		DrabeTro.setmDeviceWidth(dm.widthPixels);
		// Paired with CloseMe.remove in onDestroy.
		CloseMe.add(this);
		activity = this;
		DrabeTro.setMyDrabeTroHomePic(this);
		Configure.init(this);
		splashData = Tool.fetchSplashData(activity);
	}

	private void initView() {
		// initTopView assigns head_layout, change_column_down and column_listview_layout, which
		// initDragView and initHeadGridAdapter use. initDragView fills columns before the pager
		// reads them.
		initTopView();
		initDragView();
		initPagerView();
	}

	private void initPagerView() {
		indicator = (TabPageIndicator) this.findViewById(R.id.indicator);
		newViewPager = (ViewPager) findViewById(R.id.newViewPager);
		// ViewPager raises values below 1 to 1, so neighbouring pages stay created.
		newViewPager.setOffscreenPageLimit(0);
        newViewPager.setOnTouchListener(this);
		// Needs indicator and newViewPager, which are assigned just above.
		initHeadGridAdapter();
		newViewPager.setOnPageChangeListener(new PageListener());
	}

	private void initDragView() {
		//获取相信的栏目
		if (type!=null) {
			// 1 asks for used rows and 0 for unused rows, both under the "picture" classify.
			columns = getColumnData(1);// 已加栏目
			unColumns = getColumnData(0);// 未加栏目
			change_column_down.setVisibility(View.VISIBLE);
			// With no used columns, one placeholder column titled newsPics is inserted, and the
			// arrow and header are hidden. The panel stub is then never inflated, so view_above
			// stays null.
			if (columns == null || columns.size() == 0) {
				change_column_down.setVisibility(View.GONE);
				columns.add(0, new Column(0, 0, getString(R.string.newsPics),"", "", 0, 0, 0, 1, ColummClassFy));
				head_layout.setVisibility(View.GONE);
			} else {
				ViewStub vs_above = (ViewStub) this.findViewById(R.id.view_newscontainer_above);
				// A ViewStub inflates only once, so this runs only from onCreate; later rebuilds
				// go through initHeadGridAdapter only.
				view_above = vs_above.inflate();
				view_above.findViewById(R.id.page_above_balnk).setOnClickListener(this);
				view_above.findViewById(R.id.above_back).setOnClickListener(this);
				TextView change_column_up = (TextView) view_above.findViewById(R.id.change_column_up);
				change_column_up.setOnClickListener(this);
				BgTool.setTextBgIcon(activity, change_column_up, R.string.txicon_app_up_jian, R.color.black);
				gridview_use = (DragGrid) view_above.findViewById(R.id.gridview_use);
				gridview_unuse = (OtherGridView) view_above.findViewById(R.id.gridview_unuse);
				/* 已选择拖拽的adapter */
				useAdapter = new DragAdapter(this, columns);
				gridview_use.setAdapter(useAdapter);
				/* 未选择修饰的adapter */
				unUseAdapter = new OtherAdapter(this, unColumns);
				gridview_unuse.setAdapter(unUseAdapter);
				/* 点击事件 */
				gridview_use.setOnItemClickListener(this);
				gridview_unuse.setOnItemClickListener(this);
				head_layout.setVisibility(View.VISIBLE);
				// The panel starts hidden; the down arrow slides it in.
				view_above.setVisibility(View.GONE);
			}
			// The first column's name replaces the newsPics title set in initTopView.
			mcatName = columns.get(0).getCatname();
			setDefaultTitle(mcatName);
		}
	}

	private void initTopView() {
		title_tv = (TextView) findViewById(R.id.title_tv); 
		cancel_btn = (TextView)findViewById(R.id.cancel_btn);
		send_btn = (TextView)findViewById(R.id.send_btn);
		send_btn.setVisibility(View.GONE);
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		// The default title, which remains when type is null.
		mcatName = getString(R.string.newsPics);
		title_tv.setText(mcatName);
		head_layout = (RelativeLayout) findViewById(R.id.head_layout);
		column_listview_layout = (RelativeLayout) findViewById(R.id.column_listview_layout);
		change_column_down = (TextView) findViewById(R.id.change_column_down);
		change_column_down.setOnClickListener(this);
	}

	private void initViewData() {
		BgTool.setTitleBg(activity);
	}
	/**
	 * Called from onCreate and again after a column edit. It sizes the header, styles the title
	 * bar and builds a new pager adapter from columns, then moves everything back to page 0.
	 */
	private void initHeadGridAdapter() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) column_listview_layout
				.getLayoutParams();
		//默认高度
		lp.height = DensityUtil.dip2px(this, 32);
		BgTool.setTextBgIcon(activity, change_column_down, R.string.txicon_app_down_jian,R.color.color_262626);
		change_column_down.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));

		try {
			isTab = getIntent().getBooleanExtra("isTab", false);
			// 是否空间侧滑
			if (isTab&&Tool.isSlideMenu()) {
				View view = this.findViewById(R.id.titleBar);
				mSlidingMenu = DrabeTro.getMySlidingMenu();
				// Swipes that start on the tab strip or title bar are not treated as menu
				// gestures.
				mSlidingMenu.addIgnoredView(head_layout);
				mSlidingMenu.addIgnoredView(view);
				BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_leftmenu_btn);
				send_btn.setVisibility(View.VISIBLE);
				BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_rightmenu_btn);
			} else if (isTab&&!Tool.isSlideMenu()) {
				BgTool.setTitleBgGone(activity);
				lp.height = DensityUtil.dip2px(this, 44);
				BgTool.setViewBg(activity, column_listview_layout);
				BgTool.setViewBg(activity, change_column_down);
				indicator.setTop(true);
				BgTool.setTextBgIcon(activity, change_column_down, R.string.txicon_app_down_jian,R.color.white);
			}else {
				BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
			}
		}catch (Exception e) {
			// Any exception in the branch above falls back to the back-button icon.
			BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		}
		//设置属性
		column_listview_layout.setLayoutParams(lp);
		//是否滚到了第一页
		currentItem = 0;
		if (columns != null) {
			//适配
			if (type != null) {
				// A new adapter is built on each call, so the edited order in columns shows up.
				newPicAdapter = new PagerViewPicAdapter(getSupportFragmentManager(),activity, columns);
				newViewPager.setAdapter(newPicAdapter);
			}
			//判断是否首页
			if (isTab&&Tool.isSlideMenu()) {
				int length = columns.size();
				// One column gives mode 2 and touch 1; two or more give mode 0 and touch 1. For
				// example, 3 columns give 0/1.
				if (length <= 1) {
					defaultMode = 2;
					defaultTouchMode = 1;
				} else {
					defaultMode = 0;
					defaultTouchMode = 1;
				}
				// 是否允许开启侧边栏
				mSlidingMenu.setMode(defaultMode);
				// 是否允许侧边栏能手势的打开
				mSlidingMenu.setTouchModeAbove(defaultTouchMode);
			}
			//图标滚动
			indicator.setViewPager(newViewPager);
			// The tab strip is bound and notified after the adapter is set, so its tabs match the
			// new pages.
			indicator.setCurrentItem(currentItem);
			indicator.notifyDataSetChanged();
			//内容滚动
			newViewPager.setCurrentItem(currentItem);
		}
	}
	
	
	
	@Override
	protected void onResume() {

		super.onResume();
	}
 
	@Override
	protected void onDestroy() {
		// Unregisters the activity added to CloseMe in init.
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}
	/**
	 * Stores the name so the handler and the animation listener can show it again.
	 */
	public void setDefaultTitle(String catName){
		mcatName=catName;
		title_tv.setText(catName);
	}
	
	 public int getmCatid() {
			return mCatid;
	}
	
	/**
	 * 按钮响应释义
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			// Before a menu opens, sliding is either restored to the current page's defaults when
			// the menu is already shown, or turned off completely.
			if (isTab && Tool.isSlideMenu()) {
				if (mSlidingMenu.getMenu().isShown()) {
					setMyDefaultMode();
				} else {
					setNoneMode();
				}
				mSlidingMenu.showMenu();// 左边侧边栏滑出
			} else {
				// Without a slide menu the button acts as back and closes with animation code 1.
				this.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			break;
		case R.id.send_btn:
			if (isTab&&Tool .isSlideMenu()) {
				if (mSlidingMenu.getSecondaryMenu().isShown()) {
					setMyDefaultMode();
				} else {
					setNoneMode();
				}
				// 右边侧边栏滑出
				mSlidingMenu.showSecondaryMenu();
			}
			break;
		case R.id.change_column_down:
			// Slides the panel in; animal refreshes both grids when the animation ends.
			ActivityTool.entryFromTop(activity, this.view_above,this.animal);
			break;
		case R.id.change_column_up:
		case R.id.page_above_balnk:
			// Slides the panel out; animationListener applies any column edits when it ends.
			ActivityTool.leaveFromTop(activity, this.view_above,this.animationListener);
			break;
		}
	}

	// 恢复默认的touch模式
	public void setMyDefaultMode() {
		mSlidingMenu.setTouchModeAbove(defaultTouchMode);
		mSlidingMenu.setMode(defaultMode);
	}

	// 设置禁止sliding任何模式
	public void setNoneMode() {
		// Sets touch mode and mode to 2, the same pair initHeadGridAdapter uses for a single
		// column.
		mSlidingMenu.setTouchModeAbove(2);
		mSlidingMenu.setMode(2);
	}

	// 监控按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In a tab, back needs a second press; otherwise the activity closes at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isTab) {
				ExitApp();
			} else {
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
		}
		// Only the back key is consumed here; other keys reach the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	// 退出程序
	public void ExitApp() {
		// A first press at 10000 ms shows the toast. A second press at 11500 ms gives 1500, which
		// is 2000 or less, so the activity finishes. A press at 13000 ms instead gives 3000 and
		// shows the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000){
			ToastUtils.showToastMust(activity, R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
	/**
	 * 得到栏目数据
	 * 返回类型： List<Column>
	 */
	public List<Column> getColumnData(int visiable) {
		// initDragView passes 1 for used and 0 for unused columns.
		List<Column> list = DbUsingHelp.getLocalColumn(activity, visiable,ColummClassFy);
		return list;
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/*
	 * 动画演示效果
	 */
	
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
			
		}
		
		public void onAnimationEnd(Animation animation) {
			// Only an edit reported by the used adapter rebuilds the pager. initHeadGridAdapter
			// resets currentItem to 0, so the title and mCatid come from the first column.
			if (useAdapter.getIsChange()) {
				// 如果改变，则请求数据并刷新
				useAdapter.changeColumn();
				unUseAdapter.changeColumn();
				initHeadGridAdapter();
				mcatName = columns.get(currentItem).getCatname();
				mCatid=	columns.get(currentItem).getCatid();
				setDefaultTitle(mcatName);
			}
			// Cleared afterwards, so closing the panel again without edits does not rebuild.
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
			// Refreshes both grids once the panel has slid in.
			unUseAdapter.notifyDataSetChanged();
			useAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * 栏目网格点击处理
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		switch(parent.getId()){
			case R.id.gridview_use:
				// Position 0 is never moved, so the first used column always stays.
				if(position!=0){
					Column channel=((DragAdapter) parent.getAdapter()).getItem(position);// 获取点击的频道内容
					unUseAdapter.addItem(channel);
					useAdapter.setRemove(position);
					useAdapter.remove();
				}
				break;
			case R.id.gridview_unuse:
					// A tapped unused column is added to the used adapter and removed from the
					// unused one.
					Column channel=((OtherAdapter) parent.getAdapter()).getItem(position);// 获取点击的频道内容
					useAdapter.addItem(channel);
					unUseAdapter.setRemove(position);
					unUseAdapter.remove();
				break;
		}
	}
	

	/**
	 * 头栏滚动监听器
	 * 
	 */
	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			Tool.SystemTwoOut("arg0+arg0", arg0+"");
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			try {
				// Re-selecting the current page does nothing.
				if (currentItem != position) {
					if (type != null) {
						//非重复加载
						newPicAdapter.getItem(currentItem).setUserVisibleHint(false);
						currentItem = position;
						newPicAdapter.getItem(currentItem).setUserVisibleHint(true);
					} 
					indicator.setCurrentItem(currentItem);
					if (columns!=null) {
						mcatName = columns.get(position).getCatname();
						// The title is refreshed through handler with message 0.
						Tool.SendMessage(handler, 0);
						// 如果是首页
						if (isTab&&Tool.isSlideMenu()) {
							int length=columns.size();
							// First page gives mode 0 and touch 1, last page gives 1/1, and middle
							// pages give 2/2. With 4 columns, position 3 gives 1 and position 1
							// gives 2; a single page matches position 0 first.
							if (position == 0) {
								defaultMode = 0;
								defaultTouchMode = 1;
							}else if(position==length-1){
									defaultMode = 1;
									defaultTouchMode = 1;
							}else{
								defaultMode = 2;
								defaultTouchMode = 2;
							}
							Tool.SystemOut("defaultTouchMode"+defaultTouchMode);
							mSlidingMenu
									.setTouchModeAbove(defaultTouchMode);
							mSlidingMenu.setMode(defaultMode);
						}
					}
				}
			} catch (Exception e) {
				// Any failure sends the strip and pager back to the first page.
				currentItem = 0;
				indicator.setCurrentItem(currentItem);
				indicator.notifyDataSetChanged();
				newViewPager.setCurrentItem(currentItem);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MY_NEWSTOP_CAT:
					// Shows mcatName and keeps the pager on currentItem.
					setDefaultTitle(mcatName);
					newViewPager.setCurrentItem(currentItem);
				break;
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves touch handling to the pager.
		return false;
	}
}
