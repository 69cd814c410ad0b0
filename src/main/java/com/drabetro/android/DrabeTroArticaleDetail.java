/*
 * Shows one article in a WebView and adds favorites, sharing, comments, swipe gestures and web
 * file picking around it. onCreate reads the content id and offline flag from the launching
 * intent, sets up the WebView and the toolbars, marks the id as read, then calls runQuest.
 * runQuest shows a cached database copy when there is one and fetches a fresh copy on a
 * RequestNewsContentTask thread. That thread and the click and WebView callbacks post numbered
 * messages to the handler, which renders the article, shows errors or falls back to the offline
 * package on the UI thread. The article and the offline record are fields shared by the fetch
 * thread, the handler and the click handlers.
 */
package com.drabetro.android;

import android.animation.ObjectAnimator;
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
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.drabetro.android.cy.DrabeTroCyComment;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.db.FavDBHelper;
import com.drabetro.db.NewsDealDBHelper;
import com.drabetro.db.OfflineDBHelper;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.model.AppSettingConfig;
import com.drabetro.model.Article;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.model.Favdata;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.model.OfflineDataInfo;
import com.drabetro.model.SplashData;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.tool.ViewLoadTool;
import com.drabetro.tool.WebViewTool;
import com.drabetro.view.ArticleWebView;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the click listener for every toolbar and share button and as the touch
 * listener for the WebView, so onClick and onTouch switch on the view id and the action.
 */
public class DrabeTroArticaleDetail extends DrabeTroAbscractActivity implements View.OnClickListener,
        View.OnTouchListener {
    /**
     * True while the sliding bottom bar is shown; the scroll callback checks it so it does not
     * start a second hide or show animation on a bar that is already hidden or shown.
     */
    boolean isShow = true;

    /**
     * Zero means no article id was passed; every favorite, share and comment action refuses to run
     * while it is zero.
     */
    private int contentid = 0;

    /**
     * Written by the fetch thread, by runQuest from the cache and by the offline branch of handler
     * case 4. Case 1 renders whatever it holds when the message arrives.
     */
    Article articale = null;

    /**
     * Read from the intent extra "offlilne". When true, the cached copy is not shown first, and a
     * missing network falls back to the downloaded package on disk.
     */
    boolean offline = false;
    DrabeTroItemBase mDrabeTroItemBase = new DrabeTroItemBase();

    /**
     * 底部按钮条动画
     */
    private static final int TIME_ANIMATION = 300;

    private Activity activity;

    private ArticleWebView webView;

    private WebSettings ws;

    private SplashData splashData;

    private TextView tool_favorite_imgBtn;

    private ImageView news_collect;

    private TextView newsdetail_top_commentnum;

    /**
     * Loaded only in handler case 4. Case 1 rewrites image paths only if this is already set, so
     * an offline article shown before case 4 has run keeps its relative image paths.
     */
    private OfflineDataInfo offlineData;
    private View bottom_tool_layout;

    private ViewLoadTool mViewLoadTool;

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it uses the main looper and every case below runs on the UI thread. The worker thread posts
     * codes here and does not touch views itself.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 2 is posted from onCreate when the intent carried no content id, so there
                // is nothing to load.
                case 2:
                    toast.setText(R.string.wrong_data_null);
                    toast.show();
                    mViewLoadTool.afterLoading(false);
                    break;
                case 1:
                    // Code 1 renders articale. If it is null, the loading view is ended instead of
                    // calling into the WebView.
                    if (!Tool.isObjectDataNull(articale)) {
                        int length = articale.getComments();
                        newsdetail_top_commentnum.setText(length + "");
                        String offlineContentReplace = articale.getContent();
                        if (offline && !Tool.isObjectDataNull(offlineData)) {
                            offlineContentReplace = offlineContentReplace.replace("url(image/",
                                    "url(file://" + offlineData.getImagePath() + "/image/");
                            offlineContentReplace = offlineContentReplace.replace(
                                    "img src=\"image/", "img src=\"file://"
                                            + offlineData.getImagePath() + "/image/");
                            offlineContentReplace = offlineContentReplace.replace("src=\"image/",
                                    "src=\"file://" + offlineData.getImagePath() + "/image/");
                            offlineContentReplace = offlineContentReplace.replace(
                                    "offline://image/", "file://" + offlineData.getImagePath() + "/image/");

                            mViewLoadTool.dismissLoad();
                            webView.loadDataWithBaseURL(null, offlineContentReplace, "text/html",
                                    "UTF-8", "about:blank");
                        } else {
                            mViewLoadTool.dismissLoad();
                            // When the article carries a script URL, that URL becomes the base, so
                            // relative script and style references in the content resolve against
                            // it.
                            if (Tool.isStringDataNull(articale.getScriptUrl()))
                                webView.loadDataWithBaseURL(null, articale.getContent(), "text/html", "UTF-8", "about:blank");
                            else
                                webView.loadDataWithBaseURL(articale.getScriptUrl(), articale.getContent(), "text/html", "UTF-8", "about:blank");
                        }
                    } else {
                        mViewLoadTool.afterLoading(false);
                    }
                    break;
                case 4:
                    // Code 4 is posted when there is no network or a fetch that was meant to be
                    // displayed failed. The error toast appears only if nothing is on screen yet.
                    if (Tool.isObjectDataNull(articale)) {
                        toast.setText(R.string.net_isnot_response);
                        toast.show();
                        mViewLoadTool.afterLoading(true);
                    } else {
                        mViewLoadTool.dismissLoad();
                    }
                    // In offline mode the stored package is parsed: the JSON file must have
                    // "state" true and data.modelid equal to 1. The article built from it is
                    // cached in the database and rendered through code 1. Other model ids are
                    // ignored, and JSON or data errors are only logged, so the page stays in its
                    // loading or error state.
                    if (offline) {
                        OfflineDBHelper offlineDBHelper = new OfflineDBHelper(activity);
                        offlineData = offlineDBHelper.GetFavEntity(contentid);
                        offlineDBHelper.Close();
                        try {
                            if (!Tool.isObjectDataNull(offlineData)) {
                                String jsonData = Tool.readText(offlineData.getContentFilePath());
                                JSONObject jsonObject = new JSONObject(jsonData);
                                Boolean isSuccess = jsonObject.getBoolean("state");
                                if (isSuccess) {
                                    int modelid = jsonObject.getJSONObject("data").getInt("modelid");
                                    switch (modelid) {
                                        case 1:
                                            articale = new Article(jsonObject.getJSONObject("data"),
                                                    offlineData.getImagePath());
                                            if (!Tool.isObjectDataNull(articale))
                                                DbUsingHelp.insertArticle(activity, articale);
                                            Tool.SendMessage(handler, 1);
                                            break;
                                        default:
                                            break;
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (DataInvalidException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Code 8 comes from a displayed fetch that returned no article. The screen closes
                // because there is nothing to show.
                case 8:
                    toast.setText(R.string.wrong_data_null);
                    toast.show();
                    ActivityTool.activityFinish(activity);
                    break;
                // Code 9 comes from jumpActivity when a link is tapped without a network. The
                // current page stays open.
                case 9:
                    toast.setText(R.string.net_isnot_response);
                    toast.show();
                    break;
                default: {
                    break;
                }
            }
        }

        ;
    };
    Toast toast;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is undone in onDestroy.
        CloseMe.add(this);
        activity = this;
        splashData = Tool.fetchSplashData(activity);

        // 清除Webview缓存
        WebViewTool.clearWebViewCache(activity);
        ShareSDK.initSDK(this);

        mViewLoadTool = new ViewLoadTool(activity, this);
        mViewLoadTool.inLoading(); // 开启加载
        bottom_tool_layout = findViewById(R.id.bottom_tool_layout);
        // The toast must exist before runQuest runs further down, because handler cases call
        // setText on it and runQuest can post a message immediately.
        toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        // 取得屏幕的宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The getter is called again only when the extra is non-zero, so a missing extra leaves
        // contentid at 0. That leads to code 2 at the end of onCreate.
        if (getIntent().getIntExtra("contentid", 0) != 0)
            contentid = getIntent().getIntExtra("contentid", 0);
        if (getIntent().getBooleanExtra("offlilne", false))
            offline = getIntent().getBooleanExtra("offlilne", false);
        try {
            // mDrabeTroItemBase can become null here when the extra is absent. The favorite handler
            // checks for null before using it.
            mDrabeTroItemBase = (DrabeTroItemBase) getIntent().getSerializableExtra("mDrabeTroItemBase");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        webView = (ArticleWebView) findViewById(R.id.news_content_webview);
        webView.setWebViewClient(new MyWebViewClient());
        // 设置WebChromeClient类
        webView.setWebChromeClient(new MyWebViewClient1());
        webView.setOnTouchListener(this);
        ws = webView.getSettings();
        // The call goes through reflection, so the code has no direct reference to a method that
        // exists only from API level 16. Any reflection failure is logged, and setup continues
        // with the default setting.
        try {
            if (Build.VERSION.SDK_INT >= 16) {
                Class<?> clazz = webView.getSettings().getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs",
                        boolean.class);
                if (method != null) {
                    method.invoke(webView.getSettings(), false);
                }
            }
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (InvocationTargetException e1) {
            e1.printStackTrace();
        }
        // JavaScript must be on for the font-size calls that onPageFinished makes into the page.
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // 不支持缩放
        ws.setSupportZoom(false);
        // 设置字体大小有所有的定义决定，忽略掉页面定义的字体所有大小
        ws.setTextSize(WebSettings.TextSize.NORMAL);
        // 优先使用缓存:
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        ws.setAllowFileAccess(true);

        TextView newsdetail_top_back = (TextView) findViewById(R.id.newsdetail_top_back);
        newsdetail_top_back.setOnClickListener(this);
        BgTool.setTextBgIcon(activity, newsdetail_top_back, R.string.txicon_app_return,
                R.color.color_999999);

        TextView tool_comment_imgBtn = (TextView) findViewById(R.id.tool_comment_imgBtn);
        tool_comment_imgBtn.setOnClickListener(this);
        TextView tool_back_imgBtn = (TextView) findViewById(R.id.tool_back_imgBtn);
        tool_back_imgBtn.setOnClickListener(this);
        tool_favorite_imgBtn = (TextView) findViewById(R.id.tool_favorite_imgBtn);
        tool_favorite_imgBtn.setOnClickListener(this);
        TextView tool_free_imgBtn = (TextView) findViewById(R.id.tool_free_imgBtn);
        tool_free_imgBtn.setOnClickListener(this);

        BgTool.setTextBgIcon(activity, tool_back_imgBtn, R.string.txicon_goback_btn, R.color.black);
        BgTool.setTextBgIcon(activity, tool_comment_imgBtn, R.string.txicon_comment_btn,
                R.color.black);
        BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_favorited,
                R.color.black);
        BgTool.setTextBgIcon(activity, tool_free_imgBtn, R.string.txicon_share_btn, R.color.black);

        news_collect = (ImageView) findViewById(R.id.newsdetail_bottom_operation_collect);
        news_collect.setOnClickListener(this);
        // Slide-menu mode uses the animated bottom bar and hides the top bar. The other mode shows
        // the top bar and a fixed lower bar with share and reply buttons.
        if (Tool.isSlideMenu()) {
            bottom_tool_layout.setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_tool_layout1).setVisibility(View.GONE);
            findViewById(R.id.top_bar_layout).setVisibility(View.GONE);

            // 垂直移动监听
            webView.setOnScrollChangedCallback(new ArticleWebView.OnScrollChangedCallback() {
                @Override
                public void onScroll(int l, int t) {
                    // A positive t hides the bar and any other value shows it. The checks below
                    // then force it back into view at either end of the page.
                    if (t > 0) {
                        if (isShow) {
                            animateHide(bottom_tool_layout);
                            isShow = false;
                        }
                    } else {
                        if (!isShow) {
                            animateShow(bottom_tool_layout);
                            isShow = true;
                        }
                    }
                    // Content height is scaled to screen pixels so it can be compared with the
                    // visible height plus the scroll offset. For example, 2000 × 1.0 against 800 +
                    // 1197 leaves 3 px, which is under 5 and counts as the bottom.
                    float webViewContentHeight = webView.getContentHeight() * webView.getScale();// webview内容的高度
                    float webViewCurrentHeight = (webView.getHeight() + webView.getScrollY());// 当前webview的高度
                    System.out.println("webViewContentHeight=" + webViewContentHeight);

                    if ((webViewContentHeight - webViewCurrentHeight) < 5) {// 已经处于底端
                        if (!isShow) {
                            animateShow(bottom_tool_layout);
                            isShow = true;
                        }
                    } else if (webView.getScrollY() < 5) {// 处于顶端
                        if (!isShow) {
                            animateShow(bottom_tool_layout);
                            isShow = true;
                        }
                    }
                }
            });
        } else {
            findViewById(R.id.bottom_tool_layout1).setVisibility(View.VISIBLE);
            findViewById(R.id.top_bar_layout).setVisibility(View.VISIBLE);
            bottom_tool_layout.setVisibility(View.GONE);
            TextView newsdetail_bottom_operation_write = (TextView) findViewById(R.id.newsdetail_bottom_operation_write);
            BgTool.setTextBgIcon(activity, newsdetail_bottom_operation_write,
                    R.string.txicon_reply_btn, R.color.color_999999);

            findViewById(R.id.newsdetail_bottom_operation_share).setOnClickListener(this);
            findViewById(R.id.newsdetail_bottom_operation_write_layout).setOnClickListener(this);
        }
        // The comment count is a link to the comments as well as a label. It shares the comment
        // case in onClick.
        newsdetail_top_commentnum = (TextView) findViewById(R.id.newsdetail_top_commentnum);
        newsdetail_top_commentnum.setOnClickListener(this);
        // The favorite icons are set from the database here, before any article loads, so the
        // state is right even on offline or cached opens.
        FavDBHelper favDB = new FavDBHelper(activity);
        if (favDB.Exist(contentid)) {
            BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_favorited,
                    R.color.black);
            news_collect.setBackgroundResource(R.drawable.second_fav);
        } else {
            BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_to_favorite,
                    R.color.black);
            news_collect.setBackgroundResource(R.drawable.second_un_fav);
        }
        favDB.Close();

        // Set up before runQuest so the comment screens can use the splash settings once the
        // article arrives.
        Tool.initChangYan(splashData, activity);
        if (contentid != 0) {
            NewsDealInfo newsDealInfo = new NewsDealInfo();
            newsDealInfo.setContentid(contentid);
            newsDealInfo.setDealSuccess(0);
            newsDealInfo.setIsRead(1);
            NewsDealDBHelper newsDealDBHelper = new NewsDealDBHelper(activity);
            // The read record is written only once per id, so opening the article again never
            // overwrites a stored record.
            if (!newsDealDBHelper.Exist(contentid))
                newsDealDBHelper.SynchronyData2DB(newsDealInfo);
            newsDealDBHelper.Close();
            runQuest(contentid);
        } else {
            Tool.SendMessage(handler, 2);
        }

    }

    /**
     * 底部按钮动画
     *
     * @param view
     * @return ObjectAnimator
     */
    private ObjectAnimator animateHide(View view) {
        // The bar moves down by a distance equal to its top offset in the parent, starting from
        // its current translation.
        int deltaY = view.getTop();
        return animationFromTo(view, view.getTranslationY(), deltaY);
    }

    /**
     * 底部按钮动画
     *
     * @param view
     * @return ObjectAnimator
     */
    private ObjectAnimator animateShow(View view) {
        // Returning to translation 0 puts the bar back at its layout position, wherever a hide
        // animation left it.
        return animationFromTo(view, view.getTranslationY(), 0);
    }

    /**
     * 底部按钮动画
     *
     * @param view
     * @param fromY
     * @param toY
     * @return ObjectAnimator
     */
    private ObjectAnimator animationFromTo(View view, float fromY, float toY) {
        String propertyName = "translationY";
        // The animation starts from the view's current translation, so reversing in the middle of
        // an animation continues from where the bar is instead of jumping.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, fromY, toY);
        animator.setDuration(TIME_ANIMATION);
        animator.start();
        return animator;
    }

    @Override
    public void onClick(View v) {
        // The activity's own launch intent is reused and given a new target, so its existing
        // extras, such as contentid, travel with each screen started here.
        Intent intent = getIntent();
        String defaultContent = " ";
        // When articale is still null, the exception is swallowed and the share text stays a
        // single space. Otherwise it is title, share URL and description joined by "###".
        try {
            defaultContent = articale.getTitle() + "###" + articale.getShareurl() + "###"
                    + articale.getDescription();
        } catch (Exception e) {
        }
        switch (v.getId()) {
            // 底部返回
            case R.id.tool_back_imgBtn:
                ActivityTool.activityFinish(activity);
                break;
            // 底部收藏
            case R.id.tool_favorite_imgBtn:
            case R.id.newsdetail_bottom_operation_collect:
                // The favorite, share and comment actions all need both an id and a loaded
                // article. Without them each action only shows the unavailable toast.
                if (contentid != 0 && !Tool.isObjectDataNull(articale)) {
                    Favdata favdata;
                    if (mDrabeTroItemBase == null)
                        favdata = new Favdata();
                    else
                        favdata = new Favdata(mDrabeTroItemBase);
                    favdata.setContentid(contentid);
                    favdata.setModelid(1);
                    favdata.setLocalImagePath(articale.getLocalImagePath());
                    favdata.setTitle(articale.getTitle());
                    // The time is the current epoch seconds formatted by TimeUtil. If formatting
                    // throws, the favorite is saved without a time.
                    try {
                        favdata.setTime(TimeUtil.GetServiceTime(String.valueOf(System
                                .currentTimeMillis() / 1000)));
                    } catch (Exception e) {
                    }
                    FavDBHelper favDB = new FavDBHelper(activity);
                    // This toggles: an existing favorite is deleted, otherwise the record is
                    // inserted. The icons change only when the database call reports success.
                    if (favDB.Exist(contentid)) {
                        if (favDB.Delete(contentid)) {
                            toast.setText(R.string.UnFav);
                            BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
                                    R.string.txicon_to_favorite, R.color.black);
                            news_collect.setBackgroundResource(R.drawable.second_un_fav);
                        }
                    } else {
                        if (favDB.SynchronyData2DB(favdata)) {
                            toast.setText(R.string.ToFav);
                            BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
                                    R.string.txicon_favorited, R.color.black);
                            news_collect.setBackgroundResource(R.drawable.second_fav);
                        }
                    }
                    favDB.Close();
                    toast.show();
                } else {
                    toast.setText(R.string.FuntionCantBeUsed);
                    toast.show();
                }
                break;
            // 底部分享
            case R.id.tool_free_imgBtn:
            case R.id.newsdetail_bottom_operation_share:
                if (contentid != 0 && !Tool.isObjectDataNull(articale)) {
                    Tool.showShare(activity, false, null, defaultContent,
                            articale.getShareurl(), articale.getThumb(), articale.getTitle());
                } else {
                    toast.setText(R.string.FuntionCantBeUsed);
                    toast.show();
                }
                break;
            // 底部评论
            case R.id.tool_comment_imgBtn:
            case R.id.newsdetail_bottom_operation_write_layout:
            case R.id.newsdetail_top_commentnum:
                if (contentid != 0 && !Tool.isObjectDataNull(articale)) {
                    // Comments are blocked if the article disallows them, if the splash settings
                    // have commenting turned off, or if the article has no topic id.
                    if (articale.getAllowcomment() == 0 || splashData.getIsOpen() == 0
                            || articale.getTopicid() == 0) {
                        Tool.showSureDialog(activity, getString(R.string.WenXinTip), activity.getString(R.string.CantComment));
                    } else {
                        // The splash setting chooses between the two comment screens. Both receive
                        // the topic id and title.
                        if (Tool.isIntBoolean(splashData.getSohu_changyan()))
                            intent.setClass(activity, DrabeTroCyComment.class);
                        else
                            intent.setClass(activity, DrabeTroComment.class);
                        intent.putExtra("topicid", articale.getTopicid());
                        intent.putExtra("title", articale.getTitle());
                        activity.startActivity(intent);
                        ActivityTool.setAcitiityAnimation(activity, 0);
                    }
                } else {
                    toast.setText(R.string.FuntionCantBeUsed);
                    toast.show();
                }
                break;
            // 新浪微博分享
            case R.id.share_sina_btn:
                intent.setClass(activity, DrabeTroShare.class);
                intent.putExtra("transmitOrComent", 0);
                intent.putExtra("shareType", "sina");
                intent.putExtra("defaultContent", defaultContent);
                activity.startActivity(intent);
                break;
            // qq空间分享
            case R.id.share_qq_btn:
                intent.setClass(activity, DrabeTroShare.class);
                intent.putExtra("transmitOrComent", 0);
                intent.putExtra("shareType", "qq");
                intent.putExtra("defaultContent", defaultContent);
                activity.startActivity(intent);
                break;
            // 短信
            case R.id.share_sms_btn:
                // "smsto:" with no number opens a message with only the body filled in. Any
                // exception, such as no app to handle it, shows the unavailable toast.
                try {
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                    mIntent.putExtra("sms_body", defaultContent);
                    activity.startActivity(mIntent);
                } catch (Exception e) {
                    toast.setText(R.string.FuntionCantBeUsed);
                    toast.show();
                }
                break;
            // 邮件
            case R.id.share_email_btn:
                // The rfc822 type with a chooser limits the choice to email-capable apps. The
                // recipients, subject and share text are filled in.
                Intent testintent = new Intent(Intent.ACTION_SEND);

                String[] tos = {"contact@mail.example"};
                String[] ccs = {"contact@mail.example"};
                testintent.putExtra(Intent.EXTRA_EMAIL, tos);
                testintent.putExtra(Intent.EXTRA_CC, ccs);
                testintent.putExtra(Intent.EXTRA_TEXT, defaultContent);
                testintent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.ShareArticalLink));
                testintent.setType("message/rfc822");
                startActivity(Intent.createChooser(testintent, activity.getString(R.string.Send)));
                break;
            // 重新加载
            case R.id.re_content_with_imageView:
                // A retry without a network goes through code 4, which in offline mode loads the
                // stored package.
                if (Tool.isInternet(activity)) {
                    mViewLoadTool.inLoading();
                    runQuest(contentid);
                } else {
                    Tool.SendMessage(handler, 4);
                }
                break;
            // 后退按钮
            case R.id.newsdetail_top_back:
                ActivityTool.activityFinish(activity);
                break;
            default:
                break;
        }
    }

    /**
     * 先从数据库读取文章，再从网络请求最新内容
     *
     * @return void
     */
    public void runQuest(int contentId) {
        // A cached row counts only if it is non-null, has a non-zero id and has non-empty content.
        // Anything less is treated as a cache miss.
        Article mArticle = DbUsingHelp.getArticleById(activity, contentId);
        if (Tool.isObjectDataNull(mArticle) || mArticle.getContentid() == 0
                || Tool.isStringDataNull(mArticle.getContent())) {
            // 数据库中没有可用内容时从网络获取
            if (Tool.isInternet(activity)) {
                RequestNewsContentTask task = new RequestNewsContentTask(contentId, false);
                task.start();
            } else {
                Tool.SendMessage(handler, 4);
            }
        } else {
            // In offline mode the cache is skipped, and the fetch below passes false so the fresh
            // copy is displayed.
            if (!offline) { // 如果不是离线的话，且数据库存在
                articale = mArticle;
                Tool.SendMessage(handler, 1);
            }
            if (Tool.isInternet(activity)) {
                // Outside offline mode the cache is shown first, and the refresh with isNeedChange
                // true only updates the database, so the page on screen does not reload.
                RequestNewsContentTask task = new RequestNewsContentTask(contentId, !offline);
                task.start();
            } else {
                Tool.SendMessage(handler, 4);
            }
        }
    }

    /**
     * 删除缓存文件
     *
     * @param dir
     * @param numDays
     * @return int
     */
    private int clearCacheFolder(File dir, long numDays) {
        // numDays is compared directly with lastModified() in milliseconds, so it acts as an
        // absolute cutoff time. The return value counts deletions at every depth.
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                // If listFiles returns null, the resulting exception is caught below and the count
                // so far is returned.
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        // Children are cleared first, so a directory emptied here can then be
                        // removed by its own delete call, which only succeeds on an empty
                        // directory.
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    public void onPause() {
        super.onPause();
        // Analytics pause and resume are paired with each visible session of this screen.
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        boolean flag = true;
        // Back first walks the WebView's history and closes the screen only when there is none
        // left. Other keys return false and are left to the system.
        if (webView.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
        } else if (keyCoder == KeyEvent.KEYCODE_BACK) {
            ActivityTool.activityFinish(activity);
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * 拦截网页中的链接点击并跳转到对应界面
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // A 404 is only logged. Every error then gets the default handling.
            if (errorCode == 404) {
                Tool.SystemOut("error");
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from ever navigating on its own. Every tapped link
            // is routed to a native screen by jumpActivity.
            jumpActivity(url);
            return true;
        }

        /**
         * 根据链接类型打开对应界面，无网络时返回null
         *
         * @param url
         * @return String
         */
        private String jumpActivity(String url) {
            // The result is null only when there is no network. Otherwise the possibly rewritten
            // URL is returned, and shouldOverrideUrlLoading ignores it.
            if (!Tool.isInternet(activity)) {
                Tool.SendMessage(handler, 9);
                return null;
            } else {
                Intent intent = getIntent();
                if (Tool.checkProtocol(url) && url.contains("://")) {
                    String[] splitUrl1 = url.split("//", 2);
                    String[] splitUrl = splitUrl1[1].split(",", 2);
                    intent.putExtra("contentid", Integer.valueOf(splitUrl[0]));
                    ActivityTool.JumpActivity(activity, intent, Integer.valueOf(splitUrl[1]));
                    ActivityTool.setAcitiityAnimation(activity, 0);
                } else if (url.contains("pic:")) {
                    url = url.replace("pic:", "");
                    if (!Tool.isStringDataNull(url)) {
                        intent.setClass(activity, DrabeTroSingleImageShow.class);
                        url = url.replace("file://", "");
                        intent.putExtra("url", url);
                        activity.startActivity(intent);
                        ActivityTool.setAcitiityAnimation(activity, 0);
                    }
                } else if (url.contains(".mp4")) {
                    Uri uri = Uri.parse(url);
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent1.setType("video/*");
                    // setType alone clears the data URI, so it is setDataAndType that leaves both
                    // the URI and the video type on the intent.
                    intent1.setDataAndType(uri, "video/*");
                    activity.startActivity(intent1);
                    ActivityTool.setAcitiityAnimation(activity, 0);
                } else if (url.contains("link:")) {
                    String[] splitUrl = url.split(":", 2);
                    intent.setClass(activity, DrabeTroWeiboLinkDetail.class);
                    intent.putExtra("vedioUrl", splitUrl[1]);
                    intent.putExtra("title", "内部跳转");
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity, 0);
                } else {
                    intent.setClass(activity, DrabeTroWeiboLinkDetail.class);
                    intent.putExtra("vedioUrl", url);
                    intent.putExtra("title", "内部跳转");
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity, 0);
                }
            }
            return url;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            AppSettingConfig appSettingConfig;
            appSettingConfig = Tool.fetchSettingConfig(activity);

            // Font sizes call functions the loaded page must define. Positions 0 to 3 map to
            // small, normal, big and superbig, and any other value leaves the page's size
            // unchanged.
            switch (appSettingConfig.getTextSizePositon()) {
                case 0:
                    webView.loadUrl("javascript:$.controlFontSize.small()");
                    break;
                case 1:
                    webView.loadUrl("javascript:$.controlFontSize.normal()");
                    break;
                case 2:
                    webView.loadUrl("javascript:$.controlFontSize.big()");
                    break;
                case 3:
                    webView.loadUrl("javascript:$.controlFontSize.superbig()");
                    break;
                default:
                    break;
            }

            Tool.SendMessage(handler, 3);
            super.onPageFinished(view, url);
        }

    }

    /**
     * The down position and time are recorded on ACTION_DOWN and compared on ACTION_UP to classify
     * a swipe.
     */
    long downTime;
    float downXValue;
    private float lastTouchX;
    private float lastTouchY;

    /**
     * Once hasMoved is true it stays true until the next ACTION_DOWN. Otherwise it becomes true
     * when x is more than 10 px from the down position.
     */
    private boolean moved(MotionEvent evt) {
        return hasMoved || Math.abs(evt.getX() - lastTouchX) > 10;
    }

    private boolean hasMoved = false;

    public boolean onTouch(View arg0, MotionEvent evt) {
        // The activity's own touch handling supplies the default result. A recognized swipe
        // overrides it with true so the WebView does not also handle the event.
        boolean consumed = super.onTouchEvent(evt);

        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Tool.SystemOut("lastTouchX" + lastTouchX);

                lastTouchX = evt.getX();
                lastTouchY = evt.getY();
                downXValue = evt.getX();
                downTime = evt.getEventTime();
                hasMoved = false;
                break;
            case MotionEvent.ACTION_UP: {
                // 横向滑动：右滑关闭页面，左滑进入评论
                float currentX = evt.getX();
                long currentTime = evt.getEventTime();
                float difference = Math.abs(downXValue - currentX);
                float differentY = Math.abs(lastTouchY - evt.getY());
                long time = (currentTime - downTime);

                Tool.SystemOut("Touch Event========" + "Distance: " + difference + "px Time: " + time + "ms");

                // A swipe needs more than 200 px across and less than 100 px of vertical drift.
                // For example, a down at x=100 and an up at x=350 with 40 px vertical drift is a
                // right swipe and closes the screen.
                if (downXValue < currentX && difference > 200 && differentY < 100) {
                    consumed = true;
                    ActivityTool.activityFinish(activity);
                } else if (downXValue > currentX && difference > 200 && differentY < 100) {
                    consumed = true;
                    if (contentid != 0 && !Tool.isObjectDataNull(articale)) {
                        if (articale.getAllowcomment() != 0 && splashData.getIsOpen() != 0
                                && articale.getTopicid() != 0) {
                            Intent intent = getIntent();
                            if (Tool.isIntBoolean(splashData.getSohu_changyan()))
                                intent.setClass(activity, DrabeTroCyComment.class);
                            else
                                intent.setClass(activity, DrabeTroComment.class);
                            intent.putExtra("title", articale.getTitle());
                            intent.putExtra("topicid", articale.getTopicid());
                            activity.startActivity(intent);
                            ActivityTool.setAcitiityAnimation(activity, 0);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                hasMoved = moved(evt);
                break;
            default:
                break;
        }

        return consumed;
    }

    /**
     * Each callback holds a pending WebView file request until onActivityResult answers it. The
     * two request codes tell the single-Uri and array results apart.
     */
    public ValueCallback<Uri> mUploadMessage;
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    // For Android  >= 3.0
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        // The picker is limited to openable images, and the callback is stored for
        // FILECHOOSER_RESULTCODE.
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    // For Android  >= 5.0
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each stored callback is answered at most once and then cleared, so a later result for
        // the same code finds null and returns early.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) return;
            // A cancelled pick or missing data yields null, which tells the page that no file was
            // chosen.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // The array form answers a cancel with an empty array rather than null.
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }

    //重写WebChromeClient，用于获取Webview加载进度，显示加载进度条使用。
    class MyWebViewClient1 extends WebChromeClient {

        // For Android >= 3.0
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // These overloads carry no @Override because the WebChromeClient API does not declare
            // them. All three ignore the accept type and capture hints and open the same image
            // picker.
            openFileChooserImpl(uploadMsg);
        }

        // For Android < 3.0
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg);
        }

        // For Android > 4.1.1
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooserImpl(uploadMsg);
        }

        // For Android  >= 5.0
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            openFileChooserImplForAndroid5(uploadMsg);
            return true;
        }

        public void onProgressChanged(WebView view, int newProgress) {
            setTitle("页面加载中，请稍候..." + newProgress + "%");
            Tool.SystemOut("进度" + newProgress + "%");
            // Activity progress runs from 0 to 10000, so 57 percent is passed as 5700. At 100 the
            // title returns to the app name.
            setProgress(newProgress * 100);
            if (newProgress == 100) {
                setTitle(R.string.app_name);
            }
        }

        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The dialog only shows the message. result.confirm() is called right after show(), so
            // the script resumes without waiting for the tap.
            new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            Tool.SystemOut("test");
                        }

                    })

                    .create().show();
            result.confirm();
            return true;
        }

        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            Tool.SystemOut("test");
                        }

                    })

                    .create().show();
            // The confirm dialog always answers true to the page, whatever the user does.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            new AlertDialog.Builder(activity).setTitle("提示" + defaultValue).setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            Tool.SystemOut("test");
                        }

                    })

                    .create().show();
            // The prompt is confirmed at once without any entered text. The default value appears
            // only in the dialog title.
            result.confirm();
            return true;
        }

        @Override
        public void onRequestFocus(WebView view) {
            super.onRequestFocus(view);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }
    }

    /**
     * This runs off the main thread and reports back only through handler messages. Exceptions,
     * including network failures, are logged, and a failed displayed fetch also posts code 4.
     */
    public class RequestNewsContentTask extends Thread {
        /**
         * isNeedChange true means the article is already on screen, so the result is only written
         * to the database and no message is posted.
         */
        int contentId;
        boolean isNeedChange;

        public RequestNewsContentTask(int contentId, boolean isNeedChange) {
            this.contentId = contentId;
            this.isNeedChange = isNeedChange;
        }

        @Override
        public void run() {
            try {
                // The result is stored in the shared articale field from this thread. Handler code
                // 1 reads it on the UI thread once the message arrives.
                articale = DrabeTro.getApi().requestArticalContent(contentid);
                if (isNeedChange) {
                    DbUsingHelp.insertArticle(activity, articale);
                } else {
                    // For a displayed fetch, a null result closes the screen through code 8. A
                    // valid one is cached and then rendered through code 1.
                    if (Tool.isObjectDataNull(articale))
                        Tool.SendMessage(handler, 8);
                    else {
                        DbUsingHelp.insertArticle(activity, articale);
                        Tool.SendMessage(handler, 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!isNeedChange)
                    Tool.SendMessage(handler, 4);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // This undoes the registration made in onCreate and stops the share SDK started there.
        CloseMe.remove(this);
        ShareSDK.stopSDK(activity);
        System.gc();
        super.onDestroy();
    }
}
