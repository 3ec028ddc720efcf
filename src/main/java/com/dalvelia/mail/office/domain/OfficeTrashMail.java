/*
 * Trash entity: the shared OfficeBaseMail fields plus a message id and a boxed dataState integer,
 * which stays null until set.
 */
package com.dalvelia.mail.office.domain;

/**
 * OFFICE垃圾箱邮件模型实体
 */
public class OfficeTrashMail extends OfficeBaseMail{

	private String mailMessageId;
	
	private Integer dataState;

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
	
}
