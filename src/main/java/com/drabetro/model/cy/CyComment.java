/*
 * Builds a comment tree from one JSON object returned by the comment service, and can flatten its
 * replies into a chain. The JSONObject constructor copies each scalar key with a fallback, builds
 * a Passport from the nested "passport" object, and reads the "comments" and "attachments" values
 * as strings for the two static list parsers. getBackComments calls that same constructor for
 * every element, so nested replies are parsed recursively to whatever depth the JSON has. ToFloor
 * then turns the parsed comments list into a singly linked childComment chain under this comment.
 */
package com.drabetro.model.cy;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.exception.ListAreEmptyException;
import com.drabetro.tool.JSonUtils;
import com.drabetro.tool.Tool;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 畅言获取到的评论对象
 */
public class CyComment implements Serializable {

	private static final long serialVersionUID = -1761479568486768761L;
	/**
	 * 评论内容 utf-8实体数据
	 */
	public String content;
	/**
	 * 评论发表时间（秒）
	 */
	public long create_time;
	/**
	 * 评论 id
	 */
	public long comment_id;
	/**
	 * 被支持的数量
	 */
	public int support_count;
	/**
	 * 被踩数
	 */
	public int oppose_count;
	/**
	 * 回复数量
	 */
	public int reply_count;
	/**
	 * 是否置顶
	 */
	public boolean top;
	/**
	 * 评论用户 ip 地址（示例：127.0.0.1）
	 */
	public String ip;
	/**
	 * 评论用户 ip 所在地（示例：北京北京）
	 */
	public String ip_location;
	/**
	 * 来源信息
	 */
	public String from;
	/**
	 * 评论人的身份信息
	 */
	public Passport passport;
	/**
	 * 评分
	 */
	public float score;
	/**
	 * 自定义信息
	 */
	public String metadata;
	/**
	 * 子评论的集合
	 */
	public ArrayList<CyComment> comments;
	/**
	 * 附件的集合
	 */
	public ArrayList<Attachment> attachments;
	/**
	 * 子评论
	 */
	public CyComment childComment;

	/**
	 * 将评论列表转为楼层结构
	 */
	public void ToFloor() {
		// Links replies in list order: for comments [a, b, c] the result is this→a→b→c. The last
		// element's own childComment is left as it was, and a null or empty list leaves this
		// comment's childComment unchanged.
		if (comments != null && comments.size() > 0) {
			CyComment currentComment = this;
			for (int i = 0; i < comments.size(); i++) {
				currentComment.childComment = comments.get(i);
				currentComment = currentComment.childComment;
			}
		}
	}

	/**
	 * Leaves every field at its Java default, so strings, passport and both lists are null here,
	 * unlike the empty strings the JSON constructor assigns.
	 */
	public CyComment() {
	}

	/**
	 * Parsing stops at the first JSONException or DataInvalidException; the outer handlers print
	 * it, and every field assigned after the failing step keeps its Java default.
	 */
	public CyComment(JSONObject jo) {
		try {
			setContent(JSonUtils.getString(jo, "content", ""));
			try {
				// Reading the time as text lets the last three digits be cut as characters:
				// "1234567" becomes "1234" and then 1234, while three or fewer characters,
				// including the "0" fallback, leave create_time at 0.
				String time = JSonUtils.getString(jo, "create_time", "0");
				// 服务端返回毫秒，去掉末三位得到秒
				if (time.length() > 3) {
					// Non-numeric text throws NumberFormatException, which the inner catch prints,
					// so the remaining fields are still parsed.
					setCreate_time(Long.valueOf(time.subSequence(0, time.length() - 3)+""));
				}
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			}
			setComment_id(JSonUtils.getLong(jo, "comment_id", 0L));
			setSupport_count(JSonUtils.getInt(jo, "support_count", 0));
			setOppose_count(JSonUtils.getInt(jo, "oppose_count", 0));
			setReply_count(JSonUtils.getInt(jo, "reply_count", 0));
			setTop(JSonUtils.getBoolean(jo, "top", false));
			setIp(JSonUtils.getString(jo, "ip", ""));
			setIp_location(JSonUtils.getString(jo, "ip_location", ""));
			setFrom(JSonUtils.getString(jo, "from", ""));
			// Unlike the JSonUtils helpers, getJSONObject throws JSONException when "passport" is
			// missing or not an object, so score, metadata, comments and attachments are then
			// never assigned.
			setPassport(new Passport(jo.getJSONObject("passport")));
			// Read with the integer helper and widened to float, so only whole-number values reach
			// this field.
			setScore(JSonUtils.getInt(jo, "score", 0).intValue());
			setMetadata(JSonUtils.getString(jo, "metadata", ""));
			try {
				// An empty array makes getBackComments throw ListAreEmptyException, caught here,
				// so comments stays null rather than an empty list; a JSONException is not caught
				// here and also skips the attachments step.
				setComments(getBackComments(JSonUtils.getString(jo, "comments", "")));
			} catch (ListAreEmptyException e) {
				e.printStackTrace();
			}
			try {
				setAttachments(getBackAttachment(JSonUtils.getString(jo, "attachments", "")));
			} catch (ListAreEmptyException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (DataInvalidException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Text for which Tool.isStringDataNull is true yields an empty list, "[]" throws
	 * ListAreEmptyException, and text that is not a JSON array throws JSONException from the
	 * JSONArray constructor.
	 */
	public static ArrayList<Attachment> getBackAttachment(String response)
			throws JSONException, ListAreEmptyException, DataInvalidException {
		ArrayList<Attachment> Attachment = new ArrayList<Attachment>();
		JSONArray jsonArray;
		if (!Tool.isStringDataNull(response)) {
			jsonArray = new JSONArray(response);
			int count = jsonArray.length();
			if (count == 0) {
				throw new ListAreEmptyException();
			} else {
				for (int i = 0; i < count; i++) {
					Attachment
							.add(new Attachment(jsonArray.getJSONObject(i)));
				}
			}
		}
		return Attachment;
	}

	/**
	 * Each element goes through the CyComment(JSONObject) constructor, which calls this method
	 * again for that element's own "comments". Unlike CyCommentList.getBackComments, top comments
	 * are kept.
	 */
	public static ArrayList<CyComment> getBackComments(String response)
			throws JSONException, ListAreEmptyException, DataInvalidException {
		ArrayList<CyComment> comments = new ArrayList<CyComment>();
		JSONArray jsonArray;
		if (!Tool.isStringDataNull(response)) {
			jsonArray = new JSONArray(response);
			int count = jsonArray.length();
			if (count == 0) {
				throw new ListAreEmptyException();
			} else {
				for (int i = 0; i < count; i++) {
					comments.add(new CyComment(jsonArray.getJSONObject(i)));
				}
			}
		}
		return comments;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public long getComment_id() {
		return comment_id;
	}

	public void setComment_id(long comment_id) {
		this.comment_id = comment_id;
	}

	public int getSupport_count() {
		return support_count;
	}

	public void setSupport_count(int support_count) {
		this.support_count = support_count;
	}

	public int getOppose_count() {
		return oppose_count;
	}

	public void setOppose_count(int oppose_count) {
		this.oppose_count = oppose_count;
	}

	public int getReply_count() {
		return reply_count;
	}

	public void setReply_count(int reply_count) {
		this.reply_count = reply_count;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getIp_location() {
		return ip_location;
	}

	public void setIp_location(String ip_location) {
		this.ip_location = ip_location;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public Passport getPassport() {
		return passport;
	}

	public void setPassport(Passport passport) {
		this.passport = passport;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getMetadata() {
		return metadata;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

	public CyComment getChildComment() {
		return childComment;
	}

	public void setChildComment(CyComment childComment) {
		this.childComment = childComment;
	}

	public ArrayList<CyComment> getComments() {
		return comments;
	}

	/**
	 * Replacing the list does not touch existing childComment links; ToFloor must run again to
	 * rebuild the chain.
	 */
	public void setComments(ArrayList<CyComment> comments) {
		this.comments = comments;
	}

	public ArrayList<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(ArrayList<Attachment> attachments) {
		this.attachments = attachments;
	}

}
