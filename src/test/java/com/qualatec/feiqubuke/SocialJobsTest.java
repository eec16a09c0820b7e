/*
 * Drives another user's profile page, a user's follow and fans lists, and the friend search and
 * invite screen under Robolectric, with server state made through Backend calls. page opens a
 * profile and waits until its username has loaded; names waits for a list's data rows and reads
 * one TextView from each. Server effects are checked in two ways: through text on the screen and
 * through fansState, which asks the server how one user sees another. Screen steps go through
 * ProfileJobsTest's start, next, click, text and toast helpers. Several steps wait on asynchronous
 * results with Backend.await before asserting.
 */
package com.qualatec.feiqubuke;

import static com.qualatec.feiqubuke.ProfileJobsTest.click;
import static com.qualatec.feiqubuke.ProfileJobsTest.next;
import static com.qualatec.feiqubuke.ProfileJobsTest.start;
import static com.qualatec.feiqubuke.ProfileJobsTest.text;
import static com.qualatec.feiqubuke.ProfileJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.feiqubuke.activity.LoginIndexActivity;
import com.qualatec.feiqubuke.activity.PersonalDetailsActivity;
import com.qualatec.feiqubuke.activity.PersonalSearchActivity;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;
import com.qualatec.feiqubuke.activity.PersonalAttentionActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J30 another user's page, J31 the follow and fans lists, J32 finding and inviting friends. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    @BeforeClass
    public static void server() {
        // Runs once, before any test registers users or logs in.
        Backend.start();
    }

    /** J30: follow, unfollow, shield and unshield another user, write to them; following oneself is refused. */
    @Test
    public void anotherUsersPage() {
        // A second user is registered first; Backend.login afterwards makes me the user the app
        // acts as.
        final UserInfoEntity other = Backend.register(Backend.newPhone(), "secret2");
        final UserInfoEntity me = Backend.login();
        final Activity page = page(other);
        assertTrue(page.findViewById(R.id.tvFollow).isShown()); // the follow button's word shows with it

        // The follow button here is the view with id search; each press asks for confirmation
        // before following or unfollowing.
        page.findViewById(R.id.search).performClick();
        click(ShadowDialog.getLatestDialog(), "确定");
        awaitToast("关注成功");
        // Following raises the other user's fan count from 0 to 1, and unfollowing takes it back
        // to 0; both counts come from the server, so they are polled.
        Backend.await(() -> "粉丝1".equals(text(page, R.id.tvFansNum)));
        page.findViewById(R.id.search).performClick();
        click(ShadowDialog.getLatestDialog(), "确定");
        awaitToast("取消关注成功");
        Backend.await(() -> "粉丝0".equals(text(page, R.id.tvFansNum)));

        // The setting button opens a dialog whose tvShield entry shields the user; the same entry
        // reads 取消屏蔽 once the user is shielded.
        page.findViewById(R.id.setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvShield).performClick();
        awaitToast("屏蔽成功");
        // After shielding, the server reports a fansState of "2" for other as seen by me; after
        // unshielding it reports an empty string.
        assertEquals("2", fansState(other, me));
        page.findViewById(R.id.setting).performClick();
        TextView unshield = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvShield);
        assertEquals("取消屏蔽", unshield.getText().toString());
        unshield.performClick();
        awaitToast("取消屏蔽");
        assertEquals("", fansState(other, me));

        page.findViewById(R.id.iv_privateletter).performClick();
        // The private-letter button starts a chat whose URI carries the other user's id as
        // targetId.
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(other.getUserId(), chat.getData().getQueryParameter("targetId"));

        final Activity own = page(me);
        // On one's own page the follow label is hidden, yet the button still responds and the
        // refusal toast is shown.
        assertFalse(own.findViewById(R.id.tvFollow).isShown());
        own.findViewById(R.id.search).performClick();
        click(ShadowDialog.getLatestDialog(), "确定");
        assertEquals("不能自己关注自己噢", toast());
    }

    /** J31: a user's follow and fans lists, a row opening that user's page; logged out, the lists ask for a login. */
    @Test
    public void followAndFansLists() {
        UserInfoEntity a = Backend.register(Backend.newPhone(), "secret2");
        UserInfoEntity b = Backend.register(Backend.newPhone(), "secret2");
        UserInfoEntity me = Backend.login();
        // a follows b and me, and b and me each follow a, so a's follow list and fans list both
        // hold b and me.
        for (UserInfoEntity u : new UserInfoEntity[] {b, me}) {
            Backend.call("app/fans/followPeople/" + u.getUserId(), a.getUserId());
            Backend.call("app/fans/followPeople/" + a.getUserId(), u.getUserId());
        }
        // The expected order is b then me, so list position 2 (after one header) is me, which the
        // row-click check below relies on.
        List<String> both = Arrays.asList(b.getUsername(), me.getUsername());
        Activity page = page(a);
        for (int id : new int[] {R.id.tvFollowNum, R.id.tvFansNum}) {
            page.findViewById(id).performClick();
            // The follow count and the fans count each start their own list activity, opened here
            // through next.
            Activity list = next(page);
            ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
            assertEquals(both, names(rows, R.id.tvName));
            // Clicks the second data row, which must open me's page with me's id as the userId
            // extra.
            rows.performItemClick(null, 2, 2);
            Intent user = shadowOf(list).getNextStartedActivity();
            assertEquals(PersonalDetailsActivity.class.getName(), user.getComponent().getClassName());
            assertEquals(me.getUserId(), user.getStringExtra("userId"));
        }
        // Logged out, tapping the fans count must start the login screen instead of the list.
        UserDataUtil.clear();
        page.findViewById(R.id.tvFansNum).performClick();
        assertEquals(LoginIndexActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** J32: Enter in the search box finds the users by name (an empty box does nothing); invitations go through ShareSDK and SMS. */
    @Test
    public void findAndInviteFriends() throws Exception {
        // The prefix is built from the tail of a fresh phone number, and both new users get a name
        // starting with it, so a search for the prefix finds these two.
        String name = "寻友" + Backend.newPhone().substring(7);
        List<String> found = new ArrayList<String>();
        for (String n : new String[] {name + "甲", name + "乙"}) {
            UserInfoEntity u = Backend.register(Backend.newPhone(), "secret2");
            // The name is URL-encoded because it travels in the request path.
            Backend.call("app/user/updateUsername/" + URLEncoder.encode(n, "UTF-8"), u.getUserId());
            found.add(n);
        }
        Backend.login();
        Activity search = start(PersonalSearchActivity.class, new Intent());
        TextView box = (TextView) search.findViewById(R.id.edtSearch);
        // Enter on the empty box must start nothing; only a non-empty query opens the result list.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertNull(shadowOf(search).getNextStartedActivity());
        box.setText(name);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Activity result = next(search);
        ListView rows = ((PullToRefreshListView) result.findViewById(R.id.lvSearch)).getRefreshableView();
        assertEquals(found, names(rows, R.id.tvName));
        // Position 2 is the second data row after the list's header; either row opens a
        // PersonalDetailsActivity.
        rows.performItemClick(null, 2, 2);
        assertEquals(PersonalDetailsActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

        for (int id : new int[] {R.id.ll_weixin, R.id.ll_qq}) {
            search.findViewById(id).performClick();
            // Each invitation channel shows a dialog while sharing; the loop waits for it to close
            // before trying the next channel.
            final Dialog sharing = ShadowDialog.getLatestDialog();
            assertTrue(sharing.isShowing());
            Backend.await(() -> !sharing.isShowing()); // the share completed
        }
        search.findViewById(R.id.ll_addr_list).performClick();
        // Inviting from the address book starts an SMS compose intent, recognised by its MIME
        // type.
        assertEquals("vnd.android-dir/mms-sms", shadowOf(search).getNextStartedActivity().getType());
    }

    // ---- helpers ----

    static Activity page(final UserInfoEntity u) {
        // The userId extra picks which profile loads; waiting for the username makes sure the
        // page's data arrived before the caller clicks anything.
        final Activity page = start(PersonalDetailsActivity.class, new Intent().putExtra("userId", u.getUserId()));
        Backend.await(() -> u.getUsername().equals(text(page, R.id.tvUsername)));
        return page;
    }

    static void awaitToast(final String text) {
        // Polls because the toast appears only after the server answers.
        Backend.await(() -> text.equals(toast()));
    }

    static String fansState(UserInfoEntity of, UserInfoEntity seenBy) {
        // The request is made as seenBy, so the value reflects that user's relation to of.
        return Backend.call("api/user/getUserInfo/" + of.getUserId(), seenBy.getUserId()).getJSONObject("data").getString("fansState");
    }

    /** The names in a list's rows, once they arrived. */
    static List<String> names(final ListView rows, int id) {
        // Waits until the list holds at least one row beyond its header and footer views.
        Backend.await(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        List<String> out = new ArrayList<String>();
        // Indexes run from the first data row to the last one; each row view is built by the
        // adapter so the test reads text without scrolling.
        for (int i = rows.getHeaderViewsCount(); i < rows.getCount() - rows.getFooterViewsCount(); i++) {
            out.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Tapping the profile header of a user's page opens nothing; a failed follow list closes its dialog. */
    @Test
    public void headerRowAndFailedFollowList() {
        UserInfoEntity other = Backend.register(Backend.newPhone(), "secret2");
        Backend.login();
        Activity page = page(other);
        // Position 1 is the profile header row of the page's list, not a data row.
        ListView rows = ((PullToRefreshListView) page.findViewById(R.id.listView)).getRefreshableView();
        rows.performItemClick(null, 1, 1);
        assertNull(shadowOf(page).getNextStartedActivity());
        // Takes the server offline so that loading the follow list fails and its loading dialog
        // must close.
        Backend.offline();
        try {
            start(PersonalAttentionActivity.class, new Intent().putExtra("userId", other.getUserId()));
            final Dialog loading = ShadowDialog.getLatestDialog();
            Backend.await(() -> !loading.isShowing());
        } finally {
            // Brings the server back even if the wait fails, so later tests still have a backend.
            Backend.online();
        }
    }
}
