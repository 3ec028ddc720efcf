package com.dalvelia.common.lang;

import java.util.Collection;

/**
 * 平台通用判断工具的替身。
 */
public final class LangUtils {

	private LangUtils() {
	}

	public static boolean isNotEmpty(String value) {
		return StringUtils.isNotEmpty(value);
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return CollectionUtils.isNotEmpty(collection);
	}
}
