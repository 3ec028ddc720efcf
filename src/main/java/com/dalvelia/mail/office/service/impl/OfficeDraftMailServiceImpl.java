/*
 * Draft service with no own code; as a concrete class it gets every OfficeDraftMailService method
 * from GenericServiceTemplate.
 */
package com.dalvelia.mail.office.service.impl;

import com.dalvelia.mail.office.domain.OfficeDraftMail;
import com.dalvelia.mail.office.service.OfficeDraftMailService;
import com.dalvelia.platform.base.service.GenericServiceTemplate;

public class OfficeDraftMailServiceImpl extends GenericServiceTemplate<OfficeDraftMail, String> implements
		OfficeDraftMailService {

}
