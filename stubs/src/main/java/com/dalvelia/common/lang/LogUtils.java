package com.dalvelia.common.lang;

import org.slf4j.Logger;

/**
 * 平台日志工具的替身：把异常及其堆栈记到给定的日志。
 */
public final class LogUtils {

	private LogUtils() {
	}

	public static void error(Throwable throwable, Logger logger) {
		logger.error(throwable.getMessage(), throwable);
	}
}
