/*
 * Hashes the UTF-8 bytes of a string with MD5 and spells the digest in lowercase hex.
 */
package com.calsalio.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public final class MD5 {

	private MD5() {
	}

	/**
	 * 字符串按 UTF-8 取 MD5，返回 32 位小写十六进制
	 */
	public static String getMD5(String source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// & 0xff makes the signed byte 0..255. Values under 16 get a leading '0' so each
				// byte is two digits: 0x0a gives "0a".
				int val = b & 0xff;
				if (val < 16) {
					hex.append('0');
				}
				hex.append(Integer.toHexString(val));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
