/*
 * Holds a server response as a state flag, error and message strings, and a data payload of type
 * CommonEntity. No method here parses or validates input, and a fresh instance has state false and
 * null error, message and data. CommonEntity groups string fields under Common, Posts, Auth and
 * Member headings plus a separate content field, each with a plain getter and setter and no rules
 * linking one field to another.
 */
package com.drabetro.model.two;

import java.io.Serializable;

/**
 * 服务端返回的基础数据实体
 * 
 */
public class BaseResultEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * A primitive, so it reads false both when never set and when set to false; the two cases
	 * cannot be told apart.
	 */
	private boolean state;
	private String error;
	private String message;
	/**
	 * data is a static nested class, so each CommonEntity holds no reference to an enclosing
	 * BaseResultEntity and can be serialized on its own.
	 */
	private CommonEntity data;

	/**
	 * Every field is a String, so serializing an instance writes only strings; the explicit
	 * serialVersionUID means that adding a field does not by itself break deserialization of older
	 * forms.
	 */
	public static class CommonEntity implements Serializable {
		private static final long serialVersionUID = 1L;

		// Common
		private String common;

		// Posts
		private String post;

		// Auth
		private String captcha, resendsms, regist, quicklogin, cloudlogin,
				resetpw, validsms, newpw, sociallogin, bindlogin, bindquick,
				bindregist, loginout;

		// Member
		private String getmember, bindemail, bindmobile, bindsms, editbasic,
				editpw, editthumb, datalist, mylist, setting;
		
		/**
		 * Sits outside the grouped headings above and, like every other field here, stays null
		 * until its setter runs.
		 */
		private String content;

		public String getCommon() {
			return common;
		}

		public void setCommon(String common) {
			this.common = common;
		}

		public String getPost() {
			return post;
		}

		public void setPost(String post) {
			this.post = post;
		}

		public String getCaptcha() {
			return captcha;
		}

		public void setCaptcha(String captcha) {
			this.captcha = captcha;
		}

		public String getResendsms() {
			return resendsms;
		}

		public void setResendsms(String resendsms) {
			this.resendsms = resendsms;
		}

		public String getRegist() {
			return regist;
		}

		public void setRegist(String regist) {
			this.regist = regist;
		}

		public String getQuicklogin() {
			return quicklogin;
		}

		public void setQuicklogin(String quicklogin) {
			this.quicklogin = quicklogin;
		}

		public String getCloudlogin() {
			return cloudlogin;
		}

		public void setCloudlogin(String cloudlogin) {
			this.cloudlogin = cloudlogin;
		}

		public String getResetpw() {
			return resetpw;
		}

		public void setResetpw(String resetpw) {
			this.resetpw = resetpw;
		}

		public String getValidsms() {
			return validsms;
		}

		public void setValidsms(String validsms) {
			this.validsms = validsms;
		}

		public String getNewpw() {
			return newpw;
		}

		public void setNewpw(String newpw) {
			this.newpw = newpw;
		}

		public String getSociallogin() {
			return sociallogin;
		}

		public void setSociallogin(String sociallogin) {
			this.sociallogin = sociallogin;
		}

		public String getBindlogin() {
			return bindlogin;
		}

		public void setBindlogin(String bindlogin) {
			this.bindlogin = bindlogin;
		}

		public String getBindquick() {
			return bindquick;
		}

		public void setBindquick(String bindquick) {
			this.bindquick = bindquick;
		}

		public String getBindregist() {
			return bindregist;
		}

		public void setBindregist(String bindregist) {
			this.bindregist = bindregist;
		}

		public String getLoginout() {
			return loginout;
		}

		public void setLoginout(String loginout) {
			this.loginout = loginout;
		}

		public String getGetmember() {
			return getmember;
		}

		public void setGetmember(String getmember) {
			this.getmember = getmember;
		}

		public String getBindemail() {
			return bindemail;
		}

		public void setBindemail(String bindemail) {
			this.bindemail = bindemail;
		}

		public String getBindmobile() {
			return bindmobile;
		}

		public void setBindmobile(String bindmobile) {
			this.bindmobile = bindmobile;
		}

		public String getBindsms() {
			return bindsms;
		}

		public void setBindsms(String bindsms) {
			this.bindsms = bindsms;
		}

		public String getEditbasic() {
			return editbasic;
		}

		public void setEditbasic(String editbasic) {
			this.editbasic = editbasic;
		}

		public String getEditpw() {
			return editpw;
		}

		public void setEditpw(String editpw) {
			this.editpw = editpw;
		}

		public String getEditthumb() {
			return editthumb;
		}

		public void setEditthumb(String editthumb) {
			this.editthumb = editthumb;
		}

		public String getDatalist() {
			return datalist;
		}

		public void setDatalist(String datalist) {
			this.datalist = datalist;
		}

		public String getMylist() {
			return mylist;
		}

		public void setMylist(String mylist) {
			this.mylist = mylist;
		}

		public String getSetting() {
			return setting;
		}

		public void setSetting(String setting) {
			this.setting = setting;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}


	/**
	 * Returns null until setData is called, so reading CommonEntity fields needs a null check
	 * first.
	 */
	public CommonEntity getData() {
		return data;
	}

	/**
	 * Stores the given reference as it is, so later setter calls on that CommonEntity show through
	 * getData.
	 */
	public void setData(CommonEntity data) {
		this.data = data;
	}
}
