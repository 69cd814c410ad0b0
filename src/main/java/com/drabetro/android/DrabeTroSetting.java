/*
 * Runs the settings screen: a header row that mirrors the stored user, toggles for push and for
 * the image network option, offline download start and stop, cache clearing, and links to other
 * pages. Slow work, such as measuring or deleting cache and uploading an avatar, runs on plain
 * threads that post a numbered message to the single Handler field, which makes the view changes
 * that follow. Download progress arrives as a broadcast to the inner receiver, which is registered
 * in initView and unregistered in onDestroy. Avatar pictures come back from camera or gallery
 * requests to onActivityResult, which checks the size, starts the upload and shows an 80 by 80
 * preview.
 */
package com.drabetro.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.drabetro.android.broke.DrabeTroBroke;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.UpdateException;
import com.drabetro.exception.VerifyErrorException;
import com.drabetro.model.ImageInfo;
import com.drabetro.model.User;
import com.drabetro.service.mobile.DownloadService;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 设置页
 */
public class DrabeTroSetting extends DrabeTroAbscractActivity implements
        View.OnClickListener {
    /**
     * Static, so every instance shares them: the color resource and text size that initTextView
     * passes to each icon, read when a screen is built.
     */
    public static int mcolor = R.color.black;
    public static int mSize = 20;
    /**
     * Kept so that anonymous classes, worker threads and inner classes can reach the activity
     * without qualifying this.
     */
    private Activity activity;
    private TextView textuser_Image_tx;
    private TextView title_tv;
    private TextView qingchu_text;
    private ImageView user_header_image;
    private TextView user_login_tv;
    /**
     * One Toast created in onCreate and reused: each message replaces its text, so quick repeated
     * taps update one toast instead of stacking several.
     */
    Toast toast;

    private ToggleButton setting_push_alert;
    private ToggleButton setting_offline_alert;
    private RelativeLayout lixianSetting_layout;
    private RelativeLayout lixianSetting_layout_show;

    /**
     * Registered in initView and unregistered in onDestroy; the two calls must stay paired or
     * onDestroy will throw.
     */
    private MyReceiver receiver;
    private TextView textShow;
    private TextView lixian_text;

    private TextView column_name_show;
    private ProgressBar progressBar;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Written by the measuring thread in initView and read on the main thread by message 6; it
     * holds the summed size of three folders.
     */
    float cacheSize = 0;


    ImageInfo imageInfo;
    /**
     * Holds the camera output path between cameraImage launching the capture and onActivityResult
     * request 0 reading it back.
     */
    private ImageListener imageListener;
    /**
     * Set true when a preview is shown in onActivityResult and false on logout or when the avatar
     * is cleared.
     */
    private boolean hasImage = false;

    /**
     * Created during field setup, so it is bound to the thread that builds the activity, the main
     * thread; workers send it message numbers 0 to 6 and it makes every resulting view change.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 decodes the file at imageInfo's local path and scales it to 80 by
                    // 80 pixels for the round header image.
                    Bitmap btp = Bitmap.createScaledBitmap(
                            ImageUtil.compressPicToBitmap(new File(imageInfo
                                    .getLocalPath())), 80, 80, true);
                    user_header_image.setImageBitmap(btp);
                    break;
                case 1://上传成功
                    Tool.ShowToast(activity, activity.getString(R.string.UpLoadHeadImageSuccess));
                    // The upload thread stores the new user before sending 1, so this reread
                    // already sees the new avatar.
                    refreshUserInfo();//刷新用户
                    break;
                case 2://上传失败
                    Tool.ShowToast(activity, activity.getString(R.string.UpLoadHeadImagefaliure));
                    break;
                case 3:
                    // Sent after the logout dialog stores an empty User, so the header returns to
                    // its logged-out state.
                    refreshUserInfo();//刷新用户
                    break;
                case 4://网络未连接
                    Tool.ShowToast(activity, getString(R.string.net_isnot_response));
                    break;
                case 5:
                    // Message 5 arrives after Tool.cleanAllCache; it removes the
                    // ImageUtil.getSDPath entry, recursively when it is a folder, or as a single
                    // file otherwise, and resets the label only when deletion succeeds.
                    File file = new File(ImageUtil.getSDPath());
                    // When the path does not exist, nothing is deleted and no toast is shown.
                    if (file.exists()) {
                        if (file.isDirectory()) {
                            if (Tool.deleteFileDirector(file)) {
                                qingchu_text.setText("0.0M");
                                toast.setText(R.string.clearChacheSuccess);
                            } else {
                                toast.setText(R.string.clearChacheFail);
                            }
                            toast.show();
                        } else {
                            if (file.delete()) {
                                qingchu_text.setText("0.0M");
                                toast.setText(R.string.clearChacheSuccess);
                            } else {
                                toast.setText(R.string.clearChacheFail);
                            }
                            toast.show();
                        }
                    }
                    break;
                case 6:
                    // Message 6 passes the measured sum through ImageUtil.floatOne and appends M;
                    // for example, folder sizes of 1.25, 0.5 and 0.1 are summed to 1.85 before
                    // rounding.
                    qingchu_text.setText(ImageUtil.floatOne(cacheSize) + "M");
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with CloseMe.remove in onDestroy, so the activity is tracked only while it
        // exists.
        CloseMe.add(this);
        activity = this;
        // Created once per activity; the same instance keeps the camera path across the capture
        // round trip.
        if (imageListener == null) {
            imageListener = new ImageListener();
        }
        BgTool.setTitleBg(activity);
        MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
        myRelativeLayout.setActivity(activity);
        // Created before initView because the click handlers and message 5 write to this toast.
        toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        // initTextView runs first so textuser_Image_tx is set before onResume calls
        // refreshUserInfo, which changes its visibility.
        initTextView();
        initView();
    }

    public void initView() {
        findViewById(R.id.top_user_layout).setOnClickListener(this);
        TextView send_btn = (TextView) findViewById(R.id.send_btn);
        TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
        send_btn.setVisibility(View.GONE);
        lixian_text = (TextView) findViewById(R.id.lixian_text);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(getString(R.string.SettingPage));
        cancel_btn.setOnClickListener(this);
        send_btn.setOnClickListener(this);

        qingchu_text = (TextView) findViewById(R.id.qingchu_text);
        //计算缓存大小
        new Thread(new Runnable() {
            @Override
            public void run() {
                cacheSize = ImageUtil.floatTwo(ImageUtil.getSDPath()) + ImageUtil.floatTwo(activity.getFilesDir().getAbsolutePath()) + ImageUtil.floatTwo(activity.getCacheDir().getAbsolutePath());
                Tool.SendMessage(handler, 6);
            }
        }).start();

        // Shown at once while the thread measures; message 6 replaces it later. A cache click made
        // before then sees 0.0M and reports nothing to clear.
        qingchu_text.setText("0.0M");

        RelativeLayout textsetting_layout = (RelativeLayout) findViewById(R.id.textsetting_layout);//字体设置
        textsetting_layout.setOnClickListener(this);
        RelativeLayout tuisongsetting_layout = (RelativeLayout) findViewById(R.id.tuisongsetting_layout);//推送设置
        tuisongsetting_layout.setOnClickListener(this);

        setting_push_alert = (ToggleButton) findViewById(R.id.setting_push_alert);//推送按钮

        setting_push_alert.setOnClickListener(this);

        lixianSetting_layout = (RelativeLayout) findViewById(R.id.lixianSetting_layout);//离线下载设置
        lixianSetting_layout_show = (RelativeLayout) findViewById(R.id.lixianSetting_layout_show);

        lixianSetting_layout.setOnClickListener(this);

        setting_offline_alert = (ToggleButton) findViewById(R.id.setting_offline_alert);//是否只是用wifi

        setting_offline_alert.setOnClickListener(this);

        RelativeLayout tuijianSetting_layout = (RelativeLayout) findViewById(R.id.tuijianSetting_layout);//推荐好友
        tuijianSetting_layout.setOnClickListener(this);
        RelativeLayout qcSetting_layout = (RelativeLayout) findViewById(R.id.qcSetting_layout);//清除缓存
        qcSetting_layout.setOnClickListener(this);
        RelativeLayout backfeedSetting_layout = (RelativeLayout) findViewById(R.id.backfeedSetting_layout);//反馈页面
        backfeedSetting_layout.setOnClickListener(this);
        RelativeLayout guanyuSetting_layout = (RelativeLayout) findViewById(R.id.guanyuSetting_layout);//关于本站
        guanyuSetting_layout.setOnClickListener(this);
        RelativeLayout smSetting_layout = (RelativeLayout) findViewById(R.id.smSetting_layout);//免责声明
        smSetting_layout.setOnClickListener(this);


        textShow = (TextView) findViewById(R.id.textShowProgress);
        column_name_show = (TextView) findViewById(R.id.column_name_show);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        Button smallCancelBtn = (Button) findViewById(R.id.smallCancelBtn);
        smallCancelBtn.setOnClickListener(this);
        // The completed extra sets the progress bar to 100 before the row visibility is decided
        // below.
        String st = getIntent().getStringExtra("completed");
        if ("yes".equals(st)) {
            progressBar.setProgress(100);

            lixianSetting_layout_show.setVisibility(View.GONE);
            lixianSetting_layout.setVisibility(View.VISIBLE);
        }

        // The visibility blocks run in order and each sets both rows, so the last one, based on
        // the DownloadService static flags, decides which row ends up visible.
        if (getIntent().getBooleanExtra("isloading", false)) {
            lixianSetting_layout_show.setVisibility(View.VISIBLE);
            lixianSetting_layout.setVisibility(View.GONE);

        } else {
            lixianSetting_layout_show.setVisibility(View.GONE);
            lixianSetting_layout.setVisibility(View.VISIBLE);
        }
        // Shows the progress row only while the service has started and has not been told to stop;
        // otherwise shows the idle row.
        if (!DownloadService.stopService && DownloadService.isStart) {
            lixianSetting_layout_show.setVisibility(View.VISIBLE);
            lixianSetting_layout.setVisibility(View.GONE);
        } else {
            lixianSetting_layout_show.setVisibility(View.GONE);
            lixianSetting_layout.setVisibility(View.VISIBLE);
        }

        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // Listens for this custom action; MyReceiver expects the broadcast to carry progress,
        // columnName and rate extras.
        filter.addAction("android.intent.action.MY_RECEIVER");
        registerReceiver(receiver, filter);


        // Found as a RoundImageView but stored as a plain ImageView, since only ImageView methods
        // are used on it.
        user_header_image = (RoundImageView) findViewById(R.id.user_header_image);
        user_header_image.setOnClickListener(this);
        user_login_tv = (TextView) findViewById(R.id.user_login_tv);
        user_login_tv.setOnClickListener(this);

    }


    /**
     * Draws each row icon from an icon string resource, using the shared mcolor and mSize. The
     * idle and progress download rows both get the download icon, so the glyph stays the same when
     * the rows swap.
     */
    public void initTextView() {
        textuser_Image_tx = (TextView) findViewById(R.id.textuser_Image_tx);
        BgTool.setTextBgIconColorAndSize(activity, textuser_Image_tx, R.string.txicon_photo_defaullt, mcolor, mSize);
        TextView textSettingImage = (TextView) findViewById(R.id.textSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, textSettingImage, R.string.txicon_setting_fontsize, mcolor, mSize);
        TextView tuisongSettingImage = (TextView) findViewById(R.id.tuisongSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, tuisongSettingImage, R.string.txicon_zan, mcolor, mSize);


        TextView lixianSettingImage = (TextView) findViewById(R.id.lixianSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, lixianSettingImage, R.string.txicon_download_btn, mcolor, mSize);
        TextView lixianSettingImage1 = (TextView) findViewById(R.id.lixianSettingImage1);
        BgTool.setTextBgIconColorAndSize(activity, lixianSettingImage1, R.string.txicon_download_btn, mcolor, mSize);
        TextView notDownSettingImage = (TextView) findViewById(R.id.notDownSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, notDownSettingImage, R.string.txicon_setting_web, mcolor, mSize);
        TextView qcSettingImage = (TextView) findViewById(R.id.qcSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, qcSettingImage, R.string.txicon_setting_delete, mcolor, mSize);
        TextView backfeedSettingImage = (TextView) findViewById(R.id.backfeedSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, backfeedSettingImage, R.string.txicon_setting_email, mcolor, mSize);


        TextView tuijianSettingImage = (TextView) findViewById(R.id.tuijianSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, tuijianSettingImage, R.string.txicon_setting_recommend, mcolor, mSize);
        TextView smSettingImage = (TextView) findViewById(R.id.smSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, smSettingImage, R.string.txicon_setting_statement, mcolor, mSize);
        TextView guanyuSettingImage = (TextView) findViewById(R.id.guanyuSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, guanyuSettingImage, R.string.txicon_setting_about, mcolor, mSize);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * this relies on initView having run in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        CloseMe.remove(this);
        // Asks the runtime for a garbage collection; it is only a request and may have no effect.
        System.gc();
    }

    /**
     * Runs each time the page returns, for example after login, so the header and both toggles
     * match what is currently stored.
     */
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // Rereads the user here rather than only in onCreate, so a login or logout made on another
        // page shows up.
        refreshUserInfo();
        //初始化推送按钮
        super.onResume();
        // Toggles are set from stored flags, the same values that the click handlers store, so
        // they survive leaving the page.
        boolean pushEnable = Tool.fetchPushEnable(activity);
        if (pushEnable) {
            setting_push_alert.setChecked(true);
        } else {
            setting_push_alert.setChecked(false);
        }
        //初始化wifi按钮
        boolean g2g3Enable = Tool.fetchImageWifiEnable(activity);
        if (g2g3Enable) {
            setting_offline_alert.setChecked(true);
        } else {
            setting_offline_alert.setChecked(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * One Intent is built up front and filled in by the navigation cases; the stored user is read
     * on each click but only top_user_layout uses it.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        User user = Tool.fetchUserInfo(activity);
        switch (v.getId()) {
            case R.id.cancel_btn:
                activity.finish();
                ActivityTool.setAcitiityAnimation(activity, 1);
                break;
            case R.id.setting_push_alert:
                // A ToggleButton has already flipped before its click listener runs, so isChecked
                // reports the new state and the setChecked calls repeat it.
                if (setting_push_alert.isChecked()) {
                    setting_push_alert.setChecked(true);
                    Tool.SystemOut("start push");
                    // Turning push on registers with XGPushManager, with callbacks that only log
                    // the token or error, marks the activity started and stores the flag as true;
                    // turning it off only stores false and logs.
                    XGPushManager.registerPush(getApplicationContext(),
                            new XGIOperateCallback() {
                                @Override
                                public void onSuccess(Object data, int flag) {
                                    Tool.SystemOut("+++ register push sucess. token:" + data);
                                }

                                @Override
                                public void onFail(Object data, int errCode, String msg) {
                                    Tool.SystemOut("+++ register push fail. token:" + data
                                            + ", errCode:" + errCode + ",msg:"
                                            + msg);
                                }
                            });
                    XGPushManager.onActivityStarted(activity);
                    Tool.storePushEnable(activity, true);
                } else {
                    setting_push_alert.setChecked(false);
                    Tool.storePushEnable(activity, false);
                    Tool.SystemOut("stop push");
                }
                break;
            // Tries the checks in order: SD card, then network, then whether DownloadService is
            // running. A running service is stopped, otherwise one is started, and the two rows
            // swap to match.
            case R.id.lixianSetting_layout:
                if (!ImageUtil.isHasSdcard()) {
                    toast.setText(R.string.InsertSD);
                    toast.show();
                } else if (!Tool.isInternet(activity)) {
                    toast.setText(R.string.net_isnot_response);
                    toast.show();
                } else if (isWorked()) {//如果正在下载则点击后，停止下载

                    lixianSetting_layout_show.setVisibility(View.GONE);
                    lixianSetting_layout.setVisibility(View.VISIBLE);
                    Intent intent1 = new Intent(DrabeTroSetting.this, DownloadService.class);
                    stopService(intent1);
                    toast.setText(R.string.isstopping_serverce);
                    toast.show();

                } else {
                    lixianSetting_layout_show.setVisibility(View.VISIBLE);
                    lixianSetting_layout.setVisibility(View.GONE);
                    intent = new Intent(DrabeTroSetting.this, DownloadService.class);
                    startService(intent);
                }
                break;
            // The progress row's cancel button stops the service and shows the idle row without
            // the SD or network checks.
            case R.id.smallCancelBtn:
                lixianSetting_layout_show.setVisibility(View.GONE);
                lixianSetting_layout.setVisibility(View.VISIBLE);
                Intent intent1 = new Intent(DrabeTroSetting.this, DownloadService.class);
                stopService(intent1);
                break;
            // The image loader's memory and disk caches are cleared on every tap, even when the
            // label already says nothing is cached.
            case R.id.qcSetting_layout:
                toast.setText(R.string.InDealing);
                toast.show();
                imageLoader.clearMemoryCache();
                imageLoader.clearDiscCache();
                String qingchu = qingchu_text.getText().toString();
                // Compares against the exact label text that initView, message 5 and message 6
                // write, so a measured 0.0 also counts as empty.
                if ("0.0M".equals(qingchu)) {
                    toast.setText(R.string.NoChacheToClear);
                    toast.show();
                } else {
                    // Exceptions from Tool.cleanAllCache are printed and message 5 is still sent,
                    // so the SD path deletion and toast run either way.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Tool.cleanAllCache(activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Tool.SendMessage(handler, 5);
                        }
                    }).start();
                }
                break;
            case R.id.textsetting_layout:
                intent.setClass(activity, DrabeTroSettingText.class);
                activity.startActivity(intent);
                ActivityTool.setAcitiityAnimation(activity, 0);
                break;
            case R.id.setting_offline_alert:
                // Stores the image network flag that onResume later reads back; the log text only
                // marks which branch ran.
                if (setting_offline_alert.isChecked()) {
                    setting_offline_alert.setChecked(true);
                    Tool.storeImageWifiEnable(activity, true);
                    Tool.SystemOut("2g3g");
                } else {
                    setting_offline_alert.setChecked(false);
                    Tool.storeImageWifiEnable(activity, false);
                    Tool.SystemOut("wifi");
                }
                break;
            case R.id.backfeedSetting_layout:
                intent.setClass(activity, DrabeTroFeedBack.class);
                activity.startActivity(intent);
                ActivityTool.setAcitiityAnimation(activity, 0);
                break;
            case R.id.tuijianSetting_layout:
                // aboutType selects the page content: 2 opens DrabeTroBroke, while 1 and 0 both
                // open DrabeTroAboutUs with different values.
                intent.putExtra("aboutType", 2);
                intent.setClass(activity, DrabeTroBroke.class);
                activity.startActivity(intent);
                ActivityTool.setAcitiityAnimation(activity, 0);
                break;
            case R.id.smSetting_layout:
                intent.putExtra("aboutType", 1);
                intent.setClass(activity, DrabeTroAboutUs.class);
                activity.startActivity(intent);
                ActivityTool.setAcitiityAnimation(activity, 0);
                break;
            case R.id.guanyuSetting_layout:
                intent.putExtra("aboutType", 0);
                intent.setClass(activity, DrabeTroAboutUs.class);
                activity.startActivity(intent);
                ActivityTool.setAcitiityAnimation(activity, 0);
                break;
            case R.id.top_user_layout:
                // A userid of 0 means no one is logged in: open the login page with
                // isRegistActivity 0; otherwise open the user's message center.
                if (user.getUserid() == 0 || "".equals(user.getUserid())) {
                    intent.setClass(activity, DrabeTroLoginActivity.class);
                    intent.putExtra("isRegistActivity", 0);
                    activity.startActivity(intent);
                } else {
                    intent.setClass(activity, DrabeTroCenterMessage.class);
                    activity.startActivity(intent);
                }
                break;
        }

    }

    /**
     * Asks for confirmation; confirming stores a fresh User and sends message 3 so refreshUserInfo
     * shows the logged-out header.
     */
    private void showExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.WenXinTip));
        builder.setMessage(getString(R.string.app_suretogout));
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tool.storeUserInfo(activity, new User());
                Tool.SendMessage(handler, 3);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The file must be a listable directory, because the loop walks the listFiles array directly.
     * Only plain files are deleted and folders are left in place; the result of a subfolder call
     * is ignored, and the first file that fails to delete returns false at once.
     */
    private boolean deleteFileDirector(File file) {
        boolean deleteSucess = true;
        File[] files = file.listFiles();
        for (File tmp : files) {
            if (tmp.isDirectory()) {
                deleteFileDirector(tmp);
            } else {
                if (tmp.delete()) {
                    deleteSucess = true;
                } else {
                    deleteSucess = false;
                    return deleteSucess;
                }
            }
        }
        return deleteSucess;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The stored userid decides the state. With a user set, the placeholder icon is hidden, the
     * name is shown, and the avatar is loaded through the image loader, falling back to
     * default_user_image, or cleared when there is no avatar. Otherwise the login prompt is shown,
     * the image is cleared and the placeholder icon returns.
     */
    private void refreshUserInfo() {
        User user = Tool.fetchUserInfo(activity);
        if (!(user.getUserid() == 0) && !"".equals(user.getUserid())) {
            textuser_Image_tx.setVisibility(View.GONE);
            user_header_image.setVisibility(View.VISIBLE);
            user_login_tv.setText(user.getUserName());
            if (!Tool.isStringDataNull(user.getAvatar())) {
                Tool.showBitmap(Tool.getImageLoader(), Tool.getFinallyUrl(user.getAvatar()), user_header_image, Tool.getOptions(R.drawable.default_user_image));
            } else {
                user_header_image.setImageBitmap(null);
            }
        } else {
            user_login_tv.setText("点击登录");
            hasImage = false;
            user_header_image.setImageBitmap(null);
            textuser_Image_tx.setVisibility(View.VISIBLE);
            user_header_image.setVisibility(View.GONE);
        }
    }

    /**
     * The quoted IMG is literal text, so the result is IMG_ followed by the current time in
     * yyyyMMdd_HHmmss format and then .jpg.
     */
    public String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        // Only RESULT_OK is handled; a cancelled camera or gallery request changes nothing.
        if (resultCode == RESULT_OK) {
            Bitmap btp = null;
            switch (requestCode) {
                case 0:
                    // Request 0 comes from cameraImage, which stored the output path in
                    // imageListener before launching.
                    File file = new File(imageListener.getImagePath());
                    Float fileSize = ImageUtil.floatTwo(imageListener.getImagePath());
                    // The limit is 3.0 in the same measure that the cache label shows as M; larger
                    // files show a dialog and are neither uploaded nor previewed.
                    if (fileSize <= 3.0f) {
                        if (file.exists()) {
                            // The upload starts on its own thread before the preview is decoded,
                            // so both go ahead together.
                            uploadHeadPic(file);
                            btp = ImageUtil.compressPicToBitmap(file);
                        } else {
                            Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.FileIsNotExist));
                        }

                    } else {
                        btp = null;
                        Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.FileIsTooBig));
                    }

                    break;
                case 1:
                    // 相册地址
                    btp = checkImage(data);
                    break;
                default:
                    break;
            }
            if (btp != null) {
                // Both sources end here: any bitmap is scaled to 80 by 80 pixels and shown, and
                // hasImage is set.
                btp = Bitmap.createScaledBitmap(btp, 80, 80, true);
                user_header_image.setImageBitmap(btp);
                hasImage = true;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns the returned Uri into a file path with Tool.getPath; when there is no Uri the path
     * stays empty. Within the size limit it tries a thumbnail, then a compressed decode, and
     * records the path only when one of them yields a bitmap. It uploads the file whether or not a
     * bitmap was produced, then returns a fresh compressPicToBitmap decode, so the thumbnail only
     * decides whether the path is recorded.
     */
    private Bitmap checkImage(Intent data) {
        String path = "";
        Uri uri = data.getData();
        if (uri != null)
            path = Tool.getPath(uri, activity);
        File file = new File(path);
        Bitmap bitmap = null;
        Float fileSize = ImageUtil.floatTwo(path);
        if (fileSize <= 3.0f) {
            bitmap = ImageUtil.getThumb(activity, path);
            if (Tool.isObjectDataNull(bitmap)) {
                bitmap = ImageUtil.compressPicToBitmap(file);
            }
            if (null != bitmap) {
                imageListener.setImagePath(path);
            }
            uploadHeadPic(file);
            bitmap = ImageUtil.compressPicToBitmap(file);
        } else {
            bitmap = null;
            Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.FileIsTooBig));
        }
        return bitmap;
    }

    /**
     * Uploads the avatar on a worker thread with the stored user's auth value. On success, the
     * returned user, with the local file path attached, replaces the stored one and message 1
     * refreshes the header; a null result sends message 2. The caught exceptions print a
     * stack trace and also send message 2.
     */
    private void uploadHeadPic(final File file) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                User user;
                try {
                    user = Tool.fetchUserInfo(activity);
                    // The stored user is read inside the worker, so the auth value sent is
                    // whatever is stored when the thread runs.
                    User user1 = DrabeTro.getApi()
                            .uploadPicForHead(file, user.getUserauth());
                    if (!Tool.isObjectDataNull(user1)) {
                        user1.setLocalImagePath(file.getAbsolutePath());
                        // The store happens before message 1 is sent, so refreshUserInfo on the
                        // main thread reads the new user.
                        Tool.storeUserInfo(activity, user1);
                        Tool.SendMessage(handler, 1);
                    } else {
                        Tool.SendMessage(handler, 2);
                    }
                } catch (VerifyErrorException e) {
                    e.printStackTrace();
                    Tool.SendMessage(handler, 2);
                } catch (ApiException e) {
                    e.printStackTrace();
                    Tool.SendMessage(handler, 2);
                } catch (UpdateException e) {
                    e.printStackTrace();
                    Tool.SendMessage(handler, 2);
                }
            }
        }).start();
    }

    /**
     * Asks ActivityManager for up to 30 running services and matches DownloadService by a literal
     * class name. If the service is not among those returned, it reports false, and the literal
     * must change if that class is moved or renamed.
     */
    public boolean isWorked() {
        ActivityManager myManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals("com.drabetro.service.mobile.DownloadService")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Consumes only back, which closes the page with the exit animation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityTool.setAcitiityAnimation(activity, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles an avatar choice dialog by item index: 0 takes a photo, 1 picks from the gallery, 2
     * asks before clearing the avatar, and any other index dismisses. It also carries the picked
     * image path for onActivityResult and checkImage.
     */
    private class ImageListener implements DialogInterface.OnClickListener {
        private String imagePath = "";

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:// 摄像头
                    cameraImage();
                    break;
                case 1:// 相册
                    locationImage();
                    break;
                case 2:// 清除头像
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(getString(R.string.WenXinTip));
                    builder.setMessage(activity.getString(R.string.SureToClearPhoto));
                    builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Confirming clears only the stored local image path and the header
                            // view; the stored avatar field stays, and refreshUserInfo reads that
                            // field.
                            hasImage = false;
                            User user = Tool.fetchUserInfo(activity);
                            user.setLocalImagePath("");
                            Tool.storeUserInfo(activity, user);
                            user_header_image.setImageBitmap(null);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });
                    AlertDialog dialogue = builder.create();
                    dialogue.show();
                    break;
                default:
                    dialog.dismiss();
                    break;
            }
        }

        /**
         * Needs an SD card. The output file is named by the current milliseconds, and its path is
         * stored before the capture starts so that request 0 can find it. If saveFilePaht throws
         * FileNotFoundException, the capture still starts without EXTRA_OUTPUT and imagePath keeps
         * its earlier value.
         */
        private void cameraImage() {
            if (!ImageUtil.isHasSdcard()) {
                ToastUtils.showToastMust(activity, R.string.InsertSD);
            } else {
                Intent myIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                String picName = System.currentTimeMillis() + ".jpg";
                try {
                    String path = ImageUtil.saveFilePaht(picName);
                    File file = new File(path);
                    Uri uri = Uri.fromFile(file);
                    imageListener.setImagePath(path);
                    myIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                } catch (FileNotFoundException e) {

                }
                startActivityForResult(myIntent, 0);
            }
        }

        /**
         * Uses ACTION_OPEN_DOCUMENT from API 19 and ACTION_GET_CONTENT on older versions, limited
         * to openable images, with request code 1 to match the gallery case in onActivityResult.
         */
        private void locationImage() {
            Intent getImage = new Intent();
            if (Build.VERSION.SDK_INT >= 19) {
                getImage.setAction(Intent.ACTION_OPEN_DOCUMENT);
            } else {
                getImage.setAction(Intent.ACTION_GET_CONTENT);
            }
            getImage.addCategory(Intent.CATEGORY_OPENABLE);
            getImage.setType("image/*");

            startActivityForResult(Intent.createChooser(getImage, activity.getString(R.string.ChoosePhoto)), 1);
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

    }

    /**
     * Updates the progress row from each broadcast: percent text, column name and bar. When both
     * rate and progress reach 100, it shows the success text and swaps back to the idle row.
     * Missing int extras read as 0, but the broadcast must carry an extras Bundle.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            int progress = bundle.getInt("progress");
            textShow.setText(progress + "%");
            String column = bundle.getString("columnName");
            column_name_show.setText(column);
            progressBar.setProgress(progress);
            int rate = bundle.getInt("rate");
            if (rate >= 100 && progress >= 100) {
                lixian_text.setText(activity.getString(R.string.offlineDataDownSuccess));
                lixianSetting_layout_show.setVisibility(View.GONE);
                lixianSetting_layout
                        .setVisibility(View.VISIBLE);
            }
        }
    }
}
