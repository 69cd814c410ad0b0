/*
 * Shows a pull-to-refresh list of action items for one category, first from the local database and
 * then from the network. When the activity is created, cached rows fill the shared news list, then
 * an automatic pull-down refresh runs GetDataTask on a background thread. The task fetches through
 * the adapter and posts each result list to the handler, which changes the news list on the
 * handler's thread. A refresh replaces the list and rewrites the cache, while scrolling to the
 * bottom appends the next page. The mIsStart flag, set before each task, picks the task's branch
 * and whether the empty-state overlay may appear.
 */
package com.drabetro.view.drag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.adapter.GroupActionListAdapterSecond;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.db.NewsDBHelper;
import com.drabetro.exception.ApiException;
import com.drabetro.model.ActionContentNew;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

public class NewsActionFirstFragment extends Fragment implements
		View.OnClickListener {
	Activity activity;
	public boolean timeFlag = true;
	public int position = 0;
	public Thread timeThread = null;
	private static final String IMAGE_DATA_EXTRA = "resId";
	private int mCatid = 0;
	private String mcatName;
	/**
	 * Seconds since the epoch at which the fragment was last hidden or paused; zero means no
	 * pending staleness check.
	 */
	private long currentTime = 0;
	private GroupActionListAdapterSecond newsAdapter;
	List<DrabetroItem> news = new ArrayList<DrabetroItem>();
	/** 是否为下拉刷新 **/
	private boolean mIsStart = true;
	/** 判断是否有是更多的标志位 **/
	private boolean hasMoreItem = true;
	NewsDBHelper newsDBhelper;

	private String appName = "app:activity";

	// 自定义控件
	/** 包裹图片+文字的控件 **/
	private RelativeLayout rl_loadData;
	/** 提示文字 **/
	private TextView tv_loadData;
	/** 图片控件 **/
	private ImageView iv_loadData;
	/** 进度条 **/
	private ProgressBar proBar_loadData;
	private boolean isLoading = false;

	/**
	 * Handler message that appends a fetched page to the end of the list, used by load-more.
	 */
	private final int UPDATE_DATA = 0x0100;

	/**
	 * Handler message that replaces the whole list with a fetched first page, used by pull-down
	 * refresh.
	 */
	private final int UPDATE_DATA_ADD = 0x0101;

	/** ListView控件 **/
	private ListView mnews_listview;
	/** 滚动下拉控件 **/
	private PullToRefreshListView mPullListView;

	public static NewsActionFirstFragment newInstance(int imageNum) {
		final NewsActionFirstFragment f = new NewsActionFirstFragment();

		final Bundle args = new Bundle();
		args.putInt(IMAGE_DATA_EXTRA, imageNum);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the category id falls back to -1 and the names to empty strings.
		mCatid = getArguments() != null ? getArguments().getInt("catID") : -1;
		mcatName = getArguments() != null ? getArguments().getString("catName")
				: "";
		appName = getArguments() != null ? getArguments().getString("appName")
				: "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.activity_news_fragment,
				container, false);

		rl_loadData = (RelativeLayout) v
				.findViewById(R.id.re_content_with_imageView);
		rl_loadData.setOnClickListener(this);
		iv_loadData = (ImageView) v.findViewById(R.id.add_load_image);
		proBar_loadData = (ProgressBar) v.findViewById(R.id.add_load_progress);
		proBar_loadData.setVisibility(View.GONE);
		tv_loadData = (TextView) v.findViewById(R.id.add_load_text);
		mPullListView = (PullToRefreshListView) v
				.findViewById(R.id.lv_item_news);
		// 禁止上拉刷新
		mPullListView.setPullLoadEnabled(false);
		// 滚动到底自动加载
		mPullListView.setScrollLoadEnabled(true);
		mnews_listview = mPullListView.getRefreshableView();
		// 设置分割线图片
		mnews_listview.setDivider(getResources().getDrawable(
				R.drawable.news_list_line));
		mnews_listview.setSelector(R.color.transparent);
		mnews_listview.setCacheColorHint(0);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					// 下拉刷新

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (Tool.isInternet(activity)) {
							mIsStart = true;
							// mIsStart must be set before execute, because doInBackground reads it
							// to choose between reloading page one and fetching the next page.
							new GetDataTask().execute();
						} else
							Tool.SendMessage(handler, 8);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (Tool.isInternet(activity)) {
							// 加载更多
							mIsStart = false;
							new GetDataTask().execute();
						} else
							Tool.SendMessage(handler, 8);
					}
				});
		setLastUpdateTime();
		return v;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// activity is first assigned here, so the refresh listener, the handler and GetDataTask
		// depend on this having run.
		activity = getActivity();
		// The adapter wraps the same news list object, so handler edits appear after
		// notifyDataSetChanged without handing the adapter a new list.
		newsAdapter = new GroupActionListAdapterSecond(activity, news, mCatid,
				"", mcatName, appName);
		mnews_listview.setAdapter(newsAdapter);
		// Cached rows are shown before the network refresh starts, so the list has content even
		// when offline.
		getNewsDataFromDB();
		if (Tool.isInternet(activity)) {
			BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
					proBar_loadData, R.drawable.icon_load_loading,
					R.string.loading);
			mPullListView.doPullRefreshing(true, 50);
		} else
			Tool.SendMessage(handler, 4);

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 means success, including a load-more that failed quietly; the overlay
				// is hidden unless this is a refresh with an empty list.
				newsAdapter.notifyDataSetChanged();
				showBaseNoDataLoad(false);
				break;
			case UPDATE_DATA:
				if (msg.obj != null) {
					List<DrabetroItem> refreshNewData = (List<DrabetroItem>) msg.obj;
					news.addAll(refreshNewData);
					newsAdapter.notifyDataSetChanged();
				}
				break;
			case UPDATE_DATA_ADD:
				if (msg.obj != null) {
					List<DrabetroItem> refreshNewData = (List<DrabetroItem>) msg.obj;
					news.clear();
					news.addAll(0, refreshNewData);
					newsAdapter.notifyDataSetChanged();
					showBaseNoDataLoad(false);
				}
				break;
			// Message 4 shows the network-error overlay and toast without ending the pull
			// indicators.
			case 4:
				showBaseNoDataLoad(true);
				Tool.ShowToast(activity,
						"\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
				break;
			// Message 8 comes from the refresh listener when there is no connection, so it also
			// ends both pull indicators and updates the time label.
			case 8:
				showBaseNoDataLoad(true);
				Tool.ShowToast(activity,
						"\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				break;
			}
		};
	};

	public void getNewsDataFromDB() {

		List<ActionContentNew> localNews = DbUsingHelp.GetActionsListByPage(
				activity, mCatid, appName);
		// An empty or missing cache leaves the current list untouched instead of clearing it.
		if (!Tool.isObjectDataNull(localNews) && localNews.size() > 0) {
			news.clear();
			news.addAll(localNews);
		}
		if (!Tool.isObjectDataNull(news) && news.size() > 0) {
			Tool.SendMessage(handler, 0);
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Elapsed time in seconds since the fragment was hidden. For example, hidden at 1000
			// and shown at 1400 gives 400, which is over 300, so a refresh starts.
			long destanceTime = (System.currentTimeMillis() / 1000) - currentTime;
			if (currentTime != 0 && destanceTime > 300) {
				// 大于五分钟
				mPullListView.doPullRefreshing(true, 50);
			} else 
				currentTime = 0;
		} else {
			currentTime = System.currentTimeMillis() / 1000;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_content_with_imageView:
			if (Tool.isInternet(activity)) {
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
						proBar_loadData, R.drawable.icon_load_loading,
						R.string.loading);
				mPullListView.doPullRefreshing(true, 50);
			} else
				Tool.SendMessage(handler, 4);
			break;
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Runs on a background thread, so results reach the list only through handler
			// messages. hasMoreItem is written here and read later in onPostExecute on the main
			// thread.
			if (!mIsStart) {
				// 加载更多
				// 获取下一页数据
				try {
					List<DrabetroItem> refreshNewData = newsAdapter
							.refreshFooter(null);

					if (!Tool.isObjectDataNull(refreshNewData)
							&& refreshNewData.size() > 0) {
						Tool.SendMessage(handler, UPDATE_DATA, refreshNewData);
						NewslistPublishInfo newslistPublishInfo = DbUsingHelp
								.selectNewslistPublishInfo(activity, mCatid,
										appName);
						// The page-info lookup uses appName here, as on the refresh branch.
						hasMoreItem = newslistPublishInfo.isMoreNews();

					} else {
						// An empty next page ends load-more, which setHasMoreData then reflects in
						// the footer.
						hasMoreItem = false;
					}
				} catch (ApiException e) {
					// An ApiException on load-more still returns null, so onPostExecute reports
					// success and keeps the current list.
					e.printStackTrace();
				}
			} else {
				// 重新刷新第一页
				try {
					List<DrabetroItem> refreshNewData = newsAdapter
							.refreshHeader(null);
					NewslistPublishInfo newslistPublishInfo = DbUsingHelp
							.selectNewslistPublishInfo(activity, mCatid,
									appName);
					// The UI is updated before the database write, so a failed write still shows
					// fresh data. A failure anywhere in this block shows the network-error state.
					Tool.SendMessage(handler, UPDATE_DATA_ADD, refreshNewData);
					DbUsingHelp.DeleteAndInsertActions(activity,
							refreshNewData, mCatid, mcatName, appName);
					hasMoreItem = newslistPublishInfo.getFirstPageHasMore();
					// After page one is reloaded, the adapter's next load-more starts from page 2.
					newsAdapter.setPage(2);
				} catch (Exception e) {
					e.printStackTrace();
					// A non-null result marks a failed refresh; onPostExecute turns it into
					// message 4.
					return new String[0];
				}

			}

			return null;

		}

		@Override
		protected void onPostExecute(String[] result) {
			// Notify the loading more operation has finished
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();
			// null becomes message 0 (success) and an empty array becomes message 4 (network
			// error).
			Tool.SendMessage(handler, result == null ? 0 : 4);
			super.onPostExecute(result);
		}

	}

	public void showBaseNoDataLoad(boolean netRefre) {
		// The overlay can appear only after a pull-down refresh. When the list is empty, netRefre
		// picks the network-error image over the no-data image, and every other case hides the
		// overlay.
		if (mIsStart) {
			if (Tool.isObjectDataNull(news) || news.size() == 0) {
				if (netRefre) {
					BgTool.setLoadDataLayout(rl_loadData, tv_loadData,
							iv_loadData, proBar_loadData,
							R.drawable.icon_load_net_down, R.string.net_error);
				} else {
					BgTool.setLoadDataLayout(rl_loadData, tv_loadData,
							iv_loadData, proBar_loadData,
							R.drawable.icon_load_data_none,
							R.string.collectisnull);
				}
			} else {
				rl_loadData.setVisibility(View.GONE);
			}

		} else {
			rl_loadData.setVisibility(View.GONE);
		}
	}

	// 更新时间啊
	private void setLastUpdateTime() {
		/** 设置更新时间 **/
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		// Called after every task and offline attempt, so the label shows the time of the last
		// attempt, whether or not it succeeded.
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing starts the same five-minute staleness timer as being hidden, which
		// setUserVisibleHint checks when the fragment becomes visible again.
		currentTime = System.currentTimeMillis() / 1000;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
