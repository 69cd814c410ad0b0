/*
 * Shows one news category as a pull-to-refresh list with a carousel of slide pictures as its
 * header. When hosted by DrabeTroHome or DrabeTroHomeTrain, it first reads cached slides and news
 * through DbUsingHelp and then starts a pull-down refresh. GetDataTask fetches slides and the
 * first page on pull-down, or the next page on pull-up, on a background thread. It posts the
 * results to the handler, which changes the list, the carousel and the load-status layout on the
 * UI thread. A single-thread scheduled executor advances the carousel by posting GUIDGALLERY
 * messages, and visibility changes pause it or force a refresh after 300 seconds away.
 */
package com.drabetro.view.drag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.adapter.NewsListAdapterSecond;
import com.drabetro.adapter.NewsPageSlidesAdapter;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroLinkErWeiMa;
import com.drabetro.android.newhome.DrabeTroHome;
import com.drabetro.android.newhome.DrabeTroHomeTrain;
import com.drabetro.api.Api;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.db.NewsDBHelper;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.News;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.model.SlidePic;
import com.drabetro.model.SlidePicArray;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.GuideGallery;
import com.drabetro.view.PageIndicatorView;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.talvonia.utils.Preferences;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NewsFirstFragment extends Fragment implements View.OnClickListener {
	Activity activity;
	private static final String IMAGE_DATA_EXTRA = "resId";
	private ListView mnews_listview;
	private int mCatid;
	private String mcatName;
	private NewsListAdapterSecond newsAdapter;
	private PullToRefreshListView mPullListView;

	public GuideGallery guidGallery;
	private NewsPageSlidesAdapter imageAdapter;
	private PageIndicatorView pageIndicatorView;
	private List<SlidePic> slidePics = new ArrayList<SlidePic>();
	private SlidePicArray slidePicArray = new SlidePicArray();
	public boolean timeFlag = true;
	int gallerypisition = 0;
	public int position = 0;
	public Thread timeThread = null;
	private RelativeLayout rl_loadData;
	private TextView tv_loadData;
	private ImageView iv_loadData;
	private ProgressBar proBar_loadData;
	private RelativeLayout need_gone_layout;
	/**
	 * Seconds since the epoch at which the fragment was paused or hidden; 0 means no pending
	 * timestamp, and setUserVisibleHint compares against it.
	 */
	private long currentTime = 0;
	NewsDBHelper newsDBhelper;
	List<DrabetroItem> news = new ArrayList<DrabetroItem>();
	List<News> localNews = new ArrayList<News>();
	/**
	 * True for a pull-down refresh (slides plus first page) and false for pull-up (next page);
	 * GetDataTask branches on it and showBaseNoDataLoad shows the empty or error state only when
	 * it is true.
	 */
	private boolean mIsStart = true;
	/**
	 * Written by the background task and handed to setHasMoreData in onPostExecute, so it decides
	 * whether scroll loading stays available.
	 */
	private boolean hasMoreItem = true;
	/**
	 * Non-null only while the carousel timer runs; startUpdate creates it and stopUpdate shuts it
	 * down and clears it.
	 */
	private ScheduledExecutorService updateService = null;
	/**
	 * Read by ScrollTask on every tick; false makes the tick do nothing, while the executor itself
	 * keeps running.
	 */
	private boolean isContinue = true;
	/**
	 * Index of the carousel slide shown; ScrollTask writes it on the executor thread, and the
	 * selection listener and the handler write it on the UI thread.
	 */
	private int currentItem = 0;
	private final int GUIDGALLERY = 259;
	private boolean isLoading = false;
	private View viewGallery;
	private TextView gallery_title;//轮播图下方的标题
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				isShowSlide();
				newsAdapter.notifyDataSetChanged();
				showBaseNoDataLoad(false);
				break;
			// Pull-up result: the new page is appended after the items already shown.
			case UPDATE_DATA:
				if (msg.obj != null) {
					List<DrabetroItem> refreshNewData = (List<DrabetroItem>) msg.obj;
					news.addAll(refreshNewData);
					newsAdapter.notifyDataSetChanged();
				}
				break;
			// Pull-down result: the list is replaced by the fresh first page rather than merged.
			case UPDATE_DATA_ADD:
				if (msg.obj != null) {
					List<DrabetroItem> refreshNewData = (List<DrabetroItem>) msg.obj;
					news.clear();
					news.addAll(0, refreshNewData);
					newsAdapter.notifyDataSetChanged();
					showBaseNoDataLoad(false);
				}
				break;
			case GUIDGALLERY:
				// currentItem was wrapped modulo the adapter count by ScrollTask, so it indexes
				// slidePics only while that list matches the adapter.
				guidGallery.setSelection(currentItem);
				SlidePic slidePic = slidePics.get(currentItem);
				pageIndicatorView.setCurrentPage(currentItem);
				gallery_title.setText(slidePic.getTitle());
				break;
			case 2:
				// slidePics is only reassigned here on the UI thread, from the result requestSlide
				// fetched on the worker thread.
				slidePics = slidePicArray.getSlidePic();
				// Reset so that GUIDGALLERY and the title lookup never index past the end of the
				// new, possibly shorter, slide list.
				currentItem = 0;
				slideAdapterDeal();

				// No-op if the timer is already running, so repeated slide updates do not start a
				// second executor.
				startUpdate();
				break;
			case 3:
				slideAdapterDeal();
				startUpdate();
				break;
			case 4:
				// Sent when the retry tap finds no network; the status layout switches to the
				// network-error picture and text.
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
						proBar_loadData, R.drawable.icon_load_net_down,
						R.string.net_error);
				Tool.ShowToast(activity, "网络不给力，请稍后重试");
				break;
			case 5:
				need_gone_layout.setVisibility(View.GONE);
				break;
			case 6:
				need_gone_layout.setVisibility(View.GONE);
				break;
			case 7:
				Tool.ShowToast(activity, "网络不给力，请稍后重试");
				showBaseNoDataLoad(true);
				break;
			case 8:
				Tool.ShowToast(activity, "网络不给力，请稍后重试");
				showBaseNoDataLoad(true);
				// Sent when a pull starts offline; no task runs, so both refresh headers must be
				// closed here or they would stay spinning.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				break;
			default:
				break;

			}
		}
	};
	
	private final int UPDATE_DATA = 256;
	private final int UPDATE_DATA_ADD = 257;

	public static NewsFirstFragment newInstance(int imageNum) {

		// Puts the number under IMAGE_DATA_EXTRA; onCreate reads only "catID" and "catName", so
		// with these arguments mCatid becomes 0 and mcatName null.
		final NewsFirstFragment f = new NewsFirstFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(IMAGE_DATA_EXTRA, imageNum);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments at all the fragment gets category -1 and an empty name.
		mCatid = getArguments() != null ? getArguments().getInt("catID") : -1;
		mcatName = getArguments() != null ? getArguments().getString("catName")
				: "";

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_news_fragment, container,
				false);
		rl_loadData = (RelativeLayout) v
				.findViewById(R.id.re_content_with_imageView);
		rl_loadData.setOnClickListener(this);
		iv_loadData = (ImageView) v.findViewById(R.id.add_load_image);
		proBar_loadData = (ProgressBar) v.findViewById(R.id.add_load_progress);
		proBar_loadData.setVisibility(View.GONE);
		tv_loadData = (TextView) v.findViewById(R.id.add_load_text);

		mPullListView = (PullToRefreshListView) v
				.findViewById(R.id.lv_item_news);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);// 设置可以滚动加载数据

		mnews_listview = mPullListView.getRefreshableView();

		mnews_listview.setDivider(null);
		mnews_listview.setDividerHeight(1);
		mnews_listview
				.setSelector(R.color.transparent);
		mnews_listview.setCacheColorHint(0);

		// Inflated without a parent because addHeaderView attaches it to the list below.
		viewGallery = inflater.inflate(R.layout.gallery_content_image, null);

		if (Tool.isSlideMenu()) {
			DrabeTro.getMySlidingMenu().addIgnoredView(viewGallery);
		}

		mnews_listview.addHeaderView(viewGallery);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Connectivity is checked before a task starts; offline, message 8 ends
						// the refresh animation and may show the error state.
						if (Tool.isInternet(activity)) {
							mIsStart = true;
							new GetDataTask().execute();
						} else {
							Tool.SendMessage(handler, 8);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (Tool.isInternet(activity)) {
							mIsStart = false;
							new GetDataTask().execute();
						} else {
							Tool.SendMessage(handler, 8);
						}
					}
				});
		setLastUpdateTime();
		initGallery();
		return v;
	}

	public void initGallery() {

		guidGallery = (GuideGallery) viewGallery
				.findViewById(R.id.image_wall_gallery);
		pageIndicatorView = (PageIndicatorView) viewGallery
				.findViewById(R.id.pageIndicatorView);
		need_gone_layout = (RelativeLayout) viewGallery
				.findViewById(R.id.need_gone_layout);
		// Height is half the device width, e.g. 1080 pixels wide gives a 1080 by 540 carousel.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DrabeTro.mDeviceWidth, DrabeTro.mDeviceWidth * 1
				/ 2);
		need_gone_layout.setLayoutParams(lp);
		// Header stays hidden until isShowSlide finds at least one slide.
		viewGallery.setVisibility(View.GONE);
		need_gone_layout.setVisibility(View.GONE);
		gallery_title = (TextView) viewGallery.findViewById(R.id.gallery_title);
		guidGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reuses the host activity's own intent, adds the slide description as "content"
				// and retargets it to DrabeTroLinkErWeiMa.
				Intent intent = activity.getIntent();
				intent.putExtra("content", slidePics.get(position)
						.getDescription());
				intent.setClass(activity, DrabeTroLinkErWeiMa.class);
				activity.startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity, 0);
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * This is called when the host activity is created and is always called
	 * after onCreateView and before onViewStateRestored
	 */

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// activity is first set here; handler cases, listeners and tasks that use it assume this
		// has already run.
		activity = getActivity();
		newsAdapter = new NewsListAdapterSecond(activity, news, mCatid, "", "",
				mcatName);
		mnews_listview.setAdapter(newsAdapter);

		// Only under these two hosts are cached data loaded and a refresh started; elsewhere the
		// list stays empty.
		if (DrabeTroHome.class.isInstance(activity)
				|| DrabeTroHomeTrain.class.isInstance(activity)) {

			guidGallery.setmPager(DrabeTroHome.getDrabeTroHomeViewPager());
			// Cached content is loaded first so it shows while the network refresh below runs.
			getNewsSlideAndDataFromDB();
			if (Tool.isInternet(activity)) {
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
						proBar_loadData, R.drawable.icon_load_loading,
						R.string.loading);
				// Starts the pull-down animation, which calls onPullDownToRefresh and so runs
				// GetDataTask with mIsStart true.
				mPullListView.doPullRefreshing(true, 50);
			} else {
				Tool.SendMessage(handler, 7);
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Elapsed seconds since hiding; e.g. hidden at 1000 and shown at 1400 gives 400, over
			// 300, so a refresh starts; shown at 1200 gives 200 and only the carousel resumes.
			long destanceTime = System.currentTimeMillis() / 1000 - currentTime;
			if (currentTime != 0 && destanceTime > 300) {
				mPullListView.doPullRefreshing(true, 50);
			} else {
				// Only when an adapter already exists and slides are loaded; it is rebuilt from
				// slide 0 and the timer restarted.
				if (!Tool.isObjectDataNull(imageAdapter)
						&& slidePics.size() > 0) {
					imageAdapter = new NewsPageSlidesAdapter(activity,
							activity, slidePics);
					guidGallery.setSelection(0);
					guidGallery.setAdapter(imageAdapter);
					isContinue = true;
					startUpdate();
				}
				// Cleared so an old timestamp cannot trigger a refresh on a later show.
				currentTime = 0;
			}

		} else {
			isContinue = false;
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
		// Only for the category named "头条" and not while a refresh runs; the preference flag is
		// cleared before refreshing so it fires once.
		if (!mPullListView.isPullRefreshing()
				&& "头条".equals(mcatName)) {
			if (Preferences.getNeedRefresh()) {
				Preferences.setNeedRefresh(false);
				mPullListView.doPullRefreshing(true, 0);
			}
		}

	}

	/**
	 * Called from doInBackground, so it runs off the UI thread; a non-zero total replaces the
	 * cached slides and message 2 reads slidePicArray on the UI thread.
	 */
	public void requestSlide() {
		try {
			slidePicArray = DrabeTro.getApi().requestSlidePic(activity, mCatid,
					1, "", "", mcatName);
			if (!Tool.isObjectDataNull(slidePicArray)) {
				if (slidePicArray.getTotal() != 0) {
					List<SlidePic> newSlidePics = slidePicArray.getSlidePic();

					DbUsingHelp.deleteSlideAllByCatid(activity, mCatid,
							"app:news");
					DbUsingHelp.insertListSlides(activity, newSlidePics);
					Tool.SendMessage(handler, 2);
				} else {
					Tool.SendMessage(handler, 5);
					// Posted so the timer stop and the list swap happen on the UI thread; removing
					// queued GUIDGALLERY messages keeps them from indexing the emptied list.
					handler.post(new Runnable() {
						@Override
						public void run() {
							stopUpdate();
							handler.removeMessages(GUIDGALLERY);
							slidePics = new ArrayList<SlidePic>();
							currentItem = 0;
							isShowSlide();
						}
					});
					DbUsingHelp.deleteSlideAllByCatid(activity, mCatid,
							"app:news");
				}
			} else {
				// A null response only hides the slide area; slidePics and the cache are left as
				// they were, as they are when ApiException is caught.
				Tool.SendMessage(handler, 5);
			}
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the carousel adapter from slidePics; the indicator is hidden for zero or one slide,
	 * and the listener keeps currentItem, the indicator and the title in step with manual swipes.
	 */
	private void slideAdapterDeal() {
		isShowSlide();
		imageAdapter = new NewsPageSlidesAdapter(activity, activity, slidePics);
		guidGallery.setAdapter(imageAdapter);
		if (guidGallery.getAdapter().getCount() <= 1) {
			pageIndicatorView.setVisibility(View.GONE);
		} else {
			pageIndicatorView.setVisibility(View.VISIBLE);
		}
		pageIndicatorView.setTotalPage(guidGallery.getAdapter().getCount());
		guidGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				currentItem = position;
				SlidePic slidePics1 = slidePics.get(position);
				pageIndicatorView.setCurrentPage(position);
				gallery_title.setText(slidePics1.getTitle());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Header and slide frame are shown together only when at least one slide exists.
	 */
	public void isShowSlide() {
		if (Tool.isObjectDataNull(slidePics) || slidePics.size() == 0) {
			need_gone_layout.setVisibility(View.GONE);
			viewGallery.setVisibility(View.GONE);
		} else {
			need_gone_layout.setVisibility(View.VISIBLE);
			viewGallery.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs on the UI thread from onActivityCreated; message 3 shows cached slides and message 6
	 * hides the area.
	 */
	public void getNewsSlideAndDataFromDB() {
		try {
			slidePics.clear();
			slidePics = DbUsingHelp.getSlidePicByCatid(activity, mCatid,
					"app:news");
			if (slidePics.size() > 0) {
				Tool.SendMessage(handler, 3);
			} else {
				Tool.SendMessage(handler, 6);
			}
		} catch (Exception e) {

		} finally {
			// In finally, so cached news are loaded even if reading slides threw, which the empty
			// catch swallows.
			localNews = DbUsingHelp.getNewsByCatid(activity, mCatid);
			news.clear();
			news.addAll(localNews);
			newsAdapter.notifyDataSetChanged();

			// Message 0 is sent only when cached news exist, so an empty cache does not replace
			// the loading state.
			if (!Tool.isObjectDataNull(news) && news.size() > 0) {
				Tool.SendMessage(handler, 0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the status layout retries a pull-down refresh while online, or shows the network
		// error offline.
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

		default:
			break;
		}
	}

	/**
	 * 新闻列表下拉刷新和上拉加载的异步任务类
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Returns null on success and also when pull-up hits ApiException; only a pull-down
		 * exception returns an empty array, which onPostExecute turns into message 7.
		 */
		@Override
		protected String[] doInBackground(Void... params) {
			if (!mIsStart) {
				try {
					List<DrabetroItem> refreshNewData = newsAdapter
							.refreshFooter(null);
					if (!Tool.isObjectDataNull(refreshNewData)
							&& refreshNewData.size() > 0) {
						// Sent before hasMoreItem is set, but onPostExecute reads the flag after
						// this method returns.
						Tool.SendMessage(handler, UPDATE_DATA, refreshNewData);
						NewslistPublishInfo newslistPublishInfo = DbUsingHelp
								.selectNewslistPublishInfo(activity, mCatid,
										"app:news");
						hasMoreItem = newslistPublishInfo.isMoreNews();
					} else {
						hasMoreItem = false;
					}
				} catch (ApiException e) {
					e.printStackTrace();
				}

			} else {
				Api api = DrabeTro.getApi();
				// If the API object does not exist yet, the application initialises it before any
				// request.
				if (Tool.isObjectDataNull(api)) {
					DrabeTro app = (DrabeTro) (activity.getApplicationContext());
					app.initApi();
				}

				// Slides are requested before the list, so their messages are queued ahead of the
				// list update.
				requestSlide();
				try {
					List<DrabetroItem> refreshNewData = newsAdapter
							.refreshHeader(null);

					NewslistPublishInfo newslistPublishInfo = DbUsingHelp
							.selectNewslistPublishInfo(activity, mCatid,
									"app:news");

					if (!Tool.isObjectDataNull(refreshNewData)
							&& refreshNewData.size() > 0) {
						Tool.SendMessage(handler, UPDATE_DATA_ADD,
								refreshNewData);
						hasMoreItem = newslistPublishInfo.getFirstPageHasMore();
						// After a fresh first page, the next pull-up continues from page 2.
						newsAdapter.setPage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					return new String[0];
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Runs on the UI thread after doInBackground, so both refresh headers are closed here
			// whatever the result.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();
			// null means the refresh went through, so message 0 redraws the list and slides;
			// otherwise message 7 reports the network error.
			Tool.SendMessage(handler, result == null ? 0 : 7);
			super.onPostExecute(result);
		}
	}

	/**
	 * Each run sleeps three seconds and then moves to the next slide; e.g. with 5 slides and
	 * currentItem 4, (4+1)%5 wraps to 0.
	 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			if (isContinue) {
				try {
					Thread.sleep(3000);
					synchronized (guidGallery) {
						currentItem = (currentItem + 1)
								% guidGallery.getAdapter().getCount();
						handler.sendEmptyMessage(GUIDGALLERY);
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Initial delay 0 and period 3 seconds; because each run itself sleeps three seconds, the
	 * single thread advances about once every three seconds.
	 */
	private void startUpdate() {
		if (updateService == null) {
			updateService = Executors.newSingleThreadScheduledExecutor();
			updateService.scheduleAtFixedRate(new ScrollTask(), 0, 3, TimeUnit.SECONDS);
		}
	}

	public void stopUpdate() {
		if (updateService != null) {
			// shutdownNow interrupts the sleeping ScrollTask, whose InterruptedException is
			// caught; nulling the field lets startUpdate create a fresh executor.
			updateService.shutdownNow();
			updateService = null;
		}
	}

	/*
	 * 设置刷新时间
	 */
	private void setLastUpdateTime() {
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Recorded so that a later setUserVisibleHint(true) can measure how long the fragment was
		// away.
		currentTime = System.currentTimeMillis() / 1000;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the carousel thread so it does not outlive the fragment.
		stopUpdate();
	}

	public void showBaseNoDataLoad(boolean netRefre) {
		// The status layout shows only during a pull-down with no news and no slides; any content,
		// or a pull-up, hides it.
		if (mIsStart
				&& (Tool.isObjectDataNull(news) || news.size() == 0)
				&& (Tool.isObjectDataNull(slidePics) || slidePics.size() == 0)) {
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

	public void test() {
		// Each call overwrites the previous state, so only the last, the empty-data picture and
		// text, stays visible.
		BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
				proBar_loadData, R.drawable.icon_load_loading,
				R.string.loading);
		BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
				proBar_loadData, R.drawable.icon_load_refresh,
				R.string.click_to_refresh);

		BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
				proBar_loadData, R.drawable.icon_load_net_down,
				R.string.net_error);

		BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
				proBar_loadData, R.drawable.icon_load_data_none,
				R.string.collectisnull);
	}

}
