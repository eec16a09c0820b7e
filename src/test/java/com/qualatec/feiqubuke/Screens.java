package com.qualatec.feiqubuke;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.feiqubuke.activity.MainActivity;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.list.adapter.BaseListAdapter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** What the job tests of RecommendJobsTest and DestinationJobsTest read and touch on the screen. */
final class Screens {

	/**
	 * Shared by every test in the run; closeAll empties it, so it must run after each test or
	 * destroyed controllers pile up.
	 */
	static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/**
	 * setup() takes the activity through create, start and resume. The controller is kept so
	 * closeAll can destroy it later.
	 */
	static <T extends Activity> T open(Class<T> c, Intent i) {
		ActivityController<T> controller = Robolectric.buildActivity(c, i).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Opens the activity that from started last, checking its class. */
	static <T extends Activity> T next(Activity from, Class<T> c) {
		// getNextStartedActivity removes the intent it returns. A second call sees the next one,
		// and with none started it answers null and getComponent fails.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return open(c, i);
	}

	/**
	 * Checks only the class and consumes the intent; nothing is opened.
	 */
	static void started(Activity from, Class<?> c) {
		assertEquals(c.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	/** Destroys the activities the test opened (so they leave no EventBus subscriber behind). */
	static void closeAll() {
		for (ActivityController<?> c : opened) {
			try {
				// Each step can throw when the activity already finished itself; that is swallowed
				// so the remaining controllers still get destroyed.
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished
			}
		}
		opened.clear();
	}

	/** The visible texts under v, each followed by "|". */
	static String texts(View v) {
		// A hidden or gone view hides its whole subtree, even children that are themselves
		// visible.
		if (v.getVisibility() != View.VISIBLE) return "";
		// Depth-first, parent before children: a visible title "A" over a button "B" gives "A|B|".
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	static String screen(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	static void clickText(View root, String text) {
		// Does not stop at a match and asserts nothing, so every view with this exact text under
		// root is clicked.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) root.performClick();
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), text);
	}

	/** The latest toast's text (ToolToast shows it in its own view). */
	static String toast() {
		// Null when no toast was shown. Otherwise it follows first children down to a leaf, which
		// must be a TextView or the cast fails.
		View v = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
		while (v instanceof ViewGroup) v = ((ViewGroup) v).getChildAt(0);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	static void tap(View v) {
		v.performClick();
		// Runs the work the click posted to the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void enter(EditText e, String text) {
		e.setText(text);
		// Only ACTION_DOWN is sent; the screens under test react to the key-down.
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	static Fragment tab(MainActivity main, String tag) {
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** The list's own adapter (without the pull-to-refresh header). */
	static BaseListAdapter<?> rows(ListView lv) {
		// Assumes the list has a header, so its adapter is a HeaderViewListAdapter; otherwise the
		// cast throws.
		return (BaseListAdapter<?>) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	static String enc(String s) throws Exception {
		// Spaces become "+", and Chinese text becomes percent-encoded UTF-8 bytes.
		return URLEncoder.encode(s, "UTF-8");
	}

	/** A new certified user (not left logged in) publishes a dream, a trip and a sofa there, contents tag+梦想/旅行/沙发; answers their ids. */
	static String[] publish(String place, String tag) throws Exception {
		UserInfoEntity u = Backend.loginCertified();
		// The certified user's id is passed to each call explicitly, so the app can be left logged
		// out.
		UserDataUtil.clear();
		String id = u.getUserId(), p = enc(place);
		// The ids come back in the order dream, trip, sofa.
		return new String[] {
				Backend.call("app/dream/publishDream?destAddress=" + p + "&startDate=2031-01-01&targetCoinCount=100&content=" + enc(tag + "梦想"), id).getJSONObject("data").getString("sysId"),
				Backend.call("app/trip/publishTrip?destAddress=" + p + "&startAddress=" + enc("北京") + "&startDate=2031-01-01&endDate=2031-01-05&content=" + enc(tag + "旅行"), id).getJSONObject("data").getString("sysId"),
				Backend.call("app/sofa/publishSofa?city=" + p + "&addr=" + p + "&price=50&content=" + enc(tag + "沙发"), id).getJSONObject("data").getString("sysId")};
	}
}
