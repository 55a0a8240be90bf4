/*
 * Computes MD5 digests of strings, as lowercase hex in string2MD5 and as Base64 in encrypt, while
 * encrypt4login chains encrypt with a secret before a second hash. One MessageDigest is built in
 * the static block and shared by both digest methods, each locking on it while digesting. When MD5
 * is missing or the input is empty, both return null.
 */
package com.calsalio.common.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SecurityUtils {

	/**
	 * Stays null if the platform has no MD5, which makes string2MD5 and encrypt return null for
	 * every input.
	 */
	private static MessageDigest sDigest;
	static {
		try {
			sDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
		}
	}
	private SecurityUtils() {
		
	}

	/**
	 * 用MD5算法对数据进行摘要.
	 * 
	 * @param inStr
	 *            待摘要的数据
	 * @return MD5算法摘要后的十六进制字符串，如果MD5不可用或数据为空，则返回null
	 */
	public static String string2MD5(String inStr) {
		String result = null;
		if (sDigest != null && !StringUtils.isNull(inStr)) {

			char[] charArray = inStr.toCharArray();
			byte[] byteArray = new byte[charArray.length];

			for (int i = 0; i < charArray.length; i++) {
				// Only the low 8 bits of each char are kept, so the digest equals the UTF-8 MD5
				// only for characters up to U+007F.
				byteArray[i] = (byte) charArray[i];
			}

			byte[] md5Bytes;
			synchronized (sDigest) {
				md5Bytes = sDigest.digest(byteArray);
			}

			StringBuffer hexValue = new StringBuffer();

			for (int i = 0; i < md5Bytes.length; i++) {
				// Masking maps a negative byte to 0..255, so -1 becomes 255 and prints as "ff".
				// Values below 16 get a leading zero, so 10 prints "0a" and every byte yields two
				// digits.
				int val = ((int) md5Bytes[i]) & 0xff;
				if (val < 16) {
					hexValue.append("0");
				}
				hexValue.append(Integer.toHexString(val));
			}
			return hexValue.toString();

		}
		return result;
	}

	/**
	 * 加密
	 * 
	 * @param strSource
	 *            源字符串
	 * @return 加密
	 * 
	 */
	public static String encrypt(String strSource) {
		String result = null;
		if (sDigest != null && !StringUtils.isNull(strSource)) {
			try {
				byte[] digestBytes;
				synchronized (sDigest) {
					digestBytes = sDigest.digest(strSource.getBytes("UTF-8"));
				}
				byte[] encryptBytes = Base64.encode(digestBytes,Base64.DEFAULT);
				String strEncrypt = new String(encryptBytes,"UTF-8");
				// Base64.DEFAULT ends its output with a newline, and cutting the last char removes
				// it. The 16-byte digest encodes to 25 chars and leaves 24.
				result = strEncrypt.substring(0, strEncrypt.length() - 1);
			} catch (UnsupportedEncodingException e) {
			}
		}
		return result;
	}

	public static String encrypt4login(String strSource, String appSecert) {
		// If encrypt returns null, String.valueOf turns it into the text "null" before the secret
		// is appended.
		strSource = new StringBuilder(String.valueOf(encrypt(strSource))).append(appSecert).toString();
		return MD5.getMD5(strSource);
	}
}
