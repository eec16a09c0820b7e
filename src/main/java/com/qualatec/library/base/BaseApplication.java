/*
 * Also exposes the instance as a static context and builds the cookie store lazily on first
 * request.
 */
package com.qualatec.library.base;

import android.app.Application;
import android.content.Context;

import com.lidroid.xutils.util.PreferencesCookieStore;
import com.qualatec.library.global.CommonGlobal;
import com.qualatec.library.tools.ToolImage;
import com.qualatec.library.tools.ToolSharedPre;

/**
 * 应用基类：先做公共初始化（应用Context、SharedPreferences、图片加载），再调用子类的 doBusiness()
 */
public abstract class BaseApplication extends Application {

	private static BaseApplication instance;
	private static PreferencesCookieStore cookieStore;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Drops any store built against an earlier Application instance, so the next
		// getCookieStore rebuilds it with this one.
		cookieStore = null;
		CommonGlobal.setApplicationContext(this);
		ToolSharedPre.preferences = null; // 绑定到本Application的存储
		ToolSharedPre.getSharedPreferencesInstance(this);
		ToolImage.init(this);
		// The subclass hook runs last, after the shared context, preferences and image loader are
		// ready.
		doBusiness();
	}

	/**
	 * 子类的初始化
	 */
	protected abstract void doBusiness();

	public static Context gainContext() {
		return instance;
	}

	/**
	 * Must not be called before onCreate, because instance would still be null.
	 */
	public static synchronized PreferencesCookieStore getCookieStore() {
		if (cookieStore == null) {
			cookieStore = new PreferencesCookieStore(instance);
		}
		return cookieStore;
	}
}
