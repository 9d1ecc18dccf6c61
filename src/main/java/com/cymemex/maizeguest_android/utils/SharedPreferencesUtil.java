/*
 * Reads and writes String values in one private preferences file, opening it on every call.
 */
package com.cymemex.maizeguest_android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在本地的键值数据（登录状态、用户编号、设置等），都以字符串存放在同一个文件中。
 */
public class SharedPreferencesUtil {
	private static final String FILE_NAME = "maizeguest_data";

	public static void leaveData(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// commit writes to disk synchronously before returning, blocking the calling thread.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 没有保存过的键返回 ""。
	 */
	public static String gainData(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
}
