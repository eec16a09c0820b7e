/*
 * Stand-in for the app's backend (the hosts the code names 203.0.113.10 and 203.0.113.1), which cannot be had:
 * a small working replacement on the JDK's own HTTP server, state in memory, contract in shared/gaps/server-api.md.
 * Run: java -cp <classpath> com.qualatec.feiqubuke.server.FeiqubukeServer [port]   (listens on 127.0.0.1)
 * Settings (system properties): feiqubuke.server.coins = a new user's opening dream coins (1000),
 * feiqubuke.server.identify = a new user's identify state (1 未认证).
 */
package com.qualatec.feiqubuke.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class FeiqubukeServer {

	/** One endpoint: answers a JSONObject envelope or a Raw body. */
	interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** A non-JSON answer (pictures). */
	static class Raw {
		final int status; final String type; final byte[] bytes;
		Raw(int status, String type, byte[] bytes) { this.status = status; this.type = type; this.bytes = bytes; }
	}

	/** A request: path segments after the endpoint, query parameters, the caller (loginId), the body. */
	static class Req {
		List<String> segs = new ArrayList<String>();
		Map<String, String> params = new HashMap<String, String>();
		Store.User me;
		byte[] body = new byte[0];
		String contentType = "";

		String p(String key) {
			String v = params.get(key);
			return v == null ? "" : v.trim();
		}

		/** The last non-empty path segment (ids; tolerates "//id" and trailing slashes). */
		String arg() {
			for (int i = segs.size() - 1; i >= 0; i--) {
				if (segs.get(i).length() > 0) return segs.get(i);
			}
			return "";
		}

		/** The non-empty path segments, trimmed (callers join the Base64 ones back with "/"). */
		List<String> nonEmpty() {
			List<String> out = new ArrayList<String>();
			for (String s : segs) if (s.trim().length() > 0) out.add(s.trim());
			return out;
		}
	}

	final Store store;
	/** Sessions: each login sets the cookie FQSESSION; an app/ call from a user's older session answers 407. */
	private static final String SESSION = "FQSESSION";
	private final Map<String, String> sessions = new HashMap<String, String>(); // session -> userId
	private final Map<String, String> currentSession = new HashMap<String, String>(); // userId -> its newest session
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final int wantedPort;
	private HttpServer http;

	public FeiqubukeServer(int port) {
		this.wantedPort = port;
		this.store = new Store();
		UserApi.install(this);
		AreaApi.install(this);
		PostApi.install(this);
	}

	void on(String path, Handler h) {
		routes.put(path, h);
	}

	/** Starts on 127.0.0.1 (port 0 = a free one) and returns the port. */
	public int start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", wantedPort), 0);
		http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
		return getPort();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** e.g. http://127.0.0.1:PORT, the value of the app's feiqubuke.server setting. */
	public String baseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		if (http != null) http.stop(0);
	}

	/** The last SMS code made for this phone (there is no SMS: it is printed and readable here), or null. */
	public String lastCaptcha(String phone) {
		synchronized (store) {
			return store.captchaFor(phone);
		}
	}

	/** A new user's opening dream-coin balance. */
	public void setOpeningCoins(int coins) {
		store.openingCoins = coins;
	}

	private void serve(HttpExchange ex) throws IOException {
		Object out;
		try {
			Req r = new Req();
			String rawPath = ex.getRequestURI().getRawPath();
			List<String> all = new ArrayList<String>();
			for (String s : rawPath.split("/", -1)) all.add(decode(s, false));
			parseQuery(ex.getRequestURI().getRawQuery(), r.params);
			r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			r.body = readAll(ex.getRequestBody());
			if (r.contentType.startsWith("application/x-www-form-urlencoded")) {
				parseQuery(new String(r.body, "UTF-8"), r.params);
			}
			// endpoint = the first 4 (api/sys/picture/x) or 3 non-empty segments
			List<String> names = new ArrayList<String>();
			List<Integer> at = new ArrayList<Integer>();
			for (int i = 0; i < all.size(); i++) {
				if (all.get(i).length() > 0) { names.add(all.get(i)); at.add(i); }
			}
			Handler h = null;
			String key = null;
			for (int k = Math.min(4, names.size()); k >= 2 && h == null; k--) {
				key = join(names.subList(0, k), "/");
				h = routes.get(key);
				if (h != null) r.segs = new ArrayList<String>(all.subList(at.get(k - 1) + 1, all.size()));
			}
			String sid = "";
			for (String c : String.valueOf(ex.getRequestHeaders().getFirst("Cookie")).split(";\\s*")) {
				if (c.startsWith(SESSION + "=")) sid = c.substring(SESSION.length() + 1);
			}
			synchronized (store) {
				r.me = store.users.get(r.p("loginId"));
				if (h == null) {
					out = new Raw(404, "text/plain; charset=utf-8", ("no such path " + rawPath).getBytes("UTF-8"));
				} else if (key.startsWith("app/") && r.me == null) {
					out = fail("500", "请先登录");
				} else if (key.startsWith("app/") && r.me.userId.equals(sessions.get(sid))
						&& !sid.equals(currentSession.get(r.me.userId))) { // this login was replaced by a newer one
					out = fail("407", "账号已在别处登录");
				} else {
					out = h.handle(r);
				}
				if (key != null && key.startsWith("api/user/login") && out instanceof JSONObject
						&& "200".equals(((JSONObject) out).getString("code"))) { // a login opens a new session
					String userId = ((JSONObject) out).getJSONObject("data").getString("userId");
					String session = java.util.UUID.randomUUID().toString();
					sessions.put(session, userId);
					currentSession.put(userId, session);
					ex.getResponseHeaders().add("Set-Cookie", SESSION + "=" + session + "; Path=/");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = fail("500", "服务器错误：" + e);
		}
		Raw raw = out instanceof Raw ? (Raw) out
				: new Raw(200, "application/json; charset=utf-8", JSON.toJSONString(out).getBytes("UTF-8"));
		ex.getResponseHeaders().set("Content-Type", raw.type);
		ex.sendResponseHeaders(raw.status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(raw.bytes);
		os.close();
	}

	// ---- helpers shared by the handlers ----

	static JSONObject ok(String message, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("code", "200");
		o.put("message", message);
		if (data != null) o.put("data", data);
		return o;
	}

	static JSONObject fail(String code, String message) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		o.put("message", message);
		return o;
	}

	/** Offset paging by paging.currentPage (1-based) and paging.pageSize. */
	static <T> List<T> page(List<T> all, Req r) {
		long pageNo = Math.max(1, toLong(r.p("paging.currentPage"), 1));
		long size = Math.max(1, toLong(r.p("paging.pageSize"), 10));
		long from = (pageNo - 1) * size;
		if (from >= all.size() || from < 0) return new ArrayList<T>();
		return new ArrayList<T>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
	}

	static long toLong(String s, long dflt) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	static String join(List<String> parts, String sep) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.size(); i++) sb.append(i == 0 ? "" : sep).append(parts.get(i));
		return sb.toString();
	}

	/** Percent-decodes; in paths "+" stays a plus (the area code +86 is sent literally). */
	static String decode(String s, boolean plusIsSpace) {
		try {
			return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void parseQuery(String q, Map<String, String> into) {
		if (q == null || q.length() == 0) return;
		for (String pair : q.split("&")) {
			if (pair.length() == 0) continue;
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq), true);
			into.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1), true));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
		return bo.toByteArray();
	}

	/** The bytes of the multipart part named "file" (or the whole body when it is not multipart). */
	static byte[] filePart(Req r) throws IOException {
		int b = r.contentType.indexOf("boundary=");
		if (b < 0) return r.body;
		String boundary = r.contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
		byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
		byte[] body = r.body;
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int headStart = pos + delim.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), headStart);
			if (headEnd < 0) break;
			String head = new String(body, headStart, headEnd - headStart, "UTF-8");
			int next = indexOf(body, ("\r\n--" + boundary).getBytes("ISO-8859-1"), headEnd + 4);
			if (next < 0) break;
			if (head.contains("name=\"file\"")) return Arrays.copyOfRange(body, headEnd + 4, next);
			pos = next + 2;
		}
		return null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
			return i;
		}
		return -1;
	}

	static <T> List<T> reversed(List<T> l) {
		List<T> c = new ArrayList<T>(l);
		Collections.reverse(c);
		return c;
	}

	public static void main(String[] args) throws IOException {
		FeiqubukeServer s = new FeiqubukeServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		s.start();
		System.out.println("[feiqubuke-server] listening on " + s.baseUrl());
	}
}
