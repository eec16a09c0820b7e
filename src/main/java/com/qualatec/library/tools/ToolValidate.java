/*
 * Accepts exactly 11 digits starting with 1 then 3 to 9; null, spaces or any prefix fail.
 */
package com.qualatec.library.tools;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class ToolValidate {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 11位大陆手机号
	 */
	public static boolean isMobilePhone(String s) {
		return s != null && MOBILE.matcher(s).matches();
	}
}
