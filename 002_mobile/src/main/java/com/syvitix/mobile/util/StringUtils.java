/*
 * Static string helpers: empty and error-tag checks on replies, MD5 hex of passwords, ASCII-only
 * upper-casing, and two character tests. The methods share no state and can be called in any
 * order, from any thread.
 */
package com.syvitix.mobile.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具类.
 */
public class StringUtils {

	/** null 或 "" */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * True for the tags HttpPostTask hands back in place of a body: cte, ste, ce, io and error.
	 */
	public static boolean isErrorCode(String result) {
		return "cte".equals(result) || "ste".equals(result) || "ce".equals(result)
				|| "io".equals(result) || "error".equals(result);
	}

	/**
	 * MD5 of the UTF-8 bytes, as 32 lower-case hex digits. Passwords are sent in this form.
	 */
	public static String md5(String str) {
		StringBuilder hex = new StringBuilder();
		try {
			// Each digest byte is masked to an int in 0..255, so every byte gives exactly two hex
			// digits; for example, a byte of -1 prints as ff.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// On either exception nothing has been appended yet, so the method returns an empty
			// string instead of throwing.
			Log.e("md5", e.getMessage());
		}
		return hex.toString();
	}

	/**
	 * a-z become A-Z; every other character, and null, is returned as it is.
	 */
	public static String toUpperCaseAscii(String str) {
		if (str == null) {
			return null;
		}
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// Only ASCII letters change, with no locale rules, so characters such as ß or ı are
			// left as they are, unlike with String.toUpperCase.
			if (chars[i] >= 'a' && chars[i] <= 'z') {
				chars[i] = (char) (chars[i] - 'a' + 'A');
			}
		}
		return new String(chars);
	}

	/** 是否全为数字 */
	public static boolean isDigitsOnly(String str) {
		// An empty string returns true, and Character.isDigit also accepts non-ASCII digits such
		// as full-width ones.
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** 是否有连续三个相同的字符 */
	public static boolean hasTripleRepeat(String str) {
		// Starts at the third character and compares it with the two before it, so strings shorter
		// than three never match; for example, "abbb" matches at i = 3.
		for (int i = 2; i < str.length(); i++) {
			if (str.charAt(i) == str.charAt(i - 1) && str.charAt(i) == str.charAt(i - 2)) {
				return true;
			}
		}
		return false;
	}
}
