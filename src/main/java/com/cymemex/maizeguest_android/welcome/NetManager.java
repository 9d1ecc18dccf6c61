/*
 * Asks ConnectivityManager for the active network. The result is true only when such a network
 * exists and reports itself available, and false when there is none.
 */
package com.cymemex.maizeguest_android.welcome;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 启动时检查是否有可用的网络。
 */
public class NetManager {
	private Context context;

	public NetManager(Context context) {
		this.context = context;
	}

	public boolean isOpenNetwork() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}
}
