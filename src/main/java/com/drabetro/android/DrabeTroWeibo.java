/*
 * Shows an account's profile header and a pull-to-refresh list of its posts, and lets the user
 * follow that account through QQ or Sina. onCreate builds the views and starts
 * RequestVideoListTask on a plain thread, which fills the weiboData and weiboList fields and then
 * posts a code to handler; handler runs on the main thread and builds the adapter on code 1. Pull
 * gestures run GetDataTask, whose background step fetches a head or next page and sets flags that
 * onPostExecute reads back. The send button's text doubles as its mode: while it reads the refresh
 * string a click reloads, otherwise it starts a follow whose outcome arrives as codes 3, 7 or 20.
 */
package com.drabetro.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.adapter.WeiboListAdapter;
import com.drabetro.exception.ApiException;
import com.drabetro.model.CmsWeibo;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.ShareApiModel;
import com.drabetro.model.SplashData;
import com.drabetro.model.WeiboData;
import com.drabetro.model.WeiboUser;
import com.drabetro.share.AccessInfo;
import com.drabetro.share.AppConfig;
import com.drabetro.share.ShareUsingHelp;
import com.drabetro.share.SinaWeiboHelper;
import com.drabetro.share.qq.QqShare;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DrabeTroWeibo extends DrabeTroAbscractActivity implements
		View.OnClickListener {

	/**
	 * Acts as the reload button or the follow button; onClick decides which by comparing its
	 * current text with the refresh string.
	 */
	private Button send_btn;
	private TextView title_tv;
	private PullToRefreshListView mPullListView;
	private ListView mnews_listview;
	private ProgressBar progressBar_up;
	private WeiboListAdapter weiboListAdapter;
	private ImageView weibo_header_image;
	private TextView username_tv, user_audience_tv, user_listen_tv;
	/**
	 * Read in onCreate before the first load so handler case 1 can pick the platform; only "qq"
	 * and "sina" lead to a follow, any other value gives a toast.
	 */
	private String shareType;
	/**
	 * Latest page of data, written by the loader thread and by GetDataTask and read by handler
	 * case 1 for the user fields; pull-up replaces it with each new page so the next call
	 * continues from there.
	 */
	private WeiboData weiboData = null;
	private int Followers = 0, Following = 0;
	private WeiboUser weiboUser = null;
	/**
	 * Raw JSON reply of the QQ follow call, set on a worker thread just before code 3 is posted;
	 * empty is treated as failure.
	 */
	private String qqWeiboBack = "";
	/**
	 * Rows backing the adapter: the loader replaces the list, a pull-down replaces it with a copy
	 * of the new page, a pull-up appends to it.
	 */
	List<CmsWeibo> weiboList;

	// 网络返回时需要
	boolean isWeiboNull = true;
	/**
	 * Set when the QQ follow had to start authorization first, so onResume can retry the follow
	 * after the user returns.
	 */
	boolean isToListener = false;
	private Activity activity;
	/**
	 * True for a pull-down (head refresh), false for a pull-up; GetDataTask reads it both in the
	 * background and in onPostExecute.
	 */
	private boolean mIsStart = true;
	private boolean hasMoreItem = true;

	/**
	 * Taken from the intent; changes the cancel button's look and makes the back key ask for a
	 * second press instead of closing.
	 */
	boolean isTab = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before the superclass call, since window features have to be requested before
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreateDefault(savedInstanceState);
		CloseMe.add(this);
		activity = this;

		BgTool.setTitleBg(activity);
		send_btn = (Button) findViewById(R.id.send_btn);
		send_btn.setBackgroundResource(R.drawable.btn_blue_status);
		send_btn.setOnClickListener(this);
		send_btn.setText(getString(R.string.refresh));
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		// Tab with slide menu gets a menu-styled button, tab without it hides the button, and a
		// standalone screen gets a back icon; any exception falls back to the back icon.
		try {
			isTab = getIntent().getBooleanExtra("isTab", false);
			if (isTab && Tool.isSlideMenu()) {
				cancel_btn.setBackgroundResource(R.drawable.top_navi_btn);
			} else if (isTab && !Tool.isSlideMenu()) {
				cancel_btn.setVisibility(View.GONE);
			} else {
				MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
				myRelativeLayout.setActivity(activity);
				BgTool.setTextBgIcon(activity, cancel_btn,
						R.string.txicon_goback_btn);
			}
		} catch (Exception e) {
			BgTool.setTextBgIcon(activity, cancel_btn,
					R.string.txicon_goback_btn);
		}
		title_tv = (TextView) findViewById(R.id.title_tv);

		String titleName = activity.getIntent().getStringExtra("titleName");
		// A missing or empty title falls back to the default title string.
		if (Tool.isStringDataNull(titleName)) {
			title_tv.setText(getString(R.string.officWeibo));
		} else {
			title_tv.setText(titleName + "");
		}
		mPullListView = (PullToRefreshListView) this
				.findViewById(R.id.lv_item_news);
		// More rows load by scrolling to the end, not by pulling up.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mnews_listview = mPullListView.getRefreshableView();
		mnews_listview.setDivider(getResources().getDrawable(
				R.drawable.news_list_line));
		mnews_listview.setSelector(R.color.transparent);
		mnews_listview.setCacheColorHint(0);
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.weibo_header_view, null);
		headerView.setClickable(false);
		// The header is added before any adapter is set, which older ListView versions require.
		mnews_listview.addHeaderView(headerView);

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (Tool.isInternet(activity)) {
							// Before the first successful load there is no adapter to refresh, so
							// the spinner is closed at once and the full request runs instead.
							if (weiboListAdapter == null) {
								mPullListView.onPullDownRefreshComplete();
								requestWeiBo();
							} else {
								mIsStart = true;
								new GetDataTask().execute();
							}
						} else {
							// Code 2 shows the no-network toast and closes both refresh spinners.
							Tool.SendMessage(handler, 2);

						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Without an adapter there is nothing to page, so the spinner just closes.
						if (weiboListAdapter == null) {
							mPullListView.onPullUpRefreshComplete();
						} else if (Tool.isInternet(activity)) {
							mIsStart = false;
							new GetDataTask().execute();
						} else {
							Tool.SendMessage(handler, 2);

						}
					}
				});
		setLastUpdateTime();
		// Starts empty so size checks work before the first load.
		weiboList = new ArrayList<CmsWeibo>();

		progressBar_up = (ProgressBar) findViewById(R.id.progressBar_up);
		weibo_header_image = (ImageView) findViewById(R.id.weibo_header_image);
		username_tv = (TextView) findViewById(R.id.username_tv);
		user_audience_tv = (TextView) findViewById(R.id.user_audience_tv);
		user_listen_tv = (TextView) findViewById(R.id.user_listen_tv);

		// 处理微博的监听类型
		shareType = ShareUsingHelp.getShareType(activity);
		requestWeiBo();

	}

	/**
	 * While loading, the button is disabled and the progress bar shown; handler hides the bar on
	 * any message and code 6 re-enables the button.
	 */
	private void requestWeiBo() {
		// 请求网络
		if (Tool.isInternet(this)) {
			send_btn.setClickable(false);
			progressBar_up.setVisibility(View.VISIBLE);
			RequestVideoListTask requestTask = new RequestVideoListTask();
			requestTask.start();
		} else {
			send_btn.setClickable(true);
			Tool.SendMessage(handler, 4);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_app_weibo;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any code ends the loading indicator.
			progressBar_up.setVisibility(View.GONE);
			switch (msg.what) {
			// 显示微博用户信息和列表
			case 1:
				// The button stays hidden unless the chosen platform has both an app key and
				// secret, e.g. shareType "qq" with a TencentWeibo key and secret shows it, "sina"
				// with an empty SinaWeibo secret keeps it hidden.
				SplashData aplashData = Tool.fetchSplashData(activity);
				send_btn.setVisibility(View.GONE);
				if ((("qq").equals(shareType) && canWeiBoUse(aplashData,
						"TencentWeibo") || ("sina").equals(shareType)
						&& canWeiBoUse(aplashData, "SinaWeibo"))) {
					setBtnVisiable();
				}
				Tool.showBitmap(Tool.getImageLoader(), weiboData.getUser()
						.getPhoto(), weibo_header_image,
						Tool.getOptions(R.drawable.tx));
				username_tv.setText(weiboData.getUser().getName());
				user_audience_tv.setText(weiboData.getUser().getFollowers()
						+ "听众");
				user_listen_tv
						.setText(weiboData.getUser().getFollowing() + "收听");

				Followers = weiboData.getUser().getFollowers();
				Following = weiboData.getUser().getFollowing();
				weiboUser = weiboData.getUser();
				// A new adapter is built each time, so a head refresh, which also posts code 1,
				// shows the replaced list.
				weiboListAdapter = new WeiboListAdapter(DrabeTroWeibo.this,
						weiboList, Followers, Following);
				mnews_listview.setAdapter(weiboListAdapter);
				weiboListAdapter.notifyDataSetChanged();
				break;

			case 2:
				Tool.ShowToast(activity,
						activity.getString(R.string.net_isnot_response));
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				break;

			case 3:
				// Success needs msg "ok" and a true boolean under the user's name in data; an
				// empty reply, any other answer or a JSON error gives the failure toast.
				if (Tool.isStringDataNull(qqWeiboBack)) {
					Tool.ShowToast(DrabeTroWeibo.this,
							getString(R.string.DoneFaliuer));
				} else {
					try {
						JSONObject jsonObject = new JSONObject(qqWeiboBack);

						if (("ok").equals(jsonObject.get("msg"))
								&& jsonObject.getJSONObject("data").getBoolean(
										weiboUser.getName())) {
							Tool.ShowToast(DrabeTroWeibo.this,
									getString(R.string.DoneWell));
							// Stores the follow and locks the button so it cannot be pressed
							// again.
							Tool.storeListenerStatus(DrabeTroWeibo.this,
									"qqWeibo", true);
							send_btn.setText(getString(R.string.AlreadyTolisten));
							send_btn.setClickable(false);
						} else {
							Tool.ShowToast(DrabeTroWeibo.this,
									getString(R.string.DoneFaliuer));
						}
					} catch (JSONException e) {
						Tool.ShowToast(DrabeTroWeibo.this,
								getString(R.string.DoneFaliuer));
					}
				}
				break;
			case 4:
				ToastUtils.showToastMust(activity, R.string.net_isnot_response);
				break;
			case 20:
				if (SinaWeiboHelper.isAuthorySucccess()) {
					// Only a successful authorization is stored; code 7 then locks the button.
					Tool.storeListenerStatus(activity, "sinaWeibo", true);
					Tool.SendMessage(handler, 7);
				}
				break;
			case 6:
				// Sent after a failed or empty load so the reload click works again.
				send_btn.setClickable(true);
				break;
			case 7:
				send_btn.setText(getString(R.string.AlreadyTolisten));
				send_btn.setClickable(false);
				break;
			case 8:
				weiboListAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Runs on a plain thread and writes shared fields before posting. Null data or an empty list
	 * posts only code 6, so the adapter stays null and pull gestures fall back to a full request;
	 * an exception posts 4 then 6.
	 */
	public class RequestVideoListTask extends Thread {

		@Override
		public void run() {
			try {
				weiboData = DrabeTro.getApi().requestWeiboData("","");
				if (Tool.isObjectDataNull(weiboData)) {
					Tool.SendMessage(handler, 6);
				} else {
					weiboList = weiboData.getWeiboArray();
					if (weiboList.size() > 0) {
						Tool.SendMessage(handler, 1);
					} else {
						Tool.SendMessage(handler, 6);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Tool.SendMessage(handler, 4);
				Tool.SendMessage(handler, 6);
			}
		}
	}

	// PullRefreshListview 的翻页网络部分
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		/**
		 * Next page, handed to onPostExecute to append on the main thread; stays null when no page
		 * arrives.
		 */
		private List<CmsWeibo> pageItems;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Pull-up: the adapter fetches the page after weiboData, whose first element becomes
			// the new weiboData; an empty page clears hasMoreItem, and any exception is only
			// logged.
			if (!mIsStart) {
				try {
					List<DrabetroItem> ListRefreshFoot = weiboListAdapter
							.refreshFooter(weiboData);
					if (!Tool.isObjectDataNull(ListRefreshFoot)
							&& ListRefreshFoot.size() > 0) {
						weiboData = (WeiboData) ListRefreshFoot.get(0);
						if (Tool.isObjectDataNull(weiboData)
								|| Tool.isObjectDataNull(weiboData
										.getWeiboArray())
								|| weiboData.getWeiboArray().size() <= 0) {
							hasMoreItem = false;
						} else {
							pageItems = weiboData.getWeiboArray();
							hasMoreItem = true;
						}
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			} else {
				// Pull-down: an empty result posts code 6; only ApiException is caught here.
				try {
					List<DrabetroItem> ListRefreshHead = weiboListAdapter
							.refreshHeader(weiboData);
					if (!Tool.isObjectDataNull(ListRefreshHead)
							&& ListRefreshHead.size() > 0) {
						WeiboData weiboDataNew = (WeiboData) ListRefreshHead
								.get(0);
						if (Tool.isObjectDataNull(weiboDataNew)
								|| Tool.isObjectDataNull(weiboDataNew
										.getWeiboArray())
								|| weiboDataNew.getWeiboArray().size() <= 0) {
							// 没有更多数据了
						} else {
							// Both branches do the same thing. The list is only replaced when the
							// new page has at least one item, so a failed pull-down keeps the old
							// rows on screen.
							if (weiboList.size() > 0) {
								weiboData = weiboDataNew;
								weiboList = new ArrayList<CmsWeibo>(weiboData.getWeiboArray());
							} else {
								weiboData = weiboDataNew;
								weiboList = new ArrayList<CmsWeibo>(weiboData.getWeiboArray());
							}
							if (weiboList.size() > 0) {
								hasMoreItem = true;
							} else {
								hasMoreItem = false;
							}
						}
					} else {
						Tool.SendMessage(handler, 6);
					}
				} catch (ApiException e) {
					e.printStackTrace();
				}
			}

			// The result is unused; onPostExecute reads the fields set above.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			// Both spinners close whichever direction ran.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();
			// A head refresh rebuilds header and adapter through code 1; a pull-up appends the
			// page and then notifies again through code 8.
			if (mIsStart) {
				Tool.SendMessage(handler, 1);
			} else {
				if (pageItems != null) {
					weiboList.addAll(pageItems);
					weiboListAdapter.notifyDataSetChanged();
				}
				Tool.SendMessage(handler, 8);
			}
			super.onPostExecute(result);
		}
	}

	private void setLastUpdateTime() {
		// Called at the end of every refresh, failed ones included, so the label shows the last
		// attempt.
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.cancel_btn:
			// In a tab with slide menu the button opens the menu; otherwise it closes the screen
			// with animation type 1.
			if (isTab && Tool.isSlideMenu()) {
				DrabeTro.getMySlidingMenu().showMenu();
			} else {
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			break;
		case R.id.send_btn:
			if (Tool.isInternet(DrabeTroWeibo.this)) {
				// While the button shows the refresh string, a click reloads and skips the follow
				// logic.
				if (getString(R.string.refresh).equals(
						send_btn.getText().toString())) {
					requestWeiBo();
					return;
				}
				if (("qq").equals(shareType)) {
					// Runs off the main thread; without a QQ token it flags isToListener and
					// starts authorization, otherwise it stores the reply and posts code 3.
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								if (ShareUsingHelp
										.oauthQQNull(DrabeTroWeibo.this.activity)) {
									// go authory
									isToListener = true;
									QqShare.qqWeibo(activity);
								} else {

									qqWeiboBack = QqShare.ListenQqWeibo(
											activity, weiboUser.getName());
									Tool.SendMessage(handler, 3);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					});
					thread.start();
				} else if (("sina").equals(shareType)) {
					// sina
					if (SinaWeiboHelper.isWeiboNull()) {
						SinaWeiboHelper.initWeibo(DrabeTroWeibo.this);
					}
					AppConfig cfgHelper = AppConfig.getAppConfig(this);
					final AccessInfo access = cfgHelper.getAccessInfo();
					if (access != null) {
						SinaWeiboHelper.progressDialog = new ProgressDialog(
								DrabeTroWeibo.this);
						SinaWeiboHelper.progressDialog
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						SinaWeiboHelper.progressDialog
								.setMessage(getString(R.string.sharing));
						SinaWeiboHelper.progressDialog.setCancelable(true);
						SinaWeiboHelper.progressDialog.show();
						new Thread() {
							@Override
							public void run() {

								SinaWeiboHelper.setAccessToken(
										access.getAccessToken(),
										access.getAccessSecret(),
										access.getExpiresIn());
								@SuppressWarnings("unused")
								String userID = access.getUserID();
								boolean isBe = false;
								isBe = SinaWeiboHelper.checkFriends(
										DrabeTroWeibo.this, weiboUser.getId());

								// Only a confirmed follow is stored; code 7 then locks the button.
								if (isBe) {
									Tool.storeListenerStatus(DrabeTroWeibo.this,
											"sinaWeibo", true);
									Tool.SendMessage(handler, 7);
								}
							};
						}.start();
					} else {
						SinaWeiboHelper.authorize(activity, "", 10,
								weiboUser.getId(), handler);
					}
				} else {
					// Any share type other than "qq" or "sina".
					ToastUtils.showToastMust(activity, R.string.wrong_data_null);
				}
			} else {
				Tool.SendMessage(handler, 4);
			}
			break;
		}
	}

	// 显示收听按钮，并根据是否已收听设置其文字和可点击状态
	public void setBtnVisiable() {

		send_btn.setVisibility(View.VISIBLE);
		boolean isListened = ShareUsingHelp.getIsListened(activity);
		if (isListened) {
			send_btn.setText(getString(R.string.AlreadyTolisten));
			send_btn.setClickable(false);
		} else {
			send_btn.setClickable(true);
			send_btn.setText(getString(R.string.tolisten));
		}
	}

	/**
	 * A platform counts as usable only when both its app key and app secret are non-empty.
	 */
	public boolean canWeiBoUse(SplashData aplashData, String type) {

		ShareApiModel shareApiModel = SplashData.backShareApiModel(aplashData,
				type);
		if (Tool.isStringDataNull(shareApiModel.getAppKey())
				|| Tool.isStringDataNull(shareApiModel.getAppsecret())) {
			return false;
		} else {
			return true;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {

		MobclickAgent.onResume(this);
		super.onResume();
		// Each resume re-reads the stored follow status so the button matches it.
		boolean isListened = ShareUsingHelp.getIsListened(activity);
		if (isListened) {
			send_btn.setText(getString(R.string.AlreadyTolisten));
			send_btn.setClickable(false);

		} else {
			// After a QQ authorization started from the follow click, a token now present means
			// the follow request is repeated and reported as code 3.
			if (isToListener && !ShareUsingHelp.oauthQQNull(activity)) {
				// go authory success
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {

						try {
							qqWeiboBack = QqShare.ListenQqWeibo(activity,
									weiboUser.getName());
							Tool.SendMessage(handler, 3);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				thread.start();
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Undoes the CloseMe.add made in onCreate.
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In a tab the back key needs a second press to close; elsewhere it closes with animation
		// type 1.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isTab) {
				ExitApp();
				return true;
			} else {
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
				return true;
			}
		}
		// Other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Time of the last back press that showed the exit toast; 0 until then.
	 */
	private long exitTime = 0;

	public void ExitApp() {
		// A press more than 2000 ms after the recorded one shows the toast and records the time; a
		// press within 2000 ms closes. E.g. first press at t (t - 0 > 2000) shows the toast,
		// t+1500 closes, but t+2500 would show the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showToastMust(activity, R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

}
