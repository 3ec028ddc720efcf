/*
 * Sent-mail service whose behaviour comes entirely from the generic service template, typed to
 * SendMail with String ids.
 */
package com.dalvelia.mail.mailclient.service.impl;

import com.dalvelia.mail.mailclient.service.SendMailService;
import com.dalvelia.mail.person.domain.SendMail;
import com.dalvelia.platform.base.service.GenericServiceTemplate;

public class SendMailServiceImpl extends GenericServiceTemplate<SendMail, String> implements SendMailService {
	
}
