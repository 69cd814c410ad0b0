/*
 * Bottom-anchored dialog in which the user types a verification code shown as a web-loaded image.
 * onCreate builds the view and starts RequestVoteCodeTask, a thread that fetches a VoteSecode for
 * contentid and posts message 0 or 1 to handler. The handler either sizes and loads the image or
 * shows a failure toast. The confirm button passes the typed text and the fetched session id to
 * the ClickToVoterListener, then closes the dialog. The changecode button repeats the fetch.
 */
package com.drabetro.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.listener.ClickToVoterListener;
import com.drabetro.model.VoteSecode;
import com.drabetro.tool.DensityUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

public class VoteCodeDialog extends Dialog {
	private Activity mContext;
	private int contentid;
	private VoteSecode mVoteSecode;
	private TextView image_tip;
	private ProgressBar vote_loading_progressBar;
	private WebView code_im;
	public ClickToVoterListener mListener;
	public EditText comment_text;

	/**
	 * onCreate and the handler read mContext, and the fetch reads contentid. Only this constructor
	 * assigns those fields.
	 */
	public VoteCodeDialog(Activity context ,
			ClickToVoterListener listener, int contentid) {
		super(context, R.style.no_title_dialog);
		mContext =  context;
		mListener = listener;
		this.contentid=contentid;
	}

	public VoteCodeDialog(Context context) {
		super(context);
	}

	public VoteCodeDialog(Context context, int theme) {
		super(context, theme);
	}

	protected VoteCodeDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_RESIZE lets the window shrink above the keyboard. STATE_HIDDEN keeps the keyboard
		// closed on opening even though comment_text requests focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.vote_popup_window, null);
		comment_text = (EditText) view.findViewById(R.id.comment_text);
		comment_text.requestFocus();
		code_im  = (WebView) view.findViewById(R.id.code_im);
		WebSettings webSettings =code_im.getSettings(); 
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		vote_loading_progressBar=(ProgressBar)view.findViewById(R.id.vote_loading_progressBar);
		image_tip=(TextView)view.findViewById(R.id.image_tip);
		vote_loading_progressBar.setVisibility(View.VISIBLE);
		// The fetch starts before the buttons are wired, so a confirm tap can arrive while
		// mVoteSecode is still null. The null check in the confirm handler covers that case.
		new RequestVoteCodeTask().start();
		view.findViewById(R.id.sure_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null) {
							String code = comment_text.getText().toString();
							// Empty input is rejected first. After that, a missing mVoteSecode
							// means the fetch failed or has not finished yet.
							if (Tool.isStringDataNull(code)) {
								ToastUtils.showToastMust(mContext, "验证码内容不能为空");
							} else if (mVoteSecode == null) {
								Tool.ShowToast(mContext, "获取验证码失败,请重试");
							} else {
								mListener.toComment(comment_text.getText()
										.toString(), mVoteSecode.getSessionid());
								dismiss();
							}
						}
					}
				});
		view.findViewById(R.id.changecode).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vote_loading_progressBar.setVisibility(View.VISIBLE);
				// Each tap starts another thread, and mVoteSecode ends up holding the result of
				// whichever fetch finishes last.
				new RequestVoteCodeTask().start();
			}
		});
		view.findViewById(R.id.cancel_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		// A tap on the root layout that its child views do not consume closes the dialog.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view, new ViewGroup.LayoutParams(DrabeTro
				.getmDeviceWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
		setCancelable(true);
		// 外部点击事件//
		 setCanceledOnTouchOutside(true);

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setWindowAnimations(R.style.window_anim1);
	}
	
	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread that constructs the
	 * dialog. That lets the worker thread hand results back for view updates.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				vote_loading_progressBar.setVisibility(View.GONE);
				RelativeLayout.LayoutParams  lp = (RelativeLayout.LayoutParams)code_im.getLayoutParams();
				// Without colortxt the tip is hidden and the image area is 80 dp wide. With it,
				// the tip text shows and the area widens to 250 dp, converted to pixels by
				// DensityUtil.dip2px.
				if(Tool.isStringDataNull(mVoteSecode.getColortxt())){
					image_tip.setVisibility(View.GONE);
				    lp.width = DensityUtil.dip2px(mContext,80);
				}else {
					image_tip.setVisibility(View.VISIBLE);
					image_tip.setText(mVoteSecode.getColortxt());
					lp.width = DensityUtil.dip2px(mContext,250);
				}
				Tool.SystemOut(lp.width+"");
				code_im.setLayoutParams(lp);
				code_im.loadUrl(mVoteSecode.getImage());
				break;
			case 1:
				vote_loading_progressBar.setVisibility(View.GONE);
				Tool.ShowToast(mContext, "获取验证码失败,请重试");
				break;
			}
		}
	};

	public class RequestVoteCodeTask extends Thread {
		@Override
		public void run() {
			try {
				// Runs off the UI thread and writes mVoteSecode, which the handler and the confirm
				// button read later.
				mVoteSecode = DrabeTro.getApi().requestVoteCode(contentid);
				// Sends message 1 when Tool flags the result or its image URL, the same outcome as
				// an exception. Otherwise it sends message 0, which loads the image.
				if(Tool.isObjectDataNull(mVoteSecode) || Tool.isStringDataNull(mVoteSecode.getImage())){
					Tool.SendMessage(handler, 1);
				}else{
					Tool.SendMessage(handler, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Tool.SendMessage(handler, 1);
			}
		}
	}
}
