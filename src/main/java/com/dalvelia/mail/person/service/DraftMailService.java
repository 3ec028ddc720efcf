/*
 * Draft mailbox service: lookups by string id from GenericGetService, plus save and batch deletion
 * by a list of ids.
 */
package com.dalvelia.mail.person.service;

import com.dalvelia.mail.person.domain.DraftMail;
import com.dalvelia.platform.base.service.GenericGetService;

import java.util.List;

public interface DraftMailService extends GenericGetService<DraftMail, String> {

    DraftMail save(DraftMail draftMail);

    void deleteBatchIdList(List<String> mailIdList);
}
