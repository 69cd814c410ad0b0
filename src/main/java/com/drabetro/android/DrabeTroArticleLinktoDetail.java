/*
 * Shows one linked article in a WebView and offers favorite, comment and share actions for it.
 * onCreate reads contentid from the launching intent, records the article as read, sets the
 * favorite icon and starts RequestNewsContentTask. That thread stores the fetched ArticleLink in
 * linkToNews and posts a code to handler, which loads the page on the main thread. Links tapped
 * inside the page go through MyWebViewClient to jumpActivity, which turns prefixed URLs into other
 * screens. The toolbar, the share popup and horizontal swipes all read linkToNews, so most of them
 * refuse or do nothing until the load has finished.
 */
package com.drabetro.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.drabetro.android.cy.DrabeTroCyComment;
import com.drabetro.db.FavDBHelper;
import com.drabetro.db.NewsDealDBHelper;
import com.drabetro.model.ArticleLink;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.model.Favdata;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.model.SplashData;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.tool.ViewLoadTool;
import com.drabetro.tool.WebViewTool;
import com.renvonia.tax.R;

import java.io.File;

/**
 * 图文直播
 */
public class DrabeTroArticleLinktoDetail extends DrabeTroAbscractActivity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Written by the worker thread and read on the main thread after message 1; it stays null
	 * until a load succeeds.
	 */
	ArticleLink linkToNews;
	/**
	 * Zero means no valid article: it disables favorite and comment, and onCreate then posts
	 * message 2 instead of loading.
	 */
	private int contentid;
	/**
	 * X position of the last ACTION_DOWN, compared with the ACTION_UP position in onTouch to
	 * detect a horizontal swipe.
	 */
	float downXValue;
	private WebView webView;
	private LayoutInflater inflater;
	private View layout;
	private PopupWindow pop;
	private Activity activity;
	private TextView title_tv;
	private ViewLoadTool mViewLoadTool;
	private WebSettings ws;
	private SplashData splashData;
	Toast toast;
	private TextView tool_favorite_imgBtn;
	/**
	 * Replaced in onCreate by the intent extra of the same name, and later passed to the Favdata
	 * constructor.
	 */
	DrabeTroItemBase mDrabeTroItemBase = new DrabeTroItemBase();
	/**
	 * Created during field initialisation, so it is bound to the main looper and can touch views
	 * for messages posted from the loader thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success: linkToNews is set by now, so the title is replaced and the page is loaded
			// from the URL that Tool.getFinallyUrl derives from getLinkto.
			case 1:
				mViewLoadTool.dismissLoad();
				title_tv.setText(linkToNews.getTitle());
				Tool.SystemOut(Tool.getFinallyUrl(linkToNews.getLinkto()));
				webView.loadUrl(Tool.getFinallyUrl(linkToNews.getLinkto()));
				break;
			// Code 2 means no usable article, either because contentid was 0 or because the API
			// returned empty data.
			case 2:
				mViewLoadTool.afterLoading(true);
				toast.setText(R.string.wrong_data_null);
				toast.show();
				break;
			// Code 4 covers both no network and an exception in the loader thread.
			case 4:
				mViewLoadTool.afterLoading(true);
				toast.setText(R.string.net_isnot_response);
				toast.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_article_live;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with CloseMe here and removed again in onDestroy.
		CloseMe.add(this);
		activity = this;
		splashData = Tool.fetchSplashData(activity);
		mViewLoadTool = new ViewLoadTool(activity, this);
		mViewLoadTool.inLoading();
		// Paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(this);
		BgTool.setTitleBg(activity);
		findViewById(R.id.send_btn).setVisibility(View.GONE);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("图文直播");
		// One Toast is reused for every message, so a new text replaces the one on screen instead
		// of queueing another toast.
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A missing extra reads as 0, which leaves contentid at 0 and marks the article invalid.
		if (getIntent().getIntExtra("contentid", 0) != 0) {
			contentid = getIntent().getIntExtra("contentid", 0);
		}

		try {
			// A failed cast is caught and the default instance is kept; a missing extra yields
			// null from getSerializableExtra.
			mDrabeTroItemBase = (DrabeTroItemBase) getIntent().getSerializableExtra("mDrabeTroItemBase");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		//关键方法是处理WebView返回的Url并且检测是否有跳转
		webView = (WebView) findViewById(R.id.news_content_webview);
		webView.setVisibility(View.VISIBLE);
		webView.setOnClickListener(this);
		webView.setOnTouchListener(this);
		// Both the WebView cache and the app-level WebView cache are cleared, so each open fetches
		// the page again.
		webView.clearCache(true);
		WebViewTool.clearWebViewCache(activity);
		ws = webView.getSettings();
		// JavaScript is needed for onPause, which calls the page's leave() function.
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(false);
		ws.setTextSize(WebSettings.TextSize.NORMAL);
		// The WebViewClient handles link taps, and the WebChromeClient handles progress and
		// JavaScript dialogs.
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebViewClient1());

		// 设置几个按钮的点击处理监听
		TextView tool_comment_imgBtn = (TextView) findViewById(R.id.tool_comment_imgBtn);
		tool_comment_imgBtn.setOnClickListener(this);
		TextView tool_back_imgBtn = (TextView) findViewById(R.id.tool_back_imgBtn);
		tool_back_imgBtn.setOnClickListener(this);
		tool_favorite_imgBtn = (TextView) findViewById(R.id.tool_favorite_imgBtn);
		tool_favorite_imgBtn.setOnClickListener(this);
		TextView tool_free_imgBtn = (TextView) findViewById(R.id.tool_free_imgBtn);
		tool_free_imgBtn.setOnClickListener(this);
		BgTool.setTextBgIcon(activity, tool_back_imgBtn, R.string.txicon_goback_btn, R.color.black);
		BgTool.setTextBgIcon(activity, tool_comment_imgBtn, R.string.txicon_comment_btn, R.color.black);
		BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_favorited, R.color.black);
		BgTool.setTextBgIcon(activity, tool_free_imgBtn, R.string.txicon_share_btn, R.color.black);
		// 设置popwindows的界面文件
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.share_pop_layout, null);
		// The share popup spans the screen width and is 350 pixels high; every action below
		// dismisses it first if it is showing.
		pop = new PopupWindow(layout, dm.widthPixels, 350);
		layout.findViewById(R.id.share_qq_btn).setOnClickListener(this);
		layout.findViewById(R.id.share_sms_btn).setOnClickListener(this);
		layout.findViewById(R.id.share_email_btn).setOnClickListener(this);
		layout.findViewById(R.id.share_sina_btn).setOnClickListener(this);


		// The icon set just above is only provisional; the database lookup decides whether the
		// favorited or the to-favorite icon is shown.
		FavDBHelper favDB = new FavDBHelper(activity);
		if (favDB.Exist(contentid)) {
			BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_favorited, R.color.black);
		} else {
			BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_to_favorite, R.color.black);
		}
		favDB.Close();
		if (contentid != 0) {
			// 新闻有效
			NewsDealInfo newsDealInfo = new NewsDealInfo();
			newsDealInfo.setContentid(contentid);
			// A read record is inserted only when none exists for this id, so reopening the
			// article never overwrites an existing record.
			newsDealInfo.setDealSuccess(0);
			newsDealInfo.setIsRead(1);
			NewsDealDBHelper newsDealDBHelper = new NewsDealDBHelper(this);
			if (!newsDealDBHelper.Exist(contentid)) {
				newsDealDBHelper.SynchronyData2DB(newsDealInfo);
			}
			newsDealDBHelper.Close();
			runQuest(contentid);
		} else {
			// 新闻无效
			Tool.SendMessage(handler, 2);
		}
	}

	@Override
	public void onClick(View v) {
		// The launching intent is reused for the comment and share screens, so its contentid and
		// mDrabeTroItemBase extras are passed on as well.
		Intent intent = getIntent();
		String defaultContent = " ";
		// Before the article loads, linkToNews is null and the exception leaves a single space.
		// Otherwise the text is title, share URL and description joined by "###", so "A", "u", "d"
		// gives "A###u###d".
		try {
			defaultContent = linkToNews.getTitle() + "###" + linkToNews.getShareurl() + "###" + linkToNews.getDescription();
		} catch (Exception e) {
		}
		switch (v.getId()) {
		case R.id.cancel_btn:
			finishActivity();
			break;
		case R.id.tool_back_imgBtn:
			// 返回按钮
			if (pop.isShowing()) {
				pop.dismiss();
			}
			finishActivity();
			break;
		case R.id.tool_favorite_imgBtn:
			if (pop.isShowing()) {
				pop.dismiss();
			}
			// 收藏按钮
			if (contentid != 0 && !Tool.isObjectDataNull(linkToNews)) {

				// Favorites are stored with model id 11 and the current time, passed to TimeUtil
				// in whole seconds; a failure while formatting the time is ignored and leaves the
				// time unset.
				Favdata favdata = new Favdata(mDrabeTroItemBase);
				favdata.setContentid(contentid);
				favdata.setModelid(11);
				favdata.setLocalImagePath(linkToNews.getLocalImagePath());
				favdata.setTitle(linkToNews.getTitle());
				try {
					favdata.setTime(TimeUtil.GetServiceTime(String.valueOf(System.currentTimeMillis() / 1000)));
				} catch (Exception e) {
				}
				// The button toggles: an existing favorite is deleted, otherwise a new one is
				// inserted, and the icon changes only when the database call reports success.
				FavDBHelper favDB = new FavDBHelper(activity);
				if (favDB.Exist(contentid)) {
					if (favDB.Delete(contentid)) {
						toast.setText(R.string.UnFav);
						BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_to_favorite, R.color.black);
					}
				} else {
					if (favDB.SynchronyData2DB(favdata)) {
						toast.setText(R.string.ToFav);
						BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_favorited, R.color.black);
					}
				}
				favDB.Close();
				toast.show();
			} else {
				toast.setText(R.string.FuntionCantBeUsed);
				toast.show();
			}
			break;
		case R.id.tool_free_imgBtn:
			// Like the other actions, this one is refused until the article has loaded.
			if (!Tool.isObjectDataNull(linkToNews)) {
				Tool.showShare(activity, false, null, defaultContent, linkToNews.getShareurl(), linkToNews.getThumb(), linkToNews.getTitle());
			} else {
				toast.setText(R.string.FuntionCantBeUsed);
				toast.show();
			}
			break;
		case R.id.tool_comment_imgBtn:
			if (pop.isShowing()) {
				pop.dismiss();
			}
			// 评论按钮
			if (contentid != 0 && !Tool.isObjectDataNull(linkToNews)) {
				// Commenting is refused with a dialog when the article disallows comments, when
				// the splash settings report isOpen as 0, or when there is no topic id.
				if (linkToNews.getAllowcomment() == 0 || splashData.getIsOpen() == 0 || linkToNews.getTopicid() == 0) {
					Tool.showSureDialog(activity, getString(R.string.WenXinTip), activity.getString(R.string.CantComment));
				} else {
					// The splash flag getSohu_changyan chooses between the two comment screens;
					// both receive title and topicid on top of the reused launching intent.
					if (Tool.isIntBoolean(splashData.getSohu_changyan())) {
						intent.setClass(activity, DrabeTroCyComment.class);
					} else {
						intent.setClass(activity, DrabeTroComment.class);
					}
					intent.putExtra("title", linkToNews.getTitle());
					intent.putExtra("topicid", linkToNews.getTopicid());
					activity.startActivity(intent);
					ActivityTool.setAcitiityAnimation(activity, 0);
				}
			} else {
				toast.setText(R.string.FuntionCantBeUsed);
				toast.show();
			}
			break;
		// Both share buttons open DrabeTroShare with transmitOrComent 0 and the prefilled
		// defaultContent, and differ only in shareType.
		case R.id.share_sina_btn:
			intent.setClass(activity, DrabeTroShare.class);
			intent.putExtra("transmitOrComent", 0);
			intent.putExtra("shareType", "sina");
			intent.putExtra("defaultContent", defaultContent);
			activity.startActivity(intent);
			pop.dismiss();
			break;
		case R.id.share_qq_btn:
			intent.setClass(activity, DrabeTroShare.class);
			intent.putExtra("transmitOrComent", 0);
			intent.putExtra("shareType", "qq");
			intent.putExtra("defaultContent", defaultContent);
			activity.startActivity(intent);
			pop.dismiss();
			break;
		// 短信
		case R.id.share_sms_btn:
			pop.dismiss();
			try {
				// An empty smsto: URI opens the SMS composer with no recipient; if no app can take
				// the intent, the exception is shown as a toast.
				Uri smsToUri = Uri.parse("smsto:");
				Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				mIntent.putExtra("sms_body", defaultContent);
				activity.startActivity(mIntent);
			} catch (Exception e) {
				toast.setText(R.string.FuntionCantBeUsed);
				toast.show();
			}
			break;
		case R.id.share_email_btn:
			// The message/rfc822 type limits the chooser to mail apps, and the subject comes from
			// a string resource.
			Intent testintent = new Intent(Intent.ACTION_SEND);
			String[] tos = { "contact@mail.example" };
			String[] ccs = { "contact@mail.example" };
			testintent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
			testintent.putExtra(android.content.Intent.EXTRA_CC, ccs);
			testintent.putExtra(android.content.Intent.EXTRA_TEXT, defaultContent);
			testintent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getString(R.string.ShareArticalLink));
			testintent.setType("message/rfc822");
			startActivity(Intent.createChooser(testintent, activity.getString(R.string.Send)));
			pop.dismiss();
			break;
		case R.id.re_content_with_imageView:
			// Retry path: it runs only when the network is up, otherwise message 4 is posted
			// again.
			if (Tool.isInternet(activity)) {
				mViewLoadTool.inLoading();
				runQuest(contentid);
			} else {
				// 网络未连接
				Tool.SendMessage(handler, 4);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Maps URLs tapped in the page to app screens and returns the URL after any prefix is
	 * stripped. The tests use contains, not a prefix match, and run in order, so the first match
	 * wins. Each branch except video and share edits and reuses getIntent(), so the added extras
	 * stay on this activity's own intent.
	 */
	private String jumpActivity(String url) {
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
		} else if (url.contains("video:")) {
			url = url.replace("video:", "");
			Uri uri = Uri.parse(url);
			Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent1.setType("video/*");
			intent1.setDataAndType(uri, "video/*");
			activity.startActivity(intent1);
			ActivityTool.setAcitiityAnimation(activity, 0);
		} else if (url.contains("share:")) {
			url = url.replace("share:", "");
			// The format is share URL, a "|", then escaped text that Tool.unescape decodes.
			// Without a "|", index 1 is out of bounds and throws.
			String[] splitUrl2 = url.split("\\|", 2);
			String content = Tool.unescape(splitUrl2[1]);
			Tool.showShare(activity, false, null, content, splitUrl2[0], linkToNews.getThumb(), linkToNews.getTitle());
		} else {
			// Any other URL, with "link:" removed if present, opens inside DrabeTroWeiboLinkDetail
			// under the extra name vedioUrl.
			if (url.contains("link:")) {
				url = url.replace("link:", "");
			}
			intent.setClass(activity, DrabeTroWeiboLinkDetail.class);
			intent.putExtra("vedioUrl", url);
			intent.putExtra("title", "内部跳转");
			activity.startActivity(intent);
			ActivityTool.setAcitiityAnimation(activity, 0);
		}
		return url;
	}

	public void runQuest(int contentId) {
		// A zero id also ends here, so it shows the no-network message rather than the no-data
		// one.
		if (contentId != 0 && Tool.isInternet(activity)) {
			RequestNewsContentTask task = new RequestNewsContentTask(contentId);
			task.start();
		} else {
			// 网络未打开
			Tool.SendMessage(handler, 4);
		}
	}

	/**
	 * Back first steps back through WebView history and finishes the activity only when there is
	 * no history left. Other keys return false without calling super, so they are reported as
	 * unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean isPop = false;
		if (webView.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
			// webView中可以返回
			isPop = true;
			if (pop.isShowing()) {
				pop.dismiss();
			}
			webView.goBack();
		} else if (keyCoder == KeyEvent.KEYCODE_BACK) {
			isPop = true;

			if (pop.isShowing()) {
				pop.dismiss();
			}
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
		}
		return isPop;
	}

	/**
	 * Clears subdirectories first so an emptied directory can itself be deleted. numDays is
	 * compared directly with File.lastModified(), a millisecond timestamp, so files modified
	 * before that instant are deleted. Only successful deletes are counted, and an exception stops
	 * the scan but keeps the count reached so far.
	 */
	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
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

	// 从前台到后台的一个监听过程
	@Override
	public void onPause() {
		// Gives the page's leave() function a chance to run while the WebView is still active.
		webView.loadUrl("javascript:leave()");
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		CloseMe.remove(this);
		// System.gc only asks the runtime for a collection and does not force one.
		System.gc();
		ShareSDK.stopSDK(activity);
		super.onDestroy();
	}

	/**
	 * Background loader for the linked article. It reads the outer field contentid, not its own
	 * contentId, so the id passed to the constructor is ignored. On success it stores linkToNews
	 * and posts message 1. On a null or empty result it posts 2. An exception is printed and posts
	 * 4, so the retry view is shown.
	 */
	public class RequestNewsContentTask extends Thread {
		int contentId;

		public RequestNewsContentTask(int contentId) {
			this.contentId = contentId;
		}

		@Override
		public void run() {
			try {
				// The shared field is assigned before the message is posted, so the handler sees
				// it when it handles code 1.
				linkToNews = DrabeTro.getApi().requestArticleLinksContent(contentid);
				if (Tool.isObjectDataNull(linkToNews)) {
					Tool.SendMessage(handler, 2);
				} else {
					Tool.SendMessage(handler, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Tool.SendMessage(handler, 4);
			}
		}
	}

	class MyWebViewClient extends WebViewClient {

		/**
		 * Always returns true, so the WebView never navigates to a tapped link itself. tel: URLs
		 * open the dialer, and everything else goes to jumpActivity.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.contains("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);
			} else {
				jumpActivity(url);
			}
			return true;
		}

		public void onProgressChanged(WebView view, int newProgress) {
		}
	}	

	class MyWebViewClient1 extends WebChromeClient {  
        @Override  // 载入进度改变而触发  
        public void onProgressChanged(WebView view, int newProgress) {  
            // The window title shows the percentage while loading and returns to the app name at
            // 100.
            setTitle("页面加载中，请稍候..." + newProgress + "%");  
            Tool.SystemOut("进度"+ newProgress + "%");
            // Activity.setProgress uses a 0 to 10000 scale, so 42 percent becomes 4200.
            setProgress(newProgress * 100);  
  
            if (newProgress == 100) {  
                setTitle(R.string.app_name);  
            }  
        }  
  
        @Override  
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {  
            new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                        @Override  
                        public void onClick(DialogInterface arg0, int arg1) {  
                        	Tool.SystemOut("test");
                        }  
                    }).create().show();  
            // The result is confirmed as soon as the dialog is shown, so the page's alert returns
            // without waiting for the user's tap.
            result.confirm();  
            return true;  
        }  
  
        @Override  
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {  
            new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                        @Override  
                        public void onClick(DialogInterface arg0, int arg1) {  
                        	Tool.SystemOut("test");
                        }  
                    }).create().show();  
            // The result is always confirmed, so the page's confirm() returns true whichever way
            // the user would have answered.
            result.confirm();  
            return true;  
        }  
  
        @Override  
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {  
            new AlertDialog.Builder(activity).setTitle("提示"+defaultValue).setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                        @Override  
                        public void onClick(DialogInterface arg0, int arg1) {  
                        	Tool.SystemOut("test");
                        }  
                    }).create().show();  
            // The prompt is confirmed right away without text from the user; the default value is
            // only shown in the dialog title.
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
	 * State for the swipe gesture; hasMoved is reset on every ACTION_DOWN.
	 */
	private boolean hasMoved = false;
	private float lastTouchX;
	private float lastTouchY;
	@Override
	public boolean onTouch(View v, MotionEvent evt) {
		// Starts from the activity's own touch handling. Returning false except after a swipe lets
		// the WebView still scroll and receive taps.
		boolean consumed = super.onTouchEvent(evt);
		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// save the x/y values of the down click
			lastTouchX = evt.getX();
			lastTouchY = evt.getY();
			downXValue = evt.getX();
			hasMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			hasMoved = moved(evt);
			break;
		case MotionEvent.ACTION_UP:
			float currentX = evt.getX();

			// calculating value of horizontal sweep
			float difference = Math.abs(downXValue - currentX);
			// A swipe needs more than 200 pixels horizontally and less than 100 pixels vertically:
			// down at x=100 and up at x=350 with 40 pixels of vertical drift counts as a right
			// swipe.
			float differentY = Math.abs(lastTouchY - evt.getY());

			// A right swipe acts like the cancel button, going back in page history or finishing.
			if (downXValue < currentX && difference > 200 && differentY < 100) {
				consumed = true;
				finishActivity();
			} else if (downXValue > currentX && difference > 200 && differentY < 100) {
				// A left swipe opens comments under the same checks as the comment button, but
				// does nothing silently when comments are not allowed.
				consumed = true;
				if (pop.isShowing()) {
					pop.dismiss();
				}
				// 评论按钮
				if (contentid != 0 && !Tool.isObjectDataNull(linkToNews)) {
					if (linkToNews.getAllowcomment() == 0 || splashData.getIsOpen() == 0 || linkToNews.getTopicid() == 0) {
						// 新闻不能评论
					} else {
						Intent intent = getIntent();
						if (Tool.isIntBoolean(splashData.getSohu_changyan())) {
							intent.setClass(activity, DrabeTroCyComment.class);
						} else {
							intent.setClass(activity, DrabeTroComment.class);
						}
						intent.putExtra("title", linkToNews.getTitle());
						intent.putExtra("topicid", linkToNews.getTopicid());
						activity.startActivity(intent);
						ActivityTool.setAcitiityAnimation(activity, 0);
					}
				}
			}
			break;
		}
		return consumed;
	}

	private boolean moved(MotionEvent evt) {
		// Sticky until the next ACTION_DOWN: once the finger has moved more than 10 pixels
		// horizontally, it stays true.
		return hasMoved ? true : Math.abs(evt.getX() - lastTouchX) > 10;
	}

	/**
	 * Shared by the cancel and back buttons and by the right swipe, so each of them steps back
	 * inside the WebView before closing the activity.
	 */
	public void finishActivity() {
		if (pop.isShowing()) {
			pop.dismiss();
		}
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
		}
	}

	/**
	 * Request codes that let onActivityResult tell the single-Uri chooser callback from the
	 * Uri-array one.
	 */
	public static final int FILECHOOSER_RESULTCODE = 1;  
	public ValueCallback<Uri> mUploadMessage;  
	public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;  
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;  
	/**
	 * Keeps the callback until onActivityResult answers it, and asks for any openable image.
	 */
	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {  
	    mUploadMessage = uploadMsg;  
	    Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
	    i.addCategory(Intent.CATEGORY_OPENABLE);  
	    i.setType("image/*");  
	    startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);   
	}  
	  
	private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {  
	    mUploadMessageForAndroid5 = uploadMsg;  
	    Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);  
	    contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);  
	    contentSelectionIntent.setType("image/*");  
	  
	    // The content intent is wrapped in an explicit ACTION_CHOOSER, with a title, instead of
	    // going through Intent.createChooser.
	    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);  
	    chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);  
	    chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");  
	  
	    startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);  
	}  
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {  
	    // Each callback is answered once and then cleared, so a second result for the same request
	    // code returns early.
	    if (requestCode == FILECHOOSER_RESULTCODE) {  
	        if (null == mUploadMessage)   
	            return;  
	  
	        // A cancelled or empty result passes null to the single-Uri callback.
	        Uri result = intent == null || resultCode != RESULT_OK ? null  
	                : intent.getData();  
	        mUploadMessage.onReceiveValue(result);  
	        mUploadMessage = null;  
	  
	    } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {  
	        if (null == mUploadMessageForAndroid5)  
	            return;  
	  
	        Uri result = (intent == null || resultCode != RESULT_OK) ? null  
	                : intent.getData();  
	        // The array callback gets a one-element array on success and an empty array on cancel,
	        // never null.
	        if (result != null) {  
	            mUploadMessageForAndroid5.onReceiveValue(new Uri[] { result });  
	        } else {  
	            mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);  
	        }  
	        mUploadMessageForAndroid5 = null;  
	    }  
	}  

}
