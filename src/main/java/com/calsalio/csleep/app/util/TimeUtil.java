/*
 * Produces date strings for today, yesterday and the day before in UTC, converts UTC timestamps
 * into the device zone, and formats durations. Each call builds a fresh SimpleDateFormat, so no
 * formatter is shared between threads.
 */
package com.calsalio.csleep.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具类。今天/昨天/前天都按 UTC 日期算，彼此可比较
 */
public class TimeUtil {

	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	private static SimpleDateFormat utc(String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		// Pinning the formatter to UTC keeps the printed day in step with the UTC Calendar used by
		// utcDayBefore.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf;
	}

	private static String utcDayBefore(int days) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Subtracting from DAY_OF_MONTH rolls back across month and year boundaries, so one day
		// before March 1 is the last day of February.
		c.add(Calendar.DAY_OF_MONTH, -days);
		return utc(DATE).format(c.getTime());
	}

	/** 当前 UTC 日期 yyyy-MM-dd */
	public static String getCurUtcDateString() {
		return utcDayBefore(0);
	}

	/** 昨天 */
	public static String getYesterday() {
		return utcDayBefore(1);
	}

	/** 前天 */
	public static String getAnteayer() {
		return utcDayBefore(2);
	}

	/** 本地时区当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurUserZoneDateTimeString() {
		return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).format(new Date());
	}

	/** UTC 时间 yyyy-MM-dd HH:mm:ss 转成本地时区 */
	public static String getUserZoneDateTimeString(String utcTime) throws ParseException {
		// Parsing as UTC and formatting in the default zone shifts the clock: 00:30 UTC becomes
		// 08:30 in a UTC+8 zone.
		Date date = utc(DATE_TIME).parse(utcTime);
		return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).format(date);
	}

	/** 按本地时区解析 */
	public static long parseMillis(String time, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
	}

	/** 分钟转 "XhYmin"，如 135 得 "2h15min" */
	public static String minToHour(int minutes) {
		// Negative input makes both parts negative, e.g. -75 gives "-1h-15min".
		return minutes / 60 + "h" + minutes % 60 + "min";
	}
}
