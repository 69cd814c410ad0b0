/*
 * Parses one page of comments on a microblog post: the paging fields total, lastid, lasttime and
 * more, then a data array turned into CmsWeiboComment objects. Everything sits in one try that
 * catches any Exception, so the first missing field or failing comment stops parsing and leaves
 * the rest at their defaults.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CmsWeiboCommentData extends DrabetroItem{

	/**
	 * Null unless the data array is present, non-empty, and every element parses; the constructor
	 * never stores an empty list.
	 */
	ArrayList<CmsWeiboComment> CmsWeiboCommentArray;

	public CmsWeiboCommentData() {
	}

	public CmsWeiboCommentData(JSONObject data) throws DataInvalidException {
		super(data);
		try {
			// The paging fields are read before the array, so a missing one also leaves the
			// comment list null.
			this.setTotal(data.getInt("total"));
			this.setLastid(data.getString("lastid"));
			this.setLasttime(data.getString("lasttime"));
			this.setMore(data.getInt("more"));

			JSONArray BigArray = data.getJSONArray("data");
			int length = BigArray.length();
			// An empty data array skips list creation entirely.
			if (length != 0) {
				ArrayList<CmsWeiboComment> cmsWeiboComments = new ArrayList<CmsWeiboComment>();
				for (int i = 0; i < length; i++) {
					cmsWeiboComments.add(new CmsWeiboComment(BigArray
							.getJSONObject(i)));
				}
				this.setCmsWeiboCommentArray(cmsWeiboComments);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean checkValid() {
		// Returns false whatever was parsed.
		return false;
	}

	@Override
	public String getUserface() {
		// This item has no image; always null.
		return null;
	}

	/**
	 * lastid : 1361101449 lasttime : 2013-2-17 20:50 more : 1 total : 5 data : [{ "id",
	 * "userid", "topicid", "commentid", "type", "active", "content", "title", "url",
	 * "user": { "userid", "username", "local_userface", "remote_userface",
	 * "location", "gender", "follow" } }]
	 * 
	 * */
	private int total;

	private String lastid;

	private String lasttime;

	private int more;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getLastid() {
		return lastid;
	}

	public void setLastid(String lastid) {
		this.lastid = lastid;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public int getMore() {
		return more;
	}

	public void setMore(int more) {
		this.more = more;
	}

	/**
	 * @return the cmsWeiboCommentArray
	 */
	public ArrayList<CmsWeiboComment> getCmsWeiboCommentArray() {
		return CmsWeiboCommentArray;
	}

	/**
	 * @param cmsWeiboCommentArray
	 *            the cmsWeiboCommentArray to set
	 */
	public void setCmsWeiboCommentArray(
			ArrayList<CmsWeiboComment> cmsWeiboCommentArray) {
		CmsWeiboCommentArray = cmsWeiboCommentArray;
	}

	@Override
	public String getLocalImagePath() {
		// Always null; the setter below stores nothing.
		return null;
	}

	@Override
	public void setLocalImagePath(String localPath) {

	}

}
