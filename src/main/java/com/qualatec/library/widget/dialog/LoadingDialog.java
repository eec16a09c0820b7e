/*
 * Reuses one progress dialog tied to its owner activity: show only updates the message on a live
 * dialog, while a call from another activity cancels the old one and builds a new one.
 */
package com.qualatec.library.widget.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 加载中的模态提示；同一时刻只显示一个
 */
public class LoadingDialog {

	private ProgressDialog mDialog;

	public void show(Activity activity) {
		show(activity, "加载中...");
	}

	public void show(Activity activity, String msg) {
		// Nothing is shown for a null or finishing activity.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (mDialog != null && mDialog.getOwnerActivity() != activity) {
			cancel();
		}
		if (mDialog == null) {
			mDialog = new ProgressDialog(activity);
			mDialog.setOwnerActivity(activity);
			mDialog.setCancelable(true); // 返回键可取消
			mDialog.setCanceledOnTouchOutside(false);
		}
		mDialog.setMessage(msg);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void cancel() {
		if (mDialog != null) {
			try {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// Activity 已销毁
			}
			// Dropped even when dismiss failed, so the next show builds a fresh dialog.
			mDialog = null;
		}
	}
}
