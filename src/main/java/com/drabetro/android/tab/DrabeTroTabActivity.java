/*
 * Runs a tabbed home screen in which each AppMenu becomes one bottom radio button, one header item
 * and one TabHost tab, all in the same order. Each tab runs an embedded activity chosen by the
 * menu url. onCreate fills AppMenus first, then builds the buttons, header items and tabs from it,
 * so the list must be ready before initGroupAndMenus and setupIntent run. Checking a radio button
 * switches to the tab whose tag equals that button's menu url, and picking a header item checks
 * the radio button at the matching index. Lifecycle callbacks and some activity results are
 * forwarded to the LocalActivityManager that owns the tab activities.
 */
package com.drabetro.android.tab;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.sharesdk.framework.ShareSDK;

import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroBaoLiaoNew;
import com.drabetro.android.DrabeTroFind;
import com.drabetro.android.DrabeTroLinkErWeiMa;
import com.drabetro.android.DrabeTroLives;
import com.drabetro.android.DrabeTroMe;
import com.drabetro.android.DrabeTroWeibo;
import com.drabetro.android.newhome.DrabeTroHome;
import com.drabetro.android.newhome.DrabeTroHomeAction;
import com.drabetro.android.newhome.DrabeTroHomePic;
import com.drabetro.android.newhome.DrabeTroHomeSpecial;
import com.drabetro.android.newhome.DrabeTroHomeSurvey;
import com.drabetro.android.newhome.DrabeTroHomeTrain;
import com.drabetro.android.newhome.DrabeTroHomeVideo;
import com.drabetro.android.newhome.DrabeTroHomeVote;
import com.drabetro.android.tab.view.TabItemGroup;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.model.AppMenu;
import com.drabetro.model.SplashData;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.Tool;
import com.talvonia.AppStatusService;
import com.talvonia.activity.declare.DeclareActivity;
import com.renvonia.tax.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DrabeTroTabActivity extends Activity implements
        TabItemGroup.OnItemChangeListener {
    /**
     * Key under which the embedded activities' state is nested inside this activity's Bundle;
     * onSaveInstanceState writes it and onCreate reads it back.
     */
    private static final String KEY_STATE_BUNDLE = "localActivityManagerState";

    /**
     * Created with singleMode false, so the activities of several tabs can stay alive at once
     * instead of one replacing the next.
     */
    private LocalActivityManager mLocalActivityManager;

    private TabHost mTabHost;
    /**
     * Index i means the same menu in the radio group, the header group and the tabs, because all
     * three are built by looping over this list in order.
     */
    private ArrayList<AppMenu> AppMenus = new ArrayList<AppMenu>();
    /**
     * Filled only by getMenuArray with splash-data menus past the first three, then handed to
     * DrabeTro.
     */
    private ArrayList<AppMenu> OtherAppMenus = new ArrayList<AppMenu>();

    private Activity activity;
    private Display display;
    /**
     * Static, so it holds the group of the most recently created instance; the same view is also
     * registered with DrabeTro.setRadioGroup.
     */
    public static RadioGroup radioGroup;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab);
        activity = this;
        // The status service is started again each time this activity is created.
        Intent i = new Intent(this, AppStatusService.class);
        startService(i);
        AppMenus = new ArrayList<AppMenu>();
        // Fills the fixed four-entry menu, so tab 0 is always "app:news" on this path.
        getTalvoniaMenu();// 获取menu信息
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 初始化
        ShareSDK.initSDK(this);
        // Its width is divided among the bottom buttons in initGroupAndMenus.
        display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        mTabHost = (TabHost) findViewById(R.id.mytabhost);
        mLocalActivityManager = new LocalActivityManager(this, false);
        // The manager must receive dispatchCreate before TabHost.setup, because intent-based tab
        // content is started through it; the nested bundle is null on a first start.
        mLocalActivityManager.dispatchCreate(savedInstanceState != null
                ? savedInstanceState.getBundle(KEY_STATE_BUNDLE) : null);
        mTabHost.setup(mLocalActivityManager);
        radioGroup = (RadioGroup) findViewById(R.id.main_radio);
        initGroupAndMenus();
        setupIntent();
        mTabHost.setCurrentTab(0);
        // 设置shareSDK
        setSdk();
    }

    /**
     * Builds the bottom radio buttons and the header items from AppMenus and links the two groups,
     * so this needs AppMenus filled and display set.
     */
    private void initGroupAndMenus() {
        // -------------------底部按钮-------------------
        radioGroup.removeAllViews();
        radioGroup.setGravity(Gravity.CENTER);

        int radiogroupSize = AppMenus.size();
        for (int i = 0; i < radiogroupSize; i++) {
            RadioButton tempButton = new RadioButton(this);
            tempButton.setText(AppMenus.get(i).getName());
            tempButton.setTag(AppMenus.get(i));
            tempButton.setGravity(Gravity.CENTER);
            if (i == 0) {
                tempButton.setBackgroundResource(R.drawable.bottom_news_btn);
            } else {
                tempButton.setBackgroundResource(R.drawable.bottom_news_btn);
            }
            tempButton.setBackgroundColor(getResources().getColor(R.color.white));
            tempButton.setButtonDrawable(android.R.color.transparent);
            tempButton.setTextColor(getResources().getColor(R.color.home_bottom_bg_checked));


            tempButton.setPadding(0, 2, 0, 0);
            tempButton.setSingleLine(true);

            // Each button asks for an equal share of the screen width with weight 1; for example
            // 1080 px over 4 menus gives 270 px per button.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(display.getWidth() / AppMenus.size(), LinearLayout.LayoutParams.MATCH_PARENT, 1);
            tempButton.setGravity(Gravity.CENTER);
            // The buttons get no explicit id; RadioGroup gives each child without an id a
            // generated one, which is what findViewById(checkedId) resolves in the listener below.
            radioGroup.addView(tempButton, i, lp);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The button's tag holds its AppMenu, so its url is the tag of the matching tab.
                RadioButton tempButton = (RadioButton) findViewById(checkedId);
                AppMenu appmenu = (AppMenu) tempButton.getTag();
                try {

                    mTabHost.setCurrentTabByTag(appmenu.getUrl());

                } catch (Exception e) {

                    // If switching throws, the news tab is shown instead and a toast says the
                    // function cannot be used.
                    mTabHost.setCurrentTabByTag("app:news");
                    Tool.ShowToast(activity, R.string.FuntionCantUse);
                }
            }
        });

        // 给CmsTop赋值
        DrabeTro.setRadioGroup(radioGroup);
        // --------------------------上面的titleGroup-----------------------

        TabItemGroup tab_ItemGroup = (TabItemGroup) findViewById(R.id.hometab_itemgroup);
        tab_ItemGroup.setOnItemChangeListener(this);

        tab_ItemGroup.removeAllViews();

        if (AppMenus != null) {
            for (int i = 0; i < AppMenus.size(); i++) {
                tab_ItemGroup.addItem(AppMenus.get(i));
            }
        }
        tab_ItemGroup.selectItem(0);
        // Storing the header group as the radio group's tag lets code that holds the radio group
        // reach the header group.
        radioGroup.setTag(tab_ItemGroup);
    }

    /**
     * set up intent construct one tab per menu
     */
    private void setupIntent() {
        // Adds one tab per menu, tagged with the menu url; the tag must equal the url kept on the
        // radio button for setCurrentTabByTag to find it.
        TabHost localTabHost = this.mTabHost;
        // 创建标签

        int tabSize = AppMenus.size();
        for (int i = 0; i < tabSize; i++) {
            // Every tab gets the same label and icon resources; only the tag and the intent
            // differ.
            localTabHost.addTab(buildTabSpec(AppMenus.get(i).getUrl(), R.string.info,
                    R.drawable.ic_menu_home,
                    getMenuIntent(AppMenus.get(i).getUrl(), AppMenus.get(i).getName())));
        }

    }

    /**
     * build tab specification
     *
     * @param tag         tag to identify tab item
     * @param resLabel    text of label
     * @param resIcon     icon of label
     * @param content     content intent
     * @return specification of tab
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
                                 final Intent content) {
        return this.mTabHost
                .newTabSpec(tag)
                .setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
                .setContent(content);
    }


    /**
     * Hard-coded menu: news, declare, train and me, in that order.
     */
    private void getTalvoniaMenu() {
        AppMenus.clear();
        AppMenus.add(new AppMenu("首页", "app:news"));
        AppMenus.add(new AppMenu("申报", "app:declare"));
        AppMenus.add(new AppMenu("培训", "app:train"));
        AppMenus.add(new AppMenu("我", "app:me"));
    }

    /**
     * Reads menus from the splash data's JSON array. The first three entries by JSON index go to
     * AppMenus and the rest go to OtherAppMenus, and "app:weibo" is dropped from both. For
     * example, with five entries and weibo at index 1, AppMenus keeps entries 0 and 2,
     * OtherAppMenus gets 3 and 4, and adding "find" and "me" gives four bottom menus.
     */
    private void getMenuArray() {
        AppMenus.clear();
        SplashData splashData = Tool.fetchSplashData(DrabeTroTabActivity.this);
        try {
            JSONArray BigArray = new JSONArray(splashData.getMenuArray());
            AppMenu mAppMenu = null;
            int menu_count = BigArray.length();
            if (menu_count != 0) {
                for (int i = 0; i < menu_count; i++) {
                    mAppMenu = new AppMenu(BigArray.getJSONObject(i));
                    // 手机屏幕上只显示3个TAB
                    if (i < 3) {
                        if (!"app:weibo".equals(mAppMenu.getUrl())) {
                            AppMenus.add(mAppMenu);
                        }
                    } else {
                        if (!"app:weibo".equals(mAppMenu.getUrl())) {
                            OtherAppMenus.add(mAppMenu);
                        }

                    }
                }

            }
            // Published before the size check, so it is set even when the default menu replaces
            // AppMenus.
            DrabeTro.setOtherAppMenus(OtherAppMenus);

            // If no menu survived the filter, the default menu is used; bad JSON or a
            // DataInvalidException while building an AppMenu also falls back to it.
            if (AppMenus.size() < 1) {
                setDefaultMenu();
            } else {
                AppMenus.add(new AppMenu("发现", "app:find"));
                AppMenus.add(new AppMenu("我的", "app:me"));
                DrabeTro.setAppMenus(AppMenus);
            }

        } catch (JSONException e) {
            setDefaultMenu();
        } catch (DataInvalidException e) {
            setDefaultMenu();
        }
    }

    /**
     * Replaces AppMenus with the list that ActivityTool builds from the current one and publishes
     * the result to DrabeTro.
     */
    private void setDefaultMenu() {
        AppMenus = ActivityTool.getDefaultTabAppMenus(AppMenus);
        DrabeTro.setAppMenus(AppMenus);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The embedded activities' state is nested under KEY_STATE_BUNDLE so onCreate can hand it
        // back to dispatchCreate.
        outState.putBundle(KEY_STATE_BUNDLE, mLocalActivityManager.saveInstanceState());
    }

    /**
     * Maps a menu url to the activity class for its tab. Every intent carries isTab true and the
     * menu name as titleName. Exact "app:" keys are tested before the http or https test. A url
     * that matches nothing leaves the intent with no target class.
     */
    private Intent getMenuIntent(String url, String nameString) {
        Intent intent = new Intent();

        intent.putExtra("isTab", true);
        intent.putExtra("titleName", nameString);
        if ("app:baoliao".equals(url)) {
            intent.setClass(this, DrabeTroBaoLiaoNew.class);
        } else if ("app:train".equals(url)) {
            intent.setClass(this, DrabeTroHomeTrain.class);
            intent.putExtra("type", "app:train");
        } else if ("app:declare".equals(url)) {
            intent.setClass(this, DeclareActivity.class);
        } else if ("app:news".equals(url)) {
            intent.setClass(this, DrabeTroHome.class);
            intent.putExtra("type", "app:news");
        } else if ("app:picture".equals(url)) {
            intent.setClass(this, DrabeTroHomePic.class);

            intent.putExtra("type", "app:picture");
        } else if ("app:special".equals(url)) {
            intent.setClass(this, DrabeTroHomeSpecial.class);
            intent.putExtra("type", "app:special");
        } else if ("app:find".equals(url)) {
            intent.setClass(this, DrabeTroFind.class);
            intent.putExtra("type", "app:find");
        } else if ("app:me".equals(url)) {
            intent.setClass(this, DrabeTroMe.class);
            intent.putExtra("type", "app:me");
        } else if ("app:video".equals(url)) {
            intent.setClass(this, DrabeTroHomeVideo.class);
            intent.putExtra("type", "app:video");
        }
        else if ("app:live".equals(url)) {
            intent.setClass(this, DrabeTroLives.class);
        }
        else if ("app:vote".equals(url)) {
            intent.setClass(this, DrabeTroHomeVote.class);
            intent.putExtra("type", "app:vote");
        }
        // 活动大厅
        else if ("app:activity".equals(url)) {
            intent.setClass(this, DrabeTroHomeAction.class);
            intent.putExtra("type", "app:activity");
        } else if ("app:survey".equals(url)) {
            intent.setClass(this, DrabeTroHomeSurvey.class);
            intent.putExtra("type", "app:survey");
        } else if ("app:weibo".equals(url)) {

            SplashData lastSplashData = Tool
                    .fetchSplashData(DrabeTroTabActivity.this);
            // The weibo activity is set only when the splash data has weibo enabled (flag 1) and a
            // weibo platform that is not empty.
            if (lastSplashData.getWeiboEnabled() == 1
                    && !Tool.isStringDataNull(lastSplashData.getWeiboPlatform())) {
                intent.setClass(this, DrabeTroWeibo.class);
            }
        } else if (url.contains("http://") || url.contains("https://")) {
            // Web links open in DrabeTroLinkErWeiMa, with the url passed as "content".
            intent.putExtra("content", url);
            intent.setClass(activity, DrabeTroLinkErWeiMa.class);

        } else if ("app:activity".equals(url)) {
            intent.setClass(activity, DrabeTroHomeAction.class);
            intent.putExtra("type", "app:activity");
        }

        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // bp becomes true only when some bottom menu has the url "app:baoliao", because only then
        // can an embedded activity with that id exist.
        boolean bp = false;
        for (int i = 0, length = AppMenus.size(); i < length; i++) {
            if ("app:baoliao".equals(AppMenus.get(i).getUrl())) {
                bp = true;
                break;
            }
        }
        // 爆料请求
        if (bp // 需要在底部菜单里面能查找到爆料。
                && (requestCode == 0 || requestCode == 1 || requestCode == 2
                || requestCode == 3 || requestCode == 101
                || requestCode == 103 || requestCode == 104
                || requestCode == 106)) {
            // TabHost starts each tab's activity under its tag as the id, so "app:baoliao" finds
            // the embedded activity for that tab; the listed request codes are passed on to it.
            DrabeTroBaoLiaoNew activity = (DrabeTroBaoLiaoNew) mLocalActivityManager
                    .getActivity("app:baoliao");
            if (activity != null) {
                activity.handleActivityResult(requestCode, resultCode, data);
            }
        }
        // Super is called for every result, whether or not it was forwarded.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setSdk() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Any exception from ShareSDK setup on this thread is printed only and does
                    // not reach the UI.
                    ActivityTool.setShareSDKInfo(activity);

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing isFinishing lets the embedded activities know whether this pause comes before
        // the end of the screen.
        mLocalActivityManager.dispatchPause(this.isFinishing());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLocalActivityManager.dispatchResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        mLocalActivityManager.dispatchStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The SDK is stopped before the embedded activities are destroyed.
        ShareSDK.stopSDK(this);// 把SDK占用的资源释放掉
        mLocalActivityManager.dispatchDestroy(isFinishing());
    }

    /**
     * Syncs the bottom bar to a header pick. It checks the radio button at index %
     * AppMenus.size(); for example index 5 with 4 menus checks button 1, and the radio listener
     * then switches the tab. Any exception, such as a remainder by zero when the menu list is
     * empty, is only printed.
     */
    @Override
    public void onItemChange(LinearLayout itemLayout, int index,
                             AppMenu item) {
        try {
            RadioGroup radioGroup1 = DrabeTro.getRadioGroup();
            ((RadioButton) radioGroup1.getChildAt(index % AppMenus.size()))
                    .setChecked(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
