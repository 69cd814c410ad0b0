/*
 * Posts, reposts, comments and follows on Sina Weibo through a Weibo client that is set up on
 * first use, keeping the token, the last request and the current Activity in static fields. Each
 * action method checks for a token and its expiry, then checks the text length for text actions,
 * calls the client, and posts one result code to the static handler. The handler dismisses any
 * progress dialog and shows a toast. On a missing or expired token it calls authorize with the
 * stored last action, so the OAuth dialog runs and, on completion, a background thread saves the
 * new token and repeats the action. A new call overwrites the stored message, id and context that
 * a later reauthorization uses.
 */
package com.drabetro.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.drabetro.model.ShareApiModel;
import com.drabetro.model.SplashData;
import com.drabetro.share.sina.net.AccessToken;
import com.drabetro.share.sina.net.DialogError;
import com.drabetro.share.sina.net.Weibo;
import com.drabetro.share.sina.net.WeiboDialogListener;
import com.drabetro.share.sina.net.WeiboException;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

/**
 * 新浪微博分享助手
 */
public class SinaWeiboHelper {

	/***
	 * 授权失败
	 */
	public final static int OAUTH_ERROR = 0;

	/***
	 * 获取requestToken授权
	 */
	public final static int OAUTH_RequestToken_ACCESS = 1;

	/***
	 * requestToken失败
	 */
	public final static int OAUTH_RequestToken_ERROR = 2;

	/***
	 * 获取AccessToken授权
	 */
	public final static int OAUTH_AccessToken_ACCESS = 3;

	/***
	 * 获取AccessToken失败
	 */
	public final static int OAUTH_AccessToken_ERROR = 4;

	/***
	 * AccessToken过期
	 */
	public final static int OAUTH_AccessToken_SXPIRED = 5;

	/*
	 * 微博内容 已审核
	 */
	public final static int Weibo_Message_CHECKED = 6;

	/***
	 * 微博内容 null
	 */
	public final static int Weibo_Message_NULL = 7;

	/***
	 * 微博内容 字数超过限制
	 */
	public final static int Weibo_Message_LONG = 8;

	/***
	 * 分享 成功
	 */
	public final static int Weibo_Share_Success = 9;

	/***
	 * 分享 失败
	 */
	public final static int Weibo_Share_Error = 10;

	/***
	 * 分享 内容重复
	 */
	public final static int Weibo_Share_Repeat = 11;

	/***
	 * 转发 Success
	 */
	public final static int Weibo_repost_Success = 12;

	/***
	 * 转发 Error
	 */
	public final static int Weibo_repost_Error = 13;

	/***
	 * 评论 Success
	 */
	public final static int Weibo_Comment_Success = 14;

	/***
	 * 评论 Error
	 */
	public final static int Weibo_Comment_Error = 15;

	/***
	 * 关注 Success
	 */
	public final static int Weibo_Listen_Success = 16;

	/***
	 * 关注 Error
	 */
	public final static int Weibo_Listen_Error = 17;

	/**
	 * Created on first need by initWeibo; each action and authorize call initWeibo first while
	 * this is still null.
	 */
	private static Weibo weibo = null;

	/**
	 * Token used by every action; set by setAccessToken or by a completed authorize. While it is
	 * null, each action reports OAUTH_AccessToken_ERROR, and the handler then starts
	 * authorization.
	 */
	static AccessToken accessToken = null;

	/**
	 * Image of the last share or repost request, passed back into authorize when the handler
	 * reauthorizes.
	 */
	private static String shareImage = null;

	/**
	 * Text of the last share, repost or comment, kept so that reauthorization can repeat it.
	 */
	static String shareMessage = null;

	/**
	 * Activity of the last call; the handler uses it for every toast and string lookup and as the
	 * Activity for reauthorization.
	 */
	static Activity context = null;

	/**
	 * Set by callers; dismissed when any message reaches the handler.
	 */
	public static ProgressDialog progressDialog = null;

	/**
	 * Target id of the last repost, comment or follow, replayed by reauthorization.
	 */
	public static String weiboId = null;

	/***
	 * 最近一次操作 0 分享 1 转发 2 评论 10 关注
	 */
	static int lastAction = 0;

	/***
	 * 授权操作是否成功
	 */
	static boolean authorySucccess = false;

	/***
	 * 操作是否成功
	 * 
	 * @return true 操作成功 false操作失败
	 */
	public static boolean isAuthorySucccess() {
		// Reflects the last completed authorize; authorize clears it to false when it starts, so a
		// cancelled or failed dialog leaves it false.
		return authorySucccess;
	}

	/***
	 * 设置操作状态
	 * 
	 * @param authorySucccess
	 */
	public static void setAuthorySucccess(boolean authorySucccess) {
		SinaWeiboHelper.authorySucccess = authorySucccess;
	}

	/***
	 * 设置 AccessToken
	 * 
	 * @param accessKey
	 * @param accessSecret
	 */
	public static void setAccessToken(String accessKey, String accessSecret,long expiresIn) {
		// Unlike authorize, which stores the app secret as the token secret, this takes the secret
		// from the caller. The actions treat a token as expired when getExpiresIn() is below
		// System.currentTimeMillis(), so a short duration such as 3600 passed here would make the
		// token expired at once.
		accessToken = new AccessToken(accessKey, accessSecret);
		accessToken.setExpiresIn(expiresIn);
	}

	/***
	 * 新浪微博实体类是否为空
	 * 
	 * @return true 为空 false 有值
	 */
	public static boolean isWeiboNull() {
		return weibo == null;
	}

	/***
	 * 初始化新浪微浪对象
	 * 
	 * @param context
	 */
	public static void initWeibo(Context context) {
		// Assigned before setup, so isWeiboNull turns false here; the app key, secret and redirect
		// URI come from the "SinaWeibo" entry of the stored splash data.
		weibo = Weibo.getInstance();
		ShareApiModel shareApiModel = SplashData.backShareApiModel(
				Tool.fetchSplashData(context), "SinaWeibo");
		String oauth_consumer_key = shareApiModel.getAppKey();
		String oauth_consumer_secret = shareApiModel.getAppsecret();
		String oauth_consumer_url = shareApiModel.getRedirect_uri();

		weibo.setupConsumerConfig(oauth_consumer_key, oauth_consumer_secret);
		weibo.setRedirectUrl(oauth_consumer_url);
	}

	/***
	 * 授权
	 * 
	 * @param cont
	 *            当前Activity
	 * @param transmitOrComent
	 *            0 分享 1 转发 2 评论 10 关注
	 * @param weiboid
	 *            分享/关注的微博
	 * @param handler
	 *            操作完成时传递消息
	 */
	public static void authorize(final Activity cont, final String shareMsg,
			final int transmitOrComent, final String weiboid, final Handler handler) {
		// Delegates with a null image.
		authorize(cont, shareMsg, null, transmitOrComent, weiboid, handler);
	}

	/***
	 * 授权
	 * 
	 * @param cont
	 *            当前Activity
	 * @param shareImg
	 *            分享图片
	 * @param transmitOrComent
	 *            0 分享 1 转发 2 评论 10 关注
	 * @param weiboid
	 *            分享/关注的微博
	 * @param handler
	 *            操作完成时传递消息
	 */
	public static void authorize(final Activity cont, final String shareMsg,
			final String shareImg, final int transmitOrComent,
			final String weiboid, final Handler handler) {

		// Reset first so that a result read before the dialog finishes reports failure.
		authorySucccess = false;
		setAuthorySucccess(authorySucccess);

		// Saved for the listener's toasts and for the static handler.
		context = cont;

		if (SinaWeiboHelper.isWeiboNull()) {
			SinaWeiboHelper.initWeibo(cont);
		}

		// onComplete does its network work on a new thread, so the action methods it calls run off
		// the caller's thread and report through the static handler.
		weibo.authorize(cont, new WeiboDialogListener() {
			@Override
			public void onComplete(final Bundle value) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// Values come from the dialog's result bundle; Bundle.getString gives
							// null for a missing key.
							String token = value.getString("access_token");
							String userid = value.getString("uid");
							String expires_in = value.getString("expires_in");

							ShareApiModel shareApiModel = SplashData
									.backShareApiModel(
											Tool.fetchSplashData(cont),
											"SinaWeibo");
							String oauth_consumer_secret = shareApiModel
									.getAppsecret();

							// The app secret from splash data becomes the token secret, replacing
							// any token set earlier.
							accessToken = new AccessToken(token,
									oauth_consumer_secret);
							accessToken.setExpiresIn(expires_in);
							
							// Persisted before the action runs, so toCreateFriends reads the new
							// user id from AppConfig.
							AppConfig.getAppConfig(cont).setAccessInfo(
									accessToken.getToken(),
									accessToken.getSecret(),
									accessToken.getExpiresIn(), userid);

							// Modes 0, 1 and 2 pass the shareMsg argument, and mode 10 needs no
							// text. Any other mode runs no action and leaves authorySucccess false.
							switch (transmitOrComent) {
							case 0:
								authorySucccess = SinaWeiboHelper.shareMessage(
										cont, shareMsg, null);
								break;

							case 1:
								authorySucccess = SinaWeiboHelper
										.reShareMessage(cont, shareMsg,
												weiboid);
								break;

							case 2:
								authorySucccess = SinaWeiboHelper
										.commentMessage(cont, shareMsg,
												weiboid);
								break;

							case 10:
								authorySucccess = SinaWeiboHelper
										.checkFriends(cont, weiboid);
								break;

							}

							// Stores the action's result for callers of isAuthorySucccess.
							SinaWeiboHelper.setAuthorySucccess(authorySucccess);

							// Notifies the handler passed to authorize, not the class's static
							// one, with the what value 20, which matches none of this class's
							// codes. Any exception above is printed and swallowed, so this message
							// is not sent in that case.
							Tool.SendMessage(handler, 20);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}

			@Override
			public void onError(DialogError e) {
				// Errors only show a toast; authorySucccess stays false and the caller's handler
				// gets no message.
				Toast.makeText(context, "授权失败 : " + e.getMessage(),
						Toast.LENGTH_LONG).show();
			}

			// A cancelled dialog does nothing, leaving authorySucccess false.
			@Override
			public void onCancel() {
			}

			@Override
			public void onWeiboException(WeiboException e) {
				Toast.makeText(context, "授权异常 : " + e.getMessage(),
						Toast.LENGTH_SHORT).show();
			}

		});
	}

	/***
	 * 微博内容检查
	 * 
	 * @param shareMsg
	 *            微浪内容
	 * @return
	 */
	public static int messageChecked(String shareMsg) {
		// Example: an empty text gives 7, 141 characters give 8, and 140 characters give 6.
		// length() counts UTF-16 units, so a character outside the Basic Multilingual Plane counts
		// as two.
		int ret = Weibo_Message_CHECKED;

		if (StringUtils.isEmpty(shareMsg)) {
			ret = Weibo_Message_NULL;
		} else if (shareMsg.length() > 140) {
			ret = Weibo_Message_LONG;
		}
		return ret;
	}

	/***
	 * 分享消息方法
	 * 
	 * @param cont
	 *            当前Activity
	 * @param shareMsg
	 *            分享的具体内容
	 * @param shareImg
	 *            分享图片
	 * @return 操作是否成功
	 */
	public static boolean shareMessage(Activity cont, String shareMsg,
			String shareImg) {
		boolean isSuccess = false;
		context = cont;
		shareMessage = shareMsg;
		shareImage = shareImg;
		// Mode 0, so a reauthorization started by the handler repeats a share.
		lastAction = 0;

		if (SinaWeiboHelper.isWeiboNull()) {
			SinaWeiboHelper.initWeibo(cont);
		}

		Message msg = new Message();
		msg.what = Weibo_Share_Error;

		// Checks run in order: missing token, expired token, then text. Each path sends exactly
		// one message, and a failed check returns false without calling the service.
		if (accessToken == null) {
			msg.what = OAUTH_AccessToken_ERROR;
			handler.sendMessage(msg);

			isSuccess = false;

		} else if (accessToken.getExpiresIn() < System.currentTimeMillis()) {
			// The stored expiry is before the current time in milliseconds; isSuccess keeps its
			// initial false.
			msg.what = OAUTH_AccessToken_SXPIRED;
			handler.sendMessage(msg);

		} else {
			int checkCode = messageChecked(shareMsg);
			if (checkCode != Weibo_Message_CHECKED) {
				msg.what = checkCode;
				handler.sendMessage(msg);

			} else {

				try {
					weibo.shareToweibo(cont, accessToken.getToken(), accessToken.getSecret(),
							shareMessage);
					// Reached only when the call returns without throwing.
					msg.what = Weibo_Share_Success;
					isSuccess = true;
				} catch (WeiboException e) {
					// Status 20019 or a message containing "repeat" becomes Weibo_Share_Repeat;
					// any other failure keeps the default Weibo_Share_Error.
					if (e.getStatusCode() == 20019
							|| e.getMessage().contains("repeat"))
						msg.what = Weibo_Share_Repeat;
					e.printStackTrace();
					isSuccess = false;
				} catch (Exception e) {
					isSuccess = false;
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}

		return isSuccess;
	}

	/***
	 * 转发消息方法
	 * 
	 * @param cont
	 *            当前Activity
	 * @param shareMsg
	 *            分享的具体内容
	 * @param shareImg
	 *            分享图片
	 * @return 操作是否成功
	 */
	public static boolean reShareMessage(Activity cont, String shareMsg,
			String weiboid, String shareImg) {
		boolean isSuccess = false;
		context = cont;
		shareMessage = shareMsg;
		shareImage = shareImg;
		weiboId = weiboid;
		// Mode 1 for reauthorization; the checks match shareMessage, but a failed repost keeps
		// Weibo_repost_Error unless the error counts as a repeat.
		lastAction = 1;

		if (SinaWeiboHelper.isWeiboNull()) {
			SinaWeiboHelper.initWeibo(cont);
		}

		Message msg = new Message();
		msg.what = Weibo_repost_Error;

		if (accessToken == null) {
			msg.what = OAUTH_AccessToken_ERROR;
			handler.sendMessage(msg);
			isSuccess = false;

		} else if (accessToken.getExpiresIn() < System.currentTimeMillis()) {
			msg.what = OAUTH_AccessToken_SXPIRED;
			handler.sendMessage(msg);

		} else {
			int checkCode = messageChecked(shareMsg);
			if (checkCode != Weibo_Message_CHECKED) {
				msg.what = checkCode;
				handler.sendMessage(msg);

			} else {

				try {
					// The repost sends both the text and the target id.
					weibo.reportToweibo(cont, accessToken.getToken(), accessToken.getSecret(),
							shareMessage, weiboid);
					msg.what = Weibo_repost_Success;
					isSuccess = true;
				} catch (WeiboException e) {
					// Repeats are reported with the share code Weibo_Share_Repeat, so the user
					// sees the same toast as for a repeated share.
					if (e.getStatusCode() == 20019
							|| e.getMessage().contains("repeat"))
						msg.what = Weibo_Share_Repeat;
					e.printStackTrace();
					isSuccess = false;
				} catch (Exception e) {
					isSuccess = false;
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}

		return isSuccess;
	}

	/***
	 * 评论消息方法
	 * 
	 * @param cont
	 *            当前Activity
	 * @param shareMsg
	 *            分享的具体内容
	 * @param weiboid
	 *            评论的微浪ID
	 * @return 操作是否成功
	 */
	public static boolean toCommentMessage(Activity cont, String shareMsg,
			String weiboid) {
		boolean isSuccess = false;
		context = cont;
		shareMessage = shareMsg;
		weiboId = weiboid;
		// Mode 2; comments pass the same 140-character check as shares.
		lastAction = 2;

		if (SinaWeiboHelper.isWeiboNull()) {
			SinaWeiboHelper.initWeibo(cont);
		}

		Message msg = new Message();
		msg.what = Weibo_Comment_Error;

		if (accessToken == null) {
			msg.what = OAUTH_AccessToken_ERROR;
			handler.sendMessage(msg);
			isSuccess = false;

		} else if (accessToken.getExpiresIn() < System.currentTimeMillis()) {
			msg.what = OAUTH_AccessToken_SXPIRED;
			handler.sendMessage(msg);

		} else {
			int checkCode = messageChecked(shareMsg);
			if (checkCode != Weibo_Message_CHECKED) {
				msg.what = checkCode;
				handler.sendMessage(msg);

			} else {

				try {
					weibo.ToCommentWeibo(cont, accessToken.getToken(), accessToken.getSecret(),
							shareMessage, weiboid);
					msg.what = Weibo_Comment_Success;
					isSuccess = true;
				} catch (WeiboException e) {
					// Any failure that is not a repeat keeps Weibo_Comment_Error.
					if (e.getStatusCode() == 20019
							|| e.getMessage().contains("repeat"))
						msg.what = Weibo_Share_Repeat;
					e.printStackTrace();
					isSuccess = false;
				} catch (Exception e) {
					e.printStackTrace();
					isSuccess = false;
				}
				handler.sendMessage(msg);
			}
		}

		return isSuccess;
	}

	/***
	 * 关注方法
	 * 
	 * @param cont
	 *            当前Activity
	 * @param weiboid
	 *            关注对象的微博ID
	 * @return 操作是否成功
	 */
	public static boolean toCreateFriends(Activity cont, String weiboid) {
		boolean isSuccess = false;
		// Mode 10; a follow has no text, so it skips messageChecked.
		lastAction = 10;
		context = cont;
		weiboId = weiboid;

		if (SinaWeiboHelper.isWeiboNull()) {
			SinaWeiboHelper.initWeibo(cont);
		}

		Message msg = new Message();
		msg.what = Weibo_Listen_Error;

		if (accessToken == null) {
			msg.what = OAUTH_AccessToken_ERROR;
			handler.sendMessage(msg);
			isSuccess = false;

		} else if (accessToken.getExpiresIn() < System.currentTimeMillis()) {
			msg.what = OAUTH_AccessToken_SXPIRED;
			handler.sendMessage(msg);

		} else {

			try {

				AppConfig cfgHelper = AppConfig.getAppConfig(cont);
				// The user id comes from the access info that authorize saved, so it belongs to
				// the account of the last stored authorization.
				AccessInfo access = cfgHelper.getAccessInfo();
				String userid = access.getUserID();

				weibo.ToCreateFriends(cont, accessToken.getToken(), accessToken.getSecret(),
						userid, weiboid);
				msg.what = Weibo_Listen_Success;
				isSuccess = true;
			} catch (WeiboException e) {
				// A repeated follow also maps to Weibo_Share_Repeat; other failures keep
				// Weibo_Listen_Error.
				if (e.getStatusCode() == 20019
						|| e.getMessage().contains("repeat"))
					msg.what = Weibo_Share_Repeat;
				e.printStackTrace();
				isSuccess = false;
			} catch (Exception e) {
				e.printStackTrace();
				isSuccess = false;
			}
			handler.sendMessage(msg);
		}
		return isSuccess;

	}

	/**
	 * Shares without an image.
	 */
	public static boolean shareMessage(Activity cont, String shareMsg) {
		return shareMessage(cont, shareMsg, null);
	}

	/**
	 * Reposts without an image.
	 */
	public static boolean reShareMessage(Activity cont, String shareMsg,
			String weiboId) {
		return reShareMessage(cont, shareMsg, weiboId, null);
	}

	/**
	 * commentMessage and checkFriends are the names that authorize's switch calls for modes 2 and
	 * 10.
	 */
	public static boolean commentMessage(Activity cont, String shareMsg,
			String weiboId) {
		return toCommentMessage(cont, shareMsg, weiboId);
	}

	public static boolean checkFriends(Activity cont, String weiboId) {
		return toCreateFriends(cont, weiboId);
	}

	/**
	 * The no-argument Handler constructor ties it to the Looper of the thread that first loads
	 * this class, so handleMessage runs there, not on the background thread started by authorize.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed for every message, including Weibo_Message_CHECKED, which shows nothing.
			if (progressDialog != null)
				progressDialog.dismiss();

			switch (msg.what) {

			case OAUTH_AccessToken_ACCESS:
				Toast.makeText(context,
						context.getString(R.string.OAUTH_AccessToken_ACCESS),
						Toast.LENGTH_SHORT).show();
				break;

			case OAUTH_AccessToken_ERROR:
				Toast.makeText(context,
						context.getString(R.string.OAUTH_AccessToken_ERROR),
						Toast.LENGTH_SHORT).show();
				// A missing token starts authorization again in the mode of the last action, with
				// the last stored message, image and id. It passes no result handler.
				authorize(context, shareMessage, shareImage, lastAction, weiboId, null);
				break;

			case OAUTH_AccessToken_SXPIRED:
				Toast.makeText(context,
						context.getString(R.string.OAUTH_AccessToken_SXPIRED),
						Toast.LENGTH_SHORT).show();
				// An expired token is handled the same way as a missing one: it reauthorizes for
				// the last action, using the last stored message, image and id.
				authorize(context, shareMessage, shareImage, lastAction, weiboId, null);
				break;

			// Only shows a toast; no reauthorization follows.
			case OAUTH_ERROR:
				Toast.makeText(context,
						context.getString(R.string.OAUTH_ERROR),
						Toast.LENGTH_SHORT).show();
				break;

			// The request-token codes only show toasts.
			case OAUTH_RequestToken_ACCESS:
				Toast.makeText(context,
						context.getString(R.string.OAUTH_RequestToken_ACCESS),
						Toast.LENGTH_SHORT).show();
				break;

			case OAUTH_RequestToken_ERROR:
				Toast.makeText(context,
						context.getString(R.string.OAUTH_RequestToken_ERROR),
						Toast.LENGTH_SHORT).show();
				break;

			// A passing check needs no toast.
			case Weibo_Message_CHECKED:
				break;

			// Sent when messageChecked finds the text empty.
			case Weibo_Message_NULL:
				Toast.makeText(context,
						context.getString(R.string.Weibo_Message_NULL),
						Toast.LENGTH_SHORT).show();
				break;

			// Sent when the text is over 140 characters.
			case Weibo_Message_LONG:
				Toast.makeText(context,
						context.getString(R.string.Weibo_Message_LONG),
						Toast.LENGTH_SHORT).show();
				break;

			case Weibo_Share_Success:
				Toast.makeText(context,
						context.getString(R.string.Weibo_Share_Success),
						Toast.LENGTH_SHORT).show();
				break;
			case Weibo_Share_Error:
				Toast.makeText(context,
						context.getString(R.string.Weibo_Share_Error),
						Toast.LENGTH_SHORT).show();
				break;

			// Shared by share, repost, comment and follow failures that count as repeats.
			case Weibo_Share_Repeat:
				Toast.makeText(context,
						context.getString(R.string.Weibo_Share_Repeat),
						Toast.LENGTH_SHORT).show();
				break;

			case Weibo_repost_Success:
				Toast.makeText(context,
						context.getString(R.string.Weibo_repost_Success),
						Toast.LENGTH_SHORT).show();
				break;
			case Weibo_repost_Error:
				Toast.makeText(context,
						context.getString(R.string.Weibo_repost_Error),
						Toast.LENGTH_SHORT).show();
				break;

			case Weibo_Comment_Success:
				Toast.makeText(context,
						context.getString(R.string.Weibo_Comment_Success),
						Toast.LENGTH_SHORT).show();
				break;
			case Weibo_Comment_Error:
				Toast.makeText(context,
						context.getString(R.string.Weibo_Comment_Error),
						Toast.LENGTH_SHORT).show();
				break;

			case Weibo_Listen_Success:
				Toast.makeText(context,
						context.getString(R.string.Weibo_Listen_Success),
						Toast.LENGTH_SHORT).show();
				break;
			// Codes not listed here, such as 20, only dismiss the dialog.
			case Weibo_Listen_Error:
				Toast.makeText(context,
						context.getString(R.string.Weibo_Listen_Error),
						Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};

}
