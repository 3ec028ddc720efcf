/*
 * Sent mailbox entry: the BaseMail fields plus a mail message id.
 */
package com.dalvelia.mail.person.domain;

public class SendMail extends BaseMail {

    private String mailMessageId;//邮件id

    public String getMailMessageId() {
        return mailMessageId;
    }

    public void setMailMessageId(String mailMessageId) {
        this.mailMessageId = mailMessageId;
    }
}
