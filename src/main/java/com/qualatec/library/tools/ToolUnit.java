/*
 * Converts dp to pixels rounded to nearest: 10 dp at density 2.75 gives 27.5 + 0.5, so 28.
 */
package com.qualatec.library.tools;

import com.qualatec.library.global.CommonGlobal;

/**
 * 单位换算
 */
public class ToolUnit {

	public static int dipTopx(float dip) {
		float density = CommonGlobal.getApplicationContext().getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
