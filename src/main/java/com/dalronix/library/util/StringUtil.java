/*
 * Null-safe text tests: "empty" means null or no characters, and "blank" also counts text made
 * only of whitespace.
 */
package com.dalronix.library.util;

/**
 * 字符串判断
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isBlank(String str) {
		// E.g. "  " is blank but not empty; trim drops every character up to a space, control
		// characters included.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}
}
