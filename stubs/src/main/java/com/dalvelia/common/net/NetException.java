package com.dalvelia.common.net;

/**
 * 平台网络异常的替身：非受检异常，连接、登录、收发邮件失败时抛出（不是 Spring 异常的父类）。
 */
public class NetException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NetException(String message) {
		super(message);
	}

	public NetException(String message, Throwable cause) {
		super(message, cause);
	}
}
