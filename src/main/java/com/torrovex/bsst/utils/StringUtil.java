/*
 * Null-tolerant emptiness checks for strings.
 */
package com.torrovex.bsst.utils;

/**
 * 字符串工具类
 */
public class StringUtil {

	private StringUtil() {
	}

	/**
	 * null 或长度为 0
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null、长度为 0 或只含空白字符
	 */
	public static boolean isBlank(String str) {
		if (str == null) {
			return true;
		}
		// An empty string skips the loop and counts as blank. A single non-whitespace character,
		// as in " a ", makes the string not blank.
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
