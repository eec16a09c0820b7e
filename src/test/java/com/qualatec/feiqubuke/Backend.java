package com.qualatec.feiqubuke;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualatec.feiqubuke.server.FeiqubukeServer;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.tools.security.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Tests' backend: the replacement server on a free loopback port, the app pointed at it through
 * feiqubuke.server, users made and logged in as the app does, and waiting for the app's answers.
 */
public final class Backend {

    /**
     * This single server instance is shared by every test in the JVM once started.
     */
    private static FeiqubukeServer server;
    /**
     * This counter never resets, so phone numbers stay unique for the whole run.
     */
    private static int phones;

    /** Starts the server once; call it before the Application is created (a static block or @BeforeClass). */
    public static synchronized FeiqubukeServer start() {
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port. baseUrl() reports the port actually
                // chosen.
                server = new FeiqubukeServer(0);
                server.start();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // The property is set on every call, so online() restores it after offline() changed it.
        System.setProperty("feiqubuke.server", server.baseUrl());
        return server;
    }

    /** A network failure: the app's requests go to a closed port until online() is called. */
    public static void offline() {
        start();
        // Nothing is expected to listen on port 1, so every request fails to connect.
        System.setProperty("feiqubuke.server", "http://127.0.0.1:1");
    }

    /** Points the app at the server again after offline(). */
    public static void online() {
        start();
    }

    /** Taps 发布 (tvRight) twice with requests failing: first the picture upload fails, then the publish after it;
     *  each time waits until the loading dialog is closed and 发布 is free again. */
    public static void failUploadThenPublish(final android.app.Activity add) {
        for (int i = 0; i < 2; i++) {
            // Going offline before the first tap makes the picture upload fail.
            if (i == 0) offline();
            add.findViewById(R.id.tvRight).performClick();
            if (i == 1) offline(); // the picture is already on its way
            // The dialog shown last right after the tap is taken as that tap's loading dialog.
            final android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            await(() -> !loading.isShowing() && add.findViewById(R.id.tvRight).isEnabled());
            online();
        }
    }

    /** Calls the server directly ("api/user/register?mobile=…"); answers its JSON. */
    public static JSONObject call(String pathAndQuery, String loginId) {
        return call(pathAndQuery, loginId, null);
    }

    /** The same with a raw body (a picture's bytes for api/sys/picture/upload). */
    public static JSONObject call(String pathAndQuery, String loginId, byte[] body) {
        try {
            String url = start().baseUrl() + "/" + pathAndQuery;
            // loginId is appended with "&" when the URL already has a query, and with "?"
            // otherwise.
            if (loginId != null) url += (url.contains("?") ? "&" : "?") + "loginId=" + loginId;
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Every request is a POST. A body is written only when one is given.
            c.setRequestMethod("POST");
            if (body != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(body);
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Reads until read returns -1 at the end of the stream.
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return JSON.parseObject(out.toString("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A new phone number for each user that a test makes. */
    public static synchronized String newPhone() {
        // The first call returns "13800000001", the second "13800000002".
        return String.valueOf(13800000000L + (++phones));
    }

    /** Registers a user with a captcha and returns its login answer's data (the app's user). */
    public static UserInfoEntity register(String phone, String password) {
        // Base64 output can hold "+", "/" and "=", so it is URL-encoded for the query. The
        // loginMobile path below uses it unencoded.
        String pwd = enc(new String(Base64.encode(password.getBytes())));
        call("api/user/getCaptcha/+86/" + phone, null);
        // The captcha is read from the server's own record instead of being sent anywhere.
        String code = start().lastCaptcha(phone);
        call("api/user/register?mobile=" + phone + "&countryCode=%2B86&password=" + pwd + "&code=" + code, null);
        JSONObject login = call("api/user/loginMobile/+86/" + phone + "/" + new String(Base64.encode(password.getBytes())), null);
        UserInfoEntity user = login.getObject("data", UserInfoEntity.class);
        user.setPhone(phone);
        user.setPasswrod(new String(Base64.encode(password.getBytes())));
        return user;
    }

    /** A new user, logged in on this device as LoginTelAccountActivity leaves it. */
    public static UserInfoEntity login() {
        UserInfoEntity user = register(newPhone(), "secret1");
        user.setLogin(true);
        UserDataUtil.update(user);
        return user;
    }

    /** A new logged-in user whose real name the server has certified (identify "4"). */
    public static UserInfoEntity loginCertified() {
        UserInfoEntity user = login();
        // Three arbitrary bytes are enough for the server to return a picture sysId for the
        // identify call.
        String pic = call("api/sys/picture/upload", null, new byte[] {1, 2, 3}).getJSONObject("data").getString("sysId");
        call("app/user/identify?identifyName=" + enc("张三") + "&idCard=110101199001011234&address=" + enc("北京")
                + "&picId=" + pic + "&mobile=" + user.getPhone(), user.getUserId());
        // Sets the local user to the same certified state "4" that was just requested from the
        // server.
        user.setIdentify("4");
        UserDataUtil.update(user);
        return user;
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers arrive on it), at most 30 s. */
    public static void await(Callable<Boolean> condition) {
        // The deadline is 30000 ms of real time, not looper time.
        long end = System.currentTimeMillis() + 30000;
        try {
            while (true) {
                // Advancing the looper clock delivers answers that have already arrived. The real
                // sleep below gives the server threads time to reply.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.call()) return;
                // The deadline is checked after the condition, so a condition met on the last pass
                // still passes.
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
