/*
 * Stand-in for the app's backend: the replacement server's in-memory state (users, pictures, follow graph,
 * dreams / sofas / trips, supports, coins, reservations, notices) and the seed content read from
 * /feiqubuke-server-data.json (areas, carousel, activities). Callers hold the Store's lock.
 */
package com.qualatec.feiqubuke.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Keeps all server state in memory maps keyed by generated ids, loads seed areas, carousel and
 * activities from a JSON resource when constructed, and serves a blank placeholder for each
 * picture the seed names.
 */
class Store {

	static class User {
		String userId, mobile = "", countryCode = "", password = "", platformKey = "";
		String username, imageId = "", backImageId = "", gender = "1", birthday = "", personSignal = "", country = "", email = "";
		String identify;
		boolean bindMobile;
		int dreamMoney, role = 1;
		Double lat, lng;
		List<String> album = new ArrayList<String>();
		JSONObject identifyInfo;
	}

	/** A dream, sofa or trip. */
	static class Post {
		String kind, sysId, userId, dreamState = "1";
		JSONObject f = new JSONObject(true);
		Set<String> praisers = new LinkedHashSet<String>(), collectors = new LinkedHashSet<String>();
		List<JSONObject> comments = new ArrayList<JSONObject>(), supports = new ArrayList<JSONObject>();
		int currentCoinCount;
		boolean deleted;
		long created = System.currentTimeMillis();
	}

	static class Reserve {
		String reserveId, sofaId, buyerId, ownerId, state = "1";
		JSONObject f = new JSONObject(true);
		long created = System.currentTimeMillis();
	}

	static final byte[] PLACEHOLDER = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

	int openingCoins = Integer.getInteger("feiqubuke.server.coins", 1000);
	String openingIdentify = System.getProperty("feiqubuke.server.identify", "1");

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	final Map<String, String> captchas = new LinkedHashMap<String, String>(); // digits of area+phone -> code
	final Map<String, Map<String, String>> relations = new HashMap<String, Map<String, String>>(); // from -> (to -> "1" follow / "2" shield)
	final Map<String, Post> posts = new LinkedHashMap<String, Post>();
	final Map<String, Reserve> reserves = new LinkedHashMap<String, Reserve>();
	final Map<String, List<JSONObject>> notices = new HashMap<String, List<JSONObject>>();
	final Map<String, List<JSONObject>> coinHistory = new HashMap<String, List<JSONObject>>();
	final List<JSONObject> enrolments = new ArrayList<JSONObject>();
	final Random random = new Random();
	private int nextId = 10000;

	// seed content
	final List<JSONObject> areas = new ArrayList<JSONObject>();
	final List<JSONObject> carousel = new ArrayList<JSONObject>();
	final List<JSONObject> activities = new ArrayList<JSONObject>();

	Store() {
		JSONObject data = JSON.parseObject(readData());
		for (Object o : data.getJSONArray("areas")) areas.add((JSONObject) o);
		for (Object o : data.getJSONArray("carousel")) carousel.add((JSONObject) o);
		for (Object o : data.getJSONArray("activities")) {
			JSONObject a = (JSONObject) o;
			for (int i = 1; i <= 9; i++) if (!a.containsKey("pic" + i)) a.put("pic" + i, "");
			activities.add(a);
		}
		// every picture the seed names is served (a blank placeholder)
		List<JSONObject> all = new ArrayList<JSONObject>(areas);
		all.addAll(carousel);
		all.addAll(activities);
		for (JSONObject o : all) {
			for (String k : o.keySet()) {
				if (k.toLowerCase().contains("pic") && o.getString(k).length() > 0) pictures.put(o.getString(k), PLACEHOLDER);
			}
		}
	}

	private static String readData() {
		try {
			InputStream in = Store.class.getResourceAsStream("/feiqubuke-server-data.json");
			if (in == null) in = new FileInputStream(new File("stubs/src/main/resources/feiqubuke-server-data.json"));
			try {
				return new String(FeiqubukeServer.readAll(in), "UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("feiqubuke-server-data.json not found", e);
		}
	}

	String newId(String prefix) {
		return prefix + (++nextId);
	}

	static String date(long t) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
	}

	static String time(long t) {
		return new SimpleDateFormat("HH:mm:ss").format(new Date(t));
	}

	// ---- users ----

	User newUser(String username) {
		User u = new User();
		u.userId = newId("");
		u.username = uniqueName(username.length() > 0 ? username : "飞趣" + u.userId, u.userId);
		u.identify = openingIdentify;
		u.dreamMoney = openingCoins;
		users.put(u.userId, u);
		return u;
	}

	String uniqueName(String name, String userId) {
		User other = byName(name);
		return other == null || other.userId.equals(userId) ? name : name + userId;
	}

	User byName(String name) {
		for (User u : users.values()) if (u.username.equals(name)) return u;
		return null;
	}

	/** The user whose phone the loosely written area+phone text ends with ("+86/138…" or "+86138…"). */
	User byPhone(String text) {
		String digits = text.replaceAll("[^0-9]", "");
		for (User u : users.values()) {
			if (u.mobile.length() > 0 && digits.endsWith(u.mobile)) return u;
		}
		return null;
	}

	String relation(String from, String to) {
		Map<String, String> m = relations.get(from);
		String s = m == null ? null : m.get(to);
		return s == null ? "" : s;
	}

	int countRelations(String userId, boolean outgoing) {
		int n = 0;
		for (Map.Entry<String, Map<String, String>> e : relations.entrySet()) {
			for (Map.Entry<String, String> r : e.getValue().entrySet()) {
				if ("1".equals(r.getValue()) && userId.equals(outgoing ? e.getKey() : r.getKey())) n++;
			}
		}
		return n;
	}

	/** UserInfoEntity, fansState seen by viewer. */
	JSONObject userJson(User u, User viewer) {
		JSONObject o = brief(u);
		o.put("backImageId", u.backImageId);
		o.put("birthday", u.birthday);
		o.put("personSignal", u.personSignal);
		o.put("country", u.country);
		o.put("email", u.email);
		o.put("identify", u.identify);
		o.put("bindMobile", u.bindMobile);
		o.put("dreamMoney", u.dreamMoney);
		o.put("role", u.role);
		o.put("followNum", countRelations(u.userId, true));
		o.put("fansNum", countRelations(u.userId, false));
		o.put("fansState", viewer == null ? "" : relation(viewer.userId, u.userId));
		return o;
	}

	/** {userId, username, imageId, gender}: the rows of user lists. */
	static JSONObject brief(User u) {
		JSONObject o = new JSONObject(true);
		o.put("userId", u.userId);
		o.put("username", u.username);
		o.put("imageId", u.imageId);
		o.put("gender", u.gender);
		return o;
	}

	// ---- captcha ----

	String makeCaptcha(String areaAndPhone) {
		String code = String.format("%06d", random.nextInt(1000000));
		captchas.put(areaAndPhone.replaceAll("[^0-9]", ""), code);
		// The code is only printed to standard output; nothing here sends it to the phone.
		System.out.println("[feiqubuke-server] 验证码 " + areaAndPhone + ": " + code);
		return code;
	}

	String captchaFor(String phone) {
		String digits = phone.replaceAll("[^0-9]", "");
		String found = null;
		for (Map.Entry<String, String> e : captchas.entrySet()) {
			if (digits.length() > 0 && e.getKey().endsWith(digits)) found = e.getValue();
		}
		return found;
	}

	/** Checks the phone's code and consumes it. */
	boolean useCaptcha(String phone, String code) {
		String c = captchaFor(phone);
		if (c == null || !c.equals(code.trim())) return false;
		String digits = phone.replaceAll("[^0-9]", "");
		for (String k : new ArrayList<String>(captchas.keySet())) if (k.endsWith(digits)) captchas.remove(k);
		return true;
	}

	// ---- notices, coins ----

	void notice(String toUserId, String type, String content, String relationId) {
		JSONObject n = new JSONObject(true);
		long t = System.currentTimeMillis();
		n.put("noticeType", type);
		n.put("content", content);
		n.put("relationId", relationId);
		n.put("createDate", date(t));
		n.put("createTime", time(t));
		list(notices, toUserId).add(0, n);
	}

	/** Moves coins: historyType "1" income / "2" spending; tradeType "1" dream support / "2" refund. */
	void coins(User u, String historyType, String tradeType, int num) {
		u.dreamMoney += "1".equals(historyType) ? num : -num;
		JSONObject h = new JSONObject(true);
		long t = System.currentTimeMillis();
		h.put("historyType", historyType);
		h.put("tradeType", tradeType);
		h.put("tradeNum", num);
		h.put("balance", u.dreamMoney);
		h.put("createDate", date(t));
		h.put("createTime", time(t));
		list(coinHistory, u.userId).add(0, h);
	}

	static List<JSONObject> list(Map<String, List<JSONObject>> m, String key) {
		List<JSONObject> l = m.get(key);
		if (l == null) m.put(key, l = new ArrayList<JSONObject>());
		return l;
	}

	// ---- areas ----

	JSONObject area(String sysId) {
		for (JSONObject a : areas) if (a.getString("sysId").equals(sysId)) return a;
		return null;
	}

	List<JSONObject> children(String parentId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : areas) if (parentId.equals(a.getString("parentId"))) out.add(a);
		return out;
	}

	/** "1" when the area lies in the country whose dial code is +86, else "2". */
	String countryFlag(JSONObject a) {
		while (a.getString("parentId").length() > 0) a = area(a.getString("parentId"));
		return "+86".equals(a.getString("areaId")) ? "1" : "2";
	}

	/** An area with the fields of AreaDetail / RecommendAreaList / CountryListData (areaId left to the caller). */
	JSONObject areaJson(JSONObject a) {
		JSONObject o = new JSONObject(true);
		o.put("sysId", a.getString("sysId"));
		o.put("areaName", a.getString("areaName"));
		o.put("parentId", a.getString("parentId"));
		o.put("pic", a.getString("pic"));
		o.put("haveChild", !children(a.getString("sysId")).isEmpty());
		o.put("beenNum", a.getIntValue("beenNum"));
		o.put("loveNum", a.getIntValue("loveNum"));
		o.put("orderBy", areas.indexOf(a));
		o.put("state", "1");
		o.put("createUser", "admin");
		o.put("createDate", "2015-10-01");
		o.put("createTime", "00:00:00");
		o.put("updDate", "2015-10-01");
		o.put("updTime", "00:00:00");
		o.put("updUser", "admin");
		return o;
	}

	static JSONArray arr(List<?> l) {
		return new JSONArray(new ArrayList<Object>(l));
	}
}
