/*
 * An activity that lists app entries, first from cached JSON and then from a network request.
 * onCreate calls requestApp(true), which parses the cached JSON into appsModelList (skipping
 * entries whose URL is "app:weibo"), sends message 6 to render what it has, and then starts a
 * background fetch when the device is online. The fetch thread hands its results to the main
 * thread and sends message 6 again. Message 6 merges in the local default entries, drops duplicate
 * URLs, and picks the grid or the list view; message 4 reports that there is no network.
 */
package com.drabetro.android;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.adapter.HomeFindGridAdapter;
import com.drabetro.exception.ListAreEmptyException;
import com.drabetro.model.AppMenu;
import com.drabetro.model.AppsModel;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * appsModelList is read and replaced only inside handler callbacks and main-thread methods, so
 * every message 6 renders the latest list.
 */
public class DrabeTroFind extends DrabeTroAbscractActivity implements View.OnClickListener {
    private Activity activity;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private RelativeLayout rl_loadData;
    private ImageView iv_loadData;
    private TextView tv_loadData;
    private ProgressBar proBar_loadData;
    private ArrayList<AppsModel> appsModelList = new ArrayList<AppsModel>();
    private HomeFindGridAdapter appsAdapter;

    private GridView app_square_gridview;
    private ListView model_listview;
    private TextView title_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloseMe.add(this);
        activity = this;
        BgTool.setTitleBg(activity);
        initView();
        requestApp(true);
    }

    /**
     * Hides the send and cancel buttons and sets the title. It wires the loading layout as a retry
     * button, with its progress bar hidden until a request starts.
     */
    public void initView() {
        findViewById(R.id.send_btn).setVisibility(View.GONE);
        findViewById(R.id.cancel_btn).setVisibility(View.GONE);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(getString(R.string.activity_new_find));
        app_square_gridview = (GridView) findViewById(R.id.find_gridview);
        model_listview = (ListView) findView(R.id.model_listview);
        app_square_gridview.setSelector(new ColorDrawable(0));
        rl_loadData = (RelativeLayout) findViewById(R.id.re_content_with_imageView);
        rl_loadData.setOnClickListener(this);
        iv_loadData = (ImageView) findViewById(R.id.add_load_image);
        proBar_loadData = (ProgressBar) findViewById(R.id.add_load_progress);
        proBar_loadData.setVisibility(View.GONE);
        tv_loadData = (TextView) findViewById(R.id.add_load_text);
    }

    /**
     * 获取本地默认数据，当请求没有数据时，至少显示baseapplist
     */
    public ArrayList<AppsModel> getLocalAppModels() {
        ArrayList<AppsModel> appsModelList = new ArrayList<AppsModel>();
        ArrayList<AppMenu> mApps = DrabeTro.getOtherAppMenus();
        if (!Tool.isObjectDataNull(mApps)) {
            if (mApps.size() != 0) {
                for (AppMenu appMenu : mApps) {
                    appsModelList.add(new AppsModel(appMenu));
                }
                return appsModelList;
            }
        }
        return appsModelList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloseMe.remove(this);
        System.gc();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_find;
    }

    /**
     * Tapping the loading layout retries: with a network it shows the loading state and refetches
     * without re-reading the cache; otherwise message 4 shows the network error.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                activity.finish();
                ActivityTool.setAcitiityAnimation(activity, 1);
                break;
            case R.id.re_content_with_imageView:
                if (Tool.isInternet(activity)) {
                    BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.icon_load_loading, R.string.loading);
                    requestApp(false);
                } else {
                    Tool.SendMessage(handler, 4);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * When isFirstLoad is false, the cache is skipped and only the current list is re-rendered
     * before fetching.
     */
    private void requestApp(boolean isFirstLoad) {
        if (isFirstLoad) {
            String appAll = Tool.fetchAllApp(activity);
            if (!Tool.isStringDataNull(appAll)) {

                try {
                    JSONObject jsonObject = new JSONObject(appAll);
                    // When state is false, the list is left untouched. When data is empty, the
                    // thrown ListAreEmptyException is caught below, so the list also keeps its
                    // earlier contents.
                    if (jsonObject.getBoolean("state")) {
                        JSONArray BigArray = jsonObject.getJSONArray("data");
                        int length = BigArray.length();
                        if (length == 0) {
                            throw new ListAreEmptyException();
                        }
                        if (length != 0) {
                            appsModelList.clear();
                            for (int i = 0; i < length; i++) {
                                AppsModel mAppsModel = new AppsModel(BigArray.getJSONObject(i));
                                if (!"app:weibo".equals(mAppsModel.getUrl())) {
                                    appsModelList.add(mAppsModel);
                                }
                            }
                        }
                    }
                }  catch (Exception e) {
                    // 缓存数据无效时忽略，继续走网络请求
                }
            }
        }

        // Message 6 is sent whether or not parsing succeeded, so local default entries can appear
        // before the network answers.
        Tool.SendMessage(handler, 6);

        request();
    }

    /**
     * When there is no network, no thread starts; message 4 shows the toast, and the error layout
     * appears only if the list is still empty.
     */
    public void request() {
        if (Tool.isInternet(activity)) {
            BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.icon_load_loading, R.string.loading);
            RequestAppsTask requestTask = new RequestAppsTask();
            requestTask.start();
        } else {
            Tool.SendMessage(handler, 4);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 6 renders the list, 4 reports that there is no network, and 7 only
            // refreshes the loading layout.
            switch (msg.what) {
                case 6:

                    // The merged result replaces the field, so later emptiness checks in
                    // showBaseNoDataLoad see the local entries too.
                    appsModelList = CheckNeedAddDefaultModel(appsModelList);
                    app_square_gridview.setSelector(new ColorDrawable(0));
                    // More than 8 entries use the grid adapter with its flag true; 1 to 8 use the
                    // list view with the flag false. With 0 entries no adapter is set, and the
                    // empty-state layout is shown below.
                    if (appsModelList.size() > 8) {
                        app_square_gridview.setVisibility(View.VISIBLE);
                        model_listview.setVisibility(View.GONE);
                        appsAdapter = new HomeFindGridAdapter(appsModelList, activity, true);
                        app_square_gridview.setAdapter(appsAdapter);
                    } else {
                        if (appsModelList.size() > 0) {
                            model_listview.setVisibility(View.VISIBLE);
                            app_square_gridview.setVisibility(View.VISIBLE);
                            appsAdapter = new HomeFindGridAdapter(appsModelList, activity, false);
                            model_listview.setAdapter(appsAdapter);
                        }
                    }
                    showBaseNoDataLoad(false);
                    break;
                case 4:
                    Tool.ShowToast(activity, getString(R.string.net_isnot_response));
                    showBaseNoDataLoad(true);
                    break;
                case 7:
                    showBaseNoDataLoad(false);
                    break;
            }
        }
    };

    /**
     * Appends the local entries to the given list in place and removes later duplicates by URL.
     * For an empty or null list it returns a new list of only the local entries, without
     * de-duplication.
     */
    public ArrayList<AppsModel> CheckNeedAddDefaultModel(ArrayList<AppsModel> appsModelList) {
        // 将baseapplist中的app项也补充进来
        ArrayList<AppsModel> localAppsModelList = getLocalAppModels();
        if (Tool.isObjectDataNull(appsModelList) || appsModelList.size() < 1) {
            ArrayList<AppsModel> resultModelList = new ArrayList<AppsModel>();
            resultModelList.addAll(localAppsModelList);
            return resultModelList;
        } else {
            appsModelList.addAll(localAppsModelList);
        }

        /* 普通去重 */
        for (int i = 0; i < appsModelList.size() - 1; i++) {
            for (int j = appsModelList.size() - 1; j > i; j--) {
                if (appsModelList.get(j).getUrl().equals(appsModelList.get(i).getUrl())) {
                    appsModelList.remove(j);
                }
            }
        }

        return appsModelList;
    }

    public class RequestAppsTask extends Thread {
        @Override
        public void run() {
            final ArrayList<AppsModel> appsModelList;
            try {
                // Runs off the main thread. If this call throws, the exception is only printed and
                // no message 6 is sent.
                appsModelList = DrabeTro.getApi().requestAppModelArray(activity);
                if (appsModelList.size() > 0) {
                    if (!Tool.isObjectDataNull(appsModelList)) {
                        // The field list is cleared and refilled on the main thread, before
                        // message 6 is handled, so only the main thread touches it.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                DrabeTroFind.this.appsModelList.clear();
                                DrabeTroFind.this.appsModelList.addAll(appsModelList);
                                DrabeTroFind.this.appsModelList.addAll(getLocalAppModels());
                            }
                        });
                    }
                }
                // Sent even when the fetched list is empty, so the view is re-rendered from
                // whatever the field holds. The runnable posted above, if any, runs before this
                // message because both go through the same handler queue.
                Tool.SendMessage(handler, 6);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ExitApp();
                return true;
        }
        // Only back is consumed; other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Two back presses within 2000 ms finish the activity; a single press only shows a toast and
     * records the time.
     */
    public void ExitApp() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showToastMust(activity, R.string.AgainToExit);
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            ActivityTool.setAcitiityAnimation(activity, 1);
        }
    }

    /**
     * Starting at 0 makes the first back press always fall into the toast branch, since the
     * current time is far above 2000.
     */
    private long exitTime = 0;

    /**
     * netRefre picks the network-error image over the no-data image when the list is null or
     * empty; a non-empty list hides the loading layout entirely.
     */
    public void showBaseNoDataLoad(boolean netRefre) {
        if (Tool.isObjectDataNull(appsModelList) || (appsModelList.size() == 0)) {
            if (netRefre) {
                BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.icon_load_net_down, R.string.net_error);
            } else {
                BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.icon_load_data_none, R.string.collectisnull);
            }
        } else {
            rl_loadData.setVisibility(View.GONE);
        }
    }
}
