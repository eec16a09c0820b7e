/*
 * Tests the main screen against the Backend test server: tab switching and login prompts, the
 * recommend feed's refresh, paging and item types, the no-network retry panel, carousel details
 * and sign-up, people-nearby ordering, the carousel's thread lifetime and its placeholder. Most
 * helpers come statically from Screens. System properties set the device location for the whole
 * class and are cleared after it. The feiqubuke.server property sends the app elsewhere, and each
 * test's teardown restarts the server after closing every screen.
 */
package com.qualatec.feiqubuke;

import static com.qualatec.feiqubuke.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.qualatec.feiqubuke.activity.CarouselEnrollActivity;
import com.qualatec.feiqubuke.activity.CarouselInfoActivity;
import com.qualatec.feiqubuke.activity.DreamContentActivity;
import com.qualatec.feiqubuke.activity.LoginIndexActivity;
import com.qualatec.feiqubuke.activity.MainActivity;
import com.qualatec.feiqubuke.activity.NearbyActivity;
import com.qualatec.feiqubuke.activity.PersonalDetailsActivity;
import com.qualatec.feiqubuke.activity.SofaContentActivity;
import com.qualatec.feiqubuke.activity.SystemContentActivity;
import com.qualatec.feiqubuke.activity.TravelContentActivity;
import com.qualatec.feiqubuke.entity.NearbyEntity;
import com.qualatec.feiqubuke.entity.RecommendListDataEntity;
import com.qualatec.feiqubuke.fragment.RecommendFragment;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshBase;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J1 start and tabs, J2 the recommend feed, J3 a carousel activity, J5 people nearby. */
@RunWith(RobolectricTestRunner.class)
public class RecommendJobsTest {

	@BeforeClass
	public static void server() {
		Backend.start();
		// The device location lies next to the "near" user's position (50.12, 8.69) and far from
		// the other's (48.85, 2.35), which fixes the expected nearest-first order.
		System.setProperty("feiqubuke.lat", "50.11"); // the AMap stand-in puts the device in Frankfurt
		System.setProperty("feiqubuke.lng", "8.68");
	}

	@AfterClass
	public static void clearLocation() {
		System.clearProperty("feiqubuke.lat");
		System.clearProperty("feiqubuke.lng");
	}

	@After
	public void close() {
		closeAll();
		Backend.start(); // the server again, should a test have pointed the app elsewhere
	}

	@Test
	public void startMovesBetweenTabsAndAsksLoggedOutUsersToLogIn() {
		final MainActivity main = open(MainActivity.class, new Intent());
		Backend.await(() -> tab(main, "Recommend").isVisible());
		tap(main.findViewById(R.id.rdoBtnTwo));
		assertTrue(tab(main, "bourn").isVisible() && !tab(main, "Recommend").isVisible());
		tap(main.findViewById(R.id.rdoBtnThree));
		assertTrue(tab(main, "dream").isVisible() && !tab(main, "bourn").isVisible());

		// A logged-out tap on Mine starts login while the dream tab stays checked and shown. The
		// mine fragment is never created, so looking it up gives null.
		tap(main.findViewById(R.id.rdoBtnFour)); // Mine: login, the tab stays
		started(main, LoginIndexActivity.class);
		assertTrue(((RadioButton) main.findViewById(R.id.rdoBtnThree)).isChecked() && tab(main, "dream").isVisible());
		assertNull(tab(main, "mine"));
		main.findViewById(R.id.ibNavigation).performClick(); // publish
		assertTrue(texts(dialog()).contains("只有登录用户才可以进行此操作"));
		clickText(dialog(), "立即登录");
		started(main, LoginIndexActivity.class);
		// The back key brings up the exit confirmation instead of closing at once.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(texts(dialog()).contains("确认退出吗?"));

		Backend.login(); // logged in: autoLogin logs in again, Mine and publish open
		final MainActivity again = open(MainActivity.class, new Intent());
		Backend.await(() -> UserDataUtil.isLogin());
		tap(again.findViewById(R.id.rdoBtnFour));
		assertTrue(tab(again, "mine").isVisible() && ((RadioButton) again.findViewById(R.id.rdoBtnFour)).isChecked());
		again.findViewById(R.id.ibNavigation).performClick();
		assertNotNull(dialog().findViewById(R.id.tvTravel)); // IssueDialog
	}

	static int row(ListView lv, String title) {
		// Returns the row's index in the data adapter, or -1 when the title is absent. Every row
		// is cast to RecommendListDataEntity.
		for (int i = 0; i < rows(lv).getCount(); i++) if (title.equals(((RecommendListDataEntity) rows(lv).getItem(i)).getTitle())) return i;
		return -1;
	}

	@Test
	public void recommendFeedRefreshesPagesAndOpensEachType() throws Exception {
		// publish returns the ids in the order dream, travel, sofa, and the titles are the tag
		// with the type word appended, as the loop below pairs them.
		String[] ids = publish("大理", "J2");
		MainActivity main = open(MainActivity.class, new Intent());
		final PullToRefreshListView ptr = (PullToRefreshListView) tab(main, "Recommend").getView().findViewById(R.id.listView);
		final ListView lv = ptr.getRefreshableView();
		Backend.await(() -> row(lv, "J2梦想") >= 0 && row(lv, "J2旅行") >= 0 && row(lv, "J2沙发") >= 0);

		for (String tag : new String[] {"J2新", "J2再", "J2又"}) publish("丽江", tag);
		ptr.setRefreshing(); // pull down: the new items come, none twice
		Backend.await(() -> row(lv, "J2又沙发") >= 0 && !ptr.isRefreshing());
		final int n = rows(lv).getCount();
		// After the refresh the list length equals the server's full list fetched with a large
		// page size, so nothing is missing or repeated.
		assertEquals(n, Backend.call("api/recommend/recommendList?paging.pageSize=1000", null).getJSONArray("data").size());
		assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode()); // ten or more: a next page may come
		((RecommendFragment) tab(main, "Recommend")).onPullUpToRefresh(ptr);
		// A pull-up that brings no rows turns the list to start-only mode and leaves the count
		// unchanged.
		Backend.await(() -> ptr.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
		assertEquals(n, rows(lv).getCount());

		String[] titles = {"J2梦想", "J2旅行", "J2沙发"};
		Class<?>[] pages = {DreamContentActivity.class, TravelContentActivity.class, SofaContentActivity.class};
		for (int i = 0; i < 3; i++) {
			lv.performItemClick(null, row(lv, titles[i]) + 2, 0); // after the list's header and the carousel
			// next takes the intent the click started and builds that activity. Its "id" extra
			// must be the published item's id.
			final Activity page = next(main, pages[i].asSubclass(Activity.class));
			assertEquals(ids[i], page.getIntent().getStringExtra("id"));
			final String title = titles[i];
			Backend.await(() -> screen(page).contains(title));
		}
	}

	@Test
	public void withoutNetworkTheRetryPanelShowsAndReloads() {
		// A null active network and a server port with no listener make every request fail.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		System.setProperty("feiqubuke.server", "http://127.0.0.1:9"); // nothing answers
		MainActivity main = open(MainActivity.class, new Intent());
		final View panel = tab(main, "Recommend").getView().findViewById(R.id.fl_noWifiContent);
		Backend.await(() -> "网络不给力，请稍后再试".equals(toast()));
		assertEquals(View.VISIBLE, panel.getVisibility());

		Backend.start(); // the server again: retry
		panel.findViewById(R.id.tv_connect).performClick();
		// Retrying after the server is back hides the panel.
		Backend.await(() -> panel.getVisibility() == View.GONE);
	}

	@Test
	public void carouselActivityDetailsAndSignUp() {
		MainActivity main = open(MainActivity.class, new Intent());
		final ViewPager pager = (ViewPager) tab(main, "Recommend").getView().findViewById(R.id.viewpager);
		Backend.await(() -> pager.getAdapter() != null);
		((View) pager.getAdapter().instantiateItem(pager, 1)).performClick(); // the article (type 2)
		final SystemContentActivity article = next(main, SystemContentActivity.class);
		Backend.await(() -> screen(article).contains("发布你的梦想，让更多人用梦想币支持你出发。|"));
		((View) pager.getAdapter().instantiateItem(pager, 0)).performClick(); // the activity with sign-up
		final CarouselInfoActivity info = next(main, CarouselInfoActivity.class);
		Backend.await(() -> screen(info).contains("寻找最美沙发客|"));
		assertTrue(screen(info).contains("1. 实名认证用户可报名"));
		info.findViewById(R.id.btnBaoMing).performClick(); // logged out
		started(info, LoginIndexActivity.class);

		Backend.login();
		// Signs up twice. Each time the form checks the reason first, then the phone number, and
		// "12345" is refused. The first valid submission finishes the screen, and the second gets
		// the already-signed-up toast and stays open.
		for (int time = 0; time < 2; time++) {
			info.findViewById(R.id.btnBaoMing).performClick();
			final CarouselEnrollActivity enroll = next(info, CarouselEnrollActivity.class);
			// The sign-up screen receives the carousel activity's id "act1" from the details
			// screen.
			assertEquals("act1", enroll.getIntent().getStringExtra("ACTIVITYID"));
			enroll.findViewById(R.id.btnEnroll).performClick();
			assertEquals("请填写参加理由", toast());
			int[] fields = {R.id.etReason, R.id.rtIntro, R.id.etName, R.id.etPhone};
			String[] values = {"想认识沙发主人", "爱旅行", "张三", "12345"};
			for (int f = 0; f < 4; f++) ((EditText) enroll.findViewById(fields[f])).setText(values[f]);
			enroll.findViewById(R.id.btnEnroll).performClick();
			assertEquals("请输入正确的手机号", toast());
			((EditText) enroll.findViewById(R.id.etPhone)).setText("13912345678");
			enroll.findViewById(R.id.btnEnroll).performClick();
			if (time == 0) {
				Backend.await(() -> enroll.isFinishing());
				assertEquals("报名成功", toast());
			} else { // the server kept the first sign-up
				Backend.await(() -> "您已报名该活动".equals(toast()));
				assertFalse(enroll.isFinishing());
			}
		}
	}

	@Test
	public void peopleNearbyNearestFirst() {
		String far = Backend.register(Backend.newPhone(), "secret1").getUserId(); // Paris
		String near = Backend.register(Backend.newPhone(), "secret1").getUserId(); // beside the device
		// Each user's position is posted to the server as that user, so both appear in the nearby
		// list.
		Backend.call("app/user/nearbyPerson?latStr=48.85&lngStr=2.35", far);
		Backend.call("app/user/nearbyPerson?latStr=50.12&lngStr=8.69", near);

		MainActivity main = open(MainActivity.class, new Intent());
		View tab = tab(main, "Recommend").getView();
		tab.findViewById(R.id.tvNearby).performClick(); // logged out
		assertTrue(texts(dialog()).contains("只有登录用户才可以进行此操作"));
		clickText(dialog(), "立即登录");
		started(main, LoginIndexActivity.class);

		Backend.login();
		tab.findViewById(R.id.tvNearby).performClick();
		NearbyActivity nearby = next(main, NearbyActivity.class);
		final ListView lv = ((PullToRefreshListView) nearby.findViewById(R.id.lvNearby)).getRefreshableView();
		final List<String> users = new ArrayList<String>();
		// The list is rebuilt from the adapter on every poll, because rows may arrive in stages.
		Backend.await(() -> {
			users.clear();
			for (Object o : rows(lv).getList()) users.add(((NearbyEntity.DataEntity) o).getSysId());
			return users.contains(far) && users.contains(near);
		});
		// On failure the message shows the whole order of user ids.
		assertTrue(users.toString(), users.indexOf(near) < users.indexOf(far));
		rows(lv).getView(users.indexOf(near), null, lv).findViewById(R.id.ll_user).performClick();
		Intent details = shadowOf(nearby).getNextStartedActivity();
		assertEquals(PersonalDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(near, details.getStringExtra("userId"));
	}

	static List<Thread> carousels() {
		List<Thread> out = new ArrayList<Thread>();
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			// Collects every thread whose stack holds a frame from a nested or anonymous class of
			// RecommendFragment.
			for (StackTraceElement s : e.getValue()) if (s.getClassName().startsWith(RecommendFragment.class.getName() + "$")) out.add(e.getKey());
		}
		return out;
	}

	@Test
	public void carouselStopsWithTheScreen() throws Exception {
		List<Thread> before = carousels();
		MainActivity main = open(MainActivity.class, new Intent());
		final ViewPager pager = (ViewPager) tab(main, "Recommend").getView().findViewById(R.id.viewpager);
		Backend.await(() -> pager.getAdapter() != null);
		List<Thread> mine = carousels();
		// Removing threads seen before opening keeps earlier tests' carousels out, so exactly one
		// new thread belongs to this screen.
		mine.removeAll(before);
		assertEquals(1, mine.size());
		closeAll(); // the activity and its tabs are destroyed: the carousel ends
		// The join waits at most eight seconds, and the thread must have ended by then.
		mine.get(0).join(8000);
		assertFalse(mine.get(0).isAlive());
	}

	@Test
	public void tappingTheCarouselPlaceholderOpensNothing() {
		// With the server offline the carousel fails to load, which shows a toast and leaves the
		// placeholder in the header.
		Backend.offline(); // the carousel does not load: its placeholder shows in the list's header
		MainActivity main = open(MainActivity.class, new Intent());
		final View header = tab(main, "Recommend").getView();
		Backend.await(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > 0);
		assertEquals(View.VISIBLE, header.findViewById(R.id.ivZhanwei).getVisibility());
		Backend.online();
		ListView lv = ((PullToRefreshListView) header.findViewById(R.id.listView)).getRefreshableView();
		// Clicking the placeholder's position must start no activity.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
