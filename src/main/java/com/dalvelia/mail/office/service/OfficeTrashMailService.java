/*
 * Trash service: generic reads, plus batch deletion by id list, save, and a delete that takes and
 * returns an OfficeTrashMail.
 */
package com.dalvelia.mail.office.service;

import com.dalvelia.mail.office.domain.OfficeTrashMail;
import com.dalvelia.platform.base.service.GenericGetService;

import java.util.List;

public interface OfficeTrashMailService extends GenericGetService<OfficeTrashMail, String> {

	public void deleteBatchIdList(List<String> idList);
	
	public OfficeTrashMail save(OfficeTrashMail officeTrashMail);
	
	public OfficeTrashMail delete(OfficeTrashMail officeTrashMail);

}
