package com.dalvelia.standard.exception;

/**
 * 平台标准应用异常的替身：非受检异常，消息直接展示给用户。
 */
public class StandardAppException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public StandardAppException(String message) {
		super(message);
	}

	public StandardAppException(String message, Throwable cause) {
		super(message, cause);
	}
}
