/*
 * Formats the current instant in UTC and reports the local zone's offset in minutes.
 */
package com.calsalio.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具
 */
public final class TimeUtils {

	private TimeUtils() {
	}

	private static String utcNow(String pattern) {
		// A new formatter each call, since SimpleDateFormat is not thread-safe. Locale.US keeps
		// the digits ASCII.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	/** 当前 UTC 日期 yyyy-MM-dd */
	public static String getCurUtcDateString() {
		return utcNow("yyyy-MM-dd");
	}

	/** 当前 UTC 时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurUtcDateTimeString() {
		return utcNow("yyyy-MM-dd HH:mm:ss");
	}

	/** 本地时区相对 UTC 的偏移(分钟)，如东八区为 "480" */
	public static String getTimeZone() {
		// getOffset at the current time includes daylight saving: 28800000 ms / 60000 = 480. Zones
		// west of UTC are negative.
		return String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000);
	}
}
