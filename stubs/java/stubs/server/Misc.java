package stubs.server;

import static stubs.server.Cms.o;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.io.IOException;
import java.util.List;

/**
 * Part of the stand-in for the app's servers (see StubServer): the comment service's HTTP route
 * (changyan.sohu.com/api/2/topic/comments, from the comment SDK stand-in's store).
 */
class Misc {
	private final StubServer s;

	Misc(StubServer s) {
		this.s = s;
	}

	/** topic/comments: the comments of that topic as the comment SDK stand-in keeps them (what the app submitted), newest first. */
	void changyan(Req r) throws IOException {
		if (!r.path.equals("/api/2/topic/comments")) {
			r.json(o("error_code", 404, "error_msg", "no such api: " + r.path));
			return;
		}
		long topic = r.num("topic_id");
		int size = r.num("page_size") > 0 ? r.num("page_size") : 30, no = Math.max(1, r.num("page_no"));
		List<Comment> l = CyanSdk.topicComments(topic);
		JSONArray rows = new JSONArray();
		for (Comment c : l.subList(Math.min(l.size(), (no - 1) * size), Math.min(l.size(), no * size))) {
			JSONObject cy = cy(c);
			JSONArray up = new JSONArray();
			for (Comment p : l) if (c.reply_id != 0 && p.comment_id == c.reply_id) up.add(cy(p));
			cy.put("comments", up);
			rows.add(cy);
		}
		r.json(o("error_code", 0, "topic_id", topic, "cmt_sum", l.size(), "outer_cmt_sum", l.size(), "comments", rows, "hots", new JSONArray()));
	}

	private JSONObject cy(Comment c) {
		String who = c.passport == null || c.passport.isv_refer_id == null ? "" : c.passport.isv_refer_id;
		return o("comment_id", c.comment_id, "content", c.content, "create_time", String.valueOf(c.create_time),
				"support_count", c.support_count, "oppose_count", 0, "reply_count", 0, "top", false,
				"ip", "127.0.0.1", "ip_location", "", "from", "", "score", 0, "metadata", "", "attachments", new JSONArray(),
				"passport", o("nickname", c.passport == null ? "" : c.passport.nickname, "img_url", s.img("cyuser.png"),
						"user_id", who.matches("\\d{1,18}") ? Long.parseLong(who) : 0));
	}
}
