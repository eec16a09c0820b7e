/*
 * Tests the RongIM wiring against a local HttpServer that serves /app/user/bindToken. The first
 * test saves a user, calls bindToken and polls until RongIM caches that user. It then checks the
 * connected user id and the cached name. The second test checks that startPrivateChat's intent
 * resolves through the manifest to ConversationActivity, and that the screen shows the other
 * user's name as its title. There is no @Config, so TestApplication is not used here.
 */
package com.qualatec.library.rong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

@RunWith(RobolectricTestRunner.class)
public class RongTest {
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // 与替换服务器相同的约定：token 为 "rong-<loginId>"
        server.createContext("/app/user/bindToken", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Takes the value of loginId from the query: "a=1&loginId=u42&b=2" becomes "u42".
                // If loginId is absent, the whole query stays unchanged.
                String loginId = exchange.getRequestURI().getQuery().replaceAll(".*loginId=([^&]*).*", "$1");
                // The token is nested as data.tokenId in a "200" reply.
                byte[] body = ("{\"code\":\"200\",\"message\":\"成功\",\"data\":{\"tokenId\":\"rong-" + loginId + "\"}}").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        // Same property as in HttpUtilTest, so server lookups reach this local server.
        System.setProperty("feiqubuke.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("feiqubuke.server");
    }

    @Test
    public void bindTokenConnectsAsTheUserOfTheServersToken() throws InterruptedException {
        UserInfoEntity user = new UserInfoEntity();
        user.setUserId("u42");
        user.setUsername("Ann");
        // The asserts expect bindToken to use this saved user's id "u42" and name "Ann".
        UserDataUtil.update(user);

        RongContants.bindToken();
        // Waits at most 5 s and stops as soon as u42 is cached. If time runs out, the lookup at
        // the last assert returns null and throws.
        for (long end = System.currentTimeMillis() + 5000;
             RongIM.getInstance().getUserInfoFromCache("u42") == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("u42", RongIMClient.getInstance().getCurrentUserId());
        assertEquals("Ann", RongIM.getInstance().getUserInfoFromCache("u42").getName());
    }

    @Test
    public void startPrivateChatOpensTheConversationScreenThroughTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        RongIM.getInstance().startPrivateChat(app, "u7", "Bob");

        Intent intent = shadowOf(app).getNextStartedActivity();
        // resolveActivity looks in the manifest; it gives null if no declared activity matches,
        // which assertNotNull catches.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(target);
        assertEquals(ConversationActivity.class.getName(), target.activityInfo.name);
        // Started with the same intent, so the screen reads the chat target and its title from it.
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
    }
}
