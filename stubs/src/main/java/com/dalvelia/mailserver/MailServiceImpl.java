package com.dalvelia.mailserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.jws.WebService;
import javax.mail.search.ComparisonTerm;
import javax.mail.search.SentDateTerm;

import com.dalvelia.common.net.mail.MailAddress;
import com.dalvelia.common.net.mail.MailAttach;
import com.dalvelia.common.net.mail.MailBody;
import com.dalvelia.common.net.mail.MailUser;
import com.dalvelia.common.net.mail.Pop3MailServer;
import com.dalvelia.common.net.mail.SmtpMailServer;
import com.dalvelia.common.net.mail.client.MailClient;
import com.dalvelia.mail.constant.MailConstant;
import com.dalvelia.mail.mail.enums.FolderType;
import com.dalvelia.mail.mail.vo.Mail;
import com.dalvelia.mail.mail.ws.MailService;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.user.UserManager;

/**
 * 邮件服务器邮件服务的替身（stand-in for the mail server's mail web service）：以账户自己的登录
 * 经本服务器的 SMTP 发信、经 POP3 读收件箱，收发交给平台的邮件客户端 {@link MailClient}。
 * 邮件里的账号：本域的地址只写账号，其它域的写完整地址。
 */
@WebService(endpointInterface = "com.dalvelia.mail.mail.ws.MailService",
		targetNamespace = "http://ws.mail.mail.dalvelia.com/", serviceName = "MailServiceService",
		portName = "MailServicePort")
public class MailServiceImpl implements MailService {

	private final UserManager userManager;

	private final MailConstant constant;

	/**
	 * @param userManager
	 *            GreenMail 的用户管理，用来取账户的密码
	 * @param constant
	 *            邮件配置（域名、SMTP 与 POP3 的主机和端口）
	 */
	public MailServiceImpl(UserManager userManager, MailConstant constant) {
		this.userManager = userManager;
		this.constant = constant;
	}

	/**
	 * 以发件人的账户发送，内容按 HTML 发送
	 */
	@Override
	public void send(Mail mail) {
		if (mail == null || mail.getFrom() == null) {
			throw new IllegalArgumentException("邮件没有发件人");
		}
		List<String> to = new ArrayList<String>();
		if (mail.getTo() != null) {
			for (String account : mail.getTo()) {
				if (account != null && !account.trim().isEmpty()) {
					to.add(addressOf(account.trim()));
				}
			}
		}
		MailBody body = new MailBody(mail.getSubject(), mail.getContent(), true, null);
		body.setSentDate(mail.getSentDate());
		createClient(mail.getFrom()).send(new MailAddress(to.toArray(new String[to.size()])), body);
	}

	/**
	 * 收件箱里发送时间晚于 cutoff 的邮件（cutoff 为 null 时全部；邮件的 Date 头精确到秒）；其它文件夹没有邮件
	 */
	@Override
	public List<Mail> get(String account, FolderType folderType, Date cutoff) {
		final List<Mail> mails = new ArrayList<Mail>();
		if (folderType != FolderType.INBOX) {
			return mails;
		}
		MailClient client = createClient(account);
		client.setMailHandler(received -> mails.add(toMail(received)));
		client.handle(cutoff == null ? null : new SentDateTerm(ComparisonTerm.GT, cutoff));
		return mails;
	}

	/**
	 * 以账户自己的登录名和密码连接本服务器的客户端
	 */
	private MailClient createClient(String account) {
		GreenMailUser user = account == null ? null : userManager.getUser(accountOf(account));
		if (user == null) {
			throw new IllegalArgumentException("没有邮件账户：" + account);
		}
		MailClient client = new MailClient(new MailUser(user.getLogin(), constant.getDomain(), user.getPassword()),
				new SmtpMailServer(constant.getSmtpHost(), constant.getSmtpPort()),
				new Pop3MailServer(constant.getPop3Host(), constant.getPop3Port()));
		client.setDebug(constant.isDebug());
		return client;
	}

	/**
	 * 收到的邮件转为服务的邮件；附件不传，临时文件随即删除
	 */
	private Mail toMail(com.dalvelia.common.net.mail.Mail received) {
		Mail mail = new Mail();
		MailUser from = received.getMailUser();
		mail.setFrom(from == null ? null : accountOf(from.getAddress()));
		String[] to = received.getMailAddress() == null ? null : received.getMailAddress().getTo();
		if (to != null) {
			for (String address : to) {
				mail.getTo().add(accountOf(address));
			}
		}
		MailBody body = received.getMailBody();
		mail.setSubject(body.getSubject());
		mail.setContent(body.getContentHtml());
		mail.setSentDate(body.getSentDate());
		for (MailAttach attach : body.getMailAttachs()) {
			attach.getFile().delete();
		}
		return mail;
	}

	/**
	 * 账号的邮件地址：不带域名的加上本域
	 */
	private String addressOf(String account) {
		return account.indexOf('@') < 0 ? account + "@" + constant.getDomain() : account;
	}

	/**
	 * 地址的账号：本域的去掉域名，其它原样
	 */
	private String accountOf(String address) {
		String suffix = "@" + constant.getDomain();
		if (address != null && address.length() > suffix.length()
				&& address.regionMatches(true, address.length() - suffix.length(), suffix, 0, suffix.length())) {
			return address.substring(0, address.length() - suffix.length());
		}
		return address;
	}
}
