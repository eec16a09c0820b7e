/*
 * Base for fragments that inflates its root view once and reuses it on later onCreateView calls.
 * initView and doBusiness therefore run only for the first view, and view injection targets that
 * cached root.
 */
package com.qualatec.library.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.qualatec.library.widget.dialog.LoadingDialog;

/**
 * Fragment基类：加载 bindLayout() → 注入控件 → initView() → doBusiness()。
 * 根视图只创建一次（子类在 initView/doBusiness 中注册 EventBus，只在 onDestroy 中注销）
 */
public abstract class BaseFragment extends Fragment {

	protected Activity mActivity;
	protected LoadingDialog mLoadingDialog = new LoadingDialog();
	private View mRootView;

	public abstract int bindLayout();

	public abstract void initView();

	public abstract void doBusiness();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set on attach, so it is null before the fragment attaches.
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView != null) {
			// A view can have only one parent, so the cached root is detached from its old
			// container before being returned.
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
			return mRootView;
		}
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mRootView = inflater.inflate(bindLayout(), container, false);
		ViewUtils.inject(this, mRootView);
		initView();
		doBusiness();
		return mRootView;
	}
}
