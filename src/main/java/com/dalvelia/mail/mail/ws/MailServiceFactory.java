package com.dalvelia.mail.mail.ws;

import com.dalvelia.mail.ws.JaxWsFactory;

/**
 * 邮件服务工厂
 *
 */
public class MailServiceFactory extends JaxWsFactory<MailService> {

}
