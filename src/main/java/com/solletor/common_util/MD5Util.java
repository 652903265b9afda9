/*
 * Builds an MD5 signature over request parameters wrapped in a secret. The TreeMap argument
 * supplies the sorted key order that md5Signature depends on.
 */
package com.solletor.common_util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class MD5Util {

	private MD5Util(){}

	/**
	 * MD5 of secret + key1 + value1 + key2 + value2 ... + secret, keys in sorted order, as upper
	 * case hex.
	 */
	public static String md5Signature(TreeMap<String, String> params, String secret) {
		StringBuilder sb = new StringBuilder(secret);
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(entry.getKey()).append(entry.getValue());
		}
		sb.append(secret);
		return md5(sb.toString());
	}

	private static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff keeps negative bytes positive, and %02X keeps leading zeros,
				// so the 16-byte digest always yields 32 characters.
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
