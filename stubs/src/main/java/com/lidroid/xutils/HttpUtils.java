// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): HttpUtils, real HTTP over HttpURLConnection.
// Requests run on a background pool; RequestCallBack is called on the main thread: onStart, onLoading while
// uploading/downloading, then exactly one of onSuccess / onFailure.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private int connTimeout = 15 * 1000;
    private int soTimeout = 15 * 1000;
    private String charset = "UTF-8";
    private CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    public HttpUtils() {
    }

    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
    }

    public HttpUtils configSoTimeout(int timeout) {
        soTimeout = timeout;
        return this;
    }

    public HttpUtils configResponseTextCharset(String charSet) {
        charset = charSet;
        return this;
    }

    public HttpUtils configCookieStore(CookieStore cookieStore) {
        cookies = new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL);
        return this;
    }

    /** 查询参数进查询串；文件参数作为 multipart/form-data 正文。result 为响应正文 */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        // Returns nothing here, whereas xUtils returns an HttpHandler through which the caller can
        // cancel the request.
        run(callBack, new Task<T>() {
            @SuppressWarnings("unchecked")
            public T call(URLConnection conn) throws IOException {
                return (T) readText(conn);
            }

            public URLConnection open() throws IOException {
                return connect(method.name(), url, params, callBack);
            }
        });
    }

    /** 下载到 target，result 为该文件。autoResume：目标已有内容时请求其后的部分（服务器不支持时重新下载） */
    public void download(final String url, final String target, final boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        // autoRename is ignored here and the file is always written to target, whereas xUtils,
        // when it is true, renames the download to the file name the response gives; no
        // HttpHandler is returned either.
        run(callBack, new Task<File>() {
            long existing;

            public URLConnection open() throws IOException {
                if (url.startsWith("file:")) { // 本机文件（如 ShareSDK 替身给出的头像）：复制到 target
                    return new URL(url).openConnection();
                }
                File file = new File(target);
                existing = autoResume && file.isFile() ? file.length() : 0;
                HttpURLConnection conn = prepare("GET", url);
                if (existing > 0) {
                    conn.setRequestProperty("Range", "bytes=" + existing + "-");
                }
                return conn;
            }

            public File call(URLConnection conn) throws IOException {
                File file = new File(target);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                boolean append = existing > 0 && ((HttpURLConnection) conn).getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                long offset = append ? existing : 0;
                long total = conn.getContentLength() < 0 ? -1 : offset + conn.getContentLength();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file, append);
                try {
                    copy(in, out, offset, total, false, callBack);
                } finally {
                    out.close();
                    in.close();
                }
                return file;
            }
        });
    }

    private interface Task<T> {
        URLConnection open() throws IOException;

        T call(URLConnection conn) throws IOException;
    }

    private <T> void run(final RequestCallBack<T> callBack, final Task<T> task) {
        post(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            public void run() {
                URLConnection conn = null;
                try {
                    conn = task.open();
                    if (conn instanceof HttpURLConnection) {
                        HttpURLConnection http = (HttpURLConnection) conn;
                        int code = http.getResponseCode();
                        try {
                            cookies.put(conn.getURL().toURI(), conn.getHeaderFields());
                        } catch (Exception ignored) { // 非法 URI：不保存 Cookie
                        }
                        if (code >= 300) {
                            String reason = http.getResponseMessage();
                            fail(callBack, new HttpException(code, reason), reason);
                            return;
                        }
                    }
                    final T result = task.call(conn);
                    post(new Runnable() {
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>(result));
                        }
                    });
                } catch (Throwable e) {
                    fail(callBack, new HttpException(e), e.getMessage());
                } finally {
                    if (conn instanceof HttpURLConnection) {
                        ((HttpURLConnection) conn).disconnect();
                    }
                }
            }
        });
    }

    private static void fail(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
        post(new Runnable() {
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private HttpURLConnection prepare(String method, String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(connTimeout);
        conn.setReadTimeout(soTimeout);
        try {
            Map<String, List<String>> headers = cookies.get(URI.create(url), Collections.<String, List<String>>emptyMap());
            for (Map.Entry<String, List<String>> h : headers.entrySet()) {
                for (String v : h.getValue()) {
                    conn.addRequestProperty(h.getKey(), v);
                }
            }
        } catch (IllegalArgumentException ignored) { // 非法 URI：不带 Cookie
        }
        return conn;
    }

    /** 如 xUtils 的 URIBuilder：地址中的非 ASCII 字符与空格（路径里的地名、用户名）按 UTF-8 百分号编码 */
    private static String ascii(String url) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
            int c = url.codePointAt(i);
            sb.append(c == ' ' ? "%20" : c < 0x80 ? String.valueOf((char) c) : URLEncoder.encode(new String(Character.toChars(c)), "UTF-8"));
        }
        return sb.toString();
    }

    private HttpURLConnection connect(String method, String url, RequestParams params, RequestCallBack<?> callBack)
            throws IOException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (NameValuePair p : params.getQueryStringParams()) {
                query.append(query.length() == 0 ? "" : "&").append(encode(p.getName())).append('=')
                        .append(p.getValue() == null ? "" : encode(p.getValue()));
            }
        }
        if (query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = prepare(method, url);
        if (params != null && !params.getFileParams().isEmpty()) {
            String boundary = "----xUtilsBoundary" + System.nanoTime();
            conn.setDoOutput(true);
            conn.setChunkedStreamingMode(8192);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            long total = 0;
            for (File f : params.getFileParams().values()) {
                total += f.length();
            }
            OutputStream out = conn.getOutputStream();
            long done = 0;
            for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
                File f = e.getValue();
                String type = URLConnection.guessContentTypeFromName(f.getName());
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: "
                        + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes(charset));
                InputStream in = new FileInputStream(f);
                try {
                    done = copy(in, out, done, total, true, callBack);
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes(charset));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(charset));
            out.close();
        } else if (method.equals("POST")) {
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(0);
            conn.getOutputStream().close();
        }
        return conn;
    }

    /** 百分号编码（空格为 %20） */
    private String encode(String s) throws IOException {
        return URLEncoder.encode(s, charset).replace("+", "%20");
    }

    private String readText(URLConnection conn) throws IOException {
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out, 0, -1, false, null);
        } finally {
            in.close();
        }
        return out.toString(charset);
    }

    /** 复制并在主线程报告进度（最多每 100ms 一次，结束时一次）；返回累计字节数 */
    private static long copy(InputStream in, OutputStream out, long done, final long total, final boolean uploading,
                             final RequestCallBack<?> callBack) throws IOException {
        byte[] buf = new byte[8192];
        long last = 0;
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
            done += n;
            long now = System.currentTimeMillis();
            // Progress is posted at most every 100 ms here, whereas xUtils paces onLoading by the
            // rate set on the RequestCallBack.
            if (callBack != null && (now - last >= 100 || done == total)) {
                last = now;
                final long current = done;
                post(new Runnable() {
                    public void run() {
                        callBack.onLoading(total, current, uploading);
                    }
                });
            }
        }
        return done;
    }
}
