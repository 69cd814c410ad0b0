package stubs.server;

import static stubs.server.Cms.o;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the stand-in for the app's servers (see StubServer): the comment service's HTTP route
 * (changyan.sohu.com/api/2/topic/comments) and the reverse
 * geocoder (maps.google.cn/maps/api/geocode/json, nearest place of site.json's "geo").
 */
class Misc {
	private final StubServer s;

	Misc(StubServer s) {
		this.s = s;
	}

	/** topic/comments: the CMS comments of that topic (what the app posted), newest first, as Changyan comments. */
	void changyan(Req r) throws IOException {
		if (!r.path.equals("/api/2/topic/comments")) {
			r.json(o("error_code", 404, "error_msg", "no such api: " + r.path));
			return;
		}
		int topic = r.num("topic_id"), size = r.num("page_size") > 0 ? r.num("page_size") : 30, no = Math.max(1, r.num("page_no"));
		List<JSONObject> l = new ArrayList<>();
		synchronized (s.cms) {
			for (JSONObject c : s.cms.comments) if (c.getIntValue("topicid") == topic) l.add(0, c);
		}
		JSONArray rows = new JSONArray();
		for (JSONObject c : l.subList(Math.min(l.size(), (no - 1) * size), Math.min(l.size(), no * size))) {
			JSONObject cy = cy(c);
			JSONArray up = new JSONArray();
			if (c.containsKey("follow")) up.add(cy(c.getJSONObject("follow")));
			cy.put("comments", up);
			rows.add(cy);
		}
		r.json(o("error_code", 0, "topic_id", topic, "cmt_sum", l.size(), "outer_cmt_sum", l.size(), "comments", rows, "hots", new JSONArray()));
	}

	private JSONObject cy(JSONObject c) {
		return o("comment_id", c.getLongValue("commentid"), "content", c.getString("content"), "create_time", c.getLongValue("sorttime") * 1000 + "",
				"support_count", c.getIntValue("supports"), "oppose_count", c.getIntValue("reports"), "reply_count", 0, "top", false,
				"ip", c.getString("ip"), "ip_location", c.getString("location"), "from", "", "score", 0, "metadata", "", "attachments", new JSONArray(),
				"passport", o("nickname", c.getString("nickname"), "img_url", s.img("cyuser.png"), "user_id", c.getIntValue("createdby")));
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
