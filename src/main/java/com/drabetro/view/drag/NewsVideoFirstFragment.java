/*
 * Shows one category's video list in a pull-to-refresh list: cached items from the local database
 * appear first, then a pull-down refresh replaces them with the first page from the adapter and
 * saves it back to the database, while a pull-up appends the next page. Background loads run in
 * GetDataTask and post their results to the handler, so the news list is only changed on the main
 * thread. A status overlay shows loading, network-error or no-data states, and a tap on it retries
 * the refresh. A refresh also runs if the fragment becomes visible more than five minutes after it
 * was hidden or paused.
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

import com.drabetro.adapter.GroupVideosListAdapterSecond;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.db.NewsDBHelper;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.model.VideoNews;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

public class NewsVideoFirstFragment extends Fragment implements
		View.OnClickListener {
	private final static String IMAGE_DATA_EXTRA = "resId";
	Activity activity;
	public boolean timeFlag = true;
	public int position = 0;
	public Thread timeThread = null;
	private int mCatid = 0;
	/**
	 * Time in seconds when the fragment was last hidden or paused; 0 means no pending staleness
	 * check.
	 */
	private long currentTime = 0;
	private RelativeLayout rl_loadData;
	private TextView tv_loadData;
	private ImageView iv_loadData;
	private ProgressBar proBar_loadData;

	/**
	 * 当前显示的视频列表数据
	 */
	List<DrabetroItem> news = new ArrayList<DrabetroItem>();

	/* 刷新标识，是否刷新 */
	private boolean mIsStart = true;
	/**
	 * 是否有更多数据可以在网络获取
	 */
	private boolean hasMoreItem = true;
	/**
	 * 是否在刷新数据
	 */
	private boolean isLoading = false;
	private PullToRefreshListView mPullListView;
	private ListView mnews_listview;
	private GroupVideosListAdapterSecond newsAdapter;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				newsAdapter.notifyDataSetChanged();
				NewsVideoFirstFragment.this.showBaseNoDataLoad(false);
				break;
			case 4:
				NewsVideoFirstFragment.this.showBaseNoDataLoad(true);
				Tool.ShowToast(activity, "网络不给力，请稍后重试");
				break;
			case 8:
				NewsVideoFirstFragment.this.showBaseNoDataLoad(true);
				Tool.ShowToast(activity, "网络不给力，请稍后重试");
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				break;
			case UPDATE_DATA:
				if (msg.obj != null) {
					List<DrabetroItem> refreshNewData = (List<DrabetroItem>) msg.obj;
					news.addAll(refreshNewData);
					newsAdapter.notifyDataSetChanged();
				}
				break;
			// Pull-down result: the whole list is replaced by the first page. Because clear runs
			// first, addAll at index 0 is the same as a plain addAll.
			case UPDATE_DATA_ADD:
				if (msg.obj != null) {
					List<DrabetroItem> refreshNewData = (List<DrabetroItem>) msg.obj;
					news.clear();
					news.addAll(0, refreshNewData);
					newsAdapter.notifyDataSetChanged();
					NewsVideoFirstFragment.this.showBaseNoDataLoad(false);
				}
				break;
			default:
				break;
			}
		}
	};
	private final int UPDATE_DATA = 256;
	private final int UPDATE_DATA_ADD = 257;
	NewsDBHelper newsDBhelper;
	private String mcatName;

	/**
	 * Factory method to create a new instance of this fragment.
	 *
	 * @param imageNum The number stored in the arguments
	 * @return A new instance of this fragment with the number in its arguments
	 */
	public static NewsVideoFirstFragment newInstance(int imageNum) {
		final NewsVideoFirstFragment f = new NewsVideoFirstFragment();
		final Bundle args = new Bundle();
		args.putInt("catID", imageNum);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only catID is put into the arguments by newInstance; with no arguments the category id
		// falls back to -1.
		mCatid = getArguments() != null ? getArguments().getInt("catID") : -1;
		mcatName = getArguments() != null ? getArguments().getString("catName") : "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.activity_news_fragment,
				container, false);
		rl_loadData = (RelativeLayout) view.findViewById(R.id.re_content_with_imageView);
		rl_loadData.setOnClickListener(this);
		iv_loadData = (ImageView) view.findViewById(R.id.add_load_image);
		proBar_loadData = (ProgressBar) view.findViewById(R.id.add_load_progress);
		proBar_loadData.setVisibility(View.GONE);
		tv_loadData = (TextView) view.findViewById(R.id.add_load_text);
		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_item_news);

		// Pulling up is turned off, so the onPullUpToRefresh path is reached through the
		// scroll-load setting.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mnews_listview = mPullListView.getRefreshableView();
		mnews_listview
				.setDivider(getResources().getDrawable(R.drawable.news_list_line));
		mnews_listview.setSelector(R.color.transparent);
		mnews_listview.setCacheColorHint(0);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						if (Tool.isInternet(activity)) {
							mIsStart = true;
							new GetDataTask().execute();
						} else {
							Tool.SendMessage(handler, 8);
						}
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						if (Tool.isInternet(activity)) {
							mIsStart = false;
							new GetDataTask().execute();
						} else {
							Tool.SendMessage(handler, 8);
						}
					}

				});

		setLastUpdateTime();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		// The adapter gets the same news list that the handler and getNewsDataFromDB change, which
		// is why they only call notifyDataSetChanged afterwards.
		newsAdapter = new GroupVideosListAdapterSecond(activity, news, mCatid, "", mcatName);
		mnews_listview.setAdapter(newsAdapter);
		// Cached items are loaded before the network refresh, so the list is not empty while the
		// refresh runs.
		getNewsDataFromDB();
		if (Tool.isInternet(activity)) {
			BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.icon_load_loading,
					R.string.loading);
			mPullListView.doPullRefreshing(true, 50);
		} else {
			Tool.SendMessage(handler, 4);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// 在最前端显示 相当于调用了onResume();
			long destanceTime = System.currentTimeMillis() / 1000 - currentTime;

			if (currentTime != 0 && destanceTime > 5 * 60) {
				mPullListView.doPullRefreshing(true, 50);
			} else {
				currentTime = 0;
			}
		} else {
			// 不在最前端显示 相当于调用了onPause();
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

	public void getNewsDataFromDB() {
		List<VideoNews> localNews = DbUsingHelp.GetVediosListByPage(activity, mCatid);
		// The cache replaces the list only when it has items; an empty cache leaves any current
		// items in place.
		if (!Tool.isObjectDataNull(localNews) && localNews.size() > 0) {
			news.clear();
			news.addAll(localNews);
		}
		if (!Tool.isObjectDataNull(news) && news.size() > 0) {
			Tool.SendMessage(handler, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.re_content_with_imageView:
				if (Tool.isInternet(activity)) {
					BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.icon_load_loading,
							R.string.loading);
					mPullListView.doPullRefreshing(true, 50);
				} else {
					Tool.SendMessage(handler, 4);
				}
				break;
			default:
				break;
		}
	}

	public void showBaseNoDataLoad(boolean netRefre) {
		// The placeholder is shown only for a first-page load that ended with no items; netRefre
		// picks the network-error image over the no-data image. In every other case the overlay is
		// hidden.
		if (mIsStart && (Tool.isObjectDataNull(news) || news.size() == 0)) {
			if (netRefre) {
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.icon_load_net_down, R.string.net_error);
			} else {
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.icon_load_data_none, R.string.collectisnull);
			}
		} else {
			rl_loadData.setVisibility(View.GONE);
		}
	}

	/**
	 * 异步加载
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs off the main thread. A null result means success or a swallowed ApiException on
		 * pull-up, and onPostExecute maps it to message 0; an empty array means the pull-down
		 * failed, and it maps to message 4.
		 */
		@Override
		protected String[] doInBackground(Void... params) {
			if (!mIsStart) {
				try {
					List<DrabetroItem> refreshNewData = newsAdapter
							.refreshFooter(null);
					// An empty or null next page ends paging. Otherwise the stored publish info
					// for this category decides whether more pages exist.
					if (!Tool.isObjectDataNull(refreshNewData)
							&& refreshNewData.size() > 0) {
						Tool.SendMessage(handler, UPDATE_DATA, refreshNewData);
						NewslistPublishInfo newslistPublishInfo = DbUsingHelp
								.selectNewslistPublishInfo(activity, mCatid,
										"app:video");
						hasMoreItem = newslistPublishInfo.isMoreNews();
					} else {
						hasMoreItem = false;
					}

				} catch (ApiException e) {
					e.printStackTrace();
				}
			} else {
				try {
					List<DrabetroItem> refreshNewData = newsAdapter.refreshHeader(null);
					NewslistPublishInfo newslistPublishInfo = DbUsingHelp.selectNewslistPublishInfo(activity, mCatid, "app:video");
					// The replace message is queued before the database write. The handler shows
					// the new items even if saving them later throws, although the task then
					// reports failure.
					Tool.SendMessage(handler, UPDATE_DATA_ADD, refreshNewData);
					// 保存到数据库
					DbUsingHelp.DeleteAndInsertVedios(activity, refreshNewData, mCatid, mcatName);
					hasMoreItem = newslistPublishInfo.getFirstPageHasMore();
					// The first page has just loaded, so the next pull-up asks the adapter for
					// page 2.
					newsAdapter.setPage(2);
				} catch (Exception e) {
					e.printStackTrace();
					return new String[0];
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			/* 更新完成 */
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();
			Tool.SendMessage(handler, result == null ? 0 : 4);
			super.onPostExecute(result);
		}

	}

	private void setLastUpdateTime() {
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Marks the time it was hidden so that the visibility check in setUserVisibleHint can
		// trigger a refresh later.
		currentTime = System.currentTimeMillis() / 1000;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
