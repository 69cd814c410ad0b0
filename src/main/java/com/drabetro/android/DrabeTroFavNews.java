/*
 * Shows the stored favourite items in a pull-to-refresh list. The adapter displays
 * FavdataDrabetroItem, which onCreate fills from the database's first page and onResume replaces
 * with the rows from newsFavAdapter.refreshHeader. Pull-up runs GetDataTask, which in the
 * background asks the adapter's refreshFooter for rows after the last shown id and appends them on
 * the main thread; pull-down only ends the refresh. hasMoreItem, set from the size of each load,
 * tells the list whether to keep offering more.
 */
package com.drabetro.android;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.adapter.NewsFavListAdapter;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.Favdata;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshBase.OnRefreshListener;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

public class DrabeTroFavNews extends DrabeTroAbscractActivity implements
		OnClickListener {
	private TextView title_tv;
	private NewsFavListAdapter newsFavAdapter;
	/**
	 * Stays 1 in this class: only the first page is read from DbUsingHelp, and later rows come
	 * from refreshFooter.
	 */
	private int page = 1;
	/**
	 * Page size for the first read and the threshold for hasMoreItem: a load returning fewer rows
	 * than this marks the end.
	 */
	public static int PAGESIZE = 9;
	private String ORDER = "id asc";
	/**
	 * Set true by pull-down and false by pull-up just before GetDataTask runs; doInBackground
	 * reads it to choose between loading more and doing nothing.
	 */
	private boolean mIsStart = false;

	private PullToRefreshListView mPullListView;
	private ListView mnews_listview;

	/**
	 * Passed to setHasMoreData after each load and reset to true in onResume.
	 */
	private boolean hasMoreItem = true;
	private Activity activity;
	/**
	 * FavdataDrabetroItem backs the adapter. FavdataList holds only the most recently loaded page.
	 */
	List<Favdata> FavdataList;
	List<DrabetroItem> FavdataDrabetroItem;

	/**
	 * Message 0 refreshes the adapter; message 2 shows the addFav string as a toast when the first
	 * read finds no favourites.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				newsFavAdapter.notifyDataSetChanged();
				break;
			case 2:
				Tool.ShowToast(activity, activity.getString(R.string.addFav));
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		CloseMe.add(this);
		activity = this;
		BgTool.setTitleBg(activity);
		MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
		myRelativeLayout.setActivity(activity);
		findViewById(R.id.search_framlayout).setVisibility(View.GONE);
		TextView send_btn = (TextView) findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);

		send_btn.setVisibility(View.GONE);

		title_tv = (TextView) findViewById(R.id.title_tv);
		send_btn.setText(getString(R.string.myFav));
		title_tv.setText(getString(R.string.myFav));
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);

		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_item_news);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mnews_listview = mPullListView.getRefreshableView();

		mnews_listview.setDivider(getResources().getDrawable(
				R.drawable.news_list_line));
		mnews_listview.setSelector(R.color.transparent);
		mnews_listview.setCacheColorHint(0x00000000);

		mPullListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mIsStart = true;
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mIsStart = false;
						new GetDataTask().execute();
					}
				});

		setLastUpdateTime();

		FavdataDrabetroItem = new ArrayList<DrabetroItem>();
		FavdataList = new ArrayList<Favdata>();
		newsFavAdapter = new NewsFavListAdapter(activity, activity,
				FavdataDrabetroItem);
		mnews_listview.setAdapter(newsFavAdapter);
		// The first page is read on the main thread; onResume, which runs after onCreate, then
		// clears both lists and refills them from refreshHeader.
		FavdataList = DbUsingHelp.getFavListByPageAndOrder(activity, page,
				PAGESIZE, ORDER);
		if (FavdataList.size() > 0) {

			// Favdata rows go into a DrabetroItem list, so Favdata is a DrabetroItem subtype;
			// doInBackground relies on this when it casts the last item back.
			FavdataDrabetroItem.addAll(FavdataList);

			newsFavAdapter.notifyDataSetChanged();

		} else {
			Tool.SendMessage(handler, 2);

		}
	}

	private void setLastUpdateTime() {
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * Each pull creates a new task, so loaded starts out null for every load.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private List<Favdata> loaded;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// 耗时的操作在这个方法中完成，这里不允许操作UI
		@Override
		protected String[] doInBackground(Void... params) {

			if (!mIsStart) {
				try {
					// The id of the last shown row is the cursor for refreshFooter; on an empty
					// list get(-1) throws, the catch below absorbs it, and loaded stays null.
					Favdata fa = (Favdata) FavdataDrabetroItem
							.get(FavdataDrabetroItem.size() - 1);
					List<Favdata> data = newsFavAdapter.refreshFooter(fa
							.getId());
					if (data.size() > 0) {
						// The new rows are handed to onPostExecute, which adds them to the
						// adapter's list on the main thread.
						loaded = data;
						// 说明数据已经加载完，下次不需要再加载了
						if (data.size() < PAGESIZE) {
							// With PAGESIZE 9, a reply of 4 rows ends loading; a reply of exactly
							// 9 keeps it on, and the next empty reply then turns it off in the
							// else branch.
							hasMoreItem = false;
						} else {

							hasMoreItem = true;
						}
					} else {
						hasMoreItem = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// A pull-down loads nothing; it only clears the flag so onPostExecute can end the
				// refresh animation.
				mIsStart = false;
			}

			return null;
		}

		// 在doInBackground之后执行，这里运行在UI线程，因此这里可以操作UI
		@Override
		protected void onPostExecute(String[] result) {
			// Appending here rather than in doInBackground keeps every change to the adapter's
			// list on the main thread.
			if (loaded != null) {
				FavdataDrabetroItem.addAll(loaded);
			}
			newsFavAdapter.notifyDataSetChanged();
			Tool.SendMessage(handler, 0);
			// Both completion calls run whichever gesture started the task.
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
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		default:
			break;
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_news_search;
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// Replaces the shown rows on every resume, including the first one right after onCreate,
		// and turns loading more back on.
		if (FavdataList.size() > 0) {
			FavdataList.clear();
			FavdataDrabetroItem.clear();
		}

		FavdataList = newsFavAdapter.refreshHeader();

		if (FavdataList.size() > 0) {
			FavdataDrabetroItem.addAll(FavdataList);
		}
		hasMoreItem = true;
		mPullListView.setHasMoreData(hasMoreItem);
		Tool.SendMessage(handler, 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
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
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		// Only Back is consumed; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
