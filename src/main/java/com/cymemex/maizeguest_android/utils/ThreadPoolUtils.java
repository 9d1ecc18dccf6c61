/*
 * At most five tasks run at once, extra tasks wait in an unbounded queue, and the pool is never
 * shut down.
 */
package com.cymemex.maizeguest_android.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局共用的线程池，用于后台执行网络请求。
 */
public class ThreadPoolUtils {
	private static final ExecutorService pool = Executors.newFixedThreadPool(5);

	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
