/*
 * Shows the list of reminders. onCreate builds the title bar and list, then fetches reminder JSON
 * on a pool thread and posts it to handler as message 0. handler fills the adapter on the thread
 * that created the activity. Tapping a row sends that row's RemindBean to RemindDetailActivity as
 * the serializable "data" extra.
 */
package com.talvonia.activity.remind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.talvonia.utils.HttpUtils;
import com.talvonia.utils.ThreadPoolUtil;
import com.renvonia.tax.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindActivity extends Activity implements View.OnClickListener {

	private Activity activity;
	private ListView lvReminds;
	private RemindListAdapter remindListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because a window feature cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind);
		CloseMe.add(this);
		activity = this;
		BgTool.setTitleBg(activity);
		final MyRelativeLayout parentLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
		parentLayout.setActivity(activity);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("提醒");
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		cancel_btn.setOnClickListener(this);
		
		lvReminds = (ListView) findViewById(R.id.lv_item_news);
		lvReminds.setDivider(getResources().getDrawable(R.drawable.news_list_line));
		lvReminds.setSelector(R.color.transparent);
		lvReminds.setCacheColorHint(0);
		remindListAdapter = new RemindListAdapter();
		lvReminds.setAdapter(remindListAdapter);

		// 提示摘要点击
		lvReminds.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(activity, RemindDetailActivity.class);
				RemindBean remindBean = remindListAdapter.getItem(position);
				// The key "data" must match what RemindDetailActivity reads. The bean goes through
				// the Intent as a Serializable.
				intent.putExtra("data", remindBean);
				startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity, 0);
			}
		});
		
		ThreadPoolUtil.getInstance().exec(new Runnable() {
			
			@Override
			public void run() {
				//网络请求提醒数据
				JSONObject jsonObject = HttpUtils.getInstance().requestRemind();
				// The result may be null. handleMessage treats null as no reminder content.
				Message message = handler.obtainMessage(0,jsonObject);
				handler.sendMessage(message);
			}
		});
		
		

	}

	/**
	 * 刷新数据
	 */
	private Handler handler = new Handler() {
		// The handler is a field initialiser, so it exists before onCreate starts the request. It
		// is bound to the creating thread's looper, so adapter and toast updates run on that
		// thread, not on the pool thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				JSONObject jsonObject = (JSONObject) msg.obj;
				if (jsonObject !=null ) {
					try {
						// A missing or non-boolean "state", or a missing "data" or "message",
						// throws JSONException. That is only logged, so the list stays as it was
						// and no toast appears.
						boolean state = jsonObject.getBoolean("state");
						if (state) {
							String data = jsonObject.getString("data");
							// "data" must hold a JSON array string whose object keys match
							// RemindBean's public fields. fastjson maps each object to one bean.
							List<RemindBean> remindBeans = JSON.parseArray(
									data, RemindBean.class);
							if (remindBeans != null) {
								remindListAdapter.refreshList(remindBeans,
										false);
							}
						} else {
							Tool.ShowToast(activity,
									jsonObject.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					Tool.ShowToast(activity, "没有提醒内容");
				}
				break;

			case 2:
				Tool.ShowToast(activity, activity.getString(R.string.addFav));
				break;
			}
		}

	};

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
}
