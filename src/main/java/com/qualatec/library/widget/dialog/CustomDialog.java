/*
 * Dialog that applies a theme, sets the layout, then overrides the window's width, height and
 * gravity, so pixel sizes or LayoutParams constants both work; an outside touch closes it.
 */
package com.qualatec.library.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * 指定样式、布局、宽高与位置的对话框；构造后即可 findViewById
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme, int layout, int width, int height, int gravity) {
		super(context, theme);
		setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width;
		params.height = height;
		params.gravity = gravity;
		window.setAttributes(params);
		setCanceledOnTouchOutside(true);
	}
}
