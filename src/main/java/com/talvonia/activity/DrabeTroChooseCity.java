/*
 * Shows a list of cities grouped under pinned section headers, with a side letter strip that jumps
 * to a section. onCreate wires the views and, when Preferences holds a saved city list, triggers
 * case 1 of the handler. That case flattens each province's cities into SectionListItem rows,
 * groups them by the first character of each row's section, sorts them and installs the adapters.
 * The letter strip reads mIndexer, which only that handler pass fills, so taps before the list
 * loads do nothing. RequestCityTask fetches the same data from the API on a background thread and
 * reports through the same handler.
 */
package com.talvonia.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroAbscractActivity;
import com.drabetro.model.CityInfo;
import com.drabetro.special.BladeView;
import com.drabetro.special.PinnedHeaderListView;
import com.drabetro.special.SectionListItem;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.talvonia.bean.AreaBean;
import com.talvonia.utils.Preferences;
import com.umeng.analytics.MobclickAgent;
import com.drabetro.special.CitySectionListAdapter;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择城市
 * 
 */
public class DrabeTroChooseCity extends DrabeTroAbscractActivity implements
		View.OnClickListener {
	private List<AreaBean> areaList;
	private Activity activity;
	private ArrayList<CityInfo> cityInfoList;
	private ProgressBar loading_progressBar;

	private PinnedHeaderListView listView;
	/**
	 * Maps a section key to the section strings counted under it; only the list sizes are read
	 * later, to compute each section's start offset.
	 */
	private Map<String, List<String>> mMap;
	/**
	 * Distinct section keys, sorted in place once all rows are grouped.
	 */
	private List<String> mSections;
	/**
	 * Start offset of each section in mSections order, built alongside mIndexer.
	 */
	private List<Integer> mPositions;
	/**
	 * Maps a section key to the index of its first row in the sorted list; the letter strip reads
	 * it to scroll.
	 */
	private Map<String, Integer> mIndexer;
	private BladeView mLetter;

	/**
	 * Matches any string whose first character is an ASCII letter or a comma; rows with any other
	 * first character fall into the "#" section.
	 */
	private static final String FORMAT = "^[a-z,A-Z].*$";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_choose_city;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseMe.add(this);

		activity = this;
		BgTool.setTitleBg(activity);
		MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
		myRelativeLayout.setActivity(activity);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.ChangeCity));
		TextView send_btn = (TextView) findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		send_btn.setVisibility(View.GONE);
		cancel_btn.setOnClickListener(this);
		listView = (PinnedHeaderListView) findViewById(R.id.section_list_view);
		listView.setDivider(getResources().getDrawable(R.drawable.news_list_line));
		mSections = new ArrayList<String>();
		mMap = new HashMap<String, List<String>>();
		mPositions = new ArrayList<Integer>();
		mIndexer = new HashMap<String, Integer>();
		mLetter = (BladeView) findViewById(R.id.friends_myletterlistview);
		mLetter.setOnItemClickListener(new BladeView.OnItemClickListener() {

			public void onItemClick(String s) {
				// Letters with no cities have no entry, so get returns null and the list does not
				// move.
				if (mIndexer.get(s) != null)
					listView.setSelection(mIndexer.get(s));
			}
		});

		loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		// The bar is hidden only by the handler's case 1; with no saved list, nothing else here
		// loads data.
		loading_progressBar.setVisibility(View.VISIBLE);
		cityInfoList = Preferences.getAddressList();
		if (cityInfoList != null) {
			Tool.SendMessage(handler, 1);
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
	/**
	 * Loads the city list from the API off the main thread; on any exception the trace is printed
	 * and no message is sent, so the progress bar stays visible.
	 */
	public class RequestCityTask extends Thread {
		@Override
		public void run() {
			try {
				// cityInfoList is replaced before the message is sent, so the handler reads the
				// new data.
				cityInfoList = DrabeTro.getApi().requestCityData(activity);
				Tool.SendMessage(handler, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so it is bound to that
	 * thread's Looper and handleMessage runs there even when a worker thread sends the message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Flattens every province's cities into one row list; cityInfoList must be
				// non-null here.
				List<SectionListItem> exampleArray = new ArrayList<SectionListItem>();

				int theLength = cityInfoList.size();
				for (int i = 0; i < theLength; i++) {
					int len = cityInfoList.get(i).getCityList().size();
					for (int j = 0; j < len; j++) {
						exampleArray.add(new SectionListItem(cityInfoList.get(i)
								.getCityList().get(j), cityInfoList.get(i)
								.getProvinceName()));
					}
				}
				// Counts rows per first character; each section string must be non-empty, since
				// substring(0, 1) throws on an empty string.
				for (int i = 0; i < exampleArray.size(); i++) {
					if (exampleArray.get(i).section.substring(0, 1).matches(
							FORMAT)) {
						String key = exampleArray.get(i).section.substring(0, 1);
						if (mSections.contains(key)) {
							mMap.get(key).add(exampleArray.get(i).section);
						} else {
							mSections.add(key);
							List<String> list = new ArrayList<String>();
							list.add(exampleArray.get(i).toString());
							mMap.put(key, list);
						}
					} else {
						if (mSections.contains("#")) {
							mMap.get("#").add(exampleArray.get(i).section);
						} else {
							mSections.add("#");
							List<String> list = new ArrayList<String>();
							list.add(exampleArray.get(i).toString());
							mMap.put("#", list);
						}
					}
				}

				// String order puts "#" before uppercase letters and uppercase before lowercase,
				// e.g. "#", "B", "G".
				Collections.sort(mSections);
				// Collections.sort is stable, so rows keep their province order within a section;
				// sectionKey uses the same rule as the grouping above, which keeps row order
				// aligned with the offsets computed below.
				Collections.sort(exampleArray, new Comparator<SectionListItem>() {
					public int compare(SectionListItem a, SectionListItem b) {
						return sectionKey(a).compareTo(sectionKey(b));
					}
				});
				// Offsets are running totals of section sizes: with "#" holding 2 rows and "B"
				// holding 3, mIndexer gets "#" at 0 and "B" at 2.
				int position = 0;
				for (int i = 0; i < mSections.size(); i++) {
					mIndexer.put(mSections.get(i), position);
					mPositions.add(position);
					position += mMap.get(mSections.get(i)).size();
				}

				
				loading_progressBar.setVisibility(View.GONE);
				StandardArrayAdapter arrayAdapter = new StandardArrayAdapter(activity,
						R.id.city_item, exampleArray);
				CitySectionListAdapter sectionAdapter = new CitySectionListAdapter(
						getLayoutInflater(), arrayAdapter, activity);
				listView.setAdapter(sectionAdapter);
				listView.setOnScrollListener(sectionAdapter);
				// The list is passed as parent only for layout params; false keeps the header view
				// unattached.
				listView.setPinnedHeaderView(getLayoutInflater().inflate(
						R.layout.special_list_section, listView, false));
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Returns the key used to sort rows: the first character when it matches FORMAT, otherwise
	 * "#".
	 */
	private static String sectionKey(SectionListItem item) {
		String first = item.section.substring(0, 1);
		return first.matches(FORMAT) ? first : "#";
	}

	/**
	 * Plain ArrayAdapter over the sorted rows that also exposes that same list through items.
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
	public void onPause() {
		super.onPause();
		// Umeng analytics session tracking, paired with the call in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Undoes the CloseMe.add from onCreate.
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the screen with the same exit animation as the cancel button.
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		// Only Back is consumed; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
