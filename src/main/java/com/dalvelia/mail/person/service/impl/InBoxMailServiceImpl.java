/*
 * Pulls mail from the mail server into the user's inbox table. insertCaptureMail asks MailService
 * which mailbox kinds the user may read and builds one account for each kind. For each account it
 * opens a client on the server INBOX, whose handler tags every mail with its kind and account and
 * passes it to saveEmail. The last fetch time of each account is kept in m_mail_userinfo, so later
 * runs only pull newer mail. saveEmail skips message ids already stored for the user and saves the
 * rest with their attachments. Both storage and mailService must be injected before use.
 */
package com.dalvelia.mail.person.service.impl;

import com.dalvelia.common.lang.CollectionUtils;
import com.dalvelia.common.lang.LogUtils;
import com.dalvelia.common.net.NetException;
import com.dalvelia.common.net.mail.JamesMailCreator;
import com.dalvelia.common.net.mail.Mail;
import com.dalvelia.common.net.mail.MailAttach;
import com.dalvelia.common.net.mail.MailHandler;
import com.dalvelia.common.net.mail.MailUser;
import com.dalvelia.common.net.mail.client.MailClient;
import com.dalvelia.mail.account.ws.MailAccountService;
import com.dalvelia.mail.context.MailWsContext;
import com.dalvelia.mail.mail.util.MailUtils;
import com.dalvelia.mail.person.domain.InBoxMail;
import com.dalvelia.mail.person.service.InBoxMailService;
import com.dalvelia.mail.person.service.MailService;
import com.dalvelia.platform.attachment.domain.Attachment;
import com.dalvelia.platform.base.service.GenericServiceTemplate;
import com.dalvelia.platform.permission.user.domain.User;
import com.dalvelia.standard.exception.StandardAppException;
import com.dalvelia.standard.file.FileStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.mail.search.SentDateTerm;

import org.springframework.dao.EmptyResultDataAccessException;

public class InBoxMailServiceImpl extends GenericServiceTemplate<InBoxMail, String>
        implements InBoxMailService {

    /**
     * 邮件未阅读状态
     **/
    public static final String MAIL_STATUS_NOUGHT = "0";

    /**
     * 邮件已阅读状态
     **/
    public static final String MAIL_STATUS_ALREADY = "1";

    /**
     * Takes each attachment file. The id that store returns is kept as the attachment URL.
     */
    public FileStorage storage;
    /**
     * Supplies the list of mailbox kinds. It must be set before insertCaptureMail, which uses it
     * on its first line.
     */
    private MailService mailService;

    /**
     * Throws StandardAppException when the user has no mailbox kinds, and on the first
     * NetException. Accounts handled before a failure keep their saved mails and their new fetch
     * time.
     */
    @Override
    public void insertCaptureMail(final User user) {
        List<Map<String, Object>> sendUser = mailService.getSendUser(user);
        if (CollectionUtils.isNotEmpty(sendUser)) {
            // Existing rows are loaded once, before any fetch, and only for the same sources, so
            // that saveEmail can match server message ids against them.
            List<InBoxMail> inBoxList = getInBoxList(user, sendUser);
            List<MailUser> mailUsers = new ArrayList<>();
            for (Map map : sendUser) {
                // The ids map to accounts as follows: "1" is the user's info id, "2" is "d_" plus
                // the department id, "3" is "o_" plus the organ id. For example, department 12
                // gives getSmtpUser("d_12"). Any other id adds no account.
                String sendType = map.get("id").toString();
                if (sendType.equals("1")) {
                    mailUsers.add(MailUtils.getSmtpUser(user.getUserInfo().getUserInfoId()));
                }
                if (sendType.equals("2")) {
                    mailUsers.add(MailUtils.getSmtpUser("d_" + user.getUserInfo().getDepartment().getDepartmentId()));
                }
                if (sendType.equals("3")) {
                    mailUsers.add(MailUtils.getSmtpUser("o_" + user.getOrgan().getOrganId()));
                }
            }
            for (MailUser mailUser : mailUsers) {
                // Declared final so the anonymous handler below can capture it.
                final String receiveAccount = mailUser.getUsername();

                /** 创建邮件客户端**/
                MailClient client = new MailClient(
                        mailUser, MailUtils.getSmtpServer(), MailUtils.getPop3Server());
                client.setFolder("INBOX");
                client.setMailCreator(new JamesMailCreator());

                // 设置自定义邮件处理者
                client.setMailHandler(new MailHandler<Mail>() {
                    //处理接收到的邮件

                    @Override
                    public void handle(Mail mail) {
                        // This reverses the mapping above: "o_" gives "3", "d_" gives "2", and any
                        // other (personal) account gives "1". saveEmail reads these back as
                        // mailType, as the source fallback and as the receiver.
                        if (receiveAccount.startsWith("o_")) {
                            mail.getMailBody().setProperty("mailType", "3");
                        } else if (receiveAccount.startsWith("d_")) {
                            mail.getMailBody().setProperty("mailType", "2");
                        } else {
                            mail.getMailBody().setProperty("mailType", "1");
                        }
                        mail.getMailBody().setProperty("receiveAccount", receiveAccount);
                        saveEmail(mail, inBoxList, user);
                    }

                });
                // A null result means this account has never been fetched.
                Date date = selectUpdateTime(receiveAccount);
                try {
                    MailAccountService mailAccountService = MailWsContext.getInstance().getMailAccountService();
                    // 收取前记下服务器时间：收取中途到达的邮件发信时间晚于它，下次收取时不会漏掉
                    Date serviceTime = mailAccountService.getServiceTime();
                    if (date == null) {
                        // The first run reads every mail in the folder. saveEmail's message id
                        // check keeps mails already stored from being added twice.
                        client.handle();
                        //初始化最后一封邮件的更新时间
                        insertMailUserInfo(receiveAccount, serviceTime);
                    } else {
                        // Later runs ask only for mails whose sent date is strictly after the
                        // stored time.
                        client.handle(new SentDateTerm(SentDateTerm.GT, date));
                        updateMailUserInfo(receiveAccount, serviceTime);
                    }
                } catch (NetException e) {
                    // The error is logged, then rethrown as an application error. This ends the
                    // loop, so the remaining accounts are not fetched in this run.
                    LogUtils.error(e, log);
                    throw new StandardAppException("\u8fde\u63a5\u90ae\u4ef6\u670d\u52a1\u5668\u51fa\u9519\uff01 " + e.getMessage());
                }
            }
        } else {
            // Reached when MailService returns null or an empty list.
            throw new StandardAppException("\u5f53\u524d\u7528\u6237\u6682\u65e0\u90ae\u4ef6\u6743\u9650\uff01");
        }
    }

    //修改收件人邮箱更新时间
    private void updateMailUserInfo(String personId, Date date) {
        // Changes only an existing row. It is called only after selectUpdateTime found one.
        getPersistProxy().getJdbcPersistence().execute("update m_mail_userinfo set UPDATE_TIME = ? where PERSON_ID = ?", new Object[]{date, personId});
    }

    //初始化收件人邮箱更新时间
    private void insertMailUserInfo(String personId, Date date) {
        Map<String, Object> map = new HashMap<>();
        map.put("PERSON_ID", personId);
        map.put("UPDATE_TIME", date);
        // The column names match those read by selectUpdateTime and written by updateMailUserInfo.
        getPersistProxy().getJdbcPersistence().insert("m_mail_userinfo", map);
    }

    /**
     * Collects the numeric ids from sendUser, so "1" and "3" give [1, 3]. It then loads the user's
     * InBoxMail rows whose source is in that list, using named parameters. It returns null for an
     * empty list, but insertCaptureMail calls it only after checking that the list is not empty.
     */
    private List<InBoxMail> getInBoxList(User user, List<Map<String, Object>> sendUser) {
        if (CollectionUtils.isNotEmpty(sendUser)) {
            List<Integer> sources = new ArrayList<>();
            for (Map map : sendUser) {
                sources.add(Integer.parseInt(map.get("id").toString()));
            }
            StringBuilder sb = new StringBuilder(
                    "FROM InBoxMail m WHERE m.createPerson.userId = :userId and m.source in (:source)");
            Map<String, Object> map = new HashMap<>();
            map.put("userId", user.getUserId());
            map.put("source", sources);
            return this.findList(sb.toString(), map);
        }
        return null;
    }

    @Override
    public void updateMailStatus(InBoxMail dto) {
        update(dto);
    }

    /**
     * Returns null both when the lookup gives no map and when it throws
     * EmptyResultDataAccessException, so callers treat either case as "never fetched".
     */
    @Override
    public Date selectUpdateTime(String receiveAccount) {
        String sql = "SELECT * FROM m_mail_userinfo where person_id = ?";
        try {
            Map<String, Object> map = getPersistProxy().getJdbcPersistence().find(sql, new Object[]{receiveAccount});
            if (map == null) {
                return null;
            }
            return (Date) map.get("UPDATE_TIME");
        } catch (EmptyResultDataAccessException e) {
            return null;
        }
    }

    /**
     * Runs once for each fetched mail, inside the client's handler. A linear scan over the rows
     * loaded before the fetch decides whether the mail is new. A matching mail is skipped
     * entirely, attachments included.
     */
    private void saveEmail(Mail mail, List<InBoxMail> inBoxList, User user) {
        boolean isNewMail = true;
        for (InBoxMail inBoxMail : inBoxList) {
            // Once a match is found the loop breaks with isNewMail false; without the break a later
            // mismatch would set it back to true.
            if (inBoxMail.getMailMessageId().equals(mail.getId())) {
                isNewMail = false;
                break;
            }
            isNewMail = true;
        }
        if (isNewMail) {
            InBoxMail inBoxMail = new InBoxMail();
            // A random id is used as the row key. Attachment rows point at it through their host
            // id.
            inBoxMail.setMailId(UUID.randomUUID().toString());
            inBoxMail.setMailMessageId(mail.getId());
            inBoxMail.setTitle(mail.getMailBody().getSubject());
            inBoxMail.setMailStatus(MAIL_STATUS_NOUGHT);
            // 没有来源或回执属性的邮件（如外部邮件）：来源取收件邮箱的类型，不要求回执
            try {
                // Example: a mail fetched through "d_12" with no numeric "source" gets mailType
                // "2", so its source becomes 2.
                inBoxMail.setSource(Integer.parseInt(mail.getMailBody().getProperty("source")));
            } catch (Exception e) {
                inBoxMail.setSource(Integer.parseInt(mail.getMailBody().getProperty("mailType")));
            }
            try {
                inBoxMail.setIsHuiZhi(Integer.parseInt(mail.getMailBody().getProperty("isHuizhi")));
            } catch (Exception e) {
                inBoxMail.setIsHuiZhi(0);
            }
            inBoxMail.setMailType(mail.getMailBody().getProperty("mailType"));
            inBoxMail.setSendPersonAccount(mail.getMailBody().getProperty("sendPersonAccount"));
            inBoxMail.setSendPersonName(mail.getMailBody().getProperty("sendPersonName"));
            inBoxMail.setSendPersonDept(mail.getMailBody().getProperty("sendPersonDept"));
            inBoxMail.setSendPersonOrgan(mail.getMailBody().getProperty("sendPersonOrgan"));
            inBoxMail.setCopyPersonAccount(mail.getMailBody().getProperty("copyPersonAccount"));
            inBoxMail.setCopyPersonName(mail.getMailBody().getProperty("copyPersonName"));
            inBoxMail.setReceivePersonAccount(mail.getMailBody().getProperty("receivePersonAccount"));
            inBoxMail.setReceivePersonName(mail.getMailBody().getProperty("receivePersonName"));
            inBoxMail.setSendMailId(mail.getMailBody().getProperty("sendMailId"));
            // The HTML body is written out with MailUtils.writeContent under the user's info id,
            // and only the returned value is stored.
            inBoxMail.setContentUrl(MailUtils.writeContent(mail.getMailBody().getContentHtml(), user.getUserInfo().getId()));
            inBoxMail.setCreatePerson(user);
            inBoxMail.setSendMailDate(mail.getMailBody().getSentDate());
            inBoxMail.setReceiveMailDate(new Date());
            try {
                // Category defaults to 1 when the property is missing or not a number.
                inBoxMail.setMailCategory(Integer.parseInt(mail.getMailBody().getProperty("mailCategory")));
            } catch (Exception e) {
                inBoxMail.setMailCategory(1);
            }
            inBoxMail.setReceiver(mail.getMailBody().getProperty("receiveAccount"));
            // The mail row is saved before its attachments, whose host id refers to this mailId.
            this.save(inBoxMail);
            //保存附件信息
            if (mail.getMailBody().getMailAttachs().size() > 0) {
                List<MailAttach> attachList = mail.getMailBody().getMailAttachs();
                for (MailAttach attach : attachList) {
                    // Copies the fetched file into storage. The local file is deleted only after
                    // the attachment row has been saved.
                    String fileId = (String) storage.store(attach.getFile());
                    File file = attach.getFile();
                    Attachment attachment = new Attachment();
                    attachment.setAttachName(attach.getFileName());
                    attachment.setAttachUrl(fileId);
                    attachment.setOrganId(user.getOrgan().getId());
                    attachment.setUserId(user.getUserId());
                    attachment.setHostId(inBoxMail.getMailId());
                    attachment.setCreateTime(new Date());
                    getPersistProxy().getOrmPersistence().save(attachment);
                    file.delete();
                }
            }
        }
    }

    public FileStorage getStorage() {
        return storage;
    }

    public void setStorage(FileStorage storage) {
        this.storage = storage;
    }

    public void setMailService(MailService mailService) {
        this.mailService = mailService;
    }
}
