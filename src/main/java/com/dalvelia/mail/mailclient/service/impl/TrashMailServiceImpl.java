/*
 * Trash-mail service whose behaviour comes entirely from the generic service template, typed to
 * TrashMail with String ids.
 */
package com.dalvelia.mail.mailclient.service.impl;

import com.dalvelia.mail.mailclient.service.TrashMailService;
import com.dalvelia.mail.person.domain.TrashMail;
import com.dalvelia.platform.base.service.GenericServiceTemplate;

public class TrashMailServiceImpl extends GenericServiceTemplate<TrashMail, String> implements TrashMailService {
	
}
