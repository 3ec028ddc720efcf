/*
 * Read-record service: generic reads of OfficeMailRead by String key plus a save returning the
 * record.
 */
package com.dalvelia.mail.office.service;

import com.dalvelia.mail.office.domain.OfficeMailRead;
import com.dalvelia.platform.base.service.GenericGetService;

public interface OfficeMailReadService extends GenericGetService<OfficeMailRead, String> {

	public OfficeMailRead save(OfficeMailRead officeMailRead);
}
