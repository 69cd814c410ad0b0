/*
 * Fills the right-side slide-out menu with a user header (avatar plus login/register or
 * name/logout labels) and a grid of app shortcuts, and routes taps on them to other screens. On
 * start the grid is first filled from the cached app list. A background thread then fetches a
 * fresh list and swaps it into the shared appsModelList on the UI thread. The handler appends the
 * four local shortcuts when they are missing, refreshes the adapter and starts a weather fetch. A
 * camera shot or gallery pick returns through onActivityResult, which uploads the picture on a
 * worker thread and shows an 80x80 copy in the header; worker threads reach the UI only through
 * the handler.
 */
package com.drabetro.view.drag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroBaoLiaoNew;
import com.drabetro.android.DrabeTroCenterMessage;
import com.drabetro.android.DrabeTroFavNews;
import com.drabetro.android.DrabeTroLinkErWeiMa;
import com.drabetro.android.DrabeTroLives;
import com.drabetro.android.DrabeTroLoginActivity;
import com.drabetro.android.DrabeTroMessage;
import com.drabetro.android.DrabeTroSearchNews;
import com.drabetro.android.DrabeTroWeibo;
import com.drabetro.android.newhome.DrabeTroHomeAction;
import com.drabetro.android.newhome.DrabeTroHomePic;
import com.drabetro.android.newhome.DrabeTroHomeSpecial;
import com.drabetro.android.newhome.DrabeTroHomeSurvey;
import com.drabetro.android.newhome.DrabeTroHomeVideo;
import com.drabetro.android.newhome.DrabeTroHomeVote;
import com.drabetro.android.newhome.DrabeTroWeatherActivity;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.ListAreEmptyException;
import com.drabetro.exception.UpdateException;
import com.drabetro.exception.VerifyErrorException;
import com.drabetro.model.AppsModel;
import com.drabetro.model.CityInfo;
import com.drabetro.model.SplashData;
import com.drabetro.model.User;
import com.drabetro.model.Weather_Info;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.RoundImageView;
import com.renvonia.tax.R;
import com.zbar.lib.CaptureActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Needs activity and appsAdapter set in onActivityCreated before onStart runs requestApp, because
 * both the cache parsing and handler message 6 use them.
 */
public class MenuRightFragment extends Fragment implements View.OnClickListener {

    private View view;
    private ImageView user_header_image;
    private TextView user_login_tv, user_register_tv;
    private Activity activity;
    private GridView app_square_gridview;
    private GridAdapter appsAdapter;
    private ImageListener imageListener;
    /**
     * The single list instance shared with GridAdapter; it is cleared and refilled in place rather
     * than replaced, so the adapter always reads the current contents and only needs
     * notifyDataSetChanged.
     */
    private ArrayList<AppsModel> appsModelList = new ArrayList<AppsModel>();
    /**
     * Set true once a taken or picked photo is shown in the header, and false when the header is
     * cleared or the user is shown as logged out.
     */
    private boolean hasImage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so no container layout parameters are applied; the root is
        // kept in the field for Tool.setBgGround later.
        view = inflater.inflate(R.layout.menu_right_fragment_layout, null);
        intiView(view);
        // Created only once per fragment instance, so a recreated view keeps the same listener and
        // its pending camera path.
        if (imageListener == null) {
            imageListener = new ImageListener();
        }
        return view;
    }

    /**
     * 是否要添加默认菜单
     */
    public boolean CheckNeedAddDefaultModel(ArrayList<AppsModel> appsModelList) {
        // Returns true, meaning the local shortcuts still need adding, unless the list is
        // non-null, non-empty and holds at least one of the four local URLs. For example
        // [app:picture, app:search] gives false, while an empty list or [app:video] gives true.
        // One match is enough, so a list holding only app:search will not get the other three
        // added.
        boolean ret = true;
        if (!Tool.isObjectDataNull(appsModelList) && appsModelList.size() >= 1) {
            for (AppsModel model : appsModelList) {
                if (Tool.isTwoStringEqual(model.getUrl(), "app:weather") || Tool.isTwoStringEqual(model.getUrl(), "app:favorite") || Tool.isTwoStringEqual(model.getUrl(), "app:search")
                        || Tool.isTwoStringEqual(model.getUrl(), "app:message")) {
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * 本地的几个name
     */
    public ArrayList<AppsModel> getLocalAppModels() {
        // Builds the four local shortcuts in fixed order: weather, favorite, search, message. The
        // weather item starts with placeholder text and a cloudy icon id, and these are
        // overwritten with temperature and icon only if the weather JSON parses and its state is
        // true; any parse error is swallowed and the placeholder stays.
        ArrayList<AppsModel> appsModelList2 = new ArrayList<AppsModel>();
        AppsModel appsModel = new AppsModel("8-12°C", "app:weather", R.string.txicon_weather_duoyun);
        try {
            // An empty result skips parsing entirely and keeps the placeholder weather item.
            String result = Tool.fetchWeatherInfo(activity);
            if (!Tool.isStringDataNull(result)) {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getBoolean("state")) {
                    Weather_Info weather_Info = new Weather_Info(
                            jsonObject.getJSONObject("data"));
                    if (!Tool.isObjectDataNull(weather_Info)) {
                        appsModel.setName(weather_Info.getTemp1());
                        appsModel.setPicId(weather_Info.getImages1());
                    }
                }
            }
        } catch (Exception e) {
        }
        appsModelList2.add(appsModel);
        appsModelList2.add(new AppsModel("收藏", "app:favorite",
                R.string.txicon_to_favorite));
        appsModelList2.add(new AppsModel("搜索", "app:search",
                R.string.txicon_search));
        appsModelList2.add(new AppsModel("消息", "app:message",
                R.string.txicon_setting_message));
        return appsModelList2;
    }

    private void intiView(View view) {
        app_square_gridview = (GridView) view
                .findViewById(R.id.app_square_gridview);
        // A fully transparent selector, so the grid draws no highlight behind a pressed cell.
        app_square_gridview.setSelector(new ColorDrawable(0));
        user_header_image = (RoundImageView) view
                .findViewById(R.id.user_header_image);
        // The header image and both labels all go to this fragment's onClick, which treats them
        // the same way.
        user_header_image.setOnClickListener(this);
        user_login_tv = (TextView) view.findViewById(R.id.user_login_tv);
        user_register_tv = (TextView) view.findViewById(R.id.user_register_tv);
        user_login_tv.setOnClickListener(this);
        user_register_tv.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is captured here, not in onCreateView, so every method using it must run
        // after this point; onStart and onResume do.
        activity = getActivity();
        // The adapter gets the same list object, not a copy, so later in-place edits appear after
        // notifyDataSetChanged.
        appsAdapter = new GridAdapter(appsModelList, activity);
        app_square_gridview.setAdapter(appsAdapter);
        Tool.setBgGround(activity, view);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Passing true loads the cached list first, so the grid has content before the network
        // result arrives.
        requestApp(true);

    }

    /**
     * Clears the header bitmap and the stored user's local image path, then saves that user back.
     */
    private void setUserImageNull() {
        user_header_image.setImageBitmap(null);
        User user = Tool.fetchUserInfo(activity);
        user.setLocalImagePath("");
        Tool.storeUserInfo(activity, user);
    }

    @Override
    public void onClick(View v) {
        // Header image, login label and register label all lead to the same place: the login
        // screen with isRegistActivity 0 when the stored user id is 0, otherwise the user center
        // screen.
        Intent intent = new Intent();
        User user = Tool.fetchUserInfo(activity);
        switch (v.getId()) {
            case R.id.user_header_image:// 跳转登录界面
                if (user.getUserid() == 0 || "".equals(user.getUserid())) {
                    intent.setClass(activity, DrabeTroLoginActivity.class);
                    // 0代表Login过来
                    intent.putExtra("isRegistActivity", 0);
                    activity.startActivity(intent);
                } else {
                    intent.setClass(activity, DrabeTroCenterMessage.class);
                    activity.startActivity(intent);
                }

                break;
            // Closes the menu by showing the main content of DrabeTro's sliding menu.
            case R.id.cancel_btn:
                DrabeTro.getMySlidingMenu().showContent();
                break;
            case R.id.user_login_tv:
                if (user.getUserid() == 0 || "".equals(user.getUserid())) {
                    intent.setClass(activity, DrabeTroLoginActivity.class);
                    // 0代表Login过来
                    intent.putExtra("isRegistActivity", 0);
                    activity.startActivity(intent);
                } else {
                    intent.setClass(activity, DrabeTroCenterMessage.class);
                    activity.startActivity(intent);
                }
                break;
            case R.id.user_register_tv:
                if (user.getUserid() == 0 || "".equals(user.getUserid())) {
                    intent.setClass(activity, DrabeTroLoginActivity.class);
                    // 0代表Login过来
                    intent.putExtra("isRegistActivity", 0);
                    activity.startActivity(intent);
                } else {
                    intent.setClass(activity, DrabeTroCenterMessage.class);
                    activity.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }


    /**
     * On confirm, the stored user is replaced by a new empty User and message 3 redraws the header
     * from it; cancel only dismisses.
     */
    private void showExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.WenXinTip));
        builder.setMessage(getString(R.string.app_suretogout));
        builder.setPositiveButton(getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tool.storeUserInfo(activity, new User());
                        Tool.SendMessage(handler, 3);
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On a fresh start onResume follows onStart, so request() is reached from both; false here
        // skips the cache and only fetches.
        requestApp(false);
        refreshUserInfo();
    }

    /**
     * A stored user id other than 0 counts as logged in: the login label shows the user name, the
     * register label shows the logout text, and the avatar URL is resolved and loaded with
     * default_user_image as placeholder. Without an avatar, or when logged out, the header bitmap
     * is cleared.
     */
    private void refreshUserInfo() {
        User user = Tool.fetchUserInfo(activity);
        if (user.getUserid() != 0 && !"".equals(user.getUserid())) {
            user_login_tv.setText(user.getUserName());
            user_register_tv.setText("注销");
            if (!Tool.isStringDataNull(user.getAvatar())) {
                String headImgUrl = Tool.getFinallyUrl(user.getAvatar());
                Tool.showBitmap(Tool.getImageLoader(), headImgUrl, user_header_image,
                        Tool.getOptions(R.drawable.default_user_image));
            } else {
                user_header_image.setImageBitmap(null);
            }
        } else {
            user_login_tv.setText("点击登录");
            user_register_tv.setText("立即注册");
            hasImage = false;
            user_header_image.setImageBitmap(null);
        }

    }

    /**
     * 首页分类请求数据<br>
     *
     */
    public void request() {
        // Starts the fetch thread only when a connection is present; otherwise it sends message 4
        // to the handler instead.
        if (Tool.isInternet(activity)) {
            RequestAppsTask requestTask = new RequestAppsTask();
            requestTask.start();
        } else {
            Tool.SendMessage(handler, 4);
        }

    }

    private void requestApp(boolean isFirstLoad) {

        // Only when the cached JSON has state true and a non-empty data array is the list cleared
        // and rebuilt; every entry except app:weibo is kept, the local shortcuts are appended, and
        // message 6 redraws. Since the locals are then present, CheckNeedAddDefaultModel returns
        // false in message 6 and nothing is added twice.
        if (isFirstLoad) {
            String appAll = Tool.fetchAllApp(activity);
            if (!Tool.isStringDataNull(appAll)) {
                try {
                    JSONObject jsonObject = new JSONObject(appAll);
                    if (jsonObject.getBoolean("state")) {
                        JSONArray BigArray = jsonObject.getJSONArray("data");
                        int length = BigArray.length();
                        // An empty array throws here and the catch below swallows it, so the list
                        // keeps whatever it already held.
                        if (length == 0) {
                            throw new ListAreEmptyException();
                        }
                        if (length != 0) {// 操作
                            appsModelList.clear();
                            for (int i = 0; i < length; i++) {
                                AppsModel mAppsModel = new AppsModel(
                                        BigArray.getJSONObject(i));
                                if (!"app:weibo".equals(mAppsModel.getUrl())) {
                                    appsModelList.add(mAppsModel);
                                }
                            }
                        }
                        if (appsModelList.size() > 0
                                && !Tool.isObjectDataNull(appsModelList)) {
                            appsModelList.addAll(getLocalAppModels());// 将本地的几个item
                            Tool.SendMessage(handler, 6);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
        // Runs on every call, cached or not, so a network refresh always follows.
        request();
    }

    /**
     * Reads the fragment's shared list through its own reference; each cell is one AppsModel shown
     * either as an image or as a text icon.
     */
    private class GridAdapter extends BaseAdapter {

        private ArrayList<AppsModel> appsModelList;
        private Activity activity;

        public GridAdapter(ArrayList<AppsModel> appsModelList, Activity activity) {
            this.appsModelList = appsModelList;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return appsModelList.size();
        }

        @Override
        public AppsModel getItem(int position) {
            return appsModelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Since position is always below getCount(), the modulo returns position unchanged;
            // for example position 3 of 7 reads item 3.
            final AppsModel appsModel = appsModelList.get(position
                    % appsModelList.size());
            AppItem appItem = null;
            // A new cell inflates the layout and caches its child views in an AppItem tag; a
            // recycled cell reuses them. Every branch below sets both icon views' visibility, so a
            // recycled cell never keeps the previous item's icon type.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.rightfrag_app_item, null);
                appItem = new AppItem();
                appItem.ivAppIcon_laytou = (RelativeLayout) convertView
                        .findViewById(R.id.ivAppIcon_laytou);
                appItem.mAppIcon = (ImageView) convertView
                        .findViewById(R.id.ivAppIcon);
                appItem.mAppName = (TextView) convertView
                        .findViewById(R.id.tvAppName);
                appItem.ivAppIcon_tv = (TextView) convertView
                        .findViewById(R.id.ivAppIcon_tv);
                convertView.setTag(appItem);
            } else {
                appItem = (AppItem) convertView.getTag();
            }
            appItem.mAppName.setText(appsModel.getName());
            appItem.mAppIcon.setScaleType(ImageView.ScaleType.FIT_XY);

            // Weather draws a white text icon whose glyph comes from mapping the item's picId
            // through BgTool.getWeatherIdFromWeatherIcon.
            if ("app:weather".equals(appsModel.getUrl())) {
                appItem.mAppIcon.setVisibility(View.GONE);
                appItem.ivAppIcon_tv.setVisibility(View.VISIBLE);
                BgTool.setTextBgIconColor(activity, appItem.ivAppIcon_tv,
                        BgTool.getWeatherIdFromWeatherIcon(appsModel.getPicId()),
                        R.color.white);
            } else {
                // A picId of 0 marks an item whose icon is loaded from iconurl, with select_no as
                // the loader's placeholder.
                if (appsModel.getPicId() == 0) {// url拿过来的图片
                    appItem.mAppIcon.setVisibility(View.VISIBLE);
                    appItem.ivAppIcon_tv.setVisibility(View.GONE);
                    Tool.showBitmap(Tool.getImageLoader(), appsModel.getIconurl(),
                            appItem.mAppIcon,
                            Tool.getOptions(R.drawable.select_no), false);
                } else // 其他
                {
                    if ("app:favorite".equals(appsModel.getUrl())) {
                        setAppItemBg(appItem, R.string.txicon_to_favorite);
                    } else if ("app:search".equals(appsModel.getUrl())) {
                        setAppItemBg(appItem, R.string.txicon_search);
                    } else if ("app:message".equals(appsModel.getUrl())) {
                        setAppItemBg(appItem, R.string.txicon_setting_message);
                    } else {
                        // Any other non-zero picId is used directly as a background drawable
                        // resource.
                        appItem.mAppIcon.setVisibility(View.VISIBLE);
                        appItem.ivAppIcon_tv.setVisibility(View.GONE);
                        appItem.mAppIcon
                                .setBackgroundResource(appsModel.getPicId());
                    }

                }
            }

            // A new listener is set on each bind and captures this item, so a recycled cell opens
            // the item it now shows. Every intent carries isTab false and the item name as
            // titleName; items are matched by exact URL, and the picture, special, video, vote,
            // activity and survey screens also get that URL as type.
            appItem.ivAppIcon_laytou.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("isTab", false);
                    intent.putExtra("titleName", appsModel.getName());
                    if ("app:baoliao".equals(appsModel.getUrl())) {
                        intent.setClass(activity, DrabeTroBaoLiaoNew.class);
                        activity.startActivity(intent);
                        ActivityTool.setAcitiityAnimation(activity, 0);
                    } else if ("app:weather".equals(appsModel.getUrl())) {
                        intent.setClass(activity, DrabeTroWeatherActivity.class);
                        startActivity(intent);
                        ActivityTool.setAcitiityAnimation(activity, 0);
                    } else if ("app:favorite".equals(appsModel.getUrl())) {// 收藏
                        intent.setClass(activity, DrabeTroFavNews.class);
                        activity.startActivity(intent);
                        ActivityTool.setAcitiityAnimation(activity, 0);
                    } else if ("app:search".equals(appsModel.getUrl())) {// 搜索
                        intent.setClass(activity, DrabeTroSearchNews.class);
                        activity.startActivity(intent);
                        ActivityTool.setAcitiityAnimation(activity, 0);
                    } else if ("app:message".equals(appsModel.getUrl())) {// 消息
                        intent.setClass(activity, DrabeTroMessage.class);
                        activity.startActivity(intent);
                        ActivityTool.setAcitiityAnimation(activity, 0);
                    } else if ("app:picture".equals(appsModel.getUrl())) {
                        intent.setClass(activity, DrabeTroHomePic.class);
                        intent.putExtra("type", "app:picture");
                        activity.startActivity(intent);
                        ActivityTool.setAcitiityAnimation(activity, 0);
                    } else if ("app:special".equals(appsModel.getUrl())) {
                        intent.setClass(activity, DrabeTroHomeSpecial.class);
                        intent.putExtra("type", "app:special");
                        activity.startActivity(intent);
                        ActivityTool.setAcitiityAnimation(activity, 0);
                    } else if ("app:live".equals(appsModel.getUrl())) {
                        intent.setClass(activity, DrabeTroLives.class);
                        activity.startActivity(intent);
                        ActivityTool.setAcitiityAnimation(activity, 0);
                    } else if ("app:video".equals(appsModel.getUrl())) {
                        intent.setClass(activity, DrabeTroHomeVideo.class);
                        intent.putExtra("type", "app:video");
                        activity.startActivity(intent);
                        ActivityTool.setAcitiityAnimation(activity, 0);
                    } else if ("app:qrcode".equals(appsModel.getUrl())) {
                        // The scanner opens only when Tool.checkCameraHardware reports a camera;
                        // otherwise a toast explains why.
                        if (Tool.checkCameraHardware(activity)) {
                            intent.setClass(activity, CaptureActivity.class);
                            activity.startActivity(intent);
                            ActivityTool.setAcitiityAnimation(activity, 0);
                        } else {
                            Tool.ShowToast(activity,
                                    activity.getString(R.string.msg_check_camera));
                        }

                    } else if ("app:vote".equals(appsModel.getUrl())) {
                        intent.setClass(activity, DrabeTroHomeVote.class);
                        intent.putExtra("type", "app:vote");
                        activity.startActivity(intent);
                        ActivityTool.setAcitiityAnimation(activity, 0);

                    } else if ("app:activity".equals(appsModel.getUrl())) {
                        intent.setClass(activity, DrabeTroHomeAction.class);
                        intent.putExtra("type", "app:activity");
                        activity.startActivity(intent);
                        ActivityTool.setAcitiityAnimation(activity, 0);

                    } else if ("app:survey".equals(appsModel.getUrl())) {
                        intent.setClass(activity, DrabeTroHomeSurvey.class);
                        intent.putExtra("type", "app:survey");
                        activity.startActivity(intent);
                        ActivityTool.setAcitiityAnimation(activity, 0);
                    } else if ("app:weibo".equals(appsModel.getUrl())) { // 微博
                        SplashData mSplashData = Tool.fetchSplashData(activity);
                        if (mSplashData.getWeiboEnabled() == 1
                                && !Tool.isStringDataNull(mSplashData
                                .getWeiboPlatform())) {
                            intent.setClass(activity, DrabeTroWeibo.class);
                            activity.startActivity(intent);
                            ActivityTool.setAcitiityAnimation(activity, 0);
                        } else {
                            Tool.showSureDialog(activity,
                                    activity.getString(R.string.WenXinTip),
                                    activity.getString(R.string.WeiboNotCanUse));
                        }
                    } else if (appsModel.getUrl() != null && (appsModel.getUrl().contains("http://") || appsModel.getUrl().contains("https://"))) {
                        intent.putExtra("content", appsModel.getUrl());
                        intent.setClass(activity, DrabeTroLinkErWeiMa.class);
                        activity.startActivity(intent);
                        ActivityTool.setAcitiityAnimation(activity, 0);
                    } else // 都不是
                    {
                        // Unknown non-link URLs, including null, end in a not-available dialog.
                        Tool.showSureDialog(activity,
                                activity.getString(R.string.WenXinTip),
                                activity.getString(R.string.NotCanUse));
                    }

                }
            });
            return convertView;
        }

        /**
         * Holder for one cell's child views, stored as the cell's tag.
         */
        class AppItem {
            RelativeLayout ivAppIcon_laytou;
            ImageView mAppIcon;
            TextView mAppName;
            TextView ivAppIcon_tv;
        }

        /**
         * Shows the text icon view instead of the image and lets BgTool put the given icon string
         * on it.
         */
        private void setAppItemBg(AppItem appItem, final int recourse) {
            appItem.mAppIcon.setVisibility(View.GONE);
            appItem.ivAppIcon_tv.setVisibility(View.VISIBLE);

            BgTool.setTextBgIcon(activity, appItem.ivAppIcon_tv, recourse);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * messages from worker threads run there and may touch views. Codes: 1 and 2 report the upload
     * result, 3 follows logout, 6 redraws the grid, 8 means the server fetch finished.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Tool.ShowToast(activity,
                            activity.getString(R.string.UpLoadHeadImageSuccess));
                    refreshUserInfo();
                    break;
                case 2:
                    Tool.ShowToast(activity,
                            activity.getString(R.string.UpLoadHeadImagefaliure));
                    break;
                case 3: // 注销
                    refreshUserInfo();
                    break;

                case 6: // 发送消息更新首页分类数据
                    // Appends the four locals only when none are present; after a server swap,
                    // unless the server sent one of the four local URLs, they are added here.
                    if (CheckNeedAddDefaultModel(appsModelList)) {
                        appsModelList.addAll(getLocalAppModels());
                    }

                    // Runs on every message 6, even when nothing was appended, because the list
                    // may just have been replaced.
                    appsAdapter.notifyDataSetChanged();
                    break;
                case 8: // 拿完数据之后去拿天气的数据
                    // Sent after every fetch that did not throw, even an empty one; it redraws
                    // through message 6 first, then starts a weather fetch for the stored city if
                    // still online.
                    Tool.SendMessage(handler, 6);
                    CityInfo.City city = Tool.fetchCity(activity);
                    if (Tool.isInternet(activity)) {
                        RequestWeatherTask task = new RequestWeatherTask(city.getWeatherid(), city.getName());
                        task.start();
                    }
                    break;
            }
        }
    };

    /**
     * Handles a three-item picture dialog: 0 takes a photo, 1 picks a file, 2 asks to clear the
     * avatar. It also holds imagePath, the camera output path that onActivityResult reads for
     * request code 0.
     */
    private class ImageListener implements DialogInterface.OnClickListener { // 编辑对话框的点击

        private String imagePath = "";

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    cameraImage();
                    break;
                case 1:
                    locationImage();
                    break;
                case 2: // 清除头像
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(getString(R.string.WenXinTip));
                    builder.setMessage(activity
                            .getString(R.string.SureToClearPhoto));
                    builder.setPositiveButton(getString(R.string.sure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface claerDialog,
                                        int clearWhich) {
                                    // Confirming clears hasImage, the stored local image path and
                                    // the header bitmap; cancel does nothing further, since
                                    // AlertDialog buttons close the dialog themselves.
                                    hasImage = false;
                                    User user = Tool.fetchUserInfo(activity);
                                    user.setLocalImagePath("");
                                    Tool.storeUserInfo(activity, user);
                                    user_header_image.setImageBitmap(null);
                                }
                            });
                    builder.setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface cancelDialog,
                                        int cancelWhich) {
                                }
                            });
                    Dialog dialogue = builder.create();
                    dialogue.show();
                    break;

                default:
                    // Any other index just closes the dialog.
                    dialog.dismiss();
                    break;
            }

        }

        private void cameraImage() {
            // Without an SD card only a toast appears and no camera starts.
            if (!ImageUtil.isHasSdcard()) {
                Toast toast = Toast.makeText(activity,
                        getString(R.string.InsertSD), Toast.LENGTH_LONG);
                toast.show();
            } else {
                Intent myIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // Named from the current millisecond time, e.g. a time of 12345 ms gives
                // 12345.jpg.
                String picName = System.currentTimeMillis() + ".jpg";
                try {
                    String path = ImageUtil.saveFilePaht(picName);
                    File file = new File(path);
                    Uri uri = Uri.fromFile(file);
                    // Stored before launch so onActivityResult case 0 can find the file; if
                    // saveFilePaht throws, the camera starts without EXTRA_OUTPUT and the previous
                    // path stays.
                    imageListener.setImagePath(path);
                    myIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                } catch (FileNotFoundException e) {
                }
                // Request code 0 selects the camera branch in onActivityResult.
                startActivityForResult(myIntent, 0);
            }
        }

        private void locationImage() {
            // Opens a chooser for any openable image; request code 1 selects the checkImage branch
            // in onActivityResult.
            Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
            getImage.addCategory(Intent.CATEGORY_OPENABLE);
            getImage.setType("image/*");
            startActivityForResult(Intent.createChooser(getImage,
                    activity.getString(R.string.ChoosePhoto)), 1);
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

    }

    public String getPhotoFileName() {
        // The quoted IMG is literal, so the name is IMG_, the date as yyyyMMdd, an underscore, the
        // time as HHmmss, then .jpg.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. For code 0 the value ImageUtil.floatTwo gives for the
        // file must be at most 3 and the file must exist before it is uploaded and decoded;
        // otherwise a dialog names the problem. The upload starts before decoding, so the header
        // shows the picture at once, and message 1 later redraws it from the stored avatar.
        if (resultCode == Activity.RESULT_OK) {
            Bitmap btp = null;
            switch (requestCode) {
                case 0:
                    File file = new File(imageListener.getImagePath());
                    Float fileSize = ImageUtil.floatTwo(imageListener
                            .getImagePath());
                    if (fileSize <= 3) {
                        if (file.exists()) {
                            uploadHeadPic(file); // 上传头像到服务器
                            btp = ImageUtil.compressPicToBitmap(file);
                        } else {
                            btp = null;
                            Tool.showSureDialog(activity,
                                    getString(R.string.WenXinTip),
                                    getString(R.string.FileIsNotExist));
                        }
                    } else {
                        btp = null;
                        Tool.showSureDialog(activity,
                                getString(R.string.WenXinTip),
                                getString(R.string.FileIsTooBig));
                    }
                    break;
                case 1:
                    btp = checkImage(data);
                    break;
            }
            // Any decoded bitmap is scaled to 80 by 80 pixels for the header, and hasImage is set.
            if (btp != null) {
                btp = Bitmap.createScaledBitmap(btp, 80, 80, true);
                user_header_image.setImageBitmap(btp);
                hasImage = true;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resolves the picked URI to a path with Tool.getPath; a null URI leaves the path empty.
     * Within the size limit it tries a thumbnail, then a compressed decode, records the path if
     * either worked, starts the upload, and returns a new compressed decode of the file, which
     * replaces the thumbnail. Over the limit it shows a dialog and returns null, so the header is
     * left unchanged.
     */
    private Bitmap checkImage(Intent data) {
        String path = "";
        Bitmap bitmap = null;
        Uri uri = data.getData();
        if (uri != null) {
            path = Tool.getPath(uri, activity);
        }
        File file = new File(path);
        Float fileSize = ImageUtil.floatTwo(path);
        if (fileSize <= 3) {
            bitmap = ImageUtil.getThumb(activity, path);
            if (Tool.isObjectDataNull(bitmap))
                bitmap = ImageUtil.compressPicToBitmap(file);
            if (bitmap != null) {
                imageListener.setImagePath(path);
            }
            uploadHeadPic(file);
            bitmap = ImageUtil.compressPicToBitmap(file);
        } else {
            Tool.showSureDialog(activity, getString(R.string.WenXinTip),
                    getString(R.string.FileIsTooBig));
        }
        return bitmap;
    }

    /**
     * Sends the file with the stored user's auth value; on success the returned user, with the
     * local file path added, replaces the stored user.
     */
    private void uploadHeadPic(final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    User user = Tool.fetchUserInfo(activity);
                    // This runs on a worker thread. The outcome reaches the UI only through
                    // handler messages 1 or 2; the three caught exception types also send
                    // message 2, so the user is told the upload failed.
                    User newuser = DrabeTro.getApi().uploadPicForHead(file,
                            user.getUserauth());
                    if (!Tool.isObjectDataNull(newuser)) {
                        newuser.setLocalImagePath(file.getAbsolutePath());
                        Tool.storeUserInfo(activity, newuser);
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
     * 分类的请求
     *
     */
    public class RequestAppsTask extends Thread {
        /**
         * Fetches the app list on this thread; a non-empty result is handed to the handler for the
         * swap, and message 8 follows whether the list was empty or not. Any exception is only
         * printed, so neither the swap nor message 8 happens.
         */
        public void run() {
            try {
                final ArrayList<AppsModel> appsModelList2 = DrabeTro.getApi()
                        .requestAppModelArray(activity);
                if (appsModelList2.size() > 0
                        && !Tool.isObjectDataNull(appsModelList2)) {
                    // This clears and refills the list the adapter reads, on the UI thread; the
                    // adapter is only told about the change later, when message 8
                    // posts message 6 to the handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            appsModelList.clear();
                            appsModelList.addAll(appsModelList2);
                        }
                    });
                }
                Tool.SendMessage(handler, 8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 天气請求
     *
     */
    public class RequestWeatherTask extends Thread {

        /**
         * Passed to the weather API exactly as given; the no-argument constructor leaves both
         * null.
         */
        String weatherid;
        String cityname;

        public RequestWeatherTask() {

        }

        public RequestWeatherTask(String weatherid, String cityname) {
            this.weatherid = weatherid;
            this.cityname = cityname;
        }

        /**
         * Checks the connection again on this thread, as it may have dropped since the handler
         * checked; any exception is ignored, and this task sends nothing back to the UI.
         */
        public void run() {
            try {
                if (Tool.isInternet(activity))
                    DrabeTro.getApi().requestWeatherData(activity, weatherid, cityname);
            } catch (Exception e) {
            }
        }

    }

}
