package com.dalvelia.common.net.mail;

/**
 * 平台邮件的替身：发件人、地址、正文，以及收到的邮件在服务器上的唯一标识（Message-ID 头）。
 */
public class Mail {

	private String id;

	private MailAddress mailAddress;

	private MailUser mailUser;

	private MailBody mailBody;

	public Mail() {
	}

	/**
	 * 邮件的全局唯一标识：收到的邮件取 Message-ID 头，同一封邮件投到几个邮箱仍是同一个值；自己新建的邮件为 null
	 */
	public String getId() {
		return id;
	}

	void setId(String id) {
		this.id = id;
	}

	public MailAddress getMailAddress() {
		return mailAddress;
	}

	public void setMailAddress(MailAddress mailAddress) {
		this.mailAddress = mailAddress;
	}

	public MailUser getMailUser() {
		return mailUser;
	}

	public void setMailUser(MailUser mailUser) {
		this.mailUser = mailUser;
	}

	public MailBody getMailBody() {
		return mailBody;
	}

	public void setMailBody(MailBody mailBody) {
		this.mailBody = mailBody;
	}
}
