/*
 * Shows a bottom sheet with a close entry and one shield toggle entry. The caller supplies the
 * toggle's click handler and can close the sheet later through cancel.
 */
package com.qualatec.feiqubuke.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.library.tools.ToolScreen;
import com.qualatec.library.widget.dialog.CustomDialog;

public class shieldDialog {

	private CustomDialog dialog;
	private Context mContext;

	public void show(final Activity context,String fansState, View.OnClickListener onClickListener) {
		mContext = context;
		dialog = new CustomDialog(context, R.style.custom_dialog,
				R.layout.dialog_shield,
				ToolScreen.getCurrentScreenWidth() - 15,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

		TextView tvClose = (TextView) dialog.findViewById(R.id.tvClose);
		TextView tvShield = (TextView) dialog.findViewById(R.id.tvShield);

		// fansState must not be null because equals is called on it; only "2" selects the undo
		// wording, and every other value gives the shield wording.
		if (fansState.equals("2")) {
			tvShield.setText("取消屏蔽");
		} else {
			tvShield.setText("屏蔽此人");
		}

		tvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});

		// The sheet does not close itself on this click; the caller's listener decides, for
		// example by calling cancel().
		tvShield.setOnClickListener(onClickListener);
		dialog.show();
	}

	/**
	 * Does nothing if show has not been called yet.
	 */
	public void cancel(){
		if(dialog!=null){
			dialog.cancel();
		}
	}
}
