/*
 * Shows a pager of content columns with a tab indicator. The visible and hidden columns come from
 * the local database for the "special" category. A panel that slides down from the top lets the
 * user move columns between two grids; when the panel closes, any change is committed and the
 * pager is rebuilt. onCreate runs init, initView (top bar, then the drag panel, then the pager)
 * and initViewData in that order, because each step reads views or fields set by the one before.
 * currentItem, mcatName and the two default menu modes are shared by the page listener, the
 * handler and the click handlers. When the screen is opened as a tab with a side menu, those mode
 * values are pushed to the SlidingMenu so edge swipes fit the current page.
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
import com.drabetro.adapter.PagerViewSpecialAdapter;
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

public class DrabeTroHomeSpecial extends FragmentActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        android.view.View.OnTouchListener {
    private TextView title_tv, cancel_btn, send_btn;
    private String mcatName;
    private ViewPager newViewPager;
    private PagerViewSpecialAdapter newViewPagerAdapter;

    private RelativeLayout head_layout;

    private TextView change_column_down;

    private DragGrid gridview_use;

    private OtherGridView gridview_unuse;

    private DragAdapter useAdapter;
    private OtherAdapter unUseAdapter;
    private ProgressBar progressBar_up;

    private View view, view_above;
    private DisplayMetrics dm;
    /**
     * what code posted to handler by onPageSelected so the title and pager update run as a
     * separate message.
     */
    private final int MY_NEWSTOP_CAT = 0;
    /**
     * Columns shown as pager pages, in order; position 0 is the first tab and cannot be moved out
     * in the drag grid.
     */
    List<Column> columns = new ArrayList<Column>();
    /**
     * Hidden columns listed in the lower grid of the editor panel.
     */
    List<Column> unColumns = new ArrayList<Column>();
    /**
     * Pager position last handled; onPageSelected compares against it to skip repeat selections.
     */
    private int currentItem = 0; // 当前页卡编号
    private SlidingMenu mSlidingMenu;
    /**
     * Set only after the editor panel commits a change.
     */
    private int mCatid = 0;
    private RelativeLayout column_listview_layout;
    private TabPageIndicator indicator;
    /**
     * Time of the last back press that showed the exit toast; 0 means no press yet.
     */
    private long exitTime = 0;
    /**
     * Category key passed to DbUsingHelp when loading columns.
     */
    public String ColummClassFy = "special";
    /**
     * Read from the "type" intent extra; when null, no columns are loaded and no pager adapter is
     * created.
     */
    private String type = null;
    /**
     * Menu mode restored by setMyDefaultMode; recomputed from the page count and the selected
     * page.
     */
    private int defaultMode = 2;
    private int defaultTouchMode = 1;
    /**
     * True when the launching intent has isTab set; this selects side-menu or tab handling and
     * changes what back does.
     */
    boolean isTab = false;
    Activity activity;
    private SplashData splashData;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.centerview_layout_pic_tabindicator);
        init();
        initView();
        initViewData();
        Tool.DealPush(activity, getIntent());
    }

    private void init() {
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen size is stored in DrabeTro statics before any view code runs, so later code can
        // read it.
        DrabeTro.setmDeviceHeight(dm.heightPixels);
        DrabeTro.setmDeviceWidth(dm.widthPixels);
        // Registered with CloseMe here and removed in onDestroy.
        CloseMe.add(this);
        // activity must be set before anything that uses it, including Tool.DealPush in onCreate.
        activity = this;
        Configure.init(this);
        splashData = Tool.fetchSplashData(activity);
        // The launching intent must carry extras; the type extra itself may be absent.
        type = getIntent().getExtras().getString("type");
    }

    private void initView() {
        initTopView();
        initDragView();
        initPagerView();
    }

    private void initPagerView() {
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        newViewPager = (ViewPager) findViewById(R.id.newViewPager);
        DrabeTro.setMyDrabeTroHomeSpecial(this);
        // lp is resized by the branches below and only applied at the end, so any branch's height
        // change takes effect once.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) column_listview_layout
                .getLayoutParams();
        lp.height = DensityUtil.dip2px(this, 32);
        BgTool.setTextBgIcon(activity, change_column_down,
                R.string.txicon_app_down_jian, R.color.color_262626);
        change_column_down.setBackgroundColor(this.getResources().getColor(
                R.color.color_f4f4f4));
        // If reading the extra or setting up the menu throws, the top-left button falls back to a
        // plain back icon.
        try {
            isTab = this.getIntent().getBooleanExtra("isTab", false);
            if (isTab && Tool.isSlideMenu()) {
                // 一级menu
                mSlidingMenu = DrabeTro.getMySlidingMenu();
                mSlidingMenu.addIgnoredView(head_layout);
                mSlidingMenu.addIgnoredView(view);
                BgTool.setTextBgIcon(activity, cancel_btn,
                        R.string.txicon_leftmenu_btn);
                // 二级menu
                send_btn.setVisibility(View.VISIBLE);
                BgTool.setTextBgIcon(activity, send_btn,
                        R.string.txicon_rightmenu_btn);
            } else if (isTab && !Tool.isSlideMenu()) {// 从首页过来没有侧边栏
                BgTool.setTitleBgGone(activity);
                // Without a side menu, the title bar is hidden and the column strip grows from 32
                // dp to 44 dp to serve as the top bar.
                lp.height = DensityUtil.dip2px(this, 44);
                BgTool.setViewBg(activity, column_listview_layout);
                BgTool.setViewBg(activity, change_column_down);
                indicator.setTop(true);
                BgTool.setTextBgIcon(activity, change_column_down,
                        R.string.txicon_app_down_jian, R.color.white);
            } else {
                BgTool.setTextBgIcon(activity, cancel_btn,
                        R.string.txicon_goback_btn);
            }
        } catch (Exception e) {
            BgTool.setTextBgIcon(activity, cancel_btn,
                    R.string.txicon_goback_btn);
        }
        column_listview_layout.setLayoutParams(lp);
        mcatName = getString(R.string.newsSpTopic);
        // ViewPager does not keep fewer than one page on each side, so this asks for the minimum
        // it allows.
        newViewPager.setOffscreenPageLimit(0);
        newViewPager.setOnTouchListener(this);
        // Stored in a static field so other classes can reach this pager through
        // getDrabeTroHomeViewPager.
        setDrabeTroHomeViewPager(newViewPager);
        // columns must already be filled by initDragView, because the pager adapter is built from
        // that list here.
        initHeadGridAdapter();
        newViewPager.setOnPageChangeListener(new PageListener());
    }

    private void initDragView() {
        // With no type, the column lists stay empty and the editor panel is never inflated.
        if (type != null) {
            columns = getColumnData(1);
            unColumns = getColumnData(0);
            change_column_down.setVisibility(View.VISIBLE);
            // The editor panel is inflated only when saved visible columns exist; it starts hidden
            // and is slid in by change_column_down.
            if (columns != null && columns.size() != 0) {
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
                gridview_use.setOnItemClickListener(this);
                gridview_unuse.setOnItemClickListener(this);
                head_layout.setVisibility(View.VISIBLE);
                view_above.setVisibility(View.GONE);
            } else {
                // No saved columns: a single placeholder column named after the default topic is
                // added, and the header and editor button are hidden.
                change_column_down.setVisibility(View.GONE);
                columns.add(0, new Column(0, 0, mcatName, "", "", 0, 0, 0, 1,
                        ColummClassFy));
                head_layout.setVisibility(View.GONE);
            }
            // Both branches leave at least one column, so index 0 is present and its name becomes
            // the title.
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
        // Default title used before any column is known; initDragView may replace it with the
        // first column's name.
        mcatName = getString(R.string.newsSpTopic);
        title_tv.setText(mcatName);

        view = findViewById(R.id.titleBar);
        head_layout = (RelativeLayout) findViewById(R.id.head_layout);
        column_listview_layout = (RelativeLayout) findViewById(R.id.column_listview_layout);
        change_column_down = (TextView) findViewById(R.id.change_column_down);
        change_column_down.setOnClickListener(this);

    }

    private void initViewData() {
        BgTool.setTitleBg(activity);

    }

    private void initHeadGridAdapter() {
        // Every rebuild returns to the first page, including the one after the editor commits a
        // change.
        currentItem = 0;
        if (columns != null) {// 保证栏目不为空
            if (type != null) {
                newViewPagerAdapter = new PagerViewSpecialAdapter(
                        getSupportFragmentManager(), activity, columns);
                newViewPager.setAdapter(newViewPagerAdapter);
            }
            if (isTab && Tool.isSlideMenu()) {
                int length = columns.size();
                // With one page there is nothing to swipe past, so the defaults differ from the
                // multi-page case; setMyDefaultMode later restores these values.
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
            // The indicator is rebound after every adapter change so its tabs match the current
            // column list.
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
        CloseMe.remove(this);
        // CloseMe.remove undoes the add made in init, so the registry no longer holds this
        // finished activity.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                // Tapping while the menu is open restores the page-based modes; otherwise
                // setNoneMode runs before the menu is shown.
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
            case R.id.change_column_down:
                // Slides the editor panel in; animal refreshes both grids when the animation ends.
                ActivityTool.entryFromTop(activity, view_above, animal);
                break;
            case R.id.change_column_up:
            case R.id.page_above_balnk:
                // Closing the panel triggers animationListener, which commits any edits after the
                // slide-out ends.
                ActivityTool.leaveFromTop(activity, view_above,
                        animationListener);
                break;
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
            // getIsChange is true only after the grids were edited; the pager is then rebuilt, so
            // the title is taken from page 0.
            if (useAdapter.getIsChange()) {
                useAdapter.changeColumn();
                unUseAdapter.changeColumn();
                initHeadGridAdapter();
                mcatName = columns.get(currentItem).getCatname();
                mCatid = columns.get(currentItem).getCatid();
                setDefaultTitle(mcatName);
            }
            // Reset on every close, so a later open with no edits skips the rebuild.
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
            // Both grids redraw from their current lists once the panel is fully shown.
            unUseAdapter.notifyDataSetChanged();
            useAdapter.notifyDataSetChanged();
        }
    };

    public void setMyDefaultMode() {
        mSlidingMenu.setTouchModeAbove(defaultTouchMode);
        mSlidingMenu.setMode(defaultMode);
    }

    /**
     * Uses mode and touch value 2 on the menu while it is being opened by button, rather than the
     * page-based defaults.
     */
    public void setNoneMode() {
        mSlidingMenu.setTouchModeAbove(2);
        mSlidingMenu.setMode(2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // As a tab, back goes through the double-press exit check; otherwise it closes this
            // screen with the back animation. The key is consumed either way.
            if (isTab) {
                ExitApp();
            } else {
                finish();
                ActivityTool.setAcitiityAnimation(activity, 1);
            }
            return true;
        }
        // Other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
            Tool.SystemTwoOut("arg0+arg0", arg0 + "");
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            try {
                // Ignores reselection of the page already current, so visibility hints and menu
                // modes change only on a real page change.
                if (currentItem != arg0) {
                    if (type != null) {
                        // The old page's fragment is marked not visible before currentItem moves,
                        // then the new one is marked visible.
                        newViewPagerAdapter.getItem(currentItem)
                                .setUserVisibleHint(false);
                        currentItem = arg0;
                        newViewPagerAdapter.getItem(currentItem)
                                .setUserVisibleHint(true);
                    }
                    indicator.setCurrentItem(currentItem);
                    if (columns != null) {
                        mcatName = columns.get(arg0).getCatname();
                        // The title and pager position are applied through the handler, which
                        // reads mcatName and currentItem when the message runs.
                        Tool.SendMessage(handler, MY_NEWSTOP_CAT);
                        if (isTab && Tool.isSlideMenu()) {
                            int length = columns.size();
                            // The first page gets mode 0 and the last page mode 1, each with touch
                            // 1; middle pages get 2/2. For example, with 5 columns, selecting 4
                            // takes the last-page branch. With 1 column, selecting 0 takes the
                            // first-page branch.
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
                            Tool.SystemOut("defaultTouchMode"
                                    + defaultTouchMode);
                            mSlidingMenu.setTouchModeAbove(defaultTouchMode);
                            mSlidingMenu.setMode(defaultMode);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while switching pages sends the pager and indicator back to the
                // first page.
                currentItem = 0;
                indicator.setCurrentItem(currentItem);
                indicator.notifyDataSetChanged();
                newViewPager.setCurrentItem(currentItem);
            }
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MY_NEWSTOP_CAT:
                    setDefaultTitle(mcatName);
                    // Sets the pager back to currentItem, which onPageSelected already moved to
                    // the selected page.
                    newViewPager.setCurrentItem(currentItem);
                    break;
                default:
                    break;
            }
        }
    };

    public void ExitApp() {
        // Needs two back presses within 2000 ms. For example, pressing at t shows the toast;
        // pressing again at t+1500 finishes, but pressing at t+2500 shows the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showToastMust(activity, R.string.AgainToExit);
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * visiable is 1 for the shown columns and 0 for the hidden ones, read from the local database
     * for ColummClassFy.
     */
    public List<Column> getColumnData(int visiable) {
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
                // Position 0 of the used grid is skipped, so the first column cannot be moved to
                // the hidden grid.
                if (position != 0) {
                    Column channel = ((DragAdapter) parent.getAdapter())
                            .getItem(position);
                    // The column is added to the other grid before it is removed here; the change
                    // takes effect when the panel closes.
                    unUseAdapter.addItem(channel);
                    useAdapter.setRemove(position);
                    useAdapter.remove();
                }
                break;
            case R.id.gridview_unuse:
                Column channel = ((OtherAdapter) parent.getAdapter())
                        .getItem(position);
                useAdapter.addItem(channel);
                unUseAdapter.setRemove(position);
                unUseAdapter.remove();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Written by initPagerView of each instance, so it holds the pager of the instance that set it
     * last.
     */
    public static ViewPager drabeTroHomeViewPager;

    public static ViewPager getDrabeTroHomeViewPager() {
        return drabeTroHomeViewPager;
    }

    public void setDrabeTroHomeViewPager(ViewPager drabeTroHomeViewPager) {
        DrabeTroHomeSpecial.drabeTroHomeViewPager = drabeTroHomeViewPager;
    }

}
