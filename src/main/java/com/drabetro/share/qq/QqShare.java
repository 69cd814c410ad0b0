/*
 * Runs the Tencent Weibo OAuth 1.0 login and sends posts, reposts, comments and follow requests
 * through the Weibo SDK. qqWeibo reads the app key and secret from splash data and passes them to
 * shareqq. shareqq either opens WebviewActivity with saved tokens, or gets a request token and
 * opens WebviewActivity on the authorize page. The static oauth and auth fields are shared with
 * WebviewActivity, which reads them after the user authorizes, so shareqq's request-token branch
 * must run first in the same process. The four posting methods each build an OAuth from the saved
 * user token plus the app credentials, and return the SDK's JSON string, or null if anything
 * throws.
 */
package com.drabetro.share.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;

import com.drabetro.model.ShareApiModel;
import com.drabetro.model.SplashData;
import com.drabetro.tool.Tool;
import com.tencent.weibo.api.Friends_API;
import com.tencent.weibo.api.T_API;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.Configuration;
import com.tencent.weibo.utils.OAuthClient;
import com.tencent.weibo.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯微博分享
 */
public class QqShare {
	/**
	 * Request-token OAuth from shareqq, which WebviewActivity later fills with the verifier and
	 * exchanges; it stays null until the request-token branch runs.
	 */
	public static OAuth oauth = null;
	/**
	 * Client that issued the request token; WebviewActivity reuses this same instance for
	 * accessToken.
	 */
	public static OAuthClient auth = null;
	/**
	 * Response format passed to every SDK call, which is why each method returns a JSON string.
	 */
	private static final String FORMAT = "json";
	public static final String appName = "unew";
	/**
	 * Client IP argument sent with each posting call; shareqq separately records the Wi-Fi address
	 * in Configuration.
	 */
	private static final String CLIENT_IP = "127.0.0.1";
	/**
	 * Exceptions from the splash-data lookup or from shareqq propagate to the caller, unlike the
	 * posting methods, which catch everything and return null.
	 */
	public static void qqWeibo(Activity activity)throws Exception{
		//通过 AppKey和 AppSecret生成OAuth对象
		ShareApiModel model = SplashData.backShareApiModel(Tool.fetchSplashData(activity), "TencentWeibo");
		String oauth_consumer_key = model.getAppKey();// qq开发者key
		String oauth_consumer_secret = model.getAppsecret();// qq开发者secret
        shareqq(activity,oauth_consumer_key,oauth_consumer_secret);
    }
    /**
     * QQ分享
     *
     * @param activity
     * @param oauth_consumer_key 申请QQ分享key
     * @param oauth_consumer_secret QQ密钥
     * @throws Exception
     */
    public static void shareqq(Activity activity,String oauth_consumer_key,String oauth_consumer_secret) throws Exception {
        // getIpAddress returns the address packed into an int, and Utils.intToIp turns it into
        // text; it is stored in the public static Configuration.wifiIp before any OAuth request is
        // made.
        WifiManager wifimanage = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifimanage.getConnectionInfo();//获取当前正在使用的WiFi信息。
        int ip=wifiinfo.getIpAddress();//获取IP信息
        String wifiip =Utils.intToIp(ip);
        Configuration.wifiIp = wifiip;
        // The callback address given here is where the authorize page redirects, and
        // WebviewActivity watches redirected URLs for oauth_verifier.
        oauth = new OAuth(oauth_consumer_key, oauth_consumer_secret, "unew://WebviewActivity");
        // Index 0 holds the token and index 1 the secret.
        String[] tokens = TokenStore.fetch(activity);
        String oauth_token1 = tokens[0];
        String oauth_token_secret = tokens[1];
        // Both values must be non-null to skip login; if either is missing, a new request token is
        // fetched. This intent carries no "wv" extra, unlike the one below.
        if (oauth_token1 != null && oauth_token_secret != null) {
            Intent it = new Intent(activity,WebviewActivity.class);
            it.putExtra("oauth_token",oauth_token1);//令牌
            it.putExtra("oauth_token_secret",oauth_token_secret);//密钥串
            activity.startActivity(it);
        }else {
            // 获取RequestToken
            auth = new OAuthClient();
            // requestToken returns the OAuth that replaces the field; a status of 1 means nothing
            // is opened and no error is shown.
            oauth = auth.requestToken(oauth);
            if (oauth.getStatus() != 1) {
                // The request token goes into the authorize URL, which is handed over as "wv" for
                // WebviewActivity to load.
                String url = "https://open.t.qq.com/cgi-bin/authorize?oauth_token=" + oauth.getOauth_token();
                Log.d(appName, "AndroidExample url = " + url);
                Bundle bundle = new Bundle();
                bundle.putString("wv", url);
                bundle.putString("token1", oauth.getOauth_token());
                Intent it = new Intent(activity, WebviewActivity.class);
                it.putExtras(bundle);
                activity.startActivity(it);
            }
        }
    }
    /**
     * 腾讯微博发送微博
     *
     * @param  activity
     * @param  name 发送微博内容
     * @return 返回json字符串
     */
    public static String sendqqWeibo(Activity activity,String name) {
        // An empty OAuth is filled with the saved user token pair and the app key and secret; the
        // next three methods repeat this setup before their own SDK call.
        OAuth mAuthV2 = new OAuth("");
        String rString = null;
        T_API mTapi = new T_API();
        try {
            String[] tokens = Tool.fetchUserQQToken(activity);
            String oauth_token1 = tokens[0];
            String oauth_token_secret = tokens[1];
            //令牌
            mAuthV2.setOauth_token(oauth_token1);
            //密钥串
            mAuthV2.setOauth_token_secret(oauth_token_secret);

            ShareApiModel model = SplashData.backShareApiModel(Tool.fetchSplashData(activity), "TencentWeibo");
            String oauth_consumer_key = model.getAppKey();// qq开发者key
            String oauth_consumer_secret = model.getAppsecret();// qq开发者secret
            mAuthV2.setOauth_consumer_key(oauth_consumer_key);
            //密钥
            mAuthV2.setOauth_consumer_secret (oauth_consumer_secret);

            // Any exception from the token lookup, the model lookup or the request is printed and
            // swallowed, so callers get null and must handle it.
            rString = mTapi.add(mAuthV2,FORMAT,name,CLIENT_IP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rString;
    }
    /**
     * 发送微博回复
     *
     * @param  activity
     * @param  name 发送微博内容
     * @param  n 需回复的微博ID
     * @return 返回json字符串
     */
    public static String reSendqqWeibo(Activity activity,String name,String n) {
        OAuth mAuthV2 = new OAuth("");
        String rString = null;
        T_API mTapi = new T_API();
        try {
            String[] tokens = Tool.fetchUserQQToken(activity);
            String oauth_token1 = tokens[0];
            String oauth_token_secret = tokens[1];
            //令牌
            mAuthV2.setOauth_token(oauth_token1);
            //密钥串
            mAuthV2.setOauth_token_secret(oauth_token_secret);
            ShareApiModel model = SplashData.backShareApiModel(Tool.fetchSplashData(activity), "TencentWeibo");
            String oauth_consumer_key = model.getAppKey();// qq开发者key
            String oauth_consumer_secret = model.getAppsecret();// qq开发者secret
            mAuthV2.setOauth_consumer_key(oauth_consumer_key);
            //密钥
            mAuthV2.setOauth_consumer_secret (oauth_consumer_secret);

            // n is the ID of the post being reposted; name is the added text.
            rString = mTapi.re_add(mAuthV2,FORMAT,name,CLIENT_IP,n);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rString;
    }
    /**
     * 回复评论
     *
     * @param  activity
     * @param  name 发送评论的内容
     * @param  n 需回复的评论ID
     * @return 返回json字符串
     */
    public static String CommentQqWeibo(Activity activity,String name,String n) {
        OAuth mAuthV2 = new OAuth("");
        String rString = null;
        T_API mTapi = new T_API();
        try {
            String[] tokens = Tool.fetchUserQQToken(activity);
            String oauth_token1 = tokens[0];
            String oauth_token_secret = tokens[1];
            //令牌
            mAuthV2.setOauth_token(oauth_token1);
            //密钥串
            mAuthV2.setOauth_token_secret(oauth_token_secret);
            ShareApiModel model = SplashData.backShareApiModel(Tool.fetchSplashData(activity), "TencentWeibo");
            String oauth_consumer_key = model.getAppKey();// qq开发者key
            String oauth_consumer_secret = model.getAppsecret();// qq开发者secret
            mAuthV2.setOauth_consumer_key(oauth_consumer_key);
            //密钥
            mAuthV2.setOauth_consumer_secret (oauth_consumer_secret);

            // n is the ID of the post being commented on.
            rString = mTapi.comment(mAuthV2, FORMAT, name, CLIENT_IP, n);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rString;
    }
    /**
     * 挂听 qq微博账号
     *
     * @param  activity
     * @param  name authname授权登陆qq微博账号
     * @return 返回json字符串
     */
    public static String ListenQqWeibo(Activity activity,String name) {
        OAuth mAuthV2 = new OAuth("");
        String rString = null;
        Friends_API mFriends_API = new Friends_API();
        try {
            String[] tokens = Tool.fetchUserQQToken(activity);
            String oauth_token1 = tokens[0];
            String oauth_token_secret = tokens[1];
            //令牌
            mAuthV2.setOauth_token(oauth_token1);
            //密钥串
            mAuthV2.setOauth_token_secret(oauth_token_secret);
            ShareApiModel model = SplashData.backShareApiModel(Tool.fetchSplashData(activity), "TencentWeibo");
            String oauth_consumer_key = model.getAppKey();// qq开发者key
            String oauth_consumer_secret = model.getAppsecret();// qq开发者secret
            mAuthV2.setOauth_consumer_key(oauth_consumer_key);
            //密钥
            mAuthV2.setOauth_consumer_secret (oauth_consumer_secret);

            // First asks whether the account in name is already followed; the JSON reply decides
            // below whether a follow request is sent.
            rString = mFriends_API.check(mAuthV2,FORMAT,name,"1");
            try {
                JSONObject jsonObject = new JSONObject(rString);
                Object ret = jsonObject.get("msg");
                // If msg is not "ok", or data shows name as already followed (true), the check
                // response itself is returned; only a false entry triggers the follow request.
                if ("ok".equals(ret)) {
                    JSONObject object = jsonObject.getJSONObject("data");
                    if (!object.getBoolean(name)) {
                        rString = mFriends_API.add(mAuthV2,FORMAT,name,CLIENT_IP);
                    }
                }
            } catch (JSONException e) {
                // If the reply cannot be parsed, or has no data object or boolean for name, the
                // follow request is sent anyway and its response is returned.
                rString = mFriends_API.add(mAuthV2,FORMAT,name,CLIENT_IP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rString;
    }
}
