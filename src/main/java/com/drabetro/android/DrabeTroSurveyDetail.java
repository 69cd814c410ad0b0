/*
 * Shows one survey, chosen by the "contentid" intent extra, and submits the user's answers.
 * onCreate marks the item as read in the local NewsDealDBHelper store, then fetches the survey on
 * a background thread. Results and errors come back to the UI thread as numbered messages to
 * handler. Message 1 fills the header, works out whether the survey has not started or has ended,
 * and adds one input view per field to survey_addLinearLayout. onClick later reads a FiledsParam
 * tag from each of those views, checks login, timing and required fields, and posts them from
 * another thread, with messages 0 and 2 reporting the outcome.
 */
package com.drabetro.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cmsview.DrabeTroEditText;
import com.drabetro.cmsview.DrabeTroListView;
import com.drabetro.cmsview.DrabeTroListViewCombinEdit;
import com.drabetro.db.NewsDealDBHelper;
import com.drabetro.exception.ApiException;
import com.drabetro.model.ActionSignUpField;
import com.drabetro.model.ApiBackDataStatus;
import com.drabetro.model.FiledsOption;
import com.drabetro.model.FiledsParam;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.model.SurveyContent;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.talvonia.bean.UserInfoBean;
import com.talvonia.utils.Preferences;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * The fields below are shared by the fetch thread, the submit thread, handler and onClick, so each
 * screen instance handles one survey at a time.
 */
public class DrabeTroSurveyDetail extends DrabeTroAbscractActivity implements View.OnClickListener {

    private Activity activity;
    private ProgressBar progressBar;
    private TextView news_title;
    private ImageView top_image;
    private TextView jion_what;
    private TextView jion_total;
    private TextView end_time;
    private EditText controlPut;
    private Button signSendBtn;
    private LinearLayout survey_addLinearLayout;
    private TextView description_tv;
    private int contentid;
    /**
     * Set only by message 1 when the current time is past the end time; onClick then refuses
     * submission.
     */
    private boolean isStoped = false;
    /**
     * Starts true so a survey with no start time (starttime 0) counts as started; message 1 sets
     * it false only when a non-zero start time is still in the future.
     */
    private boolean isStarted = true;
    /**
     * Replaced by the fetched object in message 1; until then it is the empty instance made in
     * onCreate, so onClick can read it without a null check.
     */
    SurveyContent surveyContent;
    /**
     * Written by the submit thread and read by handler in cases 0 and 2 to show the server's
     * message when one was returned.
     */
    ApiBackDataStatus apiBackDataStatus = null;
    ArrayList<ActionSignUpField> actionSignUpFields;

    /**
     * The views looked up in onCreate are expected to be in this layout.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_survey_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with CloseMe.remove in onDestroy.
        CloseMe.add(this);
        activity = this;
        BgTool.setTitleBg(activity);
        BgTool.setViewBgById(activity, R.id.signSendBtn);
        surveyContent = new SurveyContent();

        controlPut = (EditText) this.findViewById(R.id.controlPut);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_up);

        // The layout is given the activity and the hidden controlPut field, which is also the
        // window whose token is used to hide the soft keyboard after the fields are built.
        MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
        myRelativeLayout.setActivity(activity);
        myRelativeLayout.setEditText(controlPut);

        TextView send_btn = (TextView) findViewById(R.id.send_btn);
        TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
        BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_share_btn);
        send_btn.setOnClickListener(this);
        signSendBtn = (Button) findViewById(R.id.signSendBtn);
        signSendBtn.setOnClickListener(this);
        signSendBtn.setText(getString(R.string.SubmitBaoliao));
        cancel_btn.setOnClickListener(this);

        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(getString(R.string.SurveyAppDetail));

        news_title = (TextView) findViewById(R.id.news_title);

        jion_total = (TextView) findViewById(R.id.jion_total);
        jion_what = (TextView) findViewById(R.id.jion_what);
        jion_what.setText(getString(R.string.jionSurvey));
        end_time = (TextView) findViewById(R.id.endtime);
        description_tv = (TextView) findViewById(R.id.description_tv);
        survey_addLinearLayout = (LinearLayout) findViewById(R.id.survey_addLinearLayout);
        top_image = (ImageView) findViewById(R.id.top_image);
        // The header image stays hidden until message 1 finds a background image URL.
        top_image.setScaleType(ImageView.ScaleType.FIT_XY);
        top_image.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) top_image
                .getLayoutParams();
        // Keeps a 16:9 header that spans the device width; for example, a width of 1080 gives 1080
        // * 9 / 16 = 607 after integer division.
        lp.height = DrabeTro.mDeviceWidth * 9 / 16;
        lp.width = DrabeTro.mDeviceWidth;
        top_image.setLayoutParams(lp);

        // A missing extra reads as 0, so contentid keeps its default of 0 and the else branch
        // shows message 3.
        if (getIntent().getIntExtra("contentid", 0) != 0) {
            contentid = getIntent().getIntExtra("contentid", 0);
        }
        if (contentid != 0) {
            NewsDealInfo newsDealInfo = new NewsDealInfo();
            newsDealInfo.setContentid(contentid);
            newsDealInfo.setDealSuccess(0);
            newsDealInfo.setIsRead(1);

            // Adds a row only the first time this content is opened, marked read with dealSuccess
            // 0. An existing row is left unchanged, and the helper is closed straight after.
            NewsDealDBHelper newsDealDBHelper = new NewsDealDBHelper(this);
            if (!newsDealDBHelper.Exist(contentid)) {
                newsDealDBHelper.SynchronyData2DB(newsDealInfo);
            }
            newsDealDBHelper.Close();

            // The spinner is shown before the request and hidden only by message 1. Without a
            // connection, message 4 shows a toast and nothing is loaded.
            if (Tool.isInternet(this)) {
                progressBar.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {

                    public void run() {

                        RequestNewsContentTask task = new RequestNewsContentTask();
                        task.start();

                    }
                }).start();

            } else {
                Tool.SendMessage(handler, 4);
            }

        } else {
            Tool.SendMessage(handler, 3);
        }

    }

    /**
     * Runs the detail request off the UI thread; all results reach the views only through handler.
     */
    public class RequestNewsContentTask extends Thread {

        @Override
        public void run() {
            try {
                // The result is handed to the main thread with code 1, where the handler replaces
                // the empty SurveyContent made in onCreate. If an exception is thrown, code 5 is
                // sent so the user is told the detail could not be shown.
                SurveyContent result = DrabeTro.getApi().requestSurveyNewsDetail(contentid);
                // A null or empty result is treated the same as a failed request.
                if (!Tool.isObjectDataNull(result)) {
                    handler.obtainMessage(1, result).sendToTarget();
                } else {
                    Tool.SendMessage(handler, 5);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Tool.SendMessage(handler, 5);
            }

        }

    }

    /**
     * The handler is created while the activity is being constructed on the main thread, so every
     * case below runs on the UI thread and may touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Re-enables the submit button that onClick disabled, and prefers the server's
                // message over the generic failure text.
                case 0:
                    //提交失败
                    signSendBtn.setClickable(true);
                    progressBar.setVisibility(View.GONE);
                    if (!Tool.isObjectDataNull(apiBackDataStatus)) {
                        Tool.showSureDialog(activity, activity.getString(R.string.WenXinTip), apiBackDataStatus.getMessage());
                    } else {
                        Tool.showSureDialog(activity, activity.getString(R.string.WenXinTip), activity.getString(R.string.SubmitFailure));
                    }
                    break;
                case 1:
                    surveyContent = (SurveyContent) msg.obj;
                    progressBar.setVisibility(View.GONE);
                    //得到数据展示
                    long startTime = surveyContent.getStarttime();
                    long endTime = surveyContent.getEndtime();
                    long nowTime = System.currentTimeMillis() / 1000;

                    if (surveyContent.getStarttime() != 0) {
                        if (nowTime < startTime) {
                            isStarted = false;
                            end_time.setText(getString(R.string.SurveyAppNotStart));
                        }
                    }

                    // With start 1000, end 2000 and now 1500, the end date is shown. The end value
                    // is multiplied by 1000 because Date takes milliseconds.
                    if (isStarted) {
                        if (nowTime <= endTime) {
                            end_time.setText(TimeUtil.fmtLongEnu(new Date(surveyContent.getEndtime() * 1000)) + activity.getString(R.string.HadEnd));
                        }
                    }
                    if (isStarted) {
                        // With end 2000 and now 2001, the survey is marked stopped. Now equal to
                        // the end time still counts as open because the check above uses <=.
                        if (nowTime > endTime) {
                            //isStarted为开始过却结束了
                            end_time.setText(activity.getString(R.string.SurveyAppHadStop));
                            isStoped = true;
                        }

                    }
                    if (!Tool.isStringDataNull(surveyContent.getBgimg())) {
                        top_image.setVisibility(View.VISIBLE);
                        Tool.showBitmap(Tool.getImageLoader(), surveyContent.getBgimg(),
                                top_image, Tool.getOptions(R.drawable.slide_default));
                    } else {
                        top_image.setVisibility(View.GONE);
                    }

                    news_title.setText(surveyContent.getTitle());
                    jion_total.setText(String.valueOf(surveyContent.getTotal()));
                    description_tv.setText(surveyContent.getDescription());
                    news_title.setText(surveyContent.getTitle());
                    actionSignUpFields = surveyContent.getActionSignUpField();
                    // An empty or missing field list adds no views, and the keyboard is not hidden
                    // either. onClick then rejects submission because the layout has no children.
                    if (!Tool.isObjectDataNull(actionSignUpFields) && actionSignUpFields.size() > 0) {
                        int actionSignUpFieldsSize = actionSignUpFields.size();
                        for (int i = 0; i < actionSignUpFieldsSize; i++) {
                            ActionSignUpField actionSignUpField = actionSignUpFields.get(i);
                            String type = actionSignUpField.getType();
                            // Fields of an unknown type are skipped and add no view.
                            if ("checkbox".equals(type)) {
                                //多选
                                boolean isNeedWright = false;
                                // If any option carries an expand option, the list variant with an
                                // extra text entry is used instead of the plain list.
                                int actionSignUpFieldFiledsOptionsSize = actionSignUpField.getFiledsOptions().size();
                                for (int j = 0; j < actionSignUpFieldFiledsOptionsSize; j++) {
                                    if (!Tool.isObjectDataNull(((FiledsOption) actionSignUpField.getFiledsOptions().get(j)).getFiledsExpendOption())) {
                                        isNeedWright = true;
                                    }
                                }

                                if (isNeedWright) {
                                    DrabeTroListViewCombinEdit drabeTroListViewCombinEdit = new DrabeTroListViewCombinEdit(activity);
                                    // Checkbox lists get the field's own limit and 0 as the last
                                    // two arguments, while select and radio below pass 1 and 1.
                                    drabeTroListViewCombinEdit.setActionSignUpField(actionSignUpField, actionSignUpField.getLimit(), 0);
                                    // Each list's height is set from its children because it sits
                                    // inside survey_addLinearLayout rather than scrolling on its
                                    // own.
                                    Tool.setListViewHeightBasedOnChildren(drabeTroListViewCombinEdit.getListView());
                                    survey_addLinearLayout.addView(drabeTroListViewCombinEdit);
                                } else {
                                    DrabeTroListView drabeTroListView = new DrabeTroListView(activity);
                                    drabeTroListView.setActionSignUpField(actionSignUpField, actionSignUpField.getLimit(), 0);
                                    Tool.setListViewHeightBasedOnChildren(drabeTroListView.getListView());
                                    survey_addLinearLayout.addView(drabeTroListView);
                                }



                            } else if ("select".equals(type) || "radio".equals(type)) {
                                //单选select radio均为单选类型
                                boolean isNeedWright = false;
                                int actionSignUpFieldFiledsOptionsSize = actionSignUpField.getFiledsOptions().size();
                                for (int j = 0; j < actionSignUpFieldFiledsOptionsSize; j++) {
                                    if (!Tool.isObjectDataNull(((FiledsOption) actionSignUpField.getFiledsOptions().get(j)).getFiledsExpendOption())) {
                                        isNeedWright = true;
                                    }
                                }
                                // Same choice between plain list and list with text entry as for
                                // checkboxes. Only the fixed arguments differ.
                                if (isNeedWright) {
                                    DrabeTroListViewCombinEdit drabeTroListViewCombinEdit = new DrabeTroListViewCombinEdit(activity);
                                    drabeTroListViewCombinEdit.setActionSignUpField(actionSignUpField, 1, 1);
                                    Tool.setListViewHeightBasedOnChildren(drabeTroListViewCombinEdit.getListView());
                                    survey_addLinearLayout.addView(drabeTroListViewCombinEdit);
                                } else {
                                    DrabeTroListView drabeTroListView = new DrabeTroListView(activity);
                                    drabeTroListView.setActionSignUpField(actionSignUpField, 1, 1);
                                    Tool.setListViewHeightBasedOnChildren(drabeTroListView.getListView());
                                    survey_addLinearLayout.addView(drabeTroListView);
                                }


                            } else if ("text".equals(type)) {
                                //文本输入框
                                DrabeTroEditText drabeTroEditView = new DrabeTroEditText(activity, true);
                                drabeTroEditView.setActionSignUpField(actionSignUpField);
                                survey_addLinearLayout.addView(drabeTroEditView);

                            } else if ("textarea".equals(type)) {
                                //文本输入域
                                DrabeTroEditText drabeTroEditView = new DrabeTroEditText(activity, false);
                                drabeTroEditView.setActionSignUpField(actionSignUpField);
                                survey_addLinearLayout.addView(drabeTroEditView);
                            }
                        }
                        // After the views are added, the soft keyboard is hidden against
                        // controlPut's window.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(controlPut.getWindowToken(), 0);

                    }
                    break;
                // Shows the server's message or a default, then closes the screen with the exit
                // animation.
                case 2:
                    //提交成功
                    signSendBtn.setClickable(true);
                    if (!Tool.isObjectDataNull(apiBackDataStatus)) {
                        Tool.ShowToast(activity, apiBackDataStatus.getMessage());
                    } else {
                        Tool.ShowToast(activity, activity.getString(R.string.SubmitSuccess));
                    }
                    activity.finish();
                    ActivityTool.setAcitiityAnimation(activity, 1);
                    break;
                // Sent when no content id was passed in.
                case 3:
                    Tool.ShowToast(activity,
                            getString(R.string.wrong_data_null));
                    break;
                case 4:
                    Tool.ShowToast(activity,
                            activity.getString(R.string.net_isnot_response));
                    break;
                // Any failure to load closes the screen once the user confirms, since there is no
                // survey to show.
                case 5:
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getString(R.string.WenXinTip));
                    builder.setMessage(activity.getString(R.string.wrong_data_null));
                    builder.setPositiveButton(activity.getString(R.string.sure), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            activity.finish();
                            ActivityTool.setAcitiityAnimation(activity, 1);
                        }
                    });
                    builder.create().show();
                    break;
            }
        }
    };

    /**
     * All clicks in this screen come here, told apart by view id.
     */
    public void onClick(View v) {
        // Share text is title, share URL and description joined by "###". If building it throws,
        // it stays a single space.
        String sharevalue = " ";
        try {
            sharevalue = surveyContent.getTitle() + "###"
                    + surveyContent.getShareurl() + "###"
                    + surveyContent.getDescription();
        } catch (Exception e) {
        }

        switch (v.getId()) {
            case R.id.send_btn:
                //分享
                if (contentid != 0 && !Tool.isObjectDataNull(surveyContent)) {
                    Tool.showShare(activity, false, null, sharevalue,
                            surveyContent.getShareurl(), surveyContent.getThumb(),
                            surveyContent.getTitle());
                } else {
                    ToastUtils.showToastMust(activity, R.string.FuntionCantBeUsed);

                }
                break;
            case R.id.cancel_btn:
                activity.finish();
                ActivityTool.setAcitiityAnimation(activity, 1);
                break;
            case R.id.signSendBtn:
                //提交报名
                final UserInfoBean user = Preferences.getUserInfo();
                // When the survey requires login and there is no access token, a dialog is shown
                // and the break leaves the switch without submitting. Its button labelled sure
                // opens the login screen with isRegistActivity 0, and the one labelled cancel only
                // dismisses.
                if (surveyContent.getChecklogined() == 1) {
                    if (TextUtils.isEmpty(DrabeTro.getInstance().getAccessToken())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(getString(R.string.WenXinTip));
                        builder.setMessage(getString(R.string.NotLogin));
                        builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();

                            }
                        });
                        builder.setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intent = new Intent();
                                intent.setClass(activity,
                                        com.talvonia.activity.DrabeTroLoginActivity.class);
                                intent.putExtra("isRegistActivity", 0);
                                activity.startActivity(intent);
                                ActivityTool.setAcitiityAnimation(activity, 0);
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                        break;
                    }
                }
                // Timing checks use the flags set in message 1. Before the detail has loaded,
                // isStarted is still true and isStoped false.
                if (!isStarted) {
                    Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.SurveyAppNotStart));
                    break;
                }
                if (isStoped) {
                    Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.SurveyAppHadStop));
                    break;
                } else {
                    //判断survey_addLinearLayout是否一个条目都没有
                    if (survey_addLinearLayout.getChildCount() == 0) {
                        Tool.showSureDialog(activity, getString(R.string.WenXinTip), activity.getString(R.string.SurveyAppNotNull));
                        break;
                    }
                    final ArrayList<FiledsParam> filedsParams = new ArrayList<FiledsParam>();
                    int surveyCountLength = survey_addLinearLayout.getChildCount();
                    // Each child view is expected to carry its FiledsParam as its tag; the answers
                    // are collected in layout order.
                    for (int i = 0; i < surveyCountLength; i++) {
                        View view = survey_addLinearLayout.getChildAt(i);
                        Object object = view.getTag();
                        FiledsParam filedsParam = (FiledsParam) object;
                        filedsParams.add(filedsParam);
                    }

                    //如果一个值都没有，判断失败
                    if (filedsParams.size() == 0) {
                        Tool.showSureDialog(activity, getString(R.string.WenXinTip), activity.getString(R.string.SurveyAppNotNull));
                        break;
                    }

                    // The network check comes after the local checks, so the user first sees
                    // errors in the form itself.
                    if (!Tool.isInternet(activity)) {
                        Tool.showSureDialog(activity, getString(R.string.WenXinTip), activity.getString(R.string.net_isnot_response));
                        break;
                    }
                    //若有一个必选项value和expendValue都是空的，判断失败
                    boolean needBreak = false;
                    int filedsParamsLength = filedsParams.size();
                    // A required field (isNeed 1) fails only when both its value and its expand
                    // value are empty. The loop stops at the first failure, so only one dialog is
                    // shown.
                    for (int i = 0; i < filedsParamsLength; i++) {
                        FiledsParam filedTemp = filedsParams.get(i);
                        if (filedTemp.getIsNeed() == 1) {
                            if (Tool.isStringDataNull(filedTemp.getValue())
                                    && Tool.isStringDataNull(filedTemp.getExpendValue())) {
                                Tool.showSureDialog(activity, getString(R.string.WenXinTip), activity.getString(R.string.MustContentNotNull));
                                needBreak = true;
                            }
                        }
                        if (needBreak) {
                            break;
                        }
                    }
                    //符合情况，可以发送
                    //开始发送
                    if (!needBreak) {
                        // The button stays disabled until handler case 0 or 2 turns it back on,
                        // which blocks a second submission while one is in flight.
                        signSendBtn.setClickable(false);
                        new Thread(new Runnable() {

                            public void run() {
                                try {
                                    // The account id of the stored user is sent as a string
                                    // together with the collected answers.
                                    apiBackDataStatus = DrabeTro.getApi().requestToSurvey(contentid, user.accountId + "", filedsParams);
                                    // A returned status with isStatus false is reported through
                                    // case 0, as is an ApiException.
                                    if (apiBackDataStatus.isStatus()) {
                                        Tool.SendMessage(handler, 2);
                                    } else {
                                        Tool.SendMessage(handler, 0);
                                    }
                                } catch (ApiException e) {
                                    Tool.SendMessage(handler, 0);
                                }
                            }
                        }).start();
                    }

                }
                break;
        }

    }

    /**
     * Umeng session tracking is paired with the onResume call below.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    /**
     * Removes the entry that onCreate added to CloseMe before the base class tears down.
     */
    protected void onDestroy() {
        CloseMe.remove(this);
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            // Back closes the screen with the same exit animation as the cancel button.
            case KeyEvent.KEYCODE_BACK:
                finish();
                ActivityTool.setAcitiityAnimation(activity, 1);
                return true;
        }
        // Only back is consumed; other keys go to the default handling. Back closes the screen with
        // the same exit animation as the cancel button.
        return super.onKeyDown(keyCode, event);
    }
}
