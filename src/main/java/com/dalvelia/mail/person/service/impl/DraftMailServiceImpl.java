/*
 * Draft mail service that inherits everything from GenericServiceTemplate and adds no code of its
 * own.
 */
package com.dalvelia.mail.person.service.impl;

import com.dalvelia.mail.person.domain.DraftMail;
import com.dalvelia.mail.person.service.DraftMailService;
import com.dalvelia.platform.base.service.GenericServiceTemplate;

public class DraftMailServiceImpl extends GenericServiceTemplate<DraftMail, String>
        implements DraftMailService {

}
