/*
 * Loads a news item's linked page by id and shows it in a WebView, with a toolbar for favourites,
 * comments and sharing. onCreate reads the id and item from the Intent, wires the views, marks the
 * item as read, then runQuest starts a worker thread that fetches a LinkToNews into the shared
 * linkToNews field and posts a result code to handler, which updates the UI on the main thread.
 * Click and swipe paths that need article data check contentid and linkToNews first, falling back
 * to a "cannot be used" toast or dialog. The chrome client sends page file-chooser requests
 * through startActivityForResult, and onActivityResult answers the stored callback.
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
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.drabetro.android.cy.DrabeTroCyComment;
import com.drabetro.db.FavDBHelper;
import com.drabetro.db.NewsDealDBHelper;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.model.Favdata;
import com.drabetro.model.LinkToNews;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.model.SplashData;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.tool.ViewLoadTool;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.io.File;

public class DrabeTroLinktoDetail extends DrabeTroAbscractActivity implements
		View.OnClickListener,View.OnTouchListener {

	/**
	 * Starts as an empty instance and is replaced by the Intent extra in onCreate; it seeds the
	 * Favdata saved when the item is favourited.
	 */
	DrabeTroItemBase mDrabeTroItemBase=new DrabeTroItemBase();
	private WebView webView;
	/**
	 * Stays 0 unless the Intent carries a nonzero "contentid"; 0 means there is no content, and
	 * the load, favourite, comment and swipe paths all test for it.
	 */
	private int contentid;
	private Activity activity;
	private WebSettings ws;
	private TextView tool_favorite_imgBtn;
	/**
	 * 弹出提示框
	 */
	Toast toast;
	//进度对话框
	private ViewLoadTool mViewLoadTool;
	private SplashData splashData;
	private TextView newsdetail_top_commentnum;
	/**
	 * Written by RequestNewsContentTask on a worker thread and read on the UI thread; it is null
	 * until a request returns.
	 */
	LinkToNews linkToNews;
	
	/**
	 * Recorded on ACTION_DOWN: the X value feeds moved(), the Y value measures vertical travel on
	 * ACTION_UP.
	 */
	private float lastTouchX;
	private float lastTouchY;

	// 处理内容加载结果：1 成功，2 数据为空，4 网络无响应
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Case 1 relies on the worker thread having stored linkToNews before sending the
			// message.
			switch (msg.what) {
			case 1:
				mViewLoadTool.dismissLoad();
				int length = linkToNews.getComments();
				newsdetail_top_commentnum.setText(String.valueOf(length));
				// The page starts loading only after the article data arrives, and its URL goes
				// through the same Tool.getFinallyUrl rewrite as in-page links in MyWebViewClient.
				webView.loadUrl(Tool.getFinallyUrl(linkToNews.getLinkto()));
				break;
			case 2:
				mViewLoadTool.afterLoading(false);
				toast.setText(R.string.wrong_data_null);
				toast.show();
				break;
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
		return R.layout.activity_article_detail;
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseMe.add(this);
		activity = this;
		splashData = Tool.fetchSplashData(activity);
		ShareSDK.initSDK(this);
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// contentid is assigned only for a nonzero extra, so a missing extra leaves it at 0 and
		// onCreate then posts code 2 without a network request.
		if (getIntent().getIntExtra("contentid", 0)!=0) {
			contentid = getIntent().getIntExtra("contentid", 0);	
		}
		// If the extra is of another type the cast throws and the assignment is skipped, so the
		// field keeps its default instance.
		try{
			mDrabeTroItemBase=(DrabeTroItemBase) getIntent().getSerializableExtra("mDrabeTroItemBase");
		}
		catch(Exception e){
			e.printStackTrace();
		}
		webView = (WebView) findViewById(R.id.news_content_webview);
		 webView.setVisibility(View.VISIBLE);
		 webView.setOnClickListener(this);
		 webView.setOnTouchListener(this);
		 ws = webView.getSettings();
		// 设置WebView属性，能够执行Javascript脚本
		 ws.setJavaScriptEnabled(true);
		// WebSettings 禁用网页中得缩放功能;
		 ws.setSupportZoom(false);
		 ws.setTextSize(WebSettings.TextSize.NORMAL);
		 webView.setWebViewClient(new MyWebViewClient());
		 webView.setWebChromeClient(new MyWebViewClient1());
		 TextView newsdetail_top_back = (TextView) findViewById(R.id.newsdetail_top_back);
		 newsdetail_top_back.setOnClickListener(this);
		 BgTool.setTextBgIcon(activity, newsdetail_top_back,
				 R.string.txicon_app_return, R.color.color_999999);
		 TextView tool_comment_imgBtn = (TextView) findViewById(R.id.tool_comment_imgBtn);
			tool_comment_imgBtn.setOnClickListener(this);
			TextView tool_back_imgBtn = (TextView) findViewById(R.id.tool_back_imgBtn);
			tool_back_imgBtn.setOnClickListener(this);
			tool_favorite_imgBtn = (TextView) findViewById(R.id.tool_favorite_imgBtn);
			tool_favorite_imgBtn.setOnClickListener(this);
			TextView tool_free_imgBtn = (TextView) findViewById(R.id.tool_free_imgBtn);
			tool_free_imgBtn.setOnClickListener(this);
			{
				BgTool.setTextBgIcon(activity, tool_back_imgBtn, R.string.txicon_goback_btn,
						R.color.black);
				BgTool.setTextBgIcon(activity, tool_comment_imgBtn, R.string.txicon_comment_btn,
						R.color.black);
				// This favourite icon is provisional; it is replaced below once the favourites
				// table has been checked.
				BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_favorited,
						R.color.black);
				BgTool.setTextBgIcon(activity, tool_free_imgBtn, R.string.txicon_share_btn,
						R.color.black);
				
				
				newsdetail_top_commentnum = (TextView) findViewById(R.id.newsdetail_top_commentnum);
				newsdetail_top_commentnum.setOnClickListener(this);
				
				// Slide-menu mode uses the bottom toolbar and hides the top bar; otherwise the top
				// bar is shown with a share button and the comment count is hidden.
				if (Tool.isSlideMenu()) {
					findViewById(R.id.bottom_tool_layout1).setVisibility(View.GONE);
					findViewById(R.id.bottom_tool_layout).setVisibility(
							View.VISIBLE);
					findViewById(R.id.top_bar_layout)
							.setVisibility(View.GONE);
				} else {
					findViewById(R.id.top_bar_layout)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.bottom_tool_layout1).setVisibility(
							View.GONE);
					findViewById(R.id.bottom_tool_layout).setVisibility(View.GONE);
					findViewById(R.id.newsdetail_top_commentnum).setVisibility(View.GONE);
					// The view bound here is the top share button, which onClick handles exactly
					// like tool_free_imgBtn.
					TextView newsdetail_top_close = (TextView) findViewById(R.id.newsdetail_top_share);
					newsdetail_top_close.setVisibility(View.VISIBLE);
					newsdetail_top_close.setOnClickListener(this);
					BgTool.setTextBgIcon(activity, newsdetail_top_close,
							R.string.txicon_share_btn, R.color.color_999999);
				}
				// The favourite icon reflects whether contentid is already stored, and the helper
				// is closed straight after the check.
				FavDBHelper favDB = new FavDBHelper(activity);
				if (favDB.Exist(contentid)) 
				{
					BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
							R.string.txicon_favorited, R.color.black);
				} 
				else 
				{
					BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
							R.string.txicon_to_favorite, R.color.black);
				}
				favDB.Close();
			}
		
		// The loading state is shown before any request; handler later dismisses it or switches it
		// to the empty or no-response state.
		mViewLoadTool = new ViewLoadTool(activity, this);
		mViewLoadTool.inLoading();
		// A read record (isRead 1, dealSuccess 0) is inserted only when none exists for this id,
		// so reopening the item keeps the existing record.
		if (contentid!= 0) {
			NewsDealInfo newsDealInfo = new NewsDealInfo();
			newsDealInfo.setContentid(contentid);
			newsDealInfo.setDealSuccess(0);
			newsDealInfo.setIsRead(1);
			NewsDealDBHelper newsDealDBHelper = new NewsDealDBHelper(this);
			if (!newsDealDBHelper.Exist(contentid)) {
				newsDealDBHelper.SynchronyData2DB(newsDealInfo);
			}
			newsDealDBHelper.Close();
			runQuest(contentid);
		} else {
			Tool.SendMessage(handler,2);
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		// The activity's own launch Intent is reused for the comment and share screens, so its
		// original extras travel along with the ones added below.
		Intent intent = getIntent();
		String defaultContent = null;
		// Builds "title###shareurl###description", e.g. "A###u###d"; if linkToNews is still null
		// the dereference throws and the fallback yields an empty string.
		try {
			defaultContent = linkToNews.getTitle() + "###"
					+ linkToNews.getShareurl() + "###"
					+ linkToNews.getDescription();
		} catch (Exception e) {
			defaultContent = linkToNews == null ? "" : linkToNews.getTitle() + " ";
		}
		switch (v.getId()) 
		{
		case R.id.tool_back_imgBtn:
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.tool_free_imgBtn:
		case R.id.newsdetail_top_share:
			{
				if (linkToNews == null) {
					toast.setText(R.string.FuntionCantBeUsed);
					toast.show();
					break;
				}
				Tool.showShare(activity, false, null, defaultContent,
						linkToNews.getShareurl(),
						linkToNews.getThumb(), linkToNews.getTitle());
			}
			break;
		// Toggles the favourite: an existing entry is deleted, otherwise a Favdata with model id 3
		// and the current server time is inserted, and the icon and toast text change only when
		// the database call succeeds.
		case R.id.tool_favorite_imgBtn:
			if (contentid!= 0) {
				if (!Tool.isObjectDataNull(linkToNews)) {
					Favdata favdata = new Favdata(mDrabeTroItemBase);
					favdata.setContentid(contentid);
					favdata.setModelid(3);
					// Any failure converting the time is ignored and the save still proceeds.
					try {
						favdata.setTime(TimeUtil.GetServiceTime(String
								.valueOf(System.currentTimeMillis() / 1000)));
					} catch (Exception e) {
					}
					FavDBHelper favDB = new FavDBHelper(activity);
					if (favDB.Exist(contentid)) 
					{
						if (favDB.Delete(contentid)) 
						{
							toast.setText(R.string.UnFav);
							BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
									R.string.txicon_to_favorite, R.color.black);
						}
					} 
					else 
					{
						if (favDB.SynchronyData2DB(favdata)) 
						{
							toast.setText(R.string.ToFav);
							BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
									R.string.txicon_favorited, R.color.black);
						}
					}
					favDB.Close();
					toast.show();
					// This break skips the fallback toast below; reaching that toast means
					// contentid is 0 or the article data has not loaded.
					break;
				}
			}
			toast.setText(R.string.FuntionCantBeUsed);
			toast.show();
			break;
		case R.id.newsdetail_top_commentnum:
		case R.id.tool_comment_imgBtn:
			if (contentid!= 0) {
				if (!Tool.isObjectDataNull(linkToNews)) {
					// Commenting needs the article to allow comments, the splash configuration to
					// be open and a nonzero topic id; the Sohu Changyan flag then picks which
					// comment screen opens.
					if (linkToNews.getAllowcomment()!= 0
							&& splashData.getIsOpen() != 0&&linkToNews.getTopicid()!=0) {
						//根据配置选择畅言评论或自有评论
							if(Tool.isIntBoolean(splashData.getSohu_changyan()))
							{
								intent.setClass(activity, DrabeTroCyComment.class);
							}
							else
							{
								intent.setClass(activity, DrabeTroComment.class);
							}
							intent.putExtra("title", linkToNews.getTitle());
							intent.putExtra("topicid",linkToNews.getTopicid());
							activity.startActivity(intent);
							ActivityTool.setAcitiityAnimation(activity, 0);
							return;
					}
					// Article data is loaded but commenting is not permitted, so a dialog explains
					// it instead of the generic toast.
					Tool.showSureDialog(activity,getString(R.string.WenXinTip),activity.getString(R.string.CantComment));
					break;
				}
			}
			toast.setText(R.string.FuntionCantBeUsed);
			toast.show();
			break;
		// The QQ and Sina buttons both open DrabeTroShare in share mode (transmitOrComent 0),
		// differing only in shareType.
		case R.id.share_qq_btn:
				intent.setClass(activity, DrabeTroShare.class);
				intent.putExtra("transmitOrComent", 0);
				intent.putExtra("shareType", "qq");
				intent.putExtra("defaultContent", defaultContent);
				activity.startActivity(intent);
			break;
		case R.id.share_sina_btn:
				intent.setClass(activity, DrabeTroShare.class);
				intent.putExtra("transmitOrComent", 0);
				intent.putExtra("shareType", "sina");
				intent.putExtra("defaultContent", defaultContent);
				activity.startActivity(intent);
			break;
		case R.id.share_sms_btn:
			try 
			{
				//发送短信可能失败，因此要进行异常处理
				Uri smsToUri1 = Uri.parse("smsto:");
				// "smsto:" with no number opens a messaging app with the body filled in and lets
				// the user choose the recipient.
				Intent mIntent1 = new Intent(Intent.ACTION_SENDTO, smsToUri1);
				mIntent1.putExtra("sms_body", defaultContent);
				activity.startActivity(mIntent1);
			} 
			catch (Exception e) 
			{
				toast.setText(R.string.FuntionCantBeUsed);
				toast.show();
			}
			break;
		case R.id.share_email_btn:
			Intent testintent=new Intent(android.content.Intent.ACTION_SEND); 
			String[] tos={"share@mail.example"}; 
			String[] ccs={"share@mail.example"}; 
			testintent.putExtra(android.content.Intent.EXTRA_EMAIL, tos); 
			testintent.putExtra(android.content.Intent.EXTRA_CC, ccs); 
			testintent.putExtra(android.content.Intent.EXTRA_TEXT,defaultContent); 
			testintent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getString(R.string.ShareArticalLink)); 
			// The message/rfc822 type limits the chooser to apps that handle e-mail.
			testintent.setType("message/rfc822"); 
			startActivity(Intent.createChooser(testintent, activity.getString(R.string.Send))); 
			break;
		// Retry: shows the loading state again and reruns the request with the same id.
		case R.id.re_content_with_imageView:
			mViewLoadTool.inLoading();
			runQuest(contentid);
			break;
		case R.id.newsdetail_top_back:
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		}
		
	}
	
	/**
	 * Each link followed inside the page is rewritten by Tool.getFinallyUrl and loaded in this
	 * WebView; returning true keeps the navigation from leaving the app.
	 */
	class MyWebViewClient extends WebViewClient 
	{
	      @Override  
	     public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	        	view.loadUrl(Tool.getFinallyUrl(url));
	           return true;  
	       }  
	     
	      public void onProgressChanged(WebView view, int newProgress) 
	      {  
	      }
	}
	/**
	 * The openFileChooser overloads and onShowFileChooser all hand off to the two file-chooser
	 * helpers, and JavaScript dialogs are shown as native AlertDialogs.
	 */
	class MyWebViewClient1 extends WebChromeClient
	{
		// For 3.0+ Devices (Start)
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
		{
			openFileChooserImpl(uploadMsg);
		}
	
			// For Lollipop 5.0+ Devices
		public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
		{
			// Returning true tells the WebView the callback will be answered later, which
			// onActivityResult does.
			openFileChooserImplForAndroid5(filePathCallback);
			return true;
		}
	
		// For Android 4.1 only
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
		{
			openFileChooserImpl(uploadMsg);
		}
	
		public void openFileChooser(ValueCallback<Uri> uploadMsg)
		{
			openFileChooserImpl(uploadMsg);
		}

		public void onProgressChanged(WebView view, int progress) 
		{
			// Activity和Webview根据加载程度决定进度条的进度大小
			// 当加载到100%的时候 进度条自动消失
			// Activity的进度范围在0到10000之间，所以这里要乘以100
			DrabeTroLinktoDetail.this.setTitle("页面加载中，请稍候..." + progress+"%");
			Tool.SystemOut("进度"+progress+"%");
			DrabeTroLinktoDetail.this.setProgress(progress * 100);

			// At 100 the title goes back to the app name, replacing the progress text.
			if (progress == 100) 
			{
				DrabeTroLinktoDetail.this.setTitle(R.string.app_name);
			}
		}
		
		public boolean onJsAlert(WebView view, String url, String message,JsResult result)
		{
			// 这里控制Alert消息框显示上的定制
			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle("提示")
					.setMessage(message)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() 
							{
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									Tool.SystemOut("test");
								}
							}).create();
			dialog.show();
			// The result is confirmed as soon as the dialog is shown, so the page continues
			// without waiting for the button.
			result.confirm();
			return true;
		}

		public boolean onJsConfirm(WebView view, String url, String message,JsResult result) 
		{
			// 这里控制确认消息框（相当于JS的confirm）
			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle("提示")
					.setMessage(message)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface arg0,int arg1) 
								{
									Tool.SystemOut("test");
								}
							}).create();
			dialog.show();
			// Because confirm() is called at once, the page's confirm() gets true whichever way
			// the dialog is dismissed.
			result.confirm();
			return true;
		}

		public boolean onJsPrompt(WebView view, String url, String msg,
				String defaultValue, JsPromptResult result) {
			// 控制JS prompt消息框
			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle("提示" + defaultValue).setMessage(msg)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									Tool.SystemOut("test");
								}
							}).create();
			dialog.show();
			result.confirm();
			return true;
		}

		public void onRequestFocus(WebView view) 
		{
			super.onRequestFocus(view);
		}

		public void onShowCustomView(View view, CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
		}
	}
	
	/**
	 * A request thread starts only for a nonzero id with network access; otherwise code 4 puts the
	 * view into its no-response state.
	 */
	public void runQuest(int contentId) {
		if (contentId!= 0 && Tool.isInternet(activity)) {
			RequestNewsContentTask task = new RequestNewsContentTask(contentId);
			task.start();
			return;
		}
		Tool.SendMessage(handler,4);
	}
	
	
	
	
	/**
	 * 定义一个获取新闻内容的线程
	 */
	public class RequestNewsContentTask extends Thread {
		int contentId;

		public RequestNewsContentTask(int contentId) {
			this.contentId = contentId;
		}

		/**
		 * The result is written to the shared linkToNews field before the message is sent, so the
		 * handler sees it. Exceptions are printed and code 4 is sent, so the no-response state
		 * with retry is shown.
		 */
		public void run() {
			try {
				linkToNews =DrabeTro.getApi().requestLinkToNewsContent(contentid);
				if (Tool.isObjectDataNull(linkToNews)) {
					Tool.SendMessage(handler,2);
				} else {
					Tool.SendMessage(handler,1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Tool.SendMessage(handler,4);
			}
		}
	}

	/**
	 * 重新写一个返回键被按下时候的事情
	 */
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Back steps through the WebView history first and finishes the activity only when no
		// history is left; other keys return false.
		boolean result = false;
		if (webView.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
			webView.goBack();
			result = true;
		} else if (keyCoder == KeyEvent.KEYCODE_BACK) {
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 删除目录中修改时间早于给定时间的文件
	 * 
	 * @param dir
	 * @param numDays
	 *            比较用的时间
	 * @return 删除的文件数
	 */
	private int clearCacheFolder(File dir, long numDays) {
		// numDays is compared with lastModified in milliseconds, so it acts as a cutoff timestamp.
		// Subdirectories are emptied first, so a directory can be deleted once its children are
		// gone: two old files plus an old subdirectory holding one old file count 4. An exception
		// stops the scan but keeps the count reached so far.
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}
					// A directory that still has children fails to delete and is not counted.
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

	// 添加友盟的页面分析
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		// Paired with MobclickAgent.onPause so the analytics library can time this page.
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	protected void onDestroy(){
		// Undoes the CloseMe registration and the ShareSDK initialisation made in onCreate.
		CloseMe.remove(this);
		System.gc();
		//回收SDK资源
		ShareSDK.stopSDK(activity);
		super.onDestroy();
	}
	
	
	/** 最小移动距离 */
	private static final int MOVE_DISTANCE = 10;

    /** 没有按下的移动 */
    private boolean hasMoved = false;

	
	  // 判断是否移动
    private boolean moved(MotionEvent evt) {
        // Only horizontal travel over 10 pixels counts, and once hasMoved is true it stays true
        // until the next ACTION_DOWN resets it.
        return hasMoved|| Math.abs(evt.getX() - lastTouchX) > MOVE_DISTANCE;
    }
	float downXValue; 


	@Override
	public boolean onTouch(View v, MotionEvent evt) {
		 // The return value defaults to the activity's own touch handling; it is set to true only
		 // for a recognised swipe, otherwise the WebView can still scroll.
		 boolean bool = super.onTouchEvent(evt);
        float currentX;  
        switch (evt.getAction()) {  
        case MotionEvent.ACTION_DOWN:  
            // Set starting values  
            downXValue = evt.getX();
            lastTouchX=evt.getX();
            lastTouchY=evt.getY();
            hasMoved=false;
            break;  
        case MotionEvent.ACTION_UP:  
            currentX = evt.getX();  
            float difference = Math.abs(downXValue - currentX);//X轴的位移  
            float differentY = Math.abs(lastTouchY - evt.getY());//Y轴的位移  
              
            // A swipe needs over 200 pixels of horizontal travel and under 100 pixels of vertical
            // travel. For example, down at x=50 and up at x=300 with 40 pixels of vertical drift
            // is a right swipe and closes the page; the mirror-image left swipe opens comments.
            if (downXValue < currentX&&difference>200&&differentY<100) {  
	           bool=true;
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
            }else if (downXValue > currentX&&difference>200&&differentY<100) //过滤Y轴移动  
			{  
            	 bool=true;
            	// The left swipe applies the same conditions as the comment button, but when they
            	// fail it is consumed silently, with no toast or dialog.
            	if (contentid!= 0) {
					if (!Tool.isObjectDataNull(linkToNews)) {
						if (linkToNews.getAllowcomment()!= 0
								&& splashData.getIsOpen() != 0&&linkToNews.getTopicid()!=0) {
							//根据配置选择畅言评论或自有评论
								Intent intent = getIntent();
								if(Tool.isIntBoolean(splashData.getSohu_changyan()))
								{
									intent.setClass(activity, DrabeTroCyComment.class);
								}
								else
								{
									intent.setClass(activity, DrabeTroComment.class);
								}
								intent.putExtra("title", linkToNews.getTitle());
								intent.putExtra("topicid",linkToNews.getTopicid());
								activity.startActivity(intent);
								ActivityTool.setAcitiityAnimation(activity, 0);
								return bool;
						}
					}
				}
            } 
            break;  
        case MotionEvent.ACTION_MOVE:
            hasMoved=moved(evt);
            break;
        case MotionEvent.ACTION_CANCEL:
            break;
        }  
        return bool; 
	}
	
	/**
	 * Pending chooser callbacks are held here until onActivityResult; the request codes 1 and 2
	 * tell the older single-Uri form from the Uri-array form.
	 */
	public ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;
	public static final int FILECHOOSER_RESULTCODE = 1;
	public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
	
	// For Android 3.0+
		private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) 
		{
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
		}

		// For Lollipop 5.0+ Devices
		private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg)
		{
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
		protected void onActivityResult(int requestCode, int resultCode, Intent intent)
		{
			if(requestCode==FILECHOOSER_RESULTCODE)
			{
				if (null == mUploadMessage) return;
				// A cancelled pick or missing data passes null; the callback is always answered
				// and cleared so the page can open another chooser.
				Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;

			} else if (requestCode==FILECHOOSER_RESULTCODE_FOR_ANDROID_5)
			{
				if (null == mUploadMessageForAndroid5) return;
				Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
				// The array form reports a cancelled pick as an empty array rather than null.
				if (result != null)
				{
					mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
				} else
				{
					mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
				}
				mUploadMessageForAndroid5 = null;
			}
				
		}
}
