/*
 * Drives the order flow against the Backend test server in Robolectric. A certified host lists two
 * sofas through SofaJobsTest's sofa helper, and a guest reserves both by direct server calls. The
 * host then accepts row 0 and refuses row 1 in the order list. The guest sees the refusal, opens
 * the accepted order's pay screen and fires a WeChat pay request, and the server still reports the
 * order unpaid. UserDataUtil.update picks which account the next opened screen acts as, so it must
 * come before each open.
 */
package com.qualatec.feiqubuke;

import static com.qualatec.feiqubuke.SofaJobsTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.app.Dialog;

import com.qualatec.feiqubuke.activity.PayAffirmActivity;
import com.qualatec.feiqubuke.activity.PersonalMyOrderActivity;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J36 orders: the host accepts or refuses reservations; the guest's WeChat pay step is answered unpaid. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	@BeforeClass
	public static void server() {
		Backend.start();
	}

	@After
	public void close() {
		// closeAll is an instance method, so a throwaway SofaJobsTest closes this test's
		// activities and the next test starts with no screens left over.
		new SofaJobsTest().closeAll();
	}

	@Test
	public void hostDecidesOrdersAndGuestPayStaysUnpaid() throws Exception {
		UserInfoEntity host = Backend.loginCertified();
		String[] ids = {sofa(host, "苏州", 90, 31.3), sofa(host, "南京", 70, 32.0)};
		UserInfoEntity guest = Backend.login();
		for (String id : ids) {
			Backend.call("app/sofa/sofaReserve?sofaId=" + id + "&peerNum=2&name=wang&mobile=13912345678", guest.getUserId());
		}

		// Storing the host as the current user makes the order list opened next show the host's
		// side, with accept and refuse choices.
		UserDataUtil.update(host);
		PersonalMyOrderActivity orders = open(PersonalMyOrderActivity.class, new Intent()).get();
		// Parallel arrays: index i holds the button pressed on row i, the label the row should
		// then show, and the confirming toast.
		String[] answers = {"接受", "拒绝"}, labels = {"已同意", "已拒绝"}, toasts = {"已同意预定", "已拒绝预定"};
		for (int i = 0; i < 2; i++) {
			assertEquals("待处理", label(orders, i).getText().toString());
			label(orders, i).performClick();
			clickText(dialog(), answers[i]);
			// orders is reassigned later, so the lambda captures final copies of it and of the
			// loop index.
			final PersonalMyOrderActivity o = orders;
			final int row = i;
			// The answer reaches the server asynchronously, so this polls until a freshly built
			// row shows the new label.
			Backend.await(() -> labels[row].equals(label(o, row).getText().toString()));
			assertEquals(toasts[i], toast());
		}

		UserDataUtil.update(guest);
		orders = open(PersonalMyOrderActivity.class, new Intent()).get();
		assertEquals("店主已拒绝", label(orders, 1).getText().toString());
		label(orders, 0).performClick();
		clickText(dialog(), "确定");
		final PayAffirmActivity pay = next(orders, PayAffirmActivity.class);
		final PayReq before = WXAPIFactory.getLastPayReq();
		pay.findViewById(R.id.btn_reserve).performClick();
		Backend.await(() -> WXAPIFactory.getLastPayReq() != before);
		assertTrue(WXAPIFactory.getLastPayReq().prepayId.startsWith("wx"));
		// The first reservation's state stays "2" on the server, matching the label the reopened
		// list still shows below.
		assertEquals("2", Backend.call("app/sofa/reserveList", guest.getUserId()).getJSONArray("data").getJSONObject(0).getString("state"));
		assertEquals("店主同意，请付款", label(open(PersonalMyOrderActivity.class, new Intent()).get(), 0).getText().toString());
	}

	/** The state label of an order row, as the list shows it once its answer arrived. */
	static TextView label(PersonalMyOrderActivity a, int row) {
		// The adapter wraps header and footer views and counts them too, so this waits for a count
		// above two.
		final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lvOrder)).getRefreshableView();
		Backend.await(() -> lv.getAdapter().getCount() > 2);
		// Unwrapping makes row indices refer to orders only, not to header views.
		ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// A null convertView makes the adapter build a new row from the current data, even if the
		// list was never laid out.
		return (TextView) rows.getView(row, null, lv).findViewById(R.id.tvAccepted);
	}

	/** The order list that fails (no network) closes its dialog and its refresh. */
	@Test
	public void failedOrderList() {
		Backend.login();
		Backend.offline();
		try {
			open(PersonalMyOrderActivity.class, new Intent());
			// The latest dialog right after opening is the list's loading dialog, and the await
			// passes once the failed load hides it.
			final Dialog loading = ShadowDialog.getLatestDialog();
			Backend.await(() -> !loading.isShowing());
		} finally {
			Backend.online();
		}
	}
}
