/*
 * Runs a phone verification screen: the user enters a phone number, asks for an SMS code, then
 * submits the code either to register a new account or to bind the phone to an existing user.
 * onCreate reads the intent to pick one of those two modes. Text watchers enable the send and
 * submit buttons only when the input looks valid. Clicks start background threads that call the
 * API, and these post message codes to the handler, which runs on the main thread and reads the
 * shared jsonObject field. A Timer posts one tick per second to drive the resend countdown, and
 * leaving the screen or submitting cancels it.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.exception.ApiException;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.model.User;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发验证码和验证
 */
public class DrabeTroCheckCaptcha extends DrabeTroAbscractActivity implements
        View.OnClickListener {
    // 标示是否从注册页跳转过来
    boolean isRegister = false;
    private EditText check_phone_et;//创建手机号输入EditText
    private TextView check_phone_send_tv;//创建发送验证码textView
    private EditText check_phone_back_et;//创建输入发送到手机号码的验证码EditText
    private TextView send_check_number;//创建提交验证码TextView
    private Activity activity;//创建当前Activity
    /**
     * Written by the register and bind threads just before they post message 2 or 1, and read by
     * the handler for those codes; the send-code thread uses its own local object instead.
     */
    private JSONObject jsonObject;//创建json对象
    /**
     * Set only in bind mode, from the "user" intent extra; handler case 1 updates and stores this
     * same object.
     */
    private User user;//创建用户对象
    /**
     * Set only in register mode from the intent extras and passed unchanged to the register
     * request.
     */
    private String name,email,password;//创建字符串对象
    /**
     * Starting value of the resend countdown in seconds; counter is reset to it when a countdown
     * ends or a code is submitted.
     */
    public static int time_default=60;
    /**
     * Null when no countdown is running; the back key, the cancel button and submitting all cancel
     * it and set it to null, so no more ticks reach the handler.
     */
    private Timer timer = null;//创建Timer对象
    /**
     * Shown and then decremented on each tick in handler case 0. Starting at 60, the first tick
     * shows "60秒后重新获取" and leaves 59; after 60 ticks it is 0, and the 61st tick restores the
     * button and resets it to 60.
     */
    int counter = time_default;//重新获取验证码的倒计时秒数
    /**
     * 实现布局显示
     * */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_captcha;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        BgTool.setTitleBg(activity);

        // The shared title bar's send button has no role on this screen, so it is hidden.
        View view = findViewById(R.id.send_btn);
        view.setVisibility(View.GONE);

        TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(this);

        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("手机验证");

        BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);

        check_phone_et = (EditText) findViewById(R.id.check_phone_et);

        check_phone_send_tv = (TextView) findViewById(R.id.check_phone_send_tv);
        check_phone_send_tv.setOnClickListener(this);
        // Starts disabled; the phone field's watcher enables it once Tool.checkPhoneNum accepts
        // the number.
        check_phone_send_tv.setClickable(false);
        check_phone_et.addTextChangedListener(new EditTextWather(R.id.check_phone_send_tv));

        check_phone_back_et = (EditText) findViewById(R.id.check_phone_back_et);
        send_check_number = (TextView) findViewById(R.id.send_check_number);
        check_phone_back_et.addTextChangedListener(new EditTextWather(R.id.send_check_number));
        send_check_number.setOnClickListener(this);
        // Also starts disabled, until the code field holds more than three characters.
        send_check_number.setClickable(false);

        // An extra of 1 selects register mode, which carries name, email and password. Any other
        // value, including the default 2 when the extra is missing, selects bind mode with a
        // serialized User.
        int card = getIntent().getIntExtra("isRegistActivity", 2);
        if (card == 1) {
            isRegister = true;
            name = getIntent().getStringExtra("name");
            email = getIntent().getStringExtra("email");
            password = getIntent().getStringExtra("password");
        } else {
            user = (User) getIntent().getSerializableExtra("user");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                //返回
                if (!Tool.isObjectDataNull(timer)) {
                    timer.cancel();
                    timer = null;
                }

                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(check_phone_et.getWindowToken(), 0);

                activity.finish();
                ActivityTool.setAcitiityAnimation(activity, 1);
                break;
            case R.id.check_phone_send_tv:
                //发送验证码
                new Thread() {
                    @Override
                    public void run() {
                        if (Tool.isInternet(activity)) {
                            try {
                                JSONObject jsonObject = DrabeTro
                                        .getApi()
                                        .requestToSendMessage(
                                                Tool.getIMEI(activity),
                                                check_phone_et.getText()
                                                        .toString().trim());
                                // A true "state" means the code was sent and the countdown starts
                                // after one second; otherwise the server's "message" text is
                                // shown.
                                Boolean isRightData = jsonObject
                                        .getBoolean("state");
                                if (isRightData) {
                                    // The timer is created on this background thread, and
                                    // Tool.SendMessage hands each tick to the handler, which
                                    // updates the countdown on the main thread. A new timer
                                    // replaces the field after cancelling an earlier one.
                                    if (!Tool.isObjectDataNull(timer)) {
                                        timer.cancel();
                                    }
                                    timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            Tool.SendMessage(handler, 0);
                                        }
                                    }, 1000, 1000);
                                } else {
                                    ToastUtils.showToastMust(activity, jsonObject.getString("message"));

                                }
                            } catch (ApiException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Message 4 makes the handler show the network-not-responding toast.
                            Tool.SendMessage(handler, 4);
                        }
                    }
                }.start();
                break;
            case R.id.send_check_number:
                //验证
                if (!Tool.isObjectDataNull(timer)) {
                    timer.cancel();
                    timer = null;
                }
                counter=time_default;
                check_phone_send_tv.setTextSize(12);
                check_phone_send_tv.setClickable(true);
                check_phone_send_tv.setText("重新发送验证码");
                check_phone_send_tv.setTextColor(getResources().getColor(R.color.white));
                check_phone_send_tv.setBackgroundResource(R.drawable.setting_use_check_account_press);
                // Both values are read here on the main thread into finals, so the worker threads
                // below do not read the input fields.
                final String code = check_phone_back_et.getText().toString().trim();
                final String phoneNumber = check_phone_et.getText().toString().trim();
                if (isRegister) {
                    new Thread() {
                        @Override
                        public void run() {
                            if (Tool.isInternet(activity)) {
                                try {
                                    // The register response is stored in the field, then message 2
                                    // has the handler parse it on the main thread.
                                    jsonObject = DrabeTro.getApi()
                                            .requestToRegisterWithCode(
                                                    Tool.getIMEI(activity),
                                                    name, email,
                                                    password, code,
                                                    phoneNumber);
                                    Tool.SendMessage(handler, 2);
                                } catch (ApiException e) {
                                    e.printStackTrace();
                                    Tool.SendMessage(handler, 3);
                                }
                            } else {
                                Tool.SendMessage(handler, 4);
                            }
                        }
                    }.start();
                } else {
                    new Thread() {
                        @Override
                        public void run() {
                            if (Tool.isInternet(activity)) {
                                try {
                                    // Binding sends the current user's auth value with the device
                                    // IMEI, code and number; message 1 hands the result to the
                                    // handler.
                                    jsonObject = DrabeTro.getApi().requestToBind(
                                            user.getUserauth(), Tool.getIMEI(activity),
                                            code, phoneNumber);
                                    Tool.SendMessage(handler, 1);
                                } catch (ApiException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Tool.SendMessage(handler, 4);
                            }
                        }
                    }.start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created with no looper argument while the activity is built on the main thread, so every
     * message code is handled there and can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Tick from the countdown timer: while seconds remain, the button shows them
                    // and stays disabled.
                    if(counter>0){
                        Tool.SystemOut("时间到");
                        check_phone_send_tv.setClickable(false);
                        check_phone_send_tv.setText(counter+"秒后重新获取");
                        check_phone_send_tv.setTextSize(12);
                        check_phone_send_tv.setTextColor(getResources().getColor(R.color.black));
                        check_phone_send_tv.setBackgroundResource(R.drawable.setting_use_check_account_normal);
                        counter --;
                    }else{
                        // Countdown finished: the counter is ready for the next send, and the
                        // timer stops so ticks cease.
                        counter = time_default;
                        timer.cancel();
                        check_phone_send_tv.setTextSize(12);
                        check_phone_send_tv.setClickable(true);
                        check_phone_send_tv.setText("重新发送验证码");
                        check_phone_send_tv.setTextColor(getResources().getColor(R.color.white));
                        BgTool.setViewBgById(activity, R.id.check_phone_send_tv);
                    }
                    break;
                case 1:// 绑定手机
                    Boolean isRightData = false;
                    try {
                        // On a bind success the user is marked with mobile auth "1", gets the
                        // returned mobile number, is saved, and the screen closes; on failure the
                        // server's message is shown.
                        isRightData = jsonObject.getBoolean("state");

                        if (isRightData) {
                            user.setMobileauth("1");
                            user.setUserphone(jsonObject.getString("mobile"));
                            Tool.storeUserInfo(activity, user);

                            Tool.ShowToast(activity, activity
                                    .getString(R.string.LoginSuccess));

                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(check_phone_et.getWindowToken(), 0);

                            activity.finish();
                            ActivityTool.setAcitiityAnimation(activity, 1);
                        } else {
                            Tool.ShowToast(activity,
                                    jsonObject.getString("message"));
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 2:// 注册

                    try {
                        isRightData = jsonObject.getBoolean("state");

                        if (isRightData) {
                            // The "data" value is read as a string and parsed into a new User;
                            // this local user hides the field, which is unused in register mode.
                            JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
                            User user = new User(jsonData);
                            if (!Tool.isObjectDataNull(user)) {
                                Tool.storeUserInfo(activity, user);

                                Tool.ShowToast(activity,
                                        activity.getString(R.string.RegisterSuccess));

                                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(check_phone_et.getWindowToken(), 0);

                                activity.finish();
                                ActivityTool.setAcitiityAnimation(activity, 1);
                            }
                        } else {
                            // A pending-review reply is treated as an end state: a long toast is
                            // shown and the screen closes instead of staying open for another try.
                            if (Tool.isTwoStringEqual(
                                    "您的帐号未审核",
                                    jsonObject.getString("message"))) {
                                Toast.makeText(activity, "帐号审核中，请耐心等待", Toast.LENGTH_LONG)
                                        .show();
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
                case 4: // 网络无响应
                    Tool.ShowToast(activity,
                            activity.getString(R.string.net_isnot_response));
                    break;
                default:
                    break;
            }
        };
    };
    /**
     * One watcher class serves both input fields; viewId, fixed in the constructor, picks which
     * button to update.
     */
    private class EditTextWather implements TextWatcher{
        private int viewId;

        public EditTextWather(int viewId) {
            super();
            this.viewId = viewId;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // All the work happens after the text changes, so the field's final trimmed content
            // decides the button state.
            switch(viewId) {
                case  R.id.check_phone_send_tv:
                    String telephone = check_phone_et.getText().toString().trim();

                    // This check runs on every edit of the phone field. Editing the number during
                    // a countdown relabels and enables the button until the next tick sets the
                    // countdown label back.
                    if (Tool.checkPhoneNum(telephone)) {
                        check_phone_send_tv.setClickable(true);
                        check_phone_send_tv.setText("发送验证码");
                        check_phone_send_tv.setTextColor(getResources().getColor(R.color.white));
                        BgTool.setViewBgById(activity, R.id.check_phone_send_tv);
                    } else {
                        check_phone_send_tv.setClickable(false);
                        check_phone_send_tv.setText("发送验证码");
                        check_phone_send_tv.setTextColor(getResources().getColor(R.color.black));
                        check_phone_send_tv.setBackgroundResource(R.drawable.setting_use_check_account_normal);
                    }
                    break;
                case R.id.send_check_number:

                    // Holds the typed verification code, not an account password.
                    String password = check_phone_back_et.getText().toString().trim();

                    // The code must be longer than three characters: "123" keeps submit disabled
                    // and "1234" enables it.
                    if (!Tool.isStringDataNull(password) && password.length() > 3) {
                        send_check_number.setClickable(true);
                        send_check_number.setText("提交");
                        send_check_number.setTextColor(getResources().getColor(R.color.white));
                        BgTool.setViewBgById(activity, R.id.send_check_number);
                    } else {
                        send_check_number.setClickable(false);
                        send_check_number.setText("提交");
                        send_check_number.setTextColor(getResources().getColor(R.color.black));
                        send_check_number.setBackgroundResource(R.drawable.setting_use_check_account_normal);
                    }
                    break;
                default:
                    break;
            }
        }
        /**
         * Required by TextWatcher; the state is checked only after the change.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after){
        }

        /**
         * Required by TextWatcher; nothing is done while the text is changing.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }
    // 手机返回键返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same cleanup as the cancel button: it stops the timer, hides the
        // keyboard and finishes with the same animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!Tool.isObjectDataNull(timer)) {
                timer.cancel();
                timer = null;
            }

            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(check_phone_et.getWindowToken(), 0);

            finish();
            ActivityTool.setAcitiityAnimation(activity, 1);
            return true;
        }

        // Only back is consumed; other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
