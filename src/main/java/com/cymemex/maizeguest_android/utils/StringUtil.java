/*
 * A single null-safe emptiness check that treats whitespace-only text as empty.
 */
package com.cymemex.maizeguest_android.utils;

public class StringUtil {

	/**
	 * 不为 null 且去掉首尾空白后不为空。
	 */
	public static boolean isNotEmpty(String str) {
		return str != null && str.trim().length() > 0;
	}
}
