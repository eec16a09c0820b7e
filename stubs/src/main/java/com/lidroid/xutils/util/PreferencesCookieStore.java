// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): PreferencesCookieStore, a cookie store kept in
// SharedPreferences. The real one implements httpclient's CookieStore; this one implements java.net.CookieStore,
// which the stand-in HttpUtils uses.
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class PreferencesCookieStore implements CookieStore {
    private static final String PREFS = "CookiePrefsFile";
    private static final String KEY = "cookies";

    private final SharedPreferences prefs;
    private final List<URI> uris = new ArrayList<URI>();
    private final List<HttpCookie> cookies = new ArrayList<HttpCookie>();
    private final List<Long> expires = new ArrayList<Long>();

    public PreferencesCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (String line : prefs.getString(KEY, "").split("\n")) {
            String[] f = line.split("\t", -1);
            if (f.length == 6) {
                HttpCookie cookie = new HttpCookie(f[1], f[2]);
                cookie.setDomain(f[3].isEmpty() ? null : f[3]);
                cookie.setPath(f[4].isEmpty() ? null : f[4]);
                put(URI.create(f[0]), cookie, Long.parseLong(f[5]));
            }
        }
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        long maxAge = cookie.getMaxAge();
        put(uri, cookie, maxAge < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + maxAge * 1000);
        save();
    }

    private void put(URI uri, HttpCookie cookie, long expiresAt) {
        for (int i = cookies.size() - 1; i >= 0; i--) {
            if (cookies.get(i).equals(cookie)) { // 同名、同域、同路径
                remove(i);
            }
        }
        if (expiresAt > System.currentTimeMillis()) {
            uris.add(uri == null ? URI.create("") : uri);
            cookies.add(cookie);
            expires.add(expiresAt);
        }
    }

    private void remove(int i) {
        uris.remove(i);
        cookies.remove(i);
        expires.remove(i);
    }

    /** 域匹配或来自同一主机的未过期 Cookie（路径由 CookieManager 再筛选） */
    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        List<HttpCookie> list = new ArrayList<HttpCookie>();
        String host = uri.getHost();
        for (int i = 0; i < cookies.size(); i++) {
            HttpCookie c = cookies.get(i);
            boolean sameHost = host != null && host.equalsIgnoreCase(uris.get(i).getHost());
            if (expires.get(i) > System.currentTimeMillis()
                    && (sameHost || HttpCookie.domainMatches(c.getDomain(), host))) {
                list.add(c);
            }
        }
        return list;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        // The java.net.CookieStore contract returns only unexpired cookies, but this returns every
        // stored cookie, expired ones included, because expiry is checked only in put and get.
        return new ArrayList<HttpCookie>(cookies);
    }

    @Override
    public synchronized List<URI> getURIs() {
        return new ArrayList<URI>(uris);
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        int i = cookies.indexOf(cookie);
        if (i < 0) {
            return false;
        }
        remove(i);
        save();
        return true;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean had = !cookies.isEmpty();
        clear();
        return had;
    }

    public synchronized void clear() {
        uris.clear();
        cookies.clear();
        expires.clear();
        save();
    }

    /**
     * Each cookie is saved as only its URI, name, value, domain, path and expiry time, so flags
     * such as secure, version and comment are lost on reload; the xUtils class serializes these
     * fields as well.
     */
    private void save() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cookies.size(); i++) {
            HttpCookie c = cookies.get(i);
            sb.append(uris.get(i)).append('\t').append(c.getName()).append('\t').append(c.getValue()).append('\t')
                    .append(c.getDomain() == null ? "" : c.getDomain()).append('\t')
                    .append(c.getPath() == null ? "" : c.getPath()).append('\t').append(expires.get(i)).append('\n');
        }
        prefs.edit().putString(KEY, sb.toString()).apply();
    }
}
