/*
 * Draft service: generic reads by String key, plus deletion of a list of ids and a save returning
 * an OfficeDraftMail.
 */
package com.dalvelia.mail.office.service;

import com.dalvelia.mail.office.domain.OfficeDraftMail;
import com.dalvelia.platform.base.service.GenericGetService;

import java.util.List;

public interface OfficeDraftMailService extends GenericGetService<OfficeDraftMail, String> {

	public void deleteBatchIdList(List<String> idList);

	public OfficeDraftMail save(OfficeDraftMail draftMail);
}
