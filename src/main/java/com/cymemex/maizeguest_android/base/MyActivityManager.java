/*
 * Keeps one process-wide list of activities and finishes them all on exit. The singleton is
 * created lazily under a class lock, and every list operation is synchronized on the instance, so
 * calls from different threads do not interleave.
 */
package com.cymemex.maizeguest_android.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录所有打开的界面，退出程序时一起关闭。
 */
public class MyActivityManager {
	private static MyActivityManager instance;
	private List<Activity> activities = new ArrayList<Activity>();

	private MyActivityManager() {
	}

	public static synchronized MyActivityManager getMyActivityManager(Context context) {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	public synchronized void putActivity(Activity activity) {
		// Adding the same activity twice stores it twice, and removeActivity drops only the first
		// match.
		activities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有界面。
	 */
	public synchronized void exit() {
		// Works on a snapshot and clears the list first, so the loop is unaffected by later put or
		// remove calls; activities that are already finishing are skipped.
		List<Activity> all = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : all) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
