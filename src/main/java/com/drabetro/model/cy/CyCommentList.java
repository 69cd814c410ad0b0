/*
 * Parses one topic's comment page into the topic id, the reported total and a list of non-top
 * comments, building each entry with CyComment's JSON constructor.
 */
package com.drabetro.model.cy;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.exception.ListAreEmptyException;
import com.drabetro.tool.JSonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表
 */
public class CyCommentList {
	/**
	 * 话题 id
	 */
	public long topic_id;
	/**
	 * 评论总数
	 */
	public int cmt_sum;
	/**
	 * 评论的List（不含置顶评论）
	 */
	public List<CyComment> comments;

	public CyCommentList() {

	}

	/**
	 * cmt_sum is copied from the JSON, not counted, so it can differ from comments.size(), which
	 * excludes top comments. A JSONException or an empty array is caught here and leaves comments
	 * null, while DataInvalidException reaches the caller.
	 */
	public CyCommentList(JSONObject jo) throws DataInvalidException {
		try {
			setCmt_sum(JSonUtils.getInt(jo, "cmt_sum", 0));
			setTopic_id(JSonUtils.getLong(jo, "topic_id", 0L));
			setComments(getBackComments(JSonUtils.getString(jo,
					"comments", "")));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ListAreEmptyException e) {
			e.printStackTrace();
		}
	}

	public static List<CyComment> getBackComments(String response)
			throws JSONException, ListAreEmptyException, DataInvalidException {
		List<CyComment> comments = new ArrayList<CyComment>();
		// No empty-string check comes first, so an empty "comments" string makes the JSONArray
		// constructor throw JSONException.
		JSONArray jsonArray = new JSONArray(response);
		int count = jsonArray.length();
		if (count == 0) {
			throw new ListAreEmptyException();
		} else {
			for (int i = 0; i < count; i++) {
				CyComment comment = new CyComment(jsonArray.getJSONObject(i));
				// Top comments are dropped: an array of five with two marked top yields a list of
				// three.
				if (!comment.isTop()) {
					comments.add(comment);
				}
			}
		}
		return comments;
	}

	public long getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(long topic_id) {
		this.topic_id = topic_id;
	}

	public List<CyComment> getComments() {
		return comments;
	}

	public void setComments(List<CyComment> comments) {
		this.comments = comments;
	}

	public int getCmt_sum() {
		return cmt_sum;
	}

	public void setCmt_sum(int cmt_sum) {
		this.cmt_sum = cmt_sum;
	}

}
