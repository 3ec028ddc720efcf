/*
 * Holds the fields shared by the draft, inbox, sent and trash mail entries that extend it. It is a
 * plain bean with no logic: the services fill and store it, for example InBoxMailServiceImpl
 * copies the custom properties of each fetched mail into these fields.
 */
package com.dalvelia.mail.person.domain;

import com.dalvelia.platform.permission.user.domain.User;

import java.util.Date;

public class BaseMail {
    /**
     * Inbox rows get a random UUID here, and saved attachments refer back to it through their host
     * id.
     */
    private String mailId;//id

    private String title;//邮件标题

    /**
     * Holds the value that MailUtils.writeContent returns for the stored HTML body, not the HTML
     * itself.
     */
    private String contentUrl;//邮件内容

    private String attachUrl;//附件

    private String sendPersonAccount;//发件人邮箱账号

    private String sendPersonName;//发件人姓名

    private String sendPersonOrgan;//发件人单位

    private String sendPersonDept;//发件人部门

    private String receivePersonAccount;//收件人邮箱账号

    private String receivePersonName;//收件人姓名

    private String copyPersonAccount;//抄送人邮箱账号

    private String copyPersonName;//抄送人姓名

    /**
     * Sent date taken from the mail body. The inbox keeps its own receive time separately.
     */
    private Date sendMailDate;//发信日期

    /**
     * The user whose fetch created the row. Inbox lookups filter on this user's id.
     */
    private User createPerson;//创建人

    /**
     * Fetched mails take this from their "mailCategory" property and fall back to 1 when it is
     * missing or not a number.
     */
    private Integer mailCategory;//邮件类别

    /**
     * On fetched mail this is "1", "2" or "3", set from the prefix of the account that received
     * it: personal, "d_" or "o_".
     */
    private String mailType;//类型

    /**
     * Set to 0 on fetched mail that has no numeric "isHuizhi" property.
     */
    private Integer isHuiZhi;//是否回执

    /**
     * Numeric mailbox kind. It is taken from the mail's "source" property, or else from its
     * mailType, so an external mail fetched through a department account gets 2.
     */
    private Integer source;//邮件来源

    /**
     * Fetched mail is stored as "0" (InBoxMailServiceImpl.MAIL_STATUS_NOUGHT).
     */
    private String mailStatus;//邮件标识 0未阅读  1已阅读

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getAttachUrl() {
        return attachUrl;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
    }

    public String getSendPersonAccount() {
        return sendPersonAccount;
    }

    public void setSendPersonAccount(String sendPersonAccount) {
        this.sendPersonAccount = sendPersonAccount;
    }

    public String getSendPersonName() {
        return sendPersonName;
    }

    public void setSendPersonName(String sendPersonName) {
        this.sendPersonName = sendPersonName;
    }

    public String getSendPersonOrgan() {
        return sendPersonOrgan;
    }

    public void setSendPersonOrgan(String sendPersonOrgan) {
        this.sendPersonOrgan = sendPersonOrgan;
    }

    public String getSendPersonDept() {
        return sendPersonDept;
    }

    public void setSendPersonDept(String sendPersonDept) {
        this.sendPersonDept = sendPersonDept;
    }

    public String getReceivePersonAccount() {
        return receivePersonAccount;
    }

    public void setReceivePersonAccount(String receivePersonAccount) {
        this.receivePersonAccount = receivePersonAccount;
    }

    public String getReceivePersonName() {
        return receivePersonName;
    }

    public void setReceivePersonName(String receivePersonName) {
        this.receivePersonName = receivePersonName;
    }

    public String getCopyPersonAccount() {
        return copyPersonAccount;
    }

    public void setCopyPersonAccount(String copyPersonAccount) {
        this.copyPersonAccount = copyPersonAccount;
    }

    public String getCopyPersonName() {
        return copyPersonName;
    }

    public void setCopyPersonName(String copyPersonName) {
        this.copyPersonName = copyPersonName;
    }

    public Date getSendMailDate() {
        return sendMailDate;
    }

    public void setSendMailDate(Date sendMailDate) {
        this.sendMailDate = sendMailDate;
    }

    public String getMailId() {
        return mailId;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    public User getCreatePerson() {
        return createPerson;
    }

    public void setCreatePerson(User createPerson) {
        this.createPerson = createPerson;
    }

    public Integer getMailCategory() {
        return mailCategory;
    }

    public void setMailCategory(Integer mailCategory) {
        this.mailCategory = mailCategory;
    }

    public String getMailType() {
        return mailType;
    }

    public void setMailType(String mailType) {
        this.mailType = mailType;
    }

    public Integer getIsHuiZhi() {
        return isHuiZhi;
    }

    public void setIsHuiZhi(Integer isHuiZhi) {
        this.isHuiZhi = isHuiZhi;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public String getMailStatus() {
        return mailStatus;
    }

    public void setMailStatus(String mailStatus) {
        this.mailStatus = mailStatus;
    }
}
