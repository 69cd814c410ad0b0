/*
 * Lists stored notification messages from the local database and opens the linked content on tap.
 * onCreate reads page 1 of PAGESIZE rows into notificationContentItems, the list the
 * MessageAdapter displays, and shows a "no messages" toast when it is empty. Scrolling to the end
 * runs GetDataTask, which advances page, asks the adapter's refreshFooter for that page off the UI
 * thread, and then appends the rows and ends the refresh on the UI thread. A pull-down only ends
 * the refresh. A tap marks the message read and jumps according to its modelid.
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

import com.drabetro.adapter.MessageAdapter;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.NotificationContent;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

public class DrabeTroMessage extends DrabeTroAbscractActivity implements
		View.OnClickListener {
	private Activity activity;
	private TextView title_tv;
	private MessageAdapter messageAdapter;
	private PullToRefreshListView mPullListView;
	/**
	 * One page's row count, used by the first load and by the more-data test: a page shorter than
	 * this ends scroll loading.
	 */
	public static int PAGESIZE = 9;
	/**
	 * 1-based index of the last page requested; GetDataTask advances it before each scroll load.
	 */
	private int page = 1;
	private ListView mnews_listview;
	/**
	 * Holds only the first page read in onCreate; the list the adapter shows is
	 * notificationContentItems below, which grows by one page per load and is indexed by item
	 * clicks.
	 */
	List<NotificationContent> notificationContentList = new ArrayList<NotificationContent>();
	List<NotificationContent> notificationContentItems= new ArrayList<NotificationContent>();

	/**
	 * Set by the pull-down callback so GetDataTask skips loading; doInBackground clears it again.
	 */
	private boolean mIsStart = false;
	private boolean hasMoreItem = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除ActionBar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		CloseMe.add(this);
		activity = this;
		BgTool.setTitleBg(activity);
		MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
		myRelativeLayout.setActivity(activity);

		/** 强行隐藏搜索框 **/
		findViewById(R.id.search_framlayout).setVisibility(View.GONE);
		// The shared search layout's send button is hidden too, leaving only the back control and
		// the title.
		findViewById(R.id.send_btn).setVisibility(View.GONE);

		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.myMessage));
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		cancel_btn.setOnClickListener(this);

		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_item_news);
		// More rows load when the list is scrolled to its end, not through a pull-up gesture.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mnews_listview = mPullListView.getRefreshableView();
		mnews_listview.setVerticalScrollBarEnabled(false);
		mnews_listview.setHorizontalScrollBarEnabled(false);
		mnews_listview
				.setDivider(getResources().getDrawable(R.drawable.news_list_line));
		mnews_listview.setSelector(R.color.transparent);
		mnews_listview.setCacheColorHint(0);

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down does not reload: the task clears the flag, ends the refresh
						// indicator and stamps the update time.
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

		// 更新显示的lastUpdatedLabel
		setLastUpdateTime();
		
		mnews_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The extra is added to this activity's own launching intent, which JumpActivity
				// then receives together with the item's modelid.
				Intent it = activity.getIntent();
				NotificationContent notificationContent = notificationContentItems
						.get(position);
				it.putExtra("contentid", notificationContent.getContentid());

				ColorStateList text_secondtext_color = activity.getBaseContext()
						.getResources().getColorStateList(R.color.text_secondtext_color);

				TextView tv = (TextView) view
						.findViewById(R.id.news_list_item_title);
				// The title is recoloured at once so the item looks read without reloading the
				// list.
				tv.setTextColor(text_secondtext_color);
				
				if (Tool.isInternet(activity)) {
					// With both ids nonzero the item is marked read by contentid and opened;
					// otherwise a toast is shown and the row is marked read by its own id.
					// Offline, nothing is marked.
					if(notificationContent.getContentid()!=0&&notificationContent.getModelid()!=0){
						//设置消息记录为已读
						DbUsingHelp.setNotificationContentIsRead
						(activity,1,notificationContent.getContentid());
						ActivityTool.JumpActivity(activity, it,
								notificationContent.getModelid());
						//添加页面切换动画效果
						ActivityTool.setAcitiityAnimation(activity, 0);
					}else{
						Tool.ShowToast(activity, activity.getString
								(R.string.wrong_data_null));
						//设置消息记录为已读
						DbUsingHelp.setNotificationContentIsReadById
						(activity,1,notificationContent.getId());
					}

				} else {
					Tool.ShowToast(activity, activity.getString
							(R.string.net_isnot_response));
				}
			}
		});
		
		messageAdapter = new MessageAdapter(activity, activity,
				notificationContentItems);
		mnews_listview.setAdapter(messageAdapter);
		/**第一次默认**/
		notificationContentList=DbUsingHelp.getNotificationContents(activity,page, PAGESIZE);
		// An empty first page posts message 2, the "no messages" toast.
		if(notificationContentList.size()>0){
			notificationContentItems.addAll(notificationContentList);
			messageAdapter.notifyDataSetChanged();
		}else{
			Tool.SendMessage(handler, 2);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				messageAdapter.notifyDataSetChanged();
				break;
			}
			case 2: {
				Tool.ShowToast(activity,activity.getString(R.string.nomessage));
				break;
			}
			default:
				break;
			}
		}
	};

	// 更新显示的lastUpdatedLabel
	private void setLastUpdateTime() {
		String text = TimeUtil
				.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.cancel_btn: {
			activity.finish();
			//添加页面切换动画效果
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		}
		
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
	}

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
			//添加页面切换动画效果
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private List<NotificationContent> loadedItems;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {

			if (mIsStart) {
				mIsStart = false;
			} else {
				// 上拉刷新
				try {
					// After the first load page is 1, so the first scroll asks for page 2. Nine
					// rows keep hasMoreItem true, four rows set it false, and zero rows set it
					// false and append nothing.
					page = page + 1;
					List<NotificationContent> notificationContentLists = messageAdapter
							.refreshFooter(page);
					if (notificationContentLists.size()>0) {
						loadedItems = notificationContentLists;
						if(notificationContentLists.size()<PAGESIZE){
							hasMoreItem = false;
						}else{
							hasMoreItem = true;
						}
					} else {
						hasMoreItem = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// loadedItems stays null after a pull-down or an empty or failed load, so nothing is
			// appended; both refresh indicators are ended in every case.
			if (loadedItems != null) {
				notificationContentItems.addAll(loadedItems);
			}
			messageAdapter.notifyDataSetChanged();
			Tool.SendMessage(handler, 0);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			// Passes the list whether more pages are expected, using the short-page test from
			// doInBackground.
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();
			super.onPostExecute(result);
		}
	}

}
