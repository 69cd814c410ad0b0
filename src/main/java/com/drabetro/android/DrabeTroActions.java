/*
 * Shows a pull-to-refresh list of activity items, first filled from a locally cached first page
 * and then refreshed over the network. When the device is online at start, onCreate starts a
 * pull-down refresh. Each refresh runs a GetDataTask, whose branch is picked by the mIsStart flag
 * that the refresh listener sets just before starting it. The background work changes the list
 * shared with the adapter, and onPostExecute ends the refresh animations and posts message 3 to
 * the handler. onPause and onResume keep a timestamp in shared preferences so that returning after
 * more than 300 seconds starts a new pull-down.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.adapter.ActionNewsListAdapter;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.model.ActionContentNew;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrabeTroActions extends DrabeTroAbscractActivity implements OnClickListener {
	private Activity activity;
	private ImageView reload_imageView;
	private ProgressBar loading_progressBar;
	private ListView mnews_listview;
	private PullToRefreshListView mPullListView;
	/**
	 * True means the next task reloads the first page through the adapter's header refresh, and
	 * false means it appends the next page through the footer refresh. It is written by the
	 * refresh listener and read in doInBackground.
	 */
	private boolean mIsStart = true;
	/**
	 * Written on the background thread and read in onPostExecute to decide whether scroll loading
	 * may ask for more pages.
	 */
	private boolean hasMoreItem = true;
	ActionNewsListAdapter actionNewsListAdapter;
	List<DrabetroItem> newsList;
	boolean isTab = false;

	/**
	 * Message codes: 2 ends both refresh animations after a network failure, 3 shows the reload
	 * icon only when the list is empty, 4 shows a toast and then chains to 3, 5 shows the list
	 * loaded from cache, and 11 starts a pull-down refresh from code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Tool.ShowToast(activity, activity.getString(R.string.net_isnot_response));
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				break;
			case 3:
				// With 0 items the reload icon stays visible, so the user has something to tap to
				// retry.
				if (newsList.size() > 0) {
					loading_progressBar.setVisibility(View.GONE);
					reload_imageView.setVisibility(View.GONE);
				} else {
					loading_progressBar.setVisibility(View.GONE);
					reload_imageView.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				Tool.ShowToast(activity, activity.getString(R.string.net_isnot_response));
				Tool.SendMessage(handler, 3);
				break;
			case 5:
				loading_progressBar.setVisibility(View.GONE);
				reload_imageView.setVisibility(View.GONE);
				actionNewsListAdapter.notifyDataSetChanged();
				break;
			case 11:
				mPullListView.doPullRefreshing(true, 50);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view exists, so this call has to
		// come before super.onCreateDefault.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreateDefault(savedInstanceState);
		CloseMe.add(this);
		activity = this;
		BgTool.setTitleBg(activity);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		String titleName = activity.getIntent().getStringExtra("titleName");
		if (Tool.isStringDataNull(titleName)) {
			title_tv.setText(getString(R.string.ActionApp));
		} else {
			title_tv.setText(titleName + "");
		}
		TextView send_btn = (TextView) findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		isTab = getIntent().getBooleanExtra("isTab", false);
		// Three layouts: tab mode with slide menus shows both menu icons, tab mode without them
		// hides both buttons, and a standalone screen shows only a back button.
		if (isTab && Tool.isSlideMenu()) {
			send_btn.setVisibility(View.VISIBLE);
			BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_leftmenu_btn);
			BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_rightmenu_btn);
		} else if (isTab && !Tool.isSlideMenu()) {
			cancel_btn.setVisibility(View.GONE);
			send_btn.setVisibility(View.GONE);
		} else {
			MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
			myRelativeLayout.setActivity(activity);
			send_btn.setVisibility(View.GONE);
			BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		}

		loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		loading_progressBar.setVisibility(View.VISIBLE);
		reload_imageView = (ImageView) findViewById(R.id.reload_imageView);
		reload_imageView.setOnClickListener(this);
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_item_news);
		// Pulling up is turned off, so the footer refresh that loads the next page runs when the
		// list is scrolled to its end.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mnews_listview = mPullListView.getRefreshableView();
		mnews_listview.setDivider(null);
		mnews_listview.setSelector(R.color.transparent);
		mnews_listview.setCacheColorHint(0);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (Tool.isInternet(activity)) {
					mIsStart = true;
					// 开始执行异步线程
					new GetDataTask().execute();
				} else {
					Tool.SendMessage(handler, 2);
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (Tool.isInternet(activity)) {
					mIsStart = false;
					// 开始执行异步线程
					new GetDataTask().execute();
				} else {
					Tool.SendMessage(handler, 2);
				}
			}
		});
		setLastUpdateTime();
		mnews_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reuses this activity's own intent, so extras such as titleName and isTab reach
				// the detail screen along with contentid. The cast requires every list item to be
				// an ActionContentNew.
				Intent intent = activity.getIntent();
				intent.putExtra("contentid", ((ActionContentNew) newsList.get(position)).getContentid());
				intent.setClass(activity, DrabeTroActionDetail.class);
				activity.startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity, 0);
			}
		});
		// The adapter is given this same list instance, so the list is changed in place (clear and
		// addAll) and the adapter is then notified, never replaced.
		newsList = new ArrayList<DrabetroItem>();
		actionNewsListAdapter = new ActionNewsListAdapter(activity, newsList);
		mnews_listview.setAdapter(actionNewsListAdapter);
		// Cache read errors are ignored here, and getFirstPageActions also catches its own errors.
		// An empty cache leaves the spinner showing until the network refresh ends.
		try {
			List<DrabetroItem> localPageActions = this.getFirstPageActions();
			if (localPageActions.size() > 0) {
				newsList.clear();
				newsList.addAll(localPageActions);
				Tool.SendMessage(handler, 5);
			}
		} catch (Exception e1) {
		}
		// When online, the pull-down starts after 500 ms and runs onPullDownToRefresh, which
		// starts a task with mIsStart true. When offline, message 4 leaves the cached list, or the
		// reload icon if there is none.
		if (Tool.isInternet(activity)) {
			loading_progressBar.setVisibility(View.VISIBLE);
			mPullListView.doPullRefreshing(true, 500);
		} else {
			Tool.SendMessage(handler, 4);
		}

	}

	private void setLastUpdateTime() {
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * The String[] result is unused; doInBackground returns null, and the outcome reaches the UI
	 * through the shared list and hasMoreItem.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// 后台操作
		@Override
		protected String[] doInBackground(Void... params) {
			// Footer branch: the next page is appended, and whether more pages exist is read from
			// the stored publish info under "app:activity". A null or empty page stops further
			// loading. An ApiException leaves hasMoreItem unchanged.
			if (!mIsStart) {
				try {
					List<DrabetroItem> newsListRefreshFoot = actionNewsListAdapter.refreshFooter(null);
					if (!Tool.isObjectDataNull(newsListRefreshFoot) && newsListRefreshFoot.size() > 0) {
						showItems(newsList, actionNewsListAdapter, false, newsListRefreshFoot);
						NewslistPublishInfo newslistPublishInfo = DbUsingHelp.selectNewslistPublishInfo(activity, -1, "app:activity");
						hasMoreItem = newslistPublishInfo.isMoreNews();
					} else {
						hasMoreItem = false;
					}
				} catch (ApiException e) {
					e.printStackTrace();
				}
			} else {
				try {
					// Header branch: the first fetched item's refresh time is compared with the
					// first cached item's. If both hold the same time, the list and page counter
					// stay as they are, so an unchanged server page does not reload the view.
					List<DrabetroItem> LocalList = getFirstPageActions();
					List<DrabetroItem> newsListRefreshHead = actionNewsListAdapter.refreshHeader(null);
					NewslistPublishInfo newslistPublishInfo = DbUsingHelp.selectNewslistPublishInfo(activity, -1, "app:activity");
					if (!Tool.isObjectDataNull(newsListRefreshHead) && newsListRefreshHead.size() > 0) {
						if (LocalList.size() > 0) {
							ActionContentNew news = (ActionContentNew) newsListRefreshHead.get(0);
							ActionContentNew newsLocal = (ActionContentNew) LocalList.get(0);
							if (!news.getLastRefreshTime().equals(newsLocal.getLastRefreshTime())) {
								showItems(newsList, actionNewsListAdapter, true, newsListRefreshHead);
								hasMoreItem = newslistPublishInfo.getFirstPageHasMore();
								// After the first page is replaced, the counter is set to 2 so the
								// next footer refresh asks for the second page.
								actionNewsListAdapter.setPage(2);
							}
						} else {
							showItems(newsList, actionNewsListAdapter, true, newsListRefreshHead);
							hasMoreItem = newslistPublishInfo.getFirstPageHasMore();
							actionNewsListAdapter.setPage(2);
						}
					} else {
						// An empty result or an ApiException posts message 3 here. onPostExecute
						// posts 3 again, which has no further effect.
						Tool.SendMessage(handler, 3);
					}
				} catch (ApiException e) {
					Tool.SendMessage(handler, 3);
				}
			}
			return null;

		}

		// 加载结束
		@Override
		protected void onPostExecute(String[] result) {
			// Runs on the UI thread after every task, whichever branch ran or failed, so both
			// refresh animations are always stopped.
			actionNewsListAdapter.notifyDataSetChanged();
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();
			Tool.SendMessage(handler, 3);
			super.onPostExecute(result);
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_actions;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			if (isTab && Tool.isSlideMenu()) {
				DrabeTro.getMySlidingMenu().showMenu();
			} else {
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			break;
		case R.id.send_btn:
			if (isTab && Tool.isSlideMenu()) {
				DrabeTro.getMySlidingMenu().showSecondaryMenu();
			}
			break;
		case R.id.reload_imageView:
			// Tapping reload hides the icon and starts a pull-down after 50 ms. When offline,
			// message 4 shows the icon again if the list is empty.
			if (Tool.isInternet(activity)) {
				loading_progressBar.setVisibility(View.VISIBLE);
				reload_imageView.setVisibility(View.GONE);
				mPullListView.doPullRefreshing(true, 50);
			} else {
				Tool.SendMessage(handler, 4);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Reads the cached string under "first_page_action_info" as a JSON object with a "time" string
	 * and a "data" array. Each element becomes an ActionContentNew stamped with that time. If
	 * parsing fails partway, the items built so far are returned and message 3 is posted.
	 */
	@SuppressWarnings("unchecked")
	public List<DrabetroItem> getFirstPageActions() {
		List<DrabetroItem> newsList = new ArrayList<DrabetroItem>();
		try {

			String localData = Tool.fetchVideoAndGroupInfo(activity, "first_page_action_info");
			if (!Tool.isStringDataNull(localData)) {
				JSONObject jsonObject = new JSONObject(localData);
				String lastRefreshTime = jsonObject.getString("time");
				JSONArray jarray = jsonObject.getJSONArray("data");
				int length = jarray.length();
				for (int i = 0; i < length; i++) {
					newsList.add(new ActionContentNew(jarray.getJSONObject(i), lastRefreshTime, 0, "app:activity"));
				}
				return newsList;
			}

		} catch (Exception e) {
			Tool.SendMessage(handler, 3);
		}
		return newsList;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stored in seconds, matching the comparison in onResume.
		currentTime = System.currentTimeMillis() / 1000;
		Tool.saveLongToSP(activity, "refresh_actions", "time", currentTime);
	}

	private long currentTime = 0;
	private long exitTime = 0;

	@Override
	protected void onResume() {
		// -1 is treated as nothing stored, and 0 means no pause is pending.
		long time = Tool.getLongFromSP(activity, "refresh_actions", "time");
		if (time != -1) {
			currentTime = time;
		}
		if (currentTime != 0) {
			// Example: paused at 1000 s and resumed at 1400 s gives 400 > 300, so message 11
			// starts a refresh. The stored time is then reset to 0 so a later resume without a
			// pause does not start another.
			if ((System.currentTimeMillis() / 1000) - currentTime > 300) {
				Tool.SendMessage(handler, 11);
			}
			currentTime = 0;
			Tool.saveLongToSP(activity, "refresh_actions", "time", currentTime);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Removes this activity from CloseMe, undoing the add made in onCreate.
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isTab) {
				ExitApp();
			} else {
				activity.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			return true;
		}
		// Only back is consumed; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Two presses within 2000 ms exit: a first press at time T shows a toast and records T. A
	 * press at T+1500 finishes, while a press at T+2500 shows the toast again.
	 */
	public void ExitApp() {
		if ((System.currentTimeMillis() - exitTime) > 2000) // System.currentTimeMillis()无论何时调用，肯定大于2000
		{
			Tool.ShowToast(activity, activity.getString(R.string.AgainToExit));
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
}
