/*
 * Delegates to the platform encoder; NO_WRAP leaves out every line terminator.
 */
package com.qualatec.library.tools.security;

/**
 * Base64编码（标准字母表、带=补齐、不换行：结果会放进URL路径）
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
