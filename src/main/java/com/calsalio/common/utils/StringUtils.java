/*
 * Null-or-blank, email and mainland mobile number checks.
 */
package com.calsalio.common.utils;

/**
 * 字符串工具
 */
public final class StringUtils {

	private StringUtils() {
	}

	/** null 或只有空白字符 */
	public static boolean isNull(String str) {
		return str == null || "".equals(str.trim());
	}

	/** 邮箱格式 */
	public static boolean isEmail(String str) {
		return str != null && str.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/** 11 位大陆手机号 */
	public static boolean isPhoneNum(String str) {
		// For example, "13812345678" passes: a 1, then 3–9, then nine digits.
		return str != null && str.matches("^1[3-9]\\d{9}$");
	}
}
