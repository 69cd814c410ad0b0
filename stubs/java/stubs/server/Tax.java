package stubs.server;

import static stubs.server.Cms.o;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.*;

/**
 * Part of the stand-in for the app's servers (see StubServer): the tax service. mobile-api.example
 * takes a form field reqData, AES-encoded JSON {head, body}, and answers AES-encoded JSON
 * {state, message, errorCode, data} (com.talvonia.utils.HttpUtils); basic-api.example answers the
 * bound companies and binding in plain JSON {head:{code,msg}, body}; the declare gateway answers a
 * company's registration number. Members, tokens, bindings and favourites live in memory.
 */
class Tax {
	/** The key HttpUtils names; AES-128 (key bytes zero-filled to 16), CBC with a zero IV, zero bytes padding a whole block, Base64. */
	static final String KEY = "YOUR_AES_KEY";
	private final StubServer s;
	private final JSONObject tax;
	private final List<JSONObject> members = new ArrayList<>();
	private final Map<String, String> authCodes = new ConcurrentHashMap<>();
	final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	private final Random rnd = new Random();
	private static final String RELOGIN = "登录已失效，请重新登录";

	Tax(StubServer s) {
		this.s = s;
		tax = s.site.getJSONObject("tax");
		for (Object o : tax.getJSONArray("members")) members.add(JSON.parseObject(((JSONObject) o).toJSONString()));
	}

	// ---- AES as com.talvonia.utils.AESCrypt does it ----

	static String encrypt(String text) throws Exception {
		byte[] in = text.getBytes(StandardCharsets.UTF_8);
		in = Arrays.copyOf(in, (in.length / 16 + 1) * 16);
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(in));
	}

	static String decrypt(String b64) throws Exception {
		byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(b64.trim()));
		int n = out.length;
		while (n > 0 && out[n - 1] == 0) n--;
		return new String(out, 0, n, StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
		c.init(mode, new SecretKeySpec(Arrays.copyOf(KEY.getBytes(StandardCharsets.UTF_8), 16), "AES"), new IvParameterSpec(new byte[16]));
		return c;
	}

	// ---- mobile-api.example ----

	synchronized void mobile(Req r) throws Exception {
		JSONObject q = JSON.parseObject(decrypt(r.get("reqData")));
		JSONObject head = q.getJSONObject("head"), body = q.getJSONObject("body");
		JSONObject reply = route(r, r.get("controller") + "/" + r.get("action"), head == null ? new JSONObject() : head, body == null ? new JSONObject() : body);
		r.text(encrypt(Req.str(reply)), "text/plain; charset=utf-8");
	}

	private static JSONObject ok(Object data, String message) {
		JSONObject j = Cms.ok(data, message);
		j.put("errorCode", "");
		return j;
	}

	private static JSONObject fail(String code, String message) {
		return o("state", false, "errorCode", code, "message", message);
	}

	private JSONObject route(Req r, String ca, JSONObject head, JSONObject body) {
		String phone = str(body, "username");
		JSONObject byToken = find("at", str(body, "accessToken"));
		switch (ca) {
		case "member/location": return ok(o("default", area(str(head, "location")), "areaList", tax.getJSONArray("areas")), "成功");
		case "member/login":
			if (body.containsKey("password")) {
				JSONObject m = member(phone);
				if (m == null) return fail("member_not_exist", "该手机号尚未注册");
				if (!m.getString("password").equals(str(body, "password"))) return fail("password_error", "密码错误");
				return ok(profile(signIn(m)), "登录成功");
			}
			if (byToken == null || !byToken.getString("username").equals(phone)) return fail("token_invalid", RELOGIN);
			return ok(profile(byToken), "成功");
		case "member/logout":
			if (byToken == null) return fail("token_invalid", "登录已失效");
			byToken.remove("at");
			byToken.remove("rt");
			return ok(null, "已退出登录");
		case "member/token": {
			JSONObject m = find("rt", str(body, "refreshToken"));
			if (m == null || !String.valueOf(m.getIntValue("accountId")).equals(str(body, "accountId"))) return fail("token_invalid", RELOGIN);
			return ok(tokens(signIn(m)), "成功");
		}
		case "member/update": {
			if (byToken == null) return fail("token_invalid", RELOGIN);
			for (String k : new String[] {"usertruename", "userbirthday", "userqq", "useraddress", "avatar"})
				if (body.containsKey(k)) byToken.put(k, str(body, k));
			if (body.containsKey("usersex")) byToken.put("usersex", body.getIntValue("usersex"));
			return ok(profile(byToken), "保存成功");
		}
		case "member/avatar": {
			if (byToken == null) return fail("token_invalid", RELOGIN);
			byte[] b = r.files.get("avatar");
			if (b == null || b.length == 0) return fail("file_empty", "没有收到头像");
			String name = "avatar" + byToken.getIntValue("accountId") + "_" + rnd.nextInt(100000) + ".jpg";
			s.uploads.put(name, b);
			return ok(o("avatar", s.img(name)), "上传成功");
		}
		case "member/reqSmsCode":
			if (!phone.matches("1\\d{10}")) return fail("phone_error", "手机号码格式不正确");
			// No message is sent here, unlike the real service; the code is only kept for
			// StubServer.smsCode to read back.
			smsCodes.put(phone, String.format("%06d", rnd.nextInt(1000000)));
			return ok(null, "验证码已发送，请注意查收");
		case "member/register1": case "member/resetPwd1": {
			boolean reg = ca.endsWith("register1");
			if (reg && member(phone) != null) return fail("member_exist", "该手机号已注册，请直接登录");
			if (!reg && member(phone) == null) return fail("member_not_exist", "该手机号尚未注册");
			if (str(body, "smscode").isEmpty() || !str(body, "smscode").equals(smsCodes.get(phone))) return fail("smscode_error", "验证码错误");
			String code = Long.toHexString(rnd.nextLong() & Long.MAX_VALUE);
			authCodes.put(phone, code);
			smsCodes.remove(phone);
			return ok(o("authCode", code), "验证成功");
		}
		case "member/register2": case "member/resetPwd2": {
			boolean reg = ca.endsWith("register2");
			if (str(body, "authCode").isEmpty() || !str(body, "authCode").equals(authCodes.get(phone))) return fail("authcode_error", "验证已失效，请重新获取验证码");
			if (str(body, "password").length() < 4) return fail("password_error", "密码太短");
			JSONObject m = member(phone);
			if (reg && m != null) return fail("member_exist", "该手机号已注册，请直接登录");
			if (reg) {
				m = o("username", phone, "accountId", 10001 + members.size(), "usertruename", "", "usersex", 1, "userbirthday", Cms.now().substring(0, 10),
						"userqq", "", "useraddress", "", "avatar", "", "companies", new JSONArray());
				members.add(m);
			}
			m.put("password", str(body, "password"));
			authCodes.remove(phone);
			return ok(null, reg ? "注册成功" : "密码已重置");
		}
		case "content/notify": {
			JSONArray l = new JSONArray();
			String area = str(head, "areacode");
			for (Object o : tax.getJSONArray("reminders")) {
				JSONObject x = (JSONObject) o;
				if (x.getString("area") == null || x.getString("area").equals(area))
					l.add(o("contentid", x.getString("contentid"), "title", x.getString("title"), "content", x.getString("content"),
							"modelid", x.getString("modelid"), "time", x.getString("time")));
			}
			return ok(l, "成功");
		}
		case "member/favorite": {
			JSONObject m = member(phone);
			if (m == null) return fail("member_not_exist", "请先登录");
			String id = str(body, "contentid");
			JSONArray fav = m.getJSONArray("favorites");
			if (fav == null) m.put("favorites", fav = new JSONArray());
			if ("a".equals(str(body, "action"))) {
				if (fav.contains(id)) return fail("favorite_exist", "已经收藏过了");
				fav.add(id);
				return ok(fav, "收藏成功");
			}
			if (!fav.remove(id)) return fail("favorite_not_exist", "没有收藏该内容");
			return ok(fav, "已取消收藏");
		}
		default: return fail("no_action", "未知的接口：" + ca);
		}
	}

	private static String str(JSONObject j, String k) {
		String v = j.getString(k);
		return v == null ? "" : v;
	}

	private JSONObject member(String phone) {
		return find("username", phone);
	}

	private JSONObject find(String k, String v) {
		for (JSONObject m : members) if (!v.isEmpty() && v.equals(m.getString(k))) return m;
		return null;
	}

	JSONObject memberById(int accountId) {
		for (JSONObject m : members) if (m.getIntValue("accountId") == accountId) return m;
		return null;
	}

	private JSONObject area(String location) {
		String code = tax.getString("defaultArea");
		for (Map.Entry<String, Object> e : tax.getJSONObject("locations").entrySet())
			if (!location.isEmpty() && location.contains(e.getKey())) code = e.getValue().toString();
		for (Object a : tax.getJSONArray("areas")) if (((JSONObject) a).getString("code").equals(code)) return (JSONObject) a;
		return o("code", "000000", "name", "全国");
	}

	/** New tokens (the access token for HttpUtils and basic-api, the refresh token for member/token). */
	private JSONObject signIn(JSONObject m) {
		m.put("at", "at" + Long.toHexString(rnd.nextLong()));
		m.put("rt", "rt" + Long.toHexString(rnd.nextLong()));
		return m;
	}

	private static JSONObject tokens(JSONObject m) {
		// The lifetimes are fixed text. Tokens here never run out: they change only at sign-in and
		// go only at logout.
		return o("accessToken", str(m, "at"), "expireIn", "7200", "refreshToken", str(m, "rt"), "reExpireIn", "2592000");
	}

	private JSONObject profile(JSONObject m) {
		JSONObject j = o("accountId", m.getIntValue("accountId"), "username", m.getString("username"), "usertruename", str(m, "usertruename"),
				"avatar", str(m, "avatar").isEmpty() ? "" : s.img(str(m, "avatar")), "userbirthday", str(m, "userbirthday"),
				"userqq", str(m, "userqq"), "useraddress", str(m, "useraddress"), "usersex", m.getIntValue("usersex"));
		j.putAll(tokens(m));
		return j;
	}

	// ---- basic-api.example (https): bound companies and binding ----

	synchronized void basic(Req r) throws IOException {
		JSONObject m = memberById(r.num("accountId"));
		if (r.path.endsWith("/basic/account/relation/company/list")) {
			if (m == null || !r.header("token").equals(str(m, "at"))) {
				r.json(o("head", o("code", "40001", "msg", "token无效或已过期"), "body", new JSONArray()));
				return;
			}
			String region = r.get("region");
			JSONArray body = new JSONArray();
			for (Object n : m.getJSONArray("companies")) {
				JSONObject c = company(n.toString());
				if (c != null && (region.isEmpty() || "000000".equals(region) || region.equals(c.getString("bizLocationCode"))))
					body.add(o("id", c.getIntValue("id"), "nsrsbh", c.getString("nsrsbh"), "name", c.getString("name"), "bizLocationCode", c.getString("bizLocationCode")));
			}
			r.json(o("head", o("code", "00000000", "msg", "成功"), "body", body));
		} else if (r.path.endsWith("/basic/account/relation/nsrsbh")) {
			String msg = null, nsrsbh = r.get("nsrsbh");
			JSONObject c = company(nsrsbh);
			if (m == null) msg = "账号不存在，请重新登录";
			else if (nsrsbh.isEmpty()) msg = "请输入纳税人识别号";
			else if (c == null) msg = "纳税人识别号不存在";
			else if (!c.getString("password").equals(r.get("companyPassword"))) msg = "企业通行密码错误";
			else if (m.getJSONArray("companies").contains(nsrsbh)) msg = "该企业已绑定";
			if (msg == null) m.getJSONArray("companies").add(nsrsbh);
			r.json(o("head", o("code", msg == null ? "success" : "fail", "msg", msg == null ? "绑定成功" : msg)));
		} else {
			r.send(404, "text/plain", new byte[0]);
		}
	}

	private JSONObject company(String nsrsbh) {
		for (Object o : tax.getJSONArray("companies")) if (((JSONObject) o).getString("nsrsbh").equals(nsrsbh)) return (JSONObject) o;
		return null;
	}

	/** The declare gateway (/api/GateRedirect/...): a company's registration number (djxh), by the nsrsbh header. */
	synchronized void gate(Req r) throws IOException {
		JSONObject c = company(r.header("nsrsbh"));
		JSONArray rows = new JSONArray();
		if (c != null) rows.add(o("djxh", c.getString("djxh"), "nsrsbh", c.getString("nsrsbh"), "nsrmc", c.getString("name")));
		r.json(o("success", true, "data", o("success", c != null, "message", c != null ? "查询成功" : "未查询到该纳税人的登记信息", "data", rows)));
	}
}
