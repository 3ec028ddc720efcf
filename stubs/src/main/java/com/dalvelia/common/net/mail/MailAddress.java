package com.dalvelia.common.net.mail;

/**
 * 平台邮件地址的替身：收件人与抄送人的完整地址（账号@域名），可以为 null。
 */
public class MailAddress {

	private String[] to;

	private String[] cc;

	/**
	 * @param to
	 *            收件人地址，可以为 null
	 */
	public MailAddress(String[] to) {
		this.to = to;
	}

	public String[] getTo() {
		return to;
	}

	public String[] getCc() {
		return cc;
	}

	/**
	 * @param cc
	 *            抄送人地址，可以为 null
	 */
	public void setCc(String[] cc) {
		this.cc = cc;
	}
}
