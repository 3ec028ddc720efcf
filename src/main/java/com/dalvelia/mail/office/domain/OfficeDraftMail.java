/*
 * Draft-box entity: the shared OfficeBaseMail fields plus a mailMessageId string.
 */
package com.dalvelia.mail.office.domain;

/**
 * OFFICE草稿邮件模型实体
 */
public class OfficeDraftMail extends OfficeBaseMail{
	
	private String mailMessageId;
	
	public String getMailMessageId() {
		return mailMessageId;
	}

	public void setMailMessageId(String mailMessageId) {
		this.mailMessageId = mailMessageId;
	}

}
