/*
 * Supplies the single HttpUtils instance used by HttpUtil, and redirects request URLs to another
 * server when configured.
 */
package com.qualatec.library.http;

import com.qualatec.MApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.PreferencesCookieStore;

public class xUtilsHttpClient {
	private static HttpUtils client;

	/**
	 * Synchronized so only one client is built, with 20-second connect and socket timeouts and
	 * UTF-8 text; the app's cookie store is cleared once, at creation.
	 */
	public static synchronized HttpUtils getInstence() {
		if (client == null) {
			client = new HttpUtils(20 * 1000);
			client.configSoTimeout(20 * 1000);
			client.configResponseTextCharset("UTF-8");
			PreferencesCookieStore cookieStore = MApplication.getCookieStore();
			cookieStore.clear();
			client.configCookieStore(cookieStore);
		}
		return client;
	}

	/** 系统属性 feiqubuke.server（如 http://127.0.0.1:8080）替换代码中的服务器地址 http://203.0.113.10 / .1；未设置时不变 */
	public static String serverUrl(String url) {
		String server = System.getProperty("feiqubuke.server");
		// The lookahead requires the host to end at /, :, ? or the end of the string, so a longer
		// host is left alone; quoteReplacement keeps $ and \ in the property literal.
		return server == null ? url : url.replaceFirst("^http://203\\.0\\.113\\.10?(?=[/:?]|$)", java.util.regex.Matcher.quoteReplacement(server));
	}
}
