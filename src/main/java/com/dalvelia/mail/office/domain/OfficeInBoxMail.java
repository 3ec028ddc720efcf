/*
 * Inbox entity that adds three strings to OfficeBaseMail: the server message id, which capture
 * uses to skip messages already saved, a read status, and the sendMailId property copied from the
 * incoming message.
 */
package com.dalvelia.mail.office.domain;

/**
 * OFFICE收件箱邮件模型实体
 */
public class OfficeInBoxMail extends OfficeBaseMail{

	private String mailMessageId;
	
	private String mailStatus;
	
	private String sendMailId;
	
	public String getMailMessageId() {
		return mailMessageId;
	}


	public void setMailMessageId(String mailMessageId) {
		this.mailMessageId = mailMessageId;
	}

	public String getMailStatus() {
		return mailStatus;
	}

	public void setMailStatus(String mailStatus) {
		this.mailStatus = mailStatus;
	}

	public String getSendMailId() {
		return sendMailId;
	}

	public void setSendMailId(String sendMailId) {
		this.sendMailId = sendMailId;
	}
	
}
