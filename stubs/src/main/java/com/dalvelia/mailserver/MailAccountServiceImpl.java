package com.dalvelia.mailserver;

import java.util.Date;

import javax.jws.WebService;

import com.dalvelia.mail.account.ws.MailAccountService;
import com.icegreen.greenmail.user.UserException;
import com.icegreen.greenmail.user.UserManager;

/**
 * 邮件服务器账户服务的替身（stand-in for the James server's account web service）：
 * 账户就是 GreenMail 的用户，登录名为账号，邮件地址为 账号@域名。
 */
@WebService(endpointInterface = "com.dalvelia.mail.account.ws.MailAccountService",
		targetNamespace = "http://ws.account.mail.dalvelia.com/", serviceName = "MailAccountServiceService",
		portName = "MailAccountServicePort")
public class MailAccountServiceImpl implements MailAccountService {

	private final UserManager userManager;

	private final String domain;

	/**
	 * @param userManager
	 *            GreenMail 的用户管理
	 * @param domain
	 *            邮件域名
	 */
	public MailAccountServiceImpl(UserManager userManager, String domain) {
		this.userManager = userManager;
		this.domain = domain;
	}

	/**
	 * 服务器的当前时间
	 */
	@Override
	public Date getServiceTime() {
		return new Date();
	}

	/**
	 * 按登录名找用户
	 */
	@Override
	public boolean exists(String account) {
		return account != null && userManager.getUser(account) != null;
	}

	/**
	 * 新建用户；账户已存在时拒绝（与邮件服务器一样不重复开通）
	 */
	@Override
	public synchronized void addAccount(String account, String password) {
		if (account == null || account.trim().isEmpty()) {
			throw new IllegalArgumentException("邮件账号为空");
		}
		if (password == null) {
			throw new IllegalArgumentException("邮件账户 " + account + " 的密码为空");
		}
		if (userManager.getUser(account) != null) {
			throw new IllegalStateException("邮件账户 " + account + " 已存在");
		}
		try {
			userManager.createUser(account + "@" + domain, account, password);
		} catch (UserException e) {
			throw new IllegalStateException("创建邮件账户 " + account + " 失败", e);
		}
	}
}
