/*
 * Static text helpers: a password rule check, comma-tag lookup and removal, a weighted length
 * limit, relative time display and device naming.
 */
package com.cymemex.maizeguest_android.utils;

import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringUtils {

	/**
	 * 密码由6-16位字符组成，且至少包含两类字符。
	 */
	public static boolean StringMatchPassword(String password) {
		return Utils.verifyPasswordFormat(password);
	}

	/** Whether the tag is one of the remark's comma-separated parts (the taste tags of a dish's remark). */
	public static boolean isTag(String remark, String tag) {
		// Wrapping both strings in commas matches whole parts only, e.g. remark "a,bc" with tag
		// "b" checks ",a,bc," for ",b," and gives false.
		return ("," + remark + ",").contains("," + tag + ",");
	}

	/** The remark without the tag's part. */
	public static String dropTag(String remark, String tag) {
		String parts = ("," + remark + ",").replace("," + tag + ",", ",");
		// Strips the added outer commas: "a,b,c" without "b" becomes ",a,c," and then "a,c";
		// removing the only tag leaves ",", so "" is returned.
		return parts.length() > 1 ? parts.substring(1, parts.length() - 1) : "";
	}

	/**
	 * 建议内容的字数限制：中文字算两个字符，其他算一个，总数不超过200（即100个中文字或200个英文字母）。
	 */
	public static boolean checkStr(String str) {
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Example: 100 Chinese characters weigh 200 and pass; one more ASCII letter makes 201
			// and fails.
			if (c >= 0x4e00 && c <= 0x9fa5) {
				length += 2;
			} else {
				length += 1;
			}
		}
		return length <= 200;
	}

	/**
	 * 把 "yyyy-MM-dd HH:mm:ss" 形式的时间显示为：刚刚、x分钟前、今天 HH:mm、昨天 HH:mm、MM-dd HH:mm（今年）或 yyyy-MM-dd。
	 * 无法解析的时间原样返回。
	 */
	public static String formatDisplayTime(String time) {
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (ParseException e) {
			return time;
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		// Whole minutes, truncated; a future time gives a negative value, which skips the first
		// two cases.
		long minutes = (now.getTimeInMillis() - then.getTimeInMillis()) / 60000;
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		Calendar yesterday = (Calendar) today.clone();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (minutes >= 0 && minutes < 1) {
			return "刚刚";
		}
		if (minutes >= 0 && minutes < 60) {
			return minutes + "分钟前";
		}
		// Any time from midnight today onward counts as today, including a time later today.
		if (!then.before(today)) {
			return "今天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		if (!then.before(yesterday)) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * 本机的型号，登录长连接时告诉服务器，在其他设备登录的提醒中显示。
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Avoids repeating the maker when the model name already starts with it.
		if (model.startsWith(manufacturer)) {
			return model;
		}
		return manufacturer + " " + model;
	}
}
