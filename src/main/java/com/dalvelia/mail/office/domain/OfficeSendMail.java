/*
 * Sent-box entity: the shared OfficeBaseMail fields plus the mail's message id string.
 */
package com.dalvelia.mail.office.domain;

/**
 * OFFICE发件箱邮件模型实体
 */

public class OfficeSendMail extends OfficeBaseMail {
    
	/** 邮件Message ID */
	private String mailMessageId;

	public String getMailMessageId() {
		return mailMessageId;
	}

	public void setMailMessageId(String mailMessageId) {
		this.mailMessageId = mailMessageId;
	}
	

}
