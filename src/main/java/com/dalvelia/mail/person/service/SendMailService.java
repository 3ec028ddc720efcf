/*
 * Sent mailbox service: lookups by string id, plus save and batch deletion by a list of ids.
 */
package com.dalvelia.mail.person.service;

import com.dalvelia.mail.person.domain.SendMail;
import com.dalvelia.platform.base.service.GenericGetService;

import java.util.List;

public interface SendMailService extends GenericGetService<SendMail, String> {

    SendMail save(SendMail sendMail);

    void deleteBatchIdList(List<String> mailIdList);
}
