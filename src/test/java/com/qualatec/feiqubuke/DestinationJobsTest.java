/*
 * Robolectric tests that drive the destination screens against the Backend test server: searching
 * from the two main tabs, the catalogue down to one place, the destination picker's result, and
 * one place's lists of dreams, trips and houses. The server is started once for the class. Grids
 * and lists are read by building each adapter item's view afresh and comparing its texts in the
 * pipe-terminated form the assertions use. Clicks go to those freshly built views, so they only
 * act where the adapter wires its listeners inside getView.
 */
package com.qualatec.feiqubuke;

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

import com.qualatec.feiqubuke.activity.BournAreaHouseAndServe;
import com.qualatec.feiqubuke.activity.BournAreaOneDreamActivity;
import com.qualatec.feiqubuke.activity.BournAreaOneTravelActivity;
import com.qualatec.feiqubuke.activity.BournAreaParentActivity;
import com.qualatec.feiqubuke.activity.BournAreaSonActivity;
import com.qualatec.feiqubuke.activity.BournTypeAllActivity;
import com.qualatec.feiqubuke.activity.DestinationActivity;
import com.qualatec.feiqubuke.activity.DreamContentActivity;
import com.qualatec.feiqubuke.activity.LoginIndexActivity;
import com.qualatec.feiqubuke.activity.MainActivity;
import com.qualatec.feiqubuke.activity.SofaContentActivity;
import com.qualatec.feiqubuke.activity.TravelContentActivity;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J4 search from the Recommend and Bourn tabs, J6 the destination catalogue and picker, J7 one destination's dreams, trips and houses. */
@RunWith(RobolectricTestRunner.class)
public class DestinationJobsTest {

	@BeforeClass
	public static void server() {
		// Started once for the class, because every test reads from and writes to this server.
		Backend.start();
	}

	@After
	public void close() {
		closeAll();
	}

	/** The texts of the grid's items. */
	static String names(GridView grid) {
		// An empty grid gives the empty string; otherwise each item's texts are appended in
		// adapter order, so a grid of 大理 then 丽江 reads "大理|丽江|".
		String s = "";
		// A null convertView makes the adapter build a new view for every item, so nothing is
		// reused and the grid need not be laid out.
		for (int i = 0; i < grid.getCount(); i++) s += texts(grid.getAdapter().getView(i, null, grid));
		return s;
	}

	/** Clicks the view viewId of the grid's item named name. */
	static void pick(GridView grid, String name, int viewId) {
		for (int i = 0; i < grid.getCount(); i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			// The whole item's texts must equal name plus the separator, so name must be the
			// item's only text. Every matching item is clicked, and a name that is absent clicks
			// nothing.
			if (texts(item).equals(name + "|")) item.findViewById(viewId).performClick();
		}
	}

	@Test
	public void searchADestinationFromTheRecommendAndBournTabs() {
		MainActivity main = open(MainActivity.class, new Intent());
		// Each case holds the tab, the typed text, the result count, the result to pick, the
		// screen it must open and its sysid extra. Typing 国 on Recommend must list 5 places, and
		// picking 中国 must open BournAreaParentActivity with sysid "1".
		Object[][] cases = {{"Recommend", "国", 5, "中国", BournAreaParentActivity.class, "1"}, {"bourn", "京", 3, "京都", BournAreaSonActivity.class, "22"}};
		for (Object[] c : cases) {
			// Only the bourn case switches tabs, using the second radio button.
			if (c[0].equals("bourn")) tap(main.findViewById(R.id.rdoBtnTwo));
			View tab = tab(main, (String) c[0]).getView();
			final EditText box = (EditText) tab.findViewById(R.id.edtSeachs);
			final GridView foreign = (GridView) tab.findViewById(R.id.gvForeign), inland = (GridView) tab.findViewById(R.id.gvInland);
			final GridView found = (GridView) tab.findViewById(R.id.gvFind);
			box.requestFocus(); // the hot places abroad and at home
			// Only the first two foreign places are fixed, so that grid is checked with startsWith
			// while the inland grid must match exactly.
			Backend.await(() -> names(foreign).startsWith("东京|京都|") && names(inland).equals("大理|丽江|成都|北京|拉萨|"));
			if (c[0].equals("Recommend")) {
				enter(box, ""); // no check here: the server's answer
				Backend.await(() -> "没有找到该地区".equals(toast()));
			}
			// Copied into a final local so the lambda below can read it.
			final int count = (Integer) c[2];
			enter(box, (String) c[1]);
			Backend.await(() -> found.getCount() == count);
			assertEquals(View.VISIBLE, tab.findViewById(R.id.llFind).getVisibility());
			pick(found, (String) c[3], R.id.tvDestination);
			// getNextStartedActivity takes the intent off the queue, so each case checks the
			// screen its own pick started.
			Intent area = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) c[4]).getName(), area.getComponent().getClassName());
			assertEquals(c[5], area.getStringExtra("sysid"));

			tab.findViewById(R.id.tvNearby).performClick(); // 取消
			// Cancelling must hide the panel and put the button text back.
			assertEquals(View.GONE, tab.findViewById(R.id.fram_difang).getVisibility());
			assertEquals("附近", ((TextView) tab.findViewById(R.id.tvNearby)).getText().toString());
		}
	}

	@Test
	public void catalogueFromTheBournTabToOnePlace() {
		MainActivity main = open(MainActivity.class, new Intent());
		// The catalogue lives on the bourn tab.
		tap(main.findViewById(R.id.rdoBtnTwo));
		final ListView lv = ((PullToRefreshListView) tab(main, "bourn").getView().findViewById(R.id.listView)).getRefreshableView();
		Backend.await(() -> rows(lv).getCount() == 6); // six categories
		View first = rows(lv).getView(0, null, lv);
		// Row 0 is built fresh; its grid shows four of the category's places.
		assertEquals("本月热荐【达人必去】|", texts(first.findViewById(R.id.tvTitle)));
		assertEquals("云南|大理|西藏|拉萨|", names((GridView) first.findViewById(R.id.GridView)));
		// Clicking the title strip opens the whole category.
		assertEquals(View.VISIBLE, first.findViewById(R.id.inNext).getVisibility()); // six records: more than the four shown
		first.findViewById(R.id.llytTite).performClick();

		final BournTypeAllActivity all = next(main, BournTypeAllActivity.class);
		final GridView grid = (GridView) all.findViewById(R.id.GridViewAll);
		Backend.await(() -> names(grid).equals("云南|大理|西藏|拉萨|京都|清迈|"));
		assertTrue(screen(all).startsWith("本月热荐【达人必去】|"));
		// The click goes to the cell's image view, not to the cell itself.
		pick(grid, "云南", R.id.ivPrint);

		final BournAreaParentActivity parent = next(all, BournAreaParentActivity.class);
		final GridView children = (GridView) parent.findViewById(R.id.GridView);
		// Both the child places and the header with its visited and saved counts must show before
		// a child is picked.
		Backend.await(() -> names(children).equals("大理|丽江|") && screen(parent).contains("云南|530去过/410收藏|"));
		pick(children, "大理", R.id.ivPrint);

		final BournAreaSonActivity son = next(parent, BournAreaSonActivity.class);
		Backend.await(() -> screen(son).contains("大理|320去过/290收藏|"));
		son.findViewById(R.id.ivShare).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void destinationPickerAnswersThePlace() {
		final DestinationActivity picker = open(DestinationActivity.class, new Intent());
		final GridView inland = (GridView) picker.findViewById(R.id.gvInland);
		// The first click needs the inland grid loaded, and both grids are waited on so the screen
		// is complete.
		Backend.await(() -> inland.getCount() == 5 && ((GridView) picker.findViewById(R.id.gvForeign)).getCount() == 8);
		// A null view at position 0 still reaches the grid's item listener; the first inland
		// place, 大理, must come back with result code 1001.
		inland.performItemClick(null, 0, 0);
		assertEquals(1001, shadowOf(picker).getResultCode());
		assertEquals("大理", shadowOf(picker).getResultIntent().getStringExtra("areaName"));

		// A second picker, so the search checks start from an unused screen.
		final DestinationActivity search = open(DestinationActivity.class, new Intent());
		search.findViewById(R.id.tvNearby).performClick(); // 搜索, nothing typed
		assertEquals("请输入要搜索的地方", toast());
		final TextView country = (TextView) search.findViewById(R.id.tvCountry);
		assertEquals(View.GONE, country.getVisibility()); // no place to pick before a search
		assertEquals("", country.getText().toString());
		for (final String[] c : new String[][] {{"丽", "丽江"}, {"火星", "火星"}}) { // a place the server does not know is taken as typed
			((EditText) search.findViewById(R.id.edtSeachs)).setText(c[0]);
			search.findViewById(R.id.tvNearby).performClick();
			Backend.await(() -> country.getText().toString().equals(c[1]));
		}
		// Clicking the shown place finishes the picker with the last search's text, so a place the
		// server does not know can still be chosen.
		country.performClick();
		assertTrue(search.isFinishing());
		assertEquals("火星", shadowOf(search).getResultIntent().getStringExtra("areaName"));
	}

	static List<String> contents(ListView lv) throws Exception {
		List<String> out = new ArrayList<String>();
		// Reflection is used because the three lists hold different row types; a row class without
		// getContent makes this throw.
		for (Object o : rows(lv).getList()) out.add((String) o.getClass().getMethod("getContent").invoke(o));
		return out;
	}

	@Test
	public void oneDestinationsDreamsTripsAndHouses() throws Exception {
		// here[k] is later compared with the id on the k-th detail page. The 拉萨 record must not
		// appear in 清迈's lists.
		String[] here = publish("清迈", "J7一");
		publish("拉萨", "J7");
		publish("清迈", "J7二");
		// The place page is opened directly with its extras instead of through the catalogue.
		BournAreaSonActivity son = open(BournAreaSonActivity.class, new Intent()
				.putExtra("name", "清迈").putExtra("sysid", "31").putExtra("pic", "seed-area-31"));
		// The arrays run in parallel: index k selects one kind's button, list view id, list
		// screen, detail screen, content suffix and detail path.
		int[] buttons = {R.id.ivOneDream, R.id.ivOneTravel, R.id.ivHourseandserve}, listIds = {R.id.rv_child_dream, R.id.rv_child_travel, R.id.rv_child_sofa};
		Class<?>[] lists = {BournAreaOneDreamActivity.class, BournAreaOneTravelActivity.class, BournAreaHouseAndServe.class};
		Class<?>[] pages = {DreamContentActivity.class, TravelContentActivity.class, SofaContentActivity.class};
		String[] kinds = {"梦想", "旅行", "沙发"}, details = {"dream/dreamDetail/", "trip/tripDetail/", "sofa/sofaDetail/"};
		for (int k = 0; k < 3; k++) {
			son.findViewById(buttons[k]).performClick();
			Activity list = next(son, lists[k].asSubclass(Activity.class));
			final ListView lv = ((PullToRefreshListView) list.findViewById(listIds[k])).getRefreshableView();
			final String mine = "J7一" + kinds[k], newer = "J7二" + kinds[k];
			// Both rows must be present before their order is checked; a row's content is the
			// publish text followed by the kind, so the first dream reads J7一梦想.
			Backend.await(() -> contents(lv).contains(mine) && contents(lv).contains(newer));
			assertFalse(contents(lv).contains("J7" + kinds[k])); // the one in 拉萨
			assertTrue(contents(lv).indexOf(newer) < contents(lv).indexOf(mine)); // newest first

			int row = contents(lv).indexOf(mine);
			// The position is the row index plus one, because the list view counts one view ahead
			// of the adapter rows.
			lv.performItemClick(null, row + 1, 0);
			assertEquals(here[k], next(list, pages[k].asSubclass(Activity.class)).getIntent().getStringExtra("id"));

			// A fresh row view is built for each click, and while logged out a praise must lead to
			// the login screen.
			rows(lv).getView(row, null, lv).findViewById(R.id.ll_praise).performClick(); // logged out
			started(list, LoginIndexActivity.class);
			Backend.login();
			rows(lv).getView(row, null, lv).findViewById(R.id.ll_praise).performClick();
			final String detail = "api/" + details[k] + here[k];
			// The count is read from the server; for the dream kind the path is
			// api/dream/dreamDetail/ followed by here[0].
			Backend.await(() -> Backend.call(detail, null).getJSONObject("data").getIntValue("praiseNum") == 1);
			// Logging out again makes the next kind's first praise meet the login check too.
			UserDataUtil.clear();
		}
	}

	@Test
	public void aFailedNextPageOfOnePlaceComesAgain() throws Exception {
		// The certified user's id is used only for the server calls; the device is then logged
		// out, so the lists are read without a login.
		String id = Backend.loginCertified().getUserId(), p = enc("J24镇");
		UserDataUtil.clear();
		// Eleven records of each kind is one more than the ten-row first page the test waits for,
		// which leaves exactly one for the next page.
		for (int i = 0; i < 11; i++) {
			Backend.call("app/dream/publishDream?destAddress=" + p + "&startDate=2031-01-01&targetCoinCount=100&content=d" + i, id);
			Backend.call("app/sofa/publishSofa?city=" + p + "&addr=" + p + "&price=50&content=s" + i, id);
		}
		Class<?>[] lists = {BournAreaOneDreamActivity.class, BournAreaHouseAndServe.class};
		int[] listIds = {R.id.rv_child_dream, R.id.rv_child_sofa};
		for (int k = 0; k < 2; k++) {
			Activity a = open(lists[k].asSubclass(Activity.class), new Intent().putExtra("place", "J24镇"));
			final PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(listIds[k]);
			Backend.await(() -> rows(ptr.getRefreshableView()).getCount() == 10);
			// The screen itself implements the pull listener, so the test calls its pull-up
			// handler directly instead of dragging the list.
			com.qualatec.library.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2<ListView> pull =
					(com.qualatec.library.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2<ListView>) a;
			Backend.offline();
			// The toast count is taken before the pull, so a toast shown earlier cannot end the
			// wait.
			int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
			pull.onPullUpToRefresh(ptr);
			Backend.await(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts);
			Backend.online();
			// Online again, the same pull must bring the missing record: 10 plus 1 gives 11 rows.
			// The test waits for PULL_FROM_START before it counts the rows.
			pull.onPullUpToRefresh(ptr);
			Backend.await(() -> ptr.getMode() == com.qualatec.library.widget.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_START);
			assertEquals(11, rows(ptr.getRefreshableView()).getCount());
		}
	}
}
