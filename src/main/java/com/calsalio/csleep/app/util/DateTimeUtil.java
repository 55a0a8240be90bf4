/*
 * Formats the current local time and turns a local timestamp string into a relative label.
 */
package com.calsalio.csleep.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具类
 */
public class DateTimeUtil {

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTime() {
		return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).format(new Date());
	}

	/**
	 * 以友好的方式显示时间：刚刚、x分钟前、x小时前、昨天、前天、x天前，更早则显示日期；解析不了原样返回
	 */
	public static String friendly_time(String time) {
		Date date;
		try {
			date = new SimpleDateFormat(DATE_TIME, Locale.getDefault()).parse(time);
		} catch (ParseException e) {
			return time;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		long minutes = diff / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		// The checks cascade: 90 minutes gives 1小时前 through integer division, and 1500 minutes is
		// one whole day, giving 昨天.
		if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		// Days are elapsed 24-hour blocks, not calendar days; a future time gives a negative diff
		// and lands in 刚刚.
		long days = minutes / (24 * 60);
		if (days == 1) {
			return "昨天";
		}
		if (days == 2) {
			return "前天";
		}
		// Eleven days or more shows only the date.
		if (days <= 10) {
			return days + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
	}
}
