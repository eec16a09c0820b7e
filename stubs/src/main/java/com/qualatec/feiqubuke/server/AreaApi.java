/*
 * Stand-in for the app's backend: the server's own content read from /feiqubuke-server-data.json —
 * areas and countries (/api/area), carousel and activities (/api/recommend, /app/recommend).
 */
package com.qualatec.feiqubuke.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.qualatec.feiqubuke.server.FeiqubukeServer.fail;
import static com.qualatec.feiqubuke.server.FeiqubukeServer.ok;
import static com.qualatec.feiqubuke.server.FeiqubukeServer.page;

class AreaApi {

	static void install(FeiqubukeServer s) {
		final Store st = s.store;

		s.on("api/area/countryList", r -> { // the countries (with dial codes), or the children of parentId
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject a : st.children(r.p("parentId"))) {
				JSONObject o = st.areaJson(a);
				o.put("areaId", a.getString("areaId") == null ? "" : a.getString("areaId"));
				out.add(o);
			}
			return ok("查询成功", Store.arr(page(out, r)));
		});
		s.on("api/area/hotAreaList", r -> { // countryFlag 1 domestic, 2 foreign; areaId = the area's sysId
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject a : st.areas) {
				String flag = st.countryFlag(a);
				if (!a.getBooleanValue("hot") || (r.p("countryFlag").length() > 0 && !flag.equals(r.p("countryFlag")))) continue;
				JSONObject o = st.areaJson(a);
				o.put("areaId", a.getString("sysId"));
				o.put("countryFlag", flag);
				out.add(o);
			}
			return ok("查询成功", Store.arr(out));
		});
		s.on("api/area/destAreaList", r -> { // {records, destAreas} of one nominateType
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject a : st.areas) {
				if (!Arrays.asList(a.getString("nominate").split(",")).contains(r.p("nominateType"))) continue;
				JSONObject o = st.areaJson(a);
				o.put("nominateType", r.p("nominateType"));
				all.add(o);
			}
			JSONObject d = new JSONObject(true);
			d.put("records", all.size());
			d.put("destAreas", Store.arr(page(all, r)));
			return ok("查询成功", d);
		});
		s.on("api/area/areaDetail", r -> {
			JSONObject a = st.area(r.arg());
			return a == null ? fail("404", "没有该地区") : ok("查询成功", st.areaJson(a));
		});
		s.on("api/area/recommendAreaList", r -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject a : st.children(r.p("areaId"))) out.add(st.areaJson(a));
			return ok("查询成功", Store.arr(page(out, r)));
		});
		s.on("api/area/searchArea", r -> { // keyword in the path and as areaName
			String kw = r.p("areaName").length() > 0 ? r.p("areaName") : r.arg().trim();
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject a : st.areas) if (kw.length() > 0 && a.getString("areaName").contains(kw)) out.add(st.areaJson(a));
			return out.isEmpty() ? fail("404", "没有找到该地区") : ok("查询成功", Store.arr(page(out, r)));
		});

		// carouselType "1": an activity with enrolment (activityInfo), "2": an article (activityDetail); sysId = activityId
		s.on("api/recommend/carouselList", r -> ok("查询成功", Store.arr(st.carousel)));
		s.on("api/recommend/activityInfo", r -> activity(st, r.arg()));
		s.on("api/recommend/activityDetail", r -> activity(st, r.arg()));
		s.on("app/recommend/activityEnroll", r -> {
			JSONObject a = activityOf(st, r.p("activityId"));
			if (a == null) return fail("404", "活动不存在");
			if (r.p("name").length() == 0 || r.p("mobile").length() == 0) return fail("500", "请填写姓名和手机号");
			for (JSONObject e : st.enrolments) {
				if (e.getString("activityId").equals(r.p("activityId")) && e.getString("userId").equals(r.me.userId)) {
					return fail("500", "您已报名该活动");
				}
			}
			JSONObject e = new JSONObject(true);
			e.put("activityId", r.p("activityId"));
			e.put("userId", r.me.userId);
			for (String k : new String[] {"reason", "introduce", "name", "mobile"}) e.put(k, r.p(k));
			st.enrolments.add(e);
			return ok("报名成功", a);
		});
	}

	private static JSONObject activityOf(Store st, String id) {
		for (JSONObject a : st.activities) if (a.getString("activityId").equals(id)) return a;
		return null;
	}

	private static JSONObject activity(Store st, String id) {
		JSONObject a = activityOf(st, id);
		return a == null ? fail("404", "活动不存在") : ok("查询成功", a);
	}
}
