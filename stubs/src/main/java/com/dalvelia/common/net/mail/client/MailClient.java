package com.dalvelia.common.net.mail.client;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.FileTypeMap;
import javax.mail.Address;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.search.SearchTerm;

import com.dalvelia.common.net.NetException;
import com.dalvelia.common.net.mail.JamesMailCreator;
import com.dalvelia.common.net.mail.Mail;
import com.dalvelia.common.net.mail.MailAddress;
import com.dalvelia.common.net.mail.MailAttach;
import com.dalvelia.common.net.mail.MailBody;
import com.dalvelia.common.net.mail.MailHandler;
import com.dalvelia.common.net.mail.MailServer;
import com.dalvelia.common.net.mail.MailUser;

/**
 * 平台邮件客户端的替身：交给 JavaMail。以用户的账号和密码登录，
 * 经 SMTP 发信（主题与内容 UTF-8，附件为单独的部分，属性写成 X-Mail-Property- 头），
 * 经 POP3 只读打开文件夹收信，每封（符合条件的）邮件由生成器变成 Mail 后交给处理者。
 * 连接、登录、收发失败抛出 {@link NetException}。
 */
public class MailClient {

	/**
	 * 主题、内容、属性与附件名的字符集
	 */
	private static final String CHARSET = "UTF-8";

	/**
	 * 连接与读写超时（毫秒）
	 */
	private static final String TIMEOUT = "60000";

	private final MailUser user;

	private final MailServer smtpServer;

	private final MailServer pop3Server;

	private String folder = "INBOX";

	private JamesMailCreator mailCreator = new JamesMailCreator();

	private MailHandler<Mail> mailHandler;

	private boolean debug;

	/**
	 * @param user
	 *            登录的用户，也是发件人
	 * @param smtp
	 *            发信服务器
	 * @param pop3
	 *            收信服务器
	 */
	public MailClient(MailUser user, MailServer smtp, MailServer pop3) {
		this.user = user;
		this.smtpServer = smtp;
		this.pop3Server = pop3;
	}

	/**
	 * 收信的文件夹，默认 INBOX
	 */
	public void setFolder(String folder) {
		this.folder = folder;
	}

	/**
	 * 把收到的邮件变成 Mail 的生成器
	 */
	public void setMailCreator(JamesMailCreator mailCreator) {
		this.mailCreator = mailCreator;
	}

	/**
	 * 收到的每封邮件的处理者
	 */
	public void setMailHandler(MailHandler<Mail> mailHandler) {
		this.mailHandler = mailHandler;
	}

	/**
	 * 是否打印 JavaMail 的会话调试信息
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * 收取文件夹里的全部邮件，逐封交给处理者
	 *
	 * @throws NetException
	 *             连接、登录或读取失败
	 */
	public void handle() {
		handle(null);
	}

	/**
	 * 收取文件夹里符合条件的邮件，逐封交给处理者；处理者抛出的异常原样传出
	 *
	 * @param term
	 *            条件，为 null 时收取全部
	 * @throws NetException
	 *             连接、登录或读取失败
	 */
	public void handle(SearchTerm term) {
		if (mailHandler == null) {
			throw new IllegalStateException("未设置邮件处理者");
		}
		String protocol = pop3Server.getProtocol();
		Session session = createSession(protocol, pop3Server);
		Store store = null;
		Folder mailFolder = null;
		try {
			store = session.getStore(protocol);
			store.connect(pop3Server.getHost(), pop3Server.getPort(), user.getUsername(), user.getPassword());
			mailFolder = store.getFolder(folder);
			mailFolder.open(Folder.READ_ONLY);
			Message[] messages = term == null ? mailFolder.getMessages() : mailFolder.search(term);
			for (Message message : messages) {
				Mail mail = mailCreator.create(message);
				mailHandler.handle(mail);
			}
		} catch (MessagingException | IOException e) {
			throw netException(e);
		} finally {
			close(mailFolder, store);
		}
	}

	/**
	 * 以当前用户发送邮件
	 *
	 * @param address
	 *            收件人与抄送人
	 * @param body
	 *            正文；发送时间为 null 时用当前时间并记回正文
	 * @throws NetException
	 *             地址不对、连接、登录或发送失败
	 */
	public void send(MailAddress address, MailBody body) {
		String protocol = smtpServer.getProtocol();
		Session session = createSession(protocol, smtpServer);
		session.getProperties().put("mail." + protocol + ".auth", "true");
		Transport transport = null;
		try {
			MimeMessage message = createMessage(session, address, body);
			Address[] recipients = message.getAllRecipients();
			if (recipients == null || recipients.length == 0) {
				throw new NetException("没有收件人");
			}
			transport = session.getTransport(protocol);
			transport.connect(smtpServer.getHost(), smtpServer.getPort(), user.getUsername(), user.getPassword());
			transport.sendMessage(message, recipients);
		} catch (MessagingException | UnsupportedEncodingException e) {
			throw netException(e);
		} finally {
			if (transport != null) {
				try {
					transport.close();
				} catch (MessagingException e) {
					// 已发送或已失败，关闭出错不再处理
				}
			}
		}
	}

	/**
	 * 生成要发送的邮件
	 */
	private MimeMessage createMessage(Session session, MailAddress address, MailBody body)
			throws MessagingException, UnsupportedEncodingException {
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(user.getAddress(), true));
		if (address != null) {
			message.setRecipients(Message.RecipientType.TO, toAddresses(address.getTo()));
			message.setRecipients(Message.RecipientType.CC, toAddresses(address.getCc()));
		}
		message.setSubject(body.getSubject(), CHARSET);

		Date sentDate = body.getSentDate();
		if (sentDate == null) {
			sentDate = new Date();
			body.setSentDate(sentDate);
		}
		message.setSentDate(sentDate);

		// 属性写成邮件头，值用 MimeUtility 编码
		for (Map.Entry<String, String> property : body.getProperties().entrySet()) {
			String name = MailBody.PROPERTY_HEADER_PREFIX + property.getKey();
			message.setHeader(name, MimeUtility.fold(name.length() + 2, MimeUtility.encodeText(property.getValue(), CHARSET, "B")));
		}

		String content = body.getContent() == null ? "" : body.getContent();
		String subtype = body.isHtml() ? "html" : "plain";
		List<MailAttach> attachs = body.getMailAttachs();
		if (attachs.isEmpty()) {
			message.setText(content, CHARSET, subtype);
		} else {
			MimeMultipart multipart = new MimeMultipart("mixed");
			MimeBodyPart text = new MimeBodyPart();
			text.setText(content, CHARSET, subtype);
			multipart.addBodyPart(text);
			for (MailAttach attach : attachs) {
				multipart.addBodyPart(createAttachPart(attach));
			}
			message.setContent(multipart);
		}
		message.saveChanges();
		return message;
	}

	/**
	 * 附件部分：内容来自文件，类型按文件名判断，文件名用 MimeUtility 编码；
	 * 一律 base64 传送，文本附件的换行也原样到达
	 */
	private static MimeBodyPart createAttachPart(MailAttach attach)
			throws MessagingException, UnsupportedEncodingException {
		final String fileName = attach.getFileName();
		final String contentType = FileTypeMap.getDefaultFileTypeMap().getContentType(fileName);
		FileDataSource source = new FileDataSource(attach.getFile()) {

			@Override
			public String getContentType() {
				return contentType;
			}

			@Override
			public String getName() {
				return fileName;
			}
		};
		MimeBodyPart part = new MimeBodyPart();
		part.setDataHandler(new DataHandler(source));
		part.setHeader("Content-Transfer-Encoding", "base64");
		part.setDisposition(Part.ATTACHMENT);
		part.setFileName(MimeUtility.encodeText(fileName, CHARSET, "B"));
		return part;
	}

	private static InternetAddress[] toAddresses(String[] addresses) throws MessagingException {
		if (addresses == null) {
			return null;
		}
		List<InternetAddress> list = new ArrayList<InternetAddress>();
		for (String address : addresses) {
			if (address != null && !address.trim().isEmpty()) {
				list.add(new InternetAddress(address.trim(), true));
			}
		}
		return list.isEmpty() ? null : list.toArray(new InternetAddress[list.size()]);
	}

	/**
	 * 会话：服务器的主机、端口与超时
	 */
	private Session createSession(String protocol, MailServer server) {
		Properties props = new Properties();
		props.put("mail." + protocol + ".host", server.getHost());
		props.put("mail." + protocol + ".port", String.valueOf(server.getPort()));
		props.put("mail." + protocol + ".connectiontimeout", TIMEOUT);
		props.put("mail." + protocol + ".timeout", TIMEOUT);
		Session session = Session.getInstance(props);
		session.setDebug(debug);
		return session;
	}

	private static void close(Folder folder, Store store) {
		try {
			if (folder != null && folder.isOpen()) {
				folder.close(false);
			}
		} catch (MessagingException e) {
			// 只读打开，关闭出错不影响已收的邮件
		}
		try {
			if (store != null) {
				store.close();
			}
		} catch (MessagingException e) {
			// 同上
		}
	}

	/**
	 * JavaMail 的异常转为 NetException，消息取原异常的消息
	 */
	private static NetException netException(Exception e) {
		String message = e.getMessage() == null ? "" : e.getMessage().trim();
		if (message.isEmpty()) {
			message = e.getClass().getSimpleName();
		}
		return new NetException(message, e);
	}
}
