/*
 * Shows a bottom sheet that offers two kinds of support for one item id. Each choice passes the
 * same activity and id on to its own follow-up dialog. Every call to show builds a new
 * CustomDialog and keeps it in a field, and the click handlers close that dialog before opening
 * the next one.
 */
package com.qualatec.feiqubuke.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.library.tools.ToolScreen;
import com.qualatec.library.widget.dialog.CustomDialog;

public class SupportDialog {

	/**
	 * Replaced on every show call; the listeners read this field when clicked, so they close
	 * whichever dialog the latest call created.
	 */
	private CustomDialog dialog;

	public void show(final Activity context, final String id) {
		// The width is the current screen width minus 15 and the height wraps the content, pinned
		// to the bottom.
		dialog = new CustomDialog(context, R.style.custom_dialog,
				R.layout.dialog_support, ToolScreen.getCurrentScreenWidth() - 15,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

		TextView tvClose = (TextView) dialog.findViewById(R.id.tvClose);
		TextView tvDreamSupport = (TextView) dialog.findViewById(R.id.tvDreamSupport);
		TextView tvServerSupport = (TextView) dialog.findViewById(R.id.tvServerSupport);

		tvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		tvDreamSupport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this sheet first so that only the follow-up dialog stays on screen.
				dialog.dismiss();
				DreamCoinSupportDialog dreamCoinSupportDialog = new DreamCoinSupportDialog();
				dreamCoinSupportDialog.show(context, id);
			}
		});

		tvServerSupport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ServerSupportDialog serverSupportDialog = new ServerSupportDialog();
				serverSupportDialog.show(context, id);
			}
		});
		dialog.show();
	}
}
