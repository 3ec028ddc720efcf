package com.dalvelia.common.net.mail;

/**
 * 平台邮件处理者的替身：邮件客户端把收到的每一封邮件交给它。
 *
 * @param <T>
 *            邮件的类型
 */
public interface MailHandler<T> {

	/**
	 * 处理一封收到的邮件
	 */
	void handle(T mail);
}
