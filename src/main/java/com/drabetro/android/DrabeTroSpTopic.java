/*
 * Shows a list of special topics under a swipeable image gallery of slides, filling both from
 * cached JSON first and then from the network. Work is split between a background GetDataTask that
 * fetches data and a Handler whose message codes update the views on the main thread. A pull-down
 * refresh reloads the slides and the first list page, and a scroll to the bottom appends the next
 * page. Pausing stores a timestamp in seconds, and resuming more than 300 seconds later starts a
 * refresh. The mIsStart, hasMoreItem and spTopicSlides fields are written by the task and read by
 * the handler and callbacks.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.adapter.SpecialNewsListAdapter;
import com.drabetro.adapter.SpecialPage_imagesAdapter;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.model.SpecialNews;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.TopicGallery;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens for clicks on the two title-bar buttons and on the reload image, all routed through
 * onClick.
 */
public class DrabeTroSpTopic extends DrabeTroAbscractActivity implements View.OnClickListener {

	/**
	 * Keys passed to Tool.fetchVideoAndGroupInfo to read the cached JSON for the list and for the
	 * slides.
	 */
	private final static String flag = "first_page_special_info";
	private final static String slideflag = "first_page_special_info_slide";

	private Activity activity;
	private LinearLayout pointLinear;
	private PullToRefreshListView mPullListView;
	private ListView mnews_listview;
	private ProgressBar loading_progressBar;
	private ImageView reload_imageView;
	private View viewGallery;

	/**
	 * Backs the list adapter, so it is only cleared and refilled in place, never reassigned after
	 * onCreate.
	 */
	List<DrabetroItem> spTopics;
	/**
	 * Unlike spTopics, this reference is replaced by init1 and GetDataTask, which is why handler
	 * case 1 builds a fresh gallery adapter each time.
	 */
	List<DrabetroItem> spTopicSlides = new ArrayList<DrabetroItem>();
	private SpecialNewsListAdapter specialNewsListAdapter;
	public TopicGallery guidGallery;
	private RelativeLayout iamge_dec_layout;
	/**
	 * Index of the highlighted indicator dot; reset to 0 when the dots are rebuilt and advanced by
	 * changePointView.
	 */
	public int position = 0;
	private TextView txt_gallerytitle;
	/**
	 * True selects the first-page path in GetDataTask, false the next-page path; set just before
	 * each task is started.
	 */
	private boolean mIsStart = true;
	/**
	 * Written on the background thread and applied to the list footer in onPostExecute.
	 */
	private boolean hasMoreItem = true;
	boolean isTab = false;

	/**
	 * Message codes: 0 and 5 refresh the list (5 also hides the spinner), 1 rebuilds the gallery,
	 * 2 ends a refresh after a network failure, 3 only toggles gallery visibility, 4 reports no
	 * network then chains to 8, 6 shows the reload image, 8 shows the reload image only when the
	 * list is empty, 11 starts a refresh.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				specialNewsListAdapter.notifyDataSetChanged();
				break;
			case 1:
				SpecialPage_imagesAdapter imageAdapter = new SpecialPage_imagesAdapter(activity, activity, spTopicSlides);
				guidGallery.setAdapter(imageAdapter);
				if (spTopicSlides.size() > 0) {
					guidGallery.setVisibility(View.VISIBLE);
					iamge_dec_layout.setVisibility(View.VISIBLE);
				} else {
					guidGallery.setVisibility(View.GONE);
					iamge_dec_layout.setVisibility(View.GONE);
				}
				imageAdapter.notifyDataSetChanged();
				// Rebuilds one dot per slide with the first highlighted, e.g. three slides give
				// three dots with dot 0 current.
				pointLinear.removeAllViews();
				position = 0;
				int spTopicSlidesSize = spTopicSlides.size();
				for (int i = 0; i < spTopicSlidesSize; i++) {
					ImageView pointView = new ImageView(activity);
					if (i == 0)
						pointView.setBackgroundResource(R.drawable.feature_point_cur);
					else
						pointView.setBackgroundResource(R.drawable.feature_point);
					pointLinear.addView(pointView);
				}
				// A single slide hides the dots since there is nothing to page through.
				if (spTopicSlides.size() > 0 && spTopicSlides.size() == 1) {
					pointLinear.setVisibility(View.GONE);
				} else {
					pointLinear.setVisibility(View.VISIBLE);
				}
				// Uses index 0 because position was just reset; code 1 is only sent after a
				// non-empty slide list is loaded.
				SpecialNews news1 = (SpecialNews) spTopicSlides.get(position);
				txt_gallerytitle.setText(news1.getTitle());
				break;
			case 2:
				Tool.ShowToast(activity, activity.getString(R.string.net_isnot_response));
				// Both completions are called because code 2 can come from either a pull-down or a
				// pull-up.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				break;
			case 3:
				if (spTopicSlides.size() > 0) {
					guidGallery.setVisibility(View.VISIBLE);
					iamge_dec_layout.setVisibility(View.VISIBLE);
				} else {
					guidGallery.setVisibility(View.GONE);
					iamge_dec_layout.setVisibility(View.GONE);
				}
				break;
			case 4:
				Tool.ShowToast(activity, activity.getString(R.string.net_isnot_response));
				Tool.SendMessage(handler, 8);
				break;
			case 5:
				loading_progressBar.setVisibility(View.GONE);
				reload_imageView.setVisibility(View.GONE);
				specialNewsListAdapter.notifyDataSetChanged();
				break;
			case 6:
				loading_progressBar.setVisibility(View.GONE);
				reload_imageView.setVisibility(View.VISIBLE);
				break;
			case 8:
				// With nothing loaded, the reload image replaces the spinner so the user can
				// retry.
				if (spTopics.size() > 0) {
					loading_progressBar.setVisibility(View.GONE);
					reload_imageView.setVisibility(View.GONE);
				} else {
					loading_progressBar.setVisibility(View.GONE);
					reload_imageView.setVisibility(View.VISIBLE);
				}

				break;
			case 11:
				mPullListView.doPullRefreshing(true, 50);
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_videos;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes before the base
		// setup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreateDefault(savedInstanceState);
		CloseMe.add(this);
		activity = this;
		BgTool.setTitleBg(activity);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		// An empty or missing titleName extra falls back to the default special-topic title.
		String titleName = activity.getIntent().getStringExtra("titleName");

		if (Tool.isStringDataNull(titleName))
			title_tv.setText(getString(R.string.newsSpTopic));
		else
			title_tv.setText(titleName + "");
		TextView send_btn = (TextView) findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		isTab = getIntent().getBooleanExtra("isTab", false);
		// Tab mode with a slide menu shows both menu buttons, tab mode without one hides both, and
		// non-tab mode shows only a back button.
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
		// The pull-up gesture is off; more items load when the list is scrolled to the bottom.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mnews_listview = mPullListView.getRefreshableView();
		mnews_listview.setDividerHeight(1);
		mnews_listview.setDivider(activity.getResources().getDrawable(R.drawable.news_list_line));
		mnews_listview.setSelector(R.color.transparent);
		mnews_listview.setCacheColorHint(0);

		// The gallery becomes list header row 0, shifting every list position by one.
		viewGallery = LayoutInflater.from(activity).inflate(R.layout.gallery_topic_image, null);
		mnews_listview.addHeaderView(viewGallery);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (Tool.isInternet(activity)) {
					mIsStart = true;
					new GetDataTask().execute();
				} else {
					Tool.SendMessage(handler, 2);
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 加载更多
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
				// 展示新闻详情
				Intent intent = getIntent();
				// Subtracts one for the gallery header row; the incoming intent is reused, so its
				// extras travel to the detail screen too.
				intent.putExtra("contentid", ((SpecialNews) spTopics.get(position - 1)).getContentid());
				intent.setClass(activity, DrabeTroSpTopicDetail.class);
				ColorStateList text_secondtext_color = activity.getBaseContext().getResources()
						.getColorStateList(R.color.text_secondtext_color);
				// Recolours the tapped title to the secondary colour as a read marker.
				TextView tv = (TextView) view.findViewById(R.id.news_list_item_title);
				tv.setTextColor(text_secondtext_color);
				activity.startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity, 0);
			}

		});

		// The adapter exists before any data so the cached load below can fill spTopics in place.
		spTopics = new ArrayList<DrabetroItem>();
		specialNewsListAdapter = new SpecialNewsListAdapter(activity, activity, spTopics, "");
		mnews_listview.setAdapter(specialNewsListAdapter);
		// Shows the cached first page at once; any parse or read failure is swallowed and the list
		// stays empty.
		try {
			List<DrabetroItem> localspTopicSlides = getFirstPagespTopics();
			if (localspTopicSlides.size() > 0) {
				spTopics.clear();
				spTopics.addAll(localspTopicSlides);
				Tool.SendMessage(handler, 5);
			}
		} catch (Exception e1) {

		}

		if (Tool.isInternet(activity)) {
			loading_progressBar.setVisibility(View.VISIBLE);
			// A programmatic pull-down, which runs onPullDownToRefresh and so the first-page
			// fetch.
			mPullListView.doPullRefreshing(true, 500);
		} else {
			Tool.SendMessage(handler, 4);
		}

	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Next-page path: the adapter fetches the following page, and hasMoreItem comes from
			// the stored publish info only when that page is non-empty.
			if (!mIsStart) {
				// 到第二页
				try {
					List<DrabetroItem> specialNewsListFooter = specialNewsListAdapter.refreshFooter(null);
					if (!Tool.isObjectDataNull(specialNewsListFooter) && specialNewsListFooter.size() > 0) {
						showItems(spTopics, specialNewsListAdapter, false, specialNewsListFooter);
						NewslistPublishInfo newslistPublishInfo = DbUsingHelp.selectNewslistPublishInfo(activity, -5,
								"app:special");
						hasMoreItem = newslistPublishInfo.isMoreNews();
					} else {
						hasMoreItem = false;
					}
				} catch (ApiException e) {
					e.printStackTrace();
				}
			} else {
				// The slide request is wrapped separately so its failure is logged while the
				// finally block still refreshes the list.
				try {
					try {
						spTopicSlides = DrabeTro.getApi().requestSpecialSlideList(activity, "");
						if (spTopicSlides.size() > 0) {
							Tool.SendMessage(handler, 1);
						} else {
							Tool.SendMessage(handler, 3);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Compares the refresh time of the first cached item with the first
						// fetched item; when they match, e.g. both carry the same time string, the
						// displayed list is left unchanged.
						List<DrabetroItem> localspTopicSlidesHeader = getFirstPagespTopics();
						List<DrabetroItem> specialNewsListHeader = specialNewsListAdapter.refreshHeader(null);
						NewslistPublishInfo newslistPublishInfo = DbUsingHelp.selectNewslistPublishInfo(activity, -5,
								"app:special");
						if (!Tool.isObjectDataNull(specialNewsListHeader) && specialNewsListHeader.size() > 0) {
							if (localspTopicSlidesHeader.size() > 0) {
								SpecialNews news = (SpecialNews) specialNewsListHeader.get(0);
								SpecialNews newsLocal = (SpecialNews) localspTopicSlidesHeader.get(0);
								if (!news.getLastRefreshTime().equals(newsLocal.getLastRefreshTime())) {
									showItems(spTopics, specialNewsListAdapter, true, specialNewsListHeader);
									hasMoreItem = newslistPublishInfo.getFirstPageHasMore();
									// Marks page 1 as loaded so the next scroll-to-bottom asks for
									// page 2.
									specialNewsListAdapter.setPage(2);
								}
							} else {
								showItems(spTopics, specialNewsListAdapter, true, specialNewsListHeader);
								hasMoreItem = newslistPublishInfo.getFirstPageHasMore();
								specialNewsListAdapter.setPage(2);
							}
						} else {
							Tool.SendMessage(handler, 8);
						}
					}
				} catch (ApiException e1) {
					Tool.SendMessage(handler, 8);
				}
			}
			// The result is unused; onPostExecute does all UI work on the main thread.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Runs on every outcome, so both refresh indicators are always closed and the footer
			// reflects hasMoreItem.
			specialNewsListAdapter.notifyDataSetChanged();
			Tool.SendMessage(handler, 8);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();
			super.onPostExecute(result);
		}

	}

	private void setLastUpdateTime() {
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			// In tab mode with a slide menu this button opens the menu rather than closing the
			// screen.
			if (isTab && Tool.isSlideMenu()) {
				DrabeTro.getMySlidingMenu().showMenu();
			} else {
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			break;
		case R.id.reload_imageView:
			if (Tool.isInternet(activity)) {
				loading_progressBar.setVisibility(View.VISIBLE);
				reload_imageView.setVisibility(View.GONE);
				// Same programmatic refresh as on create, but with a 50 argument instead of 500.
				mPullListView.doPullRefreshing(true, 50);
			} else {
				Tool.SendMessage(handler, 4);
			}
			break;
		case R.id.send_btn:
			if (isTab && Tool.isSlideMenu())
				DrabeTro.getMySlidingMenu().showSecondaryMenu();
			break;
		}
	}

	@Override
	public void onStart() {
		// init1 runs on every start, so gallery listeners and cached slides are reapplied each
		// time the screen returns.
		super.onStart();
		init1();
	}

	/**
	 * Binds the gallery views inside the list header and loads the cached slides; network slides
	 * from GetDataTask replace them later.
	 */
	public void init1() {
		guidGallery = (TopicGallery) viewGallery.findViewById(R.id.image_wall_gallery);
		iamge_dec_layout = (RelativeLayout) viewGallery.findViewById(R.id.iamge_dec_layout);
		// Feed the gallery one synthetic fling to initialise its scroll state
		MotionEvent e1 = MotionEvent.obtain(SystemClock.uptimeMillis(), // downTime
				SystemClock.uptimeMillis(), // eventTime
				MotionEvent.ACTION_DOWN, // action
				89.333336f, // x
				265.33334f, // y
				0); // metaState

		MotionEvent e2 = MotionEvent.obtain(SystemClock.uptimeMillis(), // downTime
				SystemClock.uptimeMillis(), // eventTime
				MotionEvent.ACTION_UP, // action
				300.0f, // x
				238.00003f, // y
				0); // metaState
		// The horizontal velocity of -800 with no vertical speed makes this a pure sideways fling.
		guidGallery.onFling(e1, e2, -800f, 0);

		pointLinear = (LinearLayout) viewGallery.findViewById(R.id.gallery_point_linear);
		txt_gallerytitle = (TextView) viewGallery.findViewById(R.id.txt_gallerytitle);

		// Gallery positions index spTopicSlides directly, since the gallery has no header row.
		guidGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent();
				intent.putExtra("contentid", ((SpecialNews) spTopicSlides.get(position)).getContentid());
				intent.setClass(activity, DrabeTroSpTopicDetail.class);
				activity.startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity, 0);
			}
		});
		// Keeps the caption and highlighted dot in step with whichever slide is selected.
		guidGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SpecialNews news1 = (SpecialNews) spTopicSlides.get(position);
				txt_gallerytitle.setText(news1.getTitle());
				changePointView(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> views) {

			}
		});
		guidGallery.setVisibility(View.VISIBLE);
		iamge_dec_layout.setVisibility(View.VISIBLE);
		// Sends 1 only for a non-empty cache, since case 1 reads the first slide.
		spTopicSlides = getFirstPagespTopicsSlide();
		if (spTopicSlides.size() > 0)
			Tool.SendMessage(handler, 1);
		else
			Tool.SendMessage(handler, 3);
	}

	/**
	 * Moves the highlighted indicator dot to the given index.
	 */
	public void changePointView(int cur) {
		// position still holds the old dot here; e.g. position 0 and cur 2 clear dot 0, light dot
		// 2 and store 2. A missing dot at either index leaves everything unchanged.
		View view = pointLinear.getChildAt(position);
		View curView = pointLinear.getChildAt(cur);
		if (view == null || curView == null) {
			return;
		}
		ImageView pointView = (ImageView) view;
		ImageView curpointView = (ImageView) curView;
		pointView.setBackgroundResource(R.drawable.feature_point);
		curpointView.setBackgroundResource(R.drawable.feature_point_cur);
		position = cur;
	}

	/**
	 * Expects an object with "time" and a "data" array; each slide is stamped with that time. A
	 * failure part way through returns the slides parsed so far, and an empty cache returns an
	 * empty list.
	 */
	public List<DrabetroItem> getFirstPagespTopicsSlide() {
		List<DrabetroItem> spTopicSlides = new ArrayList<DrabetroItem>();
		try {
			String localspTopicsJson = Tool.fetchVideoAndGroupInfo(activity, slideflag);
			if (!Tool.isStringDataNull(localspTopicsJson)) {
				JSONObject jsonObject = new JSONObject(localspTopicsJson);
				String lastRefreshTime = jsonObject.getString("time");
				JSONArray jarray = jsonObject.getJSONArray("data");
				int length = jarray.length();
				for (int i = 0; i < length; i++) {
					SpecialNews mSpecialNews = new SpecialNews(jarray.getJSONObject(i), lastRefreshTime, 0);
					spTopicSlides.add(mSpecialNews);
				}
				return spTopicSlides;
			}
		} catch (Exception json) {
		}
		return spTopicSlides;
	}

	/**
	 * Same parsing as the slide reader, but items sit under data.list, and a failure also sends
	 * code 8 so the loading state is settled.
	 */
	public List<DrabetroItem> getFirstPagespTopics() {
		List<DrabetroItem> spTopicSlides = new ArrayList<DrabetroItem>();
		try {
			String localspTopicsJson = Tool.fetchVideoAndGroupInfo(activity, flag);
			if (!Tool.isStringDataNull(localspTopicsJson)) {
				JSONObject jsonObject = new JSONObject(localspTopicsJson);
				String lastRefreshTime = jsonObject.getString("time");
				JSONArray jarray = jsonObject.getJSONObject("data").getJSONArray("list");
				int length = jarray.length();
				for (int i = 0; i < length; i++) {
					SpecialNews mSpecialNews = new SpecialNews(jarray.getJSONObject(i), lastRefreshTime, 0);
					spTopicSlides.add(mSpecialNews);
				}
				return spTopicSlides;
			}
		} catch (Exception e) {
			Tool.SendMessage(handler, 8);
		}

		return spTopicSlides;
	}

	/**
	 * Pause time in seconds since the epoch; 0 means no pending check.
	 */
	private long currentTime = 0;

	@Override
	public void onPause() {
		super.onPause();
		Tool.SystemOut("保存");
		// Stored so the elapsed time survives the activity being recreated.
		currentTime = (long) (System.currentTimeMillis() / 1000);
		Tool.saveLongToSP(activity, "refresh_zt", "time", currentTime);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (spTopicSlides.size() > 0) {
			guidGallery.setVisibility(View.VISIBLE);
			iamge_dec_layout.setVisibility(View.VISIBLE);
		} else {
			guidGallery.setVisibility(View.GONE);
			iamge_dec_layout.setVisibility(View.GONE);
		}

		long time = Tool.getLongFromSP(activity, "refresh_zt", "time");
		// A stored value of -1 keeps the in-memory time instead.
		currentTime = time == -1 ? currentTime : time;
		if (currentTime != 0) {
			// E.g. paused at 1000 s and resumed at 1400 s gives t = 400, which is above 300, so
			// code 11 starts a refresh.
			long t = (long) (System.currentTimeMillis() / 1000) - currentTime;
			if (t > 300) {
				Tool.SendMessage(handler, 11);
			}
			// Cleared both in memory and in storage so a later resume without a new pause does not
			// refresh again.
			currentTime = 0;
			Tool.saveLongToSP(activity, "refresh_zt", "time", currentTime);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters from CloseMe, matching the add in onCreate.
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// In tab mode back goes through the double-press exit instead of closing the screen at
			// once.
			if (isTab) {
				ExitApp();
			} else {
				activity.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			return true;
		}
		// Only BACK is consumed; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A first back press shows a toast and records the time; a second press within 2000 ms
	 * finishes, e.g. presses at 0 ms and 1500 ms exit while 0 ms and 2500 ms only toast again.
	 */
	public void ExitApp() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showToastMust(activity, R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
}
