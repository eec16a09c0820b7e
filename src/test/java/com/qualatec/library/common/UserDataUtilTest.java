/*
 * Checks that UserDataUtil.update stores the user beyond memory. After the in-memory copy is
 * dropped by reflection, getUser must rebuild an equal user from storage. After clear() and
 * another drop, the rebuilt user is logged out with an empty id.
 */
package com.qualatec.library.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.qualatec.library.base.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class UserDataUtilTest {

	/** 新进程：内存中的用户丢失，只剩保存的 */
	private static void restart() throws Exception {
		// Depends on the private static field being named "user"; a rename makes this throw
		// NoSuchFieldException.
		Field user = UserDataUtil.class.getDeclaredField("user");
		user.setAccessible(true);
		user.set(null, null);
	}

	@Test
	public void savedUserSurvivesARestartUntilCleared() throws Exception {
		UserInfoEntity user = new UserInfoEntity();
		user.setUserId("u1");
		user.setPhone("13800000000");
		user.setPasswrod("MTIzNDU2");
		user.setLogin(true);
		UserDataUtil.update(user);

		restart();
		UserInfoEntity saved = UserDataUtil.getUser();
		// A different instance proves the values were read back from storage rather than returned
		// from the cache.
		assertNotSame(user, saved);
		assertTrue(UserDataUtil.isLogin());
		assertEquals("u1", saved.getUserId());
		assertEquals("13800000000", saved.getPhone());
		assertEquals("MTIzNDU2", saved.getPasswrod());

		UserDataUtil.clear();
		restart();
		assertFalse(UserDataUtil.isLogin());
		assertEquals("", UserDataUtil.getUser().getUserId());
	}
}
