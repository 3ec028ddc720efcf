package com.dalvelia.common.lang;

/**
 * 平台字符串工具的替身。
 */
public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isNotEmpty(String value) {
		return value != null && value.length() > 0;
	}
}
