/*
 * Read-record service with no own code; as a concrete class it gets every OfficeMailReadService
 * method from GenericServiceTemplate.
 */
package com.dalvelia.mail.office.service.impl;

import com.dalvelia.mail.office.domain.OfficeMailRead;
import com.dalvelia.mail.office.service.OfficeMailReadService;
import com.dalvelia.platform.base.service.GenericServiceTemplate;

public class OfficeMailReadServiceImpl extends GenericServiceTemplate<OfficeMailRead, String> implements
		OfficeMailReadService {

}
