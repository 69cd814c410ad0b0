/*
 * Shows a city picker: cities grouped under first-character sections, with a pinned section header
 * and a letter bar for jumping. onCreate first creates the empty grouping collections. It then
 * either parses the stored city JSON on the main thread or, when there is none or a refresh is
 * flagged and the device is online, starts RequestCityTask. Both paths fill cityInfoList and post
 * message 1, whose handler flattens the provinces into list items, groups and sorts them, records
 * a start count per section in mIndexer, and installs the section adapter. Letter taps read
 * mIndexer to scroll the list.
 */
package com.drabetro.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.model.CityInfo;
import com.drabetro.special.BladeView;
import com.drabetro.special.CitySectionListAdapter;
import com.drabetro.special.PinnedHeaderListView;
import com.drabetro.special.SectionListItem;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrabeTroChooseCity extends DrabeTroAbscractActivity implements OnClickListener{
	private PinnedHeaderListView listView;//城市列表
	private ProgressBar loading_progressBar;
	/**
	 * Maps each section key to the total item count of all sections sorted before it; BladeView
	 * taps look a key up here and pass the value to setSelection.
	 */
	private Map<String, Integer> mIndexer;//索引MAP，A-B
	private List<String> mSections;//A-Z
 
	/**
	 * Uses the same keys as mSections; the handler adds a key to both together, so mMap.get does
	 * not return null for a key taken from mSections.
	 */
	private Map<String, List<String>> mMap;//每个section下的列表

	/**
	 * Holds the same start counts as mIndexer, in sorted section order.
	 */
	private List<Integer> mPositions;// 每个section中指定数据项所位于的位置
	/**
	 * Matches a string whose first character is an ASCII letter or a comma (the comma is inside
	 * the character class); applied to one-character strings to choose between a letter section
	 * and the "#" section.
	 */
	@SuppressLint("DefaultLocale") private static final String FORMAT = "^[a-z,A-Z].*$";
	private BladeView mLetter;//首字母字段
	private Activity activity;
	private ArrayList<CityInfo> cityInfoList;
	/**
	 * Runs on the main thread. Message 1 means cityInfoList is filled, either from the cached JSON
	 * or by RequestCityTask; message 2 means RequestCityTask got no cities.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 1://城市数据已就绪
				// Flattens every province's city list into one list, keeping province order and
				// each province's city order; this flat list is what the adapter shows.
				List < SectionListItem > exampleArray = new ArrayList < SectionListItem > ();
				int theLength = cityInfoList.size();
				for (int i=0;i<theLength;i++){
					int len = cityInfoList.get(i).getCityList().size();
					for (int j = 0;j<len;j++){
						exampleArray.add(new SectionListItem(cityInfoList.get(i).getCityList().get(j), cityInfoList.get(i).getProvinceName()));
					}
				}
				for (int i = 0; i < exampleArray.size(); i++) {
					// The key is the first character of the item's section string, so "a" and "A"
					// give two separate sections.
					String firstName = exampleArray.get(i).section.substring(0, 1);
					// 是否为英文
					if (firstName.matches(FORMAT)) {
						if (mSections.contains(firstName)) {
							mMap.get(firstName).add(exampleArray.get(i).section);
						} else {
							mSections.add(firstName);
							List<String> tmpList = new ArrayList<String>();
							tmpList.add(exampleArray.get(i).toString());
							mMap.put(firstName, tmpList);
						}
					} else {
						if (mSections.contains("#")) {
							mMap.get("#").add(exampleArray.get(i).section);
						} else {
							mSections.add("#");
							List<String> tmpList = new ArrayList<String>();
							tmpList.add(exampleArray.get(i).toString());
							mMap.put("#", tmpList);
						}
					}
				}
				// String order puts "#" first, then uppercase, then lowercase keys, because '#' is
				// 35, 'A' is 65 and 'a' is 97.
				Collections.sort(mSections);//排序
			
				// Running total of items. Example: sections "#" with 2 items, "A" with 5 and "B"
				// with 3 get the values 0, 2 and 7.
				int position = 0;
				for (int i = 0; i < mSections.size(); i++) {
					mIndexer.put(mSections.get(i), position);// 存入map中，key为section，value为位置
					mPositions.add(position);// 存入list中，记录每个section中指定数据所在的位置

					position += mMap.get(mSections.get(i)).size();// 计算下一个section的位置

				}
				
			
				
				// The spinner is hidden here, in message 2, and in onCreate's offline branch.
				loading_progressBar.setVisibility(View.GONE);
				StandardArrayAdapter arrayAdapter = new StandardArrayAdapter(activity,
						R.id.city_item, exampleArray);
				
				// The same section adapter is also set as the scroll listener below, and the
				// pinned header is inflated with the list as parent but not attached to it.
				CitySectionListAdapter sectionAdapter = new CitySectionListAdapter(getLayoutInflater(), arrayAdapter,activity);

				listView.setAdapter(sectionAdapter);//填充城市列表
				listView.setOnScrollListener(sectionAdapter);
				listView.setPinnedHeaderView(getLayoutInflater().inflate(
						R.layout.special_list_section, listView, false));
				break;
			case 2://城市数据获取失败
				loading_progressBar.setVisibility(View.GONE);
				Tool.ShowToast(activity, getString(R.string.dataisfail));
				break;
		
			default:
				break;
			}
		};
	};
	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_choose_city;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with CloseMe here and removed again in onDestroy.
		CloseMe.add(this);
		activity = this;
		BgTool.setTitleBg(activity);
		MyRelativeLayout myRelativeLayout = (MyRelativeLayout)findViewById(R.id.all_layout);
		myRelativeLayout.setActivity(activity);
		
		TextView title_tv = (TextView)findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.ChangeCity));
		TextView send_btn = (TextView)findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView)findViewById(R.id.cancel_btn);
		BgTool.setTextBgIcon(activity,cancel_btn,R.string.txicon_goback_btn);
		send_btn.setVisibility(View.GONE);
		cancel_btn.setOnClickListener(this);
		
		
		
		listView = (PinnedHeaderListView) findViewById(R.id.section_list_view);
		listView.setDivider(getResources().getDrawable(R.drawable.news_list_line));


		// These collections must exist before message 1 is handled; that message runs on the main
		// thread only after onCreate returns, whether it is posted below or by RequestCityTask.
		mSections = new ArrayList<String>();
		mMap = new HashMap<String, List<String>>();
		mPositions = new ArrayList<Integer>();
		mIndexer = new HashMap<String, Integer>();
		mLetter = (BladeView) findViewById(R.id.friends_myletterlistview);
		
		mLetter.setOnItemClickListener(new BladeView.OnItemClickListener() {

			@Override
			public void onItemClick(String s) {
				  // Letters with no cities have no entry in mIndexer, so this check keeps such
				  // taps from unboxing null.
				  if(mIndexer.get(s) != null)
					  listView. setSelection ((( Integer) mIndexer.get(s ) ));
			}

		});



		 loading_progressBar = (ProgressBar)findViewById(R.id.loading_progressBar);
		 loading_progressBar.setVisibility(View.VISIBLE);
		 
		// A network fetch runs when no city JSON is stored or Tool.fetchIsWeatherChange reports
		// true; otherwise the stored JSON is parsed right here.
		String allcity = Tool.fetchAllCity(activity);

		if(Tool.isStringDataNull(allcity) || Tool.fetchIsWeatherChange(activity)){
			if( Tool.isInternet(activity) ){//有网络情况下更新
				RequestCityTask requestTask = new RequestCityTask();
				requestTask.start();
			}else{
				// Offline with no usable cache: the list stays empty and only a toast is shown.
				loading_progressBar.setVisibility(View.GONE);
				Tool.ShowToast(activity, getString(R.string.net_isnot_response));
			}
		}else{
			try {
				JSONObject jsonObject = new JSONObject(allcity);
				cityInfoList = new ArrayList<CityInfo>();
				// A false "state" still posts message 1 with an empty cityInfoList, so the spinner
				// is hidden over an empty list.
				if(jsonObject.getBoolean("state")){
					JSONArray jarray= jsonObject.getJSONArray("data");
					int length = jarray.length();
					for(int i =0;i<length;i++){
						cityInfoList.add(new CityInfo(jarray.getJSONObject(i)));
					}
					
				}
				Tool.SendMessage(handler, 1);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (DataInvalidException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Keeps a public reference to the same list it hands to ArrayAdapter.
	 */
	public class StandardArrayAdapter extends ArrayAdapter<SectionListItem> {
		public final List<SectionListItem> items;

		public StandardArrayAdapter(Context context, int textViewResourceId,
				List<SectionListItem> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel_btn:
				// Same closing path as the Back key in onKeyDown.
				activity.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
				break;
			default:
			break;
		}
	}
	/**
	 * Fetches cities off the main thread. A failure or an empty reply hides the spinner and says so.
	 */
	public class RequestCityTask extends Thread {

		@Override
		public void run() {
			try {
				cityInfoList = DrabeTro.getApi().requestCityData(activity);
				// cityInfoList is assigned on this worker thread and read by the handler on the
				// main thread once the message arrives.
				Tool.SendMessage( handler, cityInfoList == null ? 2 : 1);
			} catch (Exception e) {
				e.printStackTrace();
				Tool.SendMessage(handler, 2);
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Umeng analytics pause, paired with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		// Only Back is consumed; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
