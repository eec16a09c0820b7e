/*
 * Starts the application under Robolectric, with its settings supplied as system properties, and
 * runs its queued startup work on the main looper. It then checks three results: the chat
 * library's context is the application, the location cache holds the configured position and city,
 * and the small-image URL base starts with the configured server.
 */
package com.qualatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qualatec.feiqubuke.util.LocationCache;
import com.qualatec.library.tools.ToolImage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imkit.RongContext;

@RunWith(RobolectricTestRunner.class)
public class MApplicationTest {

	@BeforeClass
	public static void settings() {
		// Set in @BeforeClass so the values exist before Robolectric creates the application for
		// the test.
		System.setProperty("feiqubuke.server", "http://127.0.0.1:9");
		System.setProperty("feiqubuke.lat", "31.2304");
		System.setProperty("feiqubuke.lng", "121.4737");
		System.setProperty("feiqubuke.city", "上海市");
	}

	@AfterClass
	public static void clearSettings() {
		// Cleared afterwards so later test classes in the same JVM do not see these values.
		for (String key : new String[]{"feiqubuke.server", "feiqubuke.lat", "feiqubuke.lng", "feiqubuke.city"}) {
			System.clearProperty(key);
		}
	}

	@Test
	public void onCreateStartsRongLocatesTheDeviceAndPointsImagesAtTheServer() {
		// Runs the work that startup posted to the main looper, so its effects are in place before
		// the assertions.
		shadowOf(Looper.getMainLooper()).idle();

		assertSame(RuntimeEnvironment.getApplication(), RongContext.getInstance().getBaseContext());
		assertEquals("31.2304", LocationCache.getLat());
		assertEquals("121.4737", LocationCache.getLng());
		assertEquals("上海市", LocationCache.getCity());
		assertEquals("http://127.0.0.1:9/api/sys/picture/downloadSmallPic/", ToolImage.smallImageUrl);
	}
}
