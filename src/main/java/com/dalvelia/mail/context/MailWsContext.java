/*
 * Eager singleton that hands out web-service clients; every getMailAccountService call builds a
 * new factory and a new client proxy.
 */
package com.dalvelia.mail.context;

import com.dalvelia.mail.account.ws.MailAccountService;
import com.dalvelia.mail.ws.JaxWsFactory;

/**
 * 邮件Web服务上下文，单例
 *
 */
public class MailWsContext {

	private static final MailWsContext MAIL_WS_CONTEXT = new MailWsContext();

	private MailWsContext() {
	}

	public static MailWsContext getInstance() {
		return MAIL_WS_CONTEXT;
	}

	/**
	 * 获取邮件服务器账户服务的客户端
	 */
	public MailAccountService getMailAccountService() {
		// The empty anonymous subclass lets JaxWsFactory's constructor read MailAccountService
		// from its generic superclass.
		return new JaxWsFactory<MailAccountService>() {
		}.create();
	}

}
