/*
 * Returns the display width in pixels; CommonGlobal must already hold the application context.
 */
package com.qualatec.library.tools;

import com.qualatec.library.global.CommonGlobal;

/**
 * 屏幕尺寸
 */
public class ToolScreen {

	/**
	 * 当前屏幕宽度（px）
	 */
	public static int getCurrentScreenWidth() {
		return CommonGlobal.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
	}
}
