/*
 * Shows one post in full: the author header, the text with links, topics and mentions styled, an
 * optional video thumbnail, an image strip, an optional reposted source post, and a
 * pull-to-refresh list of comments below. onCreate binds the views, reads the extras and starts
 * RequestWeiBoDetailTask on a worker thread, which stores cmsWeibo and posts a code to handler. On
 * code 1 the handler fills the header and starts a pull refresh, and that refresh runs
 * GetDataTask. GetDataTask fetches comment pages through the adapter and merges them into
 * cmsWeiboCommentList on the main thread. The mIsStart flag picks between reloading the first page
 * and appending the next one, and cmsWeiboCommentData carries the last page into the next fetch.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.adapter.WeiboCommentListAdapter;
import com.drabetro.adapter.WeiboGridViewAdapter;
import com.drabetro.exception.ApiException;
import com.drabetro.model.CmsWeibo;
import com.drabetro.model.CmsWeiboComment;
import com.drabetro.model.CmsWeiboCommentData;
import com.drabetro.model.DrabetroItem;
import com.drabetro.share.ShareUsingHelp;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.DownLoadUtil;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshBase.OnRefreshListener;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One onClick serves the back, repost, comment and reload buttons. The video blocks and in-text
 * links use their own listeners.
 */
public class DrabeTroWeiboDetail extends DrabeTroAbscractActivity implements OnClickListener{
	private Activity activity;
	private TextView title_tv;
	private ProgressBar loading_progressBar;
	private ImageView reload_imageView;
	private ImageView weibo_header_image,weibo_header_flag;
	private TextView username_tv,user_audience_tv,user_listen_tv,
	weibo_content,weibo_from,weibo_report_count,weibo_comment_count;
	private ImageView vedio_show;
	private GridView gridview;
	private RelativeLayout vedio_show_layout;
	/**
	 * Replaced only by a non-empty "id" extra. While it stays "", onCreate skips the detail
	 * request and sends message 4.
	 */
	private String id="";
	/**
	 * Written on the RequestWeiBoDetailTask thread and read by the handler and by onClick. It
	 * stays null until a load succeeds, so until then the repost and comment buttons do nothing.
	 */
	CmsWeibo cmsWeibo;
	/**
	 * Last comment page fetched. It starts null, is passed to refreshHeader/refreshFooter as the
	 * reference for the next fetch, and is replaced only when a fetch returns a non-empty comment
	 * array.
	 */
	CmsWeiboCommentData cmsWeiboCommentData =null;
	/**
	 * Counts from the intent extras, shown as given with the "听众"/"收听" suffixes. A missing extra
	 * leaves 0.
	 */
	private int Followers=0;
	private int Following=0;
	/*转发内容标*/
	private LinearLayout weibo_report_content_layout;
	private TextView weibo_report_content;
	private RelativeLayout weibo_report_vedio_show_layout;
	private ImageView weibo_report_vedio_show;
	private GridView weibo_report_gridview;
	private TextView  weibo_report__from,
	weibo_report__comment_count,weibo_report__report_count;
	/*转发内容的微博评论 开始*/
	private PullToRefreshListView mPullListView;
	private ListView weiboComents_listview;
	/**
	 * The list the comment adapter displays. It is created once in onCreate and changed only in
	 * GetDataTask.onPostExecute, so the adapter must be notified after each change.
	 */
	List<CmsWeiboComment> cmsWeiboCommentList;
	/*评论列表适配器*/
	WeiboCommentListAdapter weiboCommentListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is added, so this precedes
		// onCreateDefault, after which the layout's views are looked up.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreateDefault(savedInstanceState);
		CloseMe.add(this);
		activity=this;
		cmsWeibo=null;
		BgTool.setTitleBg(activity);
		MyRelativeLayout myRelativeLayout = (MyRelativeLayout)findViewById(R.id.all_layout);
		myRelativeLayout.setActivity(activity);
		TextView weibo_transmit_btn = (TextView)findViewById(R.id.weibo_transmit_btn);
		weibo_transmit_btn.setOnClickListener(this);
		TextView weibo_comment_btn = (TextView)findViewById(R.id.weibo_comment_btn);
		BgTool.setTextBgIcon(activity,weibo_transmit_btn,R.string.txicon_reply_btn);//转发按钮
		BgTool.setTextBgIcon(activity,weibo_comment_btn,R.string.txicon_comment_btn);//评论按钮
		weibo_comment_btn.setOnClickListener(this);
		TextView cancel_btn = (TextView)findViewById(R.id.cancel_btn);
		BgTool.setTextBgIcon(activity,cancel_btn,R.string.txicon_goback_btn);//返回按钮
		cancel_btn.setOnClickListener(this);
		title_tv=(TextView)findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.officWeibo));
		loading_progressBar=(ProgressBar)findViewById(R.id.loading_progressBar);
		loading_progressBar.setVisibility(View.GONE);
		reload_imageView=(ImageView)findViewById(R.id.reload_imageView);
		reload_imageView.setVisibility(View.GONE);
		reload_imageView.setOnClickListener(this);
		/*微博评论区域*/
		mPullListView = (PullToRefreshListView) this
				.findViewById(R.id.lv_item_news);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		weiboComents_listview = mPullListView.getRefreshableView();
		weiboComents_listview.setDivider(getResources().getDrawable(R.drawable.news_list_line));
		// Both directions only start a GetDataTask; the direction is passed through the mIsStart
		// field, not as a task argument.
		mPullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@SuppressWarnings("unchecked")
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 进行数据刷新
				if (Tool.isInternet(activity)) {
					// true means reload the first page via refreshHeader and replace the list. The
					// task reads this field in both doInBackground and onPostExecute.
					mIsStart = true;
					// 开线程刷新
					new GetDataTask().execute(new Void[] {});
				} else {
					// Without network no task runs; message 7 ends the pull animation and shows
					// the no-network toast.
					Tool.SendMessage(handler, 7);
				}
			}

			@SuppressWarnings("unchecked")
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (Tool.isInternet(activity)) {
					mIsStart = false;
					new GetDataTask().execute(new Void[] {});
				} else {
					Tool.SendMessage(handler, 7);
				}
			}
		});
		// Seeds the "last updated" label before any load has happened.
		setLastUpdateTime();
		View headerView=LayoutInflater.from(this).inflate(R.layout.weibo_detail_header_view, null);
		headerView.setClickable(false);//为的是让他显示正常
		// The post itself is the list header, so it scrolls together with the comments. ListView
		// searches its header views by id, so the lookups below reach them.
		weiboComents_listview.addHeaderView(headerView);
	    /*找到文本*/
		/*原创微博*/
		weibo_header_image=(ImageView) findViewById(R.id.weibo_header_image);
		weibo_header_flag=(ImageView) findViewById(R.id.weibo_header_flag);
		username_tv=(TextView) findViewById(R.id.username_tv);
		user_audience_tv=(TextView) findViewById(R.id.user_audience_tv);
		user_listen_tv=(TextView) findViewById(R.id.user_listen_tv);
		
		weibo_content=(TextView) findViewById(R.id.weibo_content);
		weibo_from=(TextView)findViewById(R.id.weibo_from);
		weibo_report_count=(TextView) findViewById(R.id.weibo_report_count);
		weibo_comment_count=(TextView) findViewById(R.id.weibo_comment_count);
		gridview=(GridView) findViewById(R.id.gridview);
		vedio_show=(ImageView)findViewById(R.id.vedio_show);
		vedio_show_layout=(RelativeLayout)findViewById(R.id.vedio_show_layout);
		/*原创微博里面的转发微博*/
		weibo_report_content_layout=(LinearLayout)findViewById(R.id.weibo_report_content_layout);
		weibo_report_content=(TextView)findViewById(R.id.weibo_report_content);
		weibo_report_vedio_show_layout=(RelativeLayout)findViewById(R.id.weibo_report_vedio_show_layout);
		weibo_report_vedio_show=(ImageView)findViewById(R.id.weibo_report_vedio_show);
		weibo_report_gridview=(GridView)findViewById(R.id.weibo_report_gridview);
		weibo_report__from=(TextView) findViewById(R.id.weibo_report__from);
		weibo_report__comment_count=(TextView) findViewById(R.id.weibo_report__comment_count);
		weibo_report__report_count=(TextView) findViewById(R.id.weibo_report__report_count);
		/*评论*/
		cmsWeiboCommentList=new ArrayList<CmsWeiboComment>();
		if(!Tool.isStringDataNull(getIntent().getStringExtra("id"))){
			id=getIntent().getStringExtra("id");
		}
		if(getIntent().getIntExtra("Followers", 0)!=0){
			Followers=getIntent().getIntExtra("Followers", 0);
		}
		if(getIntent().getIntExtra("Following", 0)!=0){
			Following=getIntent().getIntExtra("Following", 0);
		}
		// The detail load needs both network and a non-empty id. Otherwise message 4 shows the
		// reload image and a toast.
		if(Tool.isInternet(activity) && !Tool.isStringDataNull(id)){
			RequestWeiBoDetailTask requestTask= new RequestWeiBoDetailTask();
			requestTask.start();
		}else{
			Tool.SendMessage(handler, 4);
		}
	}
	@Override
	protected int getLayoutId(){
		return R.layout.activity_app_weibo_detail;
	}
	
	public void onClick(View v) {
		// The incoming intent is reused, so all of its extras travel on to DrabeTroShare along
		// with shareType. It is built for every button, but only repost and comment start it.
		Intent intent=getIntent();
		String type=ShareUsingHelp.getShareType(activity);
		intent.putExtra("shareType", type);
		intent.setClass(activity, DrabeTroShare.class);
		switch (v.getId()) {
		case R.id.cancel_btn:
			activity.finish();
			// Animation code 1 is used when leaving a screen and 0 when opening one, throughout
			// the class.
			ActivityTool.setAcitiityAnimation(activity,1);
			break;
		case R.id.weibo_transmit_btn://转发
			// Before the detail has loaded the tap is ignored, because there is no post id to
			// pass.
			if(cmsWeibo==null) break;
			intent.putExtra("weiboid", cmsWeibo.getId());
			// transmitOrComent tells DrabeTroShare which action to take: 1 for repost, 2 for
			// comment. defaultContent carries the matching string resource.
			intent.putExtra("transmitOrComent", 1);//1就代表转发
			intent.putExtra("defaultContent", getString(R.string.Weibo_repost));
			activity.startActivity(intent);
			ActivityTool.setAcitiityAnimation(activity,0);
		   break;
		case R.id.weibo_comment_btn:
			if(cmsWeibo==null) break;
			intent.putExtra("weiboid", cmsWeibo.getId());
			intent.putExtra("transmitOrComent", 2);//2就代表评论
			intent.putExtra("defaultContent", getString(R.string.Comment));
			activity.startActivity(intent);
			ActivityTool.setAcitiityAnimation(activity,0);
			break;
		case R.id.reload_imageView://重新加载
			// Retry checks only network, then starts a fresh detail thread on each tap.
			if(Tool.isInternet(activity)){
				RequestWeiBoDetailTask requestTask= new RequestWeiBoDetailTask();
				requestTask.start();
			}else{
				Tool.SendMessage(handler, 4);
			}
		break;
		default:
		}
	}
	/**
	 * Loads the detail on a plain thread and writes cmsWeibo from it. Only the handler reads the
	 * result, after message 1. A failed call is printed and sends message 4, which shows the
	 * reload image.
	 */
	public class RequestWeiBoDetailTask extends Thread {
		@Override
		public void run() {
			try {
				// The API call blocks, so it runs here off the main thread. The handler was
				// created on the main thread, so the messages below are handled there.
				cmsWeibo=DrabeTro.getApi().requestWeiboDataDetail(id);
				// A null result sends 6, which stops the spinner and sets needFresh but does not
				// show the reload image. Any exception sends 4 instead.
				if(!Tool.isObjectDataNull(cmsWeibo)){
					Tool.SendMessage(handler, 1);
				}else{
					Tool.SendMessage(handler, 6);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Tool.SendMessage(handler, 4);
			}
		}
	};
	public void onPause() {
		super.onPause();
		// Umeng analytics sessions are paired: onPause here and onResume below.
		MobclickAgent.onPause(this);
	}
	/**
	 * Set true by messages 2 and 6 and never cleared. From then on every onResume, for example
	 * returning from DrabeTroShare, starts a comment reload.
	 */
	private boolean needFresh = false;
	protected void onResume() {
		if (needFresh) {
			// Starts the pull-down refresh from code, the same way the detail load triggers the
			// first comment fetch.
			mPullListView.doPullRefreshing(true, 50);
		}
		MobclickAgent.onResume(this);
		super.onResume();
	}
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message first hides the reload image; only case 4 shows it again.
			reload_imageView.setVisibility(View.GONE);
			int what = msg.what;
			switch (what) {
			case 1://刷新成功
				Tool.showBitmap(Tool.getImageLoader(),cmsWeibo.getUser().getPhoto(),weibo_header_image,Tool.getOptions(R.drawable.tx));
				username_tv.setText(cmsWeibo.getUser().getNickname());
				user_audience_tv.setText(Followers+"听众");
				user_listen_tv.setText(Following+"收听");
				// isvip 1 shows the yellow badge. Any other value clears the background with
				// resource 0.
				if(cmsWeibo.getUser().getIsvip() ==1){
					weibo_header_flag.setBackgroundResource(R.drawable.weibo_v_yellow);
				}else{
					weibo_header_flag.setBackgroundResource(0);
				}
				/*正则表达式*/
				try { 
		        	Pattern pattern=Pattern.compile("((http://|https://){1}[\\w\\.\\-/:]+)|(#(.+?)#)|(@[\\u4e00-\\u9fa5\\w\\-]+)"); 
		        	Matcher matcher=pattern.matcher(cmsWeibo.getText()); 
		        	SpannableString ss = new SpannableString(cmsWeibo.getText()); 
		        	while (matcher.find()) { 
		        		// Each match is classified by its content, not by which group matched, so
		        		// any match containing "http" becomes a link span.
		        		String string=ss.toString().substring(matcher.start(),matcher.end());
		        		if(string.contains("http")){
		        			MyURLSpan myURLSpan=new MyURLSpan(string,activity);
		        			ss.setSpan(myURLSpan,matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		        		}else{
		        			ss.setSpan(new ForegroundColorSpan(Color.argb(255, 54, 108, 142)),matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		        		}
		        	}
		        	weibo_content.setText(ss); 
		        	Linkify.addLinks(weibo_content,  Linkify.WEB_URLS);
		        }catch (Exception e){
		        	weibo_content.setText(cmsWeibo.getText());
		        }
				// Empty text with a source post present is a pure repost, so the placeholder
				// "转发微博" is shown instead.
				if(Tool.isStringDataNull(cmsWeibo.getText()) && !Tool.isObjectDataNull(cmsWeibo.getSource())){
					weibo_content.setText("转发微博");
				}else{
					weibo_content.setVisibility(View.VISIBLE);
				}
				// The video block is shown only when there is a thumbnail. A tap opens
				// DrabeTroWeiboLinkDetail with the video URL as "vedioUrl" and the post text as
				// title.
				if(!Tool.isStringDataNull(cmsWeibo.getVideoThumb())){
					vedio_show_layout.setVisibility(View.VISIBLE);
					vedio_show_layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent();
							intent.setClass(activity, DrabeTroWeiboLinkDetail.class);
							intent.putExtra("vedioUrl",cmsWeibo.getVideoUrl());
							intent.putExtra("title",cmsWeibo.getText());
							activity.startActivity(intent);
							ActivityTool.setAcitiityAnimation(activity,0);
						}
					});
					Tool.showBitmap(Tool.getImageLoader(),cmsWeibo.getVideoThumb(),vedio_show,Tool.getOptions(R.drawable.weibo_default_pic));
				}else{
					vedio_show_layout.setVisibility(View.GONE);
				}
				try{
					// A null image list throws here and lands in the catch, which hides the grid.
					if(cmsWeibo.getWeiboImages().size()>0){
						gridview.setVisibility(View.VISIBLE);
						// Mode 0 is GridView.NO_STRETCH, so columns keep exactly 120 px and the
						// computed width fits them.
						gridview.setStretchMode(0);
						// Sizes the grid to one row: each column is 120 px plus 6 px spacing, so 3
						// images give a 378 px width and 3 columns.
						int width=cmsWeibo.getWeiboImages().size()*126;
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
						gridview.setLayoutParams(params);
						gridview.setColumnWidth(120);
						gridview.setHorizontalSpacing(6);
						gridview.setNumColumns(cmsWeibo.getWeiboImages().size());
						gridview.setAdapter(new WeiboGridViewAdapter(activity, cmsWeibo.getWeiboImages()));
					}else{
						gridview.setVisibility(View.GONE);
					}
				}catch(Exception e){
					gridview.setVisibility(View.GONE);
				}
				/*如果有转发的微博 那么会有一些显示*/
				if(!Tool.isObjectDataNull(cmsWeibo.getSource()) && !Tool.isStringDataNull(cmsWeibo.getSource().getText())){
					weibo_report_content_layout.setVisibility(View.VISIBLE);
					// The author is prefixed as "@nickname:" so the mention pattern colours it
					// too. The pattern stops at ':', so "@abc:hi" colours only "@abc".
					String source_text="@"+cmsWeibo.getSource().getUser().getNickname()+":"+cmsWeibo.getSource().getText();
					try { 
			        	Pattern pattern=Pattern.compile("((http://|https://){1}[\\w\\.\\-/:]+)|(#(.+?)#)|(@[\\u4e00-\\u9fa5\\w\\-]+)"); 
			        	Matcher matcher=pattern.matcher(source_text); 
			        	SpannableString ss = new SpannableString(source_text); 
			        	while (matcher.find()) { 
			        		String string=ss.toString().substring(matcher.start(),matcher.end());
			        		if(string.contains("http")){
			        			MyURLSpan myURLSpan=new MyURLSpan(string,activity);
			        			ss.setSpan(myURLSpan,matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			        		}else{
			        			ss.setSpan(new ForegroundColorSpan(Color.argb(255, 54, 108, 142)),matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			        		}
			        	}
			        	weibo_report_content.setText(ss); 
			        	Linkify.addLinks(weibo_report_content, Linkify.WEB_URLS);
			        }catch (Exception e){
			        	weibo_report_content.setText(source_text);
			        }
					if(!Tool.isStringDataNull(cmsWeibo.getSource().getVideoThumb())){
						weibo_report_vedio_show_layout.setVisibility(View.VISIBLE);
						weibo_report_vedio_show_layout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent=new Intent();
								intent.setClass(activity, DrabeTroWeiboLinkDetail.class);
								intent.putExtra("vedioUrl",cmsWeibo.getSource().getVideoUrl());
								intent.putExtra("title",cmsWeibo.getSource().getText());
								activity.startActivity(intent);
								ActivityTool.setAcitiityAnimation(activity,0);
							}
						});
						Tool.showBitmap(Tool.getImageLoader(),cmsWeibo.getSource().getVideoThumb(),weibo_report_vedio_show,Tool.getOptions(R.drawable.weibo_default_pic));
					}else{
						weibo_report_vedio_show_layout.setVisibility(View.GONE);
					}
					try{
						if(cmsWeibo.getSource().getWeiboImages().size()>0){
							weibo_report_gridview.setVisibility(View.VISIBLE);
							weibo_report_gridview.setStretchMode(0);
							int width=cmsWeibo.getSource().getWeiboImages().size()*126;
							LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
							weibo_report_gridview.setLayoutParams(params);
							weibo_report_gridview.setColumnWidth(120);
							weibo_report_gridview.setHorizontalSpacing(6);
							weibo_report_gridview.setNumColumns(cmsWeibo.getSource().getWeiboImages().size());
							weibo_report_gridview.setAdapter(new WeiboGridViewAdapter(activity, cmsWeibo.getSource().getWeiboImages()));
						}else{
							weibo_report_gridview.setVisibility(View.GONE);
						}
					}catch(Exception e){
						weibo_report_gridview.setVisibility(View.GONE);
					}
					weibo_report__from.setText("来自"+cmsWeibo.getSource().getFrom());
					// Appending "" turns the numeric counts into strings, so setText gets text
					// rather than a resource id.
					weibo_report__comment_count.setText(cmsWeibo.getSource().getComments()+"");
					weibo_report__report_count.setText(cmsWeibo.getSource().getReposts()+"");
				}else{
					weibo_report_content_layout.setVisibility(View.GONE);
				}
				weibo_from.setText("来自"+cmsWeibo.getFrom());
				weibo_report_count.setText(cmsWeibo.getReposts()+"");
				weibo_comment_count.setText(cmsWeibo.getComments()+"");
				// The adapter wraps the shared list and the post id. The pull refresh that follows
				// fetches the first comment page into that list.
				weiboCommentListAdapter=new WeiboCommentListAdapter(cmsWeibo.getId(),activity,cmsWeiboCommentList);
				weiboComents_listview.setAdapter(weiboCommentListAdapter);
				weiboCommentListAdapter.notifyDataSetChanged();
				mPullListView.doPullRefreshing(true, 50);
				break;
			case 2:
				// Reached after a first-page reload: it marks later resumes for refresh and binds
				// a new adapter over the same list.
				needFresh=true;
				loading_progressBar.setVisibility(View.GONE);
				weiboCommentListAdapter=new WeiboCommentListAdapter(cmsWeibo.getId(),activity,cmsWeiboCommentList);
				weiboComents_listview.setAdapter(weiboCommentListAdapter);
				weiboCommentListAdapter.notifyDataSetChanged();
				break;
			case 3://刷新
				loading_progressBar.setVisibility(View.GONE);
				// The adapter is non-null whenever 3 is sent, because GetDataTask returns early
				// without one.
				weiboCommentListAdapter.notifyDataSetChanged();
				break;
			case 4://刷新失败图片设置
				loading_progressBar.setVisibility(View.GONE);
				reload_imageView.setVisibility(View.VISIBLE);
				// Shared by the detail thread's failure and onCreate's no-network or empty-id
				// case.
				ToastUtils.showToastMust(activity,R.string.net_isnot_response);
				break;
			case 6://刷新失败
				loading_progressBar.setVisibility(View.GONE);
				needFresh=true;
				break;
			case 7:
				// 这个时候就别管网络好不好的了
				// 先让他转着 然后显示没网
				ToastUtils.showToastMust(activity,R.string.net_isnot_response);
				// Both refresh states are ended, since either pull direction can have led here.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Loads a header image over the network only for an "http" source while online; otherwise it
	 * shows the bundled R.drawable.tx. A null image string throws at contains.
	 */
	public void LoadImage(ImageView imageView,DrabetroItem cmsWeibo,String image){
		if(image.contains("http")  && Tool.isInternet(activity)){
			DownLoadUtil.addDrabeTroItemHeader(activity, cmsWeibo, imageView,activity);
		}else{
			// openRawResource returns the drawable's file bytes, and decodeStream decodes them
			// without density scaling.
			Bitmap bitmap = BitmapFactory.decodeStream(activity.getResources().openRawResource(R.drawable.tx));
			imageView.setImageBitmap(bitmap);
		}
	}
	/*自定义超链接*/
	public  static class MyURLSpan extends ClickableSpan {     
		private String mUrl; 
		private Activity activity;
	    MyURLSpan(String url,Activity activity) { 
	        mUrl = url;
	        this.activity=activity; 
	    }     
	    @Override     
	    public void updateDrawState(TextPaint ds) { 
	        ds.setColor(Color.argb(255, 54, 108, 142)); 
	        ds.setUnderlineText(true); 
	    }
	    @Override     
	    public void onClick(View widget) { 
	    	Intent intent=new Intent();
			intent.setClass(activity, DrabeTroWeiboLinkDetail.class);
			intent.putExtra("vedioUrl",mUrl);
			intent.putExtra("title","微博内部链接");
			activity.startActivity(intent);
			ActivityTool.setAcitiityAnimation(activity,0);
	    }     
	} 

	// 下拉刷新的线程
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		// Comments loaded in the background, applied to the shared list on the main thread.
		private final List<CmsWeiboComment> newComments = new ArrayList<CmsWeiboComment>();
		private boolean clearList = false;
		// 后台处理部分
		@Override
		protected String[] doInBackground(Void... params) {
			// Before the detail has loaded there is no adapter. The task does nothing, and
			// onPostExecute only ends the refresh animations.
			if (weiboCommentListAdapter == null) {
				return null;
			}
			if (!mIsStart) {
				try {
					// On an ApiException in this branch the error is only printed, and hasMoreItem
					// keeps its previous value.
					List<DrabetroItem> ListRefreshFoot=weiboCommentListAdapter.refreshFooter(cmsWeiboCommentData);
					if(!Tool.isObjectDataNull(ListRefreshFoot) && ListRefreshFoot.size()>0){
						CmsWeiboCommentData cmsWeiboCommentDataNew=(CmsWeiboCommentData) ListRefreshFoot.get(0);
						if(!Tool.isObjectDataNull(cmsWeiboCommentDataNew) && !Tool.isObjectDataNull(cmsWeiboCommentDataNew.getCmsWeiboCommentArray()) && cmsWeiboCommentDataNew.getCmsWeiboCommentArray().size()>0){
							cmsWeiboCommentData=cmsWeiboCommentDataNew;
							if (cmsWeiboCommentDataNew.getCmsWeiboCommentArray().size() > 0) {
								// The new items are added to the shared list in onPostExecute,
								// on the main thread, where the adapter is notified.
								newComments.addAll(cmsWeiboCommentDataNew.getCmsWeiboCommentArray());
								hasMoreItem = true;
							} else {
								hasMoreItem = false;
							}
						}else{
							hasMoreItem = false;
						}
					}else{
						hasMoreItem = false;
					}
				} catch (ApiException e) {
					e.printStackTrace();
				}
			} else {
				try {
					// On the first load cmsWeiboCommentData is still null when passed here.
					List<DrabetroItem> ListRefreshHead=weiboCommentListAdapter.refreshHeader(cmsWeiboCommentData);
					if(!Tool.isObjectDataNull(ListRefreshHead) && ListRefreshHead.size()>0){
						CmsWeiboCommentData cmsWeiboCommentDataNew=(CmsWeiboCommentData) ListRefreshHead.get(0);
						if(!Tool.isObjectDataNull(cmsWeiboCommentDataNew) && !Tool.isObjectDataNull(cmsWeiboCommentDataNew.getCmsWeiboCommentArray()) && cmsWeiboCommentDataNew.getCmsWeiboCommentArray().size()>0){
							// Clearing waits for onPostExecute, so a failed or empty reload keeps
							// the comments already shown.
							clearList = true;
							cmsWeiboCommentData =cmsWeiboCommentDataNew;
							newComments.addAll(cmsWeiboCommentDataNew.getCmsWeiboCommentArray());
							hasMoreItem = true;
						}else{
							hasMoreItem = false;
						}
					}else{
						hasMoreItem = false;
					}
				} catch (ApiException e) {
					// A failed reload posts 3 from this background thread. The handler runs it
					// later on the main thread, hiding the spinner and notifying the adapter.
					Tool.SendMessage(handler, 3);
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// UI部分
		@Override
		protected void onPostExecute(String[] result) {
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			// An empty page sets hasMoreItem to false, and that value is passed to the list here.
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();
			if (weiboCommentListAdapter == null) {
				super.onPostExecute(result);
				return;
			}
			// Clear-then-add makes a reload show exactly the new page, while an append grows the
			// list. With 20 comments shown, a next page of 10 gives 30, but a reload returning 10
			// gives 10.
			if (clearList) {
				cmsWeiboCommentList.clear();
			}
			cmsWeiboCommentList.addAll(newComments);
			weiboCommentListAdapter.notifyDataSetChanged();
			// After a reload, message 2 rebinds the adapter and sets needFresh; after an append,
			// message 3 only notifies.
			if (mIsStart) {
				Tool.SendMessage(handler, 2);
			} else {
				Tool.SendMessage(handler, 3);
			}
			super.onPostExecute(result);
		}
	}
	// 设置最后更新时间的方法
	private void setLastUpdateTime() {
		// The label shows the current time, formatted by TimeUtil.
		String text = TimeUtil.formatFreshDateTime(System
				.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * Both flags start true. The first refresh is therefore a reload, and the list is assumed to
	 * have more pages until a fetch comes back empty.
	 */
	private boolean mIsStart = true;
	private boolean hasMoreItem = true;
	@Override
	protected void onDestroy() {
		// Pairs with CloseMe.add in onCreate.
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the same exit animation as the cancel button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityTool.setAcitiityAnimation(activity,1);
			return true;
		}
		// Only Back is consumed; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
