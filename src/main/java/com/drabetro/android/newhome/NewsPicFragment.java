/*
 * Shows a paged list of picture groups for one category in a pull-to-refresh list, loaded through
 * the app API. When the view is built, the first page cached for the category appears at once,
 * then a background task fetches page 1 again. Pull-to-refresh and load-more both go through
 * AddItemToContainer, which lets only one ContentTask run at a time. A refreshed first page
 * replaces the list only when its refresh time differs from the cache. A seconds timestamp saved
 * on pause or hide triggers an automatic refresh when the tab comes back after more than 300
 * seconds.
 */
package com.drabetro.android.newhome;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.adapter.StaggeredAdapter;
import com.drabetro.android.DrabeTro;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.UpdateException;
import com.drabetro.exception.VerifyErrorException;
import com.drabetro.model.GroupPic;
import com.drabetro.picture.pull.PullToRefreshSampleActivity;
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

public class NewsPicFragment extends Fragment implements View.OnClickListener,XListView.IXListViewListener{
	private long exitTime = 0;
	boolean isTab = false;
	private XListView mAdapterView = null;
	private StaggeredAdapter mAdapter = null;
	private String mCatid;
	/**
	 * Last page requested. It starts at 1, rises on load-more and returns to 1 after a refresh
	 * that brought data.
	 */
	private int currentPage = 1;
	private static final String IMAGE_DATA_EXTRA = "resId";
	public static LinkedList<GroupPic> mGroupPic;
	private ImageView image_bg;//加号圆背景
	private ProgressBar progressBar;//进度条
	private String mcatName;
	ContentTask task =  new ContentTask(getActivity(), 1);
	/**
	 * Seconds since the epoch when the fragment was paused or hidden; 0 means no pending
	 * timestamp.
	 */
	private long currentTime = 0;
	private static int mImageNum;
	
	public static LinkedList<GroupPic> getmGroupPic() {
		return mGroupPic;
	}

	public static void setmGroupPic(LinkedList<GroupPic> groupPic) {
		PullToRefreshSampleActivity.mGroupPic = groupPic;
	}
	private Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the category is "0" and the name is empty; mCatid also keys the cached
		// first page.
		mCatid = getArguments() != null ? getArguments().getString("catID") : "0";
		mcatName =  getArguments() != null ? getArguments().getString("catName") : "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.pull_act_pull_to_refresh_sample, container, false);
		initView(v);
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A stored value of -1 leaves currentTime unchanged.
		long temp = Tool.getLongFromSP(activity, "refresh_pic","time");
		if(temp!=-1)
			currentTime = temp;
		if(currentTime!=0){
		    // Example: stored 1000, now 1400 gives 400 seconds, above the 300-second limit, so
		    // only a log line is written here; no refresh starts.
		    long distime = System.currentTimeMillis()/1000-currentTime;
		    if(distime>300L){
		    	Tool.SystemOut("测试服务器");
		    }
			// The timestamp is cleared in memory and in storage, so an old pause time is not
			// reused later.
			currentTime = 0;
			Tool.saveLongToSP(activity, "refresh_pic","time", currentTime);
		}
	}
	public void setUserVisibleHint(boolean isUser){
    	super.setUserVisibleHint(isUser);
    	if(isUser){
    	    // Example: hidden at 1000, shown at 1301 gives 301 > 300, so the list refreshes; a
    	    // smaller gap just clears the timestamp.
    	    long distime = System.currentTimeMillis()/1000-currentTime;
			if(currentTime!=0&&distime>300L){
				onRefresh();
			}else{
				currentTime = 0;
			}
		}else{
			// Becoming invisible records the current second for the check above.
			currentTime = System.currentTimeMillis()/1000;
		}
    }
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel_btn:
			// In tab mode with a sliding menu the cancel button opens the left menu instead of
			// calling ActivityTool with the activity and 1.
			if (isTab && Tool.isSlideMenu()) {
				DrabeTro.getMySlidingMenu().showMenu();
			}
			else {
				ActivityTool.setAcitiityAnimation(activity,1);
			}
			break;
		case R.id.send_btn:
			// The send button acts only in tab mode with a sliding menu, the one case where
			// initIconText makes it visible.
			if (isTab && Tool.isSlideMenu()) {
				DrabeTro.getMySlidingMenu().showSecondaryMenu();
			}
			break;
		}
	}

	private void initView(View v) {
		// Must run first because it sets the activity field, which getFirstPagePics uses to read
		// the cache.
		initIconText(v);
		progressBar= (ProgressBar) v.findViewById(R.id.addHeadProgress);
//	    过度背景，默认隐藏
		image_bg= (ImageView) v.findViewById(R.id.image_bg);
		progressBar.setVisibility(View.GONE);
		image_bg.setVisibility(View.GONE);
		mAdapterView = (XListView) v.findViewById(R.id.list);
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);
		mAdapter = new StaggeredAdapter(getActivity(), mAdapterView);// 设置此适配器控制所属的XListView
		// The cached page is added before the adapter is attached, so stored items show while page
		// 1 loads.
		List<GroupPic> LocalList = getFirstPagePics();
		mAdapter.addItemLast(LocalList);
		mAdapterView.setAdapter(mAdapter);
		// currentPage is still 1 here, so this is a refresh-type load of the first page.
		AddItemToContainer(currentPage,1);
	}

	private void initIconText(View v) {
		activity = getActivity();
		TextView title_tv = (TextView) v.findViewById(R.id.title_tv);
		//		设置详情发送按钮代替编辑按钮
		TextView send_btn = (TextView) v.findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) v.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);

		BgTool.setTitleBg(activity);
		isTab = activity.getIntent().getBooleanExtra("isTab", false);
		String titleName = activity.getIntent().getStringExtra("titleName");
		if (Tool.isStringDataNull(titleName)) {
			title_tv.setText(getString(R.string.newsPics));
		}
		else {
			title_tv.setText(titleName+"");
		}
		if (isTab && Tool.isSlideMenu()) {
			send_btn.setVisibility(View.VISIBLE);
			BgTool.setTextBgIcon(activity,cancel_btn, R.string.txicon_leftmenu_btn);
			BgTool.setTextBgIcon(activity,send_btn, R.string.txicon_rightmenu_btn);
		}
		else {
			MyRelativeLayout myRelativeLayout = (MyRelativeLayout) v.findViewById(R.id.all_layout);
			myRelativeLayout.setActivity(activity);
			send_btn.setVisibility(View.GONE);
			BgTool.setTextBgIcon(activity,cancel_btn, R.string.txicon_goback_btn);
		}

	}
	private void AddItemToContainer(int pageindex, int type) {
		// Only one ContentTask may run; a second request is dropped and its pull indicator is
		// stopped.
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
            task = new ContentTask(getActivity(), type);
			task.execute(new String[]{String.valueOf(pageindex)});
		} else if (type == 2) {
			// A load already runs: the page asked for here is not loaded, and the footer stops.
			currentPage--;
			mAdapterView.stopLoadMore();
		} else {
			mAdapterView.stopRefresh();
		}
	}
	
	public List<GroupPic> parseNewsJSON(String url) throws IOException {
		List<GroupPic> backdata = new ArrayList();
		try {
			List<GroupPic> LocalList = getFirstPagePics();
			
			int page = Integer.valueOf(url);
			// mCatid is parsed as an integer category id for the request.
			List<GroupPic> groupPiclist = DrabeTro.getApi().requestGroupPics(activity, page, "", Integer.valueOf(mCatid));
			if(page==1){
				if(LocalList.size()>0){
					if(!Tool.isObjectDataNull(groupPiclist)&&groupPiclist.size()>0){
						GroupPic news =  groupPiclist.get(0);
				    	GroupPic newsLocal = LocalList.get(0);
						// If the server's first item has the same refresh time as the cached first
						// item, nothing is returned and the current list stays as it is.
						if(!news.getLastRefreshTime().equals(newsLocal.getLastRefreshTime())){
							backdata.addAll(groupPiclist);
						}
					}
				}else{
					backdata.addAll(groupPiclist);
				}
			}else{
				backdata.addAll(groupPiclist);
			}
		} catch (VerifyErrorException e1) {
			e1.printStackTrace();
		} catch (ApiException e1) {
			e1.printStackTrace();
		} catch (UpdateException e) {
			e.printStackTrace();
		}
		// On a caught API, verify or update exception the list comes back empty.
		return backdata;
	}
	
	
	public List<GroupPic> getFirstPagePics(){
		List<GroupPic> newsList = new ArrayList<GroupPic>();
		try {
			// The cache holds a JSON object whose "time" string is shared by every item built from
			// its "data" array.
			String localData = Tool.fetchVideoAndGroupInfo(activity, "first_page_group_info"+mCatid);
			JSONObject jsonObject = null;
			JSONArray jarray  = null;
			if(!Tool.isStringDataNull(localData)){
				jsonObject = new JSONObject(localData);
				String lastRefreshTime  = jsonObject.getString("time");
				jarray =jsonObject.getJSONArray("data");
				int length = jarray.length();
				for (int i = 0; i < length; i++) {
					JSONObject object = jarray.getJSONObject(i);
					GroupPic groupPic = new GroupPic(object,lastRefreshTime);
					newsList.add(groupPic);
				}
			}
		} catch (Exception e) {
			// Any parse failure is logged, and the items built before it are still returned; a
			// null or empty cache gives an empty list.
			e.printStackTrace();
		} 
		return newsList;
	}
	@Override
	public void onRefresh() {
		// Without a connection the load is skipped, a toast is shown and the pull header is
		// closed.
		if (Tool.isInternet(activity)) {
			AddItemToContainer(1,1);
		}else{
			Tool.ShowToast(activity, activity.getString(R.string.net_isnot_response));
			mAdapterView.stopRefresh();
		}
	}
	@Override
	public void onLoadMore() {
		// The page number rises before the request; AddItemToContainer steps it back if the
		// request is dropped.
		currentPage = currentPage+1;
		AddItemToContainer(currentPage,2);
	}
	private class ContentTask extends AsyncTask<String, Integer, List<GroupPic>> {
		private Activity activity;
		/**
		 * The type decides in onPostExecute whether results replace the list or are appended.
		 */
		private int mType = 1;// 标识是下拉刷新数据还是加载更多数据
		// 下拉刷新数据为1
		// 加载更多数据为2

		public ContentTask(Activity activity, int type) {
			super();
			this.activity = activity;
			mType = type;
		}

		@Override
		protected  List<GroupPic>  doInBackground(String... params) {
			List<GroupPic> list = null;
			try {
				// This call resolves to the task's own parseNewsJSON, not the fragment's method of
				// the same name; an IOException makes the result null.
				list =  parseNewsJSON(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(List<GroupPic>  result) {
			if (mType == 1) {//下拉刷新
				// The refresh time label is updated even when the refresh brought no new data.
				mAdapterView.setRefreshTime(TimeUtil.formatFreshDateTime(System.currentTimeMillis()));
				// A null or empty result, for example an unchanged first page, keeps the existing
				// items.
				if(!Tool.isObjectDataNull(result)&&result.size()>0){
					currentPage = 1;
					mAdapter.removeItemAll();
					mAdapter.addItemLast(result);
					mAdapter.notifyDataSetChanged();// 不要忘记更改适配器对象的数据源
				}
				mAdapterView.stopRefresh();
			} else if(mType == 2)//加载更多
			{
				// An empty page appends nothing, but the footer is still stopped so load-more can
				// be tried again.
				if(!Tool.isObjectDataNull(result)&&result.size()>0){
					mAdapter.addItemLast(result);
					mAdapter.notifyDataSetChanged();// 不要忘记更改适配器对象的数据源
				}
					mAdapterView.stopLoadMore();				
			}
		}

		// 与外部同名方法相同，但请求时使用本任务持有的 activity
		public List<GroupPic> parseNewsJSON(String url) throws IOException {
			List<GroupPic> backdata = new ArrayList();
			try {
				List<GroupPic> LocalList = getFirstPagePics();
				
				int page = Integer.valueOf(url);
				List<GroupPic> groupPiclist = DrabeTro.getApi().requestGroupPics(activity, page, "", Integer.valueOf(mCatid));
				if(page==1){
					if(LocalList.size()>0){
						if(!Tool.isObjectDataNull(groupPiclist)&&groupPiclist.size()>0){
							GroupPic news =  groupPiclist.get(0);
					    	GroupPic newsLocal = LocalList.get(0);
							if(!news.getLastRefreshTime().equals(newsLocal.getLastRefreshTime())){
								backdata.addAll(groupPiclist);
							}
						}
					}else{
						backdata.addAll(groupPiclist);
					}
				}else{
					backdata.addAll(groupPiclist);
				}
			} catch (VerifyErrorException e1) {
				e1.printStackTrace();
			} catch (ApiException e1) {
				e1.printStackTrace();
			} catch (UpdateException e) {
				e.printStackTrace();
			}
			return backdata;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Stored in seconds under the same preference key that onActivityCreated reads back.
		currentTime = System.currentTimeMillis()/1000;
		Tool.saveLongToSP(activity, "refresh_pic", "time", currentTime);
	}
}
