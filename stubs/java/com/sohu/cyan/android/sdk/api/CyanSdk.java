// Stand-in for the Changyan comment SDK: a small working comment service kept in memory in this
// process (lost when it ends). A topic is made the first time its source id is loaded and gets a topic
// id; comments submitted to that topic id are what loading the topic returns, newest first, with
// cmt_sum their number; a DING action adds one to a comment's support_count. The comment service's
// HTTP route in the stand-in server (stubs.server.Misc, same process) lists a topic from this same
// store through topicComments, so what the SDK posts is what the app's HTTP list shows. Submitting as the
// signed-in user needs setAccountInfo first; an anonymous comment carries the nickname 匿名用户.
// Failures carry a Chinese message for the user (error_msg). Every listener and callback is called
// at once on the caller's thread.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;

import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.Passport;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CyanSdk {

	/** What can be done to a comment. */
	public enum CommentActionType {
		DING
	}

	private static final String ANONYMOUS_NICKNAME = "匿名用户";

	private static CyanSdk instance;

	private final Map<String, Topic> topicsBySource = new HashMap<String, Topic>();
	private final Map<Long, Topic> topicsById = new HashMap<Long, Topic>();
	private long lastTopicId;
	private long lastCommentId;
	private AccountInfo account;

	private static class Topic {
		long id;
		/** Newest first. */
		final List<Comment> comments = new ArrayList<Comment>();
	}

	private CyanSdk() {
	}

	public static synchronized CyanSdk getInstance(Context context) {
		if (instance == null) {
			instance = new CyanSdk();
		}
		return instance;
	}

	/**
	 * Loads (and on first use makes) the topic of the given source id and returns page pageNo
	 * (1-based) of pageSize comments. url, category, orderBy, subSize and hotSize change nothing here.
	 */
	public void loadTopic(String topicSourceId, String topicUrl, String topicTitle,
			String topicCategoryId, int pageSize, int pageNo, String orderBy, int subSize,
			int hotSize, CyanRequestListener<TopicLoadResp> listener) {
		if (topicSourceId == null || topicSourceId.trim().length() == 0) {
			listener.onRequestFailed(new CyanException("话题标识为空"));
			return;
		}
		TopicLoadResp resp = new TopicLoadResp();
		synchronized (this) {
			Topic topic = topicsBySource.get(topicSourceId);
			if (topic == null) {
				topic = new Topic();
				topic.id = ++lastTopicId;
				topicsBySource.put(topicSourceId, topic);
				topicsById.put(topic.id, topic);
			}
			resp.topic_id = topic.id;
			resp.cmt_sum = topic.comments.size();
			int size = pageSize > 0 ? pageSize : topic.comments.size();
			int from = (Math.max(pageNo, 1) - 1) * size;
			for (int i = from; i < from + size && i < topic.comments.size(); i++) {
				resp.comments.add(copy(topic.comments.get(i)));
			}
		}
		listener.onRequestSucceeded(resp);
	}

	/** Posts as the account given to setAccountInfo; fails through the listener without one. */
	public void submitComment(long topicId, String content, long replyId, String attachUrl,
			int fromType, float score, String metadata, CyanRequestListener<SubmitResp> listener)
			throws CyanException {
		checkContent(content);
		AccountInfo current;
		synchronized (this) {
			current = account;
		}
		if (current == null) {
			listener.onRequestFailed(new CyanException("尚未登录"));
			return;
		}
		submit(topicId, content, replyId, current.isv_refer_id, current.nickname, listener);
	}

	/** Posts without an account. */
	public void anonymousSubmitComment(long topicId, String content, long replyId, String attachUrl,
			int fromType, float score, String metadata, String anonymousToken,
			CyanRequestListener<SubmitResp> listener) throws CyanException {
		checkContent(content);
		submit(topicId, content, replyId, null, ANONYMOUS_NICKNAME, listener);
	}

	private void submit(long topicId, String content, long replyId, String referId,
			String nickname, CyanRequestListener<SubmitResp> listener) {
		SubmitResp resp = new SubmitResp();
		String failure = null;
		synchronized (this) {
			Topic topic = topicsById.get(topicId);
			if (topic == null) {
				failure = "话题不存在：" + topicId;
			} else if (replyId != 0 && find(topic, replyId) == null) {
				failure = "要回复的评论不存在：" + replyId;
			} else {
				Comment comment = new Comment();
				comment.comment_id = ++lastCommentId;
				comment.content = content;
				comment.create_time = System.currentTimeMillis();
				comment.reply_id = replyId;
				comment.passport = new Passport();
				comment.passport.isv_refer_id = referId;
				comment.passport.nickname = nickname;
				topic.comments.add(0, comment);
				resp.id = comment.comment_id;
			}
		}
		if (failure != null) {
			listener.onRequestFailed(new CyanException(failure));
		} else {
			listener.onRequestSucceeded(resp);
		}
	}

	private static void checkContent(String content) throws CyanException {
		if (content == null || content.trim().length() == 0) {
			throw new CyanException("评论内容为空");
		}
	}

	public void commentAction(long topicId, long commentId, CommentActionType type,
			CyanRequestListener<CommentActionResp> listener) {
		CommentActionResp resp = new CommentActionResp();
		Comment comment = null;
		synchronized (this) {
			Topic topic = topicsById.get(topicId);
			if (topic != null) {
				comment = find(topic, commentId);
			}
			if (comment != null && type == CommentActionType.DING) {
				comment.support_count++;
				resp.count = comment.support_count;
			}
		}
		if (comment == null || type != CommentActionType.DING) {
			listener.onRequestFailed(new CyanException("评论不存在：" + commentId));
		} else {
			listener.onRequestSucceeded(resp);
		}
	}

	public synchronized AccountInfo getAccountInfo() {
		return account;
	}

	/** Signs the given account in for submitComment; it needs a user id. */
	public void setAccountInfo(AccountInfo accountInfo, CallBack callBack) {
		if (accountInfo == null || accountInfo.isv_refer_id == null
				|| accountInfo.isv_refer_id.length() == 0) {
			callBack.error(new CyanException("账号缺少用户标识"));
			return;
		}
		AccountInfo copy = new AccountInfo();
		copy.isv_refer_id = accountInfo.isv_refer_id;
		copy.nickname = accountInfo.nickname;
		synchronized (this) {
			account = copy;
		}
		callBack.success();
	}

	/** Copies of the comments of the topic with this id, newest first; none for an unknown topic. */
	public static List<Comment> topicComments(long topicId) {
		CyanSdk sdk = getInstance(null);
		List<Comment> out = new ArrayList<Comment>();
		synchronized (sdk) {
			Topic topic = sdk.topicsById.get(topicId);
			if (topic != null) {
				for (Comment c : topic.comments) {
					out.add(copy(c));
				}
			}
		}
		return out;
	}

	private static Comment find(Topic topic, long commentId) {
		for (Comment c : topic.comments) {
			if (c.comment_id == commentId) {
				return c;
			}
		}
		return null;
	}

	private static Comment copy(Comment c) {
		Comment r = new Comment();
		r.comment_id = c.comment_id;
		r.content = c.content;
		r.create_time = c.create_time;
		r.reply_id = c.reply_id;
		r.support_count = c.support_count;
		if (c.passport != null) {
			r.passport = new Passport();
			r.passport.isv_refer_id = c.passport.isv_refer_id;
			r.passport.nickname = c.passport.nickname;
		}
		return r;
	}
}
