/*
 * Generic CRUD service for SendMail entities with String ids; all of its behaviour comes from
 * GenericServiceTemplate.
 */
package com.dalvelia.mail.person.service.impl;

import com.dalvelia.mail.person.domain.SendMail;
import com.dalvelia.mail.person.service.SendMailService;
import com.dalvelia.platform.base.service.GenericServiceTemplate;

public class SendMailServiceImpl extends GenericServiceTemplate<SendMail, String> implements SendMailService {

}
