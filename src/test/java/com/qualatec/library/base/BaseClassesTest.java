/*
 * Robolectric tests that fix the order in which BaseActivity and BaseFragment call their hooks,
 * and check that @ViewInject fields are already filled when initView runs. OrderActivity and
 * OrderFragment append each hook's name to their own calls list, and each test compares that list
 * with the expected sequence. A third test sends the logout broadcast twice. The first time, with
 * the activity in the foreground, it expects the saved user to be cleared and the login screen to
 * be started. The second time, after pause, it expects the user to stay logged in.
 */
package com.qualatec.library.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class BaseClassesTest {

	/**
	 * Records each hook it is called through, so the list shows both which hooks ran and in what
	 * order; "injected true" in the list means the field was set before initView ran.
	 */
	public static class OrderActivity extends BaseActivity {
		final List<String> calls = new ArrayList<String>();
		@ViewInject(android.R.id.text1)
		TextView text;

		public int bindLayout() { calls.add("bindLayout"); return android.R.layout.simple_list_item_1; }
		/**
		 * Comparing with == against findViewById checks that the field holds the very view inside
		 * the bound layout, not merely some non-null view.
		 */
		public void initView() { calls.add("initView, injected " + (text != null && text == findViewById(android.R.id.text1))); }
		public void doBusiness() { calls.add("doBusiness"); }
		public void resume() { calls.add("resume"); }
		public void destroy() { calls.add("destroy"); }
	}

	public static class OrderFragment extends BaseFragment {
		final List<String> calls = new ArrayList<String>();
		@ViewInject(android.R.id.text1)
		TextView text;

		public int bindLayout() { calls.add("bindLayout"); return android.R.layout.simple_list_item_1; }
		/**
		 * mActivity must already equal getActivity() here, so the base fragment is expected to set
		 * it before initView.
		 */
		public void initView() { calls.add("initView, injected " + (text != null && mActivity == getActivity())); }
		public void doBusiness() { calls.add("doBusiness"); }
	}

	@Test
	public void activityInjectsTheLayoutBeforeInitViewAndDoBusiness() {
		ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class).setup();
		// setup() runs create, start and resume, which gives the one "resume". pause and stop add
		// nothing because OrderActivity records no hook for them, so the list ends with a single
		// "destroy".
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList("bindLayout", "initView, injected true", "doBusiness", "resume", "destroy"),
				controller.get().calls);
	}

	@Test
	public void fragmentInjectsItsViewOnceBeforeInitViewAndDoBusiness() {
		// A plain FragmentActivity serves as host, so only OrderFragment's hooks are recorded, and
		// android.R.id.content gives it a container.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentManager fm = host.getSupportFragmentManager();
		OrderFragment fragment = new OrderFragment();
		fm.beginTransaction().add(android.R.id.content, fragment).commit();
		// Forces the commit to run now, so the hooks have been called before the assertion.
		fm.executePendingTransactions();
		assertEquals(Arrays.asList("bindLayout", "initView, injected true", "doBusiness"), fragment.calls);

		// 视图重建时不再重复初始化
		fm.beginTransaction().detach(fragment).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(fragment).commit();
		fm.executePendingTransactions();
		// Detach destroys the fragment's view and attach builds it again. The count staying at 3
		// means the rebuild called neither bindLayout nor initView nor doBusiness a second time,
		// and the next line checks the returned view was still placed in the container.
		assertEquals(3, fragment.calls.size());
		assertTrue(fragment.getView().getParent() != null);
	}

	@Test
	public void loginoutBroadcastLogsOutFromTheForegroundActivity() {
		UserInfoEntity user = new UserInfoEntity();
		user.setUserId("u1");
		user.setLogin(true);
		// The user must be saved as logged in before the activity starts, so the broadcast has
		// something to clear.
		UserDataUtil.update(user);
		ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class).setup();

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.qualatec.feiqubuke.loginout"));
		// Runs the queued broadcast delivery on the main looper; without it the receiver would not
		// have run before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(UserDataUtil.isLogin());
		assertEquals("", UserDataUtil.getUser().getUserId());
		// The started screen is compared by class name string only, so this test needs no access
		// to that class.
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals("com.qualatec.feiqubuke.activity.LoginIndexActivity", next.getComponent().getClassName());

		// 已不在前台的Activity不接收
		controller.pause();
		// The user is logged in again; after pause the same broadcast must leave the login state
		// unchanged.
		UserDataUtil.update(user);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.qualatec.feiqubuke.loginout"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(UserDataUtil.isLogin());
	}
}
