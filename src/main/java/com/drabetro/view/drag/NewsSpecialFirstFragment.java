/*
 * Shows one special-topic category as a pull-to-refresh list with a header gallery of slides,
 * filled first from the local database and then from the network. When the host is
 * DrabeTroHomeSpecial, onActivityCreated loads cached slides and items, builds the list adapter
 * and starts a pull-down refresh. GetDataTask fetches slides and the first page (pull-down) or the
 * next page (pull-up) off the main thread, writes them to the database, and posts results as
 * handler messages that update the list and views on the main thread. The message codes choose
 * between appending, replacing, rebuilding the gallery, hiding it, and showing the empty or
 * network-error state. A refresh also starts again when the fragment becomes visible after more
 * than 300 seconds away.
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

import com.drabetro.adapter.GroupSpecialListAdapterSecond;
import com.drabetro.adapter.SpecialPage_imagesAdapter;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.newhome.DrabeTroHomeSpecial;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.db.NewsDBHelper;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.model.SpecialNews;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.GuideGallery;
import com.drabetro.view.PageIndicatorView;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻首页
 * 
 */
public class NewsSpecialFirstFragment extends Fragment implements
		View.OnClickListener {

	public GuideGallery guidGallery;
	
	/**
	 * Index of the selected slide, updated by the gallery's selection listener.
	 */
	private int currentItem = 0;
	
	
	/**
	 * Slides behind the header gallery; filled from the database or replaced by the pull-down
	 * task, and read by isShowSlide and showBaseNoDataLoad.
	 */
	List<DrabetroItem> spTopicSlides = new ArrayList<DrabetroItem>();
	public boolean timeFlag = true;
	public int position = 0;
	public Thread timeThread = null;
	private static final String IMAGE_DATA_EXTRA = "resId";
	/**
	 * Category id used for every database query and API request in this fragment.
	 */
	private int mCatid = 0;
	
	/**
	 * Seconds at which the fragment was last paused or hidden; 0 means there is no absence to
	 * measure.
	 */
	private long currentTime = 0;
	private RelativeLayout rl_loadData;
	private ImageView iv_loadData;
	private TextView tv_loadData;
	private ProgressBar proBar_loadData;
			
	private PullToRefreshListView mPullListView;// listview
	NewsDBHelper newsDBhelper;
	/**
	 * Backing list shared with newsAdapter, so each change to it is followed by
	 * notifyDataSetChanged.
	 */
	List<DrabetroItem> news = new ArrayList<DrabetroItem>();// 新闻列表
	Activity activity;// 上下文

	/**
	 * True for a pull-down refresh and false for a pull-up; GetDataTask reads it to pick a branch,
	 * and showBaseNoDataLoad reads it too.
	 */
	private boolean mIsStart = true;// 是否刷新标志
	/**
	 * Written by the background task and passed to setHasMoreData in onPostExecute.
	 */
	private boolean hasMoreItem = true;// 是否有更多
	
	private boolean isLoading = false;
	
	private ListView mnews_listview;
	
	private final int UPDATE_DATA = 0x0100;
	private final int UPDATE_DATA_ADD = 0x0101;
	private String mcatName;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Pull-up result: the new page is appended after the items already shown.
			case UPDATE_DATA:
				if (msg.obj != null) {
					List<DrabetroItem> refreshNewData = (List<DrabetroItem>) msg.obj;
					news.addAll(refreshNewData);
					newsAdapter.notifyDataSetChanged();
				}
				break;
			// Pull-down result: the first page replaces all current items, then the empty-state
			// layout is re-evaluated as a no-data case.
			case UPDATE_DATA_ADD:
				if (msg.obj != null) {
					List<DrabetroItem> refreshNewData = (List<DrabetroItem>) msg.obj;
					news.clear();
					news.addAll(0, refreshNewData);
					newsAdapter.notifyDataSetChanged();
					
					showBaseNoDataLoad(false);
				}
				break;

				// Codes 6 (no cached slides) and 5 (no slides from the network) hide only the
				// slide area, not the header view itself.
				case 6:
				need_gone_layout.setVisibility(View.GONE);
				break;
				
				// Code 4 comes when there is no network at start or on retry, or when the
				// pull-down list request threw.
				case 4:		
				//给鼠标一点反映
				showBaseNoDataLoad(true);
				Tool.ShowToast(activity,"网络不给力，请稍后重试");		
				break;
				
				// Code 8 comes from a refresh gesture with no network; it also ends the pull
				// animations because no GetDataTask ran to end them in onPostExecute.
				case 8:
				showBaseNoDataLoad(true);	
				Tool.ShowToast(activity,"网络不给力，请稍后重试");		
				
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				break;
				
			// Codes 2 (network slides) and 3 (cached slides) both rebuild the gallery from
			// spTopicSlides.
			case 2:// 显示滑动栏目
				slideAdapterDeal();	
				break;
			case 3:// 显示滑动栏目
				slideAdapterDeal();				
				break;

			case 5:
				
				need_gone_layout.setVisibility(View.GONE);
				
				break;

			// Code 0 follows a successful task or a non-empty database load; it refreshes the list
			// and shows the no-data layout only if both lists are still empty.
			case 0:
				newsAdapter.notifyDataSetChanged();
				showBaseNoDataLoad(false);
				
				break;

			default:
				break;
			}

		};
	};


	private TextView gallery_title;
	public static NewsSpecialFirstFragment newInstance(int image) {
		NewsSpecialFirstFragment f = new NewsSpecialFirstFragment();
		Bundle args = new Bundle();
		args.putInt(IMAGE_DATA_EXTRA, image);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the id is -1 and the name empty; with arguments lacking these keys,
		// Bundle yields 0 and null.
		mCatid = getArguments() != null ? getArguments().getInt("catID") : -1;
		mcatName = getArguments() != null ? getArguments().getString("catName") : "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.activity_news_fragment, container,
				false);

		rl_loadData = (RelativeLayout) root.findViewById(R.id.re_content_with_imageView);
		rl_loadData.setOnClickListener(this);
		iv_loadData = (ImageView) root.findViewById(R.id.add_load_image);
		proBar_loadData = (ProgressBar) root.findViewById(R.id.add_load_progress);
		proBar_loadData.setVisibility(View.GONE);
		tv_loadData = (TextView) root.findViewById(R.id.add_load_text);

		
		mPullListView = (PullToRefreshListView) root.findViewById(R.id.lv_item_news);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);// 是否能上拉加载更多

		mnews_listview = mPullListView.getRefreshableView();
		mnews_listview.setDivider(getResources().getDrawable(R.drawable.news_list_line));
		mnews_listview.setSelector(R.color.transparent);
		mnews_listview.setCacheColorHint(0);
		
		viewGallery = inflater.inflate(R.layout.gallery_content_image, null);
		/**
		 * 避免画廊拖动侧滑闹事
		 */
		if(Tool.isSlideMenu())
		{
			DrabeTro.getMySlidingMenu().addIgnoredView(viewGallery);
		}
		// The gallery is inflated on its own and added as a list header, so it scrolls with the
		// items; initGallery finds its children through viewGallery.
		mnews_listview.addHeaderView(viewGallery);

		// Each gesture sets mIsStart before starting the task, because GetDataTask reads that flag
		// to fetch either the first page or the next page.
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (Tool.isInternet(activity)) {
					// 下拉刷新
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
		// Gives the refresh header a time label before any refresh has finished.
		setLastUpdateTime();
		
		// Must run after viewGallery is inflated above, since it looks up that view's children.
		initGallery();
		
		return root;
	}
	

	private RelativeLayout need_gone_layout;

	private View viewGallery;

	

	private PageIndicatorView pageIndicatorView;
	

	
	/**
	 * 初始化画廊
	 */

	public void initGallery()
	{
		guidGallery = (GuideGallery) viewGallery.findViewById(R.id.image_wall_gallery);
		pageIndicatorView = (PageIndicatorView) viewGallery.findViewById(R.id.pageIndicatorView);
		
		need_gone_layout = (RelativeLayout) viewGallery.findViewById(R.id.need_gone_layout);
		// Keeps the slide area at half the device width in height, e.g. 720 wide gives 360 high.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DrabeTro.mDeviceWidth, DrabeTro.mDeviceWidth * 1 / 2);
		need_gone_layout.setLayoutParams(lp);
		// Header and slide area start hidden; isShowSlide reveals them once slides exist.
		viewGallery.setVisibility(View.GONE);
		need_gone_layout.setVisibility(View.GONE);
		gallery_title = (TextView) viewGallery.findViewById(R.id.gallery_title);
		
		guidGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The item comes from the clicked index, so each click opens the slide tapped.
				DrabeTroItemBase news = (DrabeTroItemBase) parent.getItemAtPosition(position);
				intent.putExtra("contentid", news.getContentid());
				intent.putExtra("mDrabeTroItemBase", news);
				
				// Items with modelid 1 open without a network check; any other type needs a
				// connection, or a toast is shown instead.
				if(news.getModelid() == 1)
				{
					ActivityTool.JumpActivity(activity, intent, news.getModelid());
					ActivityTool.setAcitiityAnimation(getActivity(), 0);
				}else
				{
					if(Tool.isInternet(activity))
					{
						ActivityTool.JumpActivity(activity, intent, news.getModelid());
						ActivityTool.setAcitiityAnimation(getActivity(), 0);
					}
					else
					{
						Tool.ShowToast(activity, "网络不给力，请稍后重试");
					}
				}
				
				
			}
		});
		
	}

	/**
	 * Rebuilds the gallery from spTopicSlides: sets visibility, installs a new adapter, and sizes
	 * the page indicator from the adapter's count.
	 */
	private void slideAdapterDeal()
	{
		isShowSlide();
		SpecialPage_imagesAdapter imageAdapter = new SpecialPage_imagesAdapter(
				activity, activity, spTopicSlides);
		
		guidGallery.setAdapter(imageAdapter);
		// One slide or none needs no indicator; three slides show it with three pages.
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
				// As in the click listener, the title comes from the selected index, as does the
				// indicator.
				SpecialNews news = (SpecialNews) parent.getItemAtPosition(position);
				currentItem = position;
				pageIndicatorView.setCurrentPage(position);
				gallery_title.setText(news.getTitle());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	
	/**
	 * A null or empty slide list hides both the slide area and the whole header view; otherwise
	 * both become visible.
	 */
	public void isShowSlide()
	{
		
		if (Tool.isObjectDataNull(spTopicSlides) || spTopicSlides.size() == 0) {
			need_gone_layout.setVisibility(View.GONE);
			viewGallery.setVisibility(View.GONE);
			
		} else {
			need_gone_layout.setVisibility(View.VISIBLE);
			viewGallery.setVisibility(View.VISIBLE);
		} 
	}

	/**
	 * 从数据库中获取新闻列表和滑动栏目
	 */
	public void getNewsSlideAndDataFromDB() {
		try {
			// This local list shadows the field; its contents are copied into the field rather
			// than replacing the field's list.
			List<SpecialNews> spTopicSlides = new ArrayList<SpecialNews>();
			spTopicSlides = DbUsingHelp.GetSpecialsSlideListByPage(activity,
					mCatid);
			this.spTopicSlides.clear();
			this.spTopicSlides.addAll(spTopicSlides);
			if (spTopicSlides.size() > 0) {// 进行漂亮地显示		
				Tool.SendMessage(handler, 3);
			} else {
				// 隐藏掉那片区域
				Tool.SendMessage(handler, 6);				
			}
		} catch (Exception e) {
		} finally {
			// Runs even when reading slides threw, so the list adapter is still created on this
			// path.
			getNewsDataFromDB();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Stored before any load, since the database helpers, toasts and requests take it as
		// context.
		activity = getActivity();
		
		// Data loading and the gallery pager link need the DrabeTroHomeSpecial host; in any other
		// activity nothing is loaded and newsAdapter stays null.
		if (DrabeTroHomeSpecial.class.isInstance(activity)) {
			getNewsSlideAndDataFromDB();

			guidGallery.setmPager(DrabeTroHomeSpecial
					.getDrabeTroHomeViewPager());
			if (Tool.isInternet(activity)) {
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
						proBar_loadData, R.drawable.icon_load_loading,
						R.string.loading);
				// 加载更新数据
				mPullListView.doPullRefreshing(true, 50);
			} else {
				Tool.SendMessage(handler, 4);
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 离开超过300秒后再次可见时自动刷新
		if (isVisibleToUser) {
			// Elapsed seconds since the fragment was hidden or paused, e.g. hidden at 1000 and
			// visible at 1400 gives 400, above 300, so the list refreshes.
			long destanceTime = System.currentTimeMillis() / 1000 - currentTime;

			if (currentTime != 0 && destanceTime > 300) {
				mPullListView.doPullRefreshing(true, 50);
			} else {
				// A short absence clears the stamp so a later show without a new hide does not
				// count it again.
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

	/**
	 * 处理从数据库中获取的新闻
	 */
	public void getNewsDataFromDB() {
		// A null or empty database result leaves whatever news already holds.
		List<SpecialNews> localNews = DbUsingHelp.GetSpecialsListByPage(
				activity, mCatid);
		if (!Tool.isObjectDataNull(localNews) && localNews.size() > 0) {
			news.clear();
			news.addAll(localNews);
		}
		// A new adapter is built over the shared news list on each call; GetDataTask calls into
		// newsAdapter, which is created only here.
		newsAdapter = new GroupSpecialListAdapterSecond(activity, news, mCatid, "",mcatName);
		newsAdapter.notifyDataSetChanged();
		mnews_listview.setAdapter(newsAdapter);
		
		if (!Tool.isObjectDataNull(news) && news.size() > 0) {
			Tool.SendMessage(handler, 0);
		}
	}

	private GroupSpecialListAdapterSecond newsAdapter;

	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {		
		// The load-state layout doubles as a retry button: with network it shows loading and
		// starts a refresh, otherwise code 4 shows the error again.
		case R.id.re_content_with_imageView:
			if (Tool.isInternet(activity)) {
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
						proBar_loadData, R.drawable.icon_load_loading,
						R.string.loading);
				// 加载更新数据
				mPullListView.doPullRefreshing(true, 50);
			} else {
				// 给鼠标一点反映
					Tool.SendMessage(handler, 4);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 界面无数据时加载动画
	 */

	public void showBaseNoDataLoad(boolean netRefre) {
		// Only pull-down mode can show the empty or error layout, and only when both items and
		// slides are empty; in pull-up mode the layout is always hidden.
		if (mIsStart) {
			if ((Tool.isObjectDataNull(news) || news.size() == 0)
					&& (Tool.isObjectDataNull(spTopicSlides) || spTopicSlides
							.size() == 0)) {
				if (netRefre) {
					// 无网络提示
					BgTool.setLoadDataLayout(rl_loadData, tv_loadData,
							iv_loadData, proBar_loadData,
							R.drawable.icon_load_net_down, R.string.net_error);
				} else {
					// 无数据提示
					BgTool.setLoadDataLayout(rl_loadData, tv_loadData,
							iv_loadData, proBar_loadData,
							R.drawable.icon_load_data_none,
							R.string.collectisnull);
				}

			} else {
				rl_loadData.setVisibility(View.GONE);
			}
			//不需要刷新处理
		} else {
			rl_loadData.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns null on success or an empty array when the pull-down list request threw;
	 * onPostExecute maps that to message 0 or 4.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			if (!mIsStart) {
				// 做上拉刷新处理
				try {
					List<DrabetroItem> refreshNewData = newsAdapter
							.refreshFooter(null);
					if (!Tool.isObjectDataNull(refreshNewData)
							&& refreshNewData.size() > 0) {
						Tool.SendMessage(handler, UPDATE_DATA,
								refreshNewData);
						NewslistPublishInfo newslistPublishInfo = DbUsingHelp
								.selectNewslistPublishInfo(activity, mCatid,
										"app:special");

						// After a non-empty page, whether more pages exist comes from the stored
						// publish info; an empty page ends paging.
						hasMoreItem = newslistPublishInfo.isMoreNews();

					} else {
						hasMoreItem = false;
					}
				} catch (ApiException e1) {
					e1.printStackTrace();
				}

			} else {
				// 做下拉刷新处理
				// 1.获取滑动列表
				try {
					// The field is replaced here on the background thread, and message 2 then
					// rebuilds the gallery from it.
					spTopicSlides = DrabeTro.getApi().requestSpecialSlideList(
							activity, "", mCatid);
					// 清数据库
					DbUsingHelp.deleteSpecialSlideNewsListAllByCatid(activity,
							mCatid);
					if (spTopicSlides.size() > 0) {// 进行漂亮地显示
						// 添加到数据库中
						DbUsingHelp.insertSpecialSlideNews(activity,
								spTopicSlides, mCatid, "app:special");
						Tool.SendMessage(handler, 2);
					} else {
						// 隐藏掉那片区域
						Tool.SendMessage(handler, 5);
						spTopicSlides = new ArrayList<DrabetroItem>();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs whether or not the slide request failed, so a slide error never blocks
					// the list refresh; a list error shows the network-error state.
					try {
						List<DrabetroItem> refreshNewData = newsAdapter
								.refreshHeader(null);
						NewslistPublishInfo newslistPublishInfo = DbUsingHelp
								.selectNewslistPublishInfo(activity, mCatid,
										"app:special");

						if (!Tool.isObjectDataNull(refreshNewData)
								&& refreshNewData.size() > 0) {
							Tool.SendMessage(handler, UPDATE_DATA_ADD,
									refreshNewData);
							// 清数据库
							DbUsingHelp.DeleteAndInsertSpecialNews(activity,
									refreshNewData, mCatid,mcatName);
							// After a first page loads, the first-page flag from the publish info
							// decides whether pull-up paging stays on.
							hasMoreItem = newslistPublishInfo
									.getFirstPageHasMore();
							// The first page is now shown, so the adapter moves to page 2 for the
							// next pull-up.
							newsAdapter.setPage(2);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						return new String[0];
					}
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Both pull animations are ended whichever direction ran, then the more-data state and
			// time label are updated.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();
			Tool.SendMessage(handler, result == null ? 0 : 4);
			super.onPostExecute(result);
		}

	}

	/**
	 * Labels the refresh header with the current time formatted by TimeUtil.
	 */
	private void setLastUpdateTime() {
		String text = TimeUtil
				.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stamps the pause time in seconds for the 300-second check in setUserVisibleHint.
		currentTime = System.currentTimeMillis() / 1000;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
