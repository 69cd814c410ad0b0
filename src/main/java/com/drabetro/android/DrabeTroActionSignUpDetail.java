/*
 * Builds a sign-up form for one event, fills it with server-defined fields and sends the user's
 * answers back. onCreate reads the event id, title, count and sign-up window (in seconds) from the
 * Intent, shows whether sign-up has not begun, is open or has ended, and starts a background load
 * of the field list. Worker threads talk to the UI only through the handler's message codes: 1
 * builds one input view per field, 2 reports a failed load, 0 shows the join result and 3 reports
 * a failed submit. Image fields go through CatchImageListener and onActivityResult. On submit,
 * each view's FiledsParam tag is checked, images are uploaded, and the join request is sent.
 */
package com.drabetro.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.cmsview.DrabeTroEditText;
import com.drabetro.cmsview.DrabeTroImageView;
import com.drabetro.cmsview.DrabeTroListView;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.UpdateException;
import com.drabetro.exception.VerifyErrorException;
import com.drabetro.model.ActionSignUpContent;
import com.drabetro.model.ActionSignUpField;
import com.drabetro.model.ApiBackDataStatus;
import com.drabetro.model.ApiBackPicStatus;
import com.drabetro.model.FiledsParam;
import com.drabetro.model.User;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;

public class DrabeTroActionSignUpDetail extends DrabeTroAbscractActivity implements View.OnClickListener {
    /**
     * Event id taken from the "contentid" extra; while it stays 0 no field list is requested, so
     * the form stays empty.
     */
    private int contentid;
    private int Total;
    private int Topicid;
    /**
     * CAMERA and LOCATION serve twice: as item indexes in the picker dialog handled by
     * CatchImageListener.onClick, and as request codes that onActivityResult switches on to tell a
     * camera shot from a chosen file.
     */
    private static final int CAMERA = 0;
    private static final int LOCATION = 1;

    /**
     * Binds one image field view to the picker dialog. A new instance is made on each tap and kept
     * in the activity's catchImageListener field, so onActivityResult writes the returned picture
     * into the view that was tapped last.
     */
    private class CatchImageListener implements DialogInterface.OnClickListener {
        private DrabeTroImageView drabeTroImageView;
        /**
         * Set only by cameraImage, and read back in onActivityResult for the CAMERA request.
         */
        private String cameraPath;

        public CatchImageListener(DrabeTroImageView drabeTroImageView) {
            this.drabeTroImageView = drabeTroImageView;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the index of the tapped list item; index 2 clears the image, and any other
            // index not handled here only closes the dialog.
            switch (which) {
                case CAMERA:
                    cameraImage(this);
                    break;
                case LOCATION:
                    locationImage();
                    break;
                case 2:
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(getString(R.string.WenXinTip));
                    builder.setMessage(activity.getString(R.string.SureToClearPhoto));
                    builder.setPositiveButton(activity.getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Clearing needs a confirmation first, then puts the view back to its
                            // placeholder: isHasImage false means the next tap shows the list
                            // without the clear entry, and the empty path drops the old file.
                            drabeTroImageView.setHasImage(false);
                            drabeTroImageView.getImageView().setImageBitmap(null);
                            drabeTroImageView.getImageView().setBackgroundResource(R.drawable.up_img);
                            drabeTroImageView.setImagePath("");
                            drabeTroImageView.getImageViewDel().setVisibility(View.GONE);
                        }
                    });
                    builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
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
         * 相机输出
         */
        private void cameraImage(CatchImageListener catchImageListener) {
            // The capture is saved to external storage, so without an SD card the camera is not
            // started at all.
            if (!ImageUtil.isHasSdcard()) {
                Tool.ShowToast(activity, activity.getString(R.string.InsertSD));
            } else {
                Intent myIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                // Naming by the current time in milliseconds gives each capture its own file, so
                // an earlier photo is not overwritten.
                String picName = System.currentTimeMillis() + ".jpg";
                try {
                    String path = ImageUtil.saveFilePaht(picName);
                    File file = new File(path);
                    Uri uri = Uri.fromFile(file);
                    // The path is kept before the camera starts, because onActivityResult reads
                    // the image back from this path and stores it in the view on success.
                    catchImageListener.cameraPath = path;
                    myIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                } catch (FileNotFoundException e) {

                }
                startActivityForResult(myIntent, CAMERA);
            }
        }

        /**
         * 本地输出
         */
        private void locationImage() {
            Intent getImage = new Intent();
            // From API level 19 ACTION_OPEN_DOCUMENT is used, and below it ACTION_GET_CONTENT;
            // either way the returned Uri goes through checkImage, which turns it into a file path
            // with Tool.getPath.
            if (Build.VERSION.SDK_INT >= 19){
                getImage.setAction(Intent.ACTION_OPEN_DOCUMENT);
            }else{
                getImage.setAction(Intent.ACTION_GET_CONTENT);
            }

            getImage.addCategory(Intent.CATEGORY_OPENABLE);
            getImage.setType("image/*");
            startActivityForResult(Intent.createChooser(getImage, activity.getString(R.string.ChoosePhoto)), LOCATION);
        }
    }

    ActionSignUpContent actionSignUpContent;
    ArrayList<ActionSignUpField> actionSignUpFields;
    private CatchImageListener catchImageListener;
    private ProgressBar progressBar;
    private TextView send_btn, cancel_btn;
    private TextView news_title, jion_total, end_time, jion_what;
    private TextView signSendBtn;
    private Activity activity;
    private LinearLayout addLinearLayout;
    /**
     * Set on the submit worker thread from the server status and read in onClick, so a second tap
     * after a successful join only shows a notice.
     */
    private boolean isJionActionSuccess = false;
    /**
     * Becomes true only when the current time is past a nonzero end time.
     */
    private boolean isStoped = false;
    /**
     * Starts true and becomes false only in onCreate, when the start time lies in the future.
     */
    private boolean isStarted = true;
    private String title = "";
    /**
     * startTime, endTime and nowTime are in whole seconds: nowTime is the millisecond clock
     * divided by 1000, and endTime is multiplied by 1000 again to build a Date.
     */
    long startTime = 0;
    long endTime = 0;
    long nowTime = 0;
    /**
     * Written by the submit worker just before it sends message 0, which the handler reads on the
     * UI thread.
     */
    private ApiBackDataStatus apiBackDataStatus = null;

    /**
     * Created with no Looper argument while the activity is being built, so messages run on the UI
     * thread. Codes: 0 join result, 1 fields loaded, 2 load failed or empty, 3 an exception during
     * upload or join.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The submit button starts hidden and is shown by whichever message comes first, so a
            // failed load also shows it; when the load never starts it stays hidden.
            signSendBtn.setVisibility(View.VISIBLE);
            switch (msg.what) {
                case 0:
                    signSendBtn.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    cancel_btn.setClickable(true);
                    signSendBtn.setClickable(true);
                    // On success a toast is shown and the activity finishes; on failure the server
                    // message is shown in a dialog and the form stays open for another try.
                    if (apiBackDataStatus.isStatus()) {
                        Tool.ShowToast(activity, apiBackDataStatus.getMessage());
                        activity.finish();
                    } else {
                        Tool.showSureDialog(activity, getString(R.string.WenXinTip), apiBackDataStatus.getMessage());
                    }
                    break;
                case 1:
                    // Adds one child view per field, in the server's order. onClick later casts
                    // the tag of every child of addLinearLayout to FiledsParam, so every view
                    // added here must carry one; a type that matches no branch adds no view and is
                    // not submitted.
                    if (!Tool.isObjectDataNull(actionSignUpFields) && actionSignUpFields.size() > 0) {

                        int length = actionSignUpFields.size();
                        for (int i = 0; i < length; i++) {
                            ActionSignUpField actionSignUpField = actionSignUpFields.get(i);
                            String type = actionSignUpField.getType();
                            // checkbox passes the field's own limit, while radio and select always
                            // pass 1 and 1.
                            if ("checkbox".equals(type)) {
                                DrabeTroListView drabeTroListView = new DrabeTroListView(activity);
                                drabeTroListView.setActionSignUpField(actionSignUpField, actionSignUpField.getLimit(), 0);
                                Tool.setListViewHeightBasedOnChildren(drabeTroListView.getListView());
                                addLinearLayout.addView(drabeTroListView);
                            } else if ("file".equals(type)) {
                                final DrabeTroImageView drabeTroImageView = new DrabeTroImageView(activity);
                                drabeTroImageView.setActionSignUpField(actionSignUpField);
                                drabeTroImageView.getImageView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Each tap replaces the shared listener, so only the last
                                        // tapped image field can take a camera or gallery result.
                                        catchImageListener = new CatchImageListener(drabeTroImageView);
                                        // A view that already has an image gets the camera_clear
                                        // list, which adds the clear entry; an empty one gets the
                                        // plain camera list.
                                        if (drabeTroImageView.isHasImage()) {
                                            new AlertDialog.Builder(activity).setTitle(
                                                    activity.getString(R.string.chooseFrom)).setItems(
                                                    R.array.camera_clear, catchImageListener).show();
                                        } else {
                                            new AlertDialog.Builder(activity).setTitle(
                                                    activity.getString(R.string.chooseFrom)).setItems(R.array.camera,
                                                    catchImageListener).show();
                                        }
                                    }
                                });
                                addLinearLayout.addView(drabeTroImageView);
                            } else if ("photo".equals(type)) {
                                final DrabeTroImageView drabeTroImageView = new DrabeTroImageView(activity);
                                drabeTroImageView.setActionSignUpField(actionSignUpField);
                                drabeTroImageView.getImageView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        catchImageListener = new CatchImageListener(drabeTroImageView);
                                        if (drabeTroImageView.isHasImage()) {
                                            new AlertDialog.Builder(activity).setTitle(
                                                    activity.getString(R.string.chooseFrom)).setItems(
                                                    R.array.camera_clear, catchImageListener).show();
                                        } else {
                                            new AlertDialog.Builder(activity).setTitle(
                                                    activity.getString(R.string.chooseFrom)).setItems(R.array.camera,
                                                    catchImageListener).show();
                                        }
                                    }
                                });
                                addLinearLayout.addView(drabeTroImageView);
                            } else if ("radio".equals(type) || "select".equals(type)) {
                                DrabeTroListView drabeTroListView = new DrabeTroListView(activity);
                                drabeTroListView.setActionSignUpField(actionSignUpField, 1, 1);
                                Tool.setListViewHeightBasedOnChildren(drabeTroListView.getListView());
                                addLinearLayout.addView(drabeTroListView);
                            } else if ("text".equals(type)) {
                                // The boolean picks the kind of edit view: true for "text" and
                                // false for "textarea".
                                DrabeTroEditText drabeTroEditView = new DrabeTroEditText(activity, true);
                                drabeTroEditView.setActionSignUpField(actionSignUpField);
                                addLinearLayout.addView(drabeTroEditView);
                            } else if ("textarea".equals(type)) {
                                DrabeTroEditText drabeTroEditView = new DrabeTroEditText(activity, false);
                                drabeTroEditView.setActionSignUpField(actionSignUpField);
                                addLinearLayout.addView(drabeTroEditView);
                            }
                        }
                    }
                    break;
                case 2:
                    Tool.ShowToast(activity, activity.getString(R.string.wrong_data_null));
                    break;
                case 3:
                    progressBar.setVisibility(View.GONE);
                    cancel_btn.setClickable(true);
                    signSendBtn.setClickable(true);
                    Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.network_not_connected_right));
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_action_sign_up;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with CloseMe so the activity can be closed along with the others kept there;
        // onDestroy removes it again.
        CloseMe.add(this);
        activity = this;
        BgTool.setTitleBg(activity);
        MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
        myRelativeLayout.setActivity(activity);
        actionSignUpContent = new ActionSignUpContent();
        progressBar = (ProgressBar) findViewById(R.id.progressBar_up);
        send_btn = (TextView) findViewById(R.id.send_btn);
        cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
        BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_rightmenu_btn);
        // send_btn is not used here, and signSendBtn stays hidden until the handler's first
        // message arrives.
        send_btn.setVisibility(View.GONE);
        cancel_btn.setOnClickListener(this);
        signSendBtn= (TextView) findViewById(R.id.signSendBtn);
        signSendBtn.setOnClickListener(this);
        signSendBtn.setVisibility(View.GONE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(getString(R.string.ActionSignUp));

        news_title = (TextView) findViewById(R.id.news_title);
        jion_total = (TextView) findViewById(R.id.jion_total);
        end_time = (TextView) findViewById(R.id.endtime);
        jion_what = (TextView) findViewById(R.id.jion_what);
        jion_what.setText(getString(R.string.jionAction));
        addLinearLayout = (LinearLayout) findViewById(R.id.addLinearLayout);


        final Intent intent = getIntent();

        // An extra that is missing or 0 leaves the field at its default, so 0 counts as "not
        // given" for the id, the count and both times.
        if (intent.getIntExtra("contentid", 0) != 0)
            contentid = intent.getIntExtra("contentid", 0);
        if (intent.getIntExtra("Total", 0) != 0)
            Total = intent.getIntExtra("Total", 0);
        if (intent.getIntExtra("Topicid", 0) != 0)
            Topicid = intent.getIntExtra("Topicid", 0);
        if (!Tool.isStringDataNull(intent.getStringExtra("Title")))
            title = intent.getStringExtra("Title");
        if (intent.getLongExtra("Signstart", 0) != 0)
            startTime = intent.getLongExtra("Signstart", 0);
        if (intent.getLongExtra("Signend", 0) != 0)
            endTime = intent.getLongExtra("Signend", 0);

        nowTime = System.currentTimeMillis() / 1000;
        news_title.setText(title);
        jion_total.setText(String.valueOf(Total));
        // Example with start 1000, end 2000: now 500 shows not started; now 1500 shows the
        // formatted end time; now 2500 shows ended and sets isStoped. With end 0 and a start in
        // the past, the second test fails (now <= 0), so the text is blank.
        if ((startTime != 0) && (nowTime < startTime)) {
            isStarted = false;
            end_time.setText(getString(R.string.ActionNotStart));
        } else if (isStarted && (nowTime <= endTime)) {
            end_time.setText(TimeUtil.fmtLongEnu(new Date(endTime * 1000)) + getString(R.string.HadEnd));
        } else if (isStarted && (endTime == 0)) {
            end_time.setText(" ");
        } else if (isStarted && (nowTime > endTime) && (endTime != 0)) {
            end_time.setText(getString(R.string.ActionHadStop));
            isStoped = true;
        }
        // The network check runs off the UI thread. When there is no connection or contentid is 0,
        // no request is made, no message arrives and the form stays empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (Tool.isInternet(activity) && contentid != 0) {
                    RequestNewsContentTask task = new RequestNewsContentTask();
                    task.start();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.signSendBtn:
                // The user is read on the UI thread, and its auth value is passed to the join
                // request in the worker.
                final User user = Tool.fetchUserInfo(activity);
                if (isJionActionSuccess) {
                    Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.ActiovAppHadDone));
                } else if (addLinearLayout.getChildCount() == 0) {
                    Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.ActionAppNotNull));
                } else {
                    final ArrayList<FiledsParam> filedsParams = new ArrayList<>();
                    int i = 0;
                    int childLength = addLinearLayout.getChildCount();
                    FiledsParam filedsParam;
                    for (; i < childLength; i++) {
                        filedsParam = (FiledsParam) addLinearLayout.getChildAt(i).getTag();
                        filedsParams.add(filedsParam);
                    }
//遍历数据，判断是否合规
                    int filedsParamsLength = filedsParams.size();
                    if (filedsParamsLength == 0) {
                        Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.ActionAppNotNull));
                        break;
                    }
                    if (!Tool.isInternet(activity)) {
                        Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.net_isnot_response));
                        break;
                    }
                    boolean needBreak = false;
                    // Stops at the first failing field, so only one dialog is shown per tap. An
                    // image field with no chosen file is skipped whatever its isNeed value; for
                    // other fields only isNeed == 1 with an empty value blocks sending.
                    for (i = 0; i < filedsParamsLength; i++) {
                        filedsParam = filedsParams.get(i);
                        if ("file".equals(filedsParam.getType()) || "photo".equals(filedsParam.getType())) {
                            if (!Tool.isStringDataNull(filedsParam.getValue())) {
                                File file = new File(filedsParam.getValue());
                                if (file.exists()) {
                                    Float fileSize = ImageUtil.floatTwo(file.getAbsolutePath());
                                    // A limit of 0 means no size check. With limit 2, a file
                                    // measured at 2.5 gives 0.5 > 0 and is rejected, while one at
                                    // 2.0 gives 0 and passes.
                                    if (filedsParam.getFileSizelimit() != 0) {
                                        if (!(filedsParam.getFileSizelimit() == 0)) {
                                            if (!((fileSize - filedsParam.getFileSizelimit()) <= 0)) {
                                                Tool.showSureDialog(activity, getString(R.string.WenXinTip), filedsParams.get(i).getShowName() + getString(R.string.FileIsTooBig));
                                                needBreak = true;
                                            }
                                        }
                                    }
                                } else {
                                    Tool.showSureDialog(activity, getString(R.string.WenXinTip), filedsParams.get(i).getShowName() + getString(R.string.network_not_connected_right));
                                    needBreak = true;
                                }

                            }
                        } else if (filedsParam.getIsNeed() == 1) {
                            if (Tool.isStringDataNull(filedsParam.getValue())) {
                                Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.MustContentNotNull));
                                needBreak = true;
                            }
                        }
                        if(needBreak) break;
                    }
                    if (!needBreak) {
                        // Both buttons stay disabled while the worker runs, so no second submit or
                        // exit can start; message 0 or 3 enables them again.
                        progressBar.setVisibility(View.VISIBLE);
                        cancel_btn.setClickable(false);
                        signSendBtn.setClickable(false);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int filedsParamsLength = filedsParams.size();
                                    // Each chosen image is uploaded in turn, and the FiledsParam
                                    // value is set in place to the returned attachment id, so the
                                    // join request carries ids rather than local file paths.
                                    for(int i = 0; i < filedsParamsLength; i++) {
                                        FiledsParam filedsParam = filedsParams.get(i);
                                        if ("file".equals(filedsParam.getType()) || "photo".equals(filedsParam.getType())) {
                                            if (!Tool.isStringDataNull(filedsParam.getValue())) {
                                                ApiBackPicStatus apiBackPicStatus = DrabeTro.getApi().uploadPic(new File(filedsParam.getValue()));
                                                filedsParam.setValue(String.valueOf(apiBackPicStatus.getAid()));

                                            }
                                        }
                                    }
                                    // The server's answer decides isJionActionSuccess, and the
                                    // handler then shows its message.
                                    apiBackDataStatus = DrabeTro.getApi().requestToJionAction(contentid, user.getUserauth(), filedsParams);
                                    if(apiBackDataStatus.isStatus()){
                                        isJionActionSuccess = true;
                                    }else{
                                        isJionActionSuccess = false;
                                    }
                                    // This message is sent only when every upload and the join
                                    // request finish without an exception. On
                                    // VerifyErrorException, ApiException or UpdateException
                                    // message 3 is sent instead, which hides the progress bar and
                                    // makes both buttons clickable again.
                                    Tool.SendMessage(handler, 0);
                                } catch (VerifyErrorException e) {
                                    e.printStackTrace();
                                    Tool.SendMessage(handler, 3);
                                } catch (ApiException e) {
                                    e.printStackTrace();
                                    Tool.SendMessage(handler, 3);
                                } catch (UpdateException e) {
                                    e.printStackTrace();
                                    Tool.SendMessage(handler, 3);
                                }
                            }
                        }).start();
                    }


                }
                break;
            case R.id.cancel_btn:
                activity.finish();
                ActivityTool.setAcitiityAnimation(activity, 1);
                break;
        }
    }

    /**
     * 获取数据
     */
    public class RequestNewsContentTask extends Thread {
        /**
         * The first fetch of the form: a non-null result stores its field list and sends 1; a null
         * result or any exception sends 2.
         */
        public void run() {
            try {
                actionSignUpContent = DrabeTro.getApi().requestActionSignUpDetail(contentid);
                if (!Tool.isObjectDataNull(actionSignUpContent)) {
                    // Stored before message 1 is sent, so the handler finds the list ready when it
                    // builds the views.
                    actionSignUpFields = actionSignUpContent.getActionSignUpField();
                    Tool.SendMessage(handler, 1);
                } else {
                    Tool.SendMessage(handler, 2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Tool.SendMessage(handler, 2);
            }
        }
    }

    /**
     * MobclickAgent.onPause and onResume are called as a pair to mark when this page is shown for
     * analytics.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a canceled camera or gallery action leaves the image view
        // unchanged.
        if (resultCode == RESULT_OK) {
            Bitmap btp = null;
            switch (requestCode) {
                // The camera writes to cameraPath, given as EXTRA_OUTPUT, so the image is read
                // back from that file and not from the result Intent.
                case CAMERA:
                    try {
                        // A failure to decode the captured file is ignored, so no image is shown
                        // and the view keeps its earlier path.
                        btp = ImageUtil.compressPicToBitmap(new File(catchImageListener.cameraPath));
                        if (btp != null) {
                            catchImageListener.drabeTroImageView.setImagePath(catchImageListener.cameraPath);
                        }
                    } catch (Exception e) {

                    }
                    break;
                case LOCATION:
                    // checkImage also stores the resolved path in the view, but only when the
                    // picture could be decoded.
                    btp = checkImage(data);
                    break;
            }
            if (btp != null) {
                // The bitmap is scaled to the image view's current size before display; the stored
                // path still points to the full file that will be uploaded.
                btp = Bitmap.createScaledBitmap(btp, catchImageListener.drabeTroImageView.getImageView().getWidth(), catchImageListener.drabeTroImageView.getImageView().getHeight(), true);
                catchImageListener.drabeTroImageView.getImageView().setImageBitmap(btp);
                // Marking the view as filled makes its next tap offer the clear entry, and it
                // shows the delete icon.
                catchImageListener.drabeTroImageView.setHasImage(true);
                catchImageListener.drabeTroImageView.getImageViewDel().setVisibility(View.VISIBLE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 读取本地图片
     */
    private Bitmap checkImage(Intent data) {
        Bitmap bitmap = null;
        String path = "";
        Uri uri = data.getData();
        if (uri != null) {
            path = Tool.getPath(uri, activity);
        }
        try {
            bitmap = ImageUtil.getThumb(activity, path);// 压缩图片
            if (Tool.isObjectDataNull(bitmap))
                bitmap = ImageUtil.compressPicToBitmap(new File(path));
        } catch (Exception e) {
        }
        if (bitmap != null) {
            catchImageListener.drabeTroImageView.setImagePath(path);
        }
        return bitmap;
    }

    protected void onDestroy() {
        // Removes the entry added in onCreate so that CloseMe no longer holds this activity.
        CloseMe.remove(this);
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back works like the cancel button: it finishes with the same transition, even while a
        // submit is running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
            ActivityTool.setAcitiityAnimation(activity, 1);
            return true;
        }
        // Only Back is consumed. Other keys such as volume or menu go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
