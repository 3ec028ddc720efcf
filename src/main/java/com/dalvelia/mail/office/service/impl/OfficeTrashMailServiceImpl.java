/*
 * Inherits generic service operations for OfficeTrashMail with String ids from
 * GenericServiceTemplate and adds nothing of its own.
 */
package com.dalvelia.mail.office.service.impl;

import com.dalvelia.mail.office.domain.OfficeTrashMail;
import com.dalvelia.mail.office.service.OfficeTrashMailService;
import com.dalvelia.platform.base.service.GenericServiceTemplate;

public class OfficeTrashMailServiceImpl extends GenericServiceTemplate<OfficeTrashMail, String> implements
		OfficeTrashMailService {

}
