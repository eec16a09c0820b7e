/*
 * Draws the activity's decor view into a new bitmap that leaves out the status bar, or returns
 * null before layout.
 */
package com.qualatec.library.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * 截图
 */
public class ToolPicture {

	/**
	 * 截取当前界面（不含状态栏）
	 */
	public static Bitmap takeScreenShotQQ(Activity activity) {
		View view = activity.getWindow().getDecorView();
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		// The visible frame's top is used as the bar height: a 1080×1920 view with top 72 gives a
		// 1080×1848 bitmap.
		int statusBarHeight = Math.max(frame.top, 0);
		int width = view.getWidth();
		int height = view.getHeight() - statusBarHeight;
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Shifting up by that height pushes the bar's rows outside the bitmap.
		canvas.translate(0, -statusBarHeight);
		view.draw(canvas);
		return bitmap;
	}
}
