/*
 * Shows the survey categories as pages of a ViewPager with a tab indicator, and lets the user pick
 * which categories appear. Categories come from the local database in two lists, visible and
 * hidden, tagged with the survey category. A drop-down panel with two grids moves categories
 * between those lists, and closing the panel rebuilds the pager if anything changed. When the
 * screen is opened as a tab with the sliding menu on, the menu's mode and touch mode follow the
 * selected page. onCreate must run init, then initTopView, initDragView and initPagerView in that
 * order, because each step uses views or lists that the one before it set up.
 */
package com.drabetro.android.newhome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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

/**
 * 问卷调查列表页面
 */
public class
        DrabeTroHomeSurvey extends FragmentActivity implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener {
    Activity activity;
    private DisplayMetrics dm;
    /**
     * Message code that the handler handles by refreshing the title and re-selecting currentItem
     * once a page change has been processed.
     */
    private final int MY_NEWSTOP_CAT = 0;
    private RelativeLayout head_layout, column_listview_layout;
    private TextView cancel_btn, send_btn;
    private TextView title_tv;
    private TabPageIndicator indicator;
    private ViewPager newViewPager;
    private PagerViewActionAdapter newActionAdapter;
    /**
     * Visible categories, one pager page each; this list is also handed to the pager adapter and
     * the drag grid adapter.
     */
    List<Column> columns = new ArrayList<Column>();
    /**
     * Hidden categories shown in the lower grid of the drop-down panel.
     */
    List<Column> unColumns = new ArrayList<Column>();
    /**
     * Index of the selected page; it is reset to 0 every time the pager adapter is rebuilt.
     */
    private int currentItem = 0;
    private int mCatid = 0;
    /**
     * Time of the last back press that showed the exit prompt; ExitApp compares against it.
     */
    private long exitTime = 0;// 退出的时间
    private String mcatName;//当前选中的栏目

    /**
     * Category tag used to query the local database and to tag the placeholder column.
     */
    public String ColummClassFy = "survey"; //我的栏目中，问卷调查的分类标识
    private SlidingMenu mSlidingMenu;
    private SplashData splashData;
    /**
     * Mode and touch mode to restore on the sliding menu; they are recomputed from the page count
     * and the selected position.
     */
    private int defaultMode = 2;
    private int defaultTouchMode = 1;
    /**
     * Read from the "isTab" intent extra; with the sliding menu it decides whether the side
     * buttons open menus or close the screen.
     */
    boolean isTab = false;

    /*
     * 扩展view
     */
    private View view_above;
    /**
     * Arrow that opens the drop-down panel; it is hidden when there are no stored visible
     * categories.
     */
    private TextView change_column_down;
    private DragGrid gridview_use;
    private DragAdapter useAdapter;
    private OtherGridView gridview_unuse;
    private OtherAdapter unUseAdapter;

    /*
     * 获取传入参数
     */
    private String type = null;

    /**
     * Builds the screen, then passes the launch intent to Tool.DealPush.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.centerview_layout_pic_tabindicator);
        init();
        initView();
        Tool.DealPush(activity, getIntent());
    }

    /**
     * 初始化相关参数
     */
    private void init() {
        // The plain "type" extra is the default; a non-empty "type" inside the nested "data"
        // bundle replaces it, and any exception while reading that bundle leaves the default as it
        // is.
        this.type = this.getIntent().getExtras().getString("type");
        try {
            Bundle data = this.getIntent().getBundleExtra("data");
            if (data != null) {
                String type = data.getString("type");
                if (!TextUtils.isEmpty(type)) {
                    this.type = type;
                }
            }
        } catch (Exception e) {
        }

        // Screen size is stored on DrabeTro for use elsewhere.
        dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        DrabeTro.setmDeviceHeight(dm.heightPixels);
        DrabeTro.setmDeviceWidth(dm.widthPixels);

        // 将此Activity加入容器
        CloseMe.add(this);
        // Must be set before initView, because every BgTool and ActivityTool call below receives
        // this field.
        activity = this;

        DrabeTro.setMyDrabeTroHomeSurvey(this);
        Configure.init(this);
        splashData = Tool.fetchSplashData(activity);
    }

    /**
     * 初始化所有的控件对象（View）
     */
    private void initView() {
        initTopView();
        initDragView();
        initPagerView();
    }

    /**
     * 初始化ViewPager
     */
    private void initPagerView() {
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        newViewPager = (ViewPager) findViewById(R.id.newViewPager);
        newViewPager.setOffscreenPageLimit(0);
        newViewPager.setOnTouchListener(this);

        initHeadGridAdapter();
        newViewPager.setOnPageChangeListener(new PageListener());
    }

    private void initDragView() {
        BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
        BgTool.setTitleBg(activity);

        // With no type, no columns are loaded, no pager adapter is created and the title keeps its
        // layout text.
        if (type != null) {
            mcatName = getString(R.string.SurveyApp);
            // The argument 1 loads the visible categories and 0 loads the hidden ones.
            columns = getColumnData(1);
            unColumns = getColumnData(0);
            change_column_down.setVisibility(View.VISIBLE);
            // When nothing is stored, a single placeholder column named after the survey app keeps
            // the pager at one page, and the header strip and the expand arrow are hidden.
            if (columns == null || columns.size() == 0) {
                change_column_down.setVisibility(View.GONE);
                columns.add(0, new Column(0, 0, mcatName, "", "", 0, 0, 0, 1, ColummClassFy));
                head_layout.setVisibility(View.GONE);
            } else {
                // The panel stub is inflated only on this branch, so view_above stays null when
                // the placeholder is used; the arrow that would open it is hidden in that case.
                ViewStub vs_above = (ViewStub) findViewById(R.id.view_newscontainer_above);
                view_above = vs_above.inflate();// 设置扩展的view
                view_above.findViewById(R.id.page_above_balnk).setOnClickListener(this);// 空隙
                view_above.findViewById(R.id.above_back).setOnClickListener(this);// 返回
                // 设置drag adapter
                TextView change_column_up = (TextView) view_above.findViewById(R.id.change_column_up);
                change_column_up.setOnClickListener(this);
                BgTool.setTextBgIcon(activity, change_column_up,
                        R.string.txicon_app_up_jian, R.color.black);
                gridview_use = (DragGrid) view_above.findViewById(R.id.gridview_use);
                gridview_unuse = (OtherGridView) view_above.findViewById(R.id.gridview_unuse);
                useAdapter = new DragAdapter(DrabeTroHomeSurvey.this, columns);
                gridview_use.setAdapter(useAdapter);

                unUseAdapter = new OtherAdapter(DrabeTroHomeSurvey.this, unColumns);
                gridview_unuse.setAdapter(unUseAdapter);

                gridview_use.setOnItemClickListener(this);
                gridview_unuse.setOnItemClickListener(this);
                head_layout.setVisibility(View.VISIBLE);
                // The panel starts hidden and is shown only by the expand arrow.
                view_above.setVisibility(View.GONE);
            }
            // The title follows the first column, either the placeholder or the first stored
            // category.
            mcatName = columns.get(0).getCatname();
            setDefaultTitle(mcatName);
        }
    }

    /**
     * 初始化顶部栏目名
     */
    private void initTopView() {
        title_tv = (TextView) findViewById(R.id.title_tv);
        cancel_btn = (TextView) findViewById(R.id.cancel_btn);// 返回按钮
        send_btn = (TextView) findViewById(R.id.send_btn);
        send_btn.setVisibility(View.GONE);
        cancel_btn.setOnClickListener(this);
        send_btn.setOnClickListener(this);
        head_layout = (RelativeLayout) findViewById(R.id.head_layout);
        column_listview_layout = (RelativeLayout) findViewById(R.id.column_listview_layout);
        change_column_down = (TextView) findViewById(R.id.change_column_down);
        change_column_down.setOnClickListener(this);

    }

    /**
     * Lays out the tab strip and then builds the pager adapter from the current columns. It runs
     * once at startup and again after the panel commits a column change. The strip is 32dp high,
     * or 44dp in tab mode without a sliding menu. If reading the intent throws, the back icon is
     * used.
     */
    private void initHeadGridAdapter() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) column_listview_layout.getLayoutParams();
        lp.height = DensityUtil.dip2px(this, 32);
        BgTool.setTextBgIcon(activity, change_column_down,
                R.string.txicon_app_down_jian, R.color.color_262626);
        change_column_down.setBackgroundColor(getResources()
                .getColor(R.color.color_f4f4f4));
        try {
            isTab = this.getIntent().getBooleanExtra("isTab", false);
            // In tab mode with a sliding menu, the header and title bar are excluded from the
            // menu's swipe, and both buttons become menu toggles.
            if (isTab && Tool.isSlideMenu()) {
                View view = findViewById(R.id.titleBar);
                mSlidingMenu = DrabeTro.getMySlidingMenu();
                mSlidingMenu.addIgnoredView(head_layout);
                mSlidingMenu.addIgnoredView(view);
                BgTool.setTextBgIcon(activity, cancel_btn,
                        R.string.txicon_leftmenu_btn);
                send_btn.setVisibility(View.VISIBLE);
                BgTool.setTextBgIcon(activity, send_btn,
                        R.string.txicon_rightmenu_btn);
            } else if (isTab && !Tool.isSlideMenu()) {
                BgTool.setTitleBgGone(activity);
                lp.height = DensityUtil.dip2px(this, 44);
                BgTool.setViewBg(activity, column_listview_layout);
                BgTool.setViewBg(activity, change_column_down);
                indicator.setTop(true);
                BgTool.setTextBgIcon(activity, change_column_down, R.string.txicon_app_down_jian, R.color.white);// 设置扩展栏目图标颜色
            } else {
                BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
            }
        } catch (Exception e) {
            BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
        }

        // The new height applies only after the params are set again here.
        column_listview_layout.setLayoutParams(lp);

        // A rebuilt adapter always starts on the first page.
        currentItem = 0;
        if (columns != null) {
            if (type != null) {
                newActionAdapter = new PagerViewActionAdapter(
                        getSupportFragmentManager(),
                        activity,
                        columns,
                        type);
                newViewPager.setAdapter(newActionAdapter);
            }
            // The first page is selected, so the menu mode uses the same rule as onPageSelected
            // for position 0; a single page uses the values for a screen with no neighbours on
            // either side.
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
            // The indicator is bound after the adapter is set, so its tabs match the current
            // columns.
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

    /**
     * Runs title and page updates as a message after onPageSelected returns, rather than inside
     * the pager callback.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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

    @Override
    protected void onDestroy() {
        // The activity leaves the CloseMe container before the framework tears it down.
        CloseMe.remove(this);
        System.gc();
        super.onDestroy();
    }

    /**
     * 设置默认标题
     *
     * @param catName
     **/
    public void setDefaultTitle(String catName) {
        // Also stores the name, so mcatName always matches the shown title.
        mcatName = catName;
        title_tv.setText(catName);
    }

    public int getmCatid() {
        return mCatid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In sliding-menu mode, if the left menu is already showing, the saved page modes are
            // restored; otherwise the menu is locked with setNoneMode before it is shown. Outside
            // that mode the button closes the screen with the exit animation.
            case R.id.cancel_btn:// 打开左侧菜单，或返回上一页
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
                // Same toggle for the right menu; outside sliding-menu mode this button is hidden
                // and does nothing.
                if (isTab && Tool.isSlideMenu()) {
                    if (mSlidingMenu.getSecondaryMenu().isShown()) {
                        setMyDefaultMode();
                    } else {
                        setNoneMode();
                    }
                    mSlidingMenu.showSecondaryMenu();
                }// 打开右侧菜单
                break;
            case R.id.change_column_down:
                // Slides the panel in; when the animation ends, the animal listener refreshes both
                // grids.
                ActivityTool.entryFromTop(activity, view_above, animal);
                break;
            case R.id.change_column_up:
            case R.id.page_above_balnk:
                // Slides the panel out; when the animation ends, animationListener commits any
                // column change.
                ActivityTool.leaveFromTop(activity, view_above, animationListener);
                break;
            default:
                break;
        }
    }

    public void setMyDefaultMode() {
        mSlidingMenu.setTouchModeAbove(defaultTouchMode);
        mSlidingMenu.setMode(defaultMode);
    }

    /**
     * Applies the value 2 to both the touch mode and the mode, the state used while a side menu is
     * toggled.
     */
    public void setNoneMode() {
        mSlidingMenu.setTouchModeAbove(2);
        mSlidingMenu.setMode(2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is consumed: as a tab it asks to exit, otherwise it closes this screen. Other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // As a tab, back goes through the double-press exit; otherwise it closes this screen
            // like the back button.
            if (isTab) {
                ExitApp();
            } else {
                this.finish();
                ActivityTool.setAcitiityAnimation(activity, 1);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Needs two back presses within 2000 ms. exitTime starts at 0, so the first press always shows
     * the toast. For example, a press at 10000 ms shows the toast; a press at 11500 (1500 ms
     * later) finishes the activity; a press at 12500 (2500 ms later) shows the toast again.
     */
    public void ExitApp() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showToastMust(activity, R.string.AgainToExit);
            exitTime = System.currentTimeMillis();
        } else {
            this.finish();
        }
    }

    /**
     * Keeps the fragments, the indicator, the title and the sliding menu in step with the selected
     * page.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            try {
                // Repeated events for the page that is already selected are ignored.
                if (currentItem != position) {
                    if (type != null) {
                        // The visible hint moves from the old fragment to the new one, so only the
                        // shown page is treated as visible.
                        newActionAdapter.getItem(currentItem).setUserVisibleHint(false);
                        currentItem = position;
                        newActionAdapter.getItem(currentItem).setUserVisibleHint(true);
                    }
                    indicator.setCurrentItem(currentItem);
                    if (columns != null) {
                        mcatName = columns.get(position).getCatname();
                        Tool.SendMessage(handler, MY_NEWSTOP_CAT);
                        if (isTab && Tool.isSlideMenu()) {
                            int length = columns.size();
                            // The first page uses mode 0, the last uses mode 1, and middle pages
                            // use 2 for both values. With one page, position 0 takes the first
                            // branch.
                            if (position == 0) {
                                defaultMode = 0;
                                defaultTouchMode = 1;
                            } else if (position == length - 1) {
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
            } catch (Exception e) {
                // Any failure while switching pages falls back to the first page in both the
                // indicator and the pager.
                currentItem = 0;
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
            // Only logs the scroll state.
            Tool.SystemTwoOut("arg0+arg0", new StringBuilder().append(arg0).toString());
        }
    }

    /*
     * 查看本地数据库
     */
    public List<Column> getColumnData(int visiable) {
        // Reads the local categories with the survey tag; visiable selects visible (1) or hidden
        // (0) rows.
        List<Column> localColumn = DbUsingHelp.getLocalColumn(activity, visiable, ColummClassFy);
        return localColumn;
    }

    /**
     * Runs after the panel closes. If the drag adapter reports an edit, both adapters commit their
     * lists and the pager is rebuilt. Because initHeadGridAdapter resets currentItem to 0, the
     * title and mCatid come from the first column. The change flag is cleared whether or not
     * anything changed.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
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

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs after the panel opens and refreshes both grids, so they show the current lists.
     */
    private Animation.AnimationListener animal = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            unUseAdapter.notifyDataSetChanged();
            useAdapter.notifyDataSetChanged();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gridview_use:
                // The first selected category cannot be removed. Tapping any other moves it to the
                // hidden grid by adding it there first and then removing it from the selected
                // grid.
                if (position != 0) {
                    Column channel = ((DragAdapter) parent.getAdapter()).getItem(position);
                    unUseAdapter.addItem(channel);
                    useAdapter.setRemove(position);
                    useAdapter.remove();
                }
                break;
            case R.id.gridview_unuse:
                // Any hidden category can be tapped; it is moved to the selected grid in the same
                // add-then-remove order.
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
     * Returning false lets the ViewPager keep handling its own swipes.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
