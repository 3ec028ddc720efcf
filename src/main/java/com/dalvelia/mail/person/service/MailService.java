/*
 * Top-level mail operations across all mailboxes: paged listing by type, unread mail, sending or
 * trashing a new mail with uploaded attachments, marking a mail read, and listing receivers. The
 * inbox capture depends on getSendUser, and each map it returns carries an "id" of "1", "2" or "3"
 * that selects a personal, department or organ mailbox.
 */
package com.dalvelia.mail.person.service;

import com.dalvelia.mail.person.domain.BaseMail;
import com.dalvelia.mail.person.domain.InBoxMail;
import com.dalvelia.mail.person.domain.SendMail;
import com.dalvelia.mail.person.dto.ReceiveDataDto;
import com.dalvelia.platform.base.service.GenericGetService;
import com.dalvelia.platform.permission.user.domain.User;
import com.dalvelia.web.upload.UploadFile;

import ec.common.PageSortModel;

import java.util.List;
import java.util.Map;

public interface MailService extends GenericGetService<Object, String> {
    List<?> getMailPageList(BaseMail dto, PageSortModel model, User user, String type);

    List<?> getNotReadMailList(User user);

    /**
     * 新建邮件保存
     *
     * @param mailDto
     * @param currentUser
     * @return
     */
    String sendMail(SendMail mailDto, User currentUser, List<UploadFile> attachList);

    String saveTrashMail(SendMail dto, User user, List<UploadFile> attachList);

    /**
     * 获取发件箱中全部接收人的信息
     *
     * @param user
     * @return
     */
    List<Map<String, Object>> getSendUser(User user);

    void saveMailRead(User currentUser, InBoxMail entry);

    /**
     * 获取邮件接收人的信息
     *
     * @param entry
     * @return
     */
    List<ReceiveDataDto> getReceiveDataList(SendMail entry);
}
