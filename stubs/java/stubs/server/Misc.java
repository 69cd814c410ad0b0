package stubs.server;

import static stubs.server.Cms.o;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the stand-in for the app's servers (see StubServer): the comment service's HTTP route
 * (changyan.sohu.com/api/2/topic/comments, from the comment SDK stand-in's store) and the reverse
 * geocoder (maps.google.cn/maps/api/geocode/json, nearest place of site.json's "geo").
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

	/** Reverse geocoding: the nearest place of site.json within about two degrees, with its address parts. */
	void geocode(Req r) throws IOException {
		String[] ll = (r.get("latlng") + ",x").split(",");
		JSONObject best = null;
		double bestD = 4;
		for (Object o : s.site.getJSONArray("geo")) {
			JSONObject g = (JSONObject) o;
			double d;
			try {
				d = Math.pow(g.getDoubleValue("lat") - Double.parseDouble(ll[0]), 2) + Math.pow(g.getDoubleValue("lng") - Double.parseDouble(ll[1]), 2);
			} catch (NumberFormatException e) {
				r.json(o("status", "INVALID_REQUEST", "results", new JSONArray()));
				return;
			}
			if (d < bestD) {
				bestD = d;
				best = g;
			}
		}
		JSONArray results = new JSONArray();
		if (best != null) {
			JSONArray parts = new JSONArray();
			String addr = "";
			String[] k = {"number", "street_number", "street", "route", "district", "sublocality", "city", "locality",
					"province", "administrative_area_level_1", "country", "country"};
			for (int i = 0; i < k.length; i += 2) {
				parts.add(o("long_name", best.getString(k[i]), "short_name", best.getString(k[i]), "types", new JSONArray(Arrays.asList(k[i + 1], "political"))));
				addr = best.getString(k[i]) + addr;
			}
			results.add(o("address_components", parts, "formatted_address", addr, "types", new JSONArray(Arrays.asList("street_address")),
					"geometry", o("location", o("lat", best.getDoubleValue("lat"), "lng", best.getDoubleValue("lng")))));
		}
		r.json(o("status", best == null ? "ZERO_RESULTS" : "OK", "results", results));
	}
}
