/*
 * Shows the comment list for one topic, whose id comes in the "topicid" intent extra, and lets the
 * user post, reply to, upvote ("顶") or report comments. Loading goes through the pull-to-refresh
 * list: its refresh callbacks start GetDataTask, which fetches rows through the adapter's
 * refreshHeader/refreshFooter off the main thread and hands them to showRows. showRows changes the
 * shared commentList on the UI thread. Posting, upvoting and reporting run on plain threads and
 * report their outcome as numbered message codes to handler, which updates toasts, the input
 * panel, the loading overlay and the empty-state button. followCommentId and isAanonymous carry
 * reply state from the popup menu to the send button.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.adapter.CommentsListAdapter;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.Comment;
import com.drabetro.model.CommentReportBack;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.model.SplashData;
import com.drabetro.model.User;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.tool.ViewLoadTool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.PopMenu;
import com.drabetro.view.refresh.FooterLoadingLayout;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.talvonia.activity.DrabeTroLoginActivity;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户（包括注册和未注册）监督界面
 */
public class DrabeTroComment extends DrabeTroAbscractActivity implements View.OnClickListener {
	/**
	 * Same object as this, kept so anonymous listeners and worker threads can pass it where a
	 * Context or Activity is needed.
	 */
	private Activity activity;
	/**
	 * Made visible when a post starts and hidden again by handler messages 5 and 6.
	 */
	private ProgressBar progressBar;

	private EditText editText;
	/**
	 * The collapsed prompt and the editor panel with cancel/send; each handler here that shows one
	 * of them hides the other.
	 */
	private View input_comment_edit_layout, bottom_comment_layout;
	private ImageButton comment_blank_imageBtn;
	/**
	 * Also stored in editText through setEditText, so the popup's reply action focuses this same
	 * box through getEditText().
	 */
	private EditText comment_bottom_Content;

	private  PullToRefreshListView mPullListView;
	private ListView comments_listview;
	private CommentsListAdapter commentsListAdapter;

	private ViewLoadTool mViewLoadTool;
	/**
	 * Holds the Comment last tapped in the list; handler reads it for upvote (17) and report (18).
	 */
	PopMenu popMenu;

	// 回复的评论ID
	private int followCommentId = 0;

	// 是否匿名
	int isAanonymous = 0;
	/**
	 * Stays 0 when the intent has no "topicid"; onCreate then sends message 13 instead of loading.
	 */
	private int topicid;
	// 下拉刷新开始标志
	private boolean mIsStart = true;
	// 是否有更多新闻
	private boolean hasMoreItem = true;
	Toast toast;

	/**
	 * Passed to the adapter in onCreate. showRows clears and fills it on the main thread, and
	 * handler messages then call notifyDataSetChanged.
	 */
	List<DrabetroItem> commentList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set on the window, so it comes
		// ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置活动(EditText)的键盘模式。
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		activity = this;
		BgTool.setTitleBg(activity);

		// The display width sizes the popup menu at three quarters of the screen, e.g. 1080 px
		// wide gives 1080 * 3 / 4 = 810 px.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Paired with CloseMe.remove in onDestroy.
		CloseMe.add(this);
		// A single Toast is reused through setText, so a new
		// message replaces the one on screen.
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		popMenu = new PopMenu(activity, dm.widthPixels * 3 / 4);
		// The order matters: popmenuItemClickListener switches on positions 0, 1 and 2 for these
		// three labels.
		popMenu.addItems(new String[] { "顶", "回复", "举报" });
		//点击PopMenu时候事件
		popMenu.setOnItemClickListener(popmenuItemClickListener);

		//点击聊天框，弹出键盘
		findViewById(R.id.input_comment_edit).setOnClickListener(this);
			
		bottom_comment_layout = findViewById(R.id.bottom_comment_layout);
		
		//聊天未弹出时候显示
		input_comment_edit_layout = findViewById(R.id.input_comment_edit_layout);
		
			//锁聊框左侧"取消"按钮
			TextView comment_bottom_cancel_btn = (TextView) findViewById(R.id.comment_bottom_cancel_btn);
			BgTool.setTextBgIconComment(activity, comment_bottom_cancel_btn, R.string.txicon_comment_cancel);
			comment_bottom_cancel_btn.setOnClickListener(this);
			
			//聊天框右侧"发送"按钮
			TextView comment_bottom_send_btn = (TextView) findViewById(R.id.comment_bottom_send_btn);
			BgTool.setTextBgIconComment(activity, comment_bottom_send_btn, R.string.txicon_comment_sure);
			comment_bottom_send_btn.setOnClickListener(this);
			
			/**
			 * 聊天输入框 
			 */
			comment_bottom_Content = (EditText) findViewById(R.id.comment_bottom_Content);
			// Registers the input box so getEditText() returns it later.
			setEditText(comment_bottom_Content);
			
			/**
			 *  All＿layout借此类有监听软件盘升降事件
			 */
			MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
			myRelativeLayout.setActivity(activity);
			myRelativeLayout.setEditText(comment_bottom_Content);

		/** 
		 * 空数据时显示，带有“文的图标”按钮 
		 */
		comment_blank_imageBtn = (ImageButton) findViewById(R.id.comment_blank_imageBtn);
		// Hidden until showBlankBtn finds commentList empty.
		comment_blank_imageBtn.setVisibility(View.GONE);
		comment_blank_imageBtn.setOnClickListener(this);

		// 标题栏
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.CommentsList));

		TextView send_btn = (TextView) findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		// Only the back-style cancel_btn of the title bar is used here.
		send_btn.setVisibility(View.GONE);

		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		cancel_btn.setOnClickListener(this);

		// 气泡绘制第一步更新
		mViewLoadTool = new ViewLoadTool(activity, this);
		// 进入加载的进度条
		mViewLoadTool.inLoading();

		/*PullToRefresh下拉刷新实现*/
		progressBar = (ProgressBar) findViewById(R.id.progressBar_up);
		//新闻ListView的父View
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_item_news);
		//是否开启上拉加载功能
		mPullListView.setPullLoadEnabled(false);
		//是否开启滚动到底部自动加载功能
		mPullListView.setScrollLoadEnabled(true);
		//返回显示在PullToRefreshListView中的真实的ListView
		comments_listview = (ListView) mPullListView.getRefreshableView();
		//动态修改listview的分割线颜色
		comments_listview.setDivider(getResources().getDrawable(R.drawable.news_list_line));
		// 设置PullRefreshListView下拉加载事件
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			// 下拉的时候，下拉刚开始时触发
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//判断网络
				if (Tool.isInternet(activity)) {
					// mIsStart chooses GetDataTask's branch: true reloads the first page and
					// replaces the list, false appends the next page.
					mIsStart = true;
					new GetDataTask().execute();
				} else {
					// Offline, no task is started; message 22 ends the refresh animation and shows
					// the offline state.
					Tool.SendMessage(handler, 22);
				}
			}

			// 上拉刷新事件
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//判断网络
				if (Tool.isInternet(activity)) {
					// false makes GetDataTask append the next page instead of replacing the list.
					mIsStart = false;
					new GetDataTask().execute();
				} else {
					Tool.SendMessage(handler, 22);
				}
			}
		});
		//设置刷新时间显示
		setLastUpdateTime();

		// position indexes commentList directly and is cast to Comment, so every row must be a
		// Comment and the list view must have no header rows before them.
		comments_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Comment comment = (Comment) commentList.get(position);
				popMenu.setComment(comment);
				// The first visible row passes 0 to setViewBg, any other row passes its own list
				// position.
				if (comments_listview.getFirstVisiblePosition() == position) {
					popMenu.setViewBg(view, 0);
				} else {
					popMenu.setViewBg(view, position);
				}
			}
		});

		topicid = getIntent().getIntExtra("topicid", 0);
		commentList = new ArrayList<DrabetroItem>();
		commentsListAdapter = new CommentsListAdapter(activity, activity, commentList, topicid);
		comments_listview.setAdapter(commentsListAdapter);
		// With no topic id nothing is fetched and message 13 shows a notice dialog.
		if (topicid != 0) {
			//通过topicid加载服务器Comment数据
			requestCommentDetail();
		} else {
			Tool.SendMessage(handler, 13);
		}
	}

	/**
	 * 通过topicid加载服务器Comment数据
	 */
	private void requestCommentDetail() {
		// Used for the first load and for the re_content_with_imageView retry click; offline it
		// sends 22 instead of refreshing.
		if(Tool.isInternet(activity)){
			mViewLoadTool.inLoading();
			mPullListView.doPullRefreshing(true, 50);
		}else{
			Tool.SendMessage(handler, 22);
		}
	}

	private void setLastUpdateTime() {
		// The "last updated" label shows the current time each time a refresh ends.
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	protected int getLayoutId() {
		// Layout supplied to the base activity.
		return R.layout.activity_home_comments;
	}

	@Override
	public void onClick(View v) {
		//输入法
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// imm is fetched once per click and shared by the cases that show or hide the keyboard.
		switch (v.getId()) {
		case R.id.re_content_with_imageView:
			requestCommentDetail();
			break;
		case R.id.cancel_btn:
			// The keyboard is hidden while the window token of the input box is still valid,
			// before the activity finishes.
			imm.hideSoftInputFromWindow(comment_bottom_Content.getWindowToken(), 0);
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.comment_bottom_cancel_btn:// 取消评论
			input_comment_edit_layout.setVisibility(View.VISIBLE);
			bottom_comment_layout.setVisibility(View.GONE);
			// Clears the draft; followCommentId is left alone because each way of reopening the
			// editor sets it again.
			comment_bottom_Content.setText("");
			break;

		case R.id.input_comment_edit:// 显示发表评论框
		{
			input_comment_edit_layout.setVisibility(View.GONE);
			bottom_comment_layout.setVisibility(View.VISIBLE);
			comment_bottom_Content.requestFocus();
			// 0 marks the next post as a top-level comment rather than a reply.
			followCommentId = 0;

			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
			break;
		case R.id.comment_bottom_send_btn:// 发表评论
			// 连接网络并新的评论传到服务器上。
		{
			// 判断评论API设置属性是否登陆登录
			SplashData splashData = Tool.fetchSplashData(activity);
			// When the splash settings demand login for comments (value 1), an empty access token
			// sends the user to the login screen instead of posting.
			if (splashData.getIsCommentLogin() == 1) {
				String DrabeTroToken = DrabeTro.getInstance().getAccessToken();
				if (TextUtils.isEmpty(DrabeTroToken)) {
					//复用当前intent跳转到登录界面
					Intent intent = getIntent();
					// The reused intent still carries "topicid", so the login activity receives it
					// too.
					intent.setClass(activity, DrabeTroLoginActivity.class);
					intent.putExtra("isRegistActivity", 0);
					activity.startActivity(intent);
					ActivityTool.setAcitiityAnimation(activity, 0);
					break;
				}
			} else {
				// Anonymity is cleared only when login is not required; otherwise a value copied
				// by a popup reply remains in effect.
				isAanonymous = 0;
			}
			//从EditText当中获取Content&&判断
			final String content = comment_bottom_Content.getText().toString();
			// Blank content is rejected before any network call, and focus returns to the box.
			if (Tool.isStringDataNull(content)) {
				ToastUtils.showToast(activity, R.string.CommentContentNotNull);
				comment_bottom_Content.requestFocus();
				break;
			}
			progressBar.setVisibility(View.VISIBLE);
			//联网发表评论
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Records whether the server accepted the comment, so the catch below can tell
					// a failed post from a failed reload.
					boolean posted = false;
					try {
						// Sends topicid, the user's auth, the reply target (0 for top level), the
						// text and the anonymity flag.
						boolean isCommentSuccess = DrabeTro 
								.getApi()
								.requestToComment(activity, topicid, Tool.fetchUserInfo(activity).getUserauth(), followCommentId, content, isAanonymous);
						if (isCommentSuccess) {
							posted = true;
							// Resets the reply target so the next post is top-level.
							followCommentId = 0;
							// After a successful post, the first page is fetched again so the new
							// comment shows up.
							// 如果成功则可以刷新刚评论完成之后的当前列表框
							showRows(commentsListAdapter.refreshHeader(null), true, 5);
						} else {
							// A rejected post sends 6, which shows the server's message from
							// getCommentBack when there is one.
							Tool.SendMessage(handler, 6);
						}
					} catch (ApiException e) {
						e.printStackTrace();
						// A failed reload after a stored comment still reports the comment as sent.
						Tool.SendMessage(handler, posted ? 5 : 6);
					}
				}
			}).start();
		}
			break;
		case R.id.comment_blank_imageBtn://获取数据Btn
			// Opening the editor from the empty state needs network; offline gives message 2 and
			// leaves the panel closed.
			if (!Tool.isInternet(activity)) {
				Tool.SendMessage(handler, 2);
			} else {
				input_comment_edit_layout.setVisibility(View.GONE);
				bottom_comment_layout.setVisibility(View.VISIBLE);
				followCommentId = 0;
				comment_bottom_Content.requestFocus();
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 无网络 无缓数据的气泡
	 */
	private void showNoInternet() {
		//隐藏空数据按钮
		comment_blank_imageBtn.setVisibility(View.GONE);
		// With rows already shown the loading overlay is just dismissed; with none,
		// afterLoading(true) is called instead (message 13 calls it with false).
		if(commentList.size()>0){
			mViewLoadTool.dismissLoad();
		}else{
			mViewLoadTool.afterLoading(true); 
		}
	}

	/**
	 * 根据评论数量显示或隐藏空数据按钮
	 */
	private void showBlankBtn() {
		// Called after each load or action result to sync the empty-state button with commentList.
		mViewLoadTool.dismissLoad();
		if (commentList.size() > 0) {
			//有数据隐藏btn
			comment_blank_imageBtn.setVisibility(View.GONE);
		} else {
			//空数据显示btn
			comment_blank_imageBtn.setVisibility(View.VISIBLE);
			//清空底部加载布局的提示文字
			FooterLoadingLayout footerLoadingLayout = (FooterLoadingLayout) mPullListView.getFooterLoadingLayout();
			// Setting a single space blanks the footer hint while the list is empty.
			footerLoadingLayout.getmHintView().setText(" ");
		}
	}

	public EditText getEditText() {
		// Null until onCreate calls setEditText.
		return editText; 
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	/**
	 * PopMenu条目点击事件
	 */
	AdapterView.OnItemClickListener  popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions follow the addItems order in onCreate: 0 upvote, 1 reply, 2 report.
			switch (position) {
			case 0://顶
				Tool.SendMessage(handler, 17);
				break;
			case 1://回复
				input_comment_edit_layout.setVisibility(View.GONE);
				bottom_comment_layout.setVisibility(View.VISIBLE);
				getEditText().requestFocus();

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

				// The tapped comment's id and anonymity are copied so the send button posts a
				// reply with the same anonymity.
				followCommentId = popMenu.getComment().getCommentid();
				isAanonymous = popMenu.getComment().getAnonymous();

				break;
			case 2://举报
				Tool.SendMessage(handler, 18);
				break;
			default:
				break;
			}
			// The menu closes after any item, including positions outside the three handled.
			popMenu.dismiss();
		}
	};
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs on the main thread; worker threads only send it codes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Read on every message; cases 17 and 18 capture these finals, so a later tap cannot
			// change the target of a request in flight.
			final Comment cm = popMenu.getComment();
			final User user = Tool.fetchUserInfo(activity);
			switch (msg.what) {
			case 0:
				// Sent after every GetDataTask and after some actions: redraws the list and
				// updates the empty-state button.
				commentsListAdapter.notifyDataSetChanged();
				showBlankBtn();
				break;
			case 1:// 首次进入界面获取评论列表
				showBlankBtn();
				break;
			case 2:
				// Both refresh states are ended because this code does not know which direction
				// was running.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				toast.setText(R.string.net_isnot_response);
				toast.show();
				break;
			case 22:
				// Unlike case 2, this also updates the loading overlay through showNoInternet.
				Tool.ShowToast(activity, activity.getString(R.string.net_isnot_response));
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				showNoInternet();
				break;
			case 23:// 无网络 有缓取缓
				commentsListAdapter.notifyDataSetChanged();
				showNoInternet();
				break;
			case 3:
				toast.setText(R.string.CommentContentNotNull);
				toast.show();
				break;
			case 4:
				toast.setText(R.string.CommentContentNotNull);
				toast.show();
				break;
			case 5:// 评论成功
				// Successful post: restore the collapsed prompt, clear the draft and hide the
				// keyboard, then redraw the list showRows just filled.
				progressBar.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(comment_bottom_Content.getWindowToken(), 0);
				comment_bottom_Content.setText("");
				input_comment_edit_layout.setVisibility(View.VISIBLE);
				bottom_comment_layout.setVisibility(View.GONE);
				commentsListAdapter.notifyDataSetChanged();
				showBlankBtn();

				toast.setText(R.string.CommentSuccess);
				toast.show();
				break;
			case 6:// 评论失败
				progressBar.setVisibility(View.GONE);
				// The server's message is cleared after it is shown, so it cannot reappear on a
				// later, unrelated failure.
				String CommentBack = DrabeTro.getCommentBack();
				if (Tool.isStringDataNull(CommentBack)) {
					toast.setText(R.string.CommentFaliure);
				} else {
					toast.setText(CommentBack);
					DrabeTro.setCommentBack("");
				}
				toast.show();
				progressBar.setVisibility(View.GONE);
				break;
			case 16:
			{
				InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMgr.hideSoftInputFromWindow(comment_bottom_Content.getWindowToken(), 0);
			}
				break;
			case 17:// 顶
			{
				InputMethodManager iMgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				iMgr.hideSoftInputFromWindow(comment_bottom_Content.getWindowToken(), 0);

				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// A null reply sends 8, state true sends 7 and false sends 11 (already
							// upvoted); an ApiException is only logged and shows nothing.
							CommentReportBack commentReportBack = DrabeTro.getApi().requestSurportComment(activity, cm.getCommentid(), user.getUserauth());
							if (Tool.isObjectDataNull(commentReportBack)) {
								Tool.SendMessage(handler, 8);
							} else {
								if (commentReportBack.isState()) {
									Tool.SendMessage(handler, 7);
								} else {
									Tool.SendMessage(handler, 11);
								}
							}
						} catch (ApiException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
				break;
			case 7:
				toast.setText(R.string.SurportSuccess);
				toast.show();
				// After an upvote the first page is fetched again on a worker thread and shown
				// with message 0; offline it sends 2.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (Tool.isInternet(activity)) {
								showRows(commentsListAdapter.refreshHeader(null), true, 0);
							} else {
								Tool.SendMessage(handler, 2);
							}
						} catch (ApiException e1) {
							e1.printStackTrace();
						}
					}
				}).start();
				break;
			case 8:// 顶失败
				// Same pattern as case 6: prefer the server's one-time message, else the generic
				// failure text.
				String CommentBack2 = DrabeTro.getCommentBack();
				if (Tool.isStringDataNull(CommentBack2)) {
					toast.setText(R.string.SurportFailure);
				} else {
					toast.setText(CommentBack2);
					DrabeTro.setCommentBack("");
				}

				toast.show();
				commentsListAdapter.notifyDataSetChanged();
				showBlankBtn();
				break;
			case 9:// 举报失败
				String CommentBack3 = DrabeTro.getCommentBack();
				if (Tool.isStringDataNull(CommentBack3)) {
					toast.setText(R.string.ReportJUFailure);
				} else {
					toast.setText(CommentBack3);
					DrabeTro.setCommentBack("");
				}

				toast.show();
				break;
			case 10:// 举报成功
				toast.setText(R.string.ReportJUSuccess);
				toast.show();

				commentsListAdapter.notifyDataSetChanged();
				showBlankBtn();
				break;
			case 11:// 已经顶过
				toast.setText(R.string.HadSurportFailure);
				toast.show();
				commentsListAdapter.notifyDataSetChanged();
				showBlankBtn();
				break;
			case 12:// 已经举报过
				toast.setText(R.string.HadReportJUFailure);
				toast.show();
				break;
			case 13:
				//气泡绘制第二步更新
				mViewLoadTool.afterLoading(false);
				comment_blank_imageBtn.setVisibility(View.GONE);
				
				Tool.showSureDialog(activity, getString(R.string.WenXinTip), activity.getString(R.string.wrong_data_null));
				break;
			case 14:
				toast.setText(R.string.net_isnot_response);
				toast.show();
				break;
			case 15:
				toast.setText("请填写内容之后发表");
				toast.show();
				break;
			case 18:// 举报
			{
				InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMgr.hideSoftInputFromWindow(comment_bottom_Content.getWindowToken(), 0);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// A null reply or an ApiException sends 9; state true sends 10 and
							// false sends 12 (already reported).
							CommentReportBack commentReportBack = DrabeTro.getApi().requestReportComment(activity, cm.getCommentid(), user.getUserauth());
							if (Tool.isObjectDataNull(commentReportBack)) {
								Tool.SendMessage(handler, 9);
							} else {
								if (commentReportBack.isState()) {
									Tool.SendMessage(handler, 10);
								} else {
									Tool.SendMessage(handler, 12);
								}
							}
						} catch (ApiException e) {
							Tool.SendMessage(handler, 9);
						}
					}
				}).start();
			}
				break;
			case 19:
				toast.setText("没有更多数据");
				toast.show();
				break;

			default:
				break;
			}
		}
	};
	@Override
	public void onPause() {
		super.onPause();
		// Analytics session tracking, paired with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(this); 
		
	}
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);  
		super.onResume();
	}
	@Override
	protected void onDestroy() { 
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is consumed; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Uses the same exit animation code, 1, as cancel_btn; opening the login screen uses
			// 0.
			this.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Puts rows fetched on a worker thread into the shown list (after clearing it, if replace) on
	 * the main thread, as the list view requires of its adapter's rows; then sends message, if any.
	 */
	private void showRows(final List<DrabetroItem> rows, final boolean replace, final int message) {
		// Example: a successful post calls showRows(rows, true, 5), which clears commentList, adds
		// the new first page and then sends 5. A negative message, as GetDataTask passes, sends
		// nothing because its onPostExecute sends 0 itself.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (replace)
					commentList.clear();
				commentList.addAll(rows);
				if (message >= 0)
					Tool.SendMessage(handler, message);
			}
		});
	}

	/**
	 * Fetches one page for the given topic, page and time on its own thread, assigns the result to
	 * the commentList field and sends message 1.
	 */
	public class RequestCommentsTask extends Thread {
		int topicid;
		int page;
		String time;

		public RequestCommentsTask() {
		}

		public RequestCommentsTask(int topicid, int page, String time) {
			this.topicid = topicid;
			this.page = page;
			this.time = time;
		}

		@Override
		public void run() {
			try {
				commentList = DrabeTro.getApi()
						.requestCommentsList(activity, topicid, page, time);
				Tool.SendMessage(handler, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String[] doInBackground(Void... params) {
			// false: append the next page. A null or empty result sets hasMoreItem to false;
			// otherwise the rows are appended and the more-data flag comes from the stored publish
			// info for key -6 and this topic.
			if (mIsStart == false) {
				try {
					List<DrabetroItem> newsListRefreshFoot = commentsListAdapter.refreshFooter(null);
					if (Tool.isObjectDataNull(newsListRefreshFoot)) {
						hasMoreItem = false;
					} else {
						if (newsListRefreshFoot.size() > 0) {
							showRows(newsListRefreshFoot, false, -1);
							NewslistPublishInfo newslistPublishInfo = Tool.getNewsListPublishInfoByContentid(activity, -6, topicid + "");
							hasMoreItem = newslistPublishInfo.isMoreNews();
						} else {
							hasMoreItem = false;
						}
					}
				} catch (ApiException e) {
					// A failed next-page fetch is only logged; hasMoreItem keeps its previous
					// value.
					e.printStackTrace();
				}
			} else {
				try {
					// true: reload the first page; a non-empty result replaces the whole list.
					List<DrabetroItem> footRefreshList = commentsListAdapter.refreshHeader(null);
					if (Tool.isObjectDataNull(footRefreshList)) {
						hasMoreItem = false;
					} else {
						if (footRefreshList.size() > 0) {
							showRows(footRefreshList, true, -1);

							NewslistPublishInfo newslistPublishInfo = Tool.getNewsListPublishInfoByContentid(activity, -6, topicid + "");
							// The adapter's page counter is reset to 2 after a first-page reload.
							commentsListAdapter.setPage(2);
							hasMoreItem = newslistPublishInfo.isMoreNews();
						} else {
							hasMoreItem = false;
						}
					}

				} catch (ApiException e) {
					// A failed reload sends 0 here, and onPostExecute sends 0 again.
					Tool.SendMessage(handler, 0);
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			// Runs on the main thread after each fetch: redraw through message 0, end both refresh
			// states and tell the footer whether more data exists.
			Tool.SendMessage(handler, 0);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();
			super.onPostExecute(result);
		}
	}
}
