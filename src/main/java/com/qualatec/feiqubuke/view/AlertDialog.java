/*
 * Builds a confirm dialog entirely in code. builder() creates a title, a divider and two hidden,
 * equal-width buttons inside a rounded white box, then wraps them in a Dialog sized to 80% of the
 * screen width. Every setter writes into views that builder() made, so builder() must run first.
 * Binding a button makes it visible and wraps its listener so that the dialog dismisses after the
 * listener runs. An unbound button stays GONE, and the remaining one then takes the whole row.
 */
package com.qualatec.feiqubuke.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.library.tools.ToolScreen;

/**
 * 仿 iOS 的确认对话框：标题 + “取消/确定”两个按钮，点击按钮先执行监听再关闭。
 * 用法：new AlertDialog(context).builder().setTitle(..).setPositiveButton(..).setNegativeButton(..).show();
 */
public class AlertDialog {

	private final Context mContext;
	private Dialog mDialog;
	private TextView mTitle;
	private TextView mNegative;
	private TextView mPositive;

	public AlertDialog(Context context) {
		mContext = context;
	}

	/** 创建对话框的视图，须在其他 set 方法之前调用 */
	public AlertDialog builder() {
		// Converts dp to pixels: at density 2.0, pad is 16 * 2 = 32 px.
		float density = mContext.getResources().getDisplayMetrics().density;
		int pad = (int) (16 * density);

		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * density);
		root.setBackground(bg);

		mTitle = new TextView(mContext);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setTextSize(16);
		mTitle.setTextColor(Color.BLACK);
		// The title gets 1.5 × pad above and below, for example 48 px when pad is 32.
		mTitle.setPadding(pad, pad * 3 / 2, pad, pad * 3 / 2);
		root.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		View line = new View(mContext);
		line.setBackgroundColor(Color.LTGRAY);
		// The divider is 1 raw pixel high at every density, not 1 dp.
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(mContext);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		mNegative = button(pad);
		mPositive = button(pad);
		mPositive.setTextColor(Color.parseColor("#4ea4e8"));
		// Zero width with weight 1 on both buttons splits the row equally while both are visible.
		buttons.addView(mNegative, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(mPositive, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mDialog = new Dialog(mContext, R.style.custom_dialog);
		mDialog.setContentView(root, new ViewGroup.LayoutParams(
				(int) (ToolScreen.getCurrentScreenWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
		// The back key can cancel the dialog without running either listener.
		mDialog.setCancelable(true);
		return this;
	}

	/**
	 * Buttons start GONE and appear only after bind(), so a dialog with one setter call shows a
	 * single button.
	 */
	private TextView button(int pad) {
		TextView tv = new TextView(mContext);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(16);
		tv.setTextColor(Color.DKGRAY);
		// Vertical padding is three quarters of pad, for example 24 px when pad is 32.
		tv.setPadding(0, pad * 3 / 4, 0, pad * 3 / 4);
		tv.setVisibility(View.GONE);
		return tv;
	}

	public AlertDialog setTitle(String title) {
		mTitle.setText(title);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		bind(mPositive, text, listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		bind(mNegative, text, listener);
		return this;
	}

	private void bind(TextView button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed; the button then only closes the dialog.
				if (listener != null) {
					listener.onClick(v);
				}
				// Dismissal comes after the listener, so the listener still runs while the dialog
				// is showing.
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Throws if builder() was never called, because mDialog would still be null.
	 */
	public void show() {
		mDialog.show();
	}
}
