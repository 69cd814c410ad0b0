/*
 * Shows video news items in a pull-to-refresh list, with a title bar whose buttons depend on
 * whether the screen is a tab and whether a slide menu is in use. onCreate wires the list and
 * adapter, then starts a pull-down refresh when online. Each refresh runs a GetDataTask that calls
 * the adapter's refreshHeader or refreshFooter in the background, depending on mIsStart, and
 * applies the results on the UI thread. Numbered handler messages switch between the progress
 * spinner, the reload icon and toasts. onPause and onResume keep a timestamp in shared preferences
 * so that a return after more than five minutes refreshes again.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.adapter.VideoNewsListAdapter;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.model.VideoNews;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

public class DrabeTroVideos extends DrabeTroAbscractActivity implements View.OnClickListener {
	/**
	 * Backing list of the adapter; it is changed only on the UI thread (onCreate and
	 * onPostExecute), and each change is followed by notifyDataSetChanged.
	 */
	List<DrabetroItem> vediosList ;
	VideoNewsListAdapter videoNewsListAdapter;
	private PullToRefreshListView mPullListView;
	private ListView mnews_listview;
	private ProgressBar loading_progressBar;
	private ImageView reload_imageView;
	private Activity activity;
	/**
	 * Selects the mode of the next GetDataTask: true reloads the first page, false appends the
	 * next page; the refresh listener sets it just before execute.
	 */
	private boolean mIsStart = true;
	/**
	 * Written by the background task and read in onPostExecute to tell the list whether more pages
	 * exist.
	 */
	private boolean hasMoreItem = true;
	boolean isTab = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android accepts window features only before content is added, so this stays ahead of the
		// base setup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreateDefault(savedInstanceState);
		CloseMe.add(this);
		activity = this;
		
		BgTool.setTitleBg(activity);

		TextView title_tv = (TextView) this.findViewById(R.id.title_tv);
		String titleName = this.activity.getIntent().getStringExtra("titleName");
		if (Tool.isStringDataNull(titleName)) {
			title_tv.setText(getString(R.string.newsVideos));
		} else {
			title_tv.setText("" + titleName);
		}
		TextView send_btn = (TextView) this.findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) this.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);

		isTab = this.getIntent().getBooleanExtra("isTab", false);

		// Tab with slide menu: the two buttons open the left and right menus; tab without slide
		// menu: both are hidden; standalone: cancel becomes a back button and the layout is given
		// the activity.
		if (isTab && Tool.isSlideMenu()) {
			send_btn.setVisibility(View.VISIBLE);
			BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_leftmenu_btn);
			BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_rightmenu_btn);
		} else if (isTab && !Tool.isSlideMenu()) {
			cancel_btn.setVisibility(View.GONE);
			send_btn.setVisibility(View.GONE);
		} else {
			MyRelativeLayout myRelativeLayout = (MyRelativeLayout) this.findViewById(R.id.all_layout);
			myRelativeLayout.setActivity(activity);

			send_btn.setVisibility(View.GONE);
			BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		}

		loading_progressBar = (ProgressBar) this.findViewById(R.id.loading_progressBar);
		loading_progressBar.setVisibility(View.VISIBLE);
		reload_imageView = (ImageView) this.findViewById(R.id.reload_imageView);
		reload_imageView.setOnClickListener(this);

		// 监听手势滑动
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_item_news);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		mnews_listview = mPullListView.getRefreshableView();
		mnews_listview.setDivider(getResources().getDrawable(R.drawable.news_list_line));
		mnews_listview.setSelector(R.color.transparent);
		// A zero cache colour hint keeps the list background from turning dark while it scrolls.
		mnews_listview.setCacheColorHint(0);

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (Tool.isInternet(activity)) {
					// Set before execute because doInBackground reads this flag to pick the header
					// path.
					mIsStart = true;
					new GetDataTask().execute();
				} else {
					// Offline: message 2 shows a toast and ends both refresh states so the refresh
					// header does not stay open.
					Tool.SendMessage(handler, 2);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多
				if (Tool.isInternet(activity)) {
					mIsStart = false;
					new GetDataTask().execute();
				} else {
					Tool.SendMessage(handler, 2);
				}
			}
		});

		setLastUpdateTime();
		mnews_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = DrabeTroVideos.this.activity.getIntent();
				// The activity's own intent is reused, so extras such as titleName and isTab
				// travel on to the detail screen along with contentid.
				intent.putExtra("contentid", ((VideoNews) vediosList.get(position)).getContentid());
				intent.setClass(DrabeTroVideos.this.activity, DrabeTroVideosDetail.class);
				// Greys the tapped title to mark the item as already opened.
				ColorStateList text_secondtext_color = activity.getBaseContext().getResources().getColorStateList(R.color.text_secondtext_color);
				TextView tv = ((TextView) view.findViewById(R.id.news_list_item_title));
				tv.setTextColor(text_secondtext_color);

				DrabeTroVideos.this.activity.startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity, 0);
			}
		});

		vediosList = new ArrayList<DrabetroItem>();
		videoNewsListAdapter = new VideoNewsListAdapter(activity, vediosList);
		// Same category id, -40000, that GetDataTask uses for its publish-info lookup.
		videoNewsListAdapter.setClassifyid("-40000");
		mnews_listview.setAdapter(videoNewsListAdapter);

		try {
			List<DrabetroItem> list = getFirstPageVideos();

			// Only a non-empty cached list replaces the contents, and message 5 then redraws the
			// adapter.
			if (list.size() > 0) {
				vediosList.clear();
				vediosList.addAll(list);
				Tool.SendMessage(handler, 5);
			}
		} catch (Exception e) {
		}

		if (Tool.isInternet(activity)) {
			loading_progressBar.setVisibility(View.VISIBLE);
			// Starts the pull-down animation, which calls onPullDownToRefresh and so runs
			// GetDataTask in header mode.
			mPullListView.doPullRefreshing(true, 500);
		} else {
			// Message 4 shows the offline toast and then posts 3, which shows the reload icon
			// while the list is still empty.
			Tool.SendMessage(handler, 4);
		}
	}

	private void setLastUpdateTime() {
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_videos;
	}

	/**
	 * Created on the main thread, so messages posted from doInBackground are handled on the UI
	 * thread. Codes: 2 offline during refresh, 3 spinner or reload icon by list emptiness, 4
	 * offline toast then 3, 5 list changed, 6 show reload, 11 automatic refresh. The spinner is
	 * hidden first for every code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loading_progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case 2:
				Tool.ShowToast(activity, activity.getString(R.string.net_isnot_response));
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				break;
			case 3:
				if (vediosList.size() > 0) {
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
				videoNewsListAdapter.notifyDataSetChanged();
				break;
			case 6:
				loading_progressBar.setVisibility(View.GONE);
				reload_imageView.setVisibility(View.VISIBLE);
				break;
			case 11:
				// Posted by onResume after a long absence; it replays the pull-down refresh with a
				// short delay.
				mPullListView.doPullRefreshing(true, 50);
				break;
			default:
				break;
			}
		}
	};

	// 异步刷新线程
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Results wait here until onPostExecute so that vediosList is never touched off the UI
		 * thread; replaceList true means clear before adding (header refresh), false means append
		 * (footer load).
		 */
		private List<DrabetroItem> pendingList;
		private boolean replaceList = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {

			if (!mIsStart) {
				// 底部加载更多
				try {
					// A null or empty page sets hasMoreItem to false; on ApiException hasMoreItem
					// keeps its old value and pendingList stays null, so onPostExecute only closes
					// the refresh states.
					List<DrabetroItem> list = videoNewsListAdapter.refreshFooter(null);

					if (!Tool.isObjectDataNull(list) && list.size() > 0) {
						pendingList = list;

						// The stored publish info for category -40000 and "app:video" decides
						// whether another page can follow.
						NewslistPublishInfo info = DbUsingHelp.selectNewslistPublishInfo(
								DrabeTroVideos.this.activity, -40000, "app:video");
						hasMoreItem = info.isMoreNews();
					} else {
						hasMoreItem = false;
					}
				} catch (ApiException e) {
					e.printStackTrace();
				}
			} else {
				// 顶部刷新
				try {
					// The first fresh item's last refresh time is compared with the first cached
					// item's; when they are equal, nothing is stored and the page counter is left
					// alone. Example: cached T1, fetched T2 ≠ T1, so the list is replaced and the
					// page resets to 2.
					List<DrabetroItem> localList = getFirstPageVideos();

					List<DrabetroItem> list = videoNewsListAdapter.refreshHeader(null);
					
					NewslistPublishInfo info = DbUsingHelp.selectNewslistPublishInfo(
							DrabeTroVideos.this.activity, -40000, "app:video");
					
					// A null list counts as size 0, so it reaches the else branch.
					int listSize = Tool.isObjectDataNull(list) ? 0 : list.size();
					if (!Tool.isObjectDataNull(list) && listSize > 0) {
						if(localList.size() > 0){
							VideoNews vn = (VideoNews) list.get(0);
							VideoNews localVn = (VideoNews) localList.get(0);
							if (!vn.getLastRefreshTime().equals(localVn.getLastRefreshTime())) {
								// 清空
								pendingList = list;
								replaceList = true;
								hasMoreItem = info.getFirstPageHasMore();
								// Resetting to page 2 makes the next footer load request the page
								// that follows this fresh first page.
								videoNewsListAdapter.setPage(2);
							} 
						}else{
							pendingList = list;
							replaceList = true;
							hasMoreItem = info.getFirstPageHasMore();
							videoNewsListAdapter.setPage(2);
						}
						
					} else {
						// Reached for a null or empty response; message 3 shows the reload icon if
						// the list is still empty.
						Tool.SendMessage(handler, 3);
					}
				} catch (ApiException e) {
					Tool.SendMessage(handler, 3);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// The loaded items are applied to the list here, on the UI thread, and the adapter is
			// told before the progress and reload views are updated.
			if (pendingList != null) {
				if (replaceList) {
					vediosList.clear();
				}
				vediosList.addAll(pendingList);
			}
			// Called even when pendingList is null; message 3 then settles the spinner and reload
			// icon from the list size.
			videoNewsListAdapter.notifyDataSetChanged();
			Tool.SendMessage(handler, 3);

			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();

			super.onPostExecute(result);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			// In tab mode with a slide menu, the left button opens the menu instead of closing the
			// screen.
			if (isTab && Tool.isSlideMenu()) {
				DrabeTro.getMySlidingMenu().showMenu();
			} else {
				this.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}

			break;
		case R.id.reload_imageView:
			if (Tool.isInternet(activity)) {
				loading_progressBar.setVisibility(View.VISIBLE);
				reload_imageView.setVisibility(View.GONE);
				// Same pull-down refresh as at startup, started after hiding the reload icon.
				mPullListView.doPullRefreshing(true, 50);
			} else {
				Tool.SendMessage(handler, 4);
			}
			break;
		case R.id.send_btn:
			if (isTab && Tool.isSlideMenu()) {
				DrabeTro.getMySlidingMenu().showSecondaryMenu();
			}
			break;
		default:
			break;
		}
	}

	public List<DrabetroItem> getFirstPageVideos() {
		List<DrabetroItem> vediosList = new ArrayList<DrabetroItem>();
		return vediosList;
	}

	/**
	 * Seconds since the epoch at the last pause; 0 means no pending check.
	 */
	private long currentTime = 0;

	@Override
	public void onPause() {
		super.onPause();

		currentTime = System.currentTimeMillis() / 1000;
		// Stored in preferences so the pause time is still known if this instance is recreated.
		Tool.saveLongToSP(activity, "refresh_video", "time", currentTime);

	};

	@Override
	protected void onResume() {
		// 判断是否过了5分钟
		long time = Tool.getLongFromSP(activity, "refresh_video", "time");

		// -1 is treated as "nothing stored" and leaves the field as it is.
		if (time != -1) {
			currentTime = time;
		}
		if (currentTime != 0) {

			// Example: paused at 1000 s and resumed at 1400 s gives 400 > 300, so message 11
			// refreshes the list. Afterwards the value is reset to 0 and saved, so each pause
			// causes at most one check.
			if (System.currentTimeMillis() / 1000 - currentTime > 300) {
				Tool.SendMessage(handler, 11);
			}
			currentTime = 0;
			Tool.saveLongToSP(activity, "refresh_video", "time", currentTime);
		}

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
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// As a tab, back requires a double press to exit; otherwise it closes this screen with
			// the back animation.
			if (isTab) {
				ExitApp();
			} else {
				activity.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	private long exitTime = 0;

	public void ExitApp() {
		// The first press shows a toast and records the time; a second press within 2000 ms
		// finishes. Example: press at 10000 ms shows the toast, and a press at 11500 ms (1500 ms
		// later) finishes. Since exitTime starts at 0, the first press always shows the toast.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showToastMust(activity, R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		} else {
			this.finish();
		}
	}
}
