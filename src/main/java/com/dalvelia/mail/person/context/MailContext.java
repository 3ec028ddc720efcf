/*
 * Singleton that hands out the "mailService" bean, looked up again from the default IoC context on
 * every call.
 */
package com.dalvelia.mail.person.context;

import com.dalvelia.component.ioc.ContextUtils;
import com.dalvelia.mail.person.service.MailService;

public class MailContext {

	private static final MailContext MAIL_CONTEXT = new MailContext();

	private MailContext() {
	}

	public static MailContext getInstance() {
		return MAIL_CONTEXT;
	}

	/**
	 * 获取mailService
	 */
	public MailService getMailService() {
		return (MailService) ContextUtils.getDefaultContext().getBean("mailService");
	}

}
