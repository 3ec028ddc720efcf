package com.dalvelia.common.net.mail;

/**
 * 平台邮件用户的替身：账号、域名与密码；登录名是账号，邮件地址是 账号@域名，交给 JavaMail 使用。
 */
public class MailUser {

	private final String account;

	private final String domain;

	private final String password;

	/**
	 * @param account
	 *            账号（登录名，邮件地址 @ 之前的部分）
	 * @param domain
	 *            邮件域名（@ 之后的部分）
	 * @param password
	 *            密码，收到的邮件上的发件人没有密码
	 */
	public MailUser(String account, String domain, String password) {
		this.account = account;
		this.domain = domain;
		this.password = password;
	}

	/**
	 * 登录名，即账号
	 */
	public String getUsername() {
		return account;
	}

	public String getPassword() {
		return password;
	}

	public String getDomain() {
		return domain;
	}

	/**
	 * 邮件地址：账号@域名；没有域名时就是账号
	 */
	public String getAddress() {
		if (domain == null || domain.isEmpty()) {
			return account;
		}
		return account + "@" + domain;
	}
}
