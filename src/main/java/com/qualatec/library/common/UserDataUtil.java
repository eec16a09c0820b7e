/*
 * Caches the current user in a static field, loaded lazily as JSON through ToolSharedPre and
 * rewritten whole on each update; every entry point that touches the cache is synchronized on the
 * class. The cache remembers which SharedPreferences it came from and reloads when
 * ToolSharedPre.preferences points to another instance.
 */
package com.qualatec.library.common;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.qualatec.library.tools.ToolLog;
import com.qualatec.library.tools.ToolSharedPre;

/**
 * 当前登录用户：内存中一份，并整份保存在SharedPreferences中（重启后 MainActivity 据此自动登录）
 */
public class UserDataUtil {

	private static final String KEY_USER = "user_info";
	private static UserInfoEntity user;
	/** user 读自哪一个 SharedPreferences；换了（新的Application）就重新读取 */
	private static SharedPreferences source;

	/**
	 * 当前用户，从不返回null（未登录时为空用户）
	 */
	public static synchronized UserInfoEntity getUser() {
		// Compares by reference, so a new preferences instance forces a reload even if the stored
		// data is the same.
		if (user == null || source != ToolSharedPre.preferences) {
			source = ToolSharedPre.preferences;
			user = null;
			// With no preferences bound, the result is an empty user.
			String json = source == null ? null : ToolSharedPre.getString(KEY_USER);
			if (!TextUtils.isEmpty(json)) {
				try {
					user = JSON.parseObject(json, UserInfoEntity.class);
				} catch (Exception e) {
					// Malformed JSON is logged and replaced by an empty user instead of being
					// thrown.
					ToolLog.e(e.getMessage());
				}
			}
			if (user == null) {
				user = new UserInfoEntity();
			}
		}
		return user;
	}

	public static boolean isLogin() {
		// Reads only the stored login flag; userId is not consulted.
		return getUser().isLogin();
	}

	/**
	 * 替换并保存当前用户
	 */
	public static synchronized void update(UserInfoEntity userInfo) {
		// A null argument stores an empty user, which is saved as well.
		user = userInfo == null ? new UserInfoEntity() : userInfo;
		source = ToolSharedPre.preferences;
		// The whole object is serialized, so every field with a getter is written to storage.
		ToolSharedPre.putString(KEY_USER, JSON.toJSONString(user));
	}

	/**
	 * 退出登录：清除内存与保存的用户
	 */
	public static synchronized void clear() {
		user = new UserInfoEntity();
		source = ToolSharedPre.preferences;
		// The stored key is removed, so a later reload also yields an empty user.
		ToolSharedPre.remove(KEY_USER);
	}
}
