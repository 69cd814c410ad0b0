/*
 * Builds and sends the app's HTTP requests through one OkHttpClient held by a lazily created
 * singleton. Most member and content calls follow one path. createUrlBuild picks the route by
 * query parameters. getHeader and NameValuePairs2JsonStr produce "head" and "body" JSON fragments.
 * creatRequestBody joins and AES-encrypts them, and doPostRequest posts the result as the form
 * field reqData and decrypts the reply into a JSONObject. The company calls instead sign appId,
 * secret and timestamp with an upper-case SHA-1 hex in headers and read plain JSON. Every call
 * blocks on execute(), and errors inside the network step are printed and give null.
 */
package com.talvonia.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.drabetro.android.DrabeTro;
import com.drabetro.tool.FormFile;
import com.drabetro.tool.FormPost;
import com.talvonia.bean.AreaBean;
import com.talvonia.bean.UserInfoBean;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

	/**
	 * Shared by every OkHttp request in this class; built once in the private constructor with
	 * default settings.
	 */
	private OkHttpClient client;
	
	/**
	 * The holder class is initialized only on the first getInstance call, and JVM class
	 * initialization guarantees INSTANCE is created exactly once even with concurrent callers.
	 */
	private static class SingletonHolder{
		private static final HttpUtils INSTANCE = new HttpUtils();
	}
	private HttpUtils() {
		client = new OkHttpClient.Builder().build();
	}
	
	public final static HttpUtils getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * 上传头像
	 */
	public JSONObject requestPostImage(File imageFile) {
		// Unlike the other member calls, this one sends multipart data through FormPost rather
		// than the OkHttp client. The encrypted reqData string travels as an ordinary field next
		// to the file part.
		Uri.Builder builder = createUrlBuild("mobile", "member", "avatar");
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(2);
		params.add(new BasicNameValuePair("username", Preferences.getUserName()));
		params.add(new BasicNameValuePair("accessToken", DrabeTro.getInstance().getAccessToken()));
		
		String head = getHeader();
		String body = NameValuePairs2JsonStr("body", params);
		String reqData = creatRequestBody(head, body);
		
		JSONObject jsonObject = null;
		try {
			Map<String, String> mapString = new HashMap<String, String>();
			mapString.put("reqData", reqData);
			
			// The file part is sent under the field name "avatar" with a generic binary content
			// type, and the part's file name is taken from the local file.
			FormFile formFile = new FormFile(new FileInputStream(imageFile), imageFile.getName(), "avatar", "application/octet-stream");
			String responseBody = FormPost.post(builder.toString(), mapString, formFile);
			// The reply is ciphertext, decrypted with the same key creatRequestBody uses for
			// requests. A failure in the upload, decryption or parsing leaves jsonObject null.
			String result = AESCrypt.getInstance().decrypt("YOUR_AES_KEY", responseBody);
			jsonObject = new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * 获取地区信息
	 */
	public JSONObject requestAreaList(String location) {
		
		Uri.Builder builder = createUrlBuild("mobile", "member", "location");
		// Uses the common header directly, so this request carries no areacode but adds location
		// to the head instead.
		List<BasicNameValuePair> headParams = getCommonHeader();
		headParams.add(new BasicNameValuePair("location", location));
		
		String head = NameValuePairs2JsonStr("head", headParams);
		// A null list still produces an empty object, so the body fragment is "body":{}.
		String body = NameValuePairs2JsonStr("body", null);
		String reqData = creatRequestBody(head, body);
		
		return doPostRequest(builder.toString(), reqData);
	}
	
	/**
	 * 登录
	 * @param userName 用户名
	 * @param password 用户登录密码
	 */
	public JSONObject requestLogin(String userName, String password) {
		
		Uri.Builder builder = createUrlBuild("mobile", "member", "login");
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(2);
		params.add(new BasicNameValuePair("username", userName));
		params.add(new BasicNameValuePair("password", password));
		
		String head = getHeader();
		String body = NameValuePairs2JsonStr("body", params);
		String reqData = creatRequestBody(head, body);
		
		return doPostRequest(builder.toString(), reqData);
	}
	
	/**
	 * 登出
	 */
	public void requestLogout() {
		
		Uri.Builder builder = createUrlBuild("mobile", "member", "logout");
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(2);
		params.add(new BasicNameValuePair("accessToken", DrabeTro.getInstance().getAccessToken()));
		// The account id is read from the stored user info, which must already be present when
		// this method is called.
		params.add(new BasicNameValuePair("accountId", String.valueOf(Preferences.getUserInfo().accountId)));
		
		String head = getHeader();
		String body = NameValuePairs2JsonStr("body", params);
		String reqData = creatRequestBody(head, body);
		
		// The decrypted reply is discarded, so the caller learns nothing about success.
		doPostRequest(builder.toString(), reqData);
	}
	
	/**
	 * 获取个人信息
	 */
	public JSONObject requestUserInfo() {
		
		Uri.Builder builder = createUrlBuild("mobile", "member", "login");
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(2);
		params.add(new BasicNameValuePair("username", Preferences.getUserName()));
		params.add(new BasicNameValuePair("accessToken", DrabeTro.getInstance().getAccessToken()));
		
		String head = getHeader();
		String body = NameValuePairs2JsonStr("body", params);
		String reqData = creatRequestBody(head, body);
		
		return doPostRequest(builder.toString(), reqData);
	}
	
	/**
	 * 保存个人信息
	 */
	public JSONObject requestPostUserInfo(UserInfoBean userInfoBean) throws JSONException {
		
		Uri.Builder builder = createUrlBuild("mobile", "member", "update");
		String head = getHeader();
		// The body is assembled by hand because it comes from a whole bean rather than name-value
		// pairs. The result still has the same "body":{...} shape that creatRequestBody expects.
		StringBuffer bodySB = new StringBuffer();
		bodySB.append("\"");
		bodySB.append("body");
		bodySB.append("\"");
		bodySB.append(":");
		JSON json = (JSON)JSON.toJSON(userInfoBean);
		// The fastjson output is re-parsed into an org.json object so that put can add fields. If
		// the bean already has accessToken or username keys, put overwrites them with the session
		// values.
		JSONObject bodyJsonObj = new JSONObject(json.toJSONString());
		bodyJsonObj.put("accessToken", DrabeTro.getInstance().getAccessToken());
		bodyJsonObj.put("username", Preferences.getUserName());
		bodySB.append(bodyJsonObj.toString());
		String reqData = creatRequestBody(head, bodySB.toString());
		
		return doPostRequest(builder.toString(), reqData);
	}
	
	/**
	 * 获取短信验证码
	 * @param phone 需要接收验证码的手机
	 */
	public JSONObject requestVerifyCode(String phone) {
		
		Uri.Builder builder = createUrlBuild("mobile", "member", "reqSmsCode");
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(1);
		params.add(new BasicNameValuePair("username", phone));

		String head = getHeader();
		String body = NameValuePairs2JsonStr("body", params);
		String reqData = creatRequestBody(head, body);
		return doPostRequest(builder.toString(), reqData);
	}
	
	/**
	 * 验证短信验证码是否有效
	 * @param phone 手机号码
	 * @param verifyCode 手机验证码
	 */
	public JSONObject requestConfirm(String action, String phone, String verifyCode) {
		
		// The route action is supplied by the caller, so one method serves every SMS-confirmation
		// endpoint that takes a username and smscode.
		Uri.Builder builder = createUrlBuild("mobile", "member", action);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(2);
		params.add(new BasicNameValuePair("username", phone));
		params.add(new BasicNameValuePair("smscode", verifyCode));
		
		String head = getHeader();
		String body = NameValuePairs2JsonStr("body", params);
		String reqData = creatRequestBody(head, body);
		
		return doPostRequest(builder.toString(), reqData);
	}
	
	/**
	 * 注册
	 * @param userName 手机号码
	 * @param password 用户密码
	 * @param userAuth 短信验证码
	 */
	public JSONObject requestRegister(String userName, String password, String userAuth) {
		
		Uri.Builder builder = createUrlBuild("mobile", "member", "register2");
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(3);
		params.add(new BasicNameValuePair("username", userName));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("authCode", userAuth));
		
		String head = getHeader();
		String body = NameValuePairs2JsonStr("body", params);
		String reqData = creatRequestBody(head, body);
		
		return doPostRequest(builder.toString(), reqData);
	}
	
	/**
	 * 重置密码
	 * @param userName 手机号码
	 * @param password 用户密码
	 * @param userAuth 短信验证码
	 */
	public JSONObject requestResetPassword(String userName, String password, String userAuth) {
		
		Uri.Builder builder = createUrlBuild("mobile", "member", "resetPwd2");
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(3);
		params.add(new BasicNameValuePair("username", userName));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("authCode", userAuth));
		
		String head = getHeader();
		String body = NameValuePairs2JsonStr("body", params);
		String reqData = creatRequestBody(head, body);
		
		return doPostRequest(builder.toString(), reqData);
	}
	
	/**
	 * 纳税提醒
	 */
	public JSONObject requestRemind() {
		
		Uri.Builder builder = createUrlBuild("mobile", "content", "notify");
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(3);
		params.add(new BasicNameValuePair("username", Preferences.getUserName()));
		
		String head = getHeader();
		String body = NameValuePairs2JsonStr("body", params);
		String reqData = creatRequestBody(head, body);
		
		return doPostRequest(builder.toString(), reqData);
	}
	
	/**
	 * 收藏/取消收藏
	 * @param contentId 内容id
	 * @param isAdd true为收藏，false为取消收藏
	 */
	public JSONObject requestFavourite(int contentId, boolean isAdd) {
		
		Uri.Builder builder = createUrlBuild("mobile", "member", "favorite");
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(3);
		params.add(new BasicNameValuePair("username", Preferences.getUserName()));
		params.add(new BasicNameValuePair("contentid", contentId + ""));
		// The server receives "a" to add a favourite and "d" to remove one.
		params.add(new BasicNameValuePair("action", isAdd ? "a" : "d"));
		String head = getHeader();
		String body = NameValuePairs2JsonStr("body", params);
		String reqData = creatRequestBody(head, body);
		
		return doPostRequest(builder.toString(), reqData);
	}
	
	/**
	 * 刷新Token
	 */
	public JSONObject requestRefreshToken() {
		Uri.Builder builder = createUrlBuild("mobile", "member", "token");
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(1);
		params.add(new BasicNameValuePair("refreshToken", Preferences.getRefreshToken()));
		// Sent together with the refresh token so the server can match the token to the stored
		// account.
		params.add(new BasicNameValuePair("accountId", String.valueOf(Preferences.getUserInfo().accountId)));
		
		String head = getHeader();
		String body = NameValuePairs2JsonStr("body", params);
		String reqData = creatRequestBody(head, body);
		
		return doPostRequest(builder.toString(), reqData);
	}
	
	/**
	 * 获取已经绑定的企业信息
	 */
	public JSONObject requestBindedCompanys() {
		
		String api = "/basic/account/relation/company/list";
		String appSecret = "YOUR_APP_SECRET";
		String appId = "YOUR_APP_ID";
		String timestamp = String.valueOf(System.currentTimeMillis());
		// The signature is the upper-case hex SHA-1 of appId, secret and timestamp joined with no
		// separator. The same timestamp is sent as a header so the server can recompute it. A
		// 20-byte digest gives 40 hex characters.
		String sign = SHA1(TextUtils.concat(appId, appSecret, timestamp).toString()).toUpperCase();
		String accountId = String.valueOf(Preferences.getUserInfo().accountId);
		String Url = TextUtils.concat("https://basic-api.example/hswy-basic-web",
				api, "?", "accountId=", accountId, "&", "appId=", appId, "&", "region=", Preferences.getChoosedCity().code).toString();
		
		Request.Builder mBuilder = new Request.Builder();
		// header() replaces any existing value, while the following addHeader calls append further
		// headers.
		mBuilder.header("appKey", sign);
		mBuilder.addHeader("appId", appId);
		mBuilder.addHeader("timestamp", timestamp);
		// The listing request also carries the user's access token, which the bind request below
		// does not send.
		mBuilder.addHeader("token", DrabeTro.getInstance().getAccessToken());
		mBuilder.url(Url);
		Request request = mBuilder.build();
		
		JSONObject responseObj = null;
		try {
			Response response = client.newCall(request).execute();
			// This service answers in plain JSON, so no AES decryption is done here, unlike in
			// doPostRequest.
			String bodyString = response.body().string();
			responseObj = new JSONObject(bodyString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return responseObj;
	}
	
	/**
	 * 绑定企业信息
	 */
	public JSONObject requestBind(String tax, String pin) {

		String api = "/basic/account/relation/nsrsbh";
		String accountId = String.valueOf(Preferences.getUserInfo().accountId);
		String appId = "YOUR_APP_ID";
		String appSecret = "YOUR_APP_SECRET";
		String timestamp = String.valueOf(System.currentTimeMillis());
		String sign = SHA1(TextUtils.concat(appId, appSecret, timestamp).toString()).toUpperCase();
		String url = TextUtils.concat("https://basic-api.example/hswy-basic-web", api).toString();

		// FormBody URL-encodes each name and value, so the tax id and password are sent
		// form-encoded in the POST body.
		FormBody.Builder formBuilde = new FormBody.Builder();
		formBuilde.add("accountId", accountId);
		formBuilde.add("nsrsbh", tax);
		formBuilde.add("region", Preferences.getChoosedCity().code);
		formBuilde.add("companyPassword", pin);
		formBuilde.add("appId", appId);
		FormBody body = formBuilde.build();
		
		Request.Builder mBuilder = new Request.Builder();
		mBuilder.header("appKey", sign);
		mBuilder.addHeader("appId", appId);
		mBuilder.addHeader("timestamp", timestamp);
		mBuilder.url(url);
		mBuilder.post(body);
		
		Request request = mBuilder.build();
		JSONObject responseObj = null;
		try {
			Response response = client.newCall(request).execute();
			String bodyString = response.body().string();
			responseObj = new JSONObject(bodyString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return responseObj;
	}
	
	/**
	 * Hashes the string's bytes in the platform default charset. It returns "" only when SHA-1 is
	 * unavailable, and callers then upper-case that empty result.
	 */
	private static String SHA1(String decript) {
		try {
			MessageDigest digest = java.security.MessageDigest.getInstance("SHA-1");
			digest.update(decript.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			// 字节数组转换为 十六进制 数
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF stops sign extension. For example, byte -1 becomes 255 and
				// yields "ff" rather than "ffffffff".
				String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
				// toHexString drops leading zeros, so byte 0x0A gives "a", which is padded to "0a"
				// to keep two characters per byte.
				if (shaHex.length() < 2) {
					hexString.append(0);
				}
				hexString.append(shaHex);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public JSONObject requestDjxh() {
		// No body is attached, so the builder sends a GET; the company is identified by the nsrsbh
		// header holding the current company.
		String url = "http://203.0.113.34:5100/api/GateRedirect/tax/declare/jbxx/nsrsbh";
		
		Request.Builder mBuilder = new Request.Builder();
		mBuilder.header("ChannelId", "renvoniaApp");
		mBuilder.addHeader("ClientVersion", "1.0.000");
		mBuilder.addHeader("MessageType", "JSON-HTTP");
		mBuilder.addHeader("TradeId", "/tax/declare/jbxx/nsrsbh");
		mBuilder.addHeader("nsrsbh", Preferences.getCurrentCompany());
		mBuilder.addHeader("SessionId", "");
		mBuilder.addHeader("softCode", "YOUR_CLIENT_APP_ID");
		mBuilder.url(url);
		Request request = mBuilder.build();
		JSONObject responseObj = null;
		try {
			Response response = client.newCall(request).execute();
			String bodyString = response.body().string();
			responseObj = new JSONObject(bodyString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return responseObj;
	};
	
	/**
	 * Wraps the already encrypted payload as the single form field reqData and posts it. It
	 * expects the response body to be ciphertext. Network, decryption or JSON errors are all
	 * caught, so callers must handle a null result.
	 */
	private JSONObject doPostRequest(String url, String reqData) {
		
		FormBody.Builder formBuilde = new FormBody.Builder();
		formBuilde.add("reqData", reqData);
		FormBody body = formBuilde.build();
		
		Request.Builder mBuilder = new Request.Builder();
		mBuilder.url(url);
		mBuilder.post(body);
		
		Request request = mBuilder.build();
		JSONObject jsonObject = null;
		try {
			Response response = client.newCall(request).execute();
			String bodyString = response.body().string();
			String result = AESCrypt.getInstance().decrypt("YOUR_AES_KEY", bodyString);
			jsonObject = new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	
	/**
	 * Both arguments must be "name":{...} fragments without outer braces, giving for example
	 * {"head":{...},"body":{...}}. If encryption throws, the empty string is returned and still
	 * posted by the caller.
	 */
	private String creatRequestBody(String head, String body) {
		StringBuilder sbResult = new StringBuilder("");
		sbResult.append("{");
		sbResult.append(head);
		sbResult.append(",");
		sbResult.append(body);
		sbResult.append("}");
		
		String encryptStr = "";
		try {
			encryptStr = AESCrypt.getInstance().encrypt("YOUR_AES_KEY", sbResult.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptStr;
	}
	
	/**
	 * A null bodyName yields "", and a null list yields "name":{}. Keys and values are escaped
	 * through JSONObject.quote. For example, the pair username = a"b becomes
	 * "body":{"username":"a\"b"}.
	 */
	private String NameValuePairs2JsonStr(String bodyName, List<BasicNameValuePair> params) {
		
		String result = "";
		if (bodyName != null) {
			StringBuilder sbResult = new StringBuilder("");
			sbResult.append("\"");
			sbResult.append(bodyName);
			sbResult.append("\"");
			sbResult.append(":");
			sbResult.append("{");
			BasicNameValuePair nameValuePair;
			if (params != null) {
				for (int i = 0; i < params.size(); i++) {
					nameValuePair = params.get(i);
					sbResult.append(NameValuePair2JsonStr(nameValuePair));
					// Commas go between entries only, so two pairs give {x,y} with no trailing
					// comma.
					if (i != params.size() -1) {
						sbResult.append(",");
					}
				}
			}
			sbResult.append("}");
			result = sbResult.toString();
		}
		return result;
	}
	
	private String NameValuePair2JsonStr(BasicNameValuePair nameValuePair) {
		
		// A null pair, or one whose name or value is null, contributes an empty string instead of
		// a key.
		String result = "";
		if (nameValuePair != null) {
			String name = nameValuePair.getName();
			String value = nameValuePair.getValue();
			if (name != null && value != null) {
				result = JSONObject.quote(name) + ":" + JSONObject.quote(value);
			}
		}
		return result;
	}
	
	/**
	 * A new list is returned on every call so callers can append their own entries. reqtime is the
	 * current time in milliseconds as a decimal string.
	 */
	private List<BasicNameValuePair> getCommonHeader() {
		
		List<BasicNameValuePair> headParams = new ArrayList<BasicNameValuePair>(3);
		BasicNameValuePair appid = new BasicNameValuePair("appid", "YOUR_CLIENT_APP_ID");
		BasicNameValuePair version = new BasicNameValuePair("version", "1");
		BasicNameValuePair requtime = new BasicNameValuePair("reqtime", "" + System.currentTimeMillis());
		headParams.add(appid);
		headParams.add(version);
		headParams.add(requtime);
		return headParams;
	}
	
	/**
	 * Extends the common header with the areacode of the stored default area, which must not be
	 * null when this runs.
	 */
	private String getHeader() {

		List<BasicNameValuePair> headParams = new ArrayList<BasicNameValuePair>(4);
		headParams.addAll(getCommonHeader());
		AreaBean areaBean = Preferences.getDefaultArea();
		headParams.add(new BasicNameValuePair("areacode", areaBean.code));
		return NameValuePairs2JsonStr("head", headParams);
	}
	
	/**
	 * Every encrypted endpoint shares one fixed script path and is selected by query parameters.
	 * For example, ("mobile","member","login") adds ?app=mobile&controller=member&action=login.
	 */
	private Uri.Builder createUrlBuild(String app, String controller, String action) {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("https");
		builder.authority("mobile-api.example");
		// appendEncodedPath keeps the slash as given rather than escaping it.
		builder.appendEncodedPath("mobile/index.php");
		builder.appendQueryParameter("app", app);
		builder.appendQueryParameter("controller", controller);
		builder.appendQueryParameter("action", action);
		return builder;
	}
}
