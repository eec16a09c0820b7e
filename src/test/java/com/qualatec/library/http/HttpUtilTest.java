/*
 * Tests HttpUtil against a local HttpServer started on a free loopback port, whose address goes
 * into the "feiqubuke.server" system property. The requests name other hosts, yet they must reach
 * this server, so the test passes only if HttpUtil routes to the host in that property. The echo
 * handler replies with JSON whose message holds the method, the query and whether a file part was
 * present. Result records what the callback delivers, and await pumps the main looper until an
 * answer arrives.
 */
package com.qualatec.library.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.qualatec.library.base.TestApplication;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class HttpUtilTest {
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port; the real port is read back below to build the
        // property.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // 回答：方法、查询串、正文是否为带文件的 multipart
        server.createContext("/app/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // Reads the whole request body byte by byte until read() returns -1.
                for (int b; (b = in.read()) != -1; ) {
                    body.write(b);
                }
                // True only for a multipart part named "file" with filename p.jpg that carries the
                // written bytes, so the plain POST reports false.
                boolean file = body.toString("UTF-8").contains("name=\"file\"; filename=\"p.jpg\"")
                        && body.toString("UTF-8").contains("PHOTO-BYTES");
                byte[] out = ("{\"code\":\"200\",\"message\":\"" + ex.getRequestMethod() + " "
                        + ex.getRequestURI().getQuery() + " " + file + "\"}").getBytes("UTF-8");
                // The exact body length is sent, so the client reads exactly these bytes.
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            }
        });
        server.start();
        System.setProperty("feiqubuke.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Cleared so later tests do not send requests to a server that has already stopped.
        System.clearProperty("feiqubuke.server");
    }

    /** 主线程收到的回调：onSuccess 时为正文，onFailure 时为 "failure <code>" */
    private static class Result extends xResopnse {
        String answer;

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Fails the test if the success callback runs off the main thread; the failure is
            // thrown from idle() inside await.
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            answer = responseInfo.result;
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // For the missing path the expected code is 404, the status HttpServer returns when no
            // context matches.
            answer = "failure " + error.getExceptionCode();
        }

        /**
         * Polls up to 500 times at 10 ms, about 5 s, and idles the main looper each time so that
         * posted callbacks run. On timeout it returns null, which fails the assertEquals.
         */
        String await() throws InterruptedException {
            for (int i = 0; i < 500 && answer == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return answer;
        }
    }

    @Test
    public void requestsReachTheServerAndAnswerOnTheMainThread() throws Exception {
        HttpUtil post = new HttpUtil("http://203.0.113.10/app/echo");
        post.setParam("name", "梦 想");
        Result posted = new Result();
        post.post(posted);
        // The parameter shows up in the echoed query string, so the test expects POST parameters
        // to be sent in the URL.
        assertEquals("{\"code\":\"200\",\"message\":\"POST name=梦 想 false\"}", posted.await());

        File photo = File.createTempFile("photo", ".jpg");
        OutputStream out = new FileOutputStream(photo);
        out.write("PHOTO-BYTES".getBytes("UTF-8"));
        out.close();
        // The handler looks for filename "p.jpg", so the temp file must be renamed first; renameTo
        // is asserted because it can fail quietly.
        File named = new File(photo.getParentFile(), "p.jpg");
        assertTrue(photo.renameTo(named));
        HttpUtil upload = new HttpUtil("http://203.0.113.1/app/echo");
        upload.setParam("id", "7");
        Result uploaded = new Result();
        upload.upload(named.getPath(), uploaded);
        assertEquals("{\"code\":\"200\",\"message\":\"POST id=7 true\"}", uploaded.await());
        named.delete();

        Result missing = new Result();
        // No context is registered for /app/none, so the server answers 404 and onFailure is
        // expected.
        new HttpUtil("http://203.0.113.10/app/none").get(missing);
        assertEquals("failure 404", missing.await());
    }
}
