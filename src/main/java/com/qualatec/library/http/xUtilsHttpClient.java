package com.qualatec.library.http;

import com.qualatec.MApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.PreferencesCookieStore;

public class xUtilsHttpClient {
	private static HttpUtils client;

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
}
