/*
 * Shows picture groups in a staggered list that supports pull-to-refresh and load-more paging. On
 * create, the list is first filled from a locally cached copy of the first page, and a background
 * ContentTask then fetches page 1 from the server. A pull runs a type 1 task, which replaces the
 * list. Scrolling to the end runs a type 2 task for the next page, which appends. Only one task
 * runs at a time through the shared task field. The pause time is saved to shared preferences, and
 * a refresh is forced on resume when the app was away for more than 300 seconds.
 */
package com.drabetro.picture.pull;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.adapter.StaggeredAdapter;
import com.drabetro.android.DrabeTro;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.UpdateException;
import com.drabetro.exception.VerifyErrorException;
import com.drabetro.model.GroupPic;
import com.drabetro.picture.view.XListView;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.renvonia.tax.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PullToRefreshSampleActivity extends Activity implements
		XListView.IXListViewListener, View.OnClickListener {

	private XListView mAdapterView = null;
	private StaggeredAdapter mAdapter = null;
	/**
	 * Number of the last page asked for by load-more. It is reset to 1 after a refresh that
	 * returns items, and stepped back when a page load is skipped or comes back empty.
	 */
	private int currentPage = 1;
	/**
	 * This task is built but never executed, so its status is PENDING and the first
	 * AddItemToContainer call is free to start a real task.
	 */
	ContentTask task = new ContentTask(this, 1);
	/**
	 * Pause time in seconds since the epoch; 0 means no pause is waiting to be checked.
	 */
	private long currentTime = 0;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast.
	 */
	private long exitTime = 0;
	private Activity activity;
	private ProgressBar progressBar;
	private ImageView image_bg;
	boolean isTab = false;
	public static LinkedList<GroupPic> mGroupPic;

	public static LinkedList<GroupPic> getmGroupPic() {
		return mGroupPic;
	}

	public static void setmGroupPic(LinkedList<GroupPic> mGroupPic) {
		PullToRefreshSampleActivity.mGroupPic = mGroupPic;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_act_pull_to_refresh_sample);
		initView();
	}

	private void initView() {
		this.initIconText();
		progressBar = (ProgressBar) this.findViewById(R.id.addHeadProgress);
		image_bg = (ImageView) this.findViewById(R.id.image_bg);
		progressBar.setVisibility(View.GONE);
		image_bg.setVisibility(View.GONE);
		mAdapterView = (XListView) this.findViewById(R.id.list);
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);

		mAdapter = new StaggeredAdapter(this, mAdapterView);

		// Cached items appear at once, before the network result arrives.
		List<GroupPic> LocalList = getFirstPagePics();
		mAdapter.addItemLast(LocalList);
		mAdapterView.setAdapter(mAdapter);
		// Loads page 1 as a refresh, so a newer server list can replace the cached items.
		AddItemToContainer(currentPage, 1);

	}

	private void initIconText() {
		
		activity = this;
		final TextView title_tv = (TextView) this.findViewById(R.id.title_tv);
		final String titleName = activity.getIntent().getStringExtra("titleName");
		// Without a title extra, the default picture title string is used.
		if (Tool.isStringDataNull(titleName)) {
			title_tv.setText(this.getString(R.string.newsPics));
		}else {
			title_tv.setText(new StringBuilder(String.valueOf(titleName)).toString());
		}
		final TextView send_btn =  (TextView) this.findViewById(R.id.send_btn);
		final TextView cancel_btn =  (TextView) this.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		// 设置标题的背景
		BgTool.setTitleBg(activity);
		isTab = this.getIntent().getBooleanExtra("isTab", false);
		// There are three header layouts: a tab with a slide menu shows both menu icons, a tab
		// without a slide menu hides both buttons, and a standalone screen shows only a back
		// button.
		if (isTab && Tool.isSlideMenu()) {
			send_btn.setVisibility(View.VISIBLE);
			// 设置左侧按钮为左菜单图标
			BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_leftmenu_btn);
			// 设置右侧按钮为右菜单图标
			BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_rightmenu_btn);
		} else {
			if (isTab && !Tool.isSlideMenu()) {
				cancel_btn.setVisibility(View.GONE);
				send_btn.setVisibility(View.GONE);
            } else {
				MyRelativeLayout my_layout = (MyRelativeLayout) this.findViewById(R.id.all_layout);
                my_layout.setActivity(activity);
				send_btn.setVisibility(View.GONE);
                // 设置返回按钮为返回的图标
				BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
            }
        }
	}

	/**
	 * Type 1 means refresh and type 2 means load more. A new task starts only when none is
	 * running, so overlapping requests are dropped rather than queued.
	 */
	private void AddItemToContainer(int pageindex, int type) {
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			task = new ContentTask(this, type);
			task.execute(String.valueOf(pageindex));
		} else if (type == 2) {
			// A load already runs: the page asked for here is not loaded, and the footer stops.
			currentPage--;
			mAdapterView.stopLoadMore();
		} else {
			// A refresh asked for while a task runs is dropped, and only the pull header is
			// closed.
			mAdapterView.stopRefresh();
		}
	}
	/**
	 * 
	 * 这是activtiy的生命周期，当前activity被挂起时需要执行此方法
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Seconds are stored so that onResume can compare them against the current second count.
		currentTime = System.currentTimeMillis() / 1000;
		//保存上次时间，以便以后根据操作时间来处理逻辑
		Tool.saveLongToSP(activity, "refresh_pic",
				"time", currentTime);
	}

	/**
	 * 
	 * 这是activtiy的生命周期，当前activity从新回到前台的时候就会执行此方法
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		long time = Tool.getLongFromSP(activity, "refresh_pic",
				"time");
		// A stored value of -1 is ignored, and the in-memory time is kept.
		if (time != -1) {
			currentTime = time;
		}
		// Example: paused at 1000 s and resumed at 1400 s gives 400 > 300, so the list refreshes.
		if (currentTime != 0) {
			// 离开超过300秒则自动刷新
			if (System.currentTimeMillis() / 1000 - currentTime > 300) {
				Tool.SystemOut("测试服务器");
				onRefresh();
			}
			// Clearing both copies means the next resume refreshes only after a new pause.
			currentTime = 0;
			Tool.saveLongToSP(activity, "refresh_pic",
					"time", currentTime);
		}
	}

	@Override
	public void onRefresh() {
		AddItemToContainer(1, 1);
	}

	@Override
	public void onLoadMore() {
		// The page is counted up before loading. For example, with page 1 shown, page 2 is asked
		// for, and the count is undone when that load is skipped or empty.
		AddItemToContainer(++currentPage, 2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Inside a tab, back needs two presses to close; otherwise the screen closes at once
			// with the return animation.
			if (isTab) {
				ExitApp();
			} else {
			    activity.finish();
			    // 设置本acitivity为自动跳回效果
				ActivityTool.setAcitiityAnimation(activity,1);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * 两次按返回键才退出程序
	 */
	public void ExitApp() {
		// A first press shows a toast and records the time, and a second press within 2000 ms
		// finishes the activity.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Tool.ShowToast(activity, R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
	
	/**
	 * Reads the cached first-page string, which must be a JSON object with a "time" string and a
	 * "data" array. Every item receives that shared time as its last refresh time. A missing cache
	 * gives an empty list, and a parse error returns the items built so far.
	 */
	public List<GroupPic> getFirstPagePics(){
		List<GroupPic> newsList = new ArrayList<GroupPic>();
		try{
			String backdata = Tool.fetchVideoAndGroupInfo(activity, "first_page_group_info");
			if(Tool.isStringDataNull(backdata)){
				 return newsList;
			}
			JSONObject jsonObject = new JSONObject(backdata);
			
			String lastRefreshTime = jsonObject.getString("time");
			
			//数据
			JSONArray jarray = jsonObject.getJSONArray("data");
			int length = jarray.length();
			for (int i = 0; i < length; i++) {
				GroupPic groupPic = new GroupPic(jarray.getJSONObject(i),lastRefreshTime);
				newsList.add(groupPic);
			}
		}catch(Exception e){
			e.printStackTrace();
		}	
		return newsList;
	}

	/**
	 * Runs one page request off the UI thread. Its string parameter is the page number, and mType
	 * decides whether onPostExecute replaces the list (1) or appends to it (2).
	 */
	private class ContentTask extends AsyncTask<String, Integer, List<GroupPic>> {
		private int mType = 1;
		 private Activity activity;
		 
		public ContentTask(Activity hostActivity,int type) {
	        	activity = hostActivity;
	        	mType = type;
				
		}
		@Override
		protected void onPreExecute() {		
		}

		@Override
		protected List<GroupPic> doInBackground(String... params) {
			List<GroupPic> list = null;
			try {
				// An IOException leaves the result null, which onPostExecute treats the same as an
				// empty result.
				list = parseNewsJSON(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}

			return list;
		}

		@Override
		protected void onPostExecute(List<GroupPic> result) {

			if (mType == 1) {
				// The refresh time label is updated even when nothing new came back.
				mAdapterView.setRefreshTime(TimeUtil
						.formatFreshDateTime(System.currentTimeMillis()));
				// The list is replaced only by a non-empty result, so a failed or unchanged
				// refresh keeps the current items.
				if (!Tool.isObjectDataNull(result)) {
					if (result.size() > 0) {
						currentPage = 1;
						mAdapter.removeItemAll();
						mAdapter.addItemLast(result);
						mAdapter.notifyDataSetChanged();
					}
				}
				mAdapterView.stopRefresh();
			} else if (mType == 2) {
				// An empty page means there is no further data, so the page count goes back to the
				// last page that loaded.
				if (!Tool.isObjectDataNull(result) && result.size() > 0) {
					mAdapter.addItemLast(result);
					mAdapter.notifyDataSetChanged();
				} else {
					currentPage--;
				}
				mAdapterView.stopLoadMore();
			}

		}

		/**
		 * The cache is reread here for every page request. For page 1 with a cache present, the
		 * server list is returned only when its first item's last refresh time differs from the
		 * cached first item's, so an unchanged page yields an empty list. Caught API errors give
		 * an empty or partial list.
		 */
		public List<GroupPic> parseNewsJSON(String url) throws IOException {
			List<GroupPic> backdata = new ArrayList<GroupPic>();
			try {
				List<GroupPic> LocalList = getFirstPagePics();
				int page = Integer.valueOf(url);
				List<GroupPic> groupPiclist = DrabeTro.getApi().requestGroupPics(activity, page, "");
				if(page == 1){
					if (LocalList.size() > 0){
						if (!Tool.isObjectDataNull(groupPiclist)) {
							if(groupPiclist.size() > 0){
								GroupPic news = groupPiclist.get(0);
								GroupPic newsLocal = LocalList.get(0);
								if (!news.getLastRefreshTime().equals(newsLocal.getLastRefreshTime())) {
									backdata.addAll(groupPiclist);
								}
							}
						}
					}else{
						// With no cached items, the whole server page is used.
						backdata.addAll(groupPiclist);
					}
				}else{
					backdata.addAll(groupPiclist);	
				}
			} catch (VerifyErrorException e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (UpdateException e) {
				e.printStackTrace();
			}

			return backdata;
		}

	}
	
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
		case R.id.cancel_btn:
            // The left button opens the side menu in tab-with-slide-menu mode; otherwise it closes
            // the screen.
            if (isTab && Tool.isSlideMenu()) {
				// 点击后出现侧边滑动菜单
            	DrabeTro.getMySlidingMenu().showMenu();
			}   else {
				finish();
				// 设置本acitivity为自动跳回效果
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			break;
		case R.id.send_btn:
 	           // This button is made visible only in tab-with-slide-menu mode, where it opens the
 	           // secondary menu.
 	           DrabeTro.getMySlidingMenu().showSecondaryMenu();
			break;
		default:
			break;
		}
    }
}
