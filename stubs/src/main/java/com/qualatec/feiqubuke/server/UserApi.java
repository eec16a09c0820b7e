/*
 * Stand-in for the app's backend: users, captcha, logins, profile, album, certification, follow graph
 * (/api/user, /app/user, /app/fans) and pictures (/api/sys/picture).
 */
package com.qualatec.feiqubuke.server;

import com.alibaba.fastjson.JSONObject;
import com.qualatec.feiqubuke.server.FeiqubukeServer.Raw;
import com.qualatec.feiqubuke.server.FeiqubukeServer.Req;
import com.qualatec.feiqubuke.server.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.qualatec.feiqubuke.server.FeiqubukeServer.fail;
import static com.qualatec.feiqubuke.server.FeiqubukeServer.join;
import static com.qualatec.feiqubuke.server.FeiqubukeServer.ok;
import static com.qualatec.feiqubuke.server.FeiqubukeServer.page;

class UserApi {

	static void install(FeiqubukeServer s) {
		final Store st = s.store;

		// ---- phone, captcha, register ----
		s.on("api/user/checkMobile", r -> r.nonEmpty().size() != 2 ? fail("404", "手机号码有误") // {countryCode}/{mobile}
				: st.byPhone(join(r.nonEmpty(), "/")) != null ? fail("500", "手机已被注册") : ok("手机号可以注册", null));
		s.on("api/user/getCaptcha", r -> { // {countryCode}/{mobile}
			String phone = join(r.nonEmpty(), "/");
			if (r.nonEmpty().size() != 2 || phone.replaceAll("[^0-9]", "").length() < 5) return fail("500", "手机号码有误");
			st.makeCaptcha(phone);
			return ok("短信已发送", null);
		});
		s.on("api/user/checkCaptcha", r -> {
			List<String> a = r.nonEmpty();
			if (a.size() < 2) return fail("500", "验证码错误");
			String c = st.captchaFor(join(a.subList(0, a.size() - 1), "/"));
			return c != null && c.equals(a.get(a.size() - 1)) ? ok("验证成功", null) : fail("500", "验证码错误");
		});
		s.on("api/user/findPwdByEmail", r -> { // no mail here: the server prints the reset notice to its own output
			for (User u : st.users.values()) {
				if (u.email.length() > 0 && u.email.equalsIgnoreCase(r.p("email"))) {
					System.out.println("[feiqubuke-server] 找回密码邮件 " + u.email + ": 用户 " + u.userId);
					return ok("找回密码的邮件已发送，请查收", null);
				}
			}
			return fail("500", "该邮箱未绑定账号");
		});
		s.on("api/user/register", r -> {
			String mobile = r.p("mobile");
			if (mobile.length() == 0 || r.p("password").length() == 0) return fail("500", "手机号和密码不能为空");
			if (st.byPhone(mobile) != null) return fail("500", "手机已被注册");
			if (!st.useCaptcha(mobile, r.p("code"))) return fail("500", "验证码错误");
			User u = st.newUser(mobile);
			u.mobile = mobile;
			u.countryCode = r.p("countryCode").length() > 0 ? r.p("countryCode") : "+86";
			u.password = pwd(r.p("password"));
			u.bindMobile = true;
			return ok("注册成功", null);
		});

		// ---- logins ----
		s.on("api/user/loginMobile", r -> { // {area}/{phone}/{base64…}
			List<String> a = r.nonEmpty();
			if (a.size() < 3) return fail("500", "手机号或密码为空");
			User u = st.byPhone(a.get(1));
			return login(st, u, join(a.subList(2, a.size()), "/"));
		});
		s.on("api/user/loginUsername", r -> { // {username}/{base64…}
			List<String> a = r.nonEmpty();
			if (a.size() < 2) return fail("500", "用户名或密码为空");
			return login(st, st.byName(a.get(0)), join(a.subList(1, a.size()), "/"));
		});
		for (final String platform : new String[] {"loginQQ", "loginWeiXin", "loginSinaWeiBo"}) {
			s.on("api/user/" + platform, r -> {
				if (r.p("token").length() == 0) return fail("500", "第三方账号为空");
				String key = platform + ":" + r.p("token");
				User u = null;
				for (User x : st.users.values()) if (key.equals(x.platformKey)) u = x;
				if (u == null) {
					u = st.newUser(r.p("username"));
					u.platformKey = key;
					u.gender = "2".equals(r.p("gender")) ? "2" : "1";
					u.imageId = r.p("imageId");
				}
				return ok("登录成功", st.userJson(u, u));
			});
		}

		// ---- passwords, profile ----
		s.on("api/user/changePwd", r -> { // {area}/{mobile}/{base64…}/{code}
			List<String> a = r.nonEmpty();
			if (a.size() < 4) return fail("500", "参数不完整");
			User u = st.byPhone(a.get(1));
			if (u == null) return fail("404", "未注册号码");
			if (!st.useCaptcha(u.mobile, a.get(a.size() - 1))) return fail("500", "验证码错误");
			u.password = pwd(join(a.subList(2, a.size() - 1), "/"));
			return ok("修改密码成功", null);
		});
		s.on("app/user/changePwd", r -> { // {base64Old}/{base64New}, either may hold "/"
			List<String> a = r.nonEmpty();
			for (int i = 1; i < a.size(); i++) {
				if (pwd(join(a.subList(0, i), "/")).equals(r.me.password)) {
					r.me.password = pwd(join(a.subList(i, a.size()), "/"));
					return ok("密码修改成功", null);
				}
			}
			return fail("500", "原密码错误");
		});
		s.on("api/user/getUserInfo", r -> {
			User u = st.users.get(r.arg());
			return u == null ? fail("404", "用户不存在") : ok("查询成功", st.userJson(u, r.me));
		});
		s.on("app/user/updateDetail", r -> {
			User u = r.me;
			Map<String, String> p = r.params;
			if (p.containsKey("gender")) {
				if (!r.p("gender").matches("[12]")) return fail("500", "性别有误");
				u.gender = r.p("gender");
			}
			if (p.containsKey("imageId")) u.imageId = r.p("imageId");
			if (p.containsKey("birthday")) u.birthday = r.p("birthday");
			if (p.containsKey("personSignal")) u.personSignal = r.p("personSignal");
			if (p.containsKey("country")) u.country = r.p("country");
			if (p.containsKey("email")) u.email = r.p("email"); // PersonalBindingEmailActivity
			return ok("修改成功", null);
		});
		s.on("app/user/updateUsername", r -> {
			String name = r.arg().trim();
			if (name.length() == 0) return fail("500", "用户名不能为空");
			if (!st.uniqueName(name, r.me.userId).equals(name)) return fail("500", "用户名已存在");
			r.me.username = name;
			return ok("修改成功", null);
		});
		s.on("app/user/updateBack", r -> {
			r.me.backImageId = r.arg();
			return ok("修改成功", null);
		});
		s.on("app/user/updateMobile", r -> {
			User u = r.me;
			String to = r.p("toMobile");
			if (u.bindMobile && u.mobile.length() > 0) { // a change: the old phone proves itself first
				if (!u.mobile.equals(r.p("fromMobile"))) return fail("500", "原手机号不正确");
				if (!st.useCaptcha(u.mobile, r.p("fromValidCode"))) return fail("500", "原手机验证码错误");
			}
			if (to.length() == 0) return fail("500", "新手机号不能为空");
			User other = st.byPhone(to);
			if (other != null && other != u) return fail("500", "手机已被注册");
			if (!st.useCaptcha(to, r.p("toValidCode"))) return fail("500", "验证码错误");
			u.mobile = to;
			u.countryCode = r.p("toCountryCode").length() > 0 ? r.p("toCountryCode") : "+86";
			u.bindMobile = true;
			return ok("手机绑定成功", null);
		});
		s.on("app/user/bindToken", r -> {
			JSONObject t = new JSONObject(true);
			// The token is just "rong-" followed by the user id, the form the RongIMClient stub
			// turns back into that id, whereas the real RongCloud client connects with an opaque
			// token issued by RongCloud's server API.
			t.put("tokenId", "rong-" + r.me.userId);
			return ok("获取成功", t);
		});

		// ---- certification (PersonalCertificationActivity): a complete request is reviewed at once ----
		s.on("app/user/identify", r -> {
			JSONObject info = new JSONObject(true);
			for (String k : new String[] {"identifyName", "idCard", "address", "picId", "mobile"}) info.put(k, r.p(k));
			r.me.identifyInfo = info;
			boolean complete = !info.containsValue("") && r.p("idCard").matches("[0-9]{15}|[0-9]{17}[0-9Xx]")
					&& st.pictures.containsKey(r.p("picId"));
			r.me.identify = complete ? "4" : "3";
			return complete ? ok("认证成功", null) : fail("500", "认证资料不完整，审核失败");
		});
		s.on("app/user/getIdentifyInfo", r -> {
			if (r.me.identifyInfo != null) return ok("查询成功", r.me.identifyInfo);
			JSONObject info = new JSONObject(true);
			for (String k : new String[] {"identifyName", "idCard", "address", "picId"}) info.put(k, "");
			info.put("mobile", r.me.mobile);
			return ok("查询成功", info);
		});

		// ---- album ----
		s.on("api/user/photoList", r -> {
			User u = st.users.get(r.arg());
			return u == null ? fail("404", "用户不存在") : ok("查询成功", Store.arr(page(photos(u), r)));
		});
		s.on("app/user/uploadPhoto", r -> {
			if (!st.pictures.containsKey(r.arg())) return fail("404", "图片不存在");
			if (!r.me.album.contains(r.arg())) r.me.album.add(0, r.arg());
			return ok("上传成功", null);
		});
		s.on("app/user/deletePhoto", r -> r.me.album.remove(r.arg())
				? ok("删除成功", Store.arr(photos(r.me))) : fail("404", "照片不存在"));

		// ---- finding people ----
		s.on("api/user/searchUserList", r -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (User u : st.users.values()) if (u.username.contains(r.p("username"))) out.add(Store.brief(u));
			return ok("查询成功", Store.arr(page(out, r)));
		});
		s.on("app/user/nearbyPerson", r -> {
			final User me = r.me;
			try {
				me.lat = Double.valueOf(r.p("latStr"));
				me.lng = Double.valueOf(r.p("lngStr"));
			} catch (NumberFormatException e) {
				// no position: keep the last one
			}
			List<User> others = new ArrayList<User>();
			for (User u : st.users.values()) if (u != me && u.lat != null) others.add(u);
			Collections.sort(others, new Comparator<User>() {
				@Override
				public int compare(User a, User b) {
					return Double.compare(distance(me, a), distance(me, b));
				}
			});
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (User u : page(others, r)) {
				JSONObject o = Store.brief(u);
				o.put("sysId", u.userId); // NearbyEntity names the user sysId
				out.add(o);
			}
			return ok("查询成功", Store.arr(out));
		});

		// ---- follow graph ----
		s.on("app/fans/followPeople", r -> {
			User u = st.users.get(r.arg());
			if (u == null) return fail("404", "用户不存在");
			if (u == r.me) return fail("500", "不能关注自己");
			relate(st, r.me, u, "1");
			st.notice(u.userId, "2", r.me.username + "关注了你", r.me.userId);
			return ok("关注成功", null);
		});
		s.on("app/fans/shieldPeople", r -> {
			User u = st.users.get(r.arg());
			if (u == null || u == r.me) return fail("404", "用户不存在");
			relate(st, r.me, u, "2");
			return ok("屏蔽成功", null);
		});
		s.on("app/fans/unfollowPeople", r -> {
			Map<String, String> m = st.relations.get(r.me.userId);
			String was = m == null ? null : m.remove(r.arg());
			if (was == null) return fail("500", "未关注该用户");
			return ok("2".equals(was) ? "取消屏蔽成功" : "取消关注成功", null);
		});
		s.on("app/fans/followList", r -> ok("查询成功", Store.arr(page(graph(st, r.arg(), true), r))));
		s.on("app/fans/fansList", r -> ok("查询成功", Store.arr(page(graph(st, r.arg(), false), r))));

		// ---- feed, notices, coins ----
		s.on("app/user/noticeList", r -> ok("查询成功", Store.arr(page(Store.list(st.notices, r.me.userId), r))));
		s.on("app/user/dreamCoinHistoryList", r -> ok("查询成功", Store.arr(page(Store.list(st.coinHistory, r.me.userId), r))));

		// ---- pictures ----
		s.on("api/sys/picture/upload", r -> {
			byte[] bytes = FeiqubukeServer.filePart(r);
			if (bytes == null || bytes.length == 0) return fail("500", "没有收到图片");
			String id = st.newId("p");
			st.pictures.put(id, bytes);
			JSONObject o = new JSONObject(true);
			o.put("sysId", id);
			return ok("上传成功", o);
		});
		FeiqubukeServer.Handler download = r -> {
			byte[] b = st.pictures.get(r.arg());
			if (b == null) return new Raw(404, "text/plain", "not found".getBytes("UTF-8"));
			boolean png = b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
			return new Raw(200, png ? "image/png" : "image/jpeg", b);
		};
		s.on("api/sys/picture/downloadSmallPic", download);
		s.on("api/sys/picture/downloadBigPic", download);
	}

	/** Passwords are kept as the Base64 text the app sends. */
	static String pwd(String b64) {
		return b64.replaceAll("\\s", "");
	}

	private static Object login(Store st, User u, String b64) {
		if (u == null) return fail("404", "用户不存在");
		if (!pwd(b64).equals(u.password)) return fail("500", "密码错误");
		return ok("登录成功", st.userJson(u, u));
	}

	private static List<JSONObject> photos(User u) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (String id : u.album) {
			JSONObject o = new JSONObject(true);
			o.put("picId", id);
			out.add(o);
		}
		return out;
	}

	private static void relate(Store st, User from, User to, String state) {
		Map<String, String> m = st.relations.get(from.userId);
		if (m == null) st.relations.put(from.userId, m = new java.util.LinkedHashMap<String, String>());
		m.put(to.userId, state);
	}

	/** The users userId follows (outgoing) or the fans who follow userId. */
	private static List<JSONObject> graph(Store st, String userId, boolean outgoing) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (User u : st.users.values()) {
			String rel = outgoing ? st.relation(userId, u.userId) : st.relation(u.userId, userId);
			if ("1".equals(rel)) out.add(Store.brief(u));
		}
		return out;
	}

	/** Great-circle distance in metres. */
	static double distance(User a, User b) {
		if (a.lat == null || b.lat == null) return Double.MAX_VALUE;
		double p1 = Math.toRadians(a.lat), p2 = Math.toRadians(b.lat);
		double dp = p2 - p1, dl = Math.toRadians(b.lng - a.lng);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
