/*
 * Builds one share-target entry from a JSON object: index, app credentials, redirect address and
 * label text are read in that order, and then the alias is mapped to a fixed mixed-case form. All
 * required keys share one JSONException handler, so the first missing or mistyped key ends
 * parsing. That leaves later fields unset, and the caller sees no error.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareApiModel extends DrabetroItem {

	private String alias;
	private String appid;
	private String appkey;
	private String appsecret;
	private String redirect_uri;
	private String text;
	private int index;
	private boolean islogin;
	
	public boolean isIslogin() {
		return islogin;
	}

	public void setIslogin(boolean islogin) {
		this.islogin = islogin;
	}

	public ShareApiModel() { }

	public ShareApiModel(JSONObject jsonObject) throws DataInvalidException {
		super(jsonObject);
		String myAlias;
		try {
			// Index is the only numeric required key; a non-integer value ends parsing here with
			// every field unset.
			index=jsonObject.getInt("index");
			this.setIndex(index);
			appid=jsonObject.getString("appid");
			this.setAppid(appid);
			appkey=jsonObject.getString("appkey");
			this.setAppKey(appkey);
			appsecret=jsonObject.getString("appsecret");
			this.setAppsecret(appsecret);
			redirect_uri=jsonObject.getString("redirect_uri");
			this.setRedirect_uri(redirect_uri);
			text=jsonObject.getString("text");
			this.setText(text);
			
			// Alias is read last, so if it is missing every earlier field is filled but alias
			// stays null.
			myAlias=jsonObject.getString("alias");
			// A separate try, so a missing or non-boolean islogin keeps the default false and the
			// alias is still set.
			try {
				  this.setIslogin(jsonObject.getBoolean("islogin"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Known lowercase aliases are replaced by fixed names; for example "163weibo" becomes
			// "NetEaseMicroBlog" and "qq" becomes "QQ". "email", "sms" and any alias not listed
			// are stored unchanged.
			if ("qqweibo".equals(myAlias)) {
				myAlias="TencentWeibo";
			}
			else if ("sinaweibo".equals(myAlias)) {
				myAlias="SinaWeibo";
			}
			else if ("qzone".equals(myAlias)) {
				myAlias="QZone";
			}
			else if ("email".equals(myAlias)) {
				myAlias="email";
			}
			else if ("sms".equals(myAlias)) {
				myAlias="sms";
			}
			else if ("weixitimeline".equals(myAlias)) {
				myAlias="Weixitimeline";
			}
			else if ("douban".equals(myAlias)) {
				myAlias="Douban";
			}
			else if ("weixisession".equals(myAlias)) {
				myAlias="Weixisession";
			}
			else if ("qq".equals(myAlias)) {
				myAlias="QQ";
			}
			else if ("163weibo".equals(myAlias)) {
				myAlias="NetEaseMicroBlog";
			}
			else if ("kaixin".equals(myAlias)) {
				myAlias="Kaixin";
			}
			else if ("renren".equals(myAlias)) {
				myAlias="Renren";
			}
			this.setAlias(myAlias);
			
		} catch (JSONException ex) {

		}
	
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		return null;
	}
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getAppKey() {
		return appkey;
	}

	public void setAppKey(String appkey) {
		this.appkey = appkey;
	}
	public String getAppsecret() {
		return appsecret;
	}

	public void setAppsecret(String appsecret) {
		this.appsecret = appsecret;
	}
	public String getRedirect_uri() {
		return redirect_uri;
	}

	public void setRedirect_uri(String redirect_uri) {
		this.redirect_uri = redirect_uri;
	}

	@Override
	public String getLocalImagePath() {
		return null;
	}

	@Override
	public void setLocalImagePath(String localImagePath) {
		
	}
}
