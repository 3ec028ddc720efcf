/*
 * Links one sent mail (mailId) to one recipient mailbox account (dataId) with its read status; the
 * link is by id strings only, and unset fields stay null.
 */
package com.dalvelia.mail.person.domain;

/**
 * 邮件阅读记录：收件人（个人、部门或单位邮箱）是否已阅读某封已发邮件
 */
public class MailRead {

    private String id;//id

    private String mailId;//已发邮件id

    private String dataId;//收件人邮箱账号

    private Integer readStatus;//阅读状态

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMailId() {
        return mailId;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public Integer getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(Integer readStatus) {
        this.readStatus = readStatus;
    }
}
