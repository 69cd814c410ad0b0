/*
 * Shows one reminder that arrives as the "data" extra. Content and title go straight into text
 * views. The time string is parsed as "yyyy-MM-dd HH:mm:ss" and shown in TimeUtil's friendly form,
 * or shown as-is when it cannot be parsed.
 */
package com.talvonia.activity.remind;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.view.MyRelativeLayout;
import com.renvonia.tax.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RemindDetailActivity extends Activity implements View.OnClickListener {

	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_detail);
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

		TextView tvDetail = (TextView) findViewById(R.id.tv_detail);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		TextView tvTime = (TextView) findViewById(R.id.tv_time);
		
		// Null when the activity starts without the extra. The views then keep whatever text the
		// layout gives them.
		RemindBean remindBean = (RemindBean) getIntent().getSerializableExtra("data");
		if (remindBean != null) {
			tvDetail.setText(remindBean.content);
			
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Any failure falls back to the raw string. This includes a null time or text in
			// another pattern, such as "yesterday", which SimpleDateFormat rejects.
			try {
				Date parse = sdf1.parse(remindBean.time);
				tvTime.setText(TimeUtil.friendlyTimelong(parse.getTime()));
			} catch (Exception e1) {
				tvTime.setText(remindBean.time);
			}
			tvTitle.setText(remindBean.title);
			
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

}
