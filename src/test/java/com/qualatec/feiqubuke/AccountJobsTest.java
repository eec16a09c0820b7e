/*
 * Runs the account screens end to end against the local server that Backend starts. The tests
 * cover logging out from two screens, being forced out when the account logs in elsewhere, and
 * changing the password. They also cover changing or binding a phone number, and closing loading
 * dialogs when requests fail. Each test makes its own users through Backend, then types and clicks
 * with LoginJobsTest's helpers. It waits with Backend.await, which runs the main looper where
 * server answers arrive, before asserting on toasts, login state and started activities.
 */
package com.qualatec.feiqubuke;

import static com.qualatec.feiqubuke.LoginJobsTest.awaitToast;
import static com.qualatec.feiqubuke.LoginJobsTest.canLogin;
import static com.qualatec.feiqubuke.LoginJobsTest.click;
import static com.qualatec.feiqubuke.LoginJobsTest.open;
import static com.qualatec.feiqubuke.LoginJobsTest.started;
import static com.qualatec.feiqubuke.LoginJobsTest.toast;
import static com.qualatec.feiqubuke.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.qualatec.feiqubuke.activity.LoginFQAccountActivity;
import com.qualatec.feiqubuke.activity.LoginIndexActivity;
import com.qualatec.feiqubuke.activity.LoginTelAccountActivity;
import com.qualatec.feiqubuke.activity.MainActivity;
import com.qualatec.feiqubuke.activity.PersonalAlterPassword;
import com.qualatec.feiqubuke.activity.PersonalAlterPhoneNumber;
import com.qualatec.feiqubuke.activity.PersonalAlterPhoneNumberbyOther;
import com.qualatec.feiqubuke.activity.PersonalInformationActivity;
import com.qualatec.feiqubuke.activity.PersonalSettingActivity;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import io.rong.imlib.RongIMClient;

/** J25 log out (settings, information screen; forced when the server answers 407), J28 change the password or the phone number. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Starting the server here sets feiqubuke.server before each test's application is created, so
     * the app sends its requests to it.
     */
    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /** Taps the button with this text in the latest dialog. */
    static void dialogButton(String text) {
        // findViewsWithText matches views whose text contains the label, ignoring case, so the
        // loop below keeps only exact matches.
        ArrayList<View> found = new ArrayList<View>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Every exact match is clicked; if the dialog has no such label, nothing happens.
        for (View v : found) if (text.equals(((TextView) v).getText().toString())) v.performClick();
    }

    static PersonalInformationActivity information(String userId) {
        // The screen is told which user to show through the "Id" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalInformationActivity.class).putExtra("Id", userId);
        return Robolectric.buildActivity(PersonalInformationActivity.class, intent).setup().get();
    }

    @Test
    public void logOutFromTheSettingsOrTheInformationScreen() {
        // MainActivity is switched to its second tab first, so the test can later check that
        // logging out returns it to the first tab.
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rdoBtnTwo);

        Backend.login();
        PersonalSettingActivity settings = open(PersonalSettingActivity.class);
        click(settings, R.id.tvRight);
        // Cancelling the confirm dialog must leave the user logged in; only "确定" logs out.
        dialogButton("取消");
        assertTrue(UserDataUtil.isLogin());
        click(settings, R.id.tvRight);
        dialogButton("确定");
        assertFalse(UserDataUtil.isLogin());
        assertTrue(settings.isFinishing());
        assertTrue(((RadioButton) main.findViewById(R.id.rdoBtnOne)).isChecked());

        UserInfoEntity b = Backend.login();
        PersonalInformationActivity info = information(b.getUserId());
        click(info, R.id.tvRight);
        dialogButton("确定");
        assertFalse(UserDataUtil.isLogin());
        // After logout the stored user is expected to report an empty id, not null.
        assertEquals("", UserDataUtil.getUser().getUserId());
        assertTrue(info.isFinishing());
    }

    @Test
    public void loggedInOnAnotherPhoneTheServerAnswers407AndTheAppLogsOut() {
        UserInfoEntity user = Backend.register(Backend.newPhone(), "secret1");
        String phone = user.getPhone();
        final LoginTelAccountActivity tel = open(LoginTelAccountActivity.class);
        type(tel, R.id.edtTxtPhone, phone);
        type(tel, R.id.edtTxtPassword, "secret1");
        click(tel, R.id.llyt_telaccountlogin);
        // Two waits run in order: first for the login screen to finish, then for the chat client
        // to report this user. The outside login below therefore comes after the app's own session
        // is fully set up.
        Backend.await(tel::isFinishing);
        // the login's bindToken has answered (it connects the chat) before the account logs in elsewhere
        Backend.await(() -> user.getUserId().equals(RongIMClient.getInstance().getCurrentUserId()));
        // Per the test name, once the same account logs in from outside the app, the server
        // answers the app's next request with 407.
        assertTrue(canLogin(phone, "secret1")); // the same account logs in elsewhere

        PersonalAlterPassword alter = open(PersonalAlterPassword.class);
        type(alter, R.id.edtTxtPassword, "secret1");
        type(alter, R.id.edtTxtNewPassword, "new");
        type(alter, R.id.edtTxtNewAgain, "new");
        // The password change is that next request; its answer is expected to give the toast, the
        // logout and a start of LoginIndexActivity.
        click(alter, R.id.tvRight);
        awaitToast("账号已在别处登录");
        Backend.await(() -> !UserDataUtil.isLogin());
        assertEquals(LoginIndexActivity.class.getName(), started(alter));
        // The forced logout must not change the password, so the old one still logs in.
        assertTrue(canLogin(phone, "secret1"));
    }

    @Test
    public void changeThePassword() {
        // Runs twice with a fresh user each time and new passwords "new0" then "new1", so the flow
        // still works after an earlier success.
        for (int i = 0; i < 2; i++) {
            UserInfoEntity user = Backend.login();
            PersonalAlterPassword alter = open(PersonalAlterPassword.class);
            click(alter, R.id.tvRight);
            // An empty old password is refused before any request, so toast() is read at once
            // without waiting.
            assertEquals("旧密码不能为空", toast());
            type(alter, R.id.edtTxtPassword, "wrong");
            type(alter, R.id.edtTxtNewPassword, "new" + i);
            type(alter, R.id.edtTxtNewAgain, "new" + i);
            click(alter, R.id.tvRight);
            // A wrong old password goes to the server, so the test waits with awaitToast instead
            // of reading toast().
            awaitToast("原密码错误");
            // Only the old password is retyped; the new fields still hold "new" + i from above.
            type(alter, R.id.edtTxtPassword, "secret1");
            click(alter, R.id.tvRight);
            awaitToast("密码修改成功");
            assertTrue(alter.isFinishing());
            assertTrue(canLogin(user.getPhone(), "new" + i));
            assertFalse(canLogin(user.getPhone(), "secret1"));
        }
    }

    @Test
    public void changeOrBindThePhoneNumber() throws Exception {
        UserInfoEntity user = Backend.login();
        String old = user.getPhone();
        String taken = Backend.register(Backend.newPhone(), "secret1").getPhone();
        Activity info = information(user.getUserId());
        click(info, R.id.llyt_alterphonenumber);
        // A user who registered with a phone is routed to PersonalAlterPhoneNumber; the QQ user
        // further down goes to PersonalAlterPhoneNumberbyOther.
        assertEquals(PersonalAlterPhoneNumber.class.getName(), started(info));

        final PersonalAlterPhoneNumber alter = open(PersonalAlterPhoneNumber.class);
        type(alter, R.id.edtTxtOldPhone, user.getPhone());
        click(alter, R.id.llytGetCode);
        // The new-code button turning enabled is taken as the sign that the old phone's captcha
        // request has been answered.
        Backend.await(() -> alter.findViewById(R.id.llytGetNewCode).isEnabled());
        // start() returns the running server without restarting it, and lastCaptcha gives the code
        // it issued for this number.
        type(alter, R.id.edtTxtOldCode, Backend.start().lastCaptcha(user.getPhone()));
        type(alter, R.id.edtTxtNewPhone, user.getPhone());
        click(alter, R.id.llytGetNewCode);
        // A new number equal to the old one is refused locally, so toast() is read without
        // waiting.
        assertEquals("修改的号码不能与原来的相同", toast());
        String phone = Backend.newPhone();
        type(alter, R.id.edtTxtNewPhone, phone);
        click(alter, R.id.llytGetNewCode);
        Backend.await(() -> Backend.start().lastCaptcha(phone) != null);
        type(alter, R.id.edtTxtNewCode, Backend.start().lastCaptcha(phone));
        click(alter, R.id.tvRight);
        Backend.await(alter::isFinishing);
        // After the change the password works with the new phone and no longer with the old one.
        assertTrue(canLogin(phone, "secret1"));
        assertFalse(canLogin(old, "secret1"));
        // Restarting checks that the stored login data now logs in with the new phone.
        LoginJobsTest.restart(); // the next start logs in with the new phone
        Backend.await(UserDataUtil::isLogin);

        // a QQ user has no phone yet: the information screen binds one
        UserInfoEntity qq = Backend.call("api/user/loginQQ?token=qq-" + phone + "&username=qq" + phone, null)
                .getObject("data", UserInfoEntity.class);
        // Marked as logged in and stored, so the information screen below works on the QQ account,
        // which has no phone.
        qq.setLogin(true);
        UserDataUtil.update(qq);
        info = information(qq.getUserId());
        click(info, R.id.llyt_alterphonenumber);
        assertEquals(PersonalAlterPhoneNumberbyOther.class.getName(), started(info));
        final PersonalAlterPhoneNumberbyOther bind = open(PersonalAlterPhoneNumberbyOther.class);
        type(bind, R.id.edtTxtNewPhone, taken);
        // The typed code is not one the server issued; the expected toast is about the number
        // already being registered.
        type(bind, R.id.edtTxtNewCode, "000000");
        click(bind, R.id.tvRight);
        awaitToast("手机已被注册");
        final String other = Backend.newPhone();
        type(bind, R.id.edtTxtNewPhone, other);
        click(bind, R.id.llytGetNewCode);
        Backend.await(() -> Backend.start().lastCaptcha(other) != null);
        type(bind, R.id.edtTxtNewCode, Backend.start().lastCaptcha(other));
        click(bind, R.id.tvRight);
        Backend.await(bind::isFinishing);
        assertTrue(UserDataUtil.getUser().getBindMobile());
        // The binding is checked both in the app's stored user and in the server's record.
        assertTrue(Backend.call("api/user/getUserInfo/" + qq.getUserId(), null).getJSONObject("data").getBooleanValue("bindMobile"));
    }

    /**
     * The new password "ab?" is chosen for the Base64 form noted below. The change must succeed,
     * and the phone must then log in with that password.
     */
    @Test
    public void changeToAPasswordWhoseBase64EndsInASlash() throws Exception {
        UserInfoEntity user = Backend.login();
        PersonalAlterPassword alter = open(PersonalAlterPassword.class);
        type(alter, R.id.edtTxtPassword, "secret1");
        type(alter, R.id.edtTxtNewPassword, "ab?"); // YWI/ in Base64
        type(alter, R.id.edtTxtNewAgain, "ab?");
        click(alter, R.id.tvRight);
        awaitToast("密码修改成功");
        assertTrue(LoginJobsTest.canLoginWhole(user.getPhone(), "ab?"));
    }

    /** Clicks id in a with the server unreachable; once HttpUtil's failure toast shows, the loading dialog is closed. */
    static void failsAndCloses(Activity a, int id) {
        // Toasts are reset first so the wait below only sees a toast caused by this click.
        ShadowToast.reset();
        click(a, id);
        Backend.await(() -> toast() != null);
        // The latest dialog is taken to be the loading dialog that this click opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedPhoneChangeBindOrNameLoginClosesItsLoadingDialog() {
        // All three screens are opened and filled while the server is reachable, so only their
        // submit requests meet the closed port.
        Backend.login();
        PersonalAlterPhoneNumber alter = open(PersonalAlterPhoneNumber.class);
        type(alter, R.id.edtTxtOldPhone, Backend.newPhone());
        type(alter, R.id.edtTxtOldCode, "123456");
        type(alter, R.id.edtTxtNewPhone, Backend.newPhone());
        type(alter, R.id.edtTxtNewCode, "123456");
        PersonalAlterPhoneNumberbyOther bind = open(PersonalAlterPhoneNumberbyOther.class);
        type(bind, R.id.edtTxtNewPhone, Backend.newPhone());
        type(bind, R.id.edtTxtNewCode, "123456");
        LoginFQAccountActivity fq = open(LoginFQAccountActivity.class);
        type(fq, R.id.edtTxtUserName, "someone");
        type(fq, R.id.edtTxtPassword, "secret1");
        // The finally block points the app back at the server even if an assertion fails, so later
        // tests are not left offline.
        Backend.offline();
        try {
            failsAndCloses(alter, R.id.tvRight);
            failsAndCloses(bind, R.id.tvRight);
            failsAndCloses(fq, R.id.llyt_fqaccountlogin);
        } finally {
            Backend.online();
        }
    }
}
