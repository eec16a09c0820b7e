/*
 * Drives a PullToRefreshListView with three items through simulated finger drags. The listener
 * appends "down" or "up" to calls. The first test goes through the modes PULL_FROM_START, BOTH and
 * DISABLED and checks when refresh starts and when the header shows. The second checks that item
 * positions count the list's own header, that a grid has none, and that setRefreshing calls a
 * plain OnRefreshListener.
 */
package com.qualatec.library.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.library.base.TestApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PullToRefreshTest {

	private Activity activity;
	/**
	 * Shared by the listeners and the asserts; JUnit makes a new test instance for each test, so
	 * each test starts with an empty list.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private PullToRefreshListView listView() {
		PullToRefreshListView ptr = new PullToRefreshListView(activity, null);
		ptr.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[]{"a", "b", "c"}));
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
		activity.setContentView(ptr);
		// Lets the layout and any posted work finish, so drags act on a measured view.
		shadowOf(Looper.getMainLooper()).idle();
		return ptr;
	}

	/** 手指从 fromY 拖到 toY 再抬起 */
	private static void drag(View v, float fromY, float toY) {
		// Sends one DOWN, four MOVEs at equal steps 10 ms apart, then UP at 50 ms. For 10 to 400
		// the moves land at 107.5, 205, 302.5 and 400.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50,
					fromY + (toY - fromY) * i / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	@Test
	public void pullCallsListenerUntilRefreshComplete() {
		PullToRefreshListView ptr = listView();
		ptr.getLoadingLayoutProxy().setRefreshingLabel("正在加载...");
		ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// A 390 px pull down in PULL_FROM_START mode is expected to fire onPullDownToRefresh once
		// and leave the view refreshing.
		drag(ptr, 10, 400);
		assertEquals("[down]", calls.toString());
		assertTrue(ptr.isRefreshing());
		// mHeaderLayout is read directly, which works because this test sits in the widget's
		// package.
		assertEquals("正在加载...", ptr.mHeaderLayout.getLabel().toString());
		assertEquals(View.VISIBLE, ptr.mHeaderLayout.getVisibility());
		drag(ptr, 10, 400); // 刷新中不重复触发
		assertEquals(1, calls.size());

		// Ending the refresh must clear the refreshing state and hide the header again.
		ptr.onRefreshComplete();
		assertFalse(ptr.isRefreshing());
		assertEquals(View.GONE, ptr.mHeaderLayout.getVisibility());

		drag(ptr, 400, 10); // 只允许下拉时，上拉不加载
		drag(ptr, 10, 30); // 拉得太短不刷新
		assertEquals(1, calls.size());

		ptr.setMode(PullToRefreshBase.Mode.BOTH);
		// In BOTH mode the same drag that did nothing before now counts as a pull up, adding "up".
		drag(ptr, 400, 10);
		assertEquals("[down, up]", calls.toString());
		ptr.onRefreshComplete();

		// In DISABLED mode neither direction may call the listener, so the count stays at 2.
		ptr.setMode(PullToRefreshBase.Mode.DISABLED);
		drag(ptr, 10, 400);
		drag(ptr, 400, 10);
		assertEquals(2, calls.size());
	}

	@Test
	public void itemPositionsCountTheListsOwnHeader() {
		PullToRefreshListView ptr = listView();
		final List<Object> clicked = new ArrayList<Object>();
		ptr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked.add(parent.getItemAtPosition(position));
			}
		});
		// getRefreshableView gives the inner ListView. Its position 0 is the header the widget
		// adds, so "a" is at 1 and "c" at 3.
		ListView list = ptr.getRefreshableView();
		// 调用者用 position - 1 取数据
		list.performItemClick(null, 1, 0);
		assertEquals("a", clicked.get(0));
		assertEquals("c", list.getItemAtPosition(3));

		// 调用者自己再加一个 header 时用 position - 2
		list.addHeaderView(new TextView(activity));
		// A second header moves every item one further, so "a" is now at 2.
		assertEquals("a", list.getItemAtPosition(2));

		PullToRefreshGridView grid = new PullToRefreshGridView(activity, null);
		grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
		// The grid adds no header, so its first item is at position 0.
		assertEquals("a", ((GridView) grid.getRefreshableView()).getItemAtPosition(0));
		grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				calls.add("grid");
			}
		});
		// onRefresh is expected to run at once, with no looper idle, and calls holds only "grid"
		// because the list above was never dragged.
		grid.setRefreshing();
		assertEquals("[grid]", calls.toString());
	}
}
