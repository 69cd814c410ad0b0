package com.drabetro.android;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.adapter.SearchNewsListAdapter;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.News;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.talvonia.utils.Preferences;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻搜索：输入关键词，搜索全部栏目的新闻。No extras.
 * <p>
 * The first page of a keyword is fetched here on a worker thread; the list's SearchNewsListAdapter
 * is then made for that keyword and fetches the next pages itself as the list scrolls to its end,
 * and the first page again on a pull-down. Tapping a result opens it (the adapter's rows do that).
 */
public class DrabeTroSearchNews extends DrabeTroAbscractActivity implements
		View.OnClickListener {

	/** Catid 0: the search covers every column. */
	private static final int CATID = 0;

	private Activity activity;
	private EditText search_edit;
	private PullToRefreshListView mPullListView;
	private ListView mnews_listview;
	private SearchNewsListAdapter searchAdapter;
	/**
	 * After a search this is the very list the adapter was given; GetDataTask changes it and
	 * relies on that.
	 */
	private List<DrabetroItem> newsList = new ArrayList<DrabetroItem>();
	/** The keyword whose results are shown or being fetched. */
	private String keywords;

	// 1 first page of a keyword fetched (obj: SearchResult), 3 the fetch failed (obj: message)
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				SearchResult result = (SearchResult) msg.obj;
				// A result of an older keyword that arrives late is dropped.
				if (!result.keywords.equals(keywords)) {
					break;
				}
				// Runs on the main thread, where the handler was made, so setting the adapter here
				// is allowed.
				newsList = result.news;
				// Every search result is a News, stamped with the reply's time.
				String lastRequestTime = newsList.isEmpty() ? "" : ((News) newsList.get(0))
						.getLastRefreshTime();
				searchAdapter = new SearchNewsListAdapter(activity, activity, newsList,
						CATID, lastRequestTime, keywords);
				mnews_listview.setAdapter(searchAdapter);
				// More pages are offered only when this page had results and
				// Preferences.getSearchHasMore() holds.
				mPullListView.setHasMoreData(!newsList.isEmpty()
						&& Preferences.getSearchHasMore());
				setLastUpdateTime();
				if (newsList.isEmpty()) {
					Tool.ShowToast(activity, getString(R.string.load_fail_null));
				}
				break;
			}
			case 3:
				Tool.ShowToast(activity, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_news;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseMe.add(this);
		activity = this;
		BgTool.setTitleBg(activity);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		cancel_btn.setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});

		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_item_news);
		// More results load when the list is scrolled to its end, not by pulling up.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		// Nothing more to load until a first search has shown results.
		mPullListView.setHasMoreData(false);
		mnews_listview = mPullListView.getRefreshableView();
		mnews_listview.setDivider(getResources().getDrawable(R.drawable.news_list_line));
		mnews_listview.setSelector(R.color.transparent);
		mnews_listview.setCacheColorHint(0x00000000);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The task takes the adapter shown at this moment; before the first search that is
				// null and nothing is fetched.
				new GetDataTask(true).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask(false).execute();
			}
		});
		setLastUpdateTime();
	}

	/**
	 * Searches the keyword typed in: an empty one is refused with a toast, as the app's other
	 * forms refuse empty input.
	 */
	private void search() {
		// Trimmed, so a keyword of spaces only counts as empty.
		final String keyword = search_edit.getText().toString().trim();
		if (Tool.isStringDataNull(keyword)) {
			Tool.ShowToast(activity, getString(R.string.MustContentNotNull));
			return;
		}
		closeKeyboard();
		if (!Tool.isInternet(activity)) {
			Tool.ShowToast(activity, getString(R.string.net_isnot_response));
			return;
		}
		keywords = keyword;
		// Fetched off the main thread; the handler brings the result back.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<DrabetroItem> news = DrabeTro.getApi().requestSearchNewsList(activity,
							CATID, 1, keyword, "");
					// The final copy keeps the searched keyword with its result even if another
					// search starts meanwhile.
					Tool.SendMessage(handler, 1, new SearchResult(keyword, news));
				} catch (ApiException e) {
					Tool.SendMessage(handler, 3, e.getMessage());
				}
			}
		}).start();
	}

	private static class SearchResult {
		final String keywords;
		final List<DrabetroItem> news;

		SearchResult(String keywords, List<DrabetroItem> news) {
			this.keywords = keywords;
			this.news = news;
		}
	}

	private void setLastUpdateTime() {
		mPullListView.setLastUpdatedLabel(TimeUtil.formatFreshDateTime(System
				.currentTimeMillis()));
	}

	/**
	 * Fetches through the shown keyword's adapter: the first page again (pull-down) or the next
	 * page (end of the list). Before the first search there is nothing to fetch.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<DrabetroItem>> {

		private final boolean isHeader;
		/**
		 * Taken when the task is made, so onPostExecute can tell whether a newer search has
		 * replaced it.
		 */
		private final SearchNewsListAdapter adapter = searchAdapter;
		private String error;

		GetDataTask(boolean isHeader) {
			this.isHeader = isHeader;
		}

		@Override
		protected List<DrabetroItem> doInBackground(Void... params) {
			if (adapter == null) {
				return null;
			}
			try {
				return isHeader ? adapter.refreshHeader(null) : adapter.refreshFooter(null);
			} catch (ApiException e) {
				error = e.getMessage();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<DrabetroItem> data) {
			// The list is only changed when it still shows this adapter's keyword.
			if (data != null && adapter == searchAdapter) {
				if (isHeader) {
					newsList.clear();
					// After page 1 is fetched again, the next end-of-list fetch asks for page 2.
					adapter.setPage(2);
				}
				newsList.addAll(data);
				adapter.notifyDataSetChanged();
				// An empty page ends the loading at the list's end.
				mPullListView.setHasMoreData(!data.isEmpty() && Preferences.getSearchHasMore());
			} else if (error != null) {
				Tool.ShowToast(activity, error);
			}
			// Both indicators are ended whichever fetch started, so neither keeps spinning.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			setLastUpdateTime();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.search_btn:
			search();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		CloseMe.remove(this);
		super.onDestroy();
	}
}
