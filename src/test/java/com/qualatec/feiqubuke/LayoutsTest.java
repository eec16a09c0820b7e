/*
 * Two resource checks under a plain Application: one walks R.layout by reflection and inflates
 * every entry, the other pins hard-coded numeric ids to their R.id names.
 */
package com.qualatec.feiqubuke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * 布局：每个布局都能实例化（类名、属性正确）；代码里写死的数字id与名字一一对应
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		// A set-up FragmentActivity supplies a themed LayoutInflater.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		LayoutInflater inflater = activity.getLayoutInflater();
		int n = 0;
		for (Field f : R.layout.class.getFields()) {
			try {
				// Each public static int in R.layout is a layout id; a failure is rethrown naming
				// the layout.
				inflater.inflate(f.getInt(null), null);
			} catch (RuntimeException e) {
				throw new AssertionError("layout " + f.getName(), e);
			}
			n++;
		}
		// Fails if reflection found only a few fields, so an empty loop cannot pass.
		assertTrue(n > 60);
	}

	@Test
	public void numericIdsKeepTheirNames() {
		// LoginIndexActivity / SystemContentActivity / CarouselInfoActivity / RecommendFragment 的 @OnClick
		assertEquals(2131558580, R.id.ivLeft);
		assertEquals(2131558582, R.id.tvRight);
		assertEquals(2131558664, R.id.ivRight);
		assertEquals(2131559134, R.id.img1);
		assertEquals(2131559142, R.id.img9);
		assertEquals(2131558644, R.id.btnBaoMing);
		assertEquals(2131559047, R.id.tvNearby);
		int[] login = {R.id.tv_Forgetpwd, R.id.tv_Register, R.id.llyt_fqaccountlogin, R.id.llyt_phonelogin,
				R.id.ivWeixin, R.id.ivXlWeibo, R.id.ivQQ, R.id.llyt_moreplatform};
		// Paired with login by index, so the two arrays must keep the same order.
		int[] values = {2131558727, 2131558737, 2131558736, 2131558739, 2131558738, 2131558734, 2131558729, 2131558731};
		for (int i = 0; i < login.length; i++) {
			assertEquals(values[i], login[i]);
		}
	}
}
