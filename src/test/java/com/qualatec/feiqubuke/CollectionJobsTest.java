/*
 * Checks the Mine tab's collection screens against the test server. Records are created directly
 * through Backend.call, each screen is opened from MineFragment, and list rows are clicked to see
 * which content screen and id each one opens. The class also drives the album's upload and delete
 * flow. With the server unreachable, it checks that likes, list pages and dialogs recover. Helpers
 * from SofaJobsTest open activities, create sofas and find popups and dialogs.
 */
package com.qualatec.feiqubuke;

import static com.qualatec.feiqubuke.SofaJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.qualatec.feiqubuke.activity.PersonalFragmentActivity;
import com.qualatec.feiqubuke.activity.ShowPhotoActivity;
import com.qualatec.feiqubuke.fragment.MineFragment;
import com.qualatec.feiqubuke.fragment.PersonalDreamLeftFragment;
import com.qualatec.feiqubuke.fragment.PersonalDreamRightFragment;
import com.qualatec.feiqubuke.fragment.PersonalResouceLeftFragment;
import com.qualatec.feiqubuke.fragment.PersonalResouceRightFragment;
import com.qualatec.feiqubuke.fragment.PersonalSustainLeftFragment;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.tools.ToolPhoto;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshGridView;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** J33 one's collections: dreams, supported dreams, trips, sofas, reserved sofas, the album. */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {

	@BeforeClass
	public static void server() {
		Backend.start();
	}

	@After
	public void close() {
		// SofaJobsTest's closeAll runs after each test so screens opened here do not carry over
		// into the next one.
		new SofaJobsTest().closeAll();
	}

	static String id(String path, String loginId) {
		// Returns the sysId from a create call's data, which is the new record's id used in later
		// calls and expected rows.
		return Backend.call(path, loginId).getJSONObject("data").getString("sysId");
	}

	/** Hosts the Mine tab, clicks one of its header's views and sets up the screen it starts, of class c. */
	static <T extends Activity> T mine(int viewId, Class<T> c) {
		// A bare FragmentActivity hosts MineFragment so its header can be clicked without the main
		// screen.
		FragmentActivity host = open(FragmentActivity.class, new Intent()).get();
		MineFragment mine = new MineFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commit();
		// Runs the commit at once so that getView below returns the fragment's view.
		host.getSupportFragmentManager().executePendingTransactions();
		mine.getView().findViewById(viewId).performClick();
		// next, from SofaJobsTest, takes the activity the click started on host and builds it as
		// class c.
		return next(host, c);
	}

	/** What the first n rows of a list open, as "Screen id" (its id or userId extra). */
	static List<String> rows(PullToRefreshListView list, final int n) {
		final ListView lv = list.getRefreshableView();
		// Position 0 is skipped both here and in the loop, so n rows need at least n + 1 adapter
		// entries.
		Backend.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= n + 1);
		List<String> out = new ArrayList<String>();
		for (int i = 1; i <= n; i++) {
			lv.performItemClick(null, i, 0);
			// getNextStartedActivity removes the intent from the queue, so each pass reads the one
			// started by its own click.
			Intent open = shadowOf((Activity) lv.getContext()).getNextStartedActivity();
			String id = open.hasExtra("id") ? open.getStringExtra("id") : open.getStringExtra("userId");
			// The regex strips everything up to the last dot of the class name, so entries read
			// like "DreamContentActivity" followed by the id.
			out.add(open.getComponent().getClassName().replaceAll(".*\\.", "") + " " + id);
		}
		return out;
	}

	static List<String> seen(String screen, String... ids) {
		List<String> out = new ArrayList<String>();
		for (String id : ids) out.add(screen + " " + id);
		return out;
	}

	@Test
	public void dreamsTripsSofasAndReserved() throws Exception {
		// User b owns two dreams and two sofas that the user me then supports and reserves, so
		// me's right-hand lists hold b's records.
		UserInfoEntity b = Backend.loginCertified();
		String[] bDreams = {id("app/dream/publishDream?destAddress=Rome&startDate=2099-01-01&content=b1&targetCoinCount=200", b.getUserId()),
				id("app/dream/publishDream?destAddress=Oslo&startDate=2099-01-01&content=b2&targetCoinCount=200", b.getUserId())};
		String[] bSofas = {sofa(b, "上海", 100, 31.2), sofa(b, "杭州", 90, 30.3)};
		UserInfoEntity me = Backend.loginCertified();
		String u = me.getUserId();
		String[] dreams = {id("app/dream/publishDream?destAddress=Paris&startDate=2099-01-01&content=m1&targetCoinCount=200", u),
				id("app/dream/publishDream?destAddress=Lima&startDate=2099-01-01&content=m2&targetCoinCount=200", u)};
		String[] trips = {id("app/trip/publishTrip?destAddress=Nice&startAddress=Pau&startDate=2099-01-01&endDate=2099-01-05&content=t1", u),
				id("app/trip/publishTrip?destAddress=Bonn&startAddress=Kiel&startDate=2099-01-01&endDate=2099-01-05&content=t2", u)};
		String[] sofas = {sofa(me, "大理", 50, 25.6), sofa(me, "丽江", 60, 26.9)};
		// me (loginId u) supports each of b's dreams with 10 coins and reserves each of b's sofas.
		for (int i = 0; i < 2; i++) {
			Backend.call("app/dream/supportCoin?dreamId=" + bDreams[i] + "&extContent=10", u);
			Backend.call("app/sofa/sofaReserve?sofaId=" + bSofas[i] + "&peerNum=2&name=me&mobile=13900000000", u);
		}

		mine(R.id.tv_personal_dream, PersonalFragmentActivity.class);
		// Rows are expected newest first: the record made second appears in the first row.
		assertEquals(seen("DreamContentActivity", dreams[1], dreams[0]), rows(PersonalDreamLeftFragment.listView, 2));
		assertEquals(seen("DreamContentActivity", bDreams[1], bDreams[0]), rows(PersonalDreamRightFragment.listView, 2));
		mine(R.id.tv_personal_sustain, PersonalFragmentActivity.class);
		assertEquals(seen("TravelContentActivity", trips[1], trips[0]), rows(PersonalSustainLeftFragment.listView, 2));
		PersonalFragmentActivity res = mine(R.id.tv_personal_resource, PersonalFragmentActivity.class);
		assertEquals(seen("SofaContentActivity", sofas[1], sofas[0]), rows(PersonalResouceLeftFragment.listView, 2));
		// ViewPager fragments are tagged "android:switcher:" plus the pager id and the position,
		// so ":1" finds the resource screen's second page.
		PersonalResouceRightFragment right = (PersonalResouceRightFragment) res.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_dream3 + ":1");
		assertEquals(seen("SofaContentActivity", bSofas[1], bSofas[0]), rows(right.listView, 2));
	}

	static int photos(String userId) {
		return Backend.call("api/user/photoList/" + userId, null).getJSONArray("data").size();
	}

	@Test
	public void albumUploadAndDelete() throws Exception {
		final UserInfoEntity me = Backend.login();
		final PersonalFragmentActivity a = mine(R.id.tv_personal_album, PersonalFragmentActivity.class);
		final GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.pullToRefreshGridView)).getRefreshableView();
		// The loading dialog closing is taken as the sign that the photo list has arrived.
		Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the photo list arrived
		a.findViewById(R.id.ivRight).performClick();
		popup().findViewById(R.id.llytDelete).performClick();
		// With no photos, delete mode is refused with this toast.
		assertEquals("请先上传图片", toast());

		a.findViewById(R.id.ivRight).performClick();
		popup().findViewById(R.id.llytUpload).performClick();
		// Choosing the album starts a picker; its result is answered below with receiveResult,
		// with no picker UI involved.
		ShadowDialog.getLatestDialog().findViewById(R.id.tvPhotoAlbum).performClick();
		ArrayList<String> picked = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album" + i + ".jpg");
			// Two 40x30 bitmaps are written to the cache dir, and their paths become the picker's
			// answer.
			ToolPhoto.saveBitmap(f.getPath(), Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), true);
			picked.add(f.getPath());
		}
		// The next started intent is the picker's; answering it with RESULT_OK and "select_result"
		// hands the two paths back to the screen.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", picked));
		Backend.await(() -> "上传图片成功".equals(toast()));
		// Both the server's list and the grid must show the two uploads.
		assertEquals(2, photos(me.getUserId()));
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		assertEquals(ShowPhotoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.ivRight).performClick();
		popup().findViewById(R.id.llytDelete).performClick();
		// After delete mode is entered, a tap on position 1 followed by tvRight and "确定" is
		// expected to remove one photo, as the counts below check.
		grid.performItemClick(null, 1, 1);
		a.findViewById(R.id.tvRight).performClick();
		clickText(dialog(), "确定");
		Backend.await(() -> "删除成功".equals(toast()));
		assertEquals(1, photos(me.getUserId()));
		assertEquals(1, grid.getAdapter().getCount());
	}

	/** Failed requests (no network) close the personal pages' dialogs, free a like and ask a failed page again. */
	@Test
	public void failedListsLikesAndPages() throws Exception {
		UserInfoEntity b = Backend.loginCertified();
		String bSofa = sofa(b, "上海", 100, 31.2);
		UserInfoEntity me = Backend.loginCertified();
		sofa(me, "大理", 50, 25.6);
		Backend.call("app/sofa/sofaReserve?sofaId=" + bSofa + "&peerNum=2&name=me&mobile=13900000000", me.getUserId());
		// Eleven dreams are one more than the ten awaited on the first page, so a second page
		// exists to load later.
		for (int i = 0; i < 11; i++) {
			id("app/dream/publishDream?destAddress=Rome&startDate=2099-01-01&content=d" + i + "&targetCoinCount=200", me.getUserId());
		}
		PersonalFragmentActivity res = mine(R.id.tv_personal_resource, PersonalFragmentActivity.class);
		PersonalResouceRightFragment right = (PersonalResouceRightFragment) res.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_dream3 + ":1");
		final ListView[] sofas = {PersonalResouceLeftFragment.listView.getRefreshableView(), right.listView.getRefreshableView()};
		PersonalFragmentActivity dreams = mine(R.id.tv_personal_dream, PersonalFragmentActivity.class);
		PersonalDreamLeftFragment left = (PersonalDreamLeftFragment) dreams.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_dream + ":0");
		final ListView rows = PersonalDreamLeftFragment.listView.getRefreshableView();
		// Waits until both sofa lists have a row past position 0 and the dream list's first page
		// holds ten rows.
		Backend.await(() -> sofas[0].getCount() > 1 && sofas[1].getCount() > 1 && rows.getCount() > 1 && Screens.rows(rows).getCount() == 10);
		Backend.offline();
		try {
			for (ListView lv : sofas) {
				// Row 1's like view is taken from a freshly built row; after the click fails
				// offline, it must become enabled again.
				final View like = lv.getAdapter().getView(1, null, lv).findViewById(R.id.ll_praise);
				like.performClick();
				Backend.await(like::isEnabled);
			}
			ShadowToast.reset();
			// A failed page request must still show a toast; the same pull is repeated once the
			// server is back.
			left.onPullUpToRefresh(null);
			Backend.await(() -> ShadowToast.getLatestToast() != null);
			// Each pair holds a user id and the "index" extra, opening the user's own pages and
			// b's pages at several tabs; every shown dialog must close after the failure.
			String[][] pages = {{me.getUserId(), "0"}, {me.getUserId(), "2"}, {b.getUserId(), "0"}, {b.getUserId(), "4"}};
			for (String[] p : pages) {
				open(PersonalFragmentActivity.class, new Intent().putExtra("userId", p[0]).putExtra("index", Integer.parseInt(p[1])));
				Backend.await(() -> {
					for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) return false;
					return true;
				});
			}
		} finally {
			Backend.online();
		}
		left.onPullUpToRefresh(null);
		// Back online, the page that failed loads, so the list grows from ten to eleven dreams.
		Backend.await(() -> Screens.rows(rows).getCount() == 11);
	}
}
