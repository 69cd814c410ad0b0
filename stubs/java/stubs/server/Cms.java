/*
 * Replies are built in this process from site.json plus what the app has posted since the process
 * started. No call in this file sends mail or SMS, and everything the app posts is lost when the
 * process ends.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.*;

/**
 * Part of the stand-in for the app's servers (see StubServer): the news CMS,
 * /mobile/index.php?app=mobile&controller=..&action=.. Lists and details come from site.json;
 * members, comments, supports, votes, survey answers, sign-ups, feedback, tip-offs and uploads are
 * what the app posted, kept in memory. Replies carry state/message (and data) as Api reads them.
 */
class Cms {
	private static final int PAGE = 10;
	private static final String SHARE = "http://cms.portal.example/mobile/content.html?contentid=";
	private final StubServer s;
	private final JSONObject site;
	private final Map<Integer, JSONObject> contents = new LinkedHashMap<>();
	private final List<JSONObject> members = new ArrayList<>();
	private final Map<String, JSONObject> auths = new ConcurrentHashMap<>();
	final List<JSONObject> comments = new ArrayList<>();
	private final Set<String> supported = new HashSet<>(), reported = new HashSet<>();
	private final Map<Integer, Map<Integer, Integer>> votes = new ConcurrentHashMap<>();
	private final Set<String> voters = new HashSet<>();
	private final Map<Integer, List<Map<String, String>>> answers = new ConcurrentHashMap<>(), signups = new ConcurrentHashMap<>();
	final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<>()), tipoffs = Collections.synchronizedList(new ArrayList<>());
	final Map<String, String> smsCodes = new ConcurrentHashMap<>(), seccodes = new ConcurrentHashMap<>();
	/** The areacode header of the last call to each controller/action (the app's chosen city). */
	final Map<String, String> areacodes = new ConcurrentHashMap<>();
	private final Random rnd = new Random();
	private int nextId = 1;

	Cms(StubServer s) {
		this.s = s;
		site = s.site;
		for (Object o : site.getJSONArray("contents")) contents.put(((JSONObject) o).getIntValue("contentid"), (JSONObject) o);
		for (Object o : site.getJSONArray("members")) {
			JSONObject m = JSON.parseObject(((JSONObject) o).toJSONString());
			m.put("password", md5(m.getString("password")));
			members.add(m);
		}
		for (Object o : site.getJSONArray("comments")) {
			JSONObject c = (JSONObject) o;
			comments.add(comment(c.getIntValue("topicid"), 0, c.getString("content"), c.getString("nickname"), 0, 0, c.getString("published"), c.getString("location")));
		}
	}

	synchronized void handle(Req r) throws IOException {
		String ca = r.get("controller") + "/" + r.get("action");
		areacodes.put(ca, r.header("areacode"));
		int id = r.num("contentid");
		JSONObject c = contents.get(id);
		switch (ca) {
		case "index/splash": r.json(ok(site.getJSONObject("splash"))); return;
		case "index/app": r.json(ok(site.getJSONArray("apps"))); return;
		case "index/feedback": r.json(record(r, feedback, "反馈内容不能为空", "感谢您的反馈")); return;
		case "baoliao/baoliao": r.json(record(r, tipoffs, null, "爆料成功，感谢您的参与")); return;
		case "baoliao/index": case "baoliao/fields": case "index/baoliao": r.json(ok(site.getJSONArray("brokeFields"))); return;
		case "content/category": r.json(ok(site.getJSONObject("columns"))); return;
		case "content/slide": r.json(list(r, x -> x.getBooleanValue("slide") && (r.num("catid") <= 1 || x.getIntValue("catid") == r.num("catid")), false)); return;
		case "content/index": r.json(list(r, x -> x.containsKey("catid") && (r.get("keyword").isEmpty() ? x.getIntValue("catid") == r.num("catid")
				: (x.getString("title") + x.getString("description")).contains(r.get("keyword"))), true)); return;
		case "content/home": r.json(home(r)); return;
		case "content/offline": offline(r); return;
		case "article/content": case "eventlive/content": case "link/content": case "video/content": case "live/content":
		case "picture/content": case "activity/content": case "vote/content": case "survey/content": case "special/content":
			r.json(c == null ? fail("内容不存在或已删除") : ok(detail(c))); return;
		case "picture/index": r.json(list(r, model(2), false)); return;
		case "video/index": r.json(list(r, model(4), false)); return;
		case "live/index": r.json(list(r, model(6), false)); return;
		case "activity/index": r.json(list(r, model(7), false)); return;
		case "vote/index": r.json(list(r, model(8), false)); return;
		case "survey/index": r.json(list(r, model(9), false)); return;
		case "special/index": r.json(list(r, model(10), !r.p.containsKey("classifyid"))); return;
		case "special/slide": r.json(list(r, model(10), false)); return;
		case "activity/signup":
			r.json(c == null ? fail("活动不存在") : ok(o("contentid", id, "modelid", 7, "title", c.getString("title"), "fields", c.getJSONArray("fields")))); return;
		case "activity/add": r.json(join(r, c, 7)); return;
		case "survey/answer": r.json(join(r, c, 9)); return;
		case "vote/vote_seccode": r.json(seccode(r, id)); return;
		case "vote/vote": r.json(vote(r, c)); return;
		case "comment/index": r.json(commentList(r)); return;
		case "comment/comment": r.json(addComment(r)); return;
		case "comment/support": case "comment/report": r.json(rate(r, ca.endsWith("support"))); return;
		case "weather/index": r.json(ok(site.getJSONObject("weather").getJSONArray("provinces"))); return;
		case "weather/weather": r.json(weather(r.get("weatherid"))); return;
		case "weibo/index": case "weibo/comments": r.json(weibo(r)); return;
		case "weibo/content": r.json(post(r.get("id")) == null ? fail("微博不存在") : ok(post(r.get("id")))); return;
		case "upload/upload": r.json(upload(r, r.files.containsKey("file") ? "file" : "file1", "jpg")); return;
		case "upload/video": r.json(upload(r, "f_video", "mp4")); return;
		default: r.json(member(r, r.get("action")));
		}
	}

	// ---- building blocks ----

	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
		return j;
	}

	static JSONObject ok(Object data) {
		return ok(data, "成功");
	}

	static JSONObject ok(Object data, String message) {
		return o("state", true, "message", message, "data", data);
	}

	static JSONObject fail(String message) {
		return o("state", false, "message", message, "error", message);
	}

	private static SimpleDateFormat fmt(String p) {
		SimpleDateFormat f = new SimpleDateFormat(p);
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f;
	}

	static long secs(String date) {
		try {
			return fmt("yyyy-MM-dd HH:mm").parse(date).getTime() / 1000;
		} catch (Exception e) {
			return System.currentTimeMillis() / 1000;
		}
	}

	static String now() {
		return fmt("yyyy-MM-dd HH:mm").format(new Date());
	}

	static String md5(String t) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(t.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Predicate<JSONObject> model(int m) {
		return x -> x.getIntValue("modelid") == m;
	}

	private String thumb(JSONObject c) {
		if (c.containsKey("thumb")) return s.img(c.getString("thumb"));
		JSONArray im = c.getJSONArray("images");
		return s.img(im != null && !im.isEmpty() ? im.getJSONObject(0).getString("image") : "c" + c.getIntValue("contentid") + ".jpg");
	}

	/** What every list row and detail shares (DrabeTroItemBase, News, VideoNews, LiveNews ...). */
	private JSONObject item(JSONObject c) {
		int id = c.getIntValue("contentid"), m = c.getIntValue("modelid");
		// The display settings (style, title and description sizes and line counts, allowcomment
		// 1) are the same fixed values for every row, whatever the content.
		JSONObject j = o("contentid", id, "modelid", m, "title", c.getString("title"), "description", c.getString("description"),
				"thumb", thumb(c), "style", m == 2 ? "images" : "list", "title_number", 2, "title_size", 16,
				"description_open", 1, "description_number", 2, "description_size", 13, "comments", comments.stream().filter(x -> x.getIntValue("topicid") == id).count(), "topicid", id,
				"published", c.getString("published"), "sorttime", String.valueOf(secs(c.getString("published"))),
				"source", c.getString("source"), "flag", c.getBooleanValue("slide") ? "slide" : "", "allowcomment", 1,
				"shareurl", SHARE + c.getIntValue("contentid"), "catid", c.getIntValue("catid"), "classifyid", c.getIntValue("classifyid"));
		JSONArray pics = new JSONArray();
		if (m == 2) for (Object p : c.getJSONArray("images")) pics.add(s.img(((JSONObject) p).getString("image")));
		j.put("thumbpic", pics.toJSONString());
		if (m == 2) {
			j.put("width", 160);
			j.put("height", 120);
		}
		if (m == 4) j.put("playtime", c.getIntValue("playtime"));
		if (m == 6) j.put("isPlay", c.getBooleanValue("isPlay"));
		if (m >= 7 && m <= 9) {
			long end = secs(c.getString("endtime"));
			j.put("starttime", secs(c.getString("starttime")));
			j.put("endtime", end);
			j.put("isend", end < System.currentTimeMillis() / 1000);
			int n = m == 7 ? size(signups, id) : m == 9 ? size(answers, id) : votes.getOrDefault(id, Collections.emptyMap()).values().stream().mapToInt(Integer::intValue).sum();
			j.put("signed", n);
			j.put("total", n);
		}
		return j;
	}

	private static int size(Map<Integer, List<Map<String, String>>> m, int id) {
		return m.getOrDefault(id, Collections.emptyList()).size();
	}

	/** A page of rows; asList puts them under data.list (content/index, special/index without a class), else data is the array. */
	private JSONObject list(Req r, Predicate<JSONObject> which, boolean asList) {
		int page = Math.max(1, r.num("page"));
		int cls = r.num("classifyid");
		List<JSONObject> all = contents.values().stream().filter(which)
				.filter(x -> cls <= 0 || !x.containsKey("classifyid") || x.getIntValue("classifyid") == cls)
				.sorted((a, b) -> Long.compare(secs(b.getString("published")), secs(a.getString("published"))))
				.collect(Collectors.toList());
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) rows.add(item(all.get(i)));
		JSONObject j = o("state", true, "message", "成功", "time", String.valueOf(System.currentTimeMillis() / 1000), "more", all.size() > page * PAGE);
		j.put("data", asList ? o("list", rows) : rows);
		return j;
	}

	private JSONObject home(Req r) {
		JSONObject j = list(r, x -> x.containsKey("catid"), true);
		JSONArray banner = new JSONArray();
		for (JSONObject c : contents.values())
			if (c.getBooleanValue("slide")) banner.add(o("banner_img", thumb(c), "banner_name", c.getString("title"), "link", SHARE + c.getIntValue("contentid"), "contentid", c.getIntValue("contentid")));
		j.getJSONObject("data").put("banner", banner);
		return j;
	}

	/** The detail of one content, with the keys of its model's class. */
	private JSONObject detail(JSONObject c) {
		JSONObject j = item(c);
		int m = c.getIntValue("modelid");
		j.put("content", c.getString("content") == null ? "<p>" + c.getString("description") + "</p>" : c.getString("content"));
		j.put("linkto", c.getString("linkto") == null ? SHARE + c.getIntValue("contentid") : c.getString("linkto"));
		if (m == 1) j.put("content", page(c, j.getString("content")));
		if (m == 2) {
			JSONArray im = new JSONArray();
			for (Object p : c.getJSONArray("images")) im.add(o("image", s.img(((JSONObject) p).getString("image")), "note", ((JSONObject) p).getString("note")));
			j.put("images", im);
		}
		if (m == 4) {
			j.put("video", s.img(c.getString("video")));
			j.put("published", String.valueOf(secs(c.getString("published")))); // VideoNewsDetail: seconds
		}
		if (m == 6) j.put("liveUrl", s.img(c.getString("liveUrl")));
		if (m == 7) {
			j.putAll(o("address", c.getString("address"), "point_lat", c.getDoubleValue("point_lat"), "point_lng", c.getDoubleValue("point_lng"),
					"signstart", secs(c.getString("signstart")), "signend", secs(c.getString("signend")), "type", c.getString("type"),
					"maxpersons", c.getIntValue("maxpersons"), "gender", c.getIntValue("gender")));
		}
		if (m == 8) {
			Map<Integer, Integer> v = votes.getOrDefault(c.getIntValue("contentid"), Collections.emptyMap());
			int total = j.getIntValue("total");
			JSONArray opts = new JSONArray();
			for (Object p : c.getJSONArray("options")) {
				JSONObject op = (JSONObject) p;
				int n = v.getOrDefault(op.getIntValue("optionid"), 0);
				opts.add(o("optionid", op.getIntValue("optionid"), "name", op.getString("name"), "thumb", s.img(op.getString("thumb")),
						"link", op.getString("link") == null ? "" : op.getString("link"), "votes", n, "percent", total == 0 ? 0 : n * 100 / total));
			}
			j.putAll(o("display", c.getString("display"), "type", c.getString("type"), "maxoptions", c.getIntValue("maxoptions"), "option", opts));
		}
		if (m == 9) {
			j.putAll(o("checklogined", c.getIntValue("checklogined"), "maxanswers", c.getIntValue("maxanswers"), "bgimg", s.img(c.getString("bgimg")),
					"questions", c.getJSONArray("questions")));
		}
		if (m == 10) {
			j.put("image", s.img(c.getString("image")));
			j.put("comments", String.valueOf(j.getIntValue("comments")));
			JSONArray cols = new JSONArray();
			for (Object p : c.getJSONArray("columns")) {
				JSONArray rows = new JSONArray();
				for (Object id : ((JSONObject) p).getJSONArray("items")) if (contents.containsKey(id)) rows.add(item(contents.get(id)));
				cols.add(o("catname", ((JSONObject) p).getString("catname"), "data", rows));
			}
			j.put("data", cols);
		}
		return j;
	}

	/**
	 * An article as the page the app's web view shows (DrabeTroArticaleDetail has no title of its own): title, source and
	 * time over the text, the $.controlFontSize calls the app makes once it is loaded, and each picture linked as
	 * "pic:" + its address, which the app opens full screen.
	 */
	private String page(JSONObject c, String body) {
		Matcher im = Pattern.compile("<img src=\"([^\"]+)\"([^>]*)>").matcher(body);
		StringBuffer b = new StringBuffer();
		while (im.find()) im.appendReplacement(b, Matcher.quoteReplacement("<a href=\"pic:" + s.img(im.group(1)) + "\"><img src=\""
				+ s.img(im.group(1)) + "\"" + im.group(2) + "></a>"));
		im.appendTail(b);
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + c.getString("title") + "</title><script>var $={controlFontSize:{}};"
				+ "['small','normal','big','superbig'].forEach(function(k,i){$.controlFontSize[k]=function(){document.body.style.fontSize=(14+2*i)+'px'}})</script>"
				+ "</head><body><h1>" + c.getString("title") + "</h1><p class=\"info\">" + c.getString("source") + " " + c.getString("published") + "</p>"
				+ b + "</body></html>";
	}

	// ---- what the app posts ----

	/** Feedback and tip-offs: the text and each required tip-off field sent must not be empty. */
	private JSONObject record(Req r, List<Map<String, String>> into, String empty, String done) {
		if (empty != null && r.get("content").isEmpty()) return fail(empty);
		for (Object o : site.getJSONArray("brokeFields")) {
			JSONObject f = (JSONObject) o;
			if (into == tipoffs && f.getIntValue("ismust") == 1 && r.p.containsKey(f.getString("alias")) && r.get(f.getString("alias")).isEmpty())
				return fail(f.getString("name") + "不能为空");
		}
		Map<String, String> m = new LinkedHashMap<>(r.p);
		m.put("time", now());
		into.add(m);
		return o("state", true, "message", done);
	}

	private String voter(Req r) {
		int a = r.num("accountId");
		return a > 0 ? "a" + a : null;
	}

	/** A sign-up (activity/add) or survey answer: open, fields filled as asked, not yet sent by this account or mobile. */
	private JSONObject join(Req r, JSONObject c, int model) {
		boolean act = model == 7;
		if (c == null || c.getIntValue("modelid") != model) return fail(act ? "活动不存在" : "调查不存在");
		if (act && secs(c.getString("signend")) < System.currentTimeMillis() / 1000) return fail("报名已结束");
		if (!act && c.getIntValue("checklogined") == 1 && voter(r) == null) return fail("请登录后参与调查");
		JSONObject bad = check(r, c.getJSONArray(act ? "fields" : "questions"));
		if (bad != null) return bad;
		List<Map<String, String>> l = (act ? signups : answers).computeIfAbsent(c.getIntValue("contentid"), k -> new ArrayList<>());
		if (act && c.getIntValue("maxpersons") > 0 && l.size() >= c.getIntValue("maxpersons")) return fail("报名人数已满");
		for (Map<String, String> m : l)
			if ((voter(r) != null && voter(r).equals(m.get("voter"))) || (act && !r.get("mobile").isEmpty() && r.get("mobile").equals(m.get("mobile"))))
				return fail(act ? "您已经报过名了" : "您已经参与过本次调查");
		Map<String, String> m = new LinkedHashMap<>(r.p);
		m.put("voter", voter(r));
		l.add(m);
		return o("state", true, "message", act ? "报名成功" : "提交成功，感谢您的参与");
	}

	/** The first required field left empty, a wrong mobile number or a choice that isn't offered. */
	private JSONObject check(Req r, JSONArray fs) {
		for (Object o : fs) {
			JSONObject f = (JSONObject) o;
			String v = r.get(f.getString("name"));
			if (v.isEmpty()) {
				if (f.getIntValue("need") == 1) return fail(f.getString("text") + "不能为空");
				continue;
			}
			if ("mobile".equals(f.getString("rule")) && !v.matches("1\\d{10}")) return fail(f.getString("text") + "格式不正确");
			if (f.getJSONArray("options") != null) {
				Set<String> ids = f.getJSONArray("options").stream().map(x -> ((JSONObject) x).getString("optionid")).collect(Collectors.toSet());
				for (String one : v.split(","))
					if (!ids.contains(one.trim())) return fail(f.getString("text") + "的选项无效");
			}
		}
		return null;
	}

	/** A new verification code for a vote: its session and its picture as base64 PNG data (VoteSecode). */
	private JSONObject seccode(Req r, int id) throws IOException {
		if (!contents.containsKey(id)) return fail("投票不存在");
		String sid = Long.toHexString(rnd.nextLong() & Long.MAX_VALUE), code = String.format("%04d", rnd.nextInt(10000));
		seccodes.put(sid, code);
		// colortxt is fixed text and the picture comes from StubServer.digits(code). Each code
		// works for one vote only, because vote removes it from seccodes before checking it.
		return ok(o("sessionid", sid, "colortxt", "请输入图中的红色数字", "image", Base64.getEncoder().encodeToString(StubServer.digits(code))));
	}

	private JSONObject vote(Req r, JSONObject c) {
		if (c == null || c.getIntValue("modelid") != 8) return fail("投票不存在");
		if (secs(c.getString("endtime")) < System.currentTimeMillis() / 1000) return fail("投票已结束");
		String code = seccodes.remove(r.get("sessionid"));
		if (code == null) return fail("验证码已失效，请重新获取");
		if (!code.equalsIgnoreCase(r.get("seccode"))) return fail("验证码错误");
		List<String> chosen = new ArrayList<>();
		for (String x : r.get("optionid").replaceAll("[\\[\\]]", "").split(",")) if (!x.trim().isEmpty()) chosen.add(x.trim()); // sent as [1,2]
		if (chosen.isEmpty()) return fail("请选择投票选项");
		if (chosen.size() > Math.max(1, c.getIntValue("maxoptions"))) return fail("最多只能选择" + c.getIntValue("maxoptions") + "项");
		Set<String> ids = c.getJSONArray("options").stream().map(x -> ((JSONObject) x).getString("optionid")).collect(Collectors.toSet());
		if (!ids.containsAll(chosen)) return fail("投票选项无效");
		String who = c.getIntValue("contentid") + ":" + (voter(r) != null ? voter(r) : "s" + r.get("sessionid"));
		if (!voters.add(who)) return fail("您已经投过票了");
		Map<Integer, Integer> v = votes.computeIfAbsent(c.getIntValue("contentid"), k -> new ConcurrentHashMap<>());
		for (String x : chosen) v.merge(Integer.parseInt(x), 1, Integer::sum);
		return ok(detail(c), "投票成功");
	}

	// ---- comments ----

	private JSONObject comment(int topic, int follow, String text, String nick, int by, int anon, String when, String where) {
		JSONObject j = o("commentid", nextId++, "topicid", topic, "followid", follow, "content", text, "nickname", nick, "createdby", by,
				"anonymous", anon, "status", 1, "istop", 0, "reports", 0, "sensitive", 0, "supports", 0, "ip", "127.0.0.1",
				"created", when, "date", when, "sorttime", String.valueOf(secs(when)), "location", where == null ? "" : where);
		for (JSONObject p : comments) if (p.getIntValue("commentid") == follow) j.put("follow", p.clone());
		return j;
	}

	private JSONObject commentList(Req r) {
		int topic = r.num("topicid"), page = Math.max(1, r.num("page"));
		List<JSONObject> l = comments.stream().filter(x -> x.getIntValue("topicid") == topic).collect(Collectors.toList());
		Collections.reverse(l);
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * PAGE; i < Math.min(l.size(), page * PAGE); i++) rows.add(l.get(i));
		return o("state", true, "message", "成功", "time", String.valueOf(System.currentTimeMillis() / 1000), "more", l.size() > page * PAGE, "data", rows);
	}

	private JSONObject addComment(Req r) {
		JSONObject cfg = site.getJSONObject("splash").getJSONObject("config").getJSONObject("comment");
		int by = r.num("accountId");
		if (cfg.getIntValue("isopen") != 1) return fail("评论已关闭");
		if (cfg.getIntValue("islogin") == 1 && by <= 0) return fail("请登录后再评论");
		if (r.get("content").isEmpty()) return fail("评论内容不能为空");
		if (r.num("topicid") <= 0) return fail("评论的内容不存在");
		int anon = r.num("anonymous");
		JSONObject m = s.tax.memberById(by);
		String nick = anon == 1 || m == null ? (anon == 1 ? "匿名网友" : "手机网友") : m.getString("usertruename");
		JSONObject c = comment(r.num("topicid"), r.num("followid"), r.get("content"), nick, by, anon, now(), "");
		comments.add(c);
		return ok(c, "评论成功");
	}

	private JSONObject rate(Req r, boolean support) {
		int id = r.num("commentid");
		JSONObject c = comments.stream().filter(x -> x.getIntValue("commentid") == id).findFirst().orElse(null);
		if (c == null) return fail("评论不存在");
		if (!(support ? supported : reported).add(id + ":" + r.num("accountId"))) return fail(support ? "您已经顶过了" : "您已经举报过了");
		c.put(support ? "supports" : "reports", c.getIntValue(support ? "supports" : "reports") + 1);
		return ok(o("topicid", c.getIntValue("topicid"), "commentid", id, "supports", c.getIntValue("supports"), "report", c.getIntValue("reports")));
	}

	// ---- weather, weibo, uploads ----

	private JSONObject weather(String id) {
		JSONObject f = site.getJSONObject("weather").getJSONObject("forecast").getJSONObject(id);
		if (f == null) return fail("暂无该城市的天气");
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
		JSONObject j = o("city", f.getString("city"), "cityid", id, "pm25", f.getString("pm25"),
				"data_now", fmt("yyyy年M月d日").format(cal.getTime()), "data_y", "", "refreshtime", now());
		JSONArray days = f.getJSONArray("days");
		for (int i = 0; i < days.size(); i++) {
			JSONArray d = days.getJSONArray(i);
			int n = i + 1;
			j.put("week" + n, "星期" + "日一二三四五六".charAt((cal.get(Calendar.DAY_OF_WEEK) - 1 + i) % 7));
			j.put("weather" + n, d.getString(0));
			j.put("temp" + n, d.getString(1));
			j.put("wind" + n, d.getString(2));
			j.put("images" + (2 * n - 1), d.getIntValue(3));
			j.put("images" + (2 * n), d.getIntValue(4));
		}
		return ok(j);
	}

	/** A post or reply with its time in seconds, as WeiboListAdapter and WeiboCommentListAdapter read "created". */
	private static JSONObject stamped(Object o) {
		JSONObject j = (JSONObject) ((JSONObject) o).clone();
		j.put("created", String.valueOf(secs(j.getString("created"))));
		return j;
	}

	/** A post as CmsWeibo reads it: its replies counted, the account's user added. */
	private JSONObject post(String id) {
		for (Object o : site.getJSONObject("weibo").getJSONArray("posts")) {
			JSONObject j = stamped(o);
			JSONArray re = (JSONArray) j.remove("replies");
			j.put("comments", re == null ? 0 : re.size());
			j.put("user", site.getJSONObject("weibo").getJSONObject("user"));
			if (j.getString("id").equals(id)) return j;
		}
		return null;
	}

	/** weibo/index pages the posts, weibo/comments the replies to post id, both after lastid. */
	private JSONObject weibo(Req r) {
		boolean posts = "index".equals(r.get("action"));
		JSONArray src = new JSONArray();
		for (Object o : site.getJSONObject("weibo").getJSONArray("posts")) {
			JSONObject x = (JSONObject) o;
			if (posts) src.add(post(x.getString("id")));
			else if (x.getString("id").equals(r.get("id")) && x.containsKey("replies")) for (Object y : x.getJSONArray("replies")) src.add(stamped(y));
		}
		int from = 0;
		for (int i = 0; i < src.size(); i++) if (src.getJSONObject(i).getString("id").equals(r.get("lastid"))) from = i + 1;
		JSONArray rows = new JSONArray(src.subList(from, Math.min(src.size(), from + PAGE)));
		JSONObject last = rows.isEmpty() ? null : rows.getJSONObject(rows.size() - 1);
		return o("state", true, "message", "成功", "total", src.size(), "lastid", last == null ? r.get("lastid") : last.getString("id"),
				"lasttime", last == null ? r.get("lasttime") : last.getString("created"), "more", from + PAGE < src.size() ? 1 : 0,
				"user", site.getJSONObject("weibo").getJSONObject("user"), "data", rows);
	}

	private JSONObject upload(Req r, String field, String ext) {
		byte[] b = r.files.get(field);
		if (b == null || b.length == 0) return fail("没有收到上传的文件");
		int aid = nextId++;
		String name = "u" + aid + "." + ext;
		// Uploads are kept only in the in-memory s.uploads map under the name u<n>.<ext>. The
		// extension comes from the endpoint, not from the file, whose type is never checked.
		s.uploads.put(name, b);
		String url = s.img(name);
		return ok(o("aid", aid, "id", String.valueOf(aid), "vid", String.valueOf(aid), "filename", r.fileNames.get(field), "thumb", url, "url", url));
	}

	/** The offline package of a column; catid 0 is the app's first page, which holds every column's news (as content/home). */
	private void offline(Req r) throws IOException {
		int cat = r.num("catid");
		Predicate<JSONObject> in = x -> x.containsKey("catid") && (cat == 0 || x.getIntValue("catid") == cat);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			z.putNextEntry(new ZipEntry("list.json"));
			z.write(Req.str(list(r, in, true)).getBytes(StandardCharsets.UTF_8));
			for (JSONObject c : contents.values())
				if (in.test(c)) {
					z.putNextEntry(new ZipEntry("content/" + c.getIntValue("contentid") + ".json"));
					z.write(Req.str(ok(detail(c))).getBytes(StandardCharsets.UTF_8));
					String t = thumb(c);
					z.putNextEntry(new ZipEntry("images/" + t.substring(t.indexOf("//") + 2)));
					z.write(StubServer.png(t));
				}
		}
		r.ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"offline_" + cat + ".zip\"");
		r.send(200, "application/zip", out.toByteArray());
	}

	// ---- members (controller=member) ----

	private JSONObject user(JSONObject m) {
		// isfull is always 1, and mobileauth is "1" whenever any mobile is stored, including one
		// set through update without an SMS code.
		return o("userid", m.getIntValue("userid"), "username", m.getString("username"), "email", m.getString("email"),
				"avatar", s.img(m.getString("avatar")), "userauth", m.getString("userauth"), "mobileauth", m.getString("mobile") == null ? "0" : "1",
				"userphone", m.getString("mobile") == null ? "" : m.getString("mobile"), "usertruename", str(m, "usertruename"),
				"usersex", str(m, "usersex"), "userbirthday", str(m, "userbirthday"), "userqq", str(m, "userqq"),
				"useraddress", str(m, "useraddress"), "isfull", 1);
	}

	private static String str(JSONObject m, String k) {
		return m.getString(k) == null ? "" : m.getString(k);
	}

	private JSONObject find(String k, String v) {
		for (JSONObject m : members) if (!v.isEmpty() && v.equals(m.getString(k))) return m;
		return null;
	}

	private JSONObject signedIn(JSONObject m, String message) {
		// A fresh userauth is issued on every sign-in. Earlier ones stay in auths, so they keep
		// working until the process ends.
		String auth = Cms.md5(m.getString("username") + rnd.nextLong());
		m.put("userauth", auth);
		auths.put(auth, m);
		JSONObject j = ok(user(m), message);
		j.put("mobile", str(m, "mobile"));
		return j;
	}

	private boolean codeOk(String mobile, String code) {
		return !code.isEmpty() && code.equals(smsCodes.get(mobile));
	}

	private JSONObject member(Req r, String action) {
		if (!"member".equals(r.get("controller"))) return fail("未知的接口：" + r.get("controller") + "/" + action);
		JSONObject me = auths.get(r.get("userauth"));
		switch (action) {
		case "register": {
			String name = r.get("username");
			if (name.isEmpty() || r.get("password").isEmpty()) return fail("用户名和密码不能为空");
			if (find("username", name) != null) return fail("用户名已存在");
			if (r.p.containsKey("reg_mobile_code") && !codeOk(r.get("mobile"), r.get("reg_mobile_code"))) return fail("短信验证码错误");
			JSONObject m = o("userid", 100 + members.size(), "username", name, "email", r.get("email"), "password", r.get("password"));
			if (!r.get("mobile").isEmpty()) m.put("mobile", r.get("mobile"));
			members.add(m);
			return signedIn(m, "注册成功");
		}
		case "thirdparty": {
			if (r.get("username").isEmpty()) return fail("第三方账号无效");
			JSONObject m = find("username", r.get("username"));
			if (m == null) {
				m = o("userid", 100 + members.size(), "username", r.get("username"), "email", "", "password", "", "usertruename", r.get("name"),
						"usersex", r.get("sex"), "avatar", r.get("avatar"));
				members.add(m);
			}
			return signedIn(m, "登录成功");
		}
		case "login": {
			JSONObject m = find("username", r.get("username"));
			if (m == null) m = find("mobile", r.get("username"));
			if (m == null || !m.getString("password").equals(r.get("password"))) return fail("用户名或密码错误");
			return signedIn(m, "登录成功");
		}
		case "getpassword": {
			JSONObject m = find("username", r.get("username"));
			if (m == null || !r.get("email").equalsIgnoreCase(m.getString("email"))) return fail("用户名与邮箱不匹配");
			// Only the username/email match is checked. No mail is sent and the stored password
			// stays unchanged, though the reply says a new one was mailed.
			return o("state", true, "message", "新密码已发送到您的邮箱");
		}
		case "sendmessage": {
			String phone = r.get("mobilenumber");
			if (!phone.matches("1\\d{10}")) return fail("手机号码格式不正确");
			// No SMS is sent. The six-digit code is only kept in smsCodes under the number, where
			// register and bindmobile compare it, and code in this package can read it from there.
			smsCodes.put(phone, String.format("%06d", rnd.nextInt(1000000)));
			return o("state", true, "message", "验证码已发送到" + phone);
		}
		case "bindmobile": {
			if (me == null) return fail("请先登录");
			if (!codeOk(r.get("mobilenumber"), r.get("reg_mobile_code"))) return fail("短信验证码错误");
			me.put("mobile", r.get("mobilenumber"));
			return signedIn(me, "绑定成功");
		}
		case "update": {
			if (me == null) return fail("请先登录");
			for (String k : new String[] {"usertruename", "usersex", "userbirthday", "userqq", "useraddress"}) me.put(k, r.get(k));
			if (!r.get("userphone").isEmpty()) me.put("mobile", r.get("userphone"));
			return ok(user(me), "修改成功");
		}
		case "avatar": {
			if (me == null) return fail("请先登录");
			byte[] b = r.files.get("avatar");
			if (b == null || b.length == 0) return fail("没有收到头像");
			String name = "avatar_" + me.getIntValue("userid") + "_" + nextId++ + ".jpg";
			s.uploads.put(name, b);
			me.put("avatar", name);
			return ok(user(me), "头像已更新");
		}
		default: return fail("未知的接口：member/" + action);
		}
	}
}
