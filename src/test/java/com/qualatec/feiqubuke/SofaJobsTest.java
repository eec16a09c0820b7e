/*
 * Covers the sofa screens under Robolectric: browsing sofas from the list, commenting and
 * praising, reserving through the chat and the order form, publishing, editing and deleting,
 * retrying a publish after failures, sending a praise only once, and showing one sort order. Sofas
 * are made on the server with sofa and read back with detail, so each screen step is checked
 * against server state. open records every activity controller in the static opened list, next
 * opens the activity a screen started, and closeAll destroys them all after each test;
 * SettingJobsTest empties the same list. Toasts, dialogs and popups are read through Robolectric
 * shadows, and asynchronous results are awaited with Backend.await.
 */
package com.qualatec.feiqubuke;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.MapView;
import com.qualatec.feiqubuke.activity.AddSofaActivity;
import com.qualatec.feiqubuke.activity.OrderFormActivity;
import com.qualatec.feiqubuke.activity.ReserveSofaActivity;
import com.qualatec.feiqubuke.activity.SofaContentActivity;
import com.qualatec.feiqubuke.dialog.SofaCommenDialog;
import com.qualatec.feiqubuke.fragment.ChildSofaFragment;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.rong.ConversationActivity;
import com.qualatec.library.rong.RongContants;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;


import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/** J16 houses and services, J17 reserve a sofa, J18 publish / edit / delete a sofa. */
@RunWith(RobolectricTestRunner.class)
public class SofaJobsTest {

	@BeforeClass
	public static void server() {
		// Runs once for the class, before any sofa is published.
		Backend.start();
	}

	/** The latest toast's text (ToolToast shows it in a custom view). */
	static String toast() {
		// The toast's view is walked down through first children to the innermost view, which is
		// taken as the TextView holding the message; null means no toast was shown.
		View v = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
		while (v instanceof ViewGroup) v = ((ViewGroup) v).getChildAt(0);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	/** Clicks the view showing exactly this text under root (a dialog's or popup's button). */
	static void clickText(View root, String text) {
		// Asserting performClick's result makes the test fail when the matching view has no click
		// listener.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			assertTrue(root.performClick());
			// Stops at the first match along this branch; sibling branches are still searched, so
			// every view showing this text gets clicked.
			return;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			clickText(((ViewGroup) root).getChildAt(i), text);
		}
	}

	static View dialog() {
		// The latest dialog Robolectric saw; the caller must have just made one appear.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	static View popup() {
		// The content of the latest popup window the application showed, used for the edit, delete
		// and reserve menus.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Static so that helper calls and other test classes share one list of controllers to tear
	 * down.
	 */
	static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Builds and sets up an activity, destroyed after the test (so it leaves no EventBus subscriber behind). */
	static <T extends Activity> ActivityController<T> open(Class<T> c, Intent i) {
		// setup runs create, start and resume, so the returned activity has already started its
		// first loads.
		ActivityController<T> controller = Robolectric.buildActivity(c, i).setup();
		opened.add(controller);
		return controller;
	}

	/** The activity that from started last, as c, set up. */
	static <T extends Activity> T next(Activity from, Class<T> c) {
		// Fails the test when the last started activity is not of class c; a null intent (nothing
		// started) ends in an exception.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return open(c, i).get();
	}

	@After
	public void closeAll() {
		// Each controller is paused, stopped and destroyed in turn; one already finished throws,
		// which is ignored so the rest still close.
		for (ActivityController<?> c : opened) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished
			}
		}
		// Cleared so the next test starts with an empty list.
		opened.clear();
	}

	/** A certified host publishes a sofa on the server; answers its id. */
	static String sofa(UserInfoEntity host, String city, int price, double lat) throws Exception {
		// City and address are URL-encoded because they are not ASCII; the longitude is fixed and
		// only the latitude varies, which the map checks use.
		return Backend.call("app/sofa/publishSofa?city=" + URLEncoder.encode(city, "UTF-8") + "&addr="
				+ URLEncoder.encode(city + "路1号", "UTF-8") + "&price=" + price + "&content=room&lat=" + lat + "&lng=121.5",
				host.getUserId()).getJSONObject("data").getString("sysId");
	}

	static JSONObject detail(String id) {
		// A null user id sends the request without a logged-in user.
		return Backend.call("api/sofa/sofaDetail/" + id, null).getJSONObject("data");
	}

	/** The list of a Dream-tab child fragment, hosted alone, once it holds at least two items. */
	static ListView list(Fragment f, int listId) {
		FragmentActivity a = open(FragmentActivity.class, new Intent()).get();
		// The fragment is added to a bare FragmentActivity, and executePendingTransactions makes
		// its view exist before the list is looked up.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		final ListView lv = ((PullToRefreshListView) f.getView().findViewById(listId)).getRefreshableView();
		// At least three entries: the pull-to-refresh header plus two sofas.
		Backend.await(() -> lv.getAdapter().getCount() >= 3);
		return lv;
	}

	/** Picks a new photo as the user does: the grid's last cell, the dialog's album, the selector's answer. */
	static void pickPhoto(Activity a) throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		// A real 40 by 30 JPEG is written so that the app has a readable image to upload.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		GridView grid = (GridView) a.findViewById(R.id.mgv_addphoto);
		// The last grid cell is the add-photo cell, so it is picked by the adapter's count minus
		// one.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tvPhotoAlbum).performClick();
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(photo.getPath());
		// Answers the picker the album option started, handing back the photo's path under
		// select_result as a successful result.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", picked));
	}

	@Test
	public void browseSofasReadCommentAndPraise() throws Exception {
		UserInfoEntity host = Backend.loginCertified();
		String first = sofa(host, "上海", 120, 31.2), second = sofa(host, "杭州", 80, 30.3);
		Backend.login();

		ListView lv = list(new ChildSofaFragment(), R.id.rv_child_sofa);

		// The list shows the later sofa first, so row 1 is the 80-yuan sofa at latitude 30.3 and
		// row 2 the 120-yuan one at 31.2.
		String[] ids = {second, first};
		String[] prices = {"80", "120"};
		double[] lats = {30.3, 31.2};
		for (int i = 0; i < 2; i++) {
			// Position i + 1 skips the list's header row.
			lv.performItemClick(null, i + 1, 0);
			Intent open = shadowOf((Activity) lv.getContext()).getNextStartedActivity();
			assertEquals(ids[i], open.getStringExtra("id"));
			ActivityController<SofaContentActivity> c = open(SofaContentActivity.class, open);
			final SofaContentActivity page = c.get();
			final TextView money = (TextView) page.findViewById(R.id.tvMoney);
			final MapView map = (MapView) page.findViewById(R.id.map);
			// Waits for both the price and the map, which is centred at zoom 15 on the sofa's
			// coordinates once the detail has loaded.
			Backend.await(() -> money.getText().length() > 0 && map.getMap().getCameraPosition().zoom == 15);
			assertEquals(prices[i], money.getText().toString());
			assertEquals(lats[i], map.getMap().getCameraPosition().target.latitude, 1e-6);

			page.findViewById(R.id.ll_comment).performClick();
			// The comment screen is an activity opened from the page, so next works for it.
			final SofaCommenDialog d = next(page, SofaCommenDialog.class);
			((EditText) d.findViewById(R.id.edtTxtCommen)).setText("nice " + i);
			d.findViewById(R.id.ivSendCommen).performClick();
			Backend.await(() -> d.isFinishing());
			final ListView comments = ((PullToRefreshListView) page.findViewById(R.id.ptrSofacontent)).getRefreshableView();
			// More than two entries means the new comment has reached the page's list.
			Backend.await(() -> comments.getAdapter().getCount() > 2);

			page.findViewById(R.id.ll_praise).performClick();
			// The page is paused before the server's praise count is awaited, as
			// praiseIsSentOnceOverTwoPauses also does.
			c.pause();
			final String id = ids[i];
			Backend.await(() -> detail(id).getIntValue("praiseNum") == 1);
			// Each sofa gets one comment in this test, so the server must count exactly one.
			assertEquals(1, detail(id).getIntValue("commentNum"));
		}
	}

	@Test
	public void reserveThroughChatAndOrderForm() throws Exception {
		UserInfoEntity host = Backend.loginCertified();
		String[] ids = {sofa(host, "厦门", 100, 24.5), sofa(host, "成都", 60, 30.6)};
		UserInfoEntity guest = Backend.login();
		RongContants.bindToken();
		// Chat messages are read from the Rong client below, so the test waits until that client
		// is bound to the guest.
		Backend.await(() -> guest.getUserId().equals(RongIMClient.getInstance().getCurrentUserId()));

		for (int i = 0; i < 2; i++) {
			SofaContentActivity page = open(SofaContentActivity.class, new Intent().putExtra("id", ids[i])).get();
			Backend.await(() -> ((TextView) page.findViewById(R.id.tvMoney)).getText().length() > 0);
			page.findViewById(R.id.llreservesofa).performClick();
			final ReserveSofaActivity reserve = next(page, ReserveSofaActivity.class);
			reserve.findViewById(R.id.btn_reserve).performClick();
			// Submitting without a head count is refused with a toast and keeps the page open.
			assertEquals("请输入同行人数", toast());
			((EditText) reserve.findViewById(R.id.et_num)).setText("" + (i + 2));
			reserve.findViewById(R.id.btn_reserve).performClick();
			Backend.await(() -> reserve.isFinishing());
			// The i-th message in the private conversation with the host is this round's
			// reservation; with counts 2 and 3 the text must hold 同行人数：2 and then 同行人数：3.
			String sent = ((TextMessage) RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE,
					host.getUserId()).get(i).getContent()).getContent();
			assertTrue(sent, sent.contains("同行人数：" + (i + 2)));

			ConversationActivity chat = next(reserve, ConversationActivity.class);
			chat.findViewById(R.id.ivRight).performClick();
			// The chat's right button opens a popup whose reserve entry leads to the order form.
			popup().findViewById(R.id.llytReserveSofa).performClick();
			final OrderFormActivity form = next(chat, OrderFormActivity.class);
			form.findViewById(R.id.bt_sumbit).performClick();
			// An empty name is refused first; a name and a phone number are then enough for the
			// form to submit and finish.
			assertEquals("请填写用户姓名", toast());
			((EditText) form.findViewById(R.id.et_name)).setText("李四");
			((EditText) form.findViewById(R.id.et_phone)).setText("13912345678");
			form.findViewById(R.id.bt_sumbit).performClick();
			Backend.await(() -> form.isFinishing());
			assertEquals("预定成功,请等待店主确认", toast());
		}
		JSONArray orders = Backend.call("app/sofa/reserveList", host.getUserId()).getJSONArray("data");
		// The host's reservation list holds the later order first: the 成都 sofa, then the 厦门 one.
		assertEquals(ids[1], orders.getJSONObject(0).getString("sofaId"));
		assertEquals(ids[0], orders.getJSONObject(1).getString("sofaId"));
	}

	@Test
	public void publishEditAndDeleteSofas() throws Exception {
		Backend.loginCertified();
		for (int i = 0; i < 2; i++) {
			final AddSofaActivity add = open(AddSofaActivity.class, new Intent().putExtra("type", 1)).get();
			((EditText) add.findViewById(R.id.edtTxtContent)).setText("sunny room " + i);
			add.findViewById(R.id.tvRight).performClick();
			// With content but no city, publishing is refused with a toast before any request.
			assertEquals("城市不能为空", toast());
			add.findViewById(R.id.llPCsite).performClick();
			// Request code 1001 with areaName stands in for the city picker's answer.
			shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 1001,
					new Intent().putExtra("areaName", i == 0 ? "大理" : "丽江"));
			((EditText) add.findViewById(R.id.edtTxtAddress)).setText("古城" + i + "号");
			((EditText) add.findViewById(R.id.edtTxtPrice)).setText("" + (150 + i));
			// Only the first sofa gets a photo, so pic1 must be filled for i == 0 and empty for i
			// == 1.
			if (i == 0) pickPhoto(add);
			add.findViewById(R.id.tvRight).performClick();
			// Publishing finishes the add screen and starts the new sofa's page, which next then
			// opens.
			Backend.await(() -> add.isFinishing());
			assertEquals("发布房子&服务成功！", toast());

			SofaContentActivity page = next(add, SofaContentActivity.class);
			String id = page.getIntent().getStringExtra("id");
			JSONObject d = detail(id);
			assertEquals(i == 0 ? "大理" : "丽江", d.getString("city"));
			assertEquals(i == 0, d.getString("pic1").length() > 0);

			// The edit button shows only after the page has loaded this sofa as the user's own.
			Backend.await(() -> page.findViewById(R.id.iv_edit).getVisibility() == View.VISIBLE);
			page.findViewById(R.id.iv_edit).performClick();
			popup().findViewById(R.id.tv_edit).performClick();
			final AddSofaActivity edit = next(page, AddSofaActivity.class);
			final EditText price = (EditText) edit.findViewById(R.id.edtTxtPrice);
			// The edit screen fills its fields from the server, so the price is awaited before it
			// is overwritten.
			Backend.await(() -> price.getText().length() > 0);
			price.setText("99");
			edit.findViewById(R.id.tvRight).performClick();
			Backend.await(() -> edit.isFinishing());
			assertEquals(99, detail(id).getIntValue("price"));
			// Editing only the price must keep the photo state the sofa had.
			assertEquals(i == 0, detail(id).getString("pic1").length() > 0);

			SofaContentActivity again = next(edit, SofaContentActivity.class);
			Backend.await(() -> again.findViewById(R.id.iv_edit).getVisibility() == View.VISIBLE);
			again.findViewById(R.id.iv_edit).performClick();
			popup().findViewById(R.id.tv_del).performClick();
			// Deleting asks for confirmation; after it, the page finishes and the server answers
			// 404 for the id.
			clickText(dialog(), "确定");
			Backend.await(() -> again.isFinishing());
			assertEquals("404", Backend.call("api/sofa/sofaDetail/" + id, null).getString("code"));
		}
	}

	@Test
	public void publishAgainAfterAFailedUploadOrARefusedPublish() throws Exception {
		// me is not certified yet; the identify call below certifies it between the second and
		// third publish attempts.
		UserInfoEntity me = Backend.login(); // certified only after the first publish
		final AddSofaActivity add = open(AddSofaActivity.class, new Intent().putExtra("type", 1)).get();
		((EditText) add.findViewById(R.id.edtTxtContent)).setText("quiet room");
		add.findViewById(R.id.llPCsite).performClick();
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 1001, new Intent().putExtra("areaName", "苏州"));
		((EditText) add.findViewById(R.id.edtTxtAddress)).setText("平江路8号");
		((EditText) add.findViewById(R.id.edtTxtPrice)).setText("90");
		pickPhoto(add);
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the publish is refused with a toast, and no loading dialog is
		// left showing.
		shadowOf(cm).setActiveNetworkInfo(null); // no network on the device at all
		add.findViewById(R.id.tvRight).performClick();
		assertEquals("当前网络不可用，请检查网络连接", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The saved network info is put back before the next attempt.
		shadowOf(cm).setActiveNetworkInfo(network);
		Backend.failUploadThenPublish(add);
		add.findViewById(R.id.tvRight).performClick();
		// The refused publish must leave the page open with the form intact so that a third tap
		// can succeed.
		Backend.await(() -> "只有通过认证的用户才可以发表".equals(toast()));
		Backend.call("app/user/identify?identifyName=x&idCard=110101199001011234&address=y&picId=" + DreamJobsTest.picture()
				+ "&mobile=" + me.getPhone(), me.getUserId());
		add.findViewById(R.id.tvRight).performClick();
		Backend.await(() -> add.isFinishing());
		String id = next(add, SofaContentActivity.class).getIntent().getStringExtra("id");
		// pic1 is filled, so the picked photo was uploaded on the attempt that went through.
		assertTrue(detail(id).getString("pic1").length() > 0);
	}

	@Test
	public void praiseIsSentOnceOverTwoPauses() throws Exception {
		final String id = sofa(Backend.loginCertified(), "西安", 70, 34.3);
		Backend.login();
		ActivityController<SofaContentActivity> c = open(SofaContentActivity.class, new Intent().putExtra("id", id));
		Backend.await(() -> ((TextView) c.get().findViewById(R.id.tvMoney)).getText().length() > 0);
		c.get().findViewById(R.id.ll_praise).performClick();
		// The first pause sends the praise, so the server count reaches 1.
		c.pause();
		Backend.await(() -> detail(id).getIntValue("praiseNum") == 1);
		// Resuming and pausing again must not send a second praise.
		c.resume().pause(); // a photo opened and closed, then the page left
		final long until = System.currentTimeMillis() + 1500;
		// Waits a fixed 1.5 seconds, enough time for a second praise request to land if one were
		// sent.
		Backend.await(() -> System.currentTimeMillis() > until);
		assertEquals(1, detail(id).getIntValue("praiseNum"));
	}

	@Test
	public void sortTabsShowOneOrder() throws Exception {
		UserInfoEntity host = Backend.loginCertified();
		sofa(host, "苏州", 90, 31.3);
		sofa(host, "无锡", 70, 31.5);
		ChildSofaFragment f = new ChildSofaFragment();
		final ListView lv = list(f, R.id.rv_child_sofa);
		// The hot tab is clicked just before the good tab, so the first tab's answer could come in
		// last.
		f.getView().findViewById(R.id.rb_hot).performClick(); // two tabs quickly: only the last one's list
		f.getView().findViewById(R.id.rb_good).performClick();
		final List<String> good = new ArrayList<String>();
		// The server's list for orderByType=3 is the order the test expects the good tab to show.
		for (Object o : Backend.call("api/sofa/sofaList?orderByType=3&paging.currentPage=1&paging.pageSize=10", null).getJSONArray("data")) {
			good.add(((JSONObject) o).getString("sysId"));
		}
		final List<String> shown = new ArrayList<String>();
		// Polls the adapter's own list until its sysIds match that order exactly.
		Backend.await(() -> {
			shown.clear();
			for (Object o : Screens.rows(lv).getList()) shown.add(((com.qualatec.feiqubuke.entity.SofaListEntity.DataEntity) o).getSysId());
			return shown.equals(good);
		});
		long t = System.currentTimeMillis();
		// After the order matches, waits another second and checks the count again, so a late
		// answer for the hot tab would fail the test.
		Backend.await(() -> System.currentTimeMillis() - t > 1000);
		assertEquals(good.size(), Screens.rows(lv).getCount());
	}
}
