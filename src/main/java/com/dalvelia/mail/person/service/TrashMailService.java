/*
 * Trash service: lookups by string id, save, batch deletion by a list of ids, and deletion of a
 * single entry.
 */
package com.dalvelia.mail.person.service;

import com.dalvelia.mail.person.domain.TrashMail;
import com.dalvelia.platform.base.service.GenericGetService;

import java.util.List;

public interface TrashMailService extends GenericGetService<TrashMail, String> {

    TrashMail save(TrashMail trashMail);

    void deleteBatchIdList(List<String> mailIdList);

    TrashMail delete(TrashMail trashMail);
}
