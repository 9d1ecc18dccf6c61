/*
 * Measures disk usage recursively and formats byte counts for display.
 */
package com.cymemex.maizeguest_android.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

	/**
	 * 文件或目录（含所有子目录）的总字节数。
	 */
	public static long getFileSize(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null when a directory cannot be read; such a directory counts as 0.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFileSize(f);
			}
		}
		return size;
	}

	/**
	 * 把字节数显示为 B、K、M 或 G。
	 */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// Example: 1536 bytes gives "1.50K"; each unit is 1024 times the one before.
			return df.format((double) size / 1024) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format((double) size / (1024 * 1024)) + "M";
		}
		return df.format((double) size / (1024 * 1024 * 1024)) + "G";
	}
}
