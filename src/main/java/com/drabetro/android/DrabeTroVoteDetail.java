/*
 * Shows one vote's detail screen, takes the user's choices and submits them, then shows the
 * results. onCreate builds two lists, one for voting and one for results, and saves the vote id as
 * read in the local database. It then starts a worker thread that loads the vote. The workers
 * report back only through handler message codes: 0 error, 1 loaded, 2 vote accepted, 4 no
 * network, 6 server text. The submit path builds an option-id list, opens a VoteCodeDialog, and on
 * its callback sends the vote from another thread. The workers write voteContent, getParam and
 * backString, and the handler then reads them.
 */
package com.drabetro.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.adapter.VoteOptionsAdapter;
import com.drabetro.adapter.VoteOptionsResultAdapter;
import com.drabetro.db.NewsDealDBHelper;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.listener.ClickToVoterListener;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.model.User;
import com.drabetro.model.VoteContent;
import com.drabetro.model.VoteOption;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.DensityUtil;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.tool.ViewLoadTool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.VoteCodeDialog;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DrabeTroVoteDetail extends DrabeTroAbscractActivity implements View.OnClickListener {
	/**
	 * Kept as the Context for the handler, the listeners and both worker threads.
	 */
	private Activity activity;

	/**
	 * Zero means no vote id was passed in. onCreate then skips the request and the database write.
	 */
	private int contentid = 0;
	VoteContent voteContent;
	/**
	 * Set from the vote's time window in handler case 1 and checked in this order by the submit
	 * button. isVoteSuccess becomes true only after the server accepts a vote.
	 */
	private boolean isVoteSuccess = false, isStoped = false, isStarted = true;
	
	private ViewLoadTool mViewLoadTool;
	/**
	 * Written on the main thread in onClick before the dialog opens. sendVote's thread reads it
	 * later as the option list it posts.
	 */
	private String getParam = "";
	private Button signSendBtn;
	int width;
	/**
	 * Fields ending in 1 live in headResultView and the others in headDetailView. The handler
	 * fills both so the same data shows whichever list is visible.
	 */
	private TextView news_title,news_title1,jion_total,jion_total1,jion_what,jion_what1,  end_time,end_time1, description_tv,description_tv1;
	private View headDetailView,headResultView;
	private VoteOptionsAdapter voteOptionsAdapter = null;
	private ListView vote_choiceList,show_result_choiceList; 
	private VoteOptionsResultAdapter voteOptionsResultAdapter = null;
	private LinearLayout listview_layout;
	private ArrayList<VoteOption> voteOptions;
	ArrayList<VoteOption> selectOptions = null;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mViewLoadTool.afterLoading(false);
			    Tool.ShowToast(activity, getString(R.string.wrong_data_null));
				break;
				
			case 1:
				mViewLoadTool.dismissLoad();
				listview_layout.setVisibility(View.VISIBLE);
				long startTime = voteContent.getStarttime();
				long endTime = voteContent.getEndtime();
				// The server times are in seconds, so the clock is divided by 1000 here and end
				// times are multiplied by 1000 before formatting.
				long nowTime = System.currentTimeMillis() / 1000;
				// With start 100, end 200 and now 50, isStarted turns false. Every branch below
				// then checks isStarted, so the "not started" text stays.
				if (startTime != 0 && nowTime < startTime) {
					isStarted = false;
					end_time.setText(getString(R.string.TouPiaoAppNotStart));
					end_time1.setText(getString(R.string.TouPiaoAppNotStart));
				}
				// An end time of 0 means there is no deadline, so the end label is blanked.
				if (isStarted && endTime == 0) {
					end_time.setText( " ");
					end_time1.setText(" ");
				}
				
				// With start 100, end 200 and now 150, the header shows the formatted end date,
				// and submitting stays allowed.
				if (isStarted && nowTime <= endTime && endTime != 0) {
					end_time.setText(TimeUtil.fmtLongEnu(new Date(endTime * 1000)) + getString(R.string.HadEnd));
					end_time1.setText(TimeUtil.fmtLongEnu(new Date(endTime * 1000)) + getString(R.string.HadEnd));
					isStarted = true; isStoped = false;
				}
				// With now 250 and end 200, isStoped is set. It is passed into the adapter and
				// also blocks submit.
				if (isStarted && nowTime > endTime && endTime != 0) {
					end_time.setText(getString(R.string.TouPiaoAppHadStop));
					end_time1.setText(getString(R.string.TouPiaoAppHadStop));
					isStoped = true;
				}
				
				news_title.setText(voteContent.getTitle());
				news_title1.setText(voteContent.getTitle());
				jion_total.setText(String.valueOf(voteContent.getTotal()));
				jion_total1.setText(String.valueOf(voteContent.getTotal()));
				
				description_tv.setText(voteContent.getDescription());
				description_tv1.setText(voteContent.getDescription());
				news_title.setText(voteContent.getTitle());
				news_title1.setText(voteContent.getTitle());
				voteOptions = voteContent.getOptions();
				// A vote the server marks as ended shows only the result list, and the submit
				// footer is hidden.
				if (voteContent.isIsend()) {// 显示结果
					signSendBtn.setVisibility(View.GONE);
					show_result_choiceList.setVisibility(View.VISIBLE);
					vote_choiceList.setVisibility(View.GONE);
					voteOptionsResultAdapter = new VoteOptionsResultAdapter(voteOptions, activity);
					show_result_choiceList.setAdapter(voteOptionsResultAdapter);
				
				}
				else {
					signSendBtn.setVisibility(View.VISIBLE);
					show_result_choiceList.setVisibility(View.GONE);
					vote_choiceList.setVisibility(View.VISIBLE);
					if (Tool.isTwoStringEqual("thumb", voteContent.getDisplay())) {
						isPingXuanType = true;
						// A maxoptions of 0 is replaced by the option count. With 5 options and
						// maxoptions 0, the adapter gets 5, and with maxoptions 2 it gets 2. The
						// last argument is true only for the "thumb" display.
						if (voteContent.getMaxoptions() == 0) {
							voteOptionsAdapter = new VoteOptionsAdapter(voteOptions, activity, voteOptions.size(), isStoped, true);
						}
						else {
							voteOptionsAdapter = new VoteOptionsAdapter(voteOptions, activity, voteContent.getMaxoptions(), isStoped, true);
						}
					}
					else {
						if (voteContent.getMaxoptions() == 0) {
							voteOptionsAdapter = new VoteOptionsAdapter(voteOptions, activity, voteOptions.size(), isStoped, false);
						}
						else {
							voteOptionsAdapter = new VoteOptionsAdapter(voteOptions, activity, voteContent.getMaxoptions(), isStoped, false);
						}
						
					}
					
					vote_choiceList.setAdapter(voteOptionsAdapter);
					
				}
				break;
				
			// Runs after sendVote has replaced voteContent with the server's reply. The headers
			// are refreshed and the submit button is disabled and hidden so it can't be pressed
			// again.
			case 2:
				Tool.ShowToast(activity, getString(R.string.TouPiaoAppSuccess));
				news_title.setText(voteContent.getTitle());
				news_title1.setText(voteContent.getTitle());
				jion_total.setText(String.valueOf(voteContent.getTotal()));
				jion_total1.setText(String.valueOf(voteContent.getTotal()));
				description_tv.setText(voteContent.getDescription());
				description_tv1.setText(voteContent.getDescription());
				news_title.setText(voteContent.getTitle());
				news_title1.setText(voteContent.getTitle());
				signSendBtn.setClickable(false);
				signSendBtn.setVisibility(View.GONE);
				voteOptions = voteContent.getOptions();
				// The result list replaces the voting list only when Tool.isObjectDataNull is
				// false for the returned options.
				if (!Tool.isObjectDataNull(voteOptions)) {
					show_result_choiceList.setVisibility(View.VISIBLE);
					vote_choiceList.setVisibility(View.GONE);
					voteOptionsResultAdapter = new VoteOptionsResultAdapter(voteOptions, activity);
					show_result_choiceList.setAdapter(voteOptionsResultAdapter);
					
				}
				break;
			
			
				case 4://当网络不可连接时候
					// Passes true to afterLoading, where case 0 passes false, and hides the list
					// container.
					mViewLoadTool.afterLoading(true);
					listview_layout.setVisibility(View.GONE);
				ToastUtils.showToastMust(activity, R.string.net_isnot_response);
				break;
				
				case 6:// 显示服务器返回的提示信息
			    // backString is set by sendVote's thread before it sends this code.
			    ToastUtils.showToastMust(activity, backString);
				break;
			default:
				break;
			}
		}
	};
	private String backString = "";
	boolean isPingXuanType = false;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_vote_detail;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CloseMe.add(this);
		activity = this;
		BgTool.setTitleBg(activity);
		width = DensityUtil.getWidthInDp(this);
		MyRelativeLayout myRelativeLayout = (MyRelativeLayout)findViewById(R.id.all_layout);
		myRelativeLayout.setActivity(activity);
		voteContent = new VoteContent();
		TextView send_btn = (TextView) this.findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) this.findViewById(R.id.cancel_btn);
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_share_btn);
		send_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		
		TextView title_tv = (TextView) this.findViewById(R.id.title_tv); 
		title_tv.setText(getString(R.string.TouPiaoApp));
		
		// The same header layout is inflated twice so each ListView owns its own header views. One
		// View can't be a header in two lists.
		headDetailView =  LayoutInflater.from(this).inflate(R.layout.activity_vote_head_detail, null);
		vote_choiceList = (ListView) findViewById(R.id.vote_choiceList);
		vote_choiceList.setSelector(R.color.transparent);
		vote_choiceList.setCacheColorHint(0);//去掉默认的白色背景
		vote_choiceList.setVisibility(View.VISIBLE);
		vote_choiceList.addHeaderView(headDetailView);
		vote_choiceList.setDivider(null);
		vote_choiceList.setDividerHeight(0);
		
		View vote_item_button = LayoutInflater.from(activity).inflate(R.layout.vote_item_button, null);
		signSendBtn = (Button) vote_item_button.findViewById(R.id.signSendBtn);
		signSendBtn.setOnClickListener(this);
		signSendBtn.setText(getString(R.string.SubmitBaoliao));
		// The footer is added as not selectable, so it is not treated as an option row.
		vote_choiceList.addFooterView(vote_item_button, null, false);	
		BgTool.setViewBgById(activity, R.id.signSendBtn);
		
		headResultView =  LayoutInflater.from(this).inflate(R.layout.activity_vote_head_detail, null);
		show_result_choiceList = (ListView) findViewById(R.id.show_result_choiceList);
		show_result_choiceList.setVisibility(View.GONE);
		show_result_choiceList.setSelector(R.color.transparent);
		show_result_choiceList.setCacheColorHint(0);//去掉默认的白色背景
		show_result_choiceList.addHeaderView(headResultView);
		
		news_title = (TextView) headDetailView.findViewById(R.id.news_title);
		jion_total = (TextView) headDetailView.findViewById(R.id.jion_total);
		jion_what = (TextView) headDetailView.findViewById(R.id.jion_what);
		jion_what.setText(getString(R.string.jionVote));
		end_time = (TextView) headDetailView.findViewById(R.id.endtime);
		description_tv = (TextView) headDetailView.findViewById(R.id.description_tv);		
		
		news_title1 = (TextView) headResultView.findViewById(R.id.news_title);
		jion_total1 = (TextView) headResultView.findViewById(R.id.jion_total);
		jion_what1 = (TextView) headResultView.findViewById(R.id.jion_what);
		jion_what1.setText(getString(R.string.jionVote));
		end_time1 = (TextView) headResultView.findViewById(R.id.endtime);
		description_tv1 = (TextView) headResultView.findViewById(R.id.description_tv);
		
		mViewLoadTool = new ViewLoadTool(activity,this) ;
		listview_layout = (LinearLayout) findViewById(R.id.listview_layout);
		
		// The extra defaults to 0, and contentid stays 0 when it is missing.
		if (getIntent().getIntExtra("contentid",0) != 0) {
			contentid = getIntent().getIntExtra("contentid",0);
		}
		
		// The loading view is shown before the branch, so either outcome, request or message 0,
		// clears it.
		mViewLoadTool.inLoading();
		if (contentid != 0) {
			
			NewsDealInfo newsDealInfo = new NewsDealInfo();
			newsDealInfo.setContentid(contentid);
			newsDealInfo.setDealSuccess(0);
			newsDealInfo.setIsRead(1);
			NewsDealDBHelper newsDealDBHelper = new NewsDealDBHelper(this);
			// A read record with success 0 is written only when none exists for this id, so
			// reopening a vote keeps its stored state. The helper is closed before the network
			// request starts.
			if (!newsDealDBHelper.Exist(contentid)) {
				newsDealDBHelper.SynchronyData2DB(newsDealInfo);
			}
			newsDealDBHelper.Close();
			requestContentDetail();
		}
		else {
			Tool.SendMessage(handler, 0);
		}

	}
	
	/**
	 * func:请求新闻详情内容
	 */
	private void requestContentDetail() {
		if (Tool.isInternet(activity)) {
			// The list stays hidden until handler case 1 makes it visible.
			listview_layout.setVisibility(View.GONE);
			RequestNewsContentTask task = new RequestNewsContentTask();
			task.start();
		}
		else {
			Tool.SendMessage(handler, 4);
		}
	}

	@Override
	public void onClick(View v) {
		String defaultContent = " ";
		try {
			// Title, share URL and description are joined with "###" for sharing. Any exception
			// leaves the single-space default.
			defaultContent = voteContent.getTitle() + "###" + voteContent.getShareurl() + "###" + voteContent.getDescription();
		} catch (Exception e) {
		}
		switch (v.getId()) {

		case R.id.signSendBtn:// 提交
			// The user is fetched before the checks and passed to the dialog's listener, which
			// uses its auth in sendVote.
			final User user = Tool.fetchUserInfo(activity);
			 // The checks run in this order, so a user who already voted sees that message even
			 // after the vote has stopped.
			 if (isVoteSuccess) {
				 	Tool.showSureDialog(activity, getString(R.string.WenXinTip),getString(R.string.TouPiaoAppHadSuccess));
		
			}
			else if (!isStarted) {
				Tool.showSureDialog(activity, getString(R.string.WenXinTip),getString(R.string.TouPiaoAppNotStart));
			}
			else if (isStoped) {
				Tool.showSureDialog(activity, getString(R.string.WenXinTip),getString(R.string.TouPiaoAppHadStop));
			}
			else if (!Tool.isObjectDataNull(voteOptionsAdapter) && (VoteOptionsAdapter.getBackList().size() != 0) ) {
				selectOptions = VoteOptionsAdapter.getBackList();
				//选项按照提交方式按顺序排列
				if (selectOptions.size() != 1) {
					StringBuilder sb = new StringBuilder();
					int selectOptionsSize = selectOptions.size();
					for (int i = 0; i < selectOptionsSize; i++) {
						if (i == 0) {
							sb.append("[" + selectOptions.get(i).getOptionid());
						}
						else if (i == selectOptions.size() - 1) {
							sb.append("," + selectOptions.get(i).getOptionid() + "]");	
						}
						else {
							sb.append("," + selectOptions.get(i).getOptionid());
						}
						
					}
					getParam = sb.toString();
				}
				else {
					getParam = "[" +selectOptions.get(0).getOptionid() + "]";
				}
				
				if ( Tool.isStringDataNull(getParam)) {
					ToastUtils.showToastMust(activity, R.string.HadNotChooseItem);
				}
				else {
					// The vote is not sent here. The dialog collects a code and then calls
					// MyClickToVote.toComment, which starts sendVote.
					VoteCodeDialog sendView = new VoteCodeDialog(activity,new MyClickToVote(user),contentid);
					sendView.show();
					Tool.showSoftInput(activity, sendView.comment_text);
				}
				
			}
			else {
				ToastUtils.showToastMust(activity, R.string.HadNotChooseItem);
			}
			break;
		case R.id.cancel_btn:
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity,1);
			break;
		case R.id.send_btn:// 分享
			if ((contentid != 0) && !Tool.isObjectDataNull(voteContent)) {
					Tool.showShare(activity, false,null,defaultContent,voteContent.getShareurl(),voteContent.getThumb(),voteContent.getTitle());
			}
			else {
				ToastUtils.showToastMust(activity, R.string.FuntionCantBeUsed);
			}
			
			break;
		// This click case reloads the vote through the same path as onCreate.
		case R.id.re_content_with_imageView:
			mViewLoadTool.inLoading();
			requestContentDetail();
			break;
		
		default:
			break;
		}

	}
	
	/**
	 * This thread fetches the vote detail in the background and replaces voteContent. Any
	 * exception is printed and handler code 4 is sent, so the loading view offers a reload.
	 */
	public class RequestNewsContentTask extends Thread {
		public void run() {
			try {

				// The result replaces the VoteContent created in onCreate. Handler case 1 reads it
				// only after code 1 is sent.
				voteContent = DrabeTro.getApi().requestVoteNewsDetail(contentid);
				
				if (!(Tool.isObjectDataNull(voteContent))) {
					Tool.SendMessage(handler, 1);
				}
				else {
					Tool.SendMessage(handler, 0);
				}
	
			} catch (Exception e) {
				e.printStackTrace();
				Tool.SendMessage(handler, 4);
			}
		}

	}

	public class MyClickToVote extends ClickToVoterListener{
		private User user;
		public MyClickToVote() {
		}
		/**
		 * Keeps the user chosen at click time until the dialog calls back.
		 */
		public MyClickToVote(User user) {
			this.user = user;
		}
		@Override
		public void toComment(String content, String sessionid) {
			super.toComment(content, sessionid);
			sendVote(user,content, sessionid);
		}
		
	}
	
	/**
	 * Runs the vote request off the main thread. Any result reaches the UI only through the
	 * handler codes.
	 */
	private void sendVote(final User user, final String code,final String sessionid) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONObject jsonObject = DrabeTro.getApi().requestToVote(contentid, getParam, user.getUserauth(),code,sessionid);
					// On success, the "data" object replaces voteContent. isVoteSuccess is set
					// before code 2 is sent, so later submit clicks show the "already voted"
					// dialog.
					if (jsonObject.getBoolean("state")) {
						voteContent	= new VoteContent(jsonObject.getJSONObject("data"));
						if (!(Tool.isObjectDataNull(voteContent))) {
							isVoteSuccess = true;
							Tool.SendMessage(handler, 2);
						}
						else {
							Tool.SendMessage(handler, 0);
						}
					}
					else {
						// On failure, the server's "message" is shown through code 6. An empty
						// message falls back to the generic error code 0.
						backString = jsonObject.getString("message");
						if (!Tool.isStringDataNull(backString)) {
							Tool.SendMessage(handler, 6);
						}
						else {
							Tool.SendMessage(handler, 0);
						}
					}
			
				} catch (ApiException | JSONException | DataInvalidException e) {
					Tool.SendMessage(handler, 0);
				}
			}
		}).start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Umeng session tracking. It is paired with the onResume call below.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Undoes CloseMe.add from onCreate.
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity with the same exit animation as the cancel button. Other key
		// events go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按返回键，返回
			this.finish();
			ActivityTool.setAcitiityAnimation(activity,1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
