/*
 * Static helpers that convert between "yyyy-MM-dd HH:mm:ss" strings, epoch seconds and display
 * formats, creating a new SimpleDateFormat on each call in the device's default time zone and
 * locale.
 */
package com.cymemex.maizeguest_android.utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * 当前时间，用于提醒文字，如 "2015年06月01日 12:30"。
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date());
	}

	/**
	 * 今天的日期 "yyyy/MM/dd"，与启动页广告的 Day 字段（如 "2015/06/01 00:00:00.000"）空格前的部分比较。
	 */
	public static String getNowDateShort() {
		return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
	}

	/**
	 * 当前时间，单位秒。
	 */
	public static long getNowDateTimeLong() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 形式的时间转为秒；无法解析时返回 0。
	 */
	public static long getStringToDateLong(String time) {
		try {
			// Dividing by 1000 drops the milliseconds, so the result compares directly with
			// getNowDateTimeLong.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 金额保留两位小数。
	 */
	public static String saveTwoPoint(double value) {
		// The pattern always prints two decimals, e.g. 3 gives "3.00" and 0.5 gives "0.50".
		return new DecimalFormat("0.00").format(value);
	}

	/**
	 * 把 "yyyy-MM-dd HH:mm:ss" 形式的时间转为 "yyyy年MM月dd日 HH:mm"；无法解析时原样返回。
	 */
	public static String strToStr(String time) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(date);
		} catch (ParseException e) {
			// Returning the input lets callers show the raw text when it is in another format.
			return time;
		}
	}
}
