/*
 * Robolectric tests of the message centre and private chats against the shared Backend and the
 * RongIMClient the app uses. Users, posts, follows and comments are made with Backend calls, then
 * connect binds the Rong token so messages go out as the current user. The message centre is
 * walked tab by tab, and chats are opened from a dream or trip page to test sending and the
 * follow, block and home-page menu, with relation reading the follow state back from the server.
 * The last two tests take the network away to check that failed requests close their dialogs and
 * that a failed page is asked for again.
 */
package com.qualatec.feiqubuke;

import static com.qualatec.feiqubuke.CollectionJobsTest.*;
import static com.qualatec.feiqubuke.SofaJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.feiqubuke.activity.DreamContentActivity;
import com.qualatec.feiqubuke.activity.PersonalDetailsActivity;
import com.qualatec.feiqubuke.activity.PersonalPrivateLetterActivtiy;
import com.qualatec.feiqubuke.activity.TravelContentActivity;
import com.qualatec.feiqubuke.fragment.PersonalMsgDynamicFragment;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.rong.ConversationActivity;
import com.qualatec.library.rong.RongContants;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/** J34 the message centre (dynamics, notices, conversations), J35 a private chat and its menu. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

	@BeforeClass
	public static void server() {
		Backend.start();
	}

	/**
	 * Closes open screens through a SofaJobsTest instance after each test.
	 */
	@After
	public void close() {
		new SofaJobsTest().closeAll();
	}

	static void connect(final UserInfoEntity me) {
		RongContants.bindToken();
		// Done once Rong reports me as its current user, so messages sent afterwards come from me.
		Backend.await(() -> me.getUserId().equals(RongIMClient.getInstance().getCurrentUserId()));
	}

	/**
	 * The viewer's fansState towards u: in these tests "1" after following, "2" after blocking and
	 * "" after unblocking.
	 */
	static String relation(UserInfoEntity viewer, UserInfoEntity u) {
		return Backend.call("api/user/getUserInfo/" + u.getUserId(), viewer.getUserId()).getJSONObject("data").getString("fansState");
	}

	/**
	 * a and b publish, me follows both, b follows me and a comments on me's dream, then me
	 * messages a and then b. The dynamics tab must list b's trip before a's dream and a praise on
	 * the dream must reach the server; the notices tab lists the comment and b's follow; the
	 * conversations tab lists b before a, and a's row opens a chat titled with a's id.
	 */
	@Test
	public void messageCentre() throws Exception {
		UserInfoEntity a = Backend.loginCertified(), b = Backend.login();
		String dream = id("app/dream/publishDream?destAddress=Rome&startDate=2099-01-01&content=a1&targetCoinCount=200", a.getUserId());
		String trip = id("app/trip/publishTrip?destAddress=Nice&startAddress=Pau&startDate=2099-01-01&endDate=2099-01-05&content=b1", b.getUserId());
		final UserInfoEntity me = Backend.loginCertified();
		String mine = id("app/dream/publishDream?destAddress=Lima&startDate=2099-01-01&content=m1&targetCoinCount=200", me.getUserId());
		Backend.call("app/fans/followPeople/" + a.getUserId(), me.getUserId());
		Backend.call("app/fans/followPeople/" + b.getUserId(), me.getUserId());
		Backend.call("app/fans/followPeople/" + me.getUserId(), b.getUserId());
		Backend.call("app/dream/dreamComment?dreamId=" + mine + "&content=nice", a.getUserId());
		connect(me);
		for (UserInfoEntity to : new UserInfoEntity[] {a, b}) {
			RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, to.getUserId(),
					TextMessage.obtain("hi " + to.getUsername()), null, null, null);
		}

		PersonalPrivateLetterActivtiy centre = mine(R.id.iv_privateletter, PersonalPrivateLetterActivtiy.class);
		PullToRefreshListView dynamics = (PullToRefreshListView) centre.findViewById(R.id.rv_child_travel);
		List<String> feed = seen("TravelContentActivity", trip);
		feed.addAll(seen("DreamContentActivity", dream));
		assertEquals(feed, rows(dynamics, 2));
		final ListView lv = dynamics.getRefreshableView();
		// Praising the dream must raise its praiseNum on the server to 1.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.ll_praise).performClick(); // the dream's praise
		Backend.await(() -> Backend.call("api/dream/dreamDetail/" + dream, null).getJSONObject("data").getIntValue("praiseNum") == 1);

		centre.findViewById(R.id.tvInform).performClick();
		List<String> notices = seen("DreamContentActivity", mine);
		notices.addAll(seen("PersonalDetailsActivity", b.getUserId()));
		assertEquals(notices, rows((PullToRefreshListView) centre.findViewById(R.id.listView), 2));

		centre.findViewById(R.id.tvNews).performClick();
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so 2 is
		// the third page.
		Fragment list = centre.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":2");
		ListView conversations = (ListView) ((ViewGroup) list.getView()).getChildAt(0); // in support-v4's NoSaveStateFrameLayout
		assertEquals(b.getUserId() + ": hi " + b.getUsername(), conversations.getAdapter().getItem(0)); // newest first
		assertEquals(a.getUserId() + ": hi " + a.getUsername(), conversations.getAdapter().getItem(1));
		// Position 1 is a's conversation, since b's newer one is first.
		conversations.performItemClick(null, 1, 1);
		ConversationActivity chat = open(ConversationActivity.class, shadowOf(centre).getNextStartedActivity()).get();
		assertEquals(a.getUserId(), ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString());
	}

	/** "私信" on an item's page opens the chat with its author (through the RongIM stand-in's intent). */
	static ConversationActivity chat(Class<? extends android.app.Activity> page, String id) {
		final android.app.Activity a = open(page, new Intent().putExtra("id", id)).get();
		// Waits until the page's author name is filled in before clicking 私信.
		Backend.await(() -> ((TextView) a.findViewById(R.id.tv_username)).getText().length() > 0);
		a.findViewById(R.id.llytPrivateChat).performClick();
		return open(ConversationActivity.class, shadowOf(a).getNextStartedActivity()).get();
	}

	/** Types a text into the chat's input bar and sends it. */
	static void say(ConversationActivity chat, String text) {
		// The input bar is the last child of the conversation view's first child; inside it the
		// EditText is child 0 and the send button child 1, so this depends on that layout order.
		ViewGroup bar = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.conversation)).getChildAt(0);
		bar = (ViewGroup) bar.getChildAt(bar.getChildCount() - 1);
		((EditText) bar.getChildAt(0)).setText(text);
		bar.getChildAt(1).performClick();
	}

	/**
	 * A chat is opened from a's dream and from b's trip; each must be titled with the author, hold
	 * the sent line once in Rong, and follow the author from its menu. On a's chat, cancelling the
	 * block dialog leaves the follow, blocking sets the relation to "2" and relabels the menu
	 * item, unblocking clears it to "", and the home-page item opens a's profile.
	 */
	@Test
	public void privateChatAndItsMenu() throws Exception {
		final UserInfoEntity a = Backend.loginCertified(), b = Backend.login();
		String dream = id("app/dream/publishDream?destAddress=Rome&startDate=2099-01-01&content=a1&targetCoinCount=200", a.getUserId());
		String trip = id("app/trip/publishTrip?destAddress=Nice&startAddress=Pau&startDate=2099-01-01&endDate=2099-01-05&content=b1", b.getUserId());
		final UserInfoEntity me = Backend.login();
		connect(me);

		UserInfoEntity[] to = {a, b};
		ConversationActivity[] chats = {chat(DreamContentActivity.class, dream), chat(TravelContentActivity.class, trip)};
		for (int i = 0; i < 2; i++) {
			final ConversationActivity c = chats[i];
			assertEquals(to[i].getUsername(), ((TextView) c.findViewById(R.id.tvTitle)).getText().toString());
			say(c, "你好 " + i);
			final String line = me.getUsername() + ": 你好 " + i, target = to[i].getUserId();
			// Exactly one message in Rong for this target, and the line prefixed with my name is
			// on screen.
			Backend.await(() -> RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, target).size() == 1
					&& text(c.findViewById(R.id.conversation)).contains(line));

			ShadowToast.reset(); // the first chat's toast is not the second's
			c.findViewById(R.id.ivRight).performClick();
			popup().findViewById(R.id.llytAddFriend).performClick();
			Backend.await(() -> "关注成功".equals(toast()));
			assertEquals("1", relation(me, to[i]));
		}

		ConversationActivity c = chats[0];
		c.findViewById(R.id.ivRight).performClick();
		popup().findViewById(R.id.llytRejectMessage).performClick();
		clickText(dialog(), "取消");
		assertEquals("1", relation(me, a));
		c.findViewById(R.id.ivRight).performClick();
		popup().findViewById(R.id.llytRejectMessage).performClick();
		clickText(dialog(), "屏蔽");
		Backend.await(() -> "屏蔽消息成功".equals(toast()));
		assertEquals("2", relation(me, a));
		c.findViewById(R.id.ivRight).performClick();
		assertEquals("取消屏蔽", ((TextView) popup().findViewById(R.id.tvMsg)).getText().toString());
		popup().findViewById(R.id.llytRejectMessage).performClick();
		clickText(dialog(), "取消屏蔽");
		Backend.await(() -> "取消屏蔽".equals(toast()));
		assertEquals("", relation(me, a));

		c.findViewById(R.id.ivRight).performClick();
		popup().findViewById(R.id.llytGoZhuye).performClick();
		Intent home = shadowOf(c).getNextStartedActivity();
		assertEquals(PersonalDetailsActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(a.getUserId(), home.getStringExtra("userId"));
	}

	/** All text shown under v. */
	static String text(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		StringBuilder s = new StringBuilder();
		// Child texts are joined depth first with no separator; a view that is neither a TextView
		// nor a ViewGroup adds nothing.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i)));
		return s.toString();
	}

	/** A chat opened without a sofa has no "预定" in its menu; a failed follow or unblock closes its loading dialog. */
	@Test
	public void chatMenuWithoutASofaAndFailedRequests() throws Exception {
		UserInfoEntity a = Backend.login(), me = Backend.login();
		connect(me);
		// A bare activity to launch the chat from, so no sofa is involved.
		android.app.Activity from = open(android.app.Activity.class, new Intent()).get();
		ConversationActivity.launch(from, a.getUserId(), a.getUsername());
		ConversationActivity c = open(ConversationActivity.class, shadowOf(from).getNextStartedActivity()).get();
		c.findViewById(R.id.ivRight).performClick();
		assertEquals(View.GONE, popup().findViewById(R.id.llytReserveSofa).getVisibility());

		// With the network off, follow must end in an "error = " toast with the loading dialog
		// closed.
		Backend.offline();
		popup().findViewById(R.id.llytAddFriend).performClick();
		Backend.await(() -> toast() != null && toast().startsWith("error = "));
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

		Backend.online();
		c.findViewById(R.id.ivRight).performClick();
		popup().findViewById(R.id.llytRejectMessage).performClick();
		clickText(dialog(), "屏蔽");
		Backend.await(() -> "屏蔽消息成功".equals(toast()));
		// Blocked while online, so the offline unblock has a block to undo and fails.
		Backend.offline();
		c.findViewById(R.id.ivRight).performClick();
		popup().findViewById(R.id.llytRejectMessage).performClick();
		clickText(dialog(), "取消屏蔽");
		Backend.await(() -> toast() != null && toast().startsWith("error = "));
		Backend.online();
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	/** A page of the followed dynamics that failed (no network) is asked again on the next pull-up. */
	@Test
	public void failedDynamicsPageIsAskedAgain() throws Exception {
		UserInfoEntity b = Backend.login();
		for (int i = 0; i < 11; i++) {
			id("app/trip/publishTrip?destAddress=Nice&startAddress=Pau&startDate=2099-01-01&endDate=2099-01-05&content=t" + i, b.getUserId());
		}
		UserInfoEntity me = Backend.login();
		Backend.call("app/fans/followPeople/" + b.getUserId(), me.getUserId());
		PersonalPrivateLetterActivtiy centre = mine(R.id.iv_privateletter, PersonalPrivateLetterActivtiy.class);
		PersonalMsgDynamicFragment dynamics = (PersonalMsgDynamicFragment) centre.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":0");
		final ListView lv = ((PullToRefreshListView) centre.findViewById(R.id.rv_child_travel)).getRefreshableView();
		Backend.await(() -> lv.getCount() > 1 && Screens.rows(lv).getCount() == 10);
		Backend.offline();
		// finally brings the network back even if the await fails, so later tests run online.
		try {
			ShadowToast.reset();
			dynamics.onPullUpToRefresh(null);
			Backend.await(() -> ShadowToast.getLatestToast() != null);
		} finally {
			Backend.online();
		}
		dynamics.onPullUpToRefresh(null);
		// The retried pull-up must bring the 11th trip.
		Backend.await(() -> Screens.rows(lv).getCount() == 11);
	}
}
