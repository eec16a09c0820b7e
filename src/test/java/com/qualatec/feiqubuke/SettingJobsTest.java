/*
 * Runs two Robolectric tests against the test backend. The first supports a certified user's two
 * dreams with coins, abandons one, and reads the balance and the coin-history rows through the
 * wallet screens. The second drives each entry of the settings page and checks the toast, stored
 * preference, dialog or started activity that follows. Screens are reached by clicking the views a
 * user would click and opening each started activity with next. Activities opened through
 * SofaJobsTest's open and next go into its static opened list, which close empties after every
 * test.
 */
package com.qualatec.feiqubuke;

import static com.qualatec.feiqubuke.CollectionJobsTest.*;
import static com.qualatec.feiqubuke.SofaJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.feiqubuke.activity.DreamCoinContentActivity;
import com.qualatec.feiqubuke.activity.DreamCoinDetailActivity;
import com.qualatec.feiqubuke.activity.MyWalletActivity;
import com.qualatec.feiqubuke.activity.PersonalAboutOurActivty;
import com.qualatec.feiqubuke.activity.PersonalConnectSocialNetwork;
import com.qualatec.feiqubuke.activity.PersonalInformationActivity;
import com.qualatec.feiqubuke.activity.PersonalPushNotificationSetting;
import com.qualatec.feiqubuke.activity.PersonalSettingActivity;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.rong.ConversationActivity;
import com.qualatec.library.tools.ToolSharedPre;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.sharesdk.tencent.qq.QQ;

/** J37 the wallet and the dream-coin history, J38 the settings' utilities. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

	@BeforeClass
	public static void server() {
		// Runs once for the class, before any test calls the server.
		Backend.start();
	}

	@After
	public void close() {
		// opened is static in SofaJobsTest, so a throwaway instance still destroys every activity
		// this class opened through open and next.
		new SofaJobsTest().closeAll();
	}

	/**
	 * Assumes the view with this id is a TextView; any other type fails the cast.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void walletAndCoinHistory() throws Exception {
		UserInfoEntity b = Backend.loginCertified();
		// Both dreams belong to the certified user b, so the logged-in user below supports someone
		// else's dreams.
		String[] dreams = {id("app/dream/publishDream?destAddress=Rome&startDate=2099-01-01&content=b1&targetCoinCount=200", b.getUserId()),
				id("app/dream/publishDream?destAddress=Oslo&startDate=2099-01-01&content=b2&targetCoinCount=200", b.getUserId())};
		UserInfoEntity me = Backend.login();
		// The user now spends 10 and 20 coins; the expected rows below show a start of 1000, then
		// 990 and 970.
		Backend.call("app/dream/supportCoin?dreamId=" + dreams[0] + "&extContent=10", me.getUserId());
		Backend.call("app/dream/supportCoin?dreamId=" + dreams[1] + "&extContent=20", me.getUserId());
		// Abandoning the second dream refunds its 20 coins, which brings the balance back to 990.
		Backend.call("app/dream/abandonDream/" + dreams[1], b.getUserId());

		PersonalInformationActivity info = mine(R.id.ivImageId, PersonalInformationActivity.class);
		info.findViewById(R.id.llyt_mywallet).performClick();
		final MyWalletActivity wallet = next(info, MyWalletActivity.class);
		// The balance arrives from the server after the page opens, so the test polls rather than
		// reading it once.
		Backend.await(() -> text(wallet, R.id.tvNumber).equals("990个"));
		wallet.findViewById(R.id.ll_dreamcoin).performClick();
		final DreamCoinDetailActivity history = next(wallet, DreamCoinDetailActivity.class);
		final ListView lv = ((PullToRefreshListView) history.findViewById(R.id.rvList)).getRefreshableView();
		// Four entries: the pull-to-refresh header at position 0 plus the three coin movements.
		Backend.await(() -> lv.getAdapter().getCount() >= 4);
		// Newest first: refund +20 (970 to 990), support -20 (990 to 970), support -10 (1000 to
		// 990).
		String[][] rows = {{"收入", "+20", "梦想退款", "990"}, {"支出", "-20", "梦想支持", "970"}, {"支出", "-10", "梦想支持", "990"}};
		for (int i = 0; i < rows.length; i++) {
			// Position i + 1 skips the header, so row 0 of rows is list position 1.
			lv.performItemClick(null, i + 1, 0);
			DreamCoinContentActivity c = next(history, DreamCoinContentActivity.class);
			assertArrayEquals(rows[i], new String[] {text(c, R.id.tvType), text(c, R.id.tvNumber), text(c, R.id.tvTradeType), text(c, R.id.tvBalance)});
		}
	}

	@Test
	public void settingsUtilities() throws Exception {
		Backend.login();
		PersonalSettingActivity s = mine(R.id.setting, PersonalSettingActivity.class);

		File junk = new File(s.getCacheDir(), "junk.txt");
		// Creates an empty file in the cache directory so the wipe has something whose removal can
		// be seen.
		new FileOutputStream(junk).close();
		s.findViewById(R.id.llyt_wipecache).performClick();
		// Cancelling the confirmation dialog must leave the cache untouched, as the next assertion
		// checks.
		clickText(dialog(), "取消");
		assertTrue(junk.exists());
		s.findViewById(R.id.llyt_wipecache).performClick();
		clickText(dialog(), "确定");
		assertFalse(junk.exists());
		assertEquals("清除完成", toast());

		// Each click flips the do-not-disturb box; the toast and the stored isTrouble flag must
		// agree after both the first click and the second.
		s.findViewById(R.id.cb_trouble).performClick();
		assertEquals("已开启消息免打扰", toast());
		assertTrue(ToolSharedPre.getBoolean("isTrouble"));
		s.findViewById(R.id.cb_trouble).performClick();
		assertEquals("已关闭消息免打扰", toast());
		assertFalse(ToolSharedPre.getBoolean("isTrouble"));

		s.findViewById(R.id.llytUpdata).performClick();
		// The version check answers asynchronously, so the toast is polled for.
		Backend.await(() -> "目前已是最新版本".equals(toast()));

		s.findViewById(R.id.llyt_pullmessage).performClick();
		assertEquals("推送通知设置", text(next(s, PersonalPushNotificationSetting.class), R.id.tvTitle));
		s.findViewById(R.id.llyt_aboutour).performClick();
		Activity about = next(s, PersonalAboutOurActivty.class);
		assertEquals("关于我们", text(about, R.id.tvTitle));
		assertEquals("版本 1.0", text(about, R.id.tvVersion));
		s.findViewById(R.id.llyt_connectnetwork).performClick();
		assertEquals("未连接", text(next(s, PersonalConnectSocialNetwork.class), R.id.tvQQState));
		UserInfoEntity user = UserDataUtil.getUser();
		// The QQ state on the social-network screen follows the stored user's platform name, so
		// updating it and reopening the screen must turn 未连接 into 已连接.
		user.setPlatformName(QQ.NAME);
		UserDataUtil.update(user);
		s.findViewById(R.id.llyt_connectnetwork).performClick();
		assertEquals("已连接", text(next(s, PersonalConnectSocialNetwork.class), R.id.tvQQState));

		s.findViewById(R.id.llyt_feedback).performClick();
		// Opened by hand because open returns a controller; the feedback chat reuses
		// ConversationActivity and only its title differs.
		ConversationActivity feedback = open(ConversationActivity.class, shadowOf(s).getNextStartedActivity()).get();
		assertEquals("意见反馈", text(feedback, R.id.tvTitle));

		// With checkActivities on, Robolectric makes startActivity fail for an intent no installed
		// activity can handle, so the market intent fails and the app's fallback toast is checked.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		s.findViewById(R.id.llyt_giveme).performClick();
		clickText(dialog(), "确定");
		assertEquals("Couldn't launch the market !", ShadowToast.getTextOfLatestToast());
	}
}
