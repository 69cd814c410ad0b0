/*
 * Shows a pull-to-refresh list of live news items and opens a detail screen when an item is
 * tapped. onCreate sets up the title and buttons from the "titleName" and "isTab" extras, fills
 * the list from a locally cached first page, then starts a pull-down refresh if the device is
 * online. That refresh and scroll-to-end loading both run GetDataTask, which picks the head or
 * footer branch from the shared mIsStart flag and fills liveNewsList through showItems. Outcomes
 * and offline cases are posted as numeric codes to handler, which updates the loading overlay via
 * showBaseNoDataLoad. onPause and onResume keep a timestamp in shared preferences so that coming
 * back after more than five minutes triggers a new refresh.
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
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.adapter.LiveNewsListAdapter;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.LiveNews;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.tool.ViewLoadTool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrabeTroLives extends DrabeTroAbscractActivity implements
		View.OnClickListener {

	/**
	 * Holds this activity so the anonymous listeners, the task and the handler can use it as a
	 * Context.
	 */
	private Activity activity;
	//刷新控件所用到的
	private PullToRefreshListView mPullListView;
	//显示直播列表控件
	private ListView mnews_listview;
	//列表所用到的数据
	List<DrabetroItem> liveNewsList;
	/**
	 * Wraps the same liveNewsList instance, so every change to that list must be followed by
	 * notifyDataSetChanged (handler code 5 or onPostExecute).
	 */
	LiveNewsListAdapter liveNewsListAdapter;
	
	//判断是否为下拉刷新（从头加载）
	private boolean mIsStart = true;
	
	//是否有下一页控制
	private boolean hasMoreItem = true;
	
	/**
	 * Loading and empty overlay: inLoading shows it, and showBaseNoDataLoad later chooses
	 * afterLoading or dismissLoad.
	 */
	private ViewLoadTool mViewLoadTool;
	
	//主页过来
	boolean isTab = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// A window feature has to be requested before any content view is set, so this call comes
		// ahead of the base setup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//默认参数:使用工具类
		super.onCreateDefault(savedInstanceState);

		// Registers the activity in CloseMe; onDestroy removes it again.
		CloseMe.add(this);

		activity = this;
		// 设置背景
		BgTool.setTitleBg(activity);
		
		
		// 显示当前页面的名字
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		String titleName = activity.getIntent().getStringExtra("titleName");
		// A null or empty extra falls back to the default live news title.
		if (Tool.isStringDataNull(titleName)) {
			title_tv.setText(getString(R.string.newsLives));

		} else {
			title_tv.setText(titleName + "");

		}
		TextView send_btn = (TextView) findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		//首页标记
		isTab = getIntent().getBooleanExtra("isTab", false);
		
		// Three layouts: tab mode with a slide menu shows both menu icons, tab mode without one
		// hides both buttons, and any other launch shows only a back button.
		if(isTab && Tool.isSlideMenu()){
			send_btn.setVisibility(View.VISIBLE);
			BgTool.setTextBgIcon(activity, cancel_btn,R.string.txicon_leftmenu_btn);
			BgTool.setTextBgIcon(activity, send_btn,R.string.txicon_rightmenu_btn); 
		}else if(isTab && !Tool.isSlideMenu()){
			cancel_btn.setVisibility(View.GONE);
			send_btn.setVisibility(View.GONE);
		}else{
			MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
			myRelativeLayout.setActivity(activity);
			send_btn.setVisibility(View.GONE);
			BgTool.setTextBgIcon(activity, cancel_btn,R.string.txicon_goback_btn);
		}
		//初始化加载
		mViewLoadTool = new ViewLoadTool(activity, this);
		mViewLoadTool.inLoading();
		//添加直播数据
		// 对PullToRefreshListView 组件的一些设置。
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_item_news);
		// The pull-up gesture is disabled, so further pages load by scrolling to the end of the
		// list instead.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		
		mnews_listview = mPullListView.getRefreshableView();
		mnews_listview
				.setDivider(getResources().getDrawable(R.drawable.news_list_line));
		mnews_listview.setSelector(R.color.transparent);
		// A cache colour hint of 0 is transparent, which stops the list drawing a solid background
		// while it scrolls.
		mnews_listview.setCacheColorHint(0);

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// When offline, code 2 shows a toast and also ends both refresh indicators, so the
				// spinner does not keep running.
				if (Tool.isInternet(activity)) {
					// GetDataTask and showBaseNoDataLoad both read mIsStart, so it must be set
					// before execute.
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
		// 设置最后更新刷新时间
		setLastUpdateTime();

		mnews_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if (Tool.isInternet(activity)) {
					//将页面切换
					Intent intent = activity.getIntent();
					// The position indexes liveNewsList directly and the cast assumes every item
					// is a LiveNews. The intent reused here is this activity's own, so the extras
					// it was launched with are passed on to the detail screen.
					intent.putExtra("contentid", ((LiveNews) liveNewsList.get(position))
							.getContentid());
					intent.setClass(activity,
							DrabeTroLivesDetail.class);
					ColorStateList text_secondtext_color = activity
							.getBaseContext().getResources()
							.getColorStateList(R.color.text_secondtext_color);
					TextView tv = (TextView) view
							.findViewById(R.id.news_list_item_title);
					// Turns the tapped title to the secondary text colour to mark the item as
					// read.
					tv.setTextColor(text_secondtext_color);
					activity.startActivity(intent);
					ActivityTool.setAcitiityAnimation(activity, 0);

				} else {
					Tool.SendMessage(handler, 0);

				}
			}

		});

		// The list is created before the adapter because the adapter keeps this exact instance.
		liveNewsList = new ArrayList<DrabetroItem>();
		// 将数据列表传入适配器，并与ListView绑定。
		liveNewsListAdapter = new LiveNewsListAdapter(activity,
				liveNewsList);
		mnews_listview.setAdapter(liveNewsListAdapter);

		try {
			// Loads the cached first page. Any failure is swallowed and leaves the list empty, so
			// the network refresh below still runs.
			List<DrabetroItem> localPageLiveNews = getFirstPageLiveNews();
			if (localPageLiveNews.size() > 0) {
				liveNewsList.clear();
				liveNewsList.addAll(localPageLiveNews);
				Tool.SendMessage(handler, 5);

			}
		} catch (Exception e) {
		}

		if (Tool.isInternet(activity)) {
			// Starts the pull-down refresh after 500 ms, which calls onPullDownToRefresh and runs
			// GetDataTask. Offline, code 4 only updates the overlay.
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
	 * Its result is always null; only the side effects on liveNewsList and hasMoreItem matter.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		// 网络请求
		@Override
		protected String[] doInBackground(Void... params) {
			// Pull-up branch: the footer items fetched by the adapter are appended through
			// showItems, and hasMoreItem is read from the stored publish info.
			if (!mIsStart) {
				try {
					List<DrabetroItem> newsListRefreshFoot = liveNewsListAdapter
							.refreshFooter(null);

					if (!Tool.isObjectDataNull(newsListRefreshFoot)
							&& newsListRefreshFoot.size() > 0) {
						showItems(liveNewsList, liveNewsListAdapter, false, newsListRefreshFoot);
						
						NewslistPublishInfo newslistPublishInfo = DbUsingHelp
								.selectNewslistPublishInfo(activity,
										-7, "app:live");
						hasMoreItem = newslistPublishInfo.isMoreNews();

					} else {
						// A null or empty footer result ends paging.
						hasMoreItem = false;
					}
				} catch (ApiException e) {
					e.printStackTrace();

				}
			} else {
				try {
					// Head branch: the fresh first page is only applied when its first item's
					// refresh time differs from that of the cached page. For example, if both show
					// the same time, the list, page and hasMoreItem stay as they were.
					List<DrabetroItem> liveNewsLocalList = getFirstPageLiveNews();
					List<DrabetroItem> liveNewsListRefreshHead = liveNewsListAdapter
							.refreshHeader(null);
					NewslistPublishInfo newslistPublishInfo = DbUsingHelp
							.selectNewslistPublishInfo(activity, -7,
									"app:live");

					int liveNewsListRefreshHeadSize = Tool.isObjectDataNull(liveNewsListRefreshHead) ? 0 : liveNewsListRefreshHead
							.size();
					if (!Tool.isObjectDataNull(liveNewsListRefreshHead)
							&& liveNewsListRefreshHeadSize > 0) {
						if (liveNewsLocalList.size()>0) {
							LiveNews compareNew = (LiveNews) liveNewsListRefreshHead.get(0);
							LiveNews compareOld = (LiveNews) liveNewsLocalList.get(0);
							if (!compareNew.getLastRefreshTime().equals(compareOld.getLastRefreshTime())) {
								showItems(liveNewsList, liveNewsListAdapter, true, liveNewsListRefreshHead);
								hasMoreItem = newslistPublishInfo
										.getFirstPageHasMore();
								// Sets the adapter to page 2 because the head load has just
								// provided page 1, so the next footer load continues from there.
								liveNewsListAdapter.setPage(2);
							}
							
						} else {
							showItems(liveNewsList, liveNewsListAdapter, true, liveNewsListRefreshHead);
							hasMoreItem = newslistPublishInfo
									.getFirstPageHasMore();
							liveNewsListAdapter.setPage(2);
						}

					} else {
						// No head data: code 3 still closes the loading overlay.
						Tool.SendMessage(handler, 3);
					}
				} catch (ApiException e) {
					Tool.SendMessage(handler, 3);

				}
			}
			return null;
		}
		// 网络请求完成后
		@Override
		protected void onPostExecute(String[] result) {

			// Runs on the UI thread after the data has changed. It completes both indicators,
			// since the task does not record which gesture started it.
			liveNewsListAdapter.notifyDataSetChanged();
			Tool.SendMessage(handler, 3);

			// Call onRefreshComplete when the list has been refreshed.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();

			// 设置是否还有更多数据
			mPullListView.setHasMoreData(hasMoreItem);
			// 设置最后更新刷新时间
			setLastUpdateTime();
			super.onPostExecute(result);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_zhibos;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.cancel_btn:
			// In tab mode with a slide menu, the cancel button opens the left menu. Otherwise it
			// closes the screen with the same animation as the back key.
			if(isTab && Tool.isSlideMenu()){
				DrabeTro.getMySlidingMenu().showMenu();
			}else{
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			break;
		case R.id.send_btn:
			if(isTab && Tool.isSlideMenu()){
				DrabeTro.getMySlidingMenu().showSecondaryMenu();
			}
			break;
		// Retry from the loading view: shows loading again and refreshes after 50 ms.
		case R.id.re_content_with_imageView:
			if (Tool.isInternet(activity)) {
				mViewLoadTool.inLoading();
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
	 * Created on the main thread, so codes sent from doInBackground are handled there: 0, 2 and 4
	 * mean no network, 3 and 6 mean loading ended, 5 means cached data is in place, and 11
	 * requests an automatic refresh.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Tool.ShowToast(activity,
						activity.getString(R.string.net_isnot_response));
				showBaseNoDataLoad(true);
				
				break;
			case 2:
				Tool.ShowToast(activity,
						activity.getString(R.string.net_isnot_response));
				showBaseNoDataLoad(true);
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				break;
				
			case 3:
				showBaseNoDataLoad(false);
				break;
				
			case 4:
				Tool.ShowToast(activity,
						activity.getString(R.string.net_isnot_response));
				showBaseNoDataLoad(true);
				break;
				
			case 5:
				liveNewsListAdapter.notifyDataSetChanged();
				showBaseNoDataLoad(false);
				break;
				
			case 6:
				showBaseNoDataLoad(false);
				break;
				
			case 11:
				mPullListView.doPullRefreshing(true, 50);
				break;
				
			default:
				break;
			}

		}
	};

	/**
	 * The overlay stays up only during a pull-down while the list is empty, with true marking a
	 * network failure. For example, 10 cached items and no network gives code 4 and then
	 * dismissLoad.
	 */
	public void showBaseNoDataLoad(boolean netRefre) {

		if (mIsStart
				&& (Tool.isObjectDataNull(liveNewsList) || liveNewsList.size() == 0)) {

			if (netRefre) {
				mViewLoadTool.afterLoading(true);
			} else {
				mViewLoadTool.afterLoading(false);
			}

		} else {
			mViewLoadTool.dismissLoad();
			
		}

	}

	/**
	 * Expects cached JSON shaped like {"time": ..., "data": [...]}, and gives every item the same
	 * time. An empty cache returns an empty list. A parse error returns whatever items were read
	 * before it and sends code 3.
	 */
	public List<DrabetroItem> getFirstPageLiveNews() {
		List<DrabetroItem> liveNewsList = new ArrayList<DrabetroItem>();
		String localVideoData;
		try {
			localVideoData = Tool.fetchVideoAndGroupInfo(activity,
					"first_page_live_info");
			if (!Tool.isStringDataNull(localVideoData)) {

				JSONObject jsonObject = new JSONObject(localVideoData);
				String lastRefreshTime = jsonObject.getString("time");
				JSONArray jarray = jsonObject.getJSONArray("data");
				int length = jarray.length();
				for (int i = 0; i < length; i++) {
					liveNewsList.add(new LiveNews(jarray.getJSONObject(i),
							lastRefreshTime));
				}

				return liveNewsList;
			}

		} catch (Exception e) {
			Tool.SendMessage(handler, 3);
		}

		return liveNewsList;
	}
	
	/**
	 * Time in seconds of the last pause; 0 means no pending check.
	 */
	private long currentTime = 0;
	
	@Override
	public void onPause() {
		super.onPause();
		currentTime = System.currentTimeMillis()/1000;
		Tool.saveLongToSP(activity, "refresh_lives", "time", currentTime);
	}
	
	@Override
	protected void onResume() {
		// A stored value of -1 is treated as missing.
		long time = Tool.getLongFromSP(activity, "refresh_lives", "time");
		if (time != -1) {
			currentTime = time;
		}
		if(currentTime != 0){
			// 离开超过5分钟则自动刷新
			if((System.currentTimeMillis()/1000 - currentTime) > 300){
				Tool.SendMessage(handler, 11);
			}
			currentTime = 0;
			Tool.saveLongToSP(activity, "refresh_lives", "time", currentTime);
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {

		// 配置资源释放
		CloseMe.remove(this);
		// 清理工作
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// In tab mode the back key goes through the double-press exit; otherwise it closes this
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isTab){
				ExitApp();
			}else{
				activity.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			return true;
		}
		// Only the back key is reported as handled; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Time in milliseconds of the last back press that showed the exit toast.
	 */
	private long exitTime = 0;

	/**
	 * Exits only on a second press within 2000 ms. Example: the first press shows the toast and
	 * stores its time; a second press 1500 ms later finishes the activity, while one 2500 ms later
	 * shows the toast again.
	 */
	public void ExitApp() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showToastMust(activity, R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		} else {
			this.finish();
		}
	}

}
