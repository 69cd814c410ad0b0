/*
 * Shows a detail screen for one video. onCreate reads "position" and "path" from the launching
 * intent, binds the path to a VideoDetailView and routes the back, zoom, lock and delete controls
 * to onClick. Orientation is managed by hand. Zoom and back force portrait or landscape, then
 * setDelayChangeSensor hands rotation back to the sensor, while the lock button pins the current
 * orientation. isLANDSCAPE is updated in onConfigurationChanged and read by the back and zoom
 * branches, and isLocked blocks both until it is cleared. The back and delete paths go through
 * finishActivity, which destroys the player first; delete also returns the position with
 * RESULT_OK.
 */
package com.drabetro.android.pic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTroAbscractActivity;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.ToastUtils;
import com.renvonia.tax.R;

import java.lang.reflect.Method;

/**
 * @describe视频详细界面
 *
 */
public class NewsBrokeVideoActivity extends DrabeTroAbscractActivity implements View.OnClickListener {
    /**
     * Index read from the "position" extra, 0 if absent, and sent back unchanged when delete is
     * pressed.
     */
    private int position;
    private String path;
    private TextView tv_back;
    private TextView tv_title;
    private RelativeLayout rl_title;
    private VideoDetailView vdv_videoPlay;
    private RelativeLayout rl_titleLayout;
    /**
     * True while the lock button has pinned the orientation. While it is set, zoom clicks are
     * ignored and the back key only unlocks.
     */
    private boolean isLocked = false;
    /**
     * Tracks the orientation as last reported to onConfigurationChanged. Zoom and back never set
     * it directly; they rely on the configuration change that follows their orientation request.
     */
    private boolean isLANDSCAPE = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rl_title = (RelativeLayout)findView(R.id.title_layout);
        BgTool.setTitleBgById(this,R.id.title_layout);
        tv_back = (TextView)findView(R.id.back_text);
        tv_back.setOnClickListener(this);
        BgTool.setTextBgIcon(this, tv_back, R.string.txicon_goback_btn);
        tv_title = (TextView)findView(R.id.title_text);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("视频详细");
        vdv_videoPlay = (VideoDetailView) findView(R.id.newsbrokevideo_videoplayview);
        vdv_videoPlay.setOnViewListenter(this);
        findView(R.id.newsbrokevideo_delete).setOnClickListener(this);
        rl_titleLayout = (RelativeLayout) findView(R.id.newsbrokevideo_title_layout);
        position = getIntent().getIntExtra("position",0);
        path = getIntent().getStringExtra("path");
        vdv_videoPlay.bindVideoData(path,"");
    }

    /**
     * Destroys the player through setVideoPlayState(2) before finishing, so playback does not
     * outlive the screen. It then applies the ActivityTool transition with argument 1.
     */
    private void finishActivity(){
        setVideoPlayState(2);
        finish();
        ActivityTool.setAcitiityAnimation(this, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while locked only unlocks and restores sensor rotation. Back in landscape returns
        // to portrait instead of leaving. Only back in unlocked portrait finishes. Other keys go
        // to the superclass.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isLocked) {
                if(isLANDSCAPE){
                    // portDeal runs immediately, so the layout switches without waiting for the
                    // configuration change. setDelayChangeSensor then returns control to the
                    // sensor.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    portDeal();
                    setDelayChangeSensor();
                }else{
                    finishActivity();
                }
            }else{
                isLocked = false;
                findView(R.id.ib_lock_button).setBackgroundResource(R.drawable.ic_lock);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                ToastUtils.showToast(getApplication(),"已解锁");
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_text:
                finishActivity();
                break;
            case R.id.viewzoom:
                if (!isLocked) {
                    if(isLANDSCAPE){
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        portDeal();
                    }else{
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        landDeal();
                    }
                    setDelayChangeSensor();
                }
                break;
            case R.id.ib_lock_button:
                if (!isLocked) {
                    isLocked = true;
                    v.setBackgroundResource(R.drawable.ic_locked);
                    // SCREEN_ORIENTATION_LOCKED exists only from API 18. Older versions instead
                    // request the current orientation computed by getScreenOrientation, which pins
                    // the screen in the same way.
                    if(Build.VERSION.SDK_INT >= 18){
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    }else{
                        setRequestedOrientation(getScreenOrientation());
                    }
                } else {
                    isLocked = false;
                    v.setBackgroundResource(R.drawable.ic_lock);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
                break;
            // Delete removes nothing itself. It reports position back to the calling activity in
            // the result intent and lets that caller act on it.
            case R.id.newsbrokevideo_delete:
                Intent intent = new Intent();
                intent.putExtra("position",position);
                setResult(Activity.RESULT_OK,intent);
                finishActivity();
                break;
            default:
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsbrokevideo;
    }

    /**
     * After a forced portrait or landscape request, waits 1000 ms and then requests
     * SCREEN_ORIENTATION_SENSOR again. Without this reset the activity would stay pinned to the
     * forced orientation after a zoom or back.
     */
    private void setDelayChangeSensor(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 1000);
    }

    /**
     * tag 0 restarts playback, 1 pauses it and 2 destroys the player. Any other value, or a null
     * view, does nothing.
     */
    public void setVideoPlayState(int tag){
        if(vdv_videoPlay != null){
            if(tag == 0){
                vdv_videoPlay.videoRestartPlay();
            }else if(tag == 1){
                vdv_videoPlay.videoPausePlaying();
            }else if(tag == 2){
                vdv_videoPlay.videoDestory();
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reads the activity's current configuration rather than newConfig. Orientations other
        // than landscape or portrait leave isLANDSCAPE and the layout unchanged.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLANDSCAPE = true;
            this.landDeal();
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLANDSCAPE = false;
            this.portDeal();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Hides the title layout, switches the player to its landscape layout and sets FLAG_FULLSCREEN
     * so the video fills the screen.
     */
    private void landDeal(){
        if(vdv_videoPlay != null){
            rl_titleLayout.setVisibility(View.GONE);
            vdv_videoPlay.landDeal();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void portDeal(){
        if(vdv_videoPlay != null){
            rl_titleLayout.setVisibility(View.VISIBLE);
            vdv_videoPlay.portDeal();
            // setFlags changes only the bits in the mask, here FLAG_FULLSCREEN. Because the flags
            // value lacks that bit, this call clears full screen and does not add
            // FLAG_LAYOUT_NO_LIMITS.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Turns the current rotation into a concrete SCREEN_ORIENTATION constant. After the flip,
     * defaultWide is true only when the device's natural orientation is landscape. Example: a
     * phone held sideways reports ROTATION_90 with width greater than height, so defaultWide
     * starts true, the rotation flips it to false, and the else branch maps ROTATION_90 to
     * LANDSCAPE. Below API 8 the reverse constants fall back to plain ones, and an unknown
     * rotation leaves orientation at 0.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private int getScreenOrientation() {
        int orientation = 0;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int rot = getScreenRotation();
        // 自然方向为横屏的设备（如平板）需要反转宽高判断
        boolean defaultWide = display.getWidth() > display.getHeight();
        if (rot == Surface.ROTATION_90 || rot == Surface.ROTATION_270) {
            defaultWide = !defaultWide;
        }
        if (defaultWide) {
            switch (rot) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;

                case Surface.ROTATION_180:
                    if (android.os.Build.VERSION.SDK_INT >= 8) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    } else {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    }
                    break;
                case Surface.ROTATION_270:
                    if (android.os.Build.VERSION.SDK_INT >= 8) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    } else {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    }
                    break;
            }
        } else {
            switch (rot) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    if (android.os.Build.VERSION.SDK_INT >= 8) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    } else {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    }
                    break;
                case Surface.ROTATION_270:
                    if (android.os.Build.VERSION.SDK_INT >= 8) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    } else {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    }
                    break;
            }
        }
        return orientation;
    }

    /**
     * On API 8 and later, calls Display.getRotation through reflection, and any exception leaves
     * the result at 0 (ROTATION_0). Older versions use getOrientation.
     */
    private int getScreenRotation() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int result;
        if (android.os.Build.VERSION.SDK_INT >= 8) {
            result = 0;
            try {
                Method method = display.getClass().getDeclaredMethod("getRotation");
                result = (Integer) method.invoke(display);
            } catch (Exception e) {
            }
        } else {
            result = display.getOrientation();
        }
        return result;
    }
}
