/*
 * Stand-in for the app's backend: dreams, sofas and trips (/api|app/dream, /sofa, /trip) with comments, praise,
 * dream-coin support, sofa reservations and WeChat prepay answers (never confirmed), plus the feeds built
 * from them (/app/user/followDynamic, /api/recommend/recommendList).
 */
package com.qualatec.feiqubuke.server;

import com.alibaba.fastjson.JSONObject;
import com.qualatec.feiqubuke.server.FeiqubukeServer.Req;
import com.qualatec.feiqubuke.server.Store.Post;
import com.qualatec.feiqubuke.server.Store.Reserve;
import com.qualatec.feiqubuke.server.Store.User;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import static com.qualatec.feiqubuke.server.FeiqubukeServer.fail;
import static com.qualatec.feiqubuke.server.FeiqubukeServer.ok;
import static com.qualatec.feiqubuke.server.FeiqubukeServer.page;

/**
 * Registers handlers that keep dreams, sofas and trips as in-memory Store posts, and answers
 * lists, details, edits, praise, comments, coin and service support, sofa reservations and the
 * follow and recommend feeds from that shared state.
 */
class PostApi {

	private static final String[] DREAM = {"destAddress", "startDate", "content", "location"};
	private static final String[] SOFA = {"sofaDate", "province", "city", "addr", "demand", "content", "location"};
	private static final String[] TRIP = {"destAddress", "startAddress", "startDate", "endDate", "content", "location"};

	static void install(FeiqubukeServer s) {
		final Store st = s.store;
		for (final String k : new String[] {"dream", "sofa", "trip"}) {
			final String K = Character.toUpperCase(k.charAt(0)) + k.substring(1);
			final String filter = k.equals("sofa") ? "city" : "destAddress";

			s.on("api/" + k + "/" + k + "List", r -> {
				List<Post> l = new ArrayList<Post>();
				for (Post p : st.posts.values()) {
					if (p.kind.equals(k) && !p.deleted && matches(p, filter, r.p(filter))) l.add(p);
				}
				return list(st, sort(l, r.p("orderByType")), r);
			});
			s.on("api/" + k + "/user" + K + "List", r -> {
				List<Post> l = new ArrayList<Post>();
				for (Post p : st.posts.values()) if (p.kind.equals(k) && !p.deleted && p.userId.equals(r.p("userId"))) l.add(p);
				return list(st, sort(l, "1"), r);
			});
			s.on("api/" + k + "/" + k + "Detail", r -> {
				Post p = post(st, k, r.arg());
				return p == null ? fail("404", "内容不存在或已删除") : ok("查询成功", json(st, p, r.me));
			});
			s.on("app/" + k + "/publish" + K, r -> {
				if (!k.equals("trip") && !"4".equals(r.me.identify)) return fail("500", "只有通过认证的用户才可以发表");
				Post p = new Post();
				p.kind = k;
				p.sysId = st.newId(k.substring(0, 1));
				p.userId = r.me.userId;
				String err = apply(p, r, true);
				if (err != null) return fail("500", err);
				st.posts.put(p.sysId, p);
				return ok("发布成功", json(st, p, r.me));
			});
			s.on("app/" + k + "/update" + K, r -> {
				Post p = post(st, k, r.p("sysId"));
				if (p == null) return fail("404", "内容不存在或已删除");
				if (!p.userId.equals(r.me.userId)) return fail("500", "只能修改自己发布的内容");
				String err = apply(p, r, false);
				return err != null ? fail("500", err) : ok("修改成功", json(st, p, r.me));
			});
			s.on("app/" + k + "/del" + K, r -> {
				Post p = post(st, k, r.arg());
				if (p == null) return fail("404", "内容不存在或已删除");
				if (!p.userId.equals(r.me.userId)) return fail("500", "只能删除自己发布的内容");
				if (k.equals("dream") && "1".equals(p.dreamState)) refund(st, p);
				p.deleted = true;
				return ok("删除成功", null);
			});
			s.on("app/" + k + "/praise" + K, r -> {
				Post p = post(st, k, r.arg());
				if (p == null) return fail("404", "内容不存在或已删除");
				if (p.praisers.remove(r.me.userId)) return ok("取消点赞成功", null);
				p.praisers.add(r.me.userId);
				return ok("点赞成功", null);
			});
			s.on("app/" + k + "/" + k + "Comment", r -> {
				Post p = post(st, k, r.p(k + "Id"));
				if (p == null) return fail("404", "内容不存在或已删除");
				if (r.p("content").length() == 0) return fail("500", "评论内容不能为空");
				JSONObject c = new JSONObject(true);
				c.put("sysId", st.newId("c"));
				c.put("attentionUserId", r.me.userId);
				c.put("toUserId", st.users.containsKey(r.p("toUserId")) ? r.p("toUserId") : p.userId);
				c.put("content", r.p("content"));
				c.put("created", System.currentTimeMillis());
				p.comments.add(0, c);
				if (!p.userId.equals(r.me.userId)) {
					st.notice(p.userId, k.equals("dream") ? "4" : k.equals("trip") ? "5" : "6", r.me.username + "评论了你：" + r.p("content"), p.sysId);
				}
				return ok("评论成功", null);
			});
			s.on("api/" + k + "/" + k + "CommentList", r -> {
				Post p = post(st, k, r.p(k + "Id"));
				if (p == null) return fail("404", "内容不存在或已删除");
				List<JSONObject> out = new ArrayList<JSONObject>();
				for (JSONObject c : page(p.comments, r)) {
					User a = st.users.get(c.getString("attentionUserId")), to = st.users.get(c.getString("toUserId"));
					JSONObject o = new JSONObject(true);
					long t = c.getLongValue("created");
					o.put("sysId", c.getString("sysId"));
					o.put("attentionUserId", a.userId);
					o.put("attentionUsername", a.username);
					o.put(k.equals("sofa") ? "attentionUserIcon" : "attentionUserImageId", a.imageId);
					o.put("toUserId", to.userId);
					o.put("toUsername", to.username);
					o.put("content", c.getString("content"));
					o.put("state", "1");
					o.put("createDate", Store.date(t));
					o.put("createTime", Store.time(t));
					out.add(o);
				}
				return ok("查询成功", Store.arr(out));
			});
		}

		// ---- dreams: coins and services ----
		s.on("app/dream/supportDreamList", r -> {
			List<Post> l = new ArrayList<Post>();
			for (Post p : st.posts.values()) {
				for (JSONObject x : p.supports) {
					if (!p.deleted && x.getString("userId").equals(r.me.userId) && !l.contains(p)) l.add(p);
				}
			}
			return list(st, sort(l, "1"), r);
		});
		s.on("app/dream/supportCoin", r -> {
			Post p = post(st, "dream", r.p("dreamId"));
			String err = supportable(p, r.me);
			if (err != null) return fail("500", err);
			int n = (int) FeiqubukeServer.toLong(r.p("extContent"), 0);
			if (n <= 0) return fail("500", "请输入正确的梦想币数量");
			if (r.me.dreamMoney < n) return fail("500", "梦想币余额不足");
			st.coins(r.me, "2", "1", n);
			p.currentCoinCount += n;
			support(st, p, r, "3", String.valueOf(n));
			return ok("梦想币支持成功", null);
		});
		s.on("app/dream/supportServer", r -> {
			Post p = post(st, "dream", r.p("dreamId"));
			String err = supportable(p, r.me);
			if (err != null) return fail("500", err);
			if (r.p("extContent").length() == 0) return fail("500", "请填写支持的服务");
			support(st, p, r, "4", r.p("extContent"));
			return ok("支持成功", null);
		});
		s.on("api/dream/supportData", r -> {
			Post p = post(st, "dream", r.p("dreamId"));
			if (p == null) return fail("404", "梦想不存在");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject x : p.supports) {
				if (r.p("extType").length() > 0 && !r.p("extType").equals(x.getString("extType"))) continue;
				JSONObject o = Store.brief(st.users.get(x.getString("userId")));
				o.putAll(x);
				o.remove("created");
				out.add(o);
			}
			List<JSONObject> pg = page(out, r);
			return ok("查询成功", pg.isEmpty() && FeiqubukeServer.toLong(r.p("paging.currentPage"), 1) <= 1 ? null : Store.arr(pg));
		});
		s.on("api/dream/supportUserList", r -> {
			Post p = post(st, "dream", r.p("dreamId"));
			if (p == null) return fail("404", "梦想不存在");
			Set<String> ids = new LinkedHashSet<String>();
			for (JSONObject x : p.supports) {
				if (r.p("extType").length() == 0 || r.p("extType").equals(x.getString("extType"))) ids.add(x.getString("userId"));
			}
			if (ids.isEmpty()) return fail("404", "暂无支持");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (String id : ids) out.add(Store.brief(st.users.get(id)));
			return ok("查询成功", Store.arr(page(out, r)));
		});
		s.on("app/dream/completeDream", r -> {
			Post p = own(st, "dream", r.arg(), r.me);
			if (p == null) return fail("500", "只能操作自己的梦想");
			if (!"1".equals(p.dreamState)) return fail("500", "梦想已结束");
			if (p.currentCoinCount < p.f.getIntValue("targetCoinCount")) return fail("500", "梦想币未达到目标");
			p.dreamState = "3";
			st.coins(r.me, "1", "1", p.currentCoinCount);
			return ok("梦想已完成", null);
		});
		s.on("app/dream/abandonDream", r -> {
			Post p = own(st, "dream", r.arg(), r.me);
			if (p == null) return fail("500", "只能操作自己的梦想");
			if (!"1".equals(p.dreamState)) return fail("500", "梦想已结束");
			refund(st, p);
			p.dreamState = "2";
			return ok("已放弃梦想，梦想币已退还支持者", null);
		});
		s.on("app/dream/abandonComment", r -> {
			Post p = own(st, "dream", r.p("sysId"), r.me);
			if (p == null) return fail("500", "只能操作自己的梦想");
			p.f.put("abandonContent", r.p("abandonContent"));
			return ok("提交成功", null);
		});
		s.on("app/dream/supportCoinForWx", r -> {
			Post p = post(st, "dream", r.p("dreamId"));
			String err = supportable(p, r.me);
			if (err != null) return fail("500", err);
			double money;
			try {
				money = Double.parseDouble(r.p("supportMoney"));
			} catch (NumberFormatException e) {
				money = 0;
			}
			return money <= 0 ? fail("500", "请输入支持金额") : ok("下单成功", prepay(st));
		});

		// ---- sofas: favourites and reservations ----
		s.on("app/sofa/collectSofa", r -> {
			Post p = post(st, "sofa", r.arg());
			if (p == null) return fail("404", "沙发不存在");
			if (p.collectors.remove(r.me.userId)) return ok("取消收藏成功", null);
			p.collectors.add(r.me.userId);
			return ok("收藏成功", null);
		});
		s.on("app/sofa/sofaReserve", r -> {
			Post p = post(st, "sofa", r.p("sofaId"));
			if (p == null) return fail("404", "沙发不存在");
			if (p.userId.equals(r.me.userId)) return fail("500", "不能预定自己的沙发");
			if (r.p("name").length() == 0 || r.p("mobile").length() == 0) return fail("500", "请填写姓名和手机号");
			Reserve v = new Reserve();
			v.reserveId = st.newId("r");
			v.sofaId = p.sysId;
			v.buyerId = r.me.userId;
			v.ownerId = p.userId;
			for (String key : new String[] {"peerNum", "name", "mobile", "email", "remark"}) v.f.put(key, r.p(key));
			st.reserves.put(v.reserveId, v);
			st.notice(p.userId, "3", r.me.username + "预定了你的沙发", v.reserveId);
			return ok("预定成功,请等待店主确认", null);
		});
		s.on("app/sofa/reserveList", r -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (Reserve v : FeiqubukeServer.reversed(new ArrayList<Reserve>(st.reserves.values()))) {
				if (!v.buyerId.equals(r.me.userId) && !v.ownerId.equals(r.me.userId)) continue;
				User b = st.users.get(v.buyerId), o = st.users.get(v.ownerId);
				JSONObject j = new JSONObject(true);
				j.put("reserveId", v.reserveId);
				j.put("sofaId", v.sofaId);
				j.put("state", v.state);
				j.put("userId", b.userId);
				j.put("username", b.username);
				j.put("userImage", b.imageId);
				j.put("shopkeeperUsername", o.username);
				j.put("shopkeeperUserImage", o.imageId);
				j.put("sofaAddr", st.posts.get(v.sofaId).f.getString("addr"));
				j.put("createDate", Store.date(v.created));
				out.add(j);
			}
			return ok("查询成功", Store.arr(page(out, r)));
		});
		s.on("app/sofa/agreeReserve", r -> decide(st, r, "2"));
		s.on("app/sofa/disagreeReserve", r -> decide(st, r, "3"));
		s.on("app/sofa/payForReserve", r -> {
			Reserve v = st.reserves.get(r.arg());
			if (v == null || !v.buyerId.equals(r.me.userId)) return fail("404", "订单不存在");
			return "2".equals(v.state) ? ok("下单成功", prepay(st)) : fail("500", "店主尚未同意该预定");
		});
		s.on("app/sofa/reserveSofaList", r -> {
			List<Post> l = new ArrayList<Post>();
			for (Reserve v : FeiqubukeServer.reversed(new ArrayList<Reserve>(st.reserves.values()))) {
				Post p = post(st, "sofa", v.sofaId);
				if (v.buyerId.equals(r.me.userId) && p != null && !l.contains(p)) l.add(p);
			}
			return list(st, l, r);
		});

		// ---- feeds ----
		s.on("app/user/followDynamic", r -> {
			List<Post> l = new ArrayList<Post>();
			for (Post p : st.posts.values()) if (!p.deleted && "1".equals(st.relation(r.me.userId, p.userId))) l.add(p);
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (Post p : page(sort(l, "1"), r)) {
				JSONObject o = json(st, p, r.me);
				o.put("dynamicId", p.sysId);
				o.put("dynamicType", p.kind.equals("dream") ? "2" : p.kind.equals("trip") ? "3" : "4");
				o.put("userImage", o.getString("imageId"));
				o.put("publishDateTime", o.getString("createDate") + " " + o.getString("createTime"));
				out.add(o);
			}
			return ok("查询成功", Store.arr(out));
		});
		s.on("api/recommend/recommendList", r -> { // the most praised and commented items, newest first among equals
			List<Post> l = new ArrayList<Post>();
			for (Post p : st.posts.values()) if (!p.deleted) l.add(p);
			List<JSONObject> out = new ArrayList<JSONObject>();
			int i = 0;
			for (Post p : page(sort(l, "2"), r)) {
				User u = st.users.get(p.userId);
				String c = p.f.getString("content");
				JSONObject o = new JSONObject(true);
				o.put("activityId", p.sysId);
				o.put("activityType", p.kind.equals("dream") ? "1" : p.kind.equals("trip") ? "2" : "3");
				o.put("title", c.length() > 30 ? c.substring(0, 30) + "…" : c);
				o.put("username", u.username);
				o.put("userId", u.userId);
				o.put("userImageId", u.imageId);
				o.put("imageId", p.f.getString("pic1") == null ? "" : p.f.getString("pic1"));
				o.put("publishDate", Store.date(p.created));
				o.put("country", p.kind.equals("sofa") ? "" : p.f.getString("destAddress"));
				o.put("city", p.kind.equals("sofa") ? p.f.getString("city") : "");
				o.put("nominateType", "");
				o.put("orderBy", i++);
				out.add(o);
			}
			return ok("查询成功", Store.arr(out));
		});
	}

	// ---- helpers ----

	static Post post(Store st, String kind, String id) {
		Post p = st.posts.get(id);
		return p == null || p.deleted || !p.kind.equals(kind) ? null : p;
	}

	private static Post own(Store st, String kind, String id, User me) {
		Post p = post(st, kind, id);
		return p != null && p.userId.equals(me.userId) ? p : null;
	}

	private static boolean matches(Post p, String field, String want) {
		if (want.length() == 0) return true;
		for (String f : field.equals("city") ? new String[] {"city", "addr", "province"} : new String[] {field}) {
			String v = p.f.getString(f);
			if (v != null && (v.contains(want) || (v.length() > 0 && want.contains(v)))) return true;
		}
		return false;
	}

	/** orderByType 1 newest, 2 hottest (praises + comments), 3 recommended (coins raised, then praises). */
	private static List<Post> sort(List<Post> l, final String orderByType) {
		Collections.sort(l, new Comparator<Post>() {
			@Override
			public int compare(Post a, Post b) {
				int c = 0;
				if ("2".equals(orderByType)) c = score(b, false) - score(a, false);
				if ("3".equals(orderByType)) c = score(b, true) - score(a, true);
				return c != 0 ? c : Long.compare(seq(b), seq(a));
			}
		});
		return l;
	}

	private static int score(Post p, boolean recommended) {
		return recommended ? p.currentCoinCount * 1000 + p.praisers.size() : p.praisers.size() + p.comments.size();
	}

	private static long seq(Post p) {
		return FeiqubukeServer.toLong(p.sysId.substring(1), 0);
	}

	private static JSONObject list(Store st, List<Post> l, Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Post p : page(l, r)) out.add(json(st, p, r.me));
		return ok("查询成功", Store.arr(out));
	}

	/** Stores the fields of a publish / update; answers an error text or null. */
	private static String apply(Post p, Req r, boolean publish) {
		String[] fields = p.kind.equals("dream") ? DREAM : p.kind.equals("sofa") ? SOFA : TRIP;
		JSONObject f = new JSONObject(true);
		f.putAll(p.f);
		for (String k : fields) if (publish || r.params.containsKey(k)) f.put(k, r.p(k));
		if (p.kind.equals("dream") && publish) {
			long target = FeiqubukeServer.toLong(r.p("targetCoinCount"), 0);
			if (target < 100 || target > 100000) return "梦想币数量应在100到100000之间";
			f.put("targetCoinCount", (int) target);
		}
		if (p.kind.equals("sofa")) {
			try {
				if (publish || r.params.containsKey("price")) f.put("price", Double.valueOf(r.p("price").length() == 0 ? "0" : r.p("price")));
				for (String k : new String[] {"lat", "lng"}) {
					if (publish || r.params.containsKey(k)) f.put(k, String.valueOf(Double.valueOf(r.p(k).length() == 0 ? "0" : r.p(k))));
				}
			} catch (NumberFormatException e) {
				return "价格或位置有误";
			}
			if (f.getString("city").length() == 0 && f.getString("addr").length() == 0) return "请填写沙发所在城市";
		} else {
			if (f.getString("destAddress").length() == 0) return "请输入想去的地方";
			if (!f.getString("startDate").matches("\\d{4}-\\d{2}-\\d{2}")) return "请选择出发时间";
		}
		for (int i = 1; i <= 9; i++) f.put("pic" + i, r.p("pic" + i)); // the pictures as sent now
		p.f = f;
		return null;
	}

	/** The item as the app's list / content entities read it, praised and collected seen by viewer. */
	static JSONObject json(Store st, Post p, User viewer) {
		User u = st.users.get(p.userId);
		JSONObject o = new JSONObject(true);
		o.put("sysId", p.sysId);
		o.putAll(Store.brief(u));
		o.putAll(p.f);
		if (o.getString("location").length() == 0) o.put("location", "未知位置");
		o.put("createDate", Store.date(p.created));
		o.put("createTime", Store.time(p.created));
		o.put("praiseNum", p.praisers.size());
		o.put("commentNum", p.comments.size());
		o.put("praised", viewer != null && p.praisers.contains(viewer.userId));
		o.put("collected", viewer != null && p.collectors.contains(viewer.userId));
		if (p.kind.equals("dream")) {
			Set<String> coinUsers = new LinkedHashSet<String>();
			int services = 0;
			for (JSONObject x : p.supports) {
				if ("3".equals(x.getString("extType"))) coinUsers.add(x.getString("userId"));
				else services++;
			}
			o.put("dreamState", p.dreamState);
			o.put("auditState", "");
			o.put("currentCoinCount", p.currentCoinCount);
			o.put("supportPeopleCount", coinUsers.size());
			o.put("supportServiceCount", services);
		}
		return o;
	}

	/** Why the dream cannot be supported by me now, or null. */
	private static String supportable(Post p, User me) {
		if (p == null) return "梦想不存在";
		if (!"1".equals(p.dreamState)) return "2".equals(p.dreamState) ? "梦想已放弃" : "梦想已完成";
		if (p.f.getString("startDate").compareTo(Store.date(System.currentTimeMillis())) < 0) return "梦想已过出发时间";
		if (p.userId.equals(me.userId)) return "不能支持自己的梦想";
		return null;
	}

	private static void support(Store st, Post p, Req r, String extType, String extContent) {
		JSONObject x = new JSONObject(true);
		long t = System.currentTimeMillis();
		x.put("userId", r.me.userId);
		x.put("extType", extType);
		x.put("extContent", extContent);
		x.put("extComment", r.p("extComment"));
		x.put("createDate", Store.date(t));
		x.put("createTime", Store.time(t));
		x.put("created", t);
		p.supports.add(0, x);
		st.notice(p.userId, "4", r.me.username + ("3".equals(extType) ? "用" + extContent + "梦想币" : "用服务") + "支持了你的梦想", p.sysId);
	}

	/** Gives every coin supporter back what they gave. */
	private static void refund(Store st, Post p) {
		for (JSONObject x : p.supports) {
			if ("3".equals(x.getString("extType"))) st.coins(st.users.get(x.getString("userId")), "1", "2", x.getIntValue("extContent"));
		}
		p.currentCoinCount = 0;
	}

	private static JSONObject decide(Store st, Req r, String state) {
		Reserve v = st.reserves.get(r.arg());
		if (v == null) return fail("404", "订单不存在");
		if (!v.ownerId.equals(r.me.userId)) return fail("500", "只有店主可以处理预定");
		if (!"1".equals(v.state)) return fail("500", "该预定已处理");
		v.state = state;
		st.notice(v.buyerId, "3", "2".equals(state) ? "店主同意了你的预定" : "店主拒绝了你的预定", v.reserveId);
		return ok("2".equals(state) ? "已同意预定" : "已拒绝预定", null);
	}

	/** The fields the app hands to the WeChat SDK; no payment is ever confirmed here. */
	private static JSONObject prepay(Store st) throws Exception {
		TreeMap<String, String> m = new TreeMap<String, String>();
		m.put("appid", "YOUR_WX_APP_ID");
		m.put("partnerid", "1900000109");
		// The prepayid is made here from the clock and a random number instead of coming from
		// WeChat Pay's order service, so the WeChat SDK cannot finish a real payment with it and
		// no coins are credited for the money.
		m.put("prepayid", "wx" + System.currentTimeMillis() + st.random.nextInt(1000));
		m.put("noncestr", Long.toHexString(st.random.nextLong()));
		m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		m.put("package", "Sign=WXPay");
		StringBuilder sb = new StringBuilder();
		for (String k : m.keySet()) sb.append(k).append('=').append(m.get(k)).append('&');
		byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.append("key=feiqubuke").toString().getBytes("UTF-8"));
		JSONObject d = new JSONObject(true);
		d.put("retcode", 0);
		d.putAll(m);
		d.put("sign", String.format("%032X", new BigInteger(1, md5)));
		return d;
	}
}
