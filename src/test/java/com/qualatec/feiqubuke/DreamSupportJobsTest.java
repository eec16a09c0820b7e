/*
 * Robolectric tests that drive the dream-support screens against the Backend started once for the
 * class: supporting with dream coins, with cash and with services, and browsing who supported.
 * Each test makes its users and dreams through Backend calls and DreamJobsTest helpers, opens
 * DreamContentActivity through page(id), then clicks inside whichever dialog is latest through
 * click(id). Results are checked three ways: the text a screen shows, the latest toast, and the
 * server's own record read back with Backend.call or detail(id, null). UserDataUtil holds the
 * app's current user across these steps, so clearing it turns later clicks into the logged-out
 * case.
 */
package com.qualatec.feiqubuke;

import static com.qualatec.feiqubuke.DreamJobsTest.certified;
import static com.qualatec.feiqubuke.DreamJobsTest.detail;
import static com.qualatec.feiqubuke.DreamJobsTest.dream;
import static com.qualatec.feiqubuke.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.feiqubuke.activity.*;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J10 support with dream coins, J11 with cash, J12 with a service, J13 who supported a dream. */
@RunWith(RobolectricTestRunner.class)
public class DreamSupportJobsTest {

	@BeforeClass
	public static void server() {
		Backend.start();
	}

	/**
	 * Runs Screens.closeAll after each test, since every test leaves several activities and
	 * dialogs open.
	 */
	@After
	public void close() {
		closeAll();
	}

	/**
	 * Opens the dream's page with the dream id as the "id" extra and returns the built activity.
	 */
	static DreamContentActivity page(String id) {
		return DreamJobsTest.page(new Intent().putExtra("id", id)).get();
	}

	/**
	 * Clicks a view inside the most recently shown dialog, so the id only resolves while the
	 * intended dialog is the latest one; opening another dialog first changes the target.
	 */
	static void click(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/**
	 * Reads the user's dreamMoney from the server profile without a caller id; tests compare it
	 * before and after to get the total spent.
	 */
	static int coins(UserInfoEntity u) {
		return Backend.call("api/user/getUserInfo/" + u.getUserId(), null).getJSONObject("data").getIntValue("dreamMoney");
	}

	/**
	 * For each of two dreams, three amounts are typed in turn with the total the screen must show
	 * after each: 50 gives 50, 200 gives 250, and 100000 is refused with the low-balance toast so
	 * the total stays 250. Both dreams end at 250, so the supporter's balance drops by 500. The
	 * closing part checks the refusals for an abandoned dream, a dream whose start date is today,
	 * and a logged-out viewer.
	 */
	@Test
	public void supportWithDreamCoins() throws Exception {
		UserInfoEntity owner = certified();
		String[] ids = {dream(owner, "开罗", 500, ""), dream(owner, "悉尼", 500, "")};
		UserInfoEntity me = Backend.login();
		int mine = coins(me);
		for (String id : ids) {
			DreamContentActivity p = page(id);
			Activity screen = p; // the first from the page's 支持, the second from the "已获得梦想币" page
			// The second dream goes through the ll_getdreamcoin entry to GetDreamCoinActivity, so
			// both entry points are covered.
			if (id.equals(ids[1])) {
				p.findViewById(R.id.ll_getdreamcoin).performClick();
				screen = next(p, GetDreamCoinActivity.class);
			}
			// The running total lives in a different view on each screen: tv_currentCoinCount on
			// the dream page, tv_getDreamCoin on the coin page.
			final TextView shown = (TextView) screen.findViewById(screen == p ? R.id.tv_currentCoinCount : R.id.tv_getDreamCoin);
			for (final String[] step : new String[][] {{"50", "50"}, {"200", "250"}, {"100000", "250"}}) {
				// On the dream page 支持 first opens a chooser in which tvDreamSupport picks coins;
				// the coin page's ll_support goes straight to the amount dialog.
				screen.findViewById(screen == p ? R.id.llytSupport : R.id.ll_support).performClick();
				if (screen == p) click(R.id.tvDreamSupport);
				((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dreamContent)).setText(step[0]);
				click(R.id.ll_support);
				// Only the 100000 step expects the balance toast; the await needs both the
				// expected total and the matching toast.
				final String message = step[0].equals("100000") ? "梦想币余额不足" : "梦想币支持成功";
				Backend.await(() -> step[1].equals(shown.getText().toString()) && message.equals(toast()));
			}
			// Server side: 50 + 200 = 250 per dream, the refused 100000 adding nothing.
			assertEquals(250, detail(id, null).getIntValue("currentCoinCount"));
		}
		// Two dreams at 250 each: 500 leaves the supporter's balance.
		assertEquals(mine - 500, coins(me));

		// The owner abandons the first dream, after which its 支持 is refused with a toast.
		Backend.call("app/dream/abandonDream/" + ids[0], owner.getUserId());
		page(ids[0]).findViewById(R.id.llytSupport).performClick();
		assertEquals("该梦想已放弃不能再给予支持", toast());
		// A dream whose start date is today has reached its departure time at once, so support is
		// refused.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		String due = Backend.call("app/dream/publishDream?destAddress=x&content=go&targetCoinCount=100&startDate=" + today, owner.getUserId())
				.getJSONObject("data").getString("sysId");
		page(due).findViewById(R.id.llytSupport).performClick();
		assertEquals("该梦想已到达出发时间，不能再给予支持", toast());
		// With no saved user, 支持 shows the login-only dialog instead of a toast.
		UserDataUtil.clear();
		page(ids[1]).findViewById(R.id.llytSupport).performClick();
		assertTrue(texts(dialog()).contains("只有登陆用户才可以进行此操作"));
	}

	/**
	 * The cash path picks tv_100 and submits, which must produce a new pay request, yet neither
	 * dream gains coins or supporters and the supporter's balance is unchanged.
	 */
	@Test
	public void supportWithCashIsNeverPaid() throws Exception {
		UserInfoEntity owner = certified();
		String[] ids = {dream(owner, "里约", 500, ""), dream(owner, "利马", 500, "")};
		UserInfoEntity me = Backend.login();
		int mine = coins(me);
		for (String id : ids) {
			// The prepayId left by any earlier request, or "" if none, so the await below only
			// passes on a request made in this iteration.
			final String before = WXAPIFactory.getLastPayReq() == null ? "" : WXAPIFactory.getLastPayReq().prepayId;
			page(id).findViewById(R.id.llytSupport).performClick();
			click(R.id.tvDreamSupport);
			// The chooser's three tabs; they are still listed after switching to cash.
			assertTrue(texts(dialog()).contains("梦想币支持|现金支持|服务支持|"));
			click(R.id.ll_cashcoin);
			assertEquals("现金支持|", texts(ShadowDialog.getLatestDialog().findViewById(R.id.ll_cashcoin)));
			assertTrue(texts(dialog()).contains("梦想币支持|现金支持|服务支持|"));
			click(R.id.tv_100);
			click(R.id.ll_support);
			Backend.await(() -> WXAPIFactory.getLastPayReq() != null && !before.equals(WXAPIFactory.getLastPayReq().prepayId));
			// Coins plus supporters summing to 0 means neither count moved.
			assertEquals(0, detail(id, null).getIntValue("currentCoinCount") + detail(id, null).getIntValue("supportPeopleCount"));
			// A freshly opened page shows the same zero.
			assertEquals("0", ((TextView) page(id).findViewById(R.id.tv_currentCoinCount)).getText().toString());
		}
		assertEquals(mine, coins(me));
	}

	/**
	 * The first dream is supported from its page's chooser (tvServerSupport), the second from
	 * GetServerActivity's own ll_support; both pick tv_zhusu and tv_wucan. The service counter
	 * reads "1" because one support was made, and the server keeps the two picks as one
	 * space-separated extContent, checked after trimming.
	 */
	@Test
	public void offerServices() throws Exception {
		UserInfoEntity owner = certified();
		String[] ids = {dream(owner, "清迈", 500, ""), dream(owner, "河内", 500, "")};
		Backend.login();
		for (String id : ids) {
			DreamContentActivity p = page(id);
			Activity screen = p; // the first from the page's 支持, the second from the "已获得服务支持" page
			if (id.equals(ids[0])) {
				p.findViewById(R.id.llytSupport).performClick();
				click(R.id.tvServerSupport);
			} else {
				p.findViewById(R.id.ll_getserver).performClick();
				screen = next(p, GetServerActivity.class);
				screen.findViewById(R.id.ll_support).performClick();
			}
			// For the first dream this is the dream page's counter, for the second the service
			// page's.
			final TextView services = (TextView) screen.findViewById(R.id.tv_supportServiceCount);
			click(R.id.tv_zhusu);
			click(R.id.tv_wucan);
			click(R.id.ll_support);
			Backend.await(() -> "1".equals(services.getText().toString()));
			assertEquals("支持成功", toast());
			assertEquals("住宿 午餐", Backend.call("api/dream/supportData?extType=4&dreamId=" + id, null)
					.getJSONArray("data").getJSONObject(0).getString("extContent").trim());
		}
	}

	/**
	 * a gives 20 coins, then b gives 30 coins and one service, on each of two dreams, and a third
	 * dream gets none. On each supported dream the coin page, the service page and the supporter
	 * list are opened, and their heads and rows must lead to the right screens; the unsupported
	 * dream keeps its placeholders.
	 */
	@Test
	public void seeWhoSupported() throws Exception {
		UserInfoEntity owner = certified(), a = certified(), b = certified();
		String[] ids = {dream(owner, "纽约", 500, ""), dream(owner, "波士顿", 500, "")};
		for (String id : ids) {
			Backend.call("app/dream/supportCoin?dreamId=" + id + "&extContent=20", a.getUserId());
			Backend.call("app/dream/supportCoin?dreamId=" + id + "&extContent=30", b.getUserId());
			Backend.call("app/dream/supportServer?dreamId=" + id + "&extContent=" + enc("午餐"), b.getUserId());
		}
		String empty = dream(owner, "芝加哥", 500, "");
		Backend.login();
		for (String id : ids) {
			DreamContentActivity p = page(id);
			p.findViewById(R.id.ll_getdreamcoin).performClick();
			GetDreamCoinActivity coinPage = next(p, GetDreamCoinActivity.class);
			final ListView coinList = ((PullToRefreshListView) coinPage.findViewById(R.id.ptr_getdreamcoin)).getRefreshableView();
			final GridView heads = (GridView) coinPage.findViewById(R.id.gv_userhead);
			Backend.await(() -> coinList.getAdapter().getCount() == 4 && heads.getAdapter() != null); // 2 supports + 2 headers
			assertEquals(View.GONE, coinPage.findViewById(R.id.tv_pinglun).getVisibility());
			assertEquals(3, heads.getAdapter().getCount()); // 2 heads + "more"
			// Head 0 is b, who supported after a, so the newest supporter comes first.
			heads.getAdapter().getView(0, null, heads).findViewById(R.id.userhead).performClick();
			assertEquals(b.getUserId(), next(coinPage, PersonalDetailsActivity.class).getIntent().getStringExtra("userId"));
			// Position 2 is the "more" cell, opening the praise list with both coin supports; its
			// first row is b's and carries no 金币 text.
			heads.getAdapter().getView(2, null, heads).findViewById(R.id.userhead).performClick();
			ListView praise = (ListView) next(coinPage, DreamPraiseListActivity.class).findViewById(R.id.lv_praise);
			assertEquals(2, praise.getAdapter().getCount());
			String row = texts(praise.getAdapter().getView(0, null, praise));
			assertTrue(row, row.contains(b.getUsername()) && !row.contains("金币"));

			p.findViewById(R.id.ll_getserver).performClick();
			GetServerActivity serverPage = next(p, GetServerActivity.class);
			final ListView serverList = ((PullToRefreshListView) serverPage.findViewById(R.id.ptr_getserver)).getRefreshableView();
			final GridView serverHeads = (GridView) serverPage.findViewById(R.id.gv_userhead);
			// One service support plus the two headers gives 3.
			Backend.await(() -> serverList.getAdapter().getCount() == 3 && serverHeads.getAdapter() != null);
			// The last head cell is "more" here too; it opens the service praise list with b's
			// single service.
			serverHeads.getAdapter().getView(serverHeads.getAdapter().getCount() - 1, null, serverHeads).findViewById(R.id.userhead).performClick();
			assertEquals(1, ((ListView) next(serverPage, ServerPraiseListActivity.class).findViewById(R.id.lv_praise)).getAdapter().getCount());

			p.findViewById(R.id.llytGetSupportUser).performClick();
			SupportUserListActivity users = next(p, SupportUserListActivity.class);
			final ListView userList = (ListView) users.findViewById(R.id.lv_praise);
			// Two rows, one per person: b's coin and service supports count once.
			Backend.await(() -> userList.getAdapter().getCount() == 2);
			userList.performItemClick(null, 0, 0);
			// Row 0 is b again, newest first.
			assertEquals(b.getUserId(), shadowOf(users).getNextStartedActivity().getStringExtra("userId"));
		}

		DreamContentActivity p = page(empty); // nobody yet: the 暂无 placeholders stay
		p.findViewById(R.id.ll_getdreamcoin).performClick();
		GetDreamCoinActivity coinPage = next(p, GetDreamCoinActivity.class);
		Backend.await(() -> true);
		assertEquals(View.VISIBLE, coinPage.findViewById(R.id.tv_userhead).getVisibility());
		assertEquals(View.VISIBLE, coinPage.findViewById(R.id.tv_pinglun).getVisibility());
	}

	/**
	 * Counts only the data rows: the wrapped adapter leaves out the header and footer views a
	 * HeaderViewListAdapter adds, so a full first page reads 10.
	 */
	static int shown(ListView lv) {
		return ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * fan makes 12 coin and 12 service supports on one dream; history is fan's full coin history
	 * read as one page of 100. On each of the coin page, service page and coin-detail page, the
	 * first page shows 10 rows, a pull-up while offline only raises a toast, and the next pull-up
	 * once online brings the list to its full count of 12, 12 and history.
	 */
	@Test
	public void pullUpAgainAfterAFailedPage() throws Exception {
		UserInfoEntity owner = certified(), fan = certified();
		String id = dream(owner, "雷克雅未克", 500, "");
		for (int i = 0; i < 12; i++) {
			Backend.call("app/dream/supportCoin?dreamId=" + id + "&extContent=1", fan.getUserId());
			Backend.call("app/dream/supportServer?dreamId=" + id + "&extContent=" + enc("午餐"), fan.getUserId());
		}
		// Saved as the app's user so DreamCoinDetailActivity lists fan's history.
		fan.setLogin(true);
		UserDataUtil.update(fan);
		int history = Backend.call("app/user/dreamCoinHistoryList?paging.currentPage=1&paging.pageSize=100", fan.getUserId()).getJSONArray("data").size();
		DreamContentActivity p = page(id);
		p.findViewById(R.id.ll_getdreamcoin).performClick();
		Activity coins = next(p, GetDreamCoinActivity.class);
		p.findViewById(R.id.ll_getserver).performClick();
		Activity services = next(p, GetServerActivity.class);
		Activity[] pages = {coins, services, open(DreamCoinDetailActivity.class, new Intent())};
		int[] lists = {R.id.ptr_getdreamcoin, R.id.ptr_getserver, R.id.rvList};
		int[] all = {12, 12, history};
		for (int i = 0; i < 3; i++) {
			final ListView lv = ((PullToRefreshListView) pages[i].findViewById(lists[i])).getRefreshableView();
			// Each page implements OnRefreshListener2, so onPullUpToRefresh is called directly
			// with no gesture.
			@SuppressWarnings("unchecked")
			com.qualatec.library.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2<ListView> page =
					(com.qualatec.library.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2<ListView>) pages[i];
			Backend.await(() -> shown(lv) == 10);
			// Cleared so the await below sees the failure's toast and not an earlier one.
			org.robolectric.shadows.ShadowToast.reset();
			Backend.offline();
			page.onPullUpToRefresh(null);
			Backend.await(() -> toast() != null);
			Backend.online();
			page.onPullUpToRefresh(null);
			final int n = all[i];
			Backend.await(() -> shown(lv) == n);
		}
	}

	/**
	 * Both support pages are opened, then the owner deletes the dream and a refresh event for its
	 * id makes the dream page reload and show the not-found toast. A pull-up on each support page
	 * afterwards must leave that page open.
	 */
	@Test
	public void supportPagesKeepTheirDreamWhenItIsGone() throws Exception {
		UserInfoEntity owner = certified();
		String id = dream(owner, "奥斯陆", 500, "");
		Backend.login();
		DreamContentActivity p = page(id);
		p.findViewById(R.id.ll_getdreamcoin).performClick();
		Activity coins = next(p, GetDreamCoinActivity.class);
		p.findViewById(R.id.ll_getserver).performClick();
		Activity services = next(p, GetServerActivity.class);
		Backend.await(() -> true);
		Backend.call("app/dream/delDream/" + id, owner.getUserId());
		com.qualatec.feiqubuke.event.DreamContentEvent refresh = new com.qualatec.feiqubuke.event.DreamContentEvent();
		refresh.setRefresh(true);
		refresh.setId(id);
		de.greenrobot.event.EventBus.getDefault().post(refresh); // as after a support made elsewhere
		Backend.await(() -> "内容不存在或已删除".equals(toast()));
		for (Activity a : new Activity[] {coins, services}) {
			((com.qualatec.library.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2<?>) a).onPullUpToRefresh(null);
			Backend.await(() -> true);
			assertFalse(a.isFinishing());
		}
	}

	/**
	 * Submitting cash with no amount shows a toast and no dialog stays up; an amount of 0 opens a
	 * loading dialog, and the refusal toast that follows must come with that dialog closed.
	 */
	@Test
	public void refusedCashOrderClosesTheLoadingDialog() throws Exception {
		String id = dream(certified(), "赫尔辛基", 500, "");
		Backend.login();
		page(id).findViewById(R.id.llytSupport).performClick();
		click(R.id.tvDreamSupport);
		click(R.id.ll_cashcoin);
		// Kept because getLatestDialog moves on once the loading dialog opens.
		android.app.Dialog cash = ShadowDialog.getLatestDialog();
		click(R.id.ll_support); // no amount yet
		assertEquals("请输入支持现金", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		((EditText) cash.findViewById(R.id.et_dreamContent)).setText("0");
		cash.findViewById(R.id.ll_support).performClick();
		// Right after the submit, the latest dialog is the loading one.
		final android.app.Dialog loading = ShadowDialog.getLatestDialog();
		Backend.await(() -> "请输入支持金额".equals(toast()));
		assertFalse(loading.isShowing());
	}
}
