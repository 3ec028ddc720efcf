package com.dalvelia.mail.content;

import com.dalvelia.mail.mail.ws.MailContentService;
import com.dalvelia.mail.ws.JaxWsFactory;

/**
 * 邮件内容服务工厂
 *
 */
public class MailContentFactory extends JaxWsFactory<MailContentService> {

}
