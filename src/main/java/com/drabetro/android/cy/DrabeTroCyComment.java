/*
 * Shows the comment list for one article through the Cyan SDK and lets the user post, reply to and
 * up-vote comments. onCreate reads the article id from the intent and calls loadTopic. On success
 * it stores the SDK's topic id and posts message 7, which starts a pull-down refresh. The refresh
 * listener runs GetDataTask, which fetches a page off the UI thread, merges it into commentList in
 * onPostExecute and posts message 0 to rebind or notify the adapter. Most UI work is routed
 * through the handler by numeric code, including posting (18) and up-voting (17). Posts are
 * anonymous unless login is required and a platform account is chosen, in which case goToLogionCy
 * sets the SDK account first.
 */
package com.drabetro.android.cy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.drabetro.adapter.CyCommentsListAdapter;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroAbscractActivity;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.model.SplashData;
import com.drabetro.model.cy.CyComment;
import com.drabetro.model.cy.CyCommentList;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.tool.ViewLoadTool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.refresh.FooterLoadingLayout;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for every button in the layout and as the PlatformActionListener
 * for third-party logins started from the platform grid.
 */
public class DrabeTroCyComment extends DrabeTroAbscractActivity implements PlatformActionListener, View.OnClickListener {
	private Activity activity;
	private ViewLoadTool mViewLoadTool;
	private PullToRefreshListView mPullListView;
	private ListView comments_listview;

	private View progressBar;

	private CyCommentsListAdapter commentsListAdapter;

	private View comment_blank_imageBtn;
	private View bottom_comment_layout;
	private EditText comment_bottom_Content;

	private View input_comment_edit_layout;
	/**
	 * Current page of the list. It is reset to 1 on loadTopic success and on every refresh, and
	 * incremented before each load-more request.
	 */
	private int curPageNo = 1;

	/**
	 * Page size sent with each list request. A returned page of exactly pageNum or pageNum + 1
	 * comments is taken to mean more pages exist.
	 */
	private int pageNum = 10;
	private SplashData splashData;
	// 回复评论ID
	private long followCommentId = 0;
	// 文章ID
	private long topicId;
	/**
	 * Article id from the intent, used for loadTopic and the adapter. Comment requests, actions
	 * and submits use the long topicId that the SDK returns instead.
	 */
	private int topicid;

	/**
	 * 0 posts anonymously and 1 posts as the account set in the SDK. It is assigned right before
	 * each message 18.
	 */
	int isAanonymous = 0;

	Toast toast;
	private View pop_comment_layout;
	private GridView pop_comment_gridview;
	private TextView cancel_pop;

	private CyanSdk sdk;

	/**
	 * Backing list of the adapter. A refresh replaces this reference with a new list, which is why
	 * message 0 builds a new adapter on page 1.
	 */
	List<CyComment> commentList = new ArrayList<CyComment>();

	/**
	 * Popup for a tapped comment. It keeps that comment so the up-vote path (message 17) and the
	 * reply path can read it back.
	 */
	CommentPopMenu commentPopMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is added, so this call
		// comes ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);

		activity = this;

		BgTool.setTitleBg(activity);

		splashData = Tool.fetchSplashData(activity);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Registered here and removed again in onDestroy.
		CloseMe.add(this);
		// A single Toast is reused by the handler cases through setText and show.
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		// The popup width is half the screen, e.g. 540 px on a 1080 px wide display. Items 0 and 1
		// map to the cases in popmenuItemClickListener.
		commentPopMenu = new CommentPopMenu(activity,
				dm.widthPixels * 1 / 2);
		commentPopMenu.addItems(new String[] {
				"顶", "回复" });
		commentPopMenu.setOnItemClickListener(popmenuItemClickListener);

		findViewById(R.id.input_comment_edit).setOnClickListener(
				DrabeTroCyComment.this);
		MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
		myRelativeLayout.setActivity(activity);
		comment_blank_imageBtn = findViewById(R.id.comment_blank_imageBtn);
		comment_blank_imageBtn.setVisibility(View.GONE);
		comment_blank_imageBtn.setOnClickListener(DrabeTroCyComment.this);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.CommentsList));
		TextView send_btn = (TextView) findViewById(R.id.send_btn);// 发送
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);// 取消
		send_btn.setVisibility(View.GONE);
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		cancel_btn.setOnClickListener(DrabeTroCyComment.this);

		bottom_comment_layout = findViewById(R.id.bottom_comment_layout);
		input_comment_edit_layout = findViewById(R.id.input_comment_edit_layout);

		TextView comment_bottom_cancel_btn = (TextView) findViewById(R.id.comment_bottom_cancel_btn);
		BgTool.setTextBgIconComment(activity, comment_bottom_cancel_btn,
				R.string.txicon_comment_cancel);
		comment_bottom_cancel_btn.setOnClickListener(DrabeTroCyComment.this);
		TextView comment_bottom_send_btn = (TextView) findViewById(R.id.comment_bottom_send_btn);
		BgTool.setTextBgIconComment(activity, comment_bottom_send_btn,
				R.string.txicon_comment_sure);
		comment_bottom_send_btn.setOnClickListener(DrabeTroCyComment.this);
		this.comment_bottom_Content = (EditText) findViewById(R.id.comment_bottom_Content);
		// The same EditText is kept in editText, which the reply branch of
		// popmenuItemClickListener focuses.
		setEditText(comment_bottom_Content);
		myRelativeLayout.setEditText(comment_bottom_Content);

		pop_comment_layout = findViewById(R.id.pop_comment_layout);

		pop_comment_layout.setVisibility(View.GONE);
		this.pop_comment_gridview = (GridView) findViewById(R.id.pop_comment_gridview);
		this.cancel_pop = (TextView) findViewById(R.id.cancel_pop);
		pop_comment_layout.setOnClickListener(DrabeTroCyComment.this);

		cancel_pop.setOnClickListener(DrabeTroCyComment.this);

		this.progressBar = findViewById(R.id.loading_progressBar);

		mViewLoadTool = new ViewLoadTool(activity, this);
		// The loading state stays until showBlankBtn, showNoInternet or message 13 ends it.
		mViewLoadTool.inLoading();

		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_item_news);
		// Load-more comes from scroll loading rather than a pull-up drag.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		comments_listview = mPullListView.getRefreshableView();
		comments_listview.setDivider(getResources().getDrawable(
				R.drawable.news_list_line));
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (Tool.isInternet(activity)) {
					// mIsStart selects the branch in GetDataTask: true reloads page 1 and replaces
					// the list.
					mIsStart = true;
					new GetDataTask().execute();
				} else {
					// Message 22 ends both refresh indicators, stamps the time and shows the
					// offline state.
					Tool.SendMessage(handler, 22);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (Tool.isInternet(activity)) {
					// false fetches the next page and appends it to the current list.
					mIsStart = false;
					new GetDataTask().execute();
				} else {
					Tool.SendMessage(handler, 22);
				}
			}

		});
		setLastUpdateTime();
		this.comments_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				CyComment comment = commentList.get(arg2);

				// Stores the tapped comment in the popup so its items know which comment to
				// up-vote or reply to.
				commentPopMenu.setComment(comment);

				if (comments_listview.getFirstVisiblePosition() == arg2) {
					commentPopMenu.setViewBg(arg1, 0);

				} else {
					commentPopMenu.setViewBg(arg1, arg2);

				}

			}
		});
		// 0 is the default when the extra is missing and is treated as invalid data: a toast is
		// shown and the activity finishes with the exit animation.
		topicid = this.getIntent().getIntExtra("topicid", 0);
		if (topicid != 0) {

		} else {
			ToastUtils.showToast(activity, "数据有误，无法评论");
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
		}
		// Starts with an empty list and adapter, so nothing shows until the first page arrives.
		commentList = new ArrayList<CyComment>();
		commentsListAdapter = new CyCommentsListAdapter(activity, activity,
				commentList, topicid);
		comments_listview.setAdapter(commentsListAdapter);
		// The SDK setup from splashData runs before the instance is fetched and loadTopic is
		// called.
		Tool.initCy(activity, splashData);
		sdk = CyanSdk.getInstance(this);
		String title = getIntent().getStringExtra("title");
		// Resolves the article to the SDK's topic. Only the returned topic_id is used; the comment
		// pages themselves are fetched later by GetDataTask through requestCommentsList2.
		sdk.loadTopic(topicid + "", " ", title, "", pageNum, 1, "", 1, 10,
				new CyanRequestListener<TopicLoadResp>() {

					@Override
					public void onRequestSucceeded(TopicLoadResp data) {
						curPageNo = 1;
						// Kept as the long id used by every later list request, comment action and
						// submit.
						topicId = data.topic_id;
						Tool.SystemOut("topicId" + topicId);
						// Message 7 calls requestCommentDetail, which starts the first refresh.
						Tool.SendMessage(handler, 7);
					}

					@Override
					public void onRequestFailed(CyanException arg0) {
						Tool.SendMessage(handler, 22);
					}
				});
	}

	/**
	 * Shows the loader and starts a pull-down refresh on the list, whose listener runs GetDataTask
	 * for page 1. When offline it posts 22 instead. It is reached through message 7 after
	 * loadTopic, a post or an up-vote, and from re_content_with_imageView clicks.
	 */
	private void requestCommentDetail() {
		if (Tool.isInternet(activity)) {

			mViewLoadTool.inLoading();
			mPullListView.doPullRefreshing(true, 50);

		} else {
			Tool.SendMessage(handler, 22);
		}
	}

	/**
	 * Stamps the pull-to-refresh header with the current time. It is called whenever a refresh
	 * ends.
	 */
	private void setLastUpdateTime() {
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * Built as a field while the activity is constructed on the main thread, so every case runs
	 * there. Callers post numeric codes to it through Tool.SendMessage.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			commentPopMenu.getComment();
			switch (msg.what) {
			case 0:
				// On page 1, commentList may be a new object from onPostExecute, so the adapter is
				// rebuilt around it. Later pages were appended in place, so a notify is enough.
				// E.g. a refresh of 10 comments builds a new adapter, while a second page of 4
				// makes 14 and only notifies.
				if (curPageNo == 1) {
					commentsListAdapter = new CyCommentsListAdapter(activity,
							activity, commentList, topicid);
					comments_listview.setAdapter(commentsListAdapter);
				} else {
					commentsListAdapter.notifyDataSetChanged();
				}
				showBlankBtn();
				break;
			case 1:
				showBlankBtn();
				break;
			case 2:
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				toast.setText(R.string.net_isnot_response);
				toast.show();
				break;
			case 3:
				toast.setText(R.string.CommentContentNotNull);
				toast.show();
				break;
			case 4:
				toast.setText(R.string.CommentContentNotNull);
				toast.show();
				break;
			case 5:
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// 得到InputMethodManager的实例
				imm.hideSoftInputFromWindow(comment_bottom_Content
						.getWindowToken(), 0);
				comment_bottom_Content.setText("");
				commentsListAdapter.notifyDataSetChanged();
				showBlankBtn();
				toast.setText(R.string.CommentSuccess);
				toast.show();
				progressBar.setVisibility(View.GONE);
				break;
			case 6:
				// A server message left in DrabeTro's comment-back field takes precedence over the
				// generic failure text. It is cleared after showing so the next failure does not
				// repeat it.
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
			case 7:
				requestCommentDetail();
				break;
			case 8:
				CommentBack = DrabeTro.getCommentBack();
				if (Tool.isStringDataNull(CommentBack)) {
					toast.setText(R.string.SurportFailure);
				} else {
					toast.setText(CommentBack);
					DrabeTro.setCommentBack("");
				}
				toast.show();
				commentsListAdapter.notifyDataSetChanged();
				showBlankBtn();
				break;
			case 9:
				CommentBack = DrabeTro.getCommentBack();
				if (Tool.isStringDataNull(CommentBack)) {
					toast.setText(R.string.ReportJUFailure);
				} else {
					toast.setText(CommentBack);
					DrabeTro.setCommentBack("");
				}
				toast.show();
				break;
			case 10:
				toast.setText(R.string.ReportJUSuccess);
				toast.show();
				commentsListAdapter.notifyDataSetChanged();
				showBlankBtn();
				break;
			case 11:
				toast.setText(R.string.HadSurportFailure);
				toast.show();
				commentsListAdapter.notifyDataSetChanged();
				showBlankBtn();
				break;
			case 12:
				toast.setText(R.string.HadReportJUFailure);
				toast.show();
				break;
			case 13:
				mViewLoadTool.afterLoading(false);
				progressBar.setVisibility(View.GONE);
				comment_blank_imageBtn.setVisibility(View.GONE);
				Tool.showSureDialog(activity, getString(R.string.WenXinTip),
						activity.getString(R.string.wrong_data_null));
				break;
			case 14:
				toast.setText(R.string.net_isnot_response);
				toast.show();
				break;
			case 15:
				toast.setText("请填写内容之后发表");
				toast.show();
				break;
			case 16:
				InputMethodManager imm0 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// 得到InputMethodManager的实例
				imm0.hideSoftInputFromWindow(comment_bottom_Content
						.getWindowToken(), 0);
				break;
			case 17:
				try {
					// Up-vote. The local table of handled comments is checked first so this device
					// does not vote on the same comment twice. The long comment id is narrowed to
					// int for that table.
					if (DbUsingHelp.isExitCommentDealInfo(activity,
							(int) commentPopMenu.getComment().getComment_id())) {
						ToastUtils.showToast(activity, "已经顶过");
						return;
					}
					Tool.SystemTwoOut("id    ", commentPopMenu.getComment()
							.getComment_id() + "");
					// Sends a DING action against the SDK topicId. On success the vote is recorded
					// locally with value 1, and message 7 reloads page 1 so the new count shows.
					sdk.commentAction(topicId, commentPopMenu.getComment()
							.getComment_id(), CyanSdk.CommentActionType.DING,
							new CyanRequestListener<CommentActionResp>() {

								@Override
								public void onRequestSucceeded(
										CommentActionResp data) {
									ToastUtils.showToast(activity, "顶数"
											+ data.count);
									DbUsingHelp
											.updateCommentDealInfo(
													activity,
													new NewsDealInfo(
															(int) commentPopMenu
																	.getComment()
																	.getComment_id(),
															1));
									Tool.SendMessage(handler, 7);
								}

								@Override
								public void onRequestFailed(CyanException e) {
									ToastUtils.showToast(activity, "不能顶了");
								}
							});
				} catch (Exception e) {
					// Any exception thrown while checking or sending shows the same failure toast
					// as a rejected request.
					ToastUtils.showToast(activity, "不能顶了");

				}

				break;
			case 18:
				// The text is read when this message is handled, which on the login path comes
				// after the platform step. onClick has already rejected blank text.
				final String txt = comment_bottom_Content.getText().toString();

				try {
					CyanRequestListener<SubmitResp> listener = new CyanRequestListener<SubmitResp>() {

						@Override
						public void onRequestSucceeded(SubmitResp data) {
							// On success the platform grid and the editor are hidden, the input
							// bar is restored, and page 1 reloads through message 7.
							ToastUtils.showToast(activity,
									"发表成功,id:" + data.id);
							pop_comment_layout.setVisibility(View.GONE);
							bottom_comment_layout.setVisibility(View.GONE);
							input_comment_edit_layout
									.setVisibility(View.VISIBLE);
							comment_bottom_Content.setText("");
							Tool.SendMessage(handler, 7);
						}

						@Override
						public void onRequestFailed(CyanException e) {
							ToastUtils.showToast(activity, e.error_msg);
						}
					};
					// followCommentId is 0 for a new comment or the chosen comment's id for a
					// reply.
					if (isAanonymous == 0) {
						sdk.anonymousSubmitComment(topicId, txt,
								followCommentId, "", 42, 0, "metadata",
								"YOUR_ANONYMOUS_TOKEN",
								listener);
					} else {
						sdk.submitComment(topicId, txt, followCommentId, "",
								42, 0, "metadata", listener);
					}

				} catch (CyanException e) {
					ToastUtils.showToast(activity, e.error_msg);
				}

				break;
			case 19:
				toast.setText("没有更多数据");
				toast.show();
				break;
			case 22:
				ToastUtils.showToast(activity,
						activity.getString(R.string.net_isnot_response));
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				showNoInternet();
				break;
			case 23:
				commentsListAdapter.notifyDataSetChanged();
				showNoInternet();
				break;
			case 24:
				// Does the same as the end of onPostExecute: posts 0, closes both refresh states,
				// updates the has-more flag and stamps the time.
				Tool.SendMessage(handler, 0);
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				mPullListView.setHasMoreData(hasMoreItem);
				setLastUpdateTime();
				break;
			}

		};
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_cy_comments;
	}

	@Override
	public void onClick(View v) {
		// Fetched once per click; several branches use it to hide or show the soft keyboard.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.cancel_btn:
			imm.hideSoftInputFromWindow(comment_bottom_Content
					.getWindowToken(), 0);
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.comment_bottom_cancel_btn:
			input_comment_edit_layout.setVisibility(View.VISIBLE);
			bottom_comment_layout.setVisibility(View.GONE);
			comment_bottom_Content.setText("");
			break;
		case R.id.comment_bottom_send_btn:
			String txt = comment_bottom_Content.getText().toString();
			// Blank or whitespace-only text is rejected before any login or submit step.
			if (txt == null || txt.trim().equals("")) {
				ToastUtils.showToast(activity, R.string.CommentContentNotNull);
				comment_bottom_Content.requestFocus();
				return;
			}

			// When splashData requires login, the user picks a platform from the grid. With no
			// supported platform available, the post falls back to anonymous.
			if (splashData.getIsCommentLogin() == 1) {
				List<Platform> backPlatForm = getPlatform();
				if (Tool.isObjectDataNull(backPlatForm) || backPlatForm.size() == 0) {
					isAanonymous = 0;
					Tool.SendMessage(handler, 18);
					return;
				}

				imm.hideSoftInputFromWindow(comment_bottom_Content
						.getWindowToken(), 0);// 强制隐藏键盘
				pop_comment_layout.setVisibility(View.VISIBLE);
				// Tapping a platform continues in popAadapter's click listener.
				pop_comment_gridview.setAdapter(new popAadapter(backPlatForm));
				// A fully transparent selector, so grid taps show no highlight.
				pop_comment_gridview.setSelector(new ColorDrawable(0));
			} else {
				isAanonymous = 0;
				Tool.SendMessage(handler, 18);
			}

			break;
		case R.id.comment_blank_imageBtn:
			if (!Tool.isInternet(activity)) {
				Tool.SendMessage(handler, 2);
			} else {
				input_comment_edit_layout.setVisibility(View.GONE);
				bottom_comment_layout.setVisibility(View.VISIBLE);
				// 0 makes the next submit a top-level comment rather than a reply.
				followCommentId = 0;
				comment_bottom_Content.requestFocus();
				imm.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);// 弹出键盘
			}
			break;

		case R.id.input_comment_edit:
			input_comment_edit_layout.setVisibility(View.GONE);
			bottom_comment_layout.setVisibility(View.VISIBLE);
			comment_bottom_Content.requestFocus();
			// As with comment_blank_imageBtn, opening the editor from the input bar always starts
			// a new comment, not a reply.
			followCommentId = 0;
			imm.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);// 弹出键盘

			break;
		case R.id.pop_comment_layout:
			pop_comment_layout.setVisibility(View.GONE);
			break;
		case R.id.cancel_pop:
			pop_comment_layout.setVisibility(View.GONE);
			break;
		case R.id.re_content_with_imageView:
			// Retries the whole page-1 load.
			requestCommentDetail();
			break;
		}

	}

	/**
	 * Offline state. The list stays visible when it has comments; otherwise the empty case goes to
	 * afterLoading(true).
	 */
	private void showNoInternet() {
		comment_blank_imageBtn.setVisibility(View.GONE);
		if (commentList.size() > 0) {
			mViewLoadTool.dismissLoad();
		} else {
			mViewLoadTool.afterLoading(true);
		}
	}

	/**
	 * Ends loading and shows the blank-list button only when there are no comments, clearing the
	 * footer hint in that case.
	 */
	private void showBlankBtn() {
		mViewLoadTool.dismissLoad();
		if (commentList.size() > 0) {
			comment_blank_imageBtn.setVisibility(View.GONE);
		} else {
			comment_blank_imageBtn.setVisibility(View.VISIBLE);
			FooterLoadingLayout footerLoadingLayout = (FooterLoadingLayout) mPullListView
					.getFooterLoadingLayout();
			footerLoadingLayout.getmHintView().setText(" ");
		}
	}

	/**
	 * Set by the refresh listener before each GetDataTask and read in doInBackground.
	 */
	private boolean mIsStart = true;
	/**
	 * Written by doInBackground and passed to setHasMoreData when the task ends.
	 */
	private boolean hasMoreItem = true;

	/**
	 * Fetches one page with requestCommentsList2 on a worker thread and keeps the result in more
	 * or fresh. Only onPostExecute, on the UI thread, changes commentList.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private List<CyComment> more;
		private List<CyComment> fresh;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			if (!mIsStart) {
				try {
					// Incremented before the request, so page 2 is requested after page 1.
					curPageNo++;
					CyCommentList data = DrabeTro.getApi()
							.requestCommentsList2(
									DrabeTroCyComment.this,
									splashData.getSohu_changyan_appid(),
									topicId, pageNum, curPageNo);
					if (!Tool.isObjectDataNull(data)
							&& !Tool.isObjectDataNull(data.getComments())
							&& data.getComments().size() > 0) {

						// The page is kept here and appended to commentList on the UI thread in
						// onPostExecute. The adapter is only notified later through message 0.
						more = data.getComments();

						// E.g. with pageNum 10, a page of 10 or 11 keeps loading enabled, while a
						// page of 7 marks the end.
						if (data.getComments().size() == pageNum
								|| data.getComments().size() == pageNum + 1) {
							hasMoreItem = true;
						} else {
							hasMoreItem = false;
						}
					} else {
						hasMoreItem = false;
					}

				} catch (Exception e) {
					// The list is left as it is, and message 0 updates the view.
					Tool.SendMessage(handler, 0);
				}
			} else {
				try {
					curPageNo = 1;
					CyCommentList data = DrabeTro.getApi()
							.requestCommentsList2(
									DrabeTroCyComment.this,
									splashData.getSohu_changyan_appid(),
									topicId, pageNum, curPageNo);
					// Created before the check, so an empty or missing page still replaces
					// commentList with an empty list. If the request throws ApiException, fresh
					// stays null and the old list is kept.
					fresh = new ArrayList<CyComment>();
					if (!Tool.isObjectDataNull(data)
							&& !Tool.isObjectDataNull(data.getComments())
							&& data.getComments().size() > 0) {

						fresh.addAll(data.getComments());

						if (data.getComments().size() == pageNum
								|| data.getComments().size() == pageNum + 1) {
							hasMoreItem = true;
						} else {
							hasMoreItem = false;
						}
					} else {
						hasMoreItem = false;
					}
				} catch (ApiException e) {

					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// fresh replaces the list reference, and more is appended to whichever list is
			// current.
			if (fresh != null) {
				commentList = fresh;
			}
			if (more != null) {
				commentList.addAll(more);
			}
			// Message 0 rebinds or notifies the adapter. The refresh indicators then close, and
			// setHasMoreData tells the footer whether scroll loading may continue.
			Tool.SendMessage(handler, 0);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();
			super.onPostExecute(result);
		}
	}

	public EditText getEditText() {
		return editText;
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	/**
	 * Holds comment_bottom_Content, set in onCreate. The reply branch of the popup menu depends on
	 * it being set.
	 */
	private EditText editText;

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Balances the CloseMe.add in onCreate.
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the same exit animation as cancel_btn and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns null when DrabeTro has no platform list. Otherwise it returns only the TencentWeibo,
	 * SinaWeibo and QQ entries, and that list may be empty; onClick checks both cases.
	 */
	public List<Platform> getPlatform() {
		List<Platform> backPlatForm = new ArrayList<Platform>();
		Platform[] xx = DrabeTro.getPlatformList();
		if (Tool.isObjectDataNull(xx) || xx.length == 0) {
			backPlatForm = null;

		} else {
			for (Platform plat : xx) {
				if (TencentWeibo.NAME.equals(plat.getName())
						|| SinaWeibo.NAME.equals(plat.getName())
						|| QQ.NAME.equals(plat.getName()))
					backPlatForm.add(plat);
			}
		}
		return backPlatForm;
	}

	/**
	 * Looks up a drawable named logo_ plus the platform name through the mob tools resource
	 * helper. It returns null for a null platform or a null name.
	 */
	private Bitmap getIcon(Platform plat) {
		Bitmap bitmap = null;
		if (plat == null) {

		} else {
			String name = plat.getName();
			if (name == null) {
			} else {
				String resName = "logo_" + plat.getName();
				int resId = com.mob.tools.utils.R.getBitmapRes(activity, resName);
				bitmap = BitmapFactory.decodeResource(getResources(), resId);
			}
		}

		return bitmap;
	}

	/**
	 * Looks up a string resource named after the platform. It returns an empty string for a null
	 * platform or a null name.
	 */
	private String getName(Platform plat) {
		String s = "";
		if (plat == null) {

		} else {
			String name = plat.getName();
			if (name == null) {
			} else {

				int resId = com.mob.tools.utils.R.getStringRes(activity,
						plat.getName());
				s = activity.getString(resId);
			}
		}
		return s;

	}

	/**
	 * Grid adapter for the login platforms shown in pop_comment_layout.
	 */
	public class popAadapter extends BaseAdapter {
		List<Platform> backPlatForm;

		public popAadapter(List<Platform> backPlatForm) {
			this.backPlatForm = backPlatForm;
		}

		@Override
		public int getCount() {

			return backPlatForm.size();
		}

		@Override
		public Object getItem(int position) {

			return backPlatForm.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder;

			// Inflates only when no recycled view is given, and caches the two child views in a
			// Holder tag.
			if (convertView == null) {
				holder = new Holder();

				convertView = LayoutInflater.from(activity).inflate(
						R.layout.pop_cy_comment_item, null);
				holder.ivAppIcon = (ImageView) convertView
						.findViewById(R.id.ivAppIcon);
				holder.tvAppName = (TextView) convertView
						.findViewById(R.id.tvAppName);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final int po = position;
			final Platform plat = backPlatForm.get(po);

			holder.tvAppName.setText(getName(plat));
			holder.ivAppIcon.setImageBitmap(getIcon(plat));

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The login result comes back to this activity's onComplete, onCancel or
					// onError.
					plat.setPlatformActionListener(DrabeTroCyComment.this);
					String name = plat.getDb().getUserName();
					String id = plat.getDb().getUserId();
					// No stored user id or name means the platform has no saved user, so showUser
					// is called and onComplete continues the flow. Otherwise the stored account
					// goes straight to goToLogionCy.
					if (Tool.isStringDataNull(id) || Tool.isStringDataNull(name)) {
						plat.showUser(null);
						pop_comment_layout.setVisibility(View.GONE);
					} else {
						pop_comment_layout.setVisibility(View.GONE);
						goToLogionCy(id, name);
					}

				}
			});

			return convertView;
		}

		class Holder {
			ImageView ivAppIcon;
			TextView tvAppName;
		}

	}
	
	
	public void onCancel(Platform arg0, int arg1) {
		System.out.println(arg0.getDb().getUserId());
		System.out.println(arg0.getDb().getUserName());
	}

	/**
	 * Called after a successful login. It hides the grid and sets the Cyan account from the
	 * platform's stored id and name, which leads to a submit as that account.
	 */
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		System.out.println(arg0.getDb().getUserId());
		System.out.println(arg0.getDb().getUserName());
		pop_comment_layout.setVisibility(View.GONE);
		goToLogionCy(arg0.getDb().getUserId() + "", arg0.getDb().getUserName()
				+ "");
	}

	public void onError(Platform arg0, int arg1, Throwable arg2) {
		System.out.println(arg0.getDb().getUserId());
		System.out.println(arg0.getDb().getUserName());
	}

	/**
	 * Skips setAccountInfo when the SDK already holds an account with the same refer id and
	 * nickname. Otherwise it sets the account and submits only on success. Either way isAanonymous
	 * becomes 1 before message 18, so the comment is sent as that account.
	 */
	public void goToLogionCy(String id, String name) {

		AccountInfo accountInfo1 = sdk.getAccountInfo();
		if (!Tool.isObjectDataNull(accountInfo1)
				&& id.equals(accountInfo1.isv_refer_id)
				&& name.equals(accountInfo1.nickname)) {
			isAanonymous = 1;
			Tool.SendMessage(handler, 18);

			return;
		}
		AccountInfo accountInfo = new AccountInfo();
		accountInfo.isv_refer_id = id;// 用户标识
		accountInfo.nickname = name;// 用户昵称
		sdk.setAccountInfo(accountInfo, new CallBack() {

			@Override
			public void success() {
				ToastUtils.showToast(activity, "登录成功");
				isAanonymous = 1;
				Tool.SendMessage(handler, 18);
			}

			@Override
			public void error(CyanException e) {
				ToastUtils.showToast(activity, e.error_msg);
			}
		});

	}

	// 评论弹出菜单：0 顶，1 回复
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 up-votes through message 17; position 1 opens the editor as a reply.
			switch (position) {
			case 0:
				Tool.SendMessage(handler, 17);
				break;
			case 1:

                // 评论
                editText.requestFocus();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
                        InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
                // Opens the editor in place of the input bar.
                bottom_comment_layout.setVisibility(View.VISIBLE);
                input_comment_edit_layout.setVisibility(View.GONE);
                comment_bottom_Content.requestFocus();
                // Storing the tapped comment's id makes the next message 18 submit a reply to it.
                // comment_blank_imageBtn and input_comment_edit reset it to 0.
                followCommentId = commentPopMenu.getComment().getComment_id();

				break;

			}
			// The popup closes after either item.
			commentPopMenu.dismiss();
		}
	};

}
