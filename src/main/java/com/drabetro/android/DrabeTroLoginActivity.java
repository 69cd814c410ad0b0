/*
 * Drives a single screen that swaps between login, registration and forgot-password panels by
 * toggling the visibility of three layouts, with the first panel chosen by the "isRegistActivity"
 * intent extra. Text watchers re-run a per-form check that enables or greys out that form's submit
 * button, and each submit validates input on the UI thread before starting a worker thread that
 * calls DrabeTro.getApi(). A worker stores its result in the shared jsonObject or
 * apiBackDataStatus field and then posts a numeric code to handler, which reads that result on the
 * main thread, stores the user or forwards to DrabeTroCheckCaptcha, and closes the screen.
 * Third-party login goes through ShareSDK platforms whose buttons appear only when the splash data
 * enables them, and a finished authorization becomes a third-party registration whose reply
 * follows the same handler path as a normal registration.
 */
package com.drabetro.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.drabetro.android.pic.utils.LocationUtils;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.model.ApiBackDataStatus;
import com.drabetro.model.ShareApiModel;
import com.drabetro.model.SplashData;
import com.drabetro.model.User;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.DialougeTool;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.EditPasswordView;
import com.drabetro.view.MyRelativeLayout;
import com.tencent.map.geolocation.TencentLocation;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录注册
 */
public class DrabeTroLoginActivity extends DrabeTroAbscractActivity implements
        View.OnClickListener, PlatformActionListener {
    /**
     * Input fields for the three panels, all looked up once in onCreate and read again on every
     * validation and text change.
     */
    private EditText setting_login_name_et, setting_login_password_et,
            setting_register_name_et, setting_register_email_et,
            setting_forget_name_et, setting_forget_email_et;
    /**
     * The registration password uses the custom EditPasswordView, but it is read through getText()
     * and given a watcher just like the plain EditText fields.
     */
    private EditPasswordView setting_register_password_et;

    private TextView title_tv, send_btn, setting_register_agreeTv,
            setting_login_lostPassTv;

    private Button setting_register_btn, setting_login_btn,
            setting_forget_up_btn;

    private LinearLayout setting_register_layout, setting_login_layout,
            setting_forget_layout;

    /**
     * Alias for this activity, used as the Context inside anonymous classes and worker threads,
     * where a bare this would refer to the inner object.
     */
    private Activity activity;
    private CheckBox agree_checkbox;
    /**
     * Starts as true but is overwritten in onCreate with the checkbox's real state, and the
     * checkbox listener keeps it in sync after that. Both the register submit and
     * checkRegisterStatus refuse to go ahead while it is false.
     */
    private boolean isAgreeChecked = true;// 是否同意
    /**
     * True only while the forgot-password panel is showing. The cancel button reads it to go back
     * to the login panel instead of closing the screen.
     */
    private boolean isNotLoginPage = false;

    /**
     * Shared result slot: a worker thread assigns it before posting code 0 or 2, and the handler
     * reads it on the main thread. The assignment has to come before Tool.SendMessage, or the
     * handler would read the previous response.
     */
    JSONObject jsonObject = null;
    private User user;
    /**
     * Result of the forgot-password request, written by the worker in sendForget before it posts
     * code 1. It stays null if the request throws.
     */
    private ApiBackDataStatus apiBackDataStatus;
    private int NAME_LENGTH = 15;
    private int PASSWORD_LENGTH = 15;
    /**
     * Splash configuration loaded in onCreate. It decides which third-party buttons appear and,
     * through getMobilecode(), whether login and registration go through DrabeTroCheckCaptcha.
     */
    private SplashData splashData;
    /**
     * Progress dialog shown while third-party authorization and social login run. It is closed in
     * dialogDismiss when the handler gets codes 2, 3 or 4.
     */
    private Dialog dlg_progress;
    private View third_login;

    /**
     * Authorization message codes sit at 102 and above, so they never clash with the request codes
     * 0 to 4 that share the same handler.
     */
    private final static int MSG_AUTH_CANCEL = 102;
    private final static int MSG_AUTH_ERROR = 103;
    private final static int MSG_AUTH_COMPLETE = 104;
    private final static int MSG_NOWECHAT_CLIENT = 105;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every findViewById below depends on the layout returned by getLayoutId containing these
        // ids. A missing id would give null, and the listener calls would then throw.
        super.onCreate(savedInstanceState);
        // Registered with CloseMe here and removed again in onDestroy, so that pairing has to stay
        // intact.
        CloseMe.add(this);
        activity = this;
        send_btn = (TextView) findViewById(R.id.send_btn);
        TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        title_tv = (TextView) findViewById(R.id.title_tv);
        // 设置字体
        BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
        // The title-bar action button reads "register" and, in onClick, switches to the
        // registration panel.
        send_btn.setText("注册");
        send_btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancel_btn.setOnClickListener(this);
        send_btn.setOnClickListener(this);
        send_btn.setVisibility(View.VISIBLE);
        setting_register_layout = (LinearLayout) findViewById(R.id.setting_register_layout);
        setting_register_email_et = (EditText) findViewById(R.id.setting_register_email_et);
        setting_register_name_et = (EditText) findViewById(R.id.setting_register_name_et);
        setting_register_password_et = (EditPasswordView) findViewById(R.id.setting_register_password_et);

        /** 自定义输入密码框添加监听事件 */

        TextWatcher mPass = new EditTextWather(
                R.id.setting_register_password_et, NAME_LENGTH);

        // Each field gets its own watcher tagged with the field's id. The watcher uses that id to
        // pick which form's status check runs after an edit.
        setting_register_password_et.addTextChangedListener(mPass);
        setting_register_email_et.addTextChangedListener(new EditTextWather(
                R.id.setting_register_email_et, NAME_LENGTH));
        setting_register_name_et.addTextChangedListener(new EditTextWather(
                R.id.setting_register_name_et, NAME_LENGTH));

        setting_register_agreeTv = (TextView) findViewById(R.id.setting_register_agreeTv);
        setting_register_agreeTv.setOnClickListener(this);
        setting_register_btn = (Button) findViewById(R.id.btn_register);
        setting_register_btn.setOnClickListener(this);
        agree_checkbox = (CheckBox) findViewById(R.id.agree_checkbox);
        // Takes the checkbox's starting state from the layout, so the field default of true does
        // not decide the first check.
        isAgreeChecked = agree_checkbox.isChecked();
        agree_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {

                    isAgreeChecked = true;
                } else {

                    isAgreeChecked = false;
                }
            }
        });

        setting_login_layout = (LinearLayout) findViewById(R.id.layout_login);
        setting_login_name_et = (EditText) findViewById(R.id.et_login_phone);
        setting_login_password_et = (EditText) findViewById(R.id.et_login_password);
        setting_login_name_et.addTextChangedListener(new EditTextWather(
                R.id.et_login_phone, NAME_LENGTH));
        setting_login_password_et.addTextChangedListener(new EditTextWather(
                R.id.et_login_password, NAME_LENGTH));
        setting_login_password_et
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        boolean bResult = false;
                        // 6 is EditorInfo.IME_ACTION_DONE. Pressing done on the password keyboard
                        // submits login even while the login button is greyed out, which is why
                        // sendLogin checks the fields again itself.
                        if (actionId == 6) {
                            sendLogin();
                            bResult = true;
                        }
                        return bResult;
                    }
                });

        setting_login_lostPassTv = (TextView) findViewById(R.id.tv_forget_password);
        setting_login_lostPassTv.setOnClickListener(this);
        setting_login_btn = (Button) findViewById(R.id.btn_login);
        setting_login_btn.setOnClickListener(this);

        setting_forget_layout = (LinearLayout) findViewById(R.id.setting_forget_layout);
        setting_forget_name_et = (EditText) findViewById(R.id.setting_forget_name_et);
        setting_forget_email_et = (EditText) findViewById(R.id.setting_forget_email_et);
        setting_forget_email_et
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        boolean bResult = false;
                        // As on the login password field, IME action 6 (done) calls sendForget
                        // directly, so sendForget repeats the validation that checkForgetStatus
                        // does for the button.
                        if (actionId == 6) {
                            sendForget();
                            bResult = true;
                        }
                        return bResult;
                    }
                });
        setting_forget_up_btn = (Button) findViewById(R.id.setting_forget_up_btn);
        setting_forget_up_btn.setOnClickListener(this);

        setting_forget_email_et.addTextChangedListener(new EditTextWather(
                R.id.setting_forget_email_et, NAME_LENGTH));
        setting_forget_name_et.addTextChangedListener(new EditTextWather(
                R.id.setting_forget_name_et, NAME_LENGTH));
        BgTool.setTitleBg(activity);

        // 第三方登录
        View login_wechat = findViewById(R.id.login_wechat);
        login_wechat.setOnClickListener(this);
        View login_sinaweibo = findViewById(R.id.login_sinaweibo);
        login_sinaweibo.setOnClickListener(this);
        View login_qq = findViewById(R.id.login_qq);
        login_qq.setOnClickListener(this);

        // The root layout receives the activity and the login name field. Its handling of them is
        // defined in MyRelativeLayout.
        MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
        myRelativeLayout.setActivity(activity);
        myRelativeLayout.setEditText(setting_login_name_et);

        // 判断跳转的页面
        int card = getIntent().getIntExtra("isRegistActivity", 2); // isRegistActivity:0
                                                                   // 为登录页面
        if (card == 0) {
            // A card value of 0 opens on login and 1 opens on registration. When the extra is
            // missing, the default 2 matches neither branch, so the panels keep their layout
            // visibility and the title is not set.
            setting_login_name_et.requestFocus();
            isNotLoginPage = false;
            setting_forget_layout.setVisibility(View.GONE);
            setting_register_layout.setVisibility(View.GONE);
            setting_login_layout.setVisibility(View.VISIBLE);
            title_tv.setText(getString(R.string.userLogin));
        } else if (card == 1) {
            // Opening on registration still leaves isNotLoginPage false, so cancel from here
            // closes the activity instead of showing login.
            isNotLoginPage = false;
            setting_register_name_et.requestFocus();
            setting_forget_layout.setVisibility(View.GONE);
            setting_login_layout.setVisibility(View.GONE);
            setting_register_layout.setVisibility(View.VISIBLE);
            title_tv.setText(getString(R.string.userRegister));
        }

        // 弹出虚拟键盘
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open as soon as the screen is created, whichever field has
        // focus.
        m.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
        // splashData is dereferenced right away at getShareApiModels() and later at
        // getMobilecode(), so fetchSplashData must return a non-null object.
        splashData = Tool.fetchSplashData(activity);
        dlg_progress = DialougeTool.getInstance(activity).createProgressDialog(
                null);
        // Both settings let the user dismiss the progress dialog by back or by an outside tap.
        // Dismissing it does not stop an authorization already under way.
        dlg_progress.setCancelable(true);
        dlg_progress.setCanceledOnTouchOutside(true);
        third_login = findView(R.id.third_login);
        ArrayList<ShareApiModel> shareApiModels = splashData
                .getShareApiModels();
        // With a null or empty list, the whole third-party row is hidden and no button is
        // examined.
        if (Tool.isObjectDataNull(shareApiModels)
                || 0 == shareApiModels.size()) {
            third_login.setVisibility(View.GONE);
        } else {
            int length = shareApiModels.size();
            for (int i = 0; i < length; i++) {
                ShareApiModel shareApiModel = shareApiModels.get(i);
                // Aliases are compared exactly, case included, and a button is shown only when its
                // model also has islogin set. The alias "Weixitimeline" controls the wechat
                // button. This loop only ever sets buttons to VISIBLE.
                String ailias = shareApiModel.getAlias();
                if ("SinaWeibo".equals(ailias) && shareApiModel.isIslogin()) {
                    login_sinaweibo.setVisibility(View.VISIBLE);
                } else if ("Weixitimeline".equals(ailias)
                        && shareApiModel.isIslogin()) {
                    login_wechat.setVisibility(View.VISIBLE);
                } else if ("QQ".equals(ailias) && shareApiModel.isIslogin()) {
                    login_qq.setVisibility(View.VISIBLE);
                }
            }
            // Spacers separate the visible buttons. For example, with wechat and QQ visible and
            // Sina hidden, only login_space_two is shown. With all three visible, both spacers are
            // shown.
            if (login_wechat.getVisibility() == View.VISIBLE
                    && (login_sinaweibo.getVisibility() == View.VISIBLE || login_qq
                            .getVisibility() == View.VISIBLE)) {
                findView(R.id.login_space_two).setVisibility(View.VISIBLE);
            }
            if (login_qq.getVisibility() == View.VISIBLE
                    && login_sinaweibo.getVisibility() == View.VISIBLE) {
                findView(R.id.login_space_one).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One watcher per field. Its viewId picks, in afterTextChanged, which form check runs after
     * each edit.
     */
    private class EditTextWather implements TextWatcher {
        private int viewId;
        private int length;

        public EditTextWather(int viewId) {
            this.viewId = viewId;
        }

        public EditTextWather(int viewId, int length) {
            this.viewId = viewId;
            this.length = length;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (viewId) {
                case R.id.setting_register_name_et:// 用户名输入监听
                    checkRegisterStatus();
                    break;
                case R.id.setting_register_email_et:// 邮箱输入监听
                    checkRegisterStatus();
                    break;
                case R.id.setting_register_password_et:// 密码输入监听

                    /** 限制输入16位字符串，多余去除 */
                    if (s.length() > 0) {
                        int pos = s.length() - 1;
                        if (s.length() > 16) {
                            s.delete(pos, pos + 1);
                            ToastUtils.showToastMust(activity,
                                    "6-16个字符以内有效");
                        } else if (s.length() < 6) {
                            ToastUtils.showToastMust(activity,
                                    "6-16个字符以内有效");
                        }
                    }
                    checkRegisterStatus();
                    break;
                // Both login fields fall through to the same check, because the login button needs
                // the name and the password together.
                case R.id.et_login_phone:// 登录用户名输入监听
                case R.id.et_login_password:// 登录密码输入监听
                    checkLoginStatus();
                    break;
                case R.id.setting_forget_name_et:// 忘记密码用户名输入监听
                case R.id.setting_forget_email_et:// 忘记密码邮箱输入监听
                    checkForgetStatus();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:// 取消
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard using the login name field's window token. All three panels
                // share one window, so this works whichever panel is showing.
                imm.hideSoftInputFromWindow(setting_login_name_et.getWindowToken(),0);
                // On the forgot-password panel, cancel goes back to the login panel and shows the
                // register action again. Everywhere else it closes the activity.
                if (isNotLoginPage) {
                    isNotLoginPage = false;
                    send_btn.setVisibility(View.VISIBLE);
                    setting_register_layout.setVisibility(View.GONE);
                    setting_forget_layout.setVisibility(View.GONE);
                    setting_login_layout.setVisibility(View.VISIBLE);
                    title_tv.setText(getString(R.string.userLogin));
                } else {
                    activity.finish();
                    ActivityTool.setAcitiityAnimation(activity, 1);
                }
                break;
            case R.id.send_btn:// 注册
                // Switching to registration does not set isNotLoginPage, so a later cancel closes
                // the screen instead of returning to login.
                setting_forget_layout.setVisibility(View.GONE);
                setting_login_layout.setVisibility(View.GONE);
                setting_register_layout.setVisibility(View.VISIBLE);
                title_tv.setText(getString(R.string.userRegister));
                break;
            case R.id.setting_register_agreeTv:// 服务条款
                // Opens DrabeTroAboutUs with aboutType 1 to show the usage agreement, and this
                // screen stays open underneath.
                Intent intent = new Intent();
                intent.putExtra("aboutType", 1);// aboutType 1为用户使用协议
                intent.setClass(activity, DrabeTroAboutUs.class);
                activity.startActivity(intent);
                ActivityTool.setAcitiityAnimation(activity, 1);
                break;
            case R.id.btn_register:// 注册提交
                // Fields are read untrimmed here, unlike checkRegisterStatus. The checks run in
                // order: name, email present, email format, password present, length at least 6,
                // checkPassword, agreement. The first failure focuses its field and stops.
                final String register_name = setting_register_name_et.getText()
                        .toString();
                final String register_email = setting_register_email_et
                        .getText().toString();
                final String register_password = setting_register_password_et
                        .getText().toString();
                if (Tool.isStringDataNull(register_name)) {
                    setting_register_name_et.requestFocus();
                    Tool.ShowToast(activity,
                            activity.getString(R.string.userNameNotNull));
                } else if (Tool.isStringDataNull(register_email)) {
                    Tool.ShowToast(activity,
                            activity.getString(R.string.userEmailNotNull));
                    setting_register_email_et.requestFocus();
                } else if (!Tool.checkEmail(register_email)) {
                    Tool.ShowToast(activity,
                            activity.getString(R.string.userEmailNotIllegal));
                    setting_register_email_et.requestFocus();
                } else if (Tool.isStringDataNull(register_password)) {
                    Tool.ShowToast(activity,
                            activity.getString(R.string.userPassWordNotNull));
                    setting_register_password_et.requestFocus();
                } else if (register_password.length() < 6) {
                    Tool.ShowToast(activity,
                            activity.getString(R.string.userPassWordNotLowsix));
                    setting_register_password_et.requestFocus();
                } else if (!Tool.checkPassword(register_password)) {
                    Tool.ShowToast(
                            activity,
                            activity.getString(R.string.userPassWordNotIllegal));
                    setting_register_password_et.requestFocus();
                } else if (!isAgreeChecked) {
                    Tool.ShowToast(activity,
                            activity.getString(R.string.toAgreeDisclaimer));
                    agree_checkbox.requestFocus();
                } else {
                    // Disabling the button blocks double submission. Handler codes 2, 3 and 4 make
                    // it clickable again once the request path ends.
                    setting_register_btn.setClickable(false);
                    // With mobilecode 1 no request is made here. The name, email and password go
                    // to DrabeTroCheckCaptcha with isRegistActivity 1, and this screen finishes. The
                    // register button stays unclickable until checkRegisterStatus runs again.
                    if (splashData.getMobilecode() == 1) {
                        // Reuses this activity's own intent, so any incoming extras go along to
                        // DrabeTroCheckCaptcha, and isRegistActivity is overwritten with 1.
                        Intent mIntent = getIntent();
                        mIntent.setClass(activity, DrabeTroCheckCaptcha.class);
                        mIntent.putExtra("name", register_name);
                        mIntent.putExtra("email", register_email);
                        mIntent.putExtra("password", register_password);
                        mIntent.putExtra("isRegistActivity", 1);
                        activity.startActivity(mIntent);
                        activity.finish();
                        ActivityTool.setAcitiityAnimation(activity, 1);
                    } else {
                        // Result codes: 2 when the register call returns (the handler then checks
                        // "state"), 3 when it throws ApiException, and 4 when Tool.isInternet
                        // reports no connection.
                        new Thread() {
                            @Override
                            public void run() {
                                if (Tool.isInternet(activity)) {
                                    try {
                                        jsonObject = DrabeTro
                                                .getApi()
                                                .requestToRegister(
                                                        register_name,
                                                        register_email,
                                                        register_password);
                                        // 请求完成
                                        Tool.SendMessage(handler, 2);
                                    } catch (ApiException e) {
                                        // 注册失败
                                        e.printStackTrace();
                                        Tool.SendMessage(handler, 3);
                                    }

                                } else {
                                    // 无网络
                                    Tool.SendMessage(handler, 4);
                                }
                            }
                        }.start();
                    }
                }
                break;

            case R.id.tv_forget_password:// 忘记密码
                // Going to the forgot-password panel hides the register action and sets
                // isNotLoginPage, so cancel returns to login.
                isNotLoginPage = true;
                send_btn.setVisibility(View.GONE);
                setting_forget_layout.setVisibility(View.VISIBLE);
                setting_login_layout.setVisibility(View.GONE);
                setting_register_layout.setVisibility(View.GONE);
                title_tv.setText(getString(R.string.restPassword));
                break;
            case R.id.btn_login:// 登录
                sendLogin();
                break;
            case R.id.login_wechat:
                // Each third-party button fetches its ShareSDK platform by name and hands it to
                // authorize, which shows the progress dialog.
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                authorize(wechat);
                break;
            case R.id.login_qq:
                Platform qzone = ShareSDK.getPlatform(QQ.NAME);
                authorize(qzone);
                break;
            case R.id.login_sinaweibo:
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                authorize(sina);
                break;

            case R.id.setting_forget_up_btn:// 忘记密码
                sendForget();
                break;
        }
    }

    /**
     * Checks the name, then the email presence, then the email format, stopping at the first
     * failure with focus and a toast. Only when all three pass does it start the request.
     */
    public void sendForget() {
        final String setting_forget_name = setting_forget_name_et.getText()
                .toString();
        final String setting_forget_email = setting_forget_email_et.getText()
                .toString();
        if (Tool.isStringDataNull(setting_forget_name)) {
            setting_forget_name_et.requestFocus();
            Tool.ShowToast(activity,
                    activity.getString(R.string.userNameNotNull));
        } else if (Tool.isStringDataNull(setting_forget_email)) {
            setting_forget_email_et.requestFocus();
            Tool.ShowToast(activity,
                    activity.getString(R.string.userEmailNotNull));
        } else if (!Tool.checkEmail(setting_forget_email)) {
            setting_forget_email_et.requestFocus();
            Tool.ShowToast(activity,
                    activity.getString(R.string.userEmailNotIllegal));
        } else {
            // This path does not call Tool.isInternet. An ApiException posts code 4, which shows
            // the network error toast, and apiBackDataStatus is then left as it was.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        apiBackDataStatus = DrabeTro
                                .getApi()
                                .requestToChangePassword(setting_forget_name,
                                        setting_forget_email);
                        Tool.SendMessage(handler, 1);
                    } catch (ApiException e) {
                        e.printStackTrace();
                        Tool.SendMessage(handler, 4);
                    }
                }
            }).start();
        }
    }

    /**
     * Called both by the login button and by the done action on the password keyboard, so it
     * repeats the non-empty checks itself.
     */
    public void sendLogin() {
        final String loginName = setting_login_name_et.getText().toString();
        final String loginPassword = setting_login_password_et.getText()
                .toString();
        if (Tool.isStringDataNull(loginName)) {
            setting_login_name_et.requestFocus();
            Tool.ShowToast(activity,
                    activity.getString(R.string.userNameNotNull));
        } else if (Tool.isStringDataNull(loginPassword)) {
            setting_login_password_et.requestFocus();
            Tool.ShowToast(activity,
                    activity.getString(R.string.userPassWordNotNull));
        } else {
            // A successful call posts 0. Both a thrown ApiException and a missing connection post
            // 4, so the user sees the same network toast in both cases.
            new Thread() {
                @Override
                public void run() {
                    if (Tool.isInternet(activity)) {
                        try {
                            jsonObject = DrabeTro.getApi().requestToLogin(
                                    loginName, loginPassword);
                            Tool.SendMessage(handler, 0);
                        } catch (ApiException e) {
                            e.printStackTrace();
                            Tool.SendMessage(handler, 4);
                        }
                    } else {
                        Tool.SendMessage(handler, 4);
                    }
                }
            }.start();
        }
    }

    /**
     * Created on the main thread at field initialization, so handleMessage runs there. That lets
     * worker threads and ShareSDK callbacks update views only by posting codes here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // 用户登录
                    try {
                        // Case 0 handles the login reply. A true "state" means success, and "data"
                        // holds a JSON string that is parsed again into an object before building
                        // the User.
                        Boolean isRightData = jsonObject.getBoolean("state");
                        if (isRightData) {
                            JSONObject jsonObject1 = new JSONObject(
                                    jsonObject.getString("data"));
                            user = new User(jsonObject1);
                            // Inside this block, success always ends by hiding the keyboard and
                            // finishing the screen. It does so whether the user is stored here or
                            // sent to captcha checking.
                            if (!Tool.isObjectDataNull(user)) {
                                if (!Tool
                                        .isStringDataNull(user.getAvatar()))
                                    try {
                                        // Any exception from the avatar call is printed and
                                        // ignored, so a failure there never blocks login.
                                        ImageUtil
                                                .deleteImageInfoFromNet(user
                                                        .getAvatar());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                // mobilecode为1时需要验证码（否则不需要）
                                if (splashData.getMobilecode() == 1) {
                                    // Mobileauth为空或为0时需要验证手机（否则直接登录）
                                    if (!Tool.isStringDataNull(user
                                            .getMobileauth())
                                            && !Tool.isTwoStringEqual("0",
                                                    user.getMobileauth())) {
                                        Tool.storeUserInfo(activity, user);
                                        Tool.ShowToast(
                                                activity,
                                                activity.getString(R.string.LoginSuccess));
                                    } else {
                                        // The User is put into the forwarded intent as an extra,
                                        // and this activity still finishes afterwards. The captcha
                                        // screen becomes responsible for completing login.
                                        Intent mIntent = getIntent();
                                        mIntent.setClass(activity,
                                                DrabeTroCheckCaptcha.class);
                                        mIntent.putExtra("user", user);
                                        mIntent.putExtra("isRegistActivity", 0);
                                        activity.startActivity(mIntent);
                                    }
                                } else {
                                    Tool.storeUserInfo(activity, user);
                                    Tool.ShowToast(activity,
                                            activity.getString(R.string.LoginSuccess));
                                }
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(setting_login_name_et
                                        .getWindowToken(), 0);
                                activity.finish();
                                ActivityTool.setAcitiityAnimation(activity, 1);
                            }
                        } else {// 登录失败
                            // On failure, the server's "message" text is shown as it is, and the
                            // login panel stays open.
                            Tool.ShowToast(activity,
                                    jsonObject.getString("message"));
                        }
                    } catch (JSONException | DataInvalidException e) {
                        // A missing key, a non-JSON "data" or a User constructor rejecting the
                        // data all end in this generic wrong-data toast.
                        Tool.ShowToast(activity,
                                activity.getString(R.string.wrong_data_type));
                    }
                    break;
                case 1:
                    /** 忘记密码，发送请求 */

                    if (!Tool.isObjectDataNull(apiBackDataStatus)) {
                        // Only a successful status switches back to the login panel. The server
                        // message is toasted in both outcomes, and a null status (from a failed
                        // request) does nothing.
                        if (apiBackDataStatus.isStatus()) {
                            isNotLoginPage = false;
                            setting_register_layout.setVisibility(View.GONE);
                            setting_forget_layout.setVisibility(View.GONE);
                            setting_login_layout.setVisibility(View.VISIBLE);
                            title_tv.setText(getString(R.string.userLogin));
                        }
                        Tool.ShowToast(activity,
                                apiBackDataStatus.getMessage());
                    }

                    break;
                case 2:
                    // Case 2 serves both email registration and third-party login. It closes the
                    // progress dialog, re-enables register, and then handles the reply just like
                    // case 0.
                    dialogDismiss();
                    setting_register_btn.setClickable(true);
                    try {
                        Boolean isRightData = jsonObject.getBoolean("state");
                        if (isRightData) {
                            JSONObject jsonObject1 = new JSONObject(
                                    jsonObject.getString("data"));
                            user = new User(jsonObject1);
                            if (!Tool.isObjectDataNull(user)) {
                                if (!Tool
                                        .isStringDataNull(user.getAvatar()))
                                    try {
                                        ImageUtil
                                                .deleteImageInfoFromNet(user
                                                        .getAvatar());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                // mobilecode为1时需要验证码（否则不需要）
                                if (splashData.getMobilecode() == 1) {
                                    // Mobileauth为空或为0时需要验证手机（否则直接登录）
                                    if (!Tool.isStringDataNull(user
                                            .getMobileauth())
                                            && !Tool.isTwoStringEqual("0",
                                                    user.getMobileauth())) {
                                        Tool.storeUserInfo(activity, user);
                                        Tool.ShowToast(
                                                activity,
                                                activity.getString(R.string.LoginSuccess));
                                    } else {
                                        Intent mIntent = getIntent();
                                        mIntent.setClass(activity,
                                                DrabeTroCheckCaptcha.class);
                                        mIntent.putExtra("user", user);
                                        mIntent.putExtra("isRegistActivity", 0);
                                        activity.startActivity(mIntent);
                                    }
                                } else {
                                    Tool.storeUserInfo(activity, user);
                                    Tool.ShowToast(activity,
                                            activity.getString(R.string.LoginSuccess));
                                }
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(setting_login_name_et
                                        .getWindowToken(), 0);
                                activity.finish();
                                ActivityTool.setAcitiityAnimation(activity, 1);
                            }
                        } else {// 请求失败
                            // One exact server message sends the screen away with a long toast and
                            // no login. Any other failure message is shown and the screen stays
                            // open.
                            if (Tool.isTwoStringEqual("您的帐号未审核",
                                    jsonObject.getString("message"))) {
                                Toast.makeText(activity, "帐号审核中，请耐心等待",
                                        Toast.LENGTH_LONG).show();
                                activity.finish();
                                ActivityTool.setAcitiityAnimation(activity, 1);
                            } else {
                                Tool.ShowToast(activity,
                                        jsonObject.getString("message"));
                            }
                        }
                    } catch (JSONException | DataInvalidException e) {
                        Tool.ShowToast(activity,
                                activity.getString(R.string.wrong_data_type));
                    }
                    break;
                case 3:
                    // A register or social request that threw ApiException only clears the dialog
                    // and the button lock here. The stack trace was already printed by the worker.
                    dialogDismiss();
                    setting_register_btn.setClickable(true);
                    break;

                case 4:
                    // Shared by network absence and request failures from login, forgot-password
                    // and registration, so it always unlocks the register button, even when
                    // register was not the caller.
                    dialogDismiss();
                    setting_register_btn.setClickable(true);
                    Tool.ShowToast(activity,
                            activity.getString(R.string.net_isnot_response));
                    break;
                case MSG_AUTH_CANCEL: // 取消授权
                    ToastUtils.showToast(activity, getString(R.string.auth_cancel));
                    break;
                case MSG_AUTH_ERROR: // 授权失败
                    ToastUtils.showToast(activity, getString(R.string.auth_error));
                    break;
                case MSG_AUTH_COMPLETE: // 授权成功
                    ToastUtils.showToast(activity,
                            getString(R.string.auth_complete));
                    // msg.obj carries the platform name from authorize or onComplete, which
                    // socialLogin uses to look the platform up again.
                    socialLogin((String) msg.obj);
                    break;
                case MSG_NOWECHAT_CLIENT:
                    ToastUtils.showToast(activity,
                            getString(R.string.nowechat_client));
                    break;
            }
        }
    };

    // 根据输入更新注册按钮状态
    public void checkRegisterStatus() {
        // Trimmed values are checked here, so a password of only spaces counts as empty. The 6 to
        // 16 length check is made on the trimmed length.
        String register_name = setting_register_name_et.getText().toString()
                .trim();
        String register_email = setting_register_email_et.getText().toString()
                .trim();
        String register_password = setting_register_password_et.getText()
                .toString().trim();
        // Enables the button only with the agreement checked, all three fields non-empty, and the
        // password length between 6 and 16. For example, an 8-character password with the other
        // fields filled enables it.
        if (isAgreeChecked
                && !Tool.isStringDataNull(register_name)
                && !Tool.isStringDataNull(register_email)
                && !Tool.isStringDataNull(register_password)
                && register_password.length() > 5
                && register_password.length() < 17) {
            setting_register_btn.setClickable(true);
            setting_register_btn.setTextColor(getResources().getColor(
                    R.color.white));
            BgTool.setViewBgById(activity, R.id.btn_register);
        } else if (!Tool.checkPassword(register_password)) {
            setting_register_btn.setClickable(false);
            setting_register_btn.setTextColor(getResources().getColor(
                    R.color.black));
            setting_register_btn
                    .setBackgroundResource(R.drawable.setting_use_check_account_normal);
        }
    }

    /**
     * Needs only the name and the password to be non-empty. Length and format are left to the
     * server.
     */
    public void checkLoginStatus() {
        String loginName = setting_login_name_et.getText().toString();
        String loginPassword = setting_login_password_et.getText().toString();
        if (!Tool.isStringDataNull(loginName)
                && !Tool.isStringDataNull(loginPassword)) {
            setting_login_btn.setClickable(true);
            setting_login_btn.setTextColor(getResources().getColor(
                    R.color.white));
            BgTool.setViewBgById(activity, R.id.btn_login);
        } else {
            setting_login_btn.setClickable(false);
            setting_login_btn
                    .setTextColor(getResources().getColor(R.color.black));
            setting_login_btn
                    .setBackgroundResource(R.drawable.setting_use_check_account_normal);
        }
    }

    /**
     * The button turns active only when the name is non-empty and the email passes
     * Tool.checkEmail. Any other input greys it out again.
     */
    public void checkForgetStatus() {
        String setting_forget_name = setting_forget_name_et.getText()
                .toString();
        String setting_forget_email = setting_forget_email_et.getText()
                .toString();
        if (!Tool.isStringDataNull(setting_forget_name)
                && !Tool.isStringDataNull(setting_forget_email)
                && Tool.checkEmail(setting_forget_email)) {
            setting_forget_up_btn.setClickable(true);
            setting_forget_up_btn.setTextColor(getResources().getColor(
                    R.color.white));
            BgTool.setViewBgById(activity, R.id.setting_forget_up_btn);
        } else {
            setting_forget_up_btn.setClickable(false);
            setting_forget_up_btn.setTextColor(getResources().getColor(
                    R.color.black));
            setting_forget_up_btn
                    .setBackgroundResource(R.drawable.setting_use_check_account_normal);
        }

    }

    /**
     * Shows the progress dialog before anything else, so every exit path must reach dialogDismiss
     * or a handler code that dismisses it.
     */
    private void authorize(Platform plat) {
        if (!dlg_progress.isShowing())
            dlg_progress.show();
        if (plat == null) {
            dialogDismiss();
        } else {
            // 判断指定平台是否已经完成授权
            if (plat.isValid()) {
                // A platform that is already authorized and has a name skips the ShareSDK flow and
                // posts MSG_AUTH_COMPLETE directly.
                String platName = plat.getName();

                if (platName != null) {
                    Message msg = new Message();
                    msg.what = MSG_AUTH_COMPLETE;
                    msg.obj = platName;
                    handler.sendMessage(msg);
                    return;
                }
            }
            // This activity receives onComplete, onError or onCancel, and each of them only posts
            // a message to handler.
            plat.setPlatformActionListener(this);
            // true不使用SSO授权，false使用SSO授权
            plat.SSOSetting(false);
            // showUser with null asks ShareSDK to authorize when needed and fetch the user
            // profile, which ends in one of the three listener callbacks.
            plat.showUser(null);
        }
    }

    /**
     * Checks for a null dialog and for one already showing, so calling it twice or before a show
     * is harmless.
     */
    private void dialogDismiss() {
        if (!Tool.isObjectDataNull(dlg_progress) && dlg_progress.isShowing()) {
            dlg_progress.dismiss();
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // Clears the stored authorization so the next tap starts a fresh authorization instead of
        // taking the isValid shortcut in authorize.
        platform.removeAccount(true);
        String expName = t.getClass().getSimpleName();
        // Errors are matched by simple class name. Any of these three wechat-client exceptions
        // maps to MSG_NOWECHAT_CLIENT, and every other error maps to MSG_AUTH_ERROR.
        if ("WechatClientNotExistException".equals(expName)
                || "WechatTimelineNotSupportedException".equals(expName)
                || "WechatFavoriteNotSupportedException".equals(expName)) {

            handler.sendEmptyMessage(MSG_NOWECHAT_CLIENT);
        } else {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // As in onError, the account is removed, so a cancelled attempt leaves no partial
        // authorization behind.
        platform.removeAccount(true);
        handler.sendEmptyMessage(MSG_AUTH_CANCEL);
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        // The returned user map is not read. Only the platform name is passed on, and socialLogin
        // reads the profile from the platform's stored data.
        Message msg = new Message();
        msg.what = MSG_AUTH_COMPLETE;
        msg.obj = arg0.getName();
        handler.sendMessage(msg);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics pause and resume calls are paired: pause runs after super.onPause, and
        // resume runs before super.onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes the entry that onCreate added to CloseMe, before the superclass tears the
        // activity down.
        CloseMe.remove(this);
        System.gc();
        super.onDestroy();
    }

    /**
     * Maps a ShareSDK platform name to a short key. For example, SinaWeibo.NAME gives "sina",
     * QQ.NAME gives "qq", Wechat.NAME gives "wechat", and any other name gives "".
     */
    private String getPlatName(String platName) {
        return platName.equals(SinaWeibo.NAME) ? "sina" : (platName
                .equals(QQ.NAME) ? "qq" : (platName.equals(Wechat.NAME) ? "wechat"
                : ""));
    }

    /**
     * Reads the profile that ShareSDK stored for the platform, then sends a third-party
     * registration. The reply posts code 2, so it follows the same path as email registration.
     */
    private void socialLogin(String platName) {
        if (!dlg_progress.isShowing())
            dlg_progress.show();
        Platform platform = ShareSDK.getPlatform(platName);
        final String nickname = platform.getDb().getUserName();// 昵称
        final String openid = platform.getDb().getUserId();// userid
        String token = platform.getDb().getToken();// token
        // Gender "m" becomes the man string, null becomes the unknown string, and any other value
        // becomes the woman string.
        final String sex = platform.getDb().getUserGender() == null ? getString(R.string.unknown) : (platform
                .getDb().getUserGender().equals("m") ? getString(R.string.man)
                : getString(R.string.woman));
        final String figureurl = platform.getDb().getUserIcon();// 头像
        String address = "";// 地址
        // The address is the current city followed by the district, taken from the shared location
        // helper. It stays empty when no location is known.
        TencentLocation location = LocationUtils.getInstance().getLocation();
        if (location != null) {
            address = location.getCity() + location.getDistrict();
        }

        // The token expiry time is turned into a "yyyy-MM-dd HH:mm:ss" string using the device's
        // default time zone.
        Date date = new Date(platform.getDb().getExpiresTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String useTime = format.format(date);

        new Thread() {
            @Override
            public void run() {
                if (Tool.isInternet(activity)) {
                    try {
                        // Sends the openid, an empty second argument, the nickname, the derived
                        // sex string and the avatar URL. The token, address and formatted expiry
                        // time are not included.
                        jsonObject = DrabeTro.getApi().requestToRegisterThird(
                                openid, "", nickname, sex, figureurl);
                        // 请求完成
                        Tool.SendMessage(handler, 2);
                    } catch (ApiException e) {
                        // 注册失败
                        e.printStackTrace();
                        Tool.SendMessage(handler, 3);
                    }

                } else {
                    // 无网络
                    Tool.SendMessage(handler, 4);
                }
            }
        }.start();
    }

    /**
     * Back is always consumed. It closes the screen directly, even on the forgot-password view
     * where the cancel button returns to login. Other keys get the default handling.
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

}
