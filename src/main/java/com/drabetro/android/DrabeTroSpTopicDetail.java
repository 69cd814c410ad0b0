/*
 * Shows a special-topic detail page: an optional header image with a description, above an
 * expandable list of news grouped by column, with every group kept open. onCreate builds the views
 * and then starts a background thread. That thread records the item as read, then loads the topic
 * either from a saved offline JSON file or through RequestSpecialDetailTask. Either path writes
 * the shared specialNewsDetail field and posts a code to handler: 1 fills the title, header and
 * group lists, which then posts 0 to bind the adapter, while 2 and 4 show error toasts. onClick
 * reads the same field to build the share message.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.adapter.ExpandableAdapter;
import com.drabetro.db.NewsDealDBHelper;
import com.drabetro.db.OfflineDBHelper;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.model.ImageInfo;
import com.drabetro.model.News;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.model.OfflineDataInfo;
import com.drabetro.model.SpecialColumnNews;
import com.drabetro.model.SpecialNewsDetail;
import com.drabetro.special.SectionListItem;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专提详情页
 */
@SuppressWarnings("deprecation")
public class DrabeTroSpTopicDetail extends DrabeTroAbscractActivity implements View.OnClickListener {
	private Activity activity;
	/************** base ****************/
	DrabeTro app;
	/***** ExpandableListView *******/
	private ExpandableListView elv;
	private ExpandableAdapter viewAdapter;
	/**** user setting info *****/
	int contentid = 0;

	/**
	 * Null until a load succeeds. It is written on a background thread, then read on the main
	 * thread by handler and onClick.
	 */
	private SpecialNewsDetail specialNewsDetail;
	List<SpecialColumnNews> mdata = new ArrayList<SpecialColumnNews>();
	/**
	 * Taken from the intent extra "offlilne". When true, the loader reads the stored JSON file
	 * instead of calling the API.
	 */
	boolean offline = false;
	private TextView title_tv, item_news_big_title;
	private ImageView extendImage;
	/**
	 * Parallel to childListData: the group name at index i heads the news list at the same index.
	 * Message 1 fills both lists, and the adapter built in message 0 reads them.
	 */
	private ArrayList<String> groupListData = new ArrayList<String>();
	private ArrayList<ArrayList<News>> childListData = new ArrayList<ArrayList<News>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreateDefault(savedInstanceState);
		CloseMe.add(this);
		activity = this;
		BgTool.setTitleBg(activity);
		MyRelativeLayout relativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
		relativeLayout.setActivity(activity);

		title_tv = (TextView) findViewById(R.id.title_tv);

		TextView send_btn = (TextView) findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);

		BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_share_btn);
		send_btn.setOnClickListener(this);
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		cancel_btn.setOnClickListener(this);

		send_btn.setOnClickListener(this);

		elv = (ExpandableListView) findViewById(R.id.expandableListView);
		// Inflated without a parent and added as the list header, so the image and description
		// scroll with the list.
		View v = LayoutInflater.from(activity).inflate(R.layout.special_single_image, null);
		extendImage = (ImageView) v.findViewById(R.id.special_detail_header_image);
		extendImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// Stays hidden until message 1 finds a non-empty image URL.
		extendImage.setVisibility(View.GONE);

		elv.setGroupIndicator(null);// 去掉默认带的箭头
		item_news_big_title = (TextView) v.findViewById(R.id.item_news_big_title);
		// The header is full device width and half as tall; a width of 1080 gives 1080 by 540.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DrabeTro.mDeviceWidth, DrabeTro.mDeviceWidth * 1 / 2);
		extendImage.setLayoutParams(lp);
		elv.addHeaderView(v);

		// Database, file and network work run here, off the main thread. Results reach the views
		// only through handler messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The extra replaces the field only when it is nonzero, so a missing extra leaves
				// contentid at 0.
				if (getIntent().getIntExtra("contentid", 0) != 0) {
					contentid = getIntent().getIntExtra("contentid", 0);
				}
				if (contentid != 0) {
					// 数据库-----是否已经有用户阅读记录.
					NewsDealInfo newsDealInfo = new NewsDealInfo();
					newsDealInfo.setContentid(contentid);
					newsDealInfo.setDealSuccess(0);
					newsDealInfo.setIsRead(1);
					NewsDealDBHelper dbHelper = new NewsDealDBHelper(activity);
					// A read record, with isRead 1 and dealSuccess 0, is inserted only when none
					// exists yet for this id, so repeat visits add no duplicates.
					if (!dbHelper.Exist(contentid)) {
						dbHelper.SynchronyData2DB(newsDealInfo);
					}
					dbHelper.Close();
				} else {
					Tool.SendMessage(handler, 2);
				}

				if (getIntent().getBooleanExtra("offlilne", false)) {
					offline = getIntent().getBooleanExtra("offlilne", false);
				}

				if (offline) {
					OfflineDBHelper offlineDBHelper = new OfflineDBHelper(activity);
					OfflineDataInfo offlineDataInfo = offlineDBHelper.GetFavEntity(contentid);
					offlineDBHelper.Close();
					try {
						// The offline record supplies the file path. The page fills only when the
						// JSON "state" is true; if it is false, no message is posted. JSON and
						// data errors are only printed, so the page stays empty without a toast.
						String data = Tool.readText(offlineDataInfo.getContentFilePath());
						JSONObject jsonObject = new JSONObject(data);
						Boolean isRightData = jsonObject.getBoolean("state");
						if (isRightData) {
							specialNewsDetail = new SpecialNewsDetail(jsonObject.getJSONObject("data"), offlineDataInfo);
							if (!Tool.isObjectDataNull(specialNewsDetail)) {
								List<SpecialColumnNews> data2 = specialNewsDetail.getSpecialColumnNews();
								if (!Tool.isObjectDataNull(data2) && data2.size() > 0) {
									Tool.SendMessage(handler, 1);
								} else {
									Tool.SendMessage(handler, 2);
								}
							} else {
								Tool.SendMessage(handler, 2);
							}
						}
					} catch (JSONException e2) {
						e2.printStackTrace();
					} catch (DataInvalidException e1) {
						e1.printStackTrace();
					}
				} else {
					// Without a connection, code 4 is posted and no request is started.
					if (Tool.isInternet(activity)) {
						RequestSpecialDetailTask requestSpecialDetailTask = new RequestSpecialDetailTask(contentid);
						requestSpecialDetailTask.start();
					} else {
						Tool.SendMessage(handler, 4);
					}
				}

			}
		}).start();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_topics_detail;
	}

	/**
	 * Created as a field on the activity, so it is bound to the main looper. Every case therefore
	 * runs on the UI thread and may touch views.
	 */
	private Handler handler = new Handler() {

		private ImageInfo imageInfo;

		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 专题列表页 **/
			case 1:
				if (!Tool.isStringDataNull(specialNewsDetail.getTitle())) {
					title_tv.setText(specialNewsDetail.getTitle());
				}

				// The description is shown only when a header image exists and the description is
				// non-empty.
				if (Tool.isStringDataNull(specialNewsDetail.getImage())) {
					extendImage.setVisibility(View.GONE);
					item_news_big_title.setVisibility(View.GONE);
				} else {
					extendImage.setVisibility(View.VISIBLE);
					if (!Tool.isStringDataNull(specialNewsDetail.getDescription())) {
						item_news_big_title.setVisibility(View.VISIBLE);
						item_news_big_title.setText(specialNewsDetail.getDescription());
					} else {
						item_news_big_title.setVisibility(View.GONE);
					}
					Tool.showBitmap(Tool.getImageLoader(), specialNewsDetail.getImage(), extendImage,
							Tool.getOptions(R.drawable.slide_default));
				}

				// Each column becomes one group, with catname as its header and its news as
				// children; columns of 3 and 5 items give two groups with 3 and 5 children.
				List<SpecialColumnNews> data = specialNewsDetail.getSpecialColumnNews();
				int size = data.size();
				for (int i = 0; i < size; i++) {
					groupListData.add(data.get(i).getCatname());
					childListData.add(data.get(i).getNews());
				}

				if (groupListData.size() > 0 && childListData.size() > 0) {
					Tool.SendMessage(handler, 0);
				} else {
					Tool.SendMessage(handler, 2);
				}
				break;

			/** 专题列表数据初始化 **/
			case 0:
				// Binding happens only after message 1 has filled both lists.
				viewAdapter = new ExpandableAdapter(activity, groupListData, childListData);
				elv.setAdapter(viewAdapter);
				int length = groupListData.size();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						// 展开group
						elv.expandGroup(i);
					}
				}
				// 设置分组项的点击监听事件
				elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent, View groupView, int groupPosition, long id) {
						// Returning true consumes the click, so the groups expanded above can
						// never collapse.
						groupView.setEnabled(false);
						return true;
					}
				});
				viewAdapter.notifyDataSetChanged();
				break;
			// Code 2 covers a missing id, an empty result and a failed parse; code 4 covers no
			// connection or a request error.
			case 2:
				Tool.ShowToast(activity, activity.getString(R.string.wrong_data_null));
				break;
			case 4:
				Tool.ShowToast(activity, activity.getString(R.string.net_isnot_response));
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 判断聚合页面的返回数据是否正确
	 */
	public class RequestSpecialDetailTask extends Thread {
		/**
		 * Stays 0 when the no-argument constructor is used.
		 */
		int contentid;

		public RequestSpecialDetailTask() {
			super();
		}

		public RequestSpecialDetailTask(int contentid) {
			super();
			this.contentid = contentid;
		}

		@Override
		public void run() {
			try {
				// Any exception from the API call, including a network failure, falls through to
				// code 4, the same toast shown when there is no connection.
				specialNewsDetail = DrabeTro.getApi().requestSpecialContentList(contentid);
				if (!Tool.isObjectDataNull(specialNewsDetail)) {
					List<SpecialColumnNews> data = specialNewsDetail.getSpecialColumnNews();
					if (!Tool.isObjectDataNull(data) && data.size() > 0) {
						Tool.SendMessage(handler, 1);
					} else {
						Tool.SendMessage(handler, 2);
					}
				} else {
					Tool.SendMessage(handler, 2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Tool.SendMessage(handler, 4);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Joins title, share URL and description with "###"; "A", "u" and "d" give "A###u###d". If
		// nothing is loaded yet, the exception is swallowed and the message stays a single space.
		String shareMsg = " ";
		try {
			shareMsg = specialNewsDetail.getTitle() + "###" + specialNewsDetail.getShareurl() + "###"
					+ specialNewsDetail.getDescription();
		} catch (Exception e) {
		}
		switch (v.getId()) {
		case R.id.cancel_btn:
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.send_btn:
			// Sharing needs a nonzero id, loaded details and a non-empty share URL; otherwise a
			// toast says the function cannot be used.
			if (contentid != 0 && !Tool.isObjectDataNull(specialNewsDetail)
					&& !Tool.isStringDataNull(specialNewsDetail.getShareurl())) {
				Tool.showShare(activity, false, null, shareMsg, specialNewsDetail.getShareurl(),
						specialNewsDetail.getThumb(), specialNewsDetail.getTitle());
			} else {
				ToastUtils.showToastMust(activity, R.string.FuntionCantBeUsed);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Umeng analytics pairs this with onResume to time how long the page is on screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Undoes the CloseMe.add made in onCreate.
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
		// Only back stops here: it closes the page, with the exit animation. Other keys go to the
		// default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Passes the list to ArrayAdapter and also keeps it in the public items field for direct
	 * access.
	 */
	public class StandardArrayAdapter extends ArrayAdapter<SectionListItem> {

		public final List<SectionListItem> items;

		public StandardArrayAdapter(Context context, int textViewResourceId, List<SectionListItem> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

	}

}
