/*
 * Validates and formats account, password, name and version strings with regular expressions and
 * simple splitting. The validators return false for null, while isNull and checkFace treat null as
 * blank or as free of emoji.
 */
package com.calsalio.csleep.app.util;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * 字符串校验工具类
 */
public class StringUtil {

	/** null、空串或只有空白都算空 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 纯数字(至少一位) */
	public static boolean isNum(String str) {
		return str != null && str.matches("[0-9]+");
	}

	public static boolean isEmail(String str) {
		return str != null && str.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/** 11 位大陆手机号 */
	public static boolean isPhoneNum(String str) {
		// The second digit must be 3 to 9, followed by exactly nine more digits.
		return str != null && str.matches("^1[3-9]\\d{9}$");
	}

	/** 登录账号：手机号或邮箱 */
	public static boolean isLoginRight(String str) {
		return isPhoneNum(str) || isEmail(str);
	}

	/** 密码：6-20 位，不含空白 */
	public static boolean isPwd(String str) {
		return str != null && str.matches("^\\S{6,20}$");
	}

	/** 昵称：中英文、数字、下划线，最多 20 个字 */
	public static boolean checkName(String str) {
		return str != null && str.matches("^[\u4e00-\u9fa5a-zA-Z0-9_]{1,20}$");
	}

	/** 设备名：只含中英文及数字 */
	public static boolean checkDevName(String str) {
		return str != null && str.matches("^([\u4e00-\u9fa5]|[a-z]|[A-Z]|[0-9])+$");
	}

	/**
	 * The \x{...} range lets the regex match supplementary-plane symbols, stored as surrogate
	 * pairs, as single code points alongside the BMP symbol range.
	 */
	private static final Pattern FACE = Pattern.compile(
			"[\\x{1F000}-\\x{1FAFF}]|[\u2600-\u27bf]");

	/** 没有表情字符时返回 true */
	public static boolean checkFace(String str) {
		return str == null || !FACE.matcher(str).find();
	}

	/** 隐藏账号中间部分，如 138****5678、ab****@qq.com */
	public static String hideString(String str) {
		if (isNull(str)) {
			return str;
		}
		// at > 0 treats a leading @ as having no domain part.
		int at = str.indexOf('@');
		String name = at > 0 ? str.substring(0, at) : str;
		String tail = at > 0 ? str.substring(at) : "";
		// An 11-character name without @ keeps its first three and last four characters; other
		// lengths use the generic rule below.
		if (at < 0 && name.length() == 11) {
			return name.substring(0, 3) + "****" + name.substring(7);
		}
		// At most two leading characters stay visible: a name of "abcd" keeps 2, "abc" keeps 1
		// since 3/2 is 1, and a single character keeps 1.
		int keep = Math.min(2, Math.max(1, name.length() / 2));
		return name.substring(0, keep) + "****" + tail;
	}

	public static int getThisYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** "yyyy-MM-dd[ HH:mm:ss]" 拆成 {年, 月, 日} */
	public static String[] getYear(String date) {
		// A date without dashes yields a one-element array, so callers must check the length
		// before reading month or day.
		return date.trim().split(" ")[0].split("-");
	}

	/** 按点分的数字段比较版本号，如 "1.10" 大于 "1.9"；null 当作 "0" */
	public static int compareVersion(String a, String b) {
		String[] pa = a == null ? new String[0] : a.split("\\.");
		String[] pb = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			// Non-digits are stripped from each part, so "2b" compares as 2, and a missing or
			// all-letter part counts as 0, making "1.0" equal "1".
			String sa = i < pa.length ? pa[i].replaceAll("\\D", "") : "";
			String sb = i < pb.length ? pb[i].replaceAll("\\D", "") : "";
			long x = sa.length() == 0 ? 0 : Long.parseLong(sa);
			long y = sb.length() == 0 ? 0 : Long.parseLong(sb);
			if (x != y) {
				return x > y ? 1 : -1;
			}
		}
		return 0;
	}

	public static String byteArrayToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		if (bytes != null) {
			for (byte b : bytes) {
				// Masking with 0xff gives the unsigned value, so the byte -1 prints as FF.
				sb.append(String.format("%02X", b & 0xff));
			}
		}
		return sb.toString();
	}
}
