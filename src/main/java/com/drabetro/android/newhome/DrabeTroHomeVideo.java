/*
 * Hosts a video home screen: a tab indicator over a ViewPager whose pages come from the locally
 * stored "video" columns, plus a drop-down panel where columns are moved between a used grid and
 * an unused grid. onCreate runs init, then initView (top bar, column panel, pager), then
 * initViewData, and each step reads views or data set by the one before. The columns list is
 * shared by the panel adapters, the pager adapter and the page listener, and closing the panel
 * after an edit rebuilds the pager from it. When launched as a tab with the slide menu on, the
 * sliding menu's mode and touch mode are reset from the page position and swapped out while a side
 * menu is opened.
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
import com.drabetro.adapter.PagerViewVideoAdapter;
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

public class DrabeTroHomeVideo extends FragmentActivity implements View.OnClickListener,View.OnTouchListener,AdapterView.OnItemClickListener{


	Activity activity;
	
	private TextView title_tv;
	private TextView cancel_btn;
	private TextView send_btn;
	/**
	 * Title of the current column, kept in step with the page so that the handler and the panel
	 * close can redisplay it.
	 */
	private String mcatName;
	private RelativeLayout head_layout;
	

	private DragGrid gridview_use;
	private OtherGridView gridview_unuse;
	private DragAdapter useAdapter;
	private OtherAdapter unUseAdapter;
	private RelativeLayout column_listview_layout;
	private TextView change_column_down;
	
	private DisplayMetrics dm;
	private SplashData splashData;
	private PagerViewVideoAdapter newVideoAdapter;
	
	/**
	 * Fetched only in slide-menu tab mode; every call in this class that uses it runs behind the
	 * same isTab and isSlideMenu check.
	 */
	private SlidingMenu mSlidingMenu;
	/**
	 * Read from the "isTab" extra in initHeadGridAdapter; it picks the back-key behaviour and
	 * whether the slide menu is managed here.
	 */
	boolean  isTab = false;
		
	private ViewPager newViewPager;
	/**
	 * Category passed to the local column query, so only this screen's columns are loaded.
	 */
	public String ColummClassFy = "video";//分類標識
	
	private TabPageIndicator indicator;
		
		
	
	private View view_above;//向下展開View
	
	/**
	 * Message code the page listener sends to the handler to refresh the title and the page.
	 */
	private final int MY_NEWSTOP_CAT = 0;   //更新觸屏訊上屏幕
	
	
	/**
	 * Sliding menu mode and touch mode for the current page, recomputed on page change and
	 * reapplied by setMyDefaultMode.
	 */
	private int defaultMode = 2;
	private int defaultTouchMode = 1;
	
	
	
	/**
	 * Index of the selected page; reset to 0 whenever initHeadGridAdapter rebuilds the pager.
	 */
	private int currentItem = 0;//初始化為第一個
	/**
	 * Id of the selected column, set only when the panel closes after an edit.
	 */
	private int mCatid = 0;
	
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 means the first press
	 * always shows it.
	 */
	private long exitTime = 0;//再點一次退出應用
	
	
	/**
	 * The "type" extra; when it is null no columns are loaded and no pager adapter is set.
	 */
	private String type=null;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, since a window feature cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.centerview_layout_pic_tabindicator);

		// Order matters: initView needs the activity and type set in init, and initViewData styles
		// views found by initView.
		init();
		initView();
		initViewData();
		
		Tool.DealPush(activity, getIntent()) ;
	}
	
	


	private void init()
	{
		// Assumes the launching intent carries extras.
		type = getIntent().getExtras().getString("type");
		
		
		
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);            //獲取屏幕像素
		DrabeTro.setmDeviceHeight(dm.heightPixels);
		DrabeTro.setmDeviceWidth(dm.widthPixels);
		  
		// Registered with CloseMe here and removed again in onDestroy.
		CloseMe.add(this);
		activity = DrabeTroHomeVideo.this;              //获取上下文对象
		DrabeTro.setMyDrabeTroHomeVideo(this);
		Configure.init(activity);
		
		splashData = Tool.fetchSplashData(activity);  //獲取配置文件信息
		
	}
	
	
	private void initView()
	{
		initTopView();
		initDragView();
		initPagerView();
	}
	
	
	
	private void initPagerView()
	{
		indicator = (TabPageIndicator) findViewById(R.id.indicator);

		newViewPager = (ViewPager) findViewById(R.id.newViewPager);
			
		newViewPager.setOffscreenPageLimit(0);
		
		
		newViewPager.setOnTouchListener(this);
		
		initHeadGridAdapter();
		
		newViewPager.setOnPageChangeListener(new PageListener());
		
	}
	
	private void initDragView() {
		// Without a type both lists stay as the empty lists created with the activity, and the
		// title keeps the default text.
		if(type != null)
		{
			// The argument 1 asks for the columns in use and 0 for the rest.
			columns = getColumnData(1);
			unColumns = getColumnData(0);
			
			// With no used columns one placeholder column is added so the pager still has a page;
			// the panel is never inflated, so view_above stays null.
			if(columns==null || columns.size()==0)
			{
				//隱藏箭頭按鈕
				change_column_down.setVisibility(View.GONE);
				
				columns.add(0, new Column(0, 0, this.getString(R.string.newsVideos), "", "", 0, 0, 0, 1,ColummClassFy));
				head_layout.setVisibility(View.GONE);
			}
			else
			{
				//導入拖動佈局
				ViewStub vs_above = (ViewStub) findViewById(R.id.view_newscontainer_above);  
				// The panel is inflated only when there are columns to edit; it starts hidden and
				// slides in from the down arrow.
				view_above = vs_above.inflate();  
				
				//事件綁定
				view_above.findViewById(R.id.page_above_balnk).setOnClickListener(this);
				view_above.findViewById(R.id.above_back).setOnClickListener(this);
				
				//--->change column up
				TextView change_column_up = (TextView) view_above.findViewById(R.id.change_column_up);
				change_column_up.setOnClickListener(this);
				BgTool.setTextBgIcon(activity, change_column_up, R.string.txicon_app_up_jian, R.color.black);
				
				//------>拖動佈局
				gridview_use = (DragGrid) view_above.findViewById(R.id.gridview_use);
				gridview_unuse = (OtherGridView) view_above.findViewById(R.id.gridview_unuse);
				
				useAdapter = new DragAdapter(DrabeTroHomeVideo.this, columns);
				gridview_use.setAdapter(useAdapter);
				unUseAdapter = new OtherAdapter(DrabeTroHomeVideo.this, unColumns);
				gridview_unuse.setAdapter(unUseAdapter);
				//事件綁定
				gridview_use.setOnItemClickListener(this);
				gridview_unuse.setOnItemClickListener(this);
				head_layout.setVisibility(View.VISIBLE);
				view_above.setVisibility(View.GONE);
			}
			
			change_column_down.setVisibility(View.VISIBLE);
			
			// The title starts as the first used column, matching page 0.
			mcatName = columns.get(0).getCatname();  //設置標題名稱
			setDefaultTitle(mcatName);
		}
		
	}
	
	
	private void initTopView()
	{
		title_tv = (TextView) findViewById(R.id.title_tv);
		cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		send_btn = (TextView) findViewById(R.id.send_btn);
		// The right button is shown only in slide-menu tab mode.
		send_btn.setVisibility(View.GONE);
	
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		
		// Default title, replaced by initDragView when a type is set.
		mcatName = getString(R.string.newsPics);
		title_tv.setText(mcatName);
		
		
		head_layout = (RelativeLayout) findViewById(R.id.head_layout);
		column_listview_layout = (RelativeLayout) findViewById(R.id.column_listview_layout);
		
		change_column_down = (TextView) findViewById(R.id.change_column_down);
	
		change_column_down.setOnClickListener(this);
	}
	
	private void initViewData()
	{
		//背景设置
		BgTool.setTitleBg(activity);
	 }
	
		
	
	/**
	 * Sizes and styles the column bar for the launch mode, then builds a fresh pager adapter from
	 * columns and selects page 0. It runs at start and again when the panel closes after an edit,
	 * which is why currentItem is reset here.
	 */
	private void initHeadGridAdapter() {
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) column_listview_layout.getLayoutParams();  //動態設置高度
		// 32dp by default; tab mode without the slide menu raises it to 44dp before the params are
		// applied.
		lp.height = DensityUtil.dip2px(this, 32);
		
		//按鈕背景
		BgTool.setTextBgIcon(activity, change_column_down, R.string.txicon_app_down_jian, R.color.color_262626);
		change_column_down.setBackgroundColor(this.getResources().getColor(R.color.color_f4f4f4));
		
		try {
			isTab = this.getIntent().getBooleanExtra("isTab", false);
			// In slide-menu tab mode the header and title bar are added to the menu's ignored
			// views, and the two top buttons get menu icons.
			if(isTab && Tool.isSlideMenu())
			{
				
				View view = findViewById(R.id.titleBar);  //设置不响应slidingmenu滑动事件
				mSlidingMenu = DrabeTro.getMySlidingMenu();
		    	mSlidingMenu.addIgnoredView(head_layout);
		    	mSlidingMenu.addIgnoredView(view);
		    	
				BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_leftmenu_btn);
				send_btn.setVisibility(View.VISIBLE);
        		BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_rightmenu_btn); 	   
	        	
			}
			else if(isTab && !Tool.isSlideMenu())
			{
				BgTool.setTitleBgGone(activity);
				lp.height = DensityUtil.dip2px(this, 44);
				BgTool.setViewBg(activity, column_listview_layout);
				BgTool.setViewBg(activity, change_column_down);
				indicator.setTop(true);
				BgTool.setTextBgIcon(activity, change_column_down, R.string.txicon_app_down_jian, R.color.white);
			}
			else
				BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		} catch (Exception e) {
			// Any exception while reading the intent or setting up the menu falls back to the
			// back-button icon.
			BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		}
		column_listview_layout.setLayoutParams(lp);
		
		currentItem=0;
		
		if(columns != null)
		{
			if(type != null)
			{
				// Only with a type; otherwise the pager gets no adapter.
				newVideoAdapter = new PagerViewVideoAdapter(getSupportFragmentManager(), activity, columns);
				newViewPager.setAdapter(newVideoAdapter);
			}
			
			
			if(isTab && Tool.isSlideMenu())
			{
				int length = columns.size();
				// One column or fewer gives mode 2, more gives mode 0; the touch mode stays 1
				// either way.
				if(length <= 1)
				{
					defaultMode = 2;
					defaultTouchMode = 1;
				}
				else
				{
					defaultMode = 0;
					defaultTouchMode = 1;
				}
				 mSlidingMenu.setMode(defaultMode);
		         mSlidingMenu.setTouchModeAbove(defaultTouchMode);
			}
			
			// The indicator is bound after the adapter is set so that it reads the new pages.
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
		// Undoes the CloseMe.add made in init.
		CloseMe.remove(this);
		
		System.gc();  
		super.onDestroy();
	}
		
	
	/**
	 * Created with the activity on its main thread; MY_NEWSTOP_CAT comes from the page listener
	 * through Tool.SendMessage.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Redisplays the mcatName the listener stored and moves the pager to currentItem.
			switch (msg.what) {
			case MY_NEWSTOP_CAT:
					setDefaultTitle(mcatName);
					newViewPager.setCurrentItem(currentItem);
				break;

			default:
				break;
			}
		}

	};
	
	
	public void setDefaultTitle(String catName)
	{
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
			// In slide-menu tab mode it opens the left menu, first restoring the page's modes if
			// that menu is already showing, else setting both to 2; otherwise it closes the screen
			// with animation 1.
			if(isTab && Tool.isSlideMenu())
        	{
        	
        		if(mSlidingMenu.getMenu().isShown())
        			setMyDefaultMode();	//关闭下导航 需回复原始SlidingMode Touch
        		else
        			setNoneMode();
        		mSlidingMenu.showMenu();
        	}
			else
			{
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			break;
		case R.id.send_btn:
        	if(isTab && Tool.isSlideMenu())
        	{
        		if(mSlidingMenu.getSecondaryMenu().isShown())
        			setMyDefaultMode();	//关闭下导航 需回复原始SlidingMode Touch
        		else
        			setNoneMode();
        		
        		mSlidingMenu.showSecondaryMenu();
        	}
			break;
		case R.id.change_column_down:  //設置拖動
			 // The panel slides in; animal then redraws both grids.
			 ActivityTool.entryFromTop(activity, view_above,this.animal);
			break;
		
		case R.id.change_column_up:		
		case R.id.page_above_balnk:
			 // The panel slides out; animationListener then applies any edit.
			 ActivityTool.leaveFromTop(activity, view_above,this.animationListener);
			break;			

		default:
			break;
		}
	
	}
	
	
	public void setMyDefaultMode()
	{
		mSlidingMenu.setTouchModeAbove(defaultTouchMode);
		mSlidingMenu.setMode(defaultMode);
	}
	
	/**
	 * Both are set to 2 before a menu is opened, and replaced by the page's defaults when cancel
	 * or send finds that menu already shown.
	 */
	public void setNoneMode()
	{
		mSlidingMenu.setTouchModeAbove(2);
		mSlidingMenu.setMode(2);
	}
	
	/**
	 * Only BACK is consumed here; other keys go to the default handling.
	 */
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // As a tab, BACK goes through the double-press exit; otherwise it closes this screen with
        // the same animation as the cancel button.
        if(keyCode == KeyEvent.KEYCODE_BACK ){  
              
        	if(isTab)
        		ExitApp();
        	else
        	{
        		finish();
        		ActivityTool.setAcitiityAnimation(activity, 1);
        	}
        	return true;
        }  
        return super.onKeyDown(keyCode, event);  
    }
	
	public void ExitApp()
	{
		
		// A press more than 2000 ms after the last toast shows it again, a press within that
		// window finishes. Example: toast at t, a press at t+1500 finishes, a press at t+2500
		// toasts again.
		if((System.currentTimeMillis() - exitTime) > 2000){
			ToastUtils.showToastMust(activity, R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		}else {
			finish();
		}
	}
	
	
	/**
	 * Used and unused columns; initDragView hands the loaded lists to the grid adapters and the
	 * pager adapter, and page changes and the panel close read them back.
	 */
	List<Column> columns = new ArrayList<Column>();
	List<Column> unColumns= new ArrayList<Column>();
	
	
	private class PageListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			Tool.SystemTwoOut("arg0+arg0", state+"");
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		/**
		 * Does nothing when the page is already current. Otherwise it moves the visible hint from
		 * the old fragment to the new one, updates the indicator and, via the handler, the title.
		 * In slide-menu tab mode, page 0 gets modes 0/1, the last page 1/1 and a middle page 2/2;
		 * with three columns page 1 gives 2/2.
		 */
		@Override
		public void onPageSelected(int position) {
			try {
				
				if(currentItem != position)
				{
					if(type != null)
					{
						
						newVideoAdapter.getItem(currentItem).setUserVisibleHint(false);
						currentItem = position;
						newVideoAdapter.getItem(currentItem).setUserVisibleHint(true);
					}
					
					indicator.setCurrentItem(currentItem);
					
					if(columns != null)
					{
						mcatName = columns.get(position).getCatname();
						Tool.SendMessage(handler, MY_NEWSTOP_CAT);
						
				        
				        if(isTab && Tool.isSlideMenu())
						{
							int length = columns.size();
							if(position == 0)
							{
								defaultMode = 0;
								defaultTouchMode = 1;
							}
								
							else if(position == length-1)
							{
								defaultMode = 1;
								defaultTouchMode = 1;
							}
								
							else
							{
								defaultMode = 2;
								defaultTouchMode = 2;
							}
							Tool.SystemOut("defaultTouchMode"+defaultTouchMode);
							mSlidingMenu.setTouchModeAbove(defaultTouchMode);
							mSlidingMenu.setMode(defaultMode);
						}
					}
					
				}
				
				
			} catch (Exception e) {
				// On any exception both indicator and pager fall back to page 0.
				currentItem = 0;
				
				indicator.setCurrentItem(currentItem);
				indicator.notifyDataSetChanged();
				newViewPager.setCurrentItem(currentItem);
			}
		}
	}
		


	
	
	/**
	 * Returns the local columns of this screen's category; isUsing is 1 for used and 0 for unused,
	 * as initDragView calls it.
	 */
	public List<Column> getColumnData(int isUsing)
	{
		return DbUsingHelp.getLocalColumn(activity, isUsing, ColummClassFy);
	}


	@Override
	public void onPause() {
		super.onPause();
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
			
			
			// Only when the used grid reports a change are both adapters committed and the pager
			// rebuilt; the change flag is cleared either way.
			if(useAdapter.getIsChange())
			{
				
				useAdapter.changeColumn();
				unUseAdapter.changeColumn();
				initHeadGridAdapter();//顺序决定 已选 未選
				
				
				// The rebuild has reset currentItem to 0, so the title and mCatid come from the
				// first column.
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
			// After the panel slides in, both grids redraw from their data.
			unUseAdapter.notifyDataSetChanged();
			useAdapter.notifyDataSetChanged();
		}
	};
	
	 @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position,
	            long id) {
	        switch (parent.getId()) {
	        case R.id.gridview_use:
	            

	                // A click on the first used column does nothing, so it is never moved out.
	                if (position != 0) {
	                    Column channel = ((DragAdapter) parent.getAdapter()).getItem(position);//position为 item 的顺序，进入到每个item后 获取 position
	                    //添加到另一个数组
	                        unUseAdapter.addItem(channel);
	                        
	                	// The clicked column is added to the other grid first, then removed from
	                	// this one by position.
	                	useAdapter.setRemove(position);
	                	useAdapter.remove();
	                }
	            
	            break;
	        case R.id.gridview_unuse:
	            
	                
	                // An unused column moves to the used grid by the same add-then-remove steps.
	                Column channel = ((OtherAdapter) parent.getAdapter()).getItem(position);
	                    useAdapter.addItem(channel);
	                    
	            	unUseAdapter.setRemove(position);
	            	unUseAdapter.remove();
	           
	            break;
	        default:
	            break;
	        }
	 }

	/**
	 * Returning false leaves the touch to the pager's own swipe handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	 
}
