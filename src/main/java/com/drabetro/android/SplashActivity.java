/*
 * Runs the app's launch screen: a first-run welcome pager, then a fading splash image, a fetch of
 * launch data, a check for app updates and a merge of menu columns, after which it opens the tab
 * activity or closes. Most steps are driven by numbered messages to one main-thread handler: 7
 * picks the welcome pager or the splash, 0 shows the splash, 8 applies fresh launch data and
 * fetches menus, and 1, 2, 5 and 6 show the dialogs. The fields splashData, isAppVersionSame,
 * isMustUpdate and ToAd carry the outcome of one step to the next. Refresh-token renewal, push
 * registration and area-list loading run on background threads alongside this flow.
 */
package com.drabetro.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.drabetro.android.pic.utils.LocationUtils;
import com.drabetro.android.tab.DrabeTroTabActivity;
import com.drabetro.api.ApiTool;
import com.drabetro.api.Config;
import com.drabetro.db.ColumnDBHelper;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.model.Column;
import com.drabetro.model.SplashData;
import com.drabetro.net.volley.VolleyTool;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.ImageService;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.PageIndicatorView;
import com.talvonia.bean.CompanyBean;
import com.talvonia.utils.HttpUtils;
import com.talvonia.utils.Preferences;
import com.talvonia.utils.ThreadPoolUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements View.OnClickListener {

    /**
     * Same object as this; the anonymous listeners and the handler use it to reach the activity.
     */
    private Activity activity;
    /**
     * Filled in onCreate from the default display; its pixel width and height are passed to the
     * launch-data request.
     */
    private DisplayMetrics dm;
    private DrabeTro app;
    private ImageView splash_image;
    private View splash_layout;
    /**
     * Result of the APK lookup or download in enAsyncTask.doInBackground; onPostExecute installs
     * it, or shows a failure toast when it is still null.
     */
    File file; // 安装文件
    /**
     * Candidate path of an APK already downloaded for the server's app version; if it exists it is
     * reused instead of downloading again.
     */
    File file1;
    /**
     * Cleared in message 8 when the installed version needs updating against the server's app
     * version; changeMenu then shows the optional update dialog.
     */
    private boolean isAppVersionSame = true; // 版本是否一样
    /**
     * Static, so it outlives a single instance within the process; starts true and is only ever
     * set to false, in message 8, when the stored square_version differs from the new one.
     */
    private static boolean isSquare_VersionSame = true; // 版本是否一样

    /**
     * Set in message 8 when the installed version needs updating against the server's lowest id;
     * changeMenu then shows the forced-update dialog instead of the optional one.
     */
    private boolean isMustUpdate = false; // 是否必须更新
    /**
     * Set when the splash is tapped and the ad page is opened; from then on jumpActivity only
     * finishes, without opening the tab activity, and message 2 skips the network dialog.
     */
    private boolean ToAd = false;
    /**
     * Stays null unless the launch-data response has state true. Messages 1, 5 and 6 and the
     * download task are only reached after a non-null value has set one of the update flags.
     */
    private SplashData splashData = null;
    /**
     * Ad link of the current splash, taken from stored data in message 0 and from new data in
     * message 8. onClick opens the ad page only when this is non-empty.
     */
    private String baseImageUrl = "";

    private ArrayList<View> views;
    private ViewPager viewPager;
    private ImageView welcomeBtn;
    private int[] images;
    private PageIndicatorView pageIndicatorView;
    private PagerAdapter pagerAdapter;
    private RelativeLayout introduction_layout;

    /**
     * Order matters here: requestWindowFeature has to run before setContentView, or Android
     * throws. The images array has to be filled before initNewView builds the pager pages, and
     * initNewView has to find introduction_layout before message 7 uses it. Push registration here
     * always uses "*". A user-specific registration follows only on the refresh-token path below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatService.trackCustomEvent(this, "onCreate", "");
        LocationUtils.getInstance().location(this);

        // 注册push服务，注册成功会返回token
        XGPushManager.registerPush(getApplicationContext(), "*",
                new XGIOperateCallback() {

                    @Override
                    public void onSuccess(Object data, int flag) {
                        Tool.SystemOut("+++ register push sucess. token:" + data);
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        Tool.SystemOut("+++ register push fail. token:" + data
                                + ", errCode:" + errCode + ",msg:" + msg);
                    }
                });

        // Registers this activity with CloseMe; onDestroy removes it again.
        CloseMe.add(this);
        DrabeTro.setContext(getApplicationContext());
        activity = this;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_splash);
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The application context is cast to DrabeTro, so the manifest's application class must be
        // that type or this line throws ClassCastException.
        app = (DrabeTro) activity.getApplicationContext();
        app.initApi();
        DrabeTro.setAppMenus(ActivityTool.getDefaultAppMenus(new ArrayList<>()));
        DrabeTro.setmDeviceHeight(dm.heightPixels);
        DrabeTro.setmDeviceWidth(dm.widthPixels);
        splash_image = (ImageView) this.findViewById(R.id.splash_image);
        splash_layout = this.findViewById(R.id.splash_layout);
        splash_layout.setOnClickListener(this);

        images = new int[] { R.drawable.welcome1, R.drawable.welcome2,
                R.drawable.welcome3 };
        initNewView();

        // Starts the handler flow. Message 7 shows either the welcome pager or the splash,
        // depending on whether this is the first launch.
        Tool.SendMessage(handler, 7);

        // Runs alongside the splash flow. The area list is fetched on a pool thread and only
        // written to Preferences; nothing here waits for it.
        getAddressData();

        // Token renewal is only tried when a refresh token was stored earlier. Without one, the
        // user-specific push registration below never runs either.
        if (!TextUtils.isEmpty(Preferences.getRefreshToken())) {
            // 在子线程中请求数据
            ThreadPoolUtil.getInstance().exec(new Runnable() {

                // Runs on a pool thread, so the network calls do not block the UI. When the state
                // flag is true and a new access token came back, it fetches the bound companies.
                // It then registers push under the stored user name, or "*" when that name is
                // empty.
                @Override
                public void run() {
                    JSONObject jsonObject = HttpUtils.getInstance().requestRefreshToken();
                    if (jsonObject != null) {
                        try {
                            // A response with state false falls through with no change. Only a
                            // true state with an empty token counts as an expired login and logs
                            // the user out.
                            if (jsonObject.getBoolean("state")) {
                                String token = jsonObject.getJSONObject("data").getString("accessToken");
                                if (!TextUtils.isEmpty(token)) {
                                    DrabeTro.getInstance().setAccessToken(token);
                                    // 请求用户绑定的公司
                                    try {
                                        JSONObject result = HttpUtils.getInstance().requestBindedCompanys();
                                        // Any exception from the company request or its parsing is
                                        // swallowed by the catch below, so a failure there leaves
                                        // the stored company list as it was.
                                        if (TextUtils.equals("00000000", result.getJSONObject("head").getString("code"))) {
                                            // 请求成功
                                            String body = result.getString("body");
                                            JSONArray companyList = new JSONArray(body);
                                            // An empty company array leaves both the stored list
                                            // and the current company untouched.
                                            if (companyList.length() > 0) {
                                                // 绑定公司不为空
                                                Preferences.setCompanyList(body);
                                                // 设置当前公司为第一个
                                                if (TextUtils.isEmpty(Preferences.getCurrentCompany())) {
                                                    Preferences.setCurrentCompany((CompanyBean) Preferences.getCompanyList().get(0));
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                } else {
                                    ToastUtils.showToast(activity, "登录已失效");
                                    Preferences.logout();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Reads the user name after any logout above, so a logout in this run leads to
                    // the "*" registration.
                    if (!TextUtils.isEmpty(Preferences.getUserName())) {
                        // 注册push服务，注册成功会返回token
                        XGPushManager.registerPush(getApplicationContext(), Preferences.getUserName(),
                                new XGIOperateCallback() {
                                    @Override
                                    public void onSuccess(Object data, int flag) {
                                        Tool.SystemOut("+++ register push sucess. token:" + data);
                                    }

                                    @Override
                                    public void onFail(Object data, int errCode, String msg) {
                                        Tool.SystemOut("+++ register push fail. token:" + data
                                                + ", errCode:" + errCode + ",msg:" + msg);
                                    }
                                });
                    } else {
                        XGPushManager.registerPush(getApplicationContext(), "*", new XGIOperateCallback() {
                            @Override
                            public void onSuccess(Object data, int flag) {
                                Tool.SystemOut("+++ register push sucess. token:" + data);
                            }

                            @Override
                            public void onFail(Object data, int errCode, String msg) {
                                Tool.SystemOut("+++ register push fail. token:" + data
                                        + ", errCode:" + errCode + ",msg:" + msg);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Final step after the menus are fetched, reached from both the success and the error path of
     * the menu request. A forced update wins over an optional one; with neither flag set, the app
     * moves straight on to jumpActivity.
     */
    public void changeMenu() {
        Tool.changeFirstPageImage(splashData, activity);
        if (isMustUpdate) {
            Tool.SendMessage(handler, 6);
        } else {
            if (!isAppVersionSame) {
                Tool.SendMessage(handler, 1);
            } else {
                jumpActivity();
            }
        }
    }

    /**
     * The argument is not used. With a network, the launch data is fetched; without one, message 2
     * offers the settings dialog, or jumps on when the ad page is already open.
     */
    private void goToMain(SplashData splashData) {
        if (Tool.isNetworkAvailable(activity)) {
            getSplashData();
        } else {
            Tool.SendMessage(handler, 2);
        }
    }

    /**
     * Reports the resume to the analytics agent, which pairs it with onPause for session tracking.
     */
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    /**
     * Fires two independent Volley requests. The launch-data response goes on to message 8 even
     * when its state is false, with splashData then left as it was. Parse errors and network
     * errors skip the rest of the flow and call jumpActivity. The broke-info request only stores
     * its raw response, and its errors are ignored.
     */
    public void getSplashData() {
        Tool.SystemOut("加载前" + System.currentTimeMillis());

        ApiTool.getSplash(activity, new VolleyTool.HTTPListener() {

            @Override
            public <T> void onResponse(T t, int requestCode) {
                Tool.SystemOut("加载后" + System.currentTimeMillis());
                try {
                    String result = (String) t;
                    JSONObject jsonObject = new JSONObject(result);
                    // Unboxing this Boolean throws nothing extra, since getBoolean throws
                    // JSONException when "state" is missing or is not a boolean.
                    Boolean IsRightData = jsonObject.getBoolean("state");
                    if (IsRightData) {
                        splashData = new SplashData(
                                jsonObject.getJSONObject("data"));
                    }

                    Tool.SendMessage(handler, 8);
                    Tool.SystemOut("再次加载前" + System.currentTimeMillis());

                } catch (JSONException | DataInvalidException e) {
                    jumpActivity();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error, int requestCode) {
                jumpActivity();
            }
        }, dm.widthPixels, dm.heightPixels);

        // Its completion does not gate the splash flow, so it can finish before or after message
        // 8.
        ApiTool.getSplashBroke(activity, new VolleyTool.HTTPListener() {

            @Override
            public <T> void onResponse(T t, int requestCode) {
                Tool.SystemOut("爆料的表单" + System.currentTimeMillis());
                Tool.storeBrokeInfo(activity, (String) t);
            }

            @Override
            public void onErrorResponse(VolleyError error, int requestCode) {
            }
        });

    }

    /**
     * Returns the static flag, true while the stored and new square versions have matched. It only
     * turns false after message 8 has seen them differ.
     */
    public static boolean isSquareChangeed() {
        return isSquare_VersionSame;
    }

    /**
     * Ends the analytics session that onResume started.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Removes this activity from CloseMe, undoing the add made in onCreate.
     */
    protected void onDestroy() {
        CloseMe.remove(this);
        System.gc();
        super.onDestroy();
    }

    /**
     * Downloads, or reuses, the APK for the server's app version and hands it to the system
     * installer. It is started from the OK button of either update dialog, and its onPreExecute
     * shows the download tip through message 5. It reads splashData, which is set whenever those
     * dialogs can appear.
     */
    private class enAsyncTask extends AsyncTask<String, Integer, String> {

        /**
         * Runs on the UI thread after doInBackground. It opens the package installer for the file
         * and finishes the splash.
         */
        @Override
        protected void onPostExecute(String result) {
            if (file == null) {
                ToastUtils.showToast(activity, "下载失败");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            startActivity(intent);
            finish();
        }

        /**
         * Sends message 5, so the download tip dialog is shown before the background work starts.
         */
        @Override
        protected void onPreExecute() {
            Tool.SendMessage(handler, 5);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Sets the shared file field rather than returning a result, so onPostExecute reads the
         * field. Any exception is only printed and leaves file as it was.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                // Path example: for app version "2.1" this is <external storage>/mobile/2.1.apk,
                // the same name passed to ImageService.getFile.
                file1 = new File(Environment.getExternalStorageDirectory()
                        .getPath()
                        + "/mobile/"
                        + splashData.getApp_version()
                        + ".apk");
                if (file1.exists()) {
                    file = file1;
                } else {
                    file = ImageService.getFile(
                            splashData.getApp_version_url(),
                            splashData.getApp_version());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Dialog for a forced update. It cannot be cancelled, has no cancel button, and Back finishes
     * the activity. The only way on is OK, which starts the download task.
     */
    private void showMustUpdateDialog(String versionDescription) {
        AlertDialog.Builder builder;
        // When this activity runs inside a parent activity, the dialog is built on the parent's
        // context instead.
        if ((activity.getParent()) != null) {
            builder = new AlertDialog.Builder(activity.getParent());
        } else {
            builder = new AlertDialog.Builder(activity);
        }
        builder.setCancelable(false);
        // Returning true consumes every key, so only the Back handling below reacts to keys while
        // the dialog is open.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    activity.finish();
                }
                return true;
            }
        });
        builder.setTitle(activity.getString(R.string.NewVersiong));
        builder.setMessage(versionDescription);
        builder.setPositiveButton(activity.getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        new enAsyncTask().execute("");
                    }
                });

        AlertDialog dialogue = builder.create();
        dialogue.show();
    }

    /**
     * Dialog for an optional update. OK starts the download; Cancel and Back go on to jumpActivity
     * without updating.
     */
    private void showUpdateDialog(String versionDescription) {
        AlertDialog.Builder builder;
        if ((activity.getParent()) != null) {
            builder = new AlertDialog.Builder(activity.getParent());
        } else {
            builder = new AlertDialog.Builder(activity);
        }
        builder.setCancelable(false);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    jumpActivity();
                }
                return true;
            }
        });
        builder.setTitle(activity.getString(R.string.NewVersiong));
        builder.setMessage(versionDescription);
        builder.setPositiveButton(activity.getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        new enAsyncTask().execute("");
                    }
                });

        builder.setNegativeButton(activity.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        jumpActivity();
                    }
                });
        AlertDialog dialogue = builder.create();
        dialogue.show();
    }

    /**
     * Shown when no network is found. OK opens the system settings with request code 0, which
     * onActivityResult handles. Cancel and Back go on to jumpActivity.
     */
    public void setNetwork() {
        AlertDialog.Builder builder;
        if ((activity.getParent()) != null) {
            builder = new AlertDialog.Builder(activity.getParent());
        } else {
            builder = new AlertDialog.Builder(activity);
        }
        builder.setCancelable(false);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    jumpActivity();
                }
                return true;
            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.netState);
        builder.setMessage(R.string.setnetwork);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // SDK level 10 and below open the wireless settings screen; later levels open the
                // general settings screen.
                if (Build.VERSION.SDK_INT > 10) {
                    startActivityForResult(new Intent(
                            android.provider.Settings.ACTION_SETTINGS), 0);
                } else {
                    startActivityForResult(new Intent(
                            android.provider.Settings.ACTION_WIRELESS_SETTINGS), 0);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                jumpActivity();

            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Only request code 0, the settings screen from setNetwork, is handled. The network is checked
     * again on return: with a connection the launch data is fetched, otherwise the app moves on
     * without it.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (Tool.isNetworkAvailable(activity)) {
                getSplashData();
            } else {
                jumpActivity();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the tab activity unless the ad page was opened from the splash. It always finishes
     * this activity, so a later call only finishes it again.
     */
    public void jumpActivity() {
        Intent intent = new Intent();
        if (!ToAd) {
            intent.setClass(activity, DrabeTroTabActivity.class);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    /**
     * Created in a field initializer, so it is bound to the main thread's looper, and every case
     * below runs on the UI thread. Cases: 0 shows the splash, 1 the optional update dialog, 2
     * handles a missing network, 3 sets the image click listener, 5 shows the download tip, 6 the
     * forced update dialog, 7 picks the intro or the splash, and 8 applies launch data and fetches
     * menus.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // Uses the launch data stored on a previous run, so the splash image can show
                    // before the network answers.
                    final SplashData lastSplashData = Tool.fetchSplashData(activity);
                    DrabeTro.setSplashData(lastSplashData);

                    baseImageUrl = lastSplashData.getAdvertisementurl();
                    Tool.getPageImage(lastSplashData, activity);

                    // With no stored image, the flow continues at once. Otherwise the image fades
                    // in over 4000 ms, and the flow continues when the fade ends.
                    if (Tool.isStringDataNull(lastSplashData.getImage())) {
                        goToMain(lastSplashData);
                        Tool.SendMessage(handler, 3);
                    } else {
                        Tool.showBitmap(Tool.getImageLoader(),
                                lastSplashData.getImage(), splash_image,
                                Tool.getOptions(R.drawable.start));
                        // Fades the whole splash_layout from transparent to opaque. setFillAfter
                        // keeps it opaque after the animation ends.
                        AlphaAnimation pic_alphaAnimation = new AlphaAnimation(0, 1);
                        pic_alphaAnimation.setFillAfter(true);
                        int durning = 4000;
                        pic_alphaAnimation.setDuration(durning);
                        pic_alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                goToMain(lastSplashData);
                                Tool.SendMessage(handler, 3);
                            }
                        });
                        splash_layout.startAnimation(pic_alphaAnimation);
                    }

                    break;
                }
                // Reached only from changeMenu after isAppVersionSame was cleared, which requires
                // a non-null splashData.
                case 1:
                    showUpdateDialog(splashData.getApp_version_des());
                    break;
                // Once the ad page is open, the network dialog is skipped and the splash just
                // finishes.
                case 2:
                    if (!ToAd) {
                        setNetwork();
                    } else {
                        jumpActivity();
                    }
                    break;
                // onClick only acts on the splash_layout id, so clicks on splash_image end in its
                // default branch.
                case 3:
                    splash_image.setOnClickListener(SplashActivity.this);
                    break;
                // Tip dialog shown while the APK downloads. In the optional case, Back and OK
                // dismiss it and move on. In the forced case both do nothing, so the user stays
                // until the installer opens.
                case 5:
                    AlertDialog.Builder builder;
                    if ((activity.getParent()) != null) {
                        builder = new AlertDialog.Builder(activity.getParent());
                    } else {
                        builder = new AlertDialog.Builder(activity);
                    }
                    builder.setCancelable(false);
                    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog,
                                             int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                if (!isMustUpdate) {
                                    dialog.dismiss();
                                    jumpActivity();
                                }
                            }
                            return true;
                        }
                    });
                    builder.setTitle(getString(R.string.WenXinTip));
                    builder.setMessage(activity.getString(R.string.downAndInstall));

                    builder.setPositiveButton(
                            activity.getString(R.string.sure),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0,
                                                    int arg1) {
                                    if (!isMustUpdate) {
                                        arg0.dismiss();
                                        jumpActivity();
                                    }
                                }
                            });

                    AlertDialog dialogue = builder.create();
                    dialogue.show();
                    break;
                // Forced-update dialog with a fixed message, not the server's version description.
                case 6:
                    showMustUpdateDialog("你的版版本较低，需要升级才能使用");
                    break;
                // On first launch, the welcome pager stays up, and its button later sends message
                // 0. Otherwise the pager is hidden and message 0 follows at once.
                case 7:
                    if (Tool.fetchIsFirstCome(activity)) {
                        introduction_layout.setVisibility(View.VISIBLE);
                    } else {
                        introduction_layout.setVisibility(View.GONE);
                        Tool.SendMessage(handler, 0);
                    }
                    break;
                // Runs after the launch-data response. A non-null splashData is compared with the
                // stored copy, then stored as the new copy. The menu request is sent either way.
                case 8:
                    if (!Tool.isObjectDataNull(splashData)) {
                        SplashData lastSplashData = Tool.fetchSplashData(activity);
                        // Comparisons only run when the stored copy has an app version. On a first
                        // run with nothing stored, no update flags are set, but the new data is
                        // still saved.
                        if (!Tool.isStringDataNull(lastSplashData
                                .getApp_version())) {
                            baseImageUrl = splashData.getAdvertisementurl();
                            // Compares the versions with !=. Example: stored 3 and new 4 make the
                            // static square flag false; equal values leave it true.
                            if (lastSplashData.getSquare_version() != splashData
                                    .getSquare_version()) {
                                isSquare_VersionSame = false;
                            }
                            // Compares the installed version name with the server's app version;
                            // when an update is needed, the optional update dialog is shown later.
                            if (Tool.isNeedUpdate(
                                    Tool.getAppVersionName(activity),
                                    splashData.getApp_version())) {
                                isAppVersionSame = false;
                            }
                            // Compares against the server's lowest id instead; when that also
                            // needs an update, the forced dialog is shown, overriding the optional
                            // one.
                            if (Tool.isNeedUpdate(
                                    Tool.getAppVersionName(activity),
                                    splashData.getLowestid())) {
                                isMustUpdate = true;
                            }

                            // Records a weather-version change for other code to read through
                            // Tool.
                            if (lastSplashData.getWeather_version() != splashData
                                    .getWeather_version()) {
                                Tool.storeIsWeatherChange(activity, true);
                            }
                        }
                        // Stored after the comparisons, so the next launch compares against this
                        // response.
                        DrabeTro.setSplashData(splashData);
                        Tool.storeSplashData(activity, splashData);
                    }
                    // On success, each menu key in Config.MENU is merged into the local column
                    // table; on error, the merge is skipped. Both paths end in changeMenu, so the
                    // flow goes on even when menus fail.
                    ApiTool.getMenu(activity, new VolleyTool.HTTPListener() {

                        @Override
                        public <T> void onResponse(T t, int requestCode) {
                            Tool.SystemOut("加载后" + System.currentTimeMillis());

                            try {
                                List<Column> netColumn = new ArrayList<Column>();
                                String result = (String) t;
                                JSONObject jsonObject = new JSONObject(result);
                                Boolean IsRightData = jsonObject.getBoolean("state");
                                if (IsRightData) {
                                    if (jsonObject.has("data")) {
                                        if (!Tool.isObjectDataNull(jsonObject.getJSONObject("data"))) {
                                            jsonObject = jsonObject.getJSONObject("data");
                                            // Each key is handled on its own, with its own server
                                            // array and local rows. A key that is missing or holds
                                            // an empty string is skipped and its local rows stay.
                                            int mlength = Config.MENU.length;
                                            for (int m = 0; m < mlength; m++) {
                                                String mMu = Config.MENU[m];
                                                if (jsonObject.has(mMu)) {
                                                    if (!Tool.isStringDataNull(jsonObject.getString(mMu))) {

                                                        String string = jsonObject.getString(mMu);
                                                        JSONArray jsonArray = new JSONArray(
                                                                string);
                                                        // Reused for every key, so it is cleared before each
                                                        // key's array is parsed. Each column records its
                                                        // array index and key.
                                                        netColumn.clear();
                                                        int i;
                                                        int length;
                                                        for (i = 0, length = jsonArray.length(); i < length; i++) {
                                                            Column column = new Column(
                                                                    jsonArray.getJSONObject(i),
                                                                    i, mMu);
                                                            netColumn.add(column);
                                                        }

                                                        // An empty server array leaves that key's local rows
                                                        // unchanged.
                                                        if (!Tool.isObjectDataNull(netColumn)) {
                                                            if (netColumn.size() != 0) {
                                                                ColumnDBHelper cmh = new ColumnDBHelper(
                                                                        activity);
                                                                List<Column> localColumn = cmh
                                                                        .GetColumnListByPage(
                                                                                "localsort asc",
                                                                                mMu);

                                                                int localColumnSize = localColumn.size();
                                                                int netColumnSize = netColumn.size();
                                                                // With no local rows for this key, the server list
                                                                // is written as is, and continue moves on to the
                                                                // next key.
                                                                if (localColumnSize < 1) {
                                                                    cmh.SynchronyData2DB(netColumn);
                                                                    cmh.Close();
                                                                    continue;
                                                                } else {
                                                                    cmh.Close();
                                                                    boolean isCategoryVersionSame = false;
                                                                    if (!isCategoryVersionSame) {
                                                                        // Catids from both sides are collected so they can
                                                                        // be compared by value.
                                                                        List<Integer> localColumn_catIDList = new ArrayList<Integer>();
                                                                        for (i = 0; i < localColumnSize; i++) {
                                                                            localColumn_catIDList
                                                                                    .add(localColumn
                                                                                            .get(i)
                                                                                            .getCatid());
                                                                        }

                                                                        List<Integer> netColumn_catIDList = new ArrayList<Integer>();
                                                                        for (i = 0; i < netColumnSize; i++) {
                                                                            netColumn_catIDList
                                                                                    .add(netColumn
                                                                                            .get(i)
                                                                                            .getCatid());
                                                                        }

                                                                        // The first list gets server catids missing locally.
                                                                        // The second, filled below, gets local catids that
                                                                        // are also on the server, in local order.
                                                                        List<Integer> inNetNotInLocal_catIDList = new ArrayList<Integer>();
                                                                        List<Integer> inLocalNotInNet_catIDList = new ArrayList<Integer>();

                                                                        for (i = 0, length = netColumn_catIDList
                                                                                .size(); i < length; i++) {
                                                                            if (!localColumn_catIDList
                                                                                    .contains(netColumn_catIDList
                                                                                            .get(i))) {
                                                                                inNetNotInLocal_catIDList
                                                                                        .add(netColumn_catIDList
                                                                                                .get(i));
                                                                            }
                                                                        }

                                                                        for (i = 0, length = localColumn_catIDList
                                                                                .size(); i < length; i++) {
                                                                            // Membership is tested on the server list, so a
                                                                            // local catid absent from the server does not enter
                                                                            // this list, and its column is dropped from the
                                                                            // result.
                                                                            if (netColumn_catIDList
                                                                                    .contains(localColumn_catIDList
                                                                                            .get(i))) {
                                                                                inLocalNotInNet_catIDList
                                                                                        .add(localColumn_catIDList
                                                                                                .get(i));
                                                                            }
                                                                        }
                                                                        // Built as local survivors in local order first,
                                                                        // each taking the server's name and icon, then new
                                                                        // server columns in server order. Example: local
                                                                        // 1,2,3 and server 2,4,1 give 1 and 2 with server
                                                                        // names, then 4; column 3 is dropped. A catid
                                                                        // repeated on either side adds one entry per match.
                                                                        List<Column> FinalList = new ArrayList<Column>();
                                                                        for (i = 0, length = inLocalNotInNet_catIDList
                                                                                .size(); i < length; i++) {
                                                                            int catId = inLocalNotInNet_catIDList
                                                                                    .get(i);
                                                                            for (int j = 0; j < localColumnSize; j++) {
                                                                                if (catId == localColumn
                                                                                        .get(j)
                                                                                        .getCatid()) {
                                                                                    if (netColumn_catIDList
                                                                                            .contains(catId)) {
                                                                                        for (int k = 0; k < netColumnSize; k++) {
                                                                                            if (catId == netColumn
                                                                                                    .get(k)
                                                                                                    .getCatid()) {
                                                                                                Column mColumn = localColumn
                                                                                                        .get(j);
                                                                                                mColumn.setCatname(netColumn
                                                                                                        .get(k)
                                                                                                        .getCatname());

                                                                                                mColumn.setIco(netColumn
                                                                                                        .get(k)
                                                                                                        .getIco());
                                                                                                FinalList
                                                                                                        .add(mColumn);
                                                                                            }
                                                                                        }
                                                                                    } else {
                                                                                        FinalList
                                                                                                .add(localColumn
                                                                                                        .get(j));
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                        // Appends columns that exist only on the server,
                                                                        // keeping their server order.
                                                                        for (i = 0, length = inNetNotInLocal_catIDList
                                                                                .size(); i < length; i++) {
                                                                            int catId = inNetNotInLocal_catIDList
                                                                                    .get(i);
                                                                            for (int j = 0; j < netColumnSize; j++) {
                                                                                if (catId == netColumn
                                                                                        .get(j)
                                                                                        .getCatid()) {
                                                                                    FinalList.add(netColumn
                                                                                            .get(j));
                                                                                }
                                                                            }
                                                                        }
                                                                        // The old rows for this key are replaced only when
                                                                        // the delete reports success; otherwise the table
                                                                        // keeps them.
                                                                        if (FinalList.size() > 0) {
                                                                            ColumnDBHelper cmh1 = new ColumnDBHelper(
                                                                                    activity);
                                                                            if (cmh1.Delete(mMu)) {
                                                                                cmh1.SynchronyData2DB(FinalList);
                                                                            }
                                                                            cmh1.Close();
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // 无处理
                                e.getMessage();
                            } catch (DataInvalidException e) {
                                // 无处理
                                e.getMessage();
                            }
                            // Called after the try as well, so parse failures, which stop the rest
                            // of the keys, still reach the update or jump step.
                            changeMenu();
                        }

                        @Override
                        public void onErrorResponse(VolleyError error, int requestCode) {
                            changeMenu();
                        }
                    });
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Builds the three-page welcome pager from the images array, which must be filled before this
     * call. The enter button is wired to store the first-launch flag as false and continue to the
     * splash.
     */
    private void initNewView() {
        introduction_layout = (RelativeLayout) findViewById(R.id.introduction_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        // Keeps one page on each side of the current one attached to the pager.
        viewPager.setOffscreenPageLimit(1);
        welcomeBtn = (ImageView) findViewById(R.id.welcomebtn);
        welcomeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tool.storeIsFirstCome(activity, false);
                introduction_layout.setVisibility(View.GONE);
                Tool.SendMessage(handler, 0);
            }
        });
        pageIndicatorView = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
        views = new ArrayList<View>();

        // Each page is a plain ImageView whose background is one image, so there are as many pages
        // as images.
        for (int i = 0, length = images.length; i < length; i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setBackgroundResource(images[i]);
            views.add(imageView);
        }
        // Sizes the indicator to the page count, three here, and marks page 0 as current.
        pageIndicatorView.setTotalPage(views.size(), 50, 50, 5);
        pageIndicatorView.setCurrentPage(0);
        pagerAdapter = new BasePagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // The enter button shows only on the last page, index 2 for three images, and
                // hides again when the user swipes back.
                if (arg0 == views.size() - 1) {
                    welcomeBtn.setVisibility(View.VISIBLE);
                } else {
                    welcomeBtn.setVisibility(View.INVISIBLE);
                }

                pageIndicatorView.setCurrentPage(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Only splash_layout is handled. With a non-empty ad link, it opens the ad page and sets ToAd,
     * so the splash flow later finishes without opening the tab activity. With an empty link, it
     * clears ToAd.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.splash_layout:
                if (!Tool.isStringDataNull(baseImageUrl)) {
                    Intent intent = new Intent(activity,
                            DrabeTroLinkHomeAd.class);
                    intent.putExtra("content", baseImageUrl);
                    ToAd = true;
                    activity.startActivity(intent);
                } else {
                    ToAd = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Serves the prebuilt page views by position. It keeps the caller's list itself, not a copy,
     * so the pager and views share one list.
     */
    public class BasePagerAdapter extends PagerAdapter {

        private List<View> views = new ArrayList<View>();

        public BasePagerAdapter(List<View> views) {
            this.views = views;
        }

        /**
         * instantiateItem returns the page view itself, so a reference comparison matches the key
         * to its view.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * Removes the view at that position from the pager once the pager drops the page.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(views.get(arg1));
        }

        /**
         * Adds the prebuilt view for that position and returns it as the page key.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(views.get(arg1));
            return views.get(arg1);
        }
    }

    /**
     * 根据定位获取地区数据
     */
    private void getAddressData() {
        // Only one stored city code triggers a location lookup. Any other choice requests the area
        // list at once with an empty location, so no default area is saved.
        if ("000000".equals(Preferences.getChoosedCity().code)) {
            // 用户当前选中的地区是"全部"，需要定位后获取定位的地区数据
            final TencentLocationManager locationManager = TencentLocationManager.getInstance(this);
            TencentLocationRequest locationRequest = TencentLocationRequest.create();
            // The administrative-area level is requested, which is the level that supplies the
            // province, city and district read below.
            locationRequest.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
            locationManager.requestLocationUpdates(locationRequest,
                    new TencentLocationListener() {
                        @Override
                        public void onLocationChanged(TencentLocation arg0, int arg1, String arg2) {
                            // The first non-null location ends the updates and sends exactly one
                            // request, even when the address parts are missing.
                            if (arg0 != null) {
                                StringBuffer add = new StringBuffer("");
                                // Builds "province;city;district", for example "P;C;D". When any
                                // part is empty, the string stays empty, so no default area is
                                // saved.
                                if (!TextUtils.isEmpty(arg0.getProvince())
                                        && !TextUtils.isEmpty(arg0.getCity())
                                        && !TextUtils.isEmpty(arg0.getDistrict())) {
                                    add.append(arg0.getProvince());
                                    add.append(";");
                                    add.append(arg0.getCity());
                                    add.append(";");
                                    add.append(arg0.getDistrict());
                                }
                                // Removing the listener here ensures a single area request per
                                // location lookup.
                                locationManager.removeUpdates(this);
                                request(add.toString());
                            }
                        }

                        @Override
                        public void onStatusUpdate(String arg0, int arg1, String arg2) {
                        }
                    });
        } else {
            request("");
        }
    }

    /**
     * Fetches the area list on a pool thread and writes results to Preferences only when the state
     * flag is true. A null result or a JSON error leaves the stored values as they were.
     */
    private void request(final String location) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                JSONObject result = HttpUtils.getInstance()
                        .requestAreaList(location);
                if (result != null) {
                    try {
                        if (result.getBoolean("state")) {
                            JSONObject data = result.getJSONObject("data");
                            // The default area is saved only for requests that sent a location;
                            // the area list is saved either way.
                            if (!TextUtils.isEmpty(location)) {
                                // 带定位信息请求时，保存定位的地区
                                String defaultAreaStr = data
                                        .getString("default");
                                Preferences.setDefaultArea(defaultAreaStr);
                            }

                            Preferences.setAddressList(data
                                    .getString("areaList"));
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        };
        // Runs through the shared thread pool, so the UI thread is not blocked, and the result is
        // never delivered back to the activity.
        ThreadPoolUtil.getInstance().exec(runnable);
    }
}
