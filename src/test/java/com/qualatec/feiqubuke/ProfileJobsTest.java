/*
 * Tests the Mine tab, profile editing and real-name certification by driving real activities
 * against the Backend test server. Most results are checked by reading the user back from the
 * server through user(). Robolectric records started intents without launching them, so next()
 * builds each follow-up screen from the recorded intent. Picker and camera results are fed back
 * with receiveResult, after picture() has written an image file. The remaining helpers read and
 * write views: toast, text, type, click and find.
 */
package com.qualatec.feiqubuke;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qualatec.feiqubuke.activity.AddDreamActivity;
import com.qualatec.feiqubuke.activity.MainActivity;
import com.qualatec.feiqubuke.activity.PersonalCertificationActivity;
import com.qualatec.feiqubuke.activity.PersonalInformationActivity;
import com.qualatec.feiqubuke.fragment.MineFragment;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.tools.ToolPhoto;
import com.qualatec.feiqubuke.activity.PersonalPersonalizedSignatureActivity;
import com.qualatec.feiqubuke.activity.PersonalSiteActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** J26 the Mine tab and its cover, J27 editing one's information, J29 real-name certification. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /** J26: the Mine tab shows the user and their dreams; a cover chosen in the picker is uploaded and set. */
    @Test
    public void mineTabAndCover() {
        // The fan follows this user so the Mine tab shows exactly one fan, and the two published
        // dreams give two rows.
        final UserInfoEntity me = Backend.loginCertified();
        UserInfoEntity fan = Backend.register(Backend.newPhone(), "secret2");
        Backend.call("app/fans/followPeople/" + me.getUserId(), fan.getUserId());
        for (String to : new String[] {"Paris", "Rome"}) {
            Backend.call("app/dream/publishDream?startDate=2030-01-01&content=go&targetCoinCount=200&destAddress=" + to, me.getUserId());
        }
        final MainActivity main = main();
        main.findViewById(R.id.rdoBtnFour).performClick();
        // An always-true condition, so this returns on Backend.await's first check.
        Backend.await(() -> true);
        // The fragment's listView is a pull-to-refresh wrapper, and its inner ListView counts
        // header views, which the next line subtracts.
        final ListView dreams = ((MineFragment) main.getSupportFragmentManager().findFragmentByTag("mine")).listView.getRefreshableView();
        Backend.await(() -> "粉丝1".equals(text(main, R.id.tvFansNum)) && dreams.getCount() - dreams.getHeaderViewsCount() == 2);
        assertEquals(me.getUsername(), text(main, R.id.tvUsername));
        assertEquals("已认证", text(main, R.id.tvIdentify));

        main.findViewById(R.id.llytUpdateBack).performClick();
        // Choosing the album starts the picker activity. Its answer is fed back as the intent
        // picked() builds, and the chosen file is then uploaded.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPhotoAlbum).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, picked(picture("cover.png")));
        Backend.await(() -> user(me).getString("backImageId").length() > 0);
        // The first cover's id is kept so the camera upload below can be recognised by a changed
        // id.
        final String album = user(me).getString("backImageId");

        main.findViewById(R.id.llytUpdateBack).performClick(); // again, from the camera
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCmaera).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        // The camera intent names its output file. The test writes a bitmap at that path itself
        // and returns RESULT_OK with no data, so the activity must read the file it asked for.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ToolPhoto.saveBitmap(shot.getPath(), Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888), true);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        Backend.await(() -> !user(me).getString("backImageId").equals(album));
    }

    /** J27: nickname, sex, birthday, signature, place and e-mail reach the server; a head image is cropped and set. */
    @Test
    public void editInformation() {
        final UserInfoEntity me = Backend.login();
        final PersonalInformationActivity info = start(PersonalInformationActivity.class, new Intent().putExtra("Id", me.getUserId()));

        info.findViewById(R.id.llyt_altername).performClick();
        final Activity name = next(info);
        name.findViewById(R.id.tvRight).performClick();
        assertEquals("用户名不能为空", toast());
        // Suffixing the user id keeps the nickname unique across runs.
        type(name, R.id.edtTxtUserName, "飞飞" + me.getUserId());
        name.findViewById(R.id.tvRight).performClick();
        // A successful save finishes the edit activity, so isFinishing marks the server's answer.
        Backend.await(name::isFinishing);

        info.findViewById(R.id.llyt_altersex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_nv).performClick();
        Backend.await(() -> "女".equals(text(info, R.id.tv_sex)));

        info.findViewById(R.id.llyt_alterbirthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Year 2999 lies in the future, so the birthday is refused with a toast. DatePicker months
        // start at 0, so updateDate(1990, 4, 20) is shown as 1990-05-20.
        date.updateDate(2999, 0, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> true);
        assertEquals("生日不能超过当前日期", toast());
        info.findViewById(R.id.llyt_alterbirthday).performClick();
        date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1990, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> "1990-05-20".equals(text(info, R.id.tv_date)));

        info.findViewById(R.id.llyt_personalsign).performClick();
        final Activity sign = next(info);
        type(sign, R.id.edtTxtSignature, "四海为家");
        sign.findViewById(R.id.tvRight).performClick();
        Backend.await(sign::isFinishing);

        info.findViewById(R.id.llSite).performClick();
        final Activity site = next(info);
        final ListView places = (ListView) site.findViewById(R.id.listView);
        // The place picker drills down three levels. Each round waits until row 1 shows the
        // expected place and then clicks it. Picking the last level finishes the activity, and the
        // server stores the three names joined, as asserted at the end.
        for (final String place : new String[] {"中国", "云南", "大理"}) {
            Backend.await(() -> places.getCount() > 1 && ((TextView) places.getAdapter().getView(1, null, places)
                    .findViewById(R.id.tvCountry)).getText().toString().equals(place));
            places.performItemClick(null, 1, 1);
        }
        Backend.await(site::isFinishing);

        info.findViewById(R.id.llyt_bindingmail).performClick();
        final Activity mail = next(info);
        // An address with no dot in its domain is refused with a toast and the activity stays
        // open.
        type(mail, R.id.edtTxtEmail, "fei@qu");
        mail.findViewById(R.id.tvRight).performClick();
        assertEquals("请输入正确的邮箱", toast());
        type(mail, R.id.edtTxtEmail, "fei@qu.example.com");
        mail.findViewById(R.id.tvRight).performClick();
        Backend.await(mail::isFinishing);

        info.findViewById(R.id.llyt_uploadphoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPhotoAlbum).performClick();
        Intent album = shadowOf(info).getNextStartedActivity();
        // The head image comes back from the album as a data Uri, not as the picker's list. It
        // then goes through a crop step whose result carries a bitmap in the "data" extra.
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture("head.png")))));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        Backend.await(() -> user(me).getString("imageId").length() > 0);

        // One server read checks every field edited above, including gender "2" for the sex chosen
        // earlier.
        JSONObject u = user(me);
        assertEquals("飞飞" + me.getUserId(), u.getString("username"));
        assertEquals("2", u.getString("gender"));
        assertEquals("1990-05-20", u.getString("birthday"));
        assertEquals("四海为家", u.getString("personSignal"));
        assertEquals("中国云南大理", u.getString("country"));
        assertEquals("fei@qu.example.com", u.getString("email"));
    }

    /** J29: publishing a dream asks for certification; the server rejects an incomplete request and passes a complete one. */
    @Test
    public void certificationThenPublishing() {
        Backend.login();
        final MainActivity main = main();
        // For an uncertified user, choosing to publish a dream shows a dialog that leads to the
        // certification screen.
        main.findViewById(R.id.ibNavigation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDream).performClick();
        click(ShadowDialog.getLatestDialog(), "立刻去认证");
        final PersonalCertificationActivity cert = (PersonalCertificationActivity) next(main);
        type(cert, R.id.edtTxtIdentifyName, "李四");
        // Name and ID number alone are refused by the server, since the address and ID photo are
        // missing.
        type(cert, R.id.edtTxtIdCard, "11010119900101123X");
        cert.findViewById(R.id.btnSubmit).performClick();
        Backend.await(() -> "审核失败".equals(text(cert, R.id.tvIdentifyState)));
        assertEquals("认证资料不完整，审核失败", toast());

        type(cert, R.id.edtTxtAddress, "北京市东城区");
        cert.findViewById(R.id.ivIdCardPic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPhotoAlbum).performClick();
        shadowOf(cert).receiveResult(shadowOf(cert).getNextStartedActivity(), Activity.RESULT_OK, picked(picture("id.png")));
        // The dialog shown after the photo result is the upload's, and submitting waits until it
        // closes so the photo is on the server first.
        final Dialog uploading = ShadowDialog.getLatestDialog();
        Backend.await(() -> !uploading.isShowing());
        cert.findViewById(R.id.btnSubmit).performClick();
        Backend.await(() -> "已认证".equals(text(cert, R.id.tvIdentifyState)));
        // After a passed check the locally stored user has identify "4", and the next publish
        // attempt opens AddDreamActivity directly.
        assertEquals("4", UserDataUtil.getUser().getIdentify());

        main.findViewById(R.id.ibNavigation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDream).performClick();
        assertEquals(AddDreamActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.await(UserDataUtil::isLogin); // MainActivity logs in again on start
        return main;
    }

    static <T extends Activity> T start(Class<T> c, Intent intent) {
        // Setting the class gives the intent its component, so the built activity's getIntent
        // returns this intent with its extras.
        return Robolectric.buildActivity(c, intent.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    /** The activity that from started, built and shown. */
    @SuppressWarnings("unchecked")
    static Activity next(Activity from) {
        // getNextStartedActivity consumes the recorded intent. The class is loaded from the
        // intent's component name and built with the same intent, so its extras reach the new
        // screen.
        Intent i = shadowOf(from).getNextStartedActivity();
        try {
            return start((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The latest toast's text (ToolToast shows it in a view of its own). */
    static String toast() {
        // Descends through first children to the leaf view and takes it as the toast's TextView.
        // It returns null when no toast has been shown.
        View v = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        while (v instanceof ViewGroup) v = ((ViewGroup) v).getChildAt(0);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Setting the text directly, without key events, is enough for the screens, which read the
     * field when a button is clicked.
     */
    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Clicks the button with this text in a dialog (view.AlertDialog has no ids). */
    static void click(Dialog d, String label) {
        find(d.getWindow().getDecorView(), label).performClick();
    }

    private static View find(View v, String label) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        // The search is depth first and returns the first match in child order.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    static JSONObject user(UserInfoEntity u) {
        // Passing null makes the call without a user id, and the user record is read from the
        // response's "data" object.
        return Backend.call("api/user/getUserInfo/" + u.getUserId(), null).getJSONObject("data");
    }

    /** A picture file as the gallery holds it. */
    static String picture(String name) {
        // Writes a 40×30 bitmap into the app's cache directory and returns the path, which the
        // picker and album results point to.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ToolPhoto.saveBitmap(f.getPath(), Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), true);
        return f.getPath();
    }

    /** The picker's answer (MultiImageSelectorActivity). */
    static Intent picked(String path) {
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(path);
        // The picker answers with the chosen paths in a string list under "select_result". Here
        // the list holds a single path.
        return new Intent().putStringArrayListExtra("select_result", chosen);
    }

    /** The launch without a user id opens one's own information and signature, editable. */
    @Test
    public void ownProfileWithoutId() {
        Backend.login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // launch without an Id shows one's own profile: the edit button and wallet are visible,
        // and the signature field is enabled.
        PersonalInformationActivity.launch(host);
        Activity info = next(host);
        assertEquals(View.VISIBLE, info.findViewById(R.id.tvRight).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.llyt_mywallet).getVisibility());
        PersonalPersonalizedSignatureActivity.launch(host);
        assertEquals(true, next(host).findViewById(R.id.edtTxtSignature).isEnabled());
    }

    /** A save that fails (no network) closes its dialog: the signature, the place. */
    @Test
    public void failedSavesCloseTheirDialogs() {
        UserInfoEntity me = Backend.login();
        Activity sign = start(PersonalPersonalizedSignatureActivity.class, new Intent().putExtra("Id", me.getUserId()));
        // Opening the place screen shows a loading dialog. The test waits for it to close before
        // going offline, so that first load succeeds.
        Activity site = start(PersonalSiteActivity.class, new Intent());
        final Dialog places = ShadowDialog.getLatestDialog();
        Backend.await(() -> !places.isShowing());
        Backend.offline();
        try {
            type(sign, R.id.edtTxtSignature, "四海为家");
            sign.findViewById(R.id.tvRight).performClick();
            final Dialog saving = ShadowDialog.getLatestDialog();
            Backend.await(() -> !saving.isShowing());
            site.findViewById(R.id.llCountry).performClick();
            final Dialog savingPlace = ShadowDialog.getLatestDialog();
            // The save dialog is checked as showing first, so the await below proves the failed
            // request closed it.
            assertEquals(true, savingPlace.isShowing());
            Backend.await(() -> !savingPlace.isShowing());
        } finally {
            Backend.online();
        }
    }

    /** J26: the Mine tab's dreams after a failed refresh, a failed next page, a return to the app; a failed cover upload. */
    @Test
    public void mineDreamsAfterFailuresAndAReturn() {
        final UserInfoEntity me = Backend.loginCertified();
        // Eleven dreams, while the first load shows ten, leave exactly one row for the next page.
        for (int i = 0; i < 11; i++) {
            Backend.call("app/dream/publishDream?startDate=2030-01-01&content=go" + i + "&targetCoinCount=200&destAddress=Oslo", me.getUserId());
        }
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = c.get();
        Backend.await(UserDataUtil::isLogin);
        main.findViewById(R.id.rdoBtnFour).performClick();
        Backend.await(() -> true);
        final MineFragment f = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("mine");
        final ListView dreams = f.listView.getRefreshableView();
        Backend.await(() -> dreams.getCount() - dreams.getHeaderViewsCount() == 10);

        Backend.offline();
        // Each failure is detected by the toast count rising above a snapshot taken just before
        // it.
        final int toasts = ShadowToast.shownToastCount();
        f.listView.setRefreshing(); // pull down fails: the spinner stops
        Backend.await(() -> ShadowToast.shownToastCount() > toasts);
        org.junit.Assert.assertFalse(f.listView.isRefreshing());
        final int failed = ShadowToast.shownToastCount();
        // The failed pull-up must not skip a page: the later pull-up, once online, brings the 11th
        // row.
        f.onPullUpToRefresh(f.listView); // the next page fails, then comes on the next pull-up
        Backend.await(() -> ShadowToast.shownToastCount() > failed);
        Backend.online();
        f.onPullUpToRefresh(f.listView);
        Backend.await(() -> dreams.getCount() - dreams.getHeaderViewsCount() == 11);

        c.pause().resume(); // back in the app: the list again, no row twice
        // Pause and resume reload the list. The count must first leave 11 and then be 10, so the
        // first page replaces the rows instead of being appended.
        Backend.await(() -> dreams.getCount() - dreams.getHeaderViewsCount() != 11);
        assertEquals(10, dreams.getCount() - dreams.getHeaderViewsCount());

        Backend.offline(); // a cover that cannot be uploaded: the dialog closes
        final int covers = ShadowToast.shownToastCount();
        main.findViewById(R.id.llytUpdateBack).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPhotoAlbum).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, picked(picture("cover2.png")));
        Backend.await(() -> ShadowToast.shownToastCount() > covers);
        // The failed cover upload must leave its progress dialog closed. The controller is
        // destroyed afterwards so the activity does not outlive the test.
        org.junit.Assert.assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Backend.online();
        c.pause().stop().destroy();
    }
}
