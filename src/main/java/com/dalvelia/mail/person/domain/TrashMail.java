/*
 * Trash entry. It keeps a message id, a state flag for deletion and the receiving account, so that
 * a trashed mail can carry its original recipient with it.
 */
package com.dalvelia.mail.person.domain;

public class TrashMail extends BaseMail {

    private String mailMessageId;//邮件id

    private Integer dataState;//彻底删除

    private String receiver;//接收人邮箱账号（还原到收件箱时带回）

    public String getMailMessageId() {
        return mailMessageId;
    }

    public void setMailMessageId(String mailMessageId) {
        this.mailMessageId = mailMessageId;
    }

    public Integer getDataState() {
        return dataState;
    }

    public void setDataState(Integer dataState) {
        this.dataState = dataState;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }
}
