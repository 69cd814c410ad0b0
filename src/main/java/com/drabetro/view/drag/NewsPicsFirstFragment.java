/*
 * Shows one category's picture news in a pull-to-refresh list, filling it first from the local
 * cache and then from the adapter's network loads. GetDataTask runs each pull-down or scroll load
 * on a worker thread and posts results to the handler, which changes the shared news list the
 * adapter displays, apart from the cache load in onActivityCreated. mIsStart picks the pull-down
 * or pull-up branch and is set before each task starts, and hasMoreItem carries the more-data flag
 * from the worker to onPostExecute. A status overlay shows loading, network-error or no-data
 * states and retries on tap, and a tab shown again after more than 300 seconds away refreshes
 * itself.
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

import com.drabetro.adapter.GroupPicsListAdapterSecond;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.db.NewsDBHelper;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.GroupPic;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

public class NewsPicsFirstFragment extends Fragment implements View.OnClickListener {

	private static final String IMAGE_DATA_EXTRA = "resId";// 区分标记

	/**
	 * 
	 * <p>
	 * Description: 刷新标记
	 * </p>
	 * 
	 */
	public boolean timeFlag = true;
	public int position = 0;
	public Thread timeThread = null;

	private PullToRefreshListView mPullListView;
	private ListView mnews_listview;
	private GroupPicsListAdapterSecond newsAdapter;

	/**
	 * Category id read from the "catID" argument; it keys the cache reads and writes and the
	 * publish-info lookups.
	 */
	private int mCatid = 0;
	/**
	 * Seconds since the epoch when the tab was last hidden or paused; 0 means no timestamp, so
	 * setUserVisibleHint skips the timed refresh.
	 */
	private long currentTime = 0;

	/**
	 * Backing list handed to the adapter; every update changes it in place and then calls
	 * notifyDataSetChanged instead of reassigning the field.
	 */
	List<DrabetroItem> news = new ArrayList<DrabetroItem>();
	List<GroupPic> localNews = new ArrayList<GroupPic>();
	NewsDBHelper newsDBhelper;

	Activity activity;

	// 开始刷新：是/否
	private boolean mIsStart = true;
	// 是否有更多
	private boolean hasMoreItem = true;

	// 加载数据或刷新数据：是/否
	private boolean isLoading = false;

	/**
	 * Status overlay for the loading, network-error and no-data states; tapping it retries a
	 * pull-down refresh through onClick.
	 */
	private RelativeLayout rl_loadData;
	private ImageView iv_loadData;
	private ProgressBar proBar_loadData;
	private TextView tv_loadData;
	private String mcatName;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 显示缓存
			case 0:
				// Code 0 follows a finished load or a non-empty cache read;
				// showBaseNoDataLoad(false) shows the no-data picture only if a pull-down left the
				// list empty, otherwise it hides the overlay.
				newsAdapter.notifyDataSetChanged();
				showBaseNoDataLoad(false);
				break;
			// 缓存和获取网络数据都显示没有网络
			case 4:
				// Code 4 is sent when there is no network before any request starts; an empty list
				// then gets the network-error picture.
				showBaseNoDataLoad(true);
				Tool.ShowToast(activity, "网络不给力，请稍后重试");
				break;
			// 获取网络数据出错
			case 8:
				// 展示提示信息
				showBaseNoDataLoad(true);
				Tool.ShowToast(activity, "网络不给力，请稍后重试");
				// Code 8 also comes from an offline pull, where no task runs, so the refresh
				// indicators must be closed here.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				break;
			case UPDATE_DATA:// 更新上啦下拉的数据
				if (msg.obj != null) {
					List<DrabetroItem> refreshNewData = (List<DrabetroItem>) msg.obj;
						// A pull-up page is appended after the items already shown.
						news.addAll(refreshNewData);
						newsAdapter.notifyDataSetChanged();
					}
				break;
			case UPDATE_DATA_ADD:// 更新新的数据
				if (msg.obj != null) {
					List<DrabetroItem> refreshNewData = (List<DrabetroItem>) msg.obj;
						// A pull-down result replaces the whole list, cached rows included.
						news.clear();
						news.addAll(0, refreshNewData);
						newsAdapter.notifyDataSetChanged();
						showBaseNoDataLoad(false);
					}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Create a new instance of NewsPicsFirstFragment, providing "imageNum" as an argument.
	 */
	public static NewsPicsFirstFragment newInstance(int imageNum) {
		final NewsPicsFirstFragment f = new NewsPicsFirstFragment();

		// Supply num input as an argument.
		final Bundle args = new Bundle();
		args.putInt(IMAGE_DATA_EXTRA, imageNum);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the category is -1 and the name empty; with arguments lacking "catID",
		// getInt gives 0.
		mCatid = getArguments() != null ? getArguments().getInt("catID") : -1;
		mcatName = getArguments() !=null ?getArguments().getString("catName"):"";
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// inflate and return the layout
		View view = inflater.inflate(R.layout.activity_news_fragment, container, false);

		rl_loadData = (RelativeLayout) view.findViewById(R.id.re_content_with_imageView);
		rl_loadData.setOnClickListener(this);
		iv_loadData = (ImageView) view.findViewById(R.id.add_load_image);
		proBar_loadData = (ProgressBar) view.findViewById(R.id.add_load_progress);
		proBar_loadData.setVisibility(View.GONE);
		tv_loadData = (TextView) view.findViewById(R.id.add_load_text);

		mPullListView = (PullToRefreshListView) view.findViewById(R.id.lv_item_news);
		mPullListView.setPullLoadEnabled(false);
		// Further pages come from scroll loading rather than a pull-up gesture.
		mPullListView.setScrollLoadEnabled(true);
		mnews_listview = mPullListView.getRefreshableView();
		mnews_listview.setDivider(null);
		mnews_listview.setSelector(R.color.transparent);
		// 设置背景色的时候必须设置CacheColorHint,否则在设置cacheColorHint之前的ListView默认使用白色作为背景色
		mnews_listview.setCacheColorHint(0);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (Tool.isInternet(activity)) {

					// Set before execute so doInBackground takes the pull-down branch.
					mIsStart = true;
					// 执行下拉刷新逻辑
					new GetDataTask().execute();
				} else {
					Tool.SendMessage(handler, 8);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (Tool.isInternet(activity)) {
					mIsStart = false;
					// 执行上啦加载逻辑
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
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 创建或者获取本Activity
		activity = getActivity();

		newsAdapter = new GroupPicsListAdapterSecond(activity, news, mCatid, "", "", mcatName);
		mnews_listview.setAdapter(newsAdapter);
		// Cached rows are shown first; the network refresh that follows replaces them only if it
		// returns data.
		getNewsDataFromDB();
		if (Tool.isInternet(activity)) {
			BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
					proBar_loadData, R.drawable.icon_load_loading,
					R.string.loading);
			mPullListView.doPullRefreshing(true, 50);
		} else {
			Tool.SendMessage(handler, 4);
		}

	}

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Example: hidden at 1000 s and shown at 1400 s gives 400 > 300, so the list
			// refreshes; shown at 1200 s gives 200, and the timestamp is cleared. After a refresh
			// currentTime keeps its value until the next hide or pause overwrites it.
			long destanceTime  = (System.currentTimeMillis() / 1000)
					- currentTime;
			if (currentTime != 0 && destanceTime > 300) {
				// 刷新数据
				mPullListView.doPullRefreshing(true, 50);
			} else {
				currentTime = 0;
			}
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

	public void getNewsDataFromDB() {
			localNews = DbUsingHelp.GetGroupPicsListByPage(activity,
					mCatid);

			// When the cache comes back null or empty, the list keeps its current items.
			if (!Tool.isObjectDataNull(localNews) && localNews.size() > 0) {
				// 加载完数据显示标识
				news.clear();
				news.addAll(localNews);
			}
			// Code 0 is sent only when there is something to show, so an empty cache leaves the
			// overlay as it is for the network load.
			if (!Tool.isObjectDataNull(news) && news.size() > 0) {
				// 加载完数据显示标识
				 Tool.SendMessage(handler, 0);
			}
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
			} else {
				Tool.SendMessage(handler, 4);
			}
			break;
		}
	}

	public void showBaseNoDataLoad(boolean netRefre) {
		// 刷新失败没有缓存
		if (mIsStart
				&& (Tool.isObjectDataNull(news) || news.size() == 0)) {
			if (netRefre) {
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
						proBar_loadData, R.drawable.icon_load_net_down,
						R.string.net_error);
			} else {
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
						proBar_loadData, R.drawable.icon_load_data_none,
						R.string.collectisnull);
			}
		} else {
			rl_loadData.setVisibility(View.GONE);
		}

	}

	/**
	 * A null result means success and a non-null array a failed pull-down; onPostExecute turns
	 * these into code 0 or 8.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			if (!mIsStart) {// 上拉加载
				try {
					// Only ApiException is caught here and this branch still returns null, so a
					// failed pull-up ends with code 0.
					List<DrabetroItem> refreshNewData = newsAdapter
							.refreshFooter(null);
					// An empty page ends paging; otherwise the more-news flag stored for this
					// category decides.
					if (Tool.isObjectDataNull(refreshNewData)
							|| refreshNewData.size() <= 0) {
						hasMoreItem = false;
					} else {
					// 获取到数据
							Tool.SendMessage(handler,
									UPDATE_DATA, refreshNewData);
							NewslistPublishInfo newslistPublishInfo = DbUsingHelp
									.selectNewslistPublishInfo(activity,
											mCatid, "app:picture");
							hasMoreItem = newslistPublishInfo.isMoreNews();
					}
				} catch (ApiException e) {
					e.printStackTrace();
				}
			} else {// 下拉刷新
				try {
					List<DrabetroItem> refreshNewData = newsAdapter
							.refreshHeader(null);
					NewslistPublishInfo newslistPublishInfo = DbUsingHelp
							.selectNewslistPublishInfo(activity, mCatid,
									"app:picture");
					if (!Tool.isObjectDataNull(refreshNewData)
							&& refreshNewData.size() > 0) {
						// Queued from the worker before onPostExecute runs, so the handler
						// replaces the list before it handles the code 0 sent afterwards.
						Tool.SendMessage(handler,
								UPDATE_DATA_ADD, refreshNewData);
						// The fresh first page overwrites this category's cached rows.
						DbUsingHelp.DeleteAndInsertGroupPics(activity,refreshNewData, mCatid, mcatName);
						hasMoreItem = newslistPublishInfo.getFirstPageHasMore();
						newsAdapter.setPage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception here returns a non-null array, so onPostExecute sends code 8
					// and the error overlay.
					return new String[0];
				}
			}
			return null;

		}

		@Override
		protected void onPostExecute(String[] result) {
			// Both indicators are closed whichever branch ran, and the footer learns whether more
			// pages exist.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();
			if (result != null) {
				Tool.SendMessage(handler, 8);
			} else {
				Tool.SendMessage(handler, 0);
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * 更新上啦下拉列表数据集合
	 */
	private final int UPDATE_DATA = 0x100;
	/**
	 * 更新下拉列表数据集合
	 */
	private final int UPDATE_DATA_ADD = 0x101;

	/**
	 * Labels the refresh header with the current time as formatted by TimeUtil; it runs after each
	 * finished or failed refresh.
	 */
	private void setLastUpdateTime() {
		String text = TimeUtil
				.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onPause() {
		super.onPause();
		 // Pausing also records the time, so showing the tab again after more than 300 seconds
		 // triggers a refresh in setUserVisibleHint.
		 currentTime = System.currentTimeMillis() / 1000;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
