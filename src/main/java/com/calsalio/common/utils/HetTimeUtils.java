package com.calsalio.common.utils;

/**
 * 时间工具
 */
public final class HetTimeUtils {

	private HetTimeUtils() {
	}

	/** 当前 UTC 时间 yyyy-MM-dd HH:mm:ss */
	public static String getUtcDateString() {
		return TimeUtils.getCurUtcDateTimeString();
	}
}
