/*
 * Holds a user account parsed from JSON, with identity, contact and profile fields plus a local
 * image path. The JSON constructor reads five required keys in order, then eight optional ones,
 * each in its own try. Equality and hashing use only Id and userid, so two objects with the same
 * pair count as the same user in hash-based collections even if their other fields differ.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends DrabetroItem implements Serializable
{
	/**
	 * Fixed, so that serialized User objects can still be deserialized after compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = -3311168979164312829L;

	private String email;
	private String userName;
	private String url;
	private String useraddress;
	private String userbirthday;
	private String usertruename;
	private String userphone;
	private String userqq;
	
	public String getMobileauth() {
		return mobileauth;
	}

	public void setMobileauth(String mobileauth) {
		this.mobileauth = mobileauth;
	}

	private String mobileauth;
	public String getUserqq() {
		return userqq;
	}

	public void setUserqq(String userqq) {
		this.userqq = userqq;
	}

	public String getUseraddress() {
		return useraddress;
	}

	public void setUseraddress(String useraddress) {
		this.useraddress = useraddress;
	}

	public String getUserphone() {
		return userphone;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public String getUsertruename() {
		return usertruename;
	}

	public void setUsertruename(String usertruename) {
		this.usertruename = usertruename;
	}

	public String getUserbirthday() {
		return userbirthday;
	}

	public void setUserbirthday(String userbirthday) {
		this.userbirthday = userbirthday;
	}

	private String avatar;
	private String thumb;
	private String userauth;
	private String usersex;
	private int userid;
	private int Id;
	private int isfull;
    private String localPath;
	/**
	 * Users compare equal by Id and userid. Id is the value from setId, which the JSON constructor
	 * never sets; userid is read from the JSON. Comparing string forms of the ints gives the same
	 * result as comparing the ints. hashCode is overridden to match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof User) {
			User u = (User)obj;
			return String.valueOf(u.getId()).equals(String.valueOf(getId()))
					&& u.getUserid() == getUserid();
		} else {
			return super.equals(obj);
		}
	}

	/**
	 * Matches equals by combining the same two ints: Id 0 with userid 42 hashes to 42, and Id 1
	 * with userid 42 to 73. Overflow simply wraps.
	 */
	@Override
	public int hashCode() {
		return 31 * getId() + getUserid();
	}

	public User()
    {

    }
	
	/**
	 * avatar, email, userauth, userid and username are required and read in that order. A missing
	 * email, for example, throws JSONException into the silent catch, leaving userauth and
	 * username null and userid 0 and skipping every optional key. Each optional key after them is
	 * independent, so one missing value does not stop the next.
	 */
	public User(JSONObject temp) throws DataInvalidException
	{
		super(temp);
		try
		{
			setAvatar(temp.getString("avatar"));
			setEmail(temp.getString("email"));
			setUserauth(temp.getString("userauth"));
			setUserid(temp.getInt("userid"));
			setUserName(temp.getString("username"));
			try {
				setMobileauth(temp.getString("mobileauth"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				setUseraddress(temp.getString("useraddress"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				setUserbirthday(temp.getString("userbirthday"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				setUserphone(temp.getString("userphone"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				setUserqq(temp.getString("userqq"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				setUsertruename(temp.getString("usertruename"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				setUsersex(temp.getString("usersex"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				setIsfull(temp.getInt("isfull"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch (JSONException e) {
			
		}
	}
	public String getUserName()
	{
		return userName;
	}
	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	public String getEmail()
	{
		return email;
	}
	public void setEmail(String email)
	{
		this.email = email;
	}
	public String getUserauth()
	{
		return userauth;
	}
	public void setUserauth(String userauth)
	{
		this.userauth = userauth;
	}
	public String getAvatar()
	{
		return avatar;
	}
	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}
	public int getUserid()
	{
		return userid;
	}
	public void setUserid(int userid)
	{
		this.userid = userid;
	}


	/**
	 * Stays 0 when isfull is absent or not an int, since that read is optional.
	 */
	public int getIsfull() {
		return isfull;
	}


	public void setIsfull(int isfull) {
		this.isfull = isfull;
	}


	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	@Override
	public boolean checkValid()
	{
		return false;
	}
	@Override
	public String getUserface()
	{
		return null;
	}

	/**
	 * Not read by the JSON constructor; only setUrl fills it.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Not read by the JSON constructor; only setThumb fills it.
	 */
	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	/**
	 * Backed by localPath, which setLocalImagePath changes; unlike SplashData, the value is kept.
	 */
	@Override
	public String getLocalImagePath() {
		return localPath;
	}

	@Override
	public void setLocalImagePath(String localImagePath) {
		localPath=localImagePath;
		
	}

	public String getUsersex() {
		return usersex;
	}

	public void setUsersex(String usersex) {
		this.usersex = usersex;
	}

}
