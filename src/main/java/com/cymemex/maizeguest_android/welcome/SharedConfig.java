/*
 * Looks up the app-private preferences file named config from the stored context each time it is
 * asked.
 */
package com.cymemex.maizeguest_android.welcome;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 启动页使用的配置文件（如是否第一次进入 "First"）。
 */
public class SharedConfig {
	private Context context;

	public SharedConfig(Context context) {
		this.context = context;
	}

	public SharedPreferences GetConfig() {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}
}
