/*
 * Inbox entry that adds the server message id, the sender's send id, the receiving account and the
 * time it was captured.
 */
package com.dalvelia.mail.person.domain;

import java.util.Date;

public class InBoxMail extends BaseMail {

    /**
     * Holds Mail.getId() from the server. Capture compares it with existing rows so that the same
     * mail is not stored twice.
     */
    private String mailMessageId;//邮件id

    private String sendMailId;//发送id

    private String receiver;//接收人邮箱账号

    /**
     * Set to the current time when the mail is captured, unlike sendMailDate.
     */
    private Date receiveMailDate;//收信日期

    public String getMailMessageId() {
        return mailMessageId;
    }

    public void setMailMessageId(String mailMessageId) {
        this.mailMessageId = mailMessageId;
    }

    public String getSendMailId() {
        return sendMailId;
    }

    public void setSendMailId(String sendMailId) {
        this.sendMailId = sendMailId;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public Date getReceiveMailDate() {
        return receiveMailDate;
    }

    public void setReceiveMailDate(Date receiveMailDate) {
        this.receiveMailDate = receiveMailDate;
    }

}
