/*
 * Base for activities. onCreate registers the instance with AppManager, sets the layout, injects
 * views through xUtils, then calls initView and doBusiness in that order. onDestroy runs destroy,
 * cancels the loading dialog and unregisters from AppManager. While in the foreground, the
 * activity listens for a non-exported logout broadcast that clears the stored user and opens the
 * login screen by class name.
 */
package com.qualatec.library.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lidroid.xutils.ViewUtils;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.widget.dialog.LoadingDialog;

/**
 * Activity基类：setContentView(bindLayout()) → 注入控件 → initView() → doBusiness()
 */
public abstract class BaseActivity extends FragmentActivity {

	/** HttpUtil 收到 407（账号被顶）时发出的广播 */
	public static final String ACTION_LOGINOUT = "com.qualatec.feiqubuke.loginout";
	/**
	 * Started by name through setClassName, so this class holds no reference to that type.
	 */
	private static final String LOGIN_ACTIVITY = "com.qualatec.feiqubuke.activity.LoginIndexActivity";

	protected Activity mActivity;
	protected LoadingDialog mLoadingDialog = new LoadingDialog();

	/** 只有前台的Activity接收退出广播 */
	private final BroadcastReceiver mLoginoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An empty userId means the user has already been cleared, so later broadcasts do
			// nothing.
			if (TextUtils.isEmpty(UserDataUtil.getUser().getUserId())) {
				return; // 已经退出
			}
			UserDataUtil.clear();
			startActivity(new Intent().setClassName(mActivity, LOGIN_ACTIVITY));
		}
	};

	public abstract int bindLayout();

	public abstract void initView();

	public abstract void doBusiness();

	public abstract void resume();

	public abstract void destroy();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		AppManager.getAppManager().addActivity(this);
		setContentView(bindLayout());
		// Injection must follow setContentView so the annotated views can be found.
		ViewUtils.inject(this);
		initView();
		doBusiness();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(ACTION_LOGINOUT);
		// On API 33 and above the receiver must declare its export state; older versions use the
		// plain call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mLoginoutReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mLoginoutReceiver, filter);
		}
		// The subclass hook runs after the receiver is registered.
		resume();
	}

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume, so exactly one registration is active between
		// resume and pause.
		unregisterReceiver(mLoginoutReceiver);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The subclass cleanup runs first, while the dialog and the AppManager entry still exist.
		destroy();
		mLoadingDialog.cancel();
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 隐藏软键盘
	 */
	protected void hideKeyBoard() {
		View focus = getCurrentFocus();
		// Does nothing when no view has focus.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
