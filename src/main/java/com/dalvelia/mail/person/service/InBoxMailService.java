/*
 * Inbox service. It saves entries, fetches server mail for a user, deletes by a list of ids,
 * updates read status and returns the last fetch time for a mailbox account.
 */
package com.dalvelia.mail.person.service;

import com.dalvelia.mail.person.domain.InBoxMail;
import com.dalvelia.platform.base.service.GenericGetService;
import com.dalvelia.platform.permission.user.domain.User;

import java.util.Date;
import java.util.List;

public interface InBoxMailService extends GenericGetService<InBoxMail, String> {

    InBoxMail save(InBoxMail inBoxMail);

    /**
     * 捕捉邮件入库
     *
     * @param user
     */
    void insertCaptureMail(User user);

    void deleteBatchIdList(List<String> mailIdList);

    void updateMailStatus(InBoxMail dto);

    /**
     * Despite the parameter name, the implementation passes and matches the mailbox account name,
     * for example "d_12".
     */
    Date selectUpdateTime(String personId);
}
