/*
 * Sends office mail between organs, saves drafts and sent copies, and lists mails of a given
 * entity class for the user's organ. Recipient accounts are comma-separated organ ids that
 * getPersonAddress turns into o_-prefixed addresses at the configured mail domain. sendMail and
 * saveOfficeTrashMail both build a Mail object, replace the mail's id with a fresh UUID, and pass
 * the old id to setMailProperties. setMailProperties copies the old id's attachments to the new id
 * and fills in the sender and recipient fields before the entity is saved. The injected storage
 * holds the attachment files that are read and re-stored along the way.
 */
package com.dalvelia.mail.office.service.impl;

import com.dalvelia.common.bean.rule.CopyRuleEnum;
import com.dalvelia.common.lang.CollectionUtils;
import com.dalvelia.common.lang.LangUtils;
import com.dalvelia.common.lang.LogUtils;
import com.dalvelia.common.lang.UUIDGenerator;
import com.dalvelia.common.net.NetException;
import com.dalvelia.common.net.mail.Mail;
import com.dalvelia.common.net.mail.MailAddress;
import com.dalvelia.common.net.mail.MailAttach;
import com.dalvelia.common.net.mail.MailBody;
import com.dalvelia.common.net.mail.MailUser;
import com.dalvelia.common.net.mail.client.MailClient;
import com.dalvelia.component.constant.ConstantPool;
import com.dalvelia.mail.constant.MailConstant;
import com.dalvelia.mail.context.MailWsContext;
import com.dalvelia.mail.mail.util.MailUtils;
import com.dalvelia.mail.office.domain.OfficeBaseMail;
import com.dalvelia.mail.office.domain.OfficeDraftMail;
import com.dalvelia.mail.office.domain.OfficeSendMail;
import com.dalvelia.mail.office.service.OfficeMailService;
import com.dalvelia.platform.attachment.context.AttachmentContext;
import com.dalvelia.platform.attachment.domain.Attachment;
import com.dalvelia.platform.base.service.GenericServiceTemplate;
import com.dalvelia.platform.organization.core.OrganizationContext;
import com.dalvelia.platform.organization.organ.domain.Organ;
import com.dalvelia.platform.organization.userinfo.domain.UserInfo;
import com.dalvelia.platform.permission.user.domain.User;
import com.dalvelia.standard.file.FileStorage;
import com.dalvelia.web.upload.UploadFile;

import ec.common.PageSortModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OfficeMailServiceImpl extends GenericServiceTemplate<Object, String> implements OfficeMailService
{
    private static final Logger LOGGER = LoggerFactory.getLogger(OfficeMailServiceImpl.class);
    /**
     * Set through setStorage. sendMail reads attachment files from it whenever attachments exist
     * under the mail id, and setMailProperties both reads and stores through it.
     */
    private FileStorage storage;

    /**
     * Builds HQL over the entity named by mailClass, limited to mails whose creator belongs to the
     * user's organ. A non-empty title adds a substring match and a non-empty category adds an
     * exact match. Results are newest first by sendMailDate and are paged by psm through findList.
     */
    @Override
    public List<?> getMailPageList(OfficeBaseMail queryMail, PageSortModel psm, User user, String mailClass)
    {
        Map<String, Object> condParams = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder("FROM " + mailClass + " m WHERE m.createPerson.organ.organId = :organId");
        condParams.put("organId", user.getOrgan().getOrganId());
        if (queryMail != null)
        {
            if (queryMail.getTitle() != null && !("").equals(queryMail.getTitle()))
            {
                hql.append(" and m.title like :title");
                // Wrapping the title in % turns it into a contains-search, so the title plan is
                // bound as %plan%.
                condParams.put("title", "%" + queryMail.getTitle() + "%");
            }
            if (queryMail.getMailCategory() != null && !("").equals(queryMail.getMailCategory()))
            {
                hql.append(" and m.mailCategory = :mailCategory");
                condParams.put("mailCategory", queryMail.getMailCategory());
            }
        }
        hql.append(" order by m.sendMailDate desc");
        return findList(hql.toString(), condParams, psm);
    }

    /**
     * Persists an OfficeDraftMail, not a trash entity. It builds a Mail with an empty body dated
     * now, runs setMailProperties, copies the result into a new draft and saves it. Any exception
     * is printed and a failure message string is returned instead of being thrown.
     */
    @Override
    public String saveOfficeTrashMail(OfficeSendMail mail, User currentUser, List<UploadFile> fileList)
    {
        String returnValue = "";
        // The SMTP account is looked up by the organ id with the o_ prefix, the same prefix
        // getPersonAddress puts on recipient accounts.
        MailUser mailUser = MailUtils.getSmtpUser("o_" + currentUser.getOrgan().getOrganId());

        MailAddress maddress = new MailAddress(getPersonAddress(mail.getReceivePersonAccount()));
        try
        {
            Mail m = new Mail();
            m.setMailAddress(maddress);
            m.setMailUser(mailUser);
            MailAttach[] attachs = { null, null };
            // The title and content are left empty here because setMailProperties reads only the
            // address, user and sent date from m. The draft's own title and contentUrl come from
            // the mail passed in.
            MailBody mbody = new MailBody("", "", true, attachs);
            mbody.setSentDate(new Date());
            m.setMailBody(mbody);
            // The draft gets a new id; setMailProperties copies the attachments still stored under
            // the old id, with the uploaded files, to it.
            String hostId = mail.getMailId();
            mail.setMailId(UUIDGenerator.generateUUID32());
            OfficeSendMail sendMail = setMailProperties(mail, m, fileList, currentUser, hostId);
            OfficeDraftMail draftMail = new OfficeDraftMail();
            // Commons BeanUtils takes the destination first, so this copies matching properties
            // from sendMail into the new draft.
            BeanUtils.copyProperties(draftMail, sendMail);
            getPersistProxy().getOrmPersistence().getHibernateTemplate().save(draftMail);
            returnValue = "保存成功！";
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "保存失败！";
        }

        return returnValue;
    }

    /**
     * Sends through a MailClient, then stores an OfficeSendMail copy only when isSave is true.
     * Attachments come from the uploaded files and from those already stored under the mail's
     * current id. A NetException gives an authentication-failure message, and any other exception
     * gives a message naming the SMTP host.
     */
    @Override
    public String sendMail(OfficeSendMail mail, User currentUser, List<UploadFile> fileList, boolean isSave)
    {
        String returnValue = "";
        MailUser mailUser = MailUtils.getSmtpUser("o_" + currentUser.getOrgan().getOrganId());
        MailAddress maddress = new MailAddress(getPersonAddress(mail.getReceivePersonAccount()));
        MailAttach[] attachs = { null, null };
        MailBody mbody = new MailBody(mail.getTitle(), mail.getContentUrl(), true, attachs);
        try
        {
            MailClient client = new MailClient(mailUser, MailUtils.getSmtpServer(),
                    MailUtils.getPop3Server());
            client.setDebug(ConstantPool.getConstant(MailConstant.class).isDebug());
            if (fileList != null && fileList.size() > 0)
            {
                for (UploadFile uploadFile : fileList)
                {
                    mbody.addMailAttach(new MailAttach(uploadFile.getFile(), uploadFile.getFileName()));
                }
            }
            // Attachments already stored under the incoming id, such as a draft's, are read back
            // from storage and attached as well.
            List<Attachment> attachList = AttachmentContext.getInstance().getAttachmentService()
                    .getAttachmentsByHostId(mail.getMailId());
            for (Attachment attach : attachList)
            {
                File file = (File) storage.retrieve(attach.getAttachUrl());
                mbody.addMailAttach(new MailAttach(file, attach.getAttachName()));
            }
            // The id is replaced only after the old id has been used to look up attachments, and
            // the new id is sent as "sendMailId". The old id is kept so the saved sent mail gets
            // copies of the draft's attachments.
            String hostId = mail.getMailId();
            mail.setMailId(UUIDGenerator.generateUUID32());
            UserInfo userInfo = (UserInfo) OrganizationContext.getInstance().getMemberService()
                    .get(currentUser.getUserInfo().getUserInfoId());
            mail.setSendPersonName(userInfo.getName());
            mail.setSendPersonOrgan(userInfo.getOrgan().getOrganName());
            mail.setSendPersonDept(userInfo.getDepartment().getDepartmentName());
            // Sender, recipient, copy, category and the new id travel on the body as named
            // properties alongside the title and content.
            mbody.setProperty("sendPersonName", mail.getSendPersonName());
            mbody.setProperty("sendPersonDept", mail.getSendPersonDept());
            mbody.setProperty("sendPersonOrgan", mail.getSendPersonOrgan());
            mbody.setProperty("receivePersonAccount", mail.getReceivePersonAccount());
            mbody.setProperty("receivePersonName", mail.getReceivePersonName());
            mbody.setProperty("copyPersonAccount", mail.getCopyPersonAccount());
            mbody.setProperty("copyPersonName", mail.getCopyPersonName());
            // Concatenating with an empty string turns the category into a String, which gives
            // "null" when it is unset.
            mbody.setProperty("mailCategory", mail.getMailCategory() + "");
            mbody.setProperty("sendMailId", mail.getMailId());
            // The sent date comes from the mail account service rather than the local clock.
            // setMailProperties later copies it into sendMailDate.
            mbody.setSentDate(MailWsContext.getInstance().getMailAccountService().getServiceTime());
            client.send(maddress, mbody);
            Mail m = new Mail();
            m.setMailAddress(maddress);
            m.setMailUser(mailUser);
            m.setMailBody(mbody);
            // *****************根据保存和发送的不同设置mail实体********************
            if (isSave)
            {
                // setMailProperties rewrites the recipient fields from the addresses actually
                // placed on the Mail, not from the form values.
                OfficeSendMail sendMail = setMailProperties(mail, m, fileList, currentUser, hostId);
                getPersistProxy().getOrmPersistence().getHibernateTemplate().save(sendMail);
            }
            returnValue = "发送成功！";
        }
        catch (NetException e)
        {
            LogUtils.error(e, LOGGER);
            return "发送失败！AUTH LOGIN failed:----Authentication Failed";
        }
        catch (Exception e)
        {
            LogUtils.error(e, LOGGER);
            return "发送失败！" + "不能连接主机：" + MailUtils.getSmtpServer().getHost();
        }

        return returnValue;
    }

    /**
     * Strips all spaces, then gives each comma-separated part the o_ prefix and the mail domain,
     * so "12, 34" becomes o_12@domain and o_34@domain. Null or empty input returns null.
     */
    private String[] getPersonAddress(String persons)
    {
        if (persons != null && !("").equals(persons))
        {
            persons = persons.replaceAll(" ", "");
            String[] accounts = persons.split(",");
            List<String> addressList = new ArrayList<String>();
            for (String account : accounts)
            {
                addressList.add("o_" + account + "@" + MailUtils.getMailDomain());
            }
            String[] addresses = new String[addressList.size()];
            addresses = addressList.toArray(addresses);
            return addresses;
        }
        else
        {
            return null;
        }
    }

    /**
     * Saves the uploaded files and copies of the attachments stored under hostId (the mail's
     * earlier id) under the mail id, then fills in the recipient, sender and date fields from the
     * built Mail. Returns the same object it was given.
     */
    private OfficeSendMail setMailProperties(OfficeSendMail sendMail, Mail m, List<UploadFile> fileList,
            User currentUser, String hostId)
    {

        MailUser mailUser = m.getMailUser();
        MailAddress mailAddress = m.getMailAddress();
        // Stays null when hostId is empty, which skips the copy loop below.
        List<Attachment> otherAttaList = null;
        // The host attachments are fetched before any new ones are saved, so this list only holds
        // attachments that already existed.
        if (LangUtils.isNotEmpty(hostId))
        {
            otherAttaList = AttachmentContext.getInstance()
                    .getAttachmentService()
                    .getAttachmentsByHostId(hostId);
        }
        sendMail.setCreatePerson(currentUser);
        List<Attachment> attaList = new ArrayList<Attachment>();
        // 写邮件的附件
        if (fileList != null && fileList.size() > 0)
        {
            for (UploadFile uploadFile : fileList)
            {
                Attachment attach = new Attachment(uploadFile);
                // 组织机构的id
                attach.setOrganId(currentUser.getOrgan().getId());
                attach.setUserId(currentUser.getUserId()); // 将用户的id赋值给附件
                // New uploads are owned by the mail's new id, which the caller sets before this
                // call.
                attach.setHostId(sendMail.getMailId());
                attach.setCreateTime(new Date());
                attaList.add(attach);
            }

        }
        // 其他邮件里的附件
        if (LangUtils.isNotEmpty(otherAttaList))
        {
            for (Attachment attach : otherAttaList)
            {
                // Each old file is read, stored again under a new path and read back, so the copy
                // gets its own stored file apart from the original record's.
                File file = (File) storage.retrieve(attach.getAttachUrl());
                String savePath = (String) storage.store(file);
                file = (File) storage.retrieve(savePath);
                UploadFile uploadFile = new UploadFile(file);
                uploadFile.setFileName(attach.getAttachName());
                Attachment newAttach = new Attachment(uploadFile);
                // Copies the old record's metadata with the ignoreCaseEmpty rule. The id is then
                // cleared and the url and host id are overwritten, so the copy saves as a separate
                // attachment that points at the new file and the new mail.
                com.dalvelia.common.bean.BeanUtils.copyProperties(newAttach, attach, CopyRuleEnum.ignoreCaseEmpty);
                newAttach.setAttachId(null);
                newAttach.setAttachUrl(savePath);
                newAttach.setHostId(sendMail.getMailId());
                attaList.add(newAttach);
            }
        }
        // 批量保存attacment
        if (!CollectionUtils.isEmpty(attaList))
        {
            AttachmentContext.getInstance().getAttachmentService().saveBatch(attaList);
        }
        // contentUrl is replaced by whatever writeContent returns for the current content and the
        // user's info id.
        sendMail.setContentUrl(MailUtils.writeContent(sendMail.getContentUrl(), currentUser.getUserInfo().getId()));
        // Filled from the To addresses with a comma after each entry, so o_12@domain and
        // o_34@domain give the account 12,34, and the two organ names are joined the same way.
        String account = "";
        String personName = "";
        if (mailAddress.getTo() != null)
        {
            String[] toAddress = mailAddress.getTo();
            for (String toA : toAddress)
            {
                // Drops the domain and then the o_ prefix: o_12 splits into an empty string and
                // 12, and index 1 keeps 12.
                account += toA.split("@")[0].split("o_")[1] + ",";
                // The recipient's display name is the name of the organ with that id.
                Organ organ = (Organ) OrganizationContext.getInstance().getOrganService()
                        .get(toA.split("@")[0].split("o_")[1]);
                personName += organ.getName() + ",";
            }
        }
        sendMail.setReceivePersonAccount(account);
        sendMail.setReceivePersonName(personName);
        sendMail.setSendMailDate(m.getMailBody().getSentDate());
        // The sender account is whatever username getSmtpUser produced for the o_-prefixed organ
        // id.
        sendMail.setSendPersonAccount(mailUser.getUsername());
        UserInfo userInfo = (UserInfo) OrganizationContext.getInstance().getMemberService()
                .get(currentUser.getUserInfo().getUserInfoId());
        sendMail.setSendPersonName(userInfo.getName());
        sendMail.setSendPersonOrgan(userInfo.getOrgan().getOrganName());
        sendMail.setSendPersonDept(userInfo.getDepartment().getDepartmentName());
        sendMail.setTitle(sendMail.getTitle());
        return sendMail;
    }

    public void setStorage(FileStorage storage)
    {
        this.storage = storage;
    }

}
