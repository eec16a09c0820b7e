/*
 * Exercises the trip screens against the loopback backend: browsing, commenting and praising, and
 * publishing, editing and deleting. It also covers recovering from a failed publish, not repeating
 * a comment box or a praise, and sort tabs with paging after a failure. trip and detail talk to
 * the server directly, so test data is set up and results are checked without going through the
 * UI. The screen helpers come from SofaJobsTest by static import, and its closeAll runs after
 * every test. The server stays up for the whole class, so trips from earlier tests stay on it.
 */
package com.qualatec.feiqubuke;

import static com.qualatec.feiqubuke.SofaJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qualatec.feiqubuke.activity.AddTravelActivity;
import com.qualatec.feiqubuke.activity.LoginIndexActivity;
import com.qualatec.feiqubuke.activity.TravelContentActivity;
import com.qualatec.feiqubuke.dialog.TravelCommenDialog;
import com.qualatec.feiqubuke.fragment.ChildTravelFragment;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;

/** J19 trips: list, page, praise and comment; J20 publish / edit / delete a trip. */
@RunWith(RobolectricTestRunner.class)
public class TripJobsTest {

	@BeforeClass
	public static void server() {
		// One server for all tests here; data published by one test is still present in the next.
		Backend.start();
	}

	@After
	public void close() {
		// closeAll is an instance method, so it is called on a fresh SofaJobsTest after each test.
		new SofaJobsTest().closeAll();
	}

	/**
	 * Publishes a trip owned by owner, with fixed dates and content "go", and returns the new
	 * trip's sysId from the response's data object.
	 */
	static String trip(UserInfoEntity owner, String from, String to) throws Exception {
		return Backend.call("app/trip/publishTrip?startAddress=" + URLEncoder.encode(from, "UTF-8") + "&destAddress="
				+ URLEncoder.encode(to, "UTF-8") + "&startDate=2030-05-01&endDate=2030-05-09&content=go",
				owner.getUserId()).getJSONObject("data").getString("sysId");
	}

	/**
	 * Reads a trip's detail with no user id and returns its data object, so counts and fields are
	 * checked on the server rather than on screen.
	 */
	static JSONObject detail(String id) {
		return Backend.call("api/trip/tripDetail/" + id, null).getJSONObject("data");
	}

	@Test
	public void browseTripsReadPraiseAndComment() throws Exception {
		UserInfoEntity owner = Backend.login();
		String first = trip(owner, "北京", "拉萨"), second = trip(owner, "广州", "桂林");
		// login is called again after the trips exist, so the screens below run under the session
		// from this second call.
		Backend.login();

		ListView lv = list(new ChildTravelFragment(), R.id.rv_child_travel);

		// Both arrays are in list order, which is the reverse of publishing: row 0 is the trip
		// published second.
		String[] ids = {second, first};
		String[] routes = {"行程：广州-桂林", "行程：北京-拉萨"};
		for (int i = 0; i < 2; i++) {
			// List positions are offset by one, since position 0 is not a trip row; i = 0 clicks
			// position 1 and expects the Guangzhou–Guilin trip.
			lv.performItemClick(null, i + 1, 0);
			ActivityController<TravelContentActivity> c = open(TravelContentActivity.class,
					shadowOf((Activity) lv.getContext()).getNextStartedActivity());
			final TravelContentActivity page = c.get();
			final TextView route = (TextView) page.findViewById(R.id.tv_address);
			// The route is filled in after the detail request returns, so the test polls before
			// comparing.
			Backend.await(() -> route.getText().length() > 0);
			assertEquals(routes[i], route.getText().toString());

			page.findViewById(R.id.ll_comment).performClick();
			final TravelCommenDialog d = next(page, TravelCommenDialog.class);
			((EditText) d.findViewById(R.id.edtTxtCommen)).setText("have fun " + i);
			d.findViewById(R.id.ivSendCommen).performClick();
			Backend.await(() -> d.isFinishing());
			final ListView comments = ((PullToRefreshListView) page.findViewById(R.id.ptr_travelcontent)).getRefreshableView();
			// The outer adapter also counts entries that are not comments, so the wait is for more
			// than two rather than for one.
			Backend.await(() -> comments.getAdapter().getCount() > 2);

			page.findViewById(R.id.ll_praise).performClick();
			// The page is paused before the server is polled, and the poll then waits for
			// praiseNum to reach exactly 1.
			c.pause();
			final String id = ids[i];
			Backend.await(() -> detail(id).getIntValue("praiseNum") == 1);
			// Each loop round posts one comment on its own trip, so each trip's count is exactly
			// 1.
			assertEquals(1, detail(id).getIntValue("commentNum"));
		}

		UserDataUtil.clear(); // logged out: commenting asks to log in
		TravelContentActivity page = open(TravelContentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TravelContentActivity.class).putExtra("id", first)).get();
		page.findViewById(R.id.ll_comment).performClick();
		// With no user, tapping comment starts the login screen instead of the comment dialog.
		assertEquals(LoginIndexActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void publishEditAndDeleteTrips() throws Exception {
		Backend.login();
		// Round 0 attaches a photo and round 1 does not; each round publishes, checks, edits and
		// deletes its own trip.
		for (int i = 0; i < 2; i++) {
			final AddTravelActivity add = open(AddTravelActivity.class, new Intent().putExtra("type", 1)).get();
			((EditText) add.findViewById(R.id.edtContent)).setText("trip " + i);
			add.findViewById(R.id.tvRight).performClick();
			// With content set but no start place, publish stops at a toast asking for the start
			// place.
			assertEquals("请设置出发地", toast());
			add.findViewById(R.id.llytStarting).performClick();
			// The area picker is answered by delivering a result for the intent it started, with
			// request code 1001 and the chosen areaName.
			shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 1001, new Intent().putExtra("areaName", "西安"));
			add.findViewById(R.id.llytDestination).performClick();
			shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 1001,
					new Intent().putExtra("areaName", i == 0 ? "敦煌" : "兰州"));
			if (i == 0) pickPhoto(add);
			add.findViewById(R.id.tvRight).performClick();
			Backend.await(() -> add.isFinishing());
			assertEquals("发布旅行成功！", toast());

			// After publishing, the add screen opens the new trip's page; its "id" extra is the
			// sysId used for every server check below.
			TravelContentActivity page = next(add, TravelContentActivity.class);
			String id = page.getIntent().getStringExtra("id");
			assertEquals(i == 0 ? "敦煌" : "兰州", detail(id).getString("destAddress"));
			// pic1 is non-empty only in round 0, the round that picked a photo.
			assertEquals(i == 0, detail(id).getString("pic1").length() > 0);

			// The edit icon becomes visible only after the page has loaded, so the test waits
			// before clicking it.
			Backend.await(() -> page.findViewById(R.id.iv_edit).getVisibility() == View.VISIBLE);
			page.findViewById(R.id.iv_edit).performClick();
			popup().findViewById(R.id.tv_edit).performClick();
			final AddTravelActivity edit = next(page, AddTravelActivity.class);
			final EditText content = (EditText) edit.findViewById(R.id.edtContent);
			// The test waits until the form holds the loaded trip, so the new text is typed over
			// it rather than before it arrives.
			Backend.await(() -> content.getText().length() > 0);
			content.setText("edited " + i);
			edit.findViewById(R.id.tvRight).performClick();
			Backend.await(() -> edit.isFinishing());
			assertEquals("edited " + i, detail(id).getString("content"));
			// Editing only the text keeps the photo state as it was published.
			assertEquals(i == 0, detail(id).getString("pic1").length() > 0);

			TravelContentActivity again = next(edit, TravelContentActivity.class);
			Backend.await(() -> again.findViewById(R.id.iv_edit).getVisibility() == View.VISIBLE);
			again.findViewById(R.id.iv_edit).performClick();
			popup().findViewById(R.id.tv_del).performClick();
			// Delete goes through a confirm dialog; only the confirm button sends it.
			clickText(dialog(), "确定");
			Backend.await(() -> again.isFinishing());
			// Once deleted, the detail call answers with code "404".
			assertEquals("404", Backend.call("api/trip/tripDetail/" + id, null).getString("code"));
		}
	}

	@Test
	public void publishAgainAfterAFailedUploadOrPublish() throws Exception {
		Backend.login();
		final AddTravelActivity add = open(AddTravelActivity.class, new Intent().putExtra("type", 1)).get();
		((EditText) add.findViewById(R.id.edtContent)).setText("by train");
		add.findViewById(R.id.llytStarting).performClick();
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 1001, new Intent().putExtra("areaName", "成都"));
		add.findViewById(R.id.llytDestination).performClick();
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 1001, new Intent().putExtra("areaName", "稻城"));
		pickPhoto(add);
		// Whatever failure this arranges is in place before the tap; the test only requires that
		// the screen ends up finishing with the success toast.
		Backend.failUploadThenPublish(add);
		add.findViewById(R.id.tvRight).performClick();
		Backend.await(() -> add.isFinishing());
		assertEquals("发布旅行成功！", toast());
	}

	@Test
	public void commentBoxOpensOnceAndPraiseIsSentOnce() throws Exception {
		UserInfoEntity owner = Backend.login();
		final String id = trip(owner, "昆明", "大理");
		Backend.login();
		ActivityController<TravelContentActivity> c = open(TravelContentActivity.class,
				new Intent().putExtra("id", id).putExtra("userId", owner.getUserId()).putExtra("flag", true));
		final TravelContentActivity page = c.get();
		Backend.await(() -> shadowOf(page).peekNextStartedActivity() != null);
		final TravelCommenDialog d = next(page, TravelCommenDialog.class);
		((EditText) d.findViewById(R.id.edtTxtCommen)).setText("enjoy");
		d.findViewById(R.id.ivSendCommen).performClick();
		final ListView comments = ((PullToRefreshListView) page.findViewById(R.id.ptr_travelcontent)).getRefreshableView();
		// The wrapped adapter counts comment rows only, so exactly 1 shows the comment was added
		// once.
		Backend.await(() -> ((android.widget.HeaderViewListAdapter) comments.getAdapter()).getWrappedAdapter().getCount() == 1);
		// No second comment box was started after sending.
		assertNull(shadowOf(page).getNextStartedActivity());

		page.findViewById(R.id.ll_praise).performClick();
		c.pause();
		Backend.await(() -> detail(id).getIntValue("praiseNum") == 1);
		// A resume and a second pause must not send the praise again.
		c.resume().pause(); // back from a photo, then the page is left
		final long until = System.currentTimeMillis() + 1500;
		// The 1.5 s wait gives a repeated praise request time to reach the server before the count
		// is checked.
		Backend.await(() -> System.currentTimeMillis() > until);
		assertEquals(1, detail(id).getIntValue("praiseNum"));
	}

	static java.util.List<String> tripIds(ListView lv) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		// Reads the sysIds in screen order from the adapter's list; each element must be a
		// TravelListEntity.DataEntity, or the cast throws.
		for (Object o : Screens.rows(lv).getList()) out.add(((com.qualatec.feiqubuke.entity.TravelListEntity.DataEntity) o).getSysId());
		return out;
	}

	/**
	 * Reads the first page of the server's trip list for one order and page size; the tests pair
	 * order 3 with the rb_good tab and order 1 with rb_new.
	 */
	static java.util.List<String> serverTrips(int order, int size) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (Object o : Backend.call("api/trip/tripList?orderByType=" + order + "&paging.currentPage=1&paging.pageSize=" + size, null).getJSONArray("data")) {
			out.add(((JSONObject) o).getString("sysId"));
		}
		return out;
	}

	@Test
	public void sortTabsShowOneOrderAndAFailedPageComesAgain() throws Exception {
		UserInfoEntity owner = Backend.login();
		// Eleven trips guarantee a second page with a page size of 10, since the server may also
		// hold trips from other tests.
		for (int i = 0; i < 11; i++) trip(owner, "北京", "大理");
		ChildTravelFragment f = new ChildTravelFragment();
		final ListView lv = list(f, R.id.rv_child_travel);
		final PullToRefreshListView ptr = (PullToRefreshListView) f.getView().findViewById(R.id.rv_child_travel);

		f.getView().findViewById(R.id.rb_hot).performClick(); // two tabs quickly: only the last one's list
		f.getView().findViewById(R.id.rb_good).performClick();
		// The expected order comes from the server, not from the trips created here, because
		// earlier tests' trips are on the list too.
		final java.util.List<String> good = serverTrips(3, 10);
		Backend.await(() -> tripIds(lv).equals(good));
		long t = System.currentTimeMillis();
		// After the match, the test waits another second and checks again, so a late answer for
		// the hot tab cannot replace the list unseen.
		Backend.await(() -> System.currentTimeMillis() - t > 1000);
		assertEquals(good, tripIds(lv));

		f.getView().findViewById(R.id.rb_new).performClick();
		Backend.await(() -> tripIds(lv).equals(serverTrips(1, 10)));
		Backend.offline(); // the next page fails, then comes on the next pull-up
		// The failed page is detected by a new toast, so the count is saved before the pull-up.
		int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
		f.onPullUpToRefresh(ptr);
		Backend.await(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts);
		Backend.online();
		f.onPullUpToRefresh(ptr);
		// The test waits until the list grows past one page or the mode falls back to
		// PULL_FROM_START, then requires exactly the server's first 20.
		Backend.await(() -> tripIds(lv).size() > 10 || ptr.getMode() == com.qualatec.library.widget.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_START);
		assertEquals(serverTrips(1, 20), tripIds(lv));
	}
}
