/*
 * Robolectric tests of the dream flows against the Backend test server: the dream square's
 * sorting, praising and photo links, a dream's page with comments and replies, publishing through
 * AddDreamActivity, and editing, completing, abandoning and deleting one's own dream. The static
 * helpers build state straight through server calls, such as certified users, uploaded pictures
 * and published dreams, so each test drives only the screens it is about. Results are read back
 * through dream detail calls. page and square set up the two screens themselves, and page waits
 * for the detail before returning. Some checks pause or resume the page's controller to test work
 * that is done when the page is left.
 */
package com.qualatec.feiqubuke;

import static com.qualatec.feiqubuke.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.qualatec.feiqubuke.activity.*;
import com.qualatec.feiqubuke.dialog.DreamCommenDialog;
import com.qualatec.feiqubuke.dialog.IssueDialog;
import com.qualatec.feiqubuke.entity.DreamListEntity;
import com.qualatec.feiqubuke.fragment.ChildDreamFragment;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.list.adapter.BaseListAdapter;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** J8 the dream square, J9 a dream's page, J14 publish a dream, J15 manage one's own dream. */
@RunWith(RobolectricTestRunner.class)
public class DreamJobsTest {

	@BeforeClass
	public static void server() {
		// Started once for the class, because every test reads from and writes to this server.
		Backend.start();
	}

	@After
	public void close() {
		closeAll();
	}

	/** A user the server has certified, not logged in on the device. */
	static UserInfoEntity certified() {
		// A new phone number for each call keeps users from clashing with one another.
		UserInfoEntity u = Backend.register(Backend.newPhone(), "secret1");
		// Identification is done as the new user's id, with a freshly uploaded picture; nothing
		// here logs the device in.
		Backend.call("app/user/identify?identifyName=x&idCard=110101199001011234&address=y&picId=" + picture() + "&mobile=" + u.getPhone(), u.getUserId());
		return u;
	}

	static String picture() {
		// Any bytes will do for the picture; only the sysId the server gives back is used.
		return Backend.call("api/sys/picture/upload", null, new byte[] {1, 2, 3}).getJSONObject("data").getString("sysId");
	}

	/** owner publishes a dream on the server; answers its id. */
	static String dream(UserInfoEntity owner, String dest, int target, String pic1) throws Exception {
		// The place is encoded for the query, and the start date lies far ahead so it is never in
		// the past. An empty pic1 publishes a dream without a photo.
		return Backend.call("app/dream/publishDream?destAddress=" + enc(dest) + "&startDate=2099-01-01&content=go&targetCoinCount="
				+ target + "&pic1=" + pic1, owner.getUserId()).getJSONObject("data").getString("sysId");
	}

	static JSONObject detail(String id, UserInfoEntity viewer) {
		// A null viewer makes an anonymous call, and a user's id asks as that user, which the
		// praised checks below depend on.
		return Backend.call("api/dream/dreamDetail/" + id, viewer == null ? null : viewer.getUserId()).getJSONObject("data");
	}

	/** A dream's page, once its detail is shown. */
	static ActivityController<DreamContentActivity> page(Intent i) {
		// type 1 is always added to the given intent, and setup runs the activity up to resumed.
		ActivityController<DreamContentActivity> c = Robolectric.buildActivity(DreamContentActivity.class, i.putExtra("type", 1)).setup();
		// Kept in the shared opened list along with the other screens the tests open.
		opened.add(c);
		final TextView state = (TextView) c.get().findViewById(R.id.tv_dreamState);
		// The state text is filled only once the detail has loaded, so it serves as the signal
		// that the page is ready.
		Backend.await(() -> state.getText().length() > 0);
		return c;
	}

	static List<String> ids(BaseListAdapter<?> rows) {
		List<String> out = new ArrayList<String>();
		// Every row is cast to DreamListEntity.DataEntity, so any other row type throws here.
		for (Object o : rows.getList()) out.add(((DreamListEntity.DataEntity) o).getSysId());
		return out;
	}

	/** The dream square (ChildDreamFragment) in a plain FragmentActivity. */
	static ChildDreamFragment square() {
		FragmentActivity a = open(FragmentActivity.class, new Intent());
		ChildDreamFragment f = new ChildDreamFragment();
		// The fragment goes into the activity's content view so it gets a view of its own.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// commit alone is asynchronous; running the pending transaction here means getView() is
		// not null when the caller uses it.
		a.getSupportFragmentManager().executePendingTransactions();
		return f;
	}

	@Test
	public void squareSortsPraisesAndOpensPhotos() throws Exception {
		UserInfoEntity owner = certified();
		// Only older has a photo, which the photo click below relies on.
		final String pic = picture(), older = dream(owner, "巴黎", 200, pic), newer = dream(owner, "罗马", 300, "");
		// The owner's praise of older should put it first on the hot sort, and the coins given to
		// newer should put that dream first on the recommended sort.
		Backend.call("app/dream/praiseDream/" + older, owner.getUserId());
		UserInfoEntity me = Backend.login();
		Backend.call("app/dream/supportCoin?dreamId=" + newer + "&extContent=20", me.getUserId());
		ChildDreamFragment f = square();
		FragmentActivity a = f.getActivity();
		ListView lv = ((PullToRefreshListView) f.getView().findViewById(R.id.rv_child_dream)).getRefreshableView();
		final BaseListAdapter<?> rows = rows(lv);
		Backend.await(() -> ids(rows).contains(older));
		assertTrue(ids(rows).indexOf(newer) < ids(rows).indexOf(older)); // 最新
		f.getView().findViewById(R.id.rb_hot).performClick();
		Backend.await(() -> ids(rows).indexOf(older) >= 0 && ids(rows).indexOf(older) < ids(rows).indexOf(newer)); // 最热
		f.getView().findViewById(R.id.rb_good).performClick();
		Backend.await(() -> ids(rows).indexOf(newer) >= 0 && ids(rows).indexOf(newer) < ids(rows).indexOf(older)); // 推荐

		for (String id : new String[] {older, newer}) {
			// The row entity is taken before the click, so the wait passes only if the praise
			// updates this same object in place.
			final DreamListEntity.DataEntity row = (DreamListEntity.DataEntity) rows.getList().get(ids(rows).indexOf(id));
			final int before = row.getPraiseNum();
			rows.getView(ids(rows).indexOf(id), null, lv).findViewById(R.id.ll_praise).performClick();
			Backend.await(() -> row.getPraiseNum() == before + 1);
			// The server must also record the praise for this viewer.
			assertTrue(detail(id, me).getBooleanValue("praised"));
		}
		final DreamListEntity.DataEntity again = (DreamListEntity.DataEntity) rows.getList().get(ids(rows).indexOf(older));
		final int praised = again.getPraiseNum(); // a second praise takes it back (取消点赞成功)
		rows.getView(ids(rows).indexOf(older), null, lv).findViewById(R.id.ll_praise).performClick();
		Backend.await(() -> again.getPraiseNum() == praised - 1);
		assertFalse(detail(older, me).getBooleanValue("praised"));
		// Item positions are one past the row index, as the list view counts one view ahead of the
		// rows.
		lv.performItemClick(null, ids(rows).indexOf(newer) + 1, 0);
		assertEquals(newer, next(a, DreamContentActivity.class).getIntent().getStringExtra("id"));
		// The image view of older's row must open the photo viewer with the uploaded picture's id
		// first.
		rows.getView(ids(rows).indexOf(older), null, lv).findViewById(R.id.img1).performClick();
		assertEquals(pic, next(a, ShowPhotoActivity.class).getIntent().getStringArrayListExtra("imgs").get(0));

		UserDataUtil.clear(); // logged out, praise asks for a login
		// Any row will do, since a logged-out praise must lead to the login screen.
		rows.getView(0, null, lv).findViewById(R.id.ll_praise).performClick();
		started(a, LoginIndexActivity.class);
	}

	@Test
	public void dreamPagePraiseCommentAndReply() throws Exception {
		UserInfoEntity owner = certified(), other = certified();
		String[] ids = {dream(owner, "东京", 200, ""), dream(owner, "大阪", 200, "")};
		UserInfoEntity me = Backend.login();
		for (final String id : ids) {
			// The other user's comment is made on the server before the page loads, so the page
			// starts with one comment.
			Backend.call("app/dream/dreamComment?dreamId=" + id + "&toUserId=" + owner.getUserId() + "&content=hi", other.getUserId());
			boolean fromIcon = id.equals(ids[1]); // the list's comment icon opens the page with the comment box (flag)
			ActivityController<DreamContentActivity> c = page(new Intent().putExtra("id", id).putExtra("flag", fromIcon).putExtra("userId", owner.getUserId()));
			DreamContentActivity p = c.get();
			final ListView comments = ((PullToRefreshListView) p.findViewById(R.id.ptr_dreamcontent)).getRefreshableView();
			// These counts are of the list view's adapter; each new comment raises the count by
			// one, from 3 to 4 to 5.
			Backend.await(() -> comments.getAdapter().getCount() == 3);
			if (!fromIcon) p.findViewById(R.id.llytComment).performClick();
			// Without the flag the comment box opens only from the comment strip; with it, the box
			// is already queued.
			DreamCommenDialog d = next(p, DreamCommenDialog.class);
			((EditText) d.findViewById(R.id.edtTxtCommen)).setText("加油");
			d.findViewById(R.id.ivSendCommen).performClick();
			Backend.await(() -> comments.getAdapter().getCount() == 4);
			assertEquals("评论成功", toast());
			shadowOf(p).clearNextStartedActivities(); // with flag, the box opened on the first load only

			comments.performItemClick(null, 3, 0); // reply to the other user's comment (now the second)
			d = next(p, DreamCommenDialog.class);
			assertEquals("回复" + other.getUsername(), ((EditText) d.findViewById(R.id.edtTxtCommen)).getHint().toString());
			((EditText) d.findViewById(R.id.edtTxtCommen)).setText("谢谢");
			d.findViewById(R.id.ivSendCommen).performClick();
			Backend.await(() -> comments.getAdapter().getCount() == 5);
			JSONObject reply = Backend.call("api/dream/dreamCommentList?dreamId=" + id, null).getJSONArray("data").getJSONObject(0);
			// The reply must address the other user and come from me; joining both ids with <
			// checks them in one assertion.
			assertEquals(other.getUserId() + "<" + me.getUserId(), reply.getString("toUserId") + "<" + reply.getString("attentionUserId"));

			p.findViewById(R.id.ll_praise).performClick(); // sent when the page is left
			c.pause();
			Backend.await(() -> detail(id, null).getIntValue("praiseNum") == 1);
		}
	}

	/** Picks a new photo as the user does: the grid's last cell, the dialog's album, the selector's answer. */
	static void pickPhoto(Activity a, String name) throws Exception {
		// A real 40 by 30 JPEG is written to the cache, so the screen is given a readable file to
		// work with.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		GridView grid = (GridView) a.findViewById(R.id.mgv_addphoto);
		// The last cell of the photo grid is the one that adds a photo.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tvPhotoAlbum).performClick();
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(photo.getPath());
		// The selector's answer is fed back as RESULT_OK with the file's path under select_result,
		// as if the user had picked it.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
	}

	static void pickDate(Activity add, int year, int day) {
		add.findViewById(R.id.llPickStartDate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so 4 is May: pickDate(add, 2099, 2) shows as 2099.05.02.
		date.updateDate(year, 4, day);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// The condition is already true.
		Backend.await(() -> true);
	}

	@Test
	public void publishDreamWithPlaceDatePhotos() throws Exception {
		FragmentActivity host = open(FragmentActivity.class, new Intent());
		Backend.login();
		// A plain login sees the certification notice instead of the publish screen.
		new IssueDialog().show(host);
		ShadowDialog.getLatestDialog().findViewById(R.id.tvDream).performClick();
		assertTrue(texts(dialog()).contains("只有通过认证的用户才可以发表梦想"));

		UserInfoEntity me = Backend.loginCertified();
		for (int i = 0; i < 2; i++) {
			final int n = i;
			new IssueDialog().show(host);
			ShadowDialog.getLatestDialog().findViewById(R.id.tvDream).performClick();
			final AddDreamActivity add = next(host, AddDreamActivity.class);
			((EditText) add.findViewById(R.id.et_dreamcontent)).setText("梦想" + n);
			((EditText) add.findViewById(R.id.et_dreamcoin)).setText("50");
			add.findViewById(R.id.tvRight).performClick();
			// Submitting before a place is chosen must be refused.
			assertEquals("请输入想去的地方", toast());

			add.findViewById(R.id.llSelectPlace).performClick();
			// The intent is peeked before next() takes it, because it is needed to send the
			// picker's result back.
			Intent pick = shadowOf(add).peekNextStartedActivity();
			DestinationActivity dest = next(add, DestinationActivity.class);
			final GridView gv = (GridView) dest.findViewById(R.id.gvInland);
			// The wait needs more than n inland places, so item n exists for this round.
			Backend.await(() -> gv.getAdapter().getCount() > n);
			gv.performItemClick(null, n, 0);
			// The picker's own result code and intent are handed back to the publish screen.
			shadowOf(add).receiveResult(pick, shadowOf(dest).getResultCode(), shadowOf(dest).getResultIntent());
			String place = ((TextView) add.findViewById(R.id.tv_place)).getText().toString();

			pickDate(add, 2000, 1);
			// A date in 2000 lies in the past and must be refused; the next call picks a valid
			// date instead.
			assertEquals("出发时间不能早于当前时间", toast());
			pickDate(add, 2099, 1 + n);

			add.findViewById(R.id.llsite).performClick();
			SofaSitePoiActivity site = next(add, SofaSitePoiActivity.class);
			Backend.await(() -> true);
			if (n == 1) { // the user drags the map far from where the device is
				((MapView) site.findViewById(R.id.map)).getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.2, 121.5), 15));
				Backend.await(() -> true);
			}
			site.findViewById(R.id.tvRight).performClick();
			assertEquals(n == 0 ? "中国福建省厦门市" : "中国", ((TextView) add.findViewById(R.id.tvGaoDe)).getText().toString());

			if (n == 0) {
				// Only the first round adds photos, which the pic1 and pic2 check below expects.
				pickPhoto(add, "a.jpg");
				pickPhoto(add, "b.jpg");
			}
			add.findViewById(R.id.tvRight).performClick();
			// 50 coins is under the 100 minimum. Then 500 is accepted at once, and 1000 goes to
			// review with a different toast.
			assertEquals("梦想币数量不能少于100个", toast());
			((EditText) add.findViewById(R.id.et_dreamcoin)).setText(n == 0 ? "500" : "1000");
			add.findViewById(R.id.tvRight).performClick();
			Backend.await(() -> add.isFinishing());
			assertEquals(n == 0 ? "发布梦想成功！" : "你所需梦想币超出范围,等待官方审核中", toast());

			DreamContentActivity p = next(add, DreamContentActivity.class);
			final TextView content = (TextView) p.findViewById(R.id.tv_content);
			Backend.await(() -> content.getText().toString().contains("梦想" + n));
			// With n = 1 the date reads 2099.05.02, followed by the chosen place.
			assertTrue(content.getText().toString().startsWith("2099.05.0" + (1 + n) + " " + place));
			JSONObject d = detail(p.getIntent().getStringExtra("id"), null);
			// User id and location are joined so one assertion checks both.
			assertEquals(me.getUserId() + (n == 0 ? "中国福建省厦门市" : "中国"), d.getString("userId") + d.getString("location"));
			assertEquals(n == 0, d.getString("pic1").length() > 0 && d.getString("pic2").length() > 0);
		}
	}

	@Test
	public void editCompleteAbandonAndDeleteOwnDream() throws Exception {
		UserInfoEntity me = Backend.loginCertified(), fan = certified();
		String[] ids = {dream(me, "首尔", 100, ""), dream(me, "曼谷", 100, "")};
		for (int i = 0; i < 2; i++) {
			final String id = ids[i];
			// Only the dream id is passed, so the page opens without the flag or an owner extra.
			DreamContentActivity p = page(new Intent().putExtra("id", id)).get();
			p.findViewById(R.id.iv_edit).performClick();
			// The edit menu opens as a popup window, and tv_edit in its content view opens the
			// edit screen.
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_edit).performClick();
			final AddDreamActivity edit = next(p, AddDreamActivity.class);
			final TextView place = (TextView) edit.findViewById(R.id.tv_place);
			// The form is changed only after the place has loaded, so the existing dream is filled
			// in before the text is replaced.
			Backend.await(() -> place.getText().length() > 0);
			((EditText) edit.findViewById(R.id.et_dreamcontent)).setText("改过" + i);
			edit.findViewById(R.id.tvRight).performClick();
			Backend.await(() -> edit.isFinishing());
			assertEquals("改过" + i, detail(id, null).getString("content"));
			// Saving an edit must open the dream's page again.
			started(edit, DreamContentActivity.class);

			p = page(new Intent().putExtra("id", id)).get();
			if (i == 0) { // complete: too early, then once the target is reached
				p.findViewById(R.id.tv_finishdream).performClick();
				assertEquals("当前梦想币小于目标梦想币，不能完成梦想", toast());
				// The fan's 100 coins equal the target of 100, and the page is opened again so it
				// shows the new total before completing.
				Backend.call("app/dream/supportCoin?dreamId=" + id + "&extContent=100", fan.getUserId());
				p = page(new Intent().putExtra("id", id)).get();
				p.findViewById(R.id.tv_finishdream).performClick();
				// State "3" marks a completed dream on the server.
				Backend.await(() -> "3".equals(detail(id, null).getString("dreamState")));
			} else { // abandon: the fan's coins go back, then the reason is sent
				Backend.call("app/dream/supportCoin?dreamId=" + id + "&extContent=30", fan.getUserId());
				p.findViewById(R.id.tv_abandondream).performClick();
				// The confirming button of the abandon dialog.
				ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
				final DreamContentActivity q = p;
				// The server state is checked only once the screen has moved on to the reason
				// form.
				Backend.await(() -> shadowOf(q).peekNextStartedActivity() != null);
				// State "2" marks an abandoned dream.
				assertEquals("2", detail(id, null).getString("dreamState"));
				ReturnDreamCoinActivity back = next(p, ReturnDreamCoinActivity.class);
				((EditText) back.findViewById(R.id.et_abandonDreamContent)).setText("下次再去");
				back.findViewById(R.id.bt_send).performClick();
				Backend.await(() -> "下次再去".equals(detail(id, null).getString("abandonContent")));
			}

			final DreamContentActivity last = p;
			p.findViewById(R.id.iv_edit).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_del).performClick();
			assertTrue(texts(dialog()).contains("确定删除梦想?"));
			// The confirm dialog must be accepted before the page finishes.
			clickText(dialog(), "确定");
			Backend.await(() -> last.isFinishing());
			// A deleted dream's detail answers with code 404.
			assertEquals("404", Backend.call("api/dream/dreamDetail/" + id, null).getString("code"));
		}
		// The fan's balance is checked after one dream kept its coins and the other gave them
		// back.
		assertEquals(900, Backend.call("api/user/getUserInfo/" + fan.getUserId(), null).getJSONObject("data").getIntValue("dreamMoney"));
	}

	@Test
	public void publishAgainAfterAFailedUploadOrPublish() throws Exception {
		Backend.loginCertified();
		final AddDreamActivity add = open(AddDreamActivity.class, new Intent().putExtra("type", 1));
		((EditText) add.findViewById(R.id.et_dreamcontent)).setText("看极光");
		((EditText) add.findViewById(R.id.et_dreamcoin)).setText("300");
		add.findViewById(R.id.llSelectPlace).performClick();
		// Result code 1001 and areaName are what the destination picker sends back, so the picker
		// is skipped.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 1001, new Intent().putExtra("areaName", "冰岛"));
		pickDate(add, 2099, 3);
		pickPhoto(add, "c.jpg");
		// Backend.failUploadThenPublish is set up for this screen before the single click below.
		Backend.failUploadThenPublish(add);
		add.findViewById(R.id.tvRight).performClick();
		Backend.await(() -> add.isFinishing());
		assertEquals("发布梦想成功！", toast());
		// The published dream must still carry the photo.
		assertTrue(detail(next(add, DreamContentActivity.class).getIntent().getStringExtra("id"), null).getString("pic1").length() > 0);
	}

	@Test
	public void commentBoxOpensOnceAndPraiseIsSentOnce() throws Exception {
		UserInfoEntity owner = certified();
		final String id = dream(owner, "伦敦", 200, "");
		Backend.login();
		ActivityController<DreamContentActivity> c = page(new Intent().putExtra("id", id).putExtra("flag", true).putExtra("userId", owner.getUserId()));
		final DreamContentActivity p = c.get();
		// With the flag, the comment box is opened on the first load.
		Backend.await(() -> shadowOf(p).peekNextStartedActivity() != null);
		DreamCommenDialog d = next(p, DreamCommenDialog.class);
		((EditText) d.findViewById(R.id.edtTxtCommen)).setText("加油");
		d.findViewById(R.id.ivSendCommen).performClick();
		Backend.await(() -> "评论成功".equals(toast()));
		final ListView comments = ((PullToRefreshListView) p.findViewById(R.id.ptr_dreamcontent)).getRefreshableView();
		// The wrapped adapter counts only comment rows, so 1 means just this comment; after
		// reloading, no second box may have been started.
		Backend.await(() -> ((android.widget.HeaderViewListAdapter) comments.getAdapter()).getWrappedAdapter().getCount() == 1);
		assertNull(shadowOf(p).getNextStartedActivity());

		p.findViewById(R.id.ll_praise).performClick();
		// The praise reaches the server only when the page pauses.
		c.pause();
		Backend.await(() -> detail(id, null).getIntValue("praiseNum") == 1);
		c.resume().pause(); // back from a photo, then the page is left
		final long until = System.currentTimeMillis() + 1500;
		// The wait lasts 1.5 seconds, leaving time for any second send to arrive before the count
		// is checked again.
		Backend.await(() -> System.currentTimeMillis() > until);
		assertEquals(1, detail(id, null).getIntValue("praiseNum"));
	}

	@Test
	public void dreamRowShowsTheTextAsWritten() throws Exception {
		UserInfoEntity owner = certified();
		final String id = Backend.call("app/dream/publishDream?destAddress=" + enc("<大理>") + "&startDate=2099-01-01&targetCoinCount=100&content="
				+ enc("a<b>b</b> & c"), owner.getUserId()).getJSONObject("data").getString("sysId");
		ChildDreamFragment f = square();
		ListView lv = ((PullToRefreshListView) f.getView().findViewById(R.id.rv_child_dream)).getRefreshableView();
		final BaseListAdapter<?> rows = rows(lv);
		Backend.await(() -> ids(rows).contains(id));
		TextView content = (TextView) rows.getView(ids(rows).indexOf(id), null, lv).findViewById(R.id.tv_content);
		String shown = content.getText().toString();
		// The shown text is passed as the failure message, so a mismatch reports what was actually
		// shown.
		assertTrue(shown, shown.contains("<大理>") && shown.endsWith("a<b>b</b> & c"));
	}

	@Test
	public void placeShownWithoutMissingParts() {
		// The text "null" stands for a missing part and must be left out: the location reads
		// 浙江省杭州市.
		com.qualatec.feiqubuke.util.LocationCache.setCountry("null"); // as the locator stores a missing country
		com.qualatec.feiqubuke.util.LocationCache.setProvince("浙江省");
		com.qualatec.feiqubuke.util.LocationCache.setCity("杭州市");
		AddDreamActivity add = open(AddDreamActivity.class, new Intent());
		assertEquals("浙江省杭州市", ((TextView) add.findViewById(R.id.tvGaoDe)).getText().toString());
		com.qualatec.feiqubuke.util.LocationCache.setCountry("null"); // all five parts missing
		com.qualatec.feiqubuke.util.LocationCache.setProvince("null");
		com.qualatec.feiqubuke.util.LocationCache.setCity("null");
		com.qualatec.feiqubuke.util.LocationCache.setDistrict("null");
		com.qualatec.feiqubuke.util.LocationCache.setRoad("null");
		add = open(AddDreamActivity.class, new Intent());
		// With all five parts missing, the screen falls back to 未知位置.
		assertEquals("未知位置", ((TextView) add.findViewById(R.id.tvGaoDe)).getText().toString());
	}
}
