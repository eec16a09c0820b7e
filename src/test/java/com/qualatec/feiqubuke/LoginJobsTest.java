/*
 * Robolectric tests that drive the login, registration and password-reset screens against the
 * shared Backend, then check the result on the server or in UserDataUtil. Small helpers open a
 * screen through its full lifecycle, type into and click its views, read the latest toast, and
 * follow started activities out of Robolectric's shadow queue. pickArea plays the area-code
 * screen's part of a start-for-result round trip, and restart empties UserDataUtil's in-memory
 * user so MainActivity must log in again from what was saved. Server checks such as canLogin call
 * the login API directly, so they do not depend on the screens' state.
 */
package com.qualatec.feiqubuke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.feiqubuke.activity.AreaCodeActivity;
import com.qualatec.feiqubuke.activity.LoginAccountemailFindPwdActivity;
import com.qualatec.feiqubuke.activity.LoginFQAccountActivity;
import com.qualatec.feiqubuke.activity.LoginIndexActivity;
import com.qualatec.feiqubuke.activity.LoginRegistProtocolActivity;
import com.qualatec.feiqubuke.activity.LoginRegisterActivity;
import com.qualatec.feiqubuke.activity.LoginResetPwdActivity;
import com.qualatec.feiqubuke.activity.LoginTelAccountActivity;
import com.qualatec.feiqubuke.activity.LoginTelFindPwdActivity;
import com.qualatec.feiqubuke.activity.MainActivity;
import com.qualatec.feiqubuke.dialog.LoginForgetPasswordDialog;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.tools.security.Base64;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** J21–J24: log in by phone, name or a third party, stay logged in, register, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /**
     * Builds the activity and runs it through setup, so its views exist before any click.
     */
    static <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /**
     * The id may point at an EditText, which is a TextView.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The latest toast's text (ToolToast shows it in a custom view). */
    static String toast() {
        // Null when no toast has been shown yet; otherwise the first child is followed down until
        // it is no longer a ViewGroup, and that view must be a TextView.
        View v = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        while (v instanceof ViewGroup) v = ((ViewGroup) v).getChildAt(0);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    static void awaitToast(final String text) {
        // Compares with text first, so a null toast counts as not yet.
        Backend.await(() -> text.equals(toast()));
    }

    static String started(Activity a) {
        // Takes the next intent from the shadow's queue of started activities, so each call
        // consumes one start.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Picks the country at position in AreaCodeActivity (opened from screen's llArea) and hands it back to screen. */
    static String pickArea(Activity screen, final int position) {
        click(screen, R.id.llArea);
        // The intent sent with startActivityForResult, so the area screen gets the same extras and
        // the reply can be matched to it.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        AreaCodeActivity area = Robolectric.buildActivity(AreaCodeActivity.class, request).setup().get();
        final ListView list = (ListView) area.findViewById(R.id.listView);
        // The country list loads asynchronously; position must exist before it is clicked.
        Backend.await(() -> list.getAdapter().getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // 1001 is the result code the area screen sets, and the same code is handed back to screen
        // with its result intent.
        assertEquals(1001, shadowOf(area).getResultCode());
        shadowOf(screen).receiveResult(request, 1001, shadowOf(area).getResultIntent());
        // The chosen code, e.g. "+81" for position 1 in the area-code test.
        return shadowOf(area).getResultIntent().getStringExtra("areaId");
    }

    /** A new process: the user in memory is gone, only the saved one is left; MainActivity logs in again with it. */
    static void restart() throws Exception {
        // Clears the private static user field by reflection, as a new process would, while the
        // saved copy stays.
        Field user = UserDataUtil.class.getDeclaredField("user");
        user.setAccessible(true);
        user.set(null, null);
        open(MainActivity.class);
    }

    static boolean canLogin(String phone, String password) {
        // "200" is the server's success code; the area is fixed at +86 and the password goes
        // Base64-encoded in the path.
        return "200".equals(Backend.call("api/user/loginMobile/+86/" + phone + "/"
                + Base64.encode(password.getBytes()), null).getString("code"));
    }

    /**
     * b logs in by name, which also closes the login choice; a logs in by phone after an empty
     * phone and a wrong password are refused. After a restart a is still logged in, but once a's
     * password is changed on the server the next restart leaves nobody logged in.
     */
    @Test
    public void logInByPhoneOrFeiquNameAndStayLoggedInAfterARestart() throws Exception {
        UserInfoEntity a = Backend.register(Backend.newPhone(), "secret1");
        UserInfoEntity b = Backend.register(Backend.newPhone(), "secret2");

        LoginIndexActivity index = open(LoginIndexActivity.class);
        final LoginFQAccountActivity fq = open(LoginFQAccountActivity.class);
        type(fq, R.id.edtTxtUserName, b.getUsername());
        type(fq, R.id.edtTxtPassword, "secret2");
        click(fq, R.id.llyt_fqaccountlogin);
        Backend.await(fq::isFinishing);
        assertTrue(index.isFinishing()); // the login choice closes with it
        assertEquals(b.getUserId(), UserDataUtil.getUser().getUserId());
        assertTrue(UserDataUtil.isLogin());

        // Logged out again so the phone login starts from nothing.
        UserDataUtil.clear();
        final LoginTelAccountActivity tel = open(LoginTelAccountActivity.class);
        click(tel, R.id.llyt_telaccountlogin);
        assertEquals("手机号不能为空", toast());
        type(tel, R.id.edtTxtPhone, a.getPhone());
        type(tel, R.id.edtTxtPassword, "wrong");
        click(tel, R.id.llyt_telaccountlogin);
        awaitToast("密码错误");
        assertFalse(UserDataUtil.isLogin());
        type(tel, R.id.edtTxtPassword, "secret1");
        click(tel, R.id.llyt_telaccountlogin);
        Backend.await(tel::isFinishing);
        assertEquals(a.getUserId(), UserDataUtil.getUser().getUserId());
        // The restart must log a in again from the saved copy.
        restart();
        Backend.await(UserDataUtil::isLogin);
        assertEquals(a.getUserId(), UserDataUtil.getUser().getUserId());
        // the saved password no longer holds (changed elsewhere): the restart leaves the user logged out
        Backend.call("app/user/changePwd/" + Base64.encode("secret1".getBytes()) + "/" + Base64.encode("other".getBytes()), a.getUserId());
        restart();
        assertFalse(UserDataUtil.isLogin());
    }

    /**
     * Each of the three buttons must log in a new user, different from the previous one, and the
     * server must hold that user with gender "1" and an image.
     */
    @Test
    public void logInWithQQWeChatOrWeibo() {
        int[] buttons = {R.id.ivQQ, R.id.ivWeixin, R.id.ivXlWeibo};
        String previous = null;
        for (int button : buttons) {
            UserDataUtil.clear();
            final LoginIndexActivity index = open(LoginIndexActivity.class);
            click(index, button);
            Backend.await(index::isFinishing);
            UserInfoEntity user = UserDataUtil.getUser();
            assertTrue(user.isLogin());
            // previous starts null, so the first user only has to have an id.
            assertNotEquals(previous, user.getUserId());
            previous = user.getUserId();
            assertTrue(ShadowToast.showedToast("授权成功"));
            // the platform's gender "m" is 男 ("1")
            assertEquals("1", Backend.call("api/user/getUserInfo/" + user.getUserId(), null).getJSONObject("data").getString("gender"));
            // the platform's avatar went up to the server and is the new user's picture
            assertFalse(Backend.call("api/user/getUserInfo/" + user.getUserId(), null).getJSONObject("data").getString("imageId").isEmpty());
        }
    }

    @Test
    public void registerWithAPhoneCaptcha() {
        // A phone already registered, used to check that the captcha request refuses it.
        String taken = Backend.register(Backend.newPhone(), "secret1").getPhone();
        LoginIndexActivity index = open(LoginIndexActivity.class);
        click(index, R.id.tv_Register);
        assertEquals(LoginRegisterActivity.class.getName(), started(index));

        // Registers twice, once per area code, each time checking the protocol link, the
        // empty-phone and taken-phone refusals, a wrong captcha and then the right one.
        for (int i = 0; i < 2; i++) {
            final LoginRegisterActivity reg = open(LoginRegisterActivity.class);
            click(reg, R.id.tvProcotol);
            assertEquals(LoginRegistProtocolActivity.class.getName(), started(reg));
            click(reg, R.id.tvShowTime);
            assertEquals("手机号不能为空", toast());
            type(reg, R.id.edtTxtPhone, taken);
            click(reg, R.id.tvShowTime);
            awaitToast("手机已被注册");

            String area = pickArea(reg, i); // 中国 +86, then 日本 +81
            assertEquals(area, ((TextView) reg.findViewById(R.id.tvquhao)).getText().toString());
            String phone = Backend.newPhone();
            type(reg, R.id.edtTxtPhone, phone);
            click(reg, R.id.tvShowTime);
            awaitToast("短信已发送，请注意查收");
            type(reg, R.id.edtTxtPassword, "pass" + i);
            // The captcha is read from Backend; prefixing "x" makes a code that is sure to be
            // wrong.
            type(reg, R.id.edtTxtCode, "x" + Backend.start().lastCaptcha(phone));
            click(reg, R.id.llytRegister);
            awaitToast("验证码错误"); // the server refuses a wrong captcha
            type(reg, R.id.edtTxtCode, Backend.start().lastCaptcha(phone));
            click(reg, R.id.llytRegister);
            Backend.await(reg::isFinishing);
            assertEquals("注册成功", toast());
            // The new password must log in on the server directly.
            assertTrue(canLogin(phone, "pass" + i));
        }
    }

    /**
     * Both choices of the forgot-password dialog lead to their screens; the email path refuses an
     * unbound address and accepts a bound one. The SMS path, run twice, refuses an unregistered
     * phone, sends a code and leads to the reset screen, which refuses mismatched passwords and
     * then changes it so only the new one logs in.
     */
    @Test
    public void resetAForgottenPasswordBySmsOrEmail() {
        LoginIndexActivity index = open(LoginIndexActivity.class);
        for (int choice : new int[] {R.id.tv_telfind, R.id.tv_accountfind}) {
            click(index, R.id.tv_Forgetpwd);
            Intent next = shadowOf(index).getNextStartedActivity();
            assertEquals(LoginForgetPasswordDialog.class.getName(), next.getComponent().getClassName());
            // The dialog is an Activity, built here from the intent that started it.
            LoginForgetPasswordDialog dialog = Robolectric.buildActivity(LoginForgetPasswordDialog.class, next).setup().get();
            click(dialog, choice);
            assertEquals(choice == R.id.tv_telfind ? LoginTelFindPwdActivity.class.getName()
                    : LoginAccountemailFindPwdActivity.class.getName(), started(dialog));
        }
        UserInfoEntity bound = Backend.login();
        // "%40" is the URL-encoded "@" of the address bound to the logged-in user.
        Backend.call("app/user/updateDetail?email=j24%40example.com", bound.getUserId());
        final LoginAccountemailFindPwdActivity email = open(LoginAccountemailFindPwdActivity.class);
        type(email, R.id.edtTxtEmail, "nobody@example.com");
        click(email, R.id.btnFindPwd);
        awaitToast("该邮箱未绑定账号");
        type(email, R.id.edtTxtEmail, "j24@example.com");
        click(email, R.id.btnFindPwd);
        Backend.await(email::isFinishing);
        assertEquals("找回密码的邮件已发送，请查收", toast());

        for (int i = 0; i < 2; i++) {
            String phone = Backend.register(Backend.newPhone(), "secret1").getPhone();
            final LoginTelFindPwdActivity find = open(LoginTelFindPwdActivity.class);
            type(find, R.id.edtTxtPhone, Backend.newPhone());
            click(find, R.id.llytGetCode);
            awaitToast("未注册号码，请先注册");

            if (i == 1) pickArea(find, 0); // a picked area code gives the same path as the default
            type(find, R.id.edtTxtPhone, phone);
            click(find, R.id.llytGetCode);
            awaitToast("验证码已发送，请查收");
            type(find, R.id.edtTxtCode, Backend.start().lastCaptcha(phone));
            click(find, R.id.bt_immediatelyfind);
            // The reset screen is built from this intent, so it gets whatever phone and code the
            // find screen put in it.
            Intent next = shadowOf(find).getNextStartedActivity();
            assertEquals(LoginResetPwdActivity.class.getName(), next.getComponent().getClassName());

            LoginResetPwdActivity reset = Robolectric.buildActivity(LoginResetPwdActivity.class, next).setup().get();
            type(reset, R.id.edtTxtNewPassword, "new" + i);
            type(reset, R.id.edtTxtNewAgain, "other");
            click(reset, R.id.llytResetPassword);
            assertEquals("两次密码不一致", toast());
            type(reset, R.id.edtTxtNewAgain, "new" + i);
            click(reset, R.id.llytResetPassword);
            awaitToast("修改密码成功");
            // After a reset the app opens the phone login.
            assertEquals(LoginTelAccountActivity.class.getName(), started(reset));
            assertTrue(canLogin(phone, "new" + i));
            assertFalse(canLogin(phone, "secret1"));
        }
    }

    /** Logs in by phone with the password's Base64 URL-encoded, so a "/" in it reaches the server whole. */
    static boolean canLoginWhole(String phone, String password) throws Exception {
        return "200".equals(Backend.call("api/user/loginMobile/+86/" + phone + "/"
                + Screens.enc(Base64.encode(password.getBytes())), null).getString("code"));
    }

    /** Whether the app sent a request whose URL holds path (HttpUtil logs each one). */
    static boolean requested(String path) {
        // Any log line under the HttpUtil tag that contains path counts; it is a substring match.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpUtil")) if (item.msg.contains(path)) return true;
        return false;
    }

    /**
     * Registers directly with a password whose Base64 ends in "/", then logs in by phone and by
     * name, each followed by a restart that must log in again, and resets it to another such
     * password which must then log in.
     */
    @Test
    public void aPasswordWhoseBase64EndsInASlashLogsInByPhoneOrNameAfterARestartAndAfterAReset() throws Exception {
        String phone = Backend.newPhone(); // "ab?" is YWI/ in Base64
        // The register call needs a captcha, so one is requested first.
        Backend.call("api/user/getCaptcha/+86/" + phone, null);
        Backend.call("api/user/register?mobile=" + phone + "&password=" + Screens.enc(Base64.encode("ab?".getBytes()))
                + "&code=" + Backend.start().lastCaptcha(phone), null);
        final LoginTelAccountActivity tel = open(LoginTelAccountActivity.class);
        type(tel, R.id.edtTxtPhone, phone);
        type(tel, R.id.edtTxtPassword, "ab?");
        click(tel, R.id.llyt_telaccountlogin);
        Backend.await(tel::isFinishing);
        restart();
        Backend.await(UserDataUtil::isLogin);

        String name = UserDataUtil.getUser().getUsername();
        // Logged out so the name login starts from nothing.
        UserDataUtil.clear();
        final LoginFQAccountActivity fq = open(LoginFQAccountActivity.class);
        type(fq, R.id.edtTxtUserName, name);
        type(fq, R.id.edtTxtPassword, "ab?");
        click(fq, R.id.llyt_fqaccountlogin);
        Backend.await(fq::isFinishing);
        restart();
        Backend.await(UserDataUtil::isLogin);

        Backend.call("api/user/getCaptcha/+86/" + phone, null);
        // The reset screen is opened straight from an intent carrying areaId, mobile and a fresh
        // captcha, skipping the find-password screen.
        Intent intent = new Intent(tel, LoginResetPwdActivity.class).putExtra("areaId", "+86/")
                .putExtra("mobile", phone).putExtra("code", Backend.start().lastCaptcha(phone));
        LoginResetPwdActivity reset = Robolectric.buildActivity(LoginResetPwdActivity.class, intent).setup().get();
        type(reset, R.id.edtTxtNewPassword, "cd?");
        type(reset, R.id.edtTxtNewAgain, "cd?");
        click(reset, R.id.llytResetPassword);
        awaitToast("修改密码成功");
        // canLoginWhole URL-encodes the Base64 so its "/" is not taken as a path separator.
        assertTrue(canLoginWhole(phone, "cd?"));
    }

    /**
     * The area picked at position 1, "+81", must appear in the login URL and in the
     * change-password URL the app sends, read from HttpUtil's log.
     */
    @Test
    public void thePickedAreaCodeGoesWithThePhoneLoginAndThePasswordReset() {
        String phone = Backend.register(Backend.newPhone(), "secret1").getPhone();
        final LoginTelAccountActivity tel = open(LoginTelAccountActivity.class);
        assertEquals("+81", pickArea(tel, 1));
        type(tel, R.id.edtTxtPhone, phone);
        type(tel, R.id.edtTxtPassword, "secret1");
        click(tel, R.id.llyt_telaccountlogin);
        Backend.await(tel::isFinishing);
        assertTrue(requested("/api/user/loginMobile/+81/" + phone + "/"));

        LoginTelFindPwdActivity find = open(LoginTelFindPwdActivity.class);
        pickArea(find, 1);
        type(find, R.id.edtTxtPhone, phone);
        click(find, R.id.llytGetCode);
        awaitToast("验证码已发送，请查收");
        type(find, R.id.edtTxtCode, Backend.start().lastCaptcha(phone));
        click(find, R.id.bt_immediatelyfind);
        LoginResetPwdActivity reset = Robolectric.buildActivity(LoginResetPwdActivity.class,
                shadowOf(find).getNextStartedActivity()).setup().get();
        type(reset, R.id.edtTxtNewPassword, "new");
        type(reset, R.id.edtTxtNewAgain, "new");
        click(reset, R.id.llytResetPassword);
        awaitToast("修改密码成功");
        assertTrue(requested("/api/user/changePwd/+81/" + phone + "/"));
    }
}
