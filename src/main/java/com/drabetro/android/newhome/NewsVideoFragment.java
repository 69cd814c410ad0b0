/*
 * Shows a pull-to-refresh list of video news for one category and opens a detail screen when a row
 * is tapped. A pull-down runs GetDataTask with mIsStart true to fetch the newest page and replace
 * the list, while a pull-up runs it with mIsStart false to append the next page. The task gathers
 * items on a worker thread and changes vediosList, which the adapter also holds, only in
 * onPostExecute. Progress, toast and reload-button changes go through the handler's numbered
 * messages. Time spent hidden or paused is kept in seconds, so becoming visible after more than
 * 300 seconds starts a fresh pull-down.
 */
package com.drabetro.android.newhome;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.adapter.VideoNewsListAdapter;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroVideosDetail;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.model.VideoNews;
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

/**
 * 视频
 * 
 */
public class NewsVideoFragment extends Fragment implements View.OnClickListener {

	private Activity activity;
	private View view;

	/**
	 * True selects the pull-down branch of GetDataTask and false the next-page branch; it is set
	 * just before each task is started.
	 */
	private boolean mIsStart = true;
	// 话题列表listview
	private ListView mnews_listview;
	private int mCatid;
	private String mcatName;
	// 加载进度
	private ProgressBar loading_progressBar;
	private ImageView reload_imageView;
	// 用与拉动刷新
	private PullToRefreshListView mPullListView;
	/**
	 * Written by GetDataTask on the worker thread and handed to setHasMoreData in onPostExecute.
	 */
	private boolean hasMoreItem = true;
	/**
	 * Read from the hosting activity's intent; together with Tool.isSlideMenu it decides whether
	 * the title buttons open side menus or go back.
	 */
	boolean isTab = false;

	/**
	 * Shared with videoNewsListAdapter, which is built over this same list object.
	 */
	List<DrabetroItem> vediosList;
	VideoNewsListAdapter videoNewsListAdapter;

	/**
	 * Bound to the looper of the thread that constructs the fragment; each message first hides the
	 * progress bar before its code is handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loading_progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case 2: // 无网络
				Tool.ShowToast(activity,
						activity.getString(R.string.net_isnot_response));
				// Both pull states are ended so the list does not stay in its refreshing state
				// after an offline pull.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				break;
			case 3: // 加载完成
				// The reload button shows only when loading left the list empty, for example an
				// offline start with no rows.
				if (vediosList.size() > 0) {
					loading_progressBar.setVisibility(View.GONE);
					reload_imageView.setVisibility(View.GONE);
				} else {
					loading_progressBar.setVisibility(View.GONE);
					reload_imageView.setVisibility(View.VISIBLE);
				}
				break;
			// Offline start or offline reload: after the toast, code 3 is queued to decide whether
			// the reload button shows.
			case 4:
				Tool.ShowToast(activity,
						activity.getString(R.string.net_isnot_response));
				Tool.SendMessage(handler, 3);
				break;
			// Sent after rows were put into vediosList, so the adapter is told to redraw.
			case 5:
				loading_progressBar.setVisibility(View.GONE);
				reload_imageView.setVisibility(View.GONE);
				videoNewsListAdapter.notifyDataSetChanged();
				break;
			case 6:
				loading_progressBar.setVisibility(View.GONE);
				reload_imageView.setVisibility(View.VISIBLE);
				break;
			// Starts a pull-down refresh from a message, the same call the reload button makes.
			case 11:
				mPullListView.doPullRefreshing(true, 50);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the category id falls back to 0 and the name to an empty string.
		mCatid = getArguments() != null ? getArguments().getInt("catID") : 0;
		mcatName = getArguments() != null ? getArguments().getString("catName")
				: "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_home_videos, null);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 启动时刷新页面
		getNewsDataFromDB();
		// Runs after onCreateView, so mPullListView and vediosList exist; online, the pull-down
		// refresh fetches the first page through GetDataTask.
		if (Tool.isInternet(activity)) {
			// 显示加载动画
			loading_progressBar.setVisibility(View.VISIBLE);
			// 启动刷新
			mPullListView.doPullRefreshing(true, 50);
		} else {
			// Offline there is no fetch, and code 4 shows the toast and then the reload button if
			// the list is empty.
			Tool.SendMessage(handler, 4);
		}
	}

	/**
	 * 获取数据
	 */
	public void getNewsDataFromDB() {
		try {
			List<DrabetroItem> localPageVideos = new ArrayList<DrabetroItem>();
			int size = localPageVideos.size();
			if (size > 0) {
				vediosList.clear();
				vediosList.addAll(localPageVideos);
				Tool.SendMessage(handler, 5);
			}
		} catch (Exception e) {
		}
	}

	private long currentTime = 0;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Seconds since the fragment was last hidden or paused; hidden at 1000 and shown again
			// at 1400 gives 400, which is over 300 and triggers a refresh.
			long destanceTime = System.currentTimeMillis() / 1000 - currentTime;
			// A zero time means no hide was recorded; in both no-refresh cases the timer is
			// cleared, while after a refresh it keeps its old value.
			if (currentTime == 0 || destanceTime <= 300) {
				currentTime = 0;
			} else {
				mPullListView.doPullRefreshing(true, 50);
			}
		} else {
			// Stored in whole seconds to match the division above.
			currentTime = System.currentTimeMillis() / 1000;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_btn:
			// In tab mode with a slide menu the right title button opens the secondary menu;
			// otherwise it does nothing here.
			if (isTab && Tool.isSlideMenu()) {
				DrabeTro.getMySlidingMenu().showSecondaryMenu();
			}
			break;
		case R.id.cancel_btn:
			if (isTab && Tool.isSlideMenu()) {
				DrabeTro.getMySlidingMenu().showMenu();
			} else {
				ActivityTool.setAcitiityAnimation(activity, 1);// 关闭窗体动画
			}
			break;
		case R.id.reload_imageView:
			if (Tool.isInternet(activity)) {
				loading_progressBar.setVisibility(View.VISIBLE);
				reload_imageView.setVisibility(View.GONE);
				// 启动刷新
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
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initView(View view) {

		// 登记当前activity
		CloseMe.add(getActivity());
		// Cached for the handler and listeners, which run after the view is built.
		activity = getActivity();

		BgTool.setTitleBg(activity); // 设置titlebar样式

		View videoview = view.findViewById(R.id.titleBar);
		videoview.setVisibility(View.GONE);
		
		// 设置Textview标题
		TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
		String titleName = activity.getIntent().getStringExtra("titleName");
		if (Tool.isStringDataNull(titleName)) {
			title_tv.setText(getString(R.string.newsVideos));
		} else {
			title_tv.setText(titleName + "");
		}
		
		// 标题返回按钮
		TextView send_btn = (TextView) view.findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) view.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		// Chooses between menu icons on both title buttons and a single back icon.
		isTab = activity.getIntent().getBooleanExtra("isTab", false);
		if (isTab && Tool.isSlideMenu()) {
			send_btn.setVisibility(View.VISIBLE);
			BgTool.setTextBgIcon(activity, cancel_btn,
					R.string.txicon_leftmenu_btn);
			BgTool.setTextBgIcon(activity, send_btn,
					R.string.txicon_rightmenu_btn);

		} else {
			// 设置布局所在的activity
			MyRelativeLayout myRelativeLayout = (MyRelativeLayout) view
					.findViewById(R.id.all_layout);
			// Only outside tab mode is the layout given the activity.
			myRelativeLayout.setActivity(activity);

			send_btn.setVisibility(View.GONE);
			BgTool.setTextBgIcon(activity, cancel_btn,
					R.string.txicon_goback_btn);
		}

		// 加载进度与重新加载按钮
		loading_progressBar = (ProgressBar) view
				.findViewById(R.id.loading_progressBar);
		loading_progressBar.setVisibility(View.VISIBLE);
		reload_imageView = (ImageView) view.findViewById(R.id.reload_imageView);
		reload_imageView.setOnClickListener(this);

		// 用于拉动刷新
		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_item_news);
		// Next-page loading is set to come from scrolling rather than a pull-up gesture; both call
		// onPullUpToRefresh below.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		mnews_listview = mPullListView.getRefreshableView();
		mnews_listview.setDivider(getResources().getDrawable(
				R.drawable.news_list_line)); // 设置分割线
		mnews_listview.setSelector(R.color.transparent); // 列表项选中背景透明
		mnews_listview.setCacheColorHint(0);

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (Tool.isInternet(activity)) {
							// The flag is set before execute so the new task reads which branch to
							// run.
							mIsStart = true;
							new GetDataTask().execute();
						} else {
							Tool.SendMessage(handler, 2);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (Tool.isInternet(activity)) {
							mIsStart = false;
							new GetDataTask().execute();
						} else {
							Tool.SendMessage(handler, 2);
						}
					}
				});

		setLastUpdateTime();

		mnews_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// position indexes vediosList directly, so rows must match list order and hold
					// VideoNews; the hosting activity's own intent is reused, given the contentid
					// and pointed at the detail screen.
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// 获取路由
						Intent intent = activity.getIntent();
						// 设置传值
						intent.putExtra("contentid",
								((VideoNews) vediosList.get(position)).getContentid());

						intent.setClass(activity, DrabeTroVideosDetail.class);// 跳到视频详细

						ColorStateList text_secondtext_color = activity
								.getBaseContext()
								.getResources()
								.getColorStateList(
										R.color.text_secondtext_color);

						// Recolours the tapped row's title to the secondary text colour before the
						// detail screen opens.
						TextView tv = (TextView) view
								.findViewById(R.id.news_list_item_title);
						tv.setTextColor(text_secondtext_color);
						activity.startActivity(intent);
						ActivityTool.setAcitiityAnimation(activity, 0); // 进入新窗体动画
					}
				});

		// The adapter reads this very list, so clear/addAll followed by notifyDataSetChanged is
		// how rows change; handler code 3 needs it to exist.
		vediosList = new ArrayList<DrabetroItem>();
		videoNewsListAdapter = new VideoNewsListAdapter(activity, vediosList);
		// The category id goes to the adapter as text, so 0 becomes "0".
		videoNewsListAdapter.setClassifyid(mCatid + "");
		mnews_listview.setAdapter(videoNewsListAdapter);
	}

	// 设置刷新头部的更新日期
	private void setLastUpdateTime() {
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Recording the pause time means a return after more than 300 seconds also refreshes once
		// the fragment becomes visible.
		currentTime = System.currentTimeMillis() / 1000;
		Tool.saveLongToSP(activity, "refresh_video", "time", currentTime);
	}

	/**
	 * Both branches fetch on the worker thread; vediosList is changed and the adapter told only
	 * in onPostExecute, on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		/**
		 * Rows to add in onPostExecute; stays null when the fetch was empty or failed, leaving the
		 * list unchanged.
		 */
		private List<DrabetroItem> pendingItems;
		/**
		 * True only when a pull-down got a non-empty first page, so the old rows are dropped
		 * before adding.
		 */
		private boolean replaceAll = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// 多线程处理耗时的操作
		@Override
		protected String[] doInBackground(Void... params) {
			if (!mIsStart) {
				// 获取下一页
				// 获取页码信息
				try {
					List<DrabetroItem> newsListRefreshFoot = videoNewsListAdapter
							.refreshFooter(null);
					if (!Tool.isObjectDataNull(newsListRefreshFoot)
							&& newsListRefreshFoot.size() > 0) {
						// Keeps the next page to append on the UI thread, then reads from the
						// database whether the category has more pages.
						pendingItems = newsListRefreshFoot;

						NewslistPublishInfo newslistPublishInfo = DbUsingHelp
								.selectNewslistPublishInfo(activity, mCatid,
										"app:video");
						// More pages are read from the stored publish info for this category, not
						// from the page itself.
						hasMoreItem = newslistPublishInfo.isMoreNews();

					} else {
						// A null or empty next page ends paging: setHasMoreData(false) is applied
						// on the UI thread.
						hasMoreItem = false;
					}
				} catch (ApiException e) {
					// On failure pendingItems stays null, so onPostExecute only ends the refresh
					// states.
					e.printStackTrace();
				}
			} else { 
				// 获取最新
				try {
					List<DrabetroItem> vediosLocalList = new ArrayList<DrabetroItem>();

					List<DrabetroItem> vediosListRefreshHead = NewsVideoFragment.this.videoNewsListAdapter
							.refreshHeader(null);
					// Looked up before the size check, so every pull-down reads the publish info
					// even if no rows arrive.
					final NewslistPublishInfo newslistPublishInfo = DbUsingHelp
							.selectNewslistPublishInfo(activity, mCatid,
									"app:video");
					// A null head list counts as size 0.
					final int vediosListRefreshHeadSize = vediosListRefreshHead == null ? 0
							: vediosListRefreshHead.size();
					if (!Tool.isObjectDataNull(vediosListRefreshHead)
							&& vediosListRefreshHeadSize > 0) {
						int size = vediosLocalList.size();
						if (size > 0) {
							VideoNews news = (VideoNews) vediosListRefreshHead
									.get(0);
							VideoNews newsLocal = (VideoNews) vediosLocalList
									.get(0);
							String str1 = news.getLastRefreshTime();
							String str2 = newsLocal.getLastRefreshTime();
							if (!str1.equals(str2)) {
								pendingItems = vediosListRefreshHead;
								replaceAll = true;
								hasMoreItem = newslistPublishInfo
										.getFirstPageHasMore();
								videoNewsListAdapter.setPage(2);
							}
						} else {
							// A first page replaces the list, and its own more-pages flag is used
							// instead of isMoreNews.
							pendingItems = vediosListRefreshHead;
							replaceAll = true;
							hasMoreItem = newslistPublishInfo
									.getFirstPageHasMore();
							// After the first page is shown, the adapter's page is set to 2.
							videoNewsListAdapter.setPage(2);
						}
					} else {
						// An empty first page sends code 3 from the worker thread, and
						// onPostExecute sends it again.
						Tool.SendMessage(handler, 3);
					}
				} catch (ApiException e) {
					Tool.SendMessage(handler, 3);
				}
			}
			// The result is always null; onPostExecute works from pendingItems and hasMoreItem
			// instead.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (pendingItems != null) {
				// With 35 rows shown, a pull-down of 20 leaves 20 rows, while a pull-up of 20
				// leaves 55.
				if (replaceAll) {
					vediosList.clear();
				}
				vediosList.addAll(pendingItems);
			}
			// Called even when nothing changed, so the adapter redraws after every fetch.
			videoNewsListAdapter.notifyDataSetChanged();
			// 判断视频列表是否为空,如果为空显示重新加载按钮
			Tool.SendMessage(handler, 3);
			// 告诉list view 下拉刷新已经完成
			mPullListView.onPullDownRefreshComplete();
			// 告诉listview 上拉加载已经完成
			mPullListView.onPullUpRefreshComplete();
			// 设置listview 是否有更多的item
			mPullListView.setHasMoreData(hasMoreItem);
			// 更新刷新日期
			setLastUpdateTime();
			super.onPostExecute(result);
		}
	}

}
