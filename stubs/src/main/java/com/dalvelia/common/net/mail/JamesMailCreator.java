package com.dalvelia.common.net.mail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.mail.Address;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeUtility;

/**
 * 平台 James 邮件生成器的替身：把 JavaMail 收到的 {@link Message} 变成 {@link Mail}。
 * 发件人取 From，地址取 To/Cc，正文取主题、HTML 或纯文本内容、Date 头的发送时间和
 * X-Mail-Property- 头带来的属性，每个附件存进一个临时文件（用完由调用者删除）。
 */
public class JamesMailCreator {

	public JamesMailCreator() {
	}

	/**
	 * 由收到的邮件生成 Mail
	 *
	 * @param message
	 *            收到的邮件，所在的文件夹须是打开的
	 * @return 邮件，id 为 Message-ID 头
	 * @throws MessagingException
	 *             读取邮件失败
	 * @throws IOException
	 *             读取内容或写临时文件失败
	 */
	public Mail create(Message message) throws MessagingException, IOException {
		Mail mail = new Mail();
		mail.setId(readId(message));
		mail.setMailUser(readFrom(message));

		MailAddress mailAddress = new MailAddress(toStrings(message.getRecipients(Message.RecipientType.TO)));
		mailAddress.setCc(toStrings(message.getRecipients(Message.RecipientType.CC)));
		mail.setMailAddress(mailAddress);

		// 正文与附件
		Content content = new Content();
		try {
			readPart(message, content);
		} catch (IOException | MessagingException | RuntimeException e) {
			// 读取失败时删掉已存的临时文件
			for (MailAttach attach : content.attachs) {
				attach.getFile().delete();
			}
			throw e;
		}
		boolean html = content.html != null;
		String text = html ? content.html : (content.text != null ? content.text : "");
		MailBody mailBody = new MailBody(message.getSubject(), text, html, null);
		for (MailAttach attach : content.attachs) {
			mailBody.addMailAttach(attach);
		}
		mailBody.setSentDate(message.getSentDate());

		// 属性
		Enumeration<Header> headers = message.getAllHeaders();
		int prefixLength = MailBody.PROPERTY_HEADER_PREFIX.length();
		while (headers.hasMoreElements()) {
			Header header = headers.nextElement();
			String name = header.getName();
			if (name != null && name.length() > prefixLength
					&& name.regionMatches(true, 0, MailBody.PROPERTY_HEADER_PREFIX, 0, prefixLength)) {
				mailBody.setProperty(name.substring(prefixLength), decodeHeader(header.getValue()));
			}
		}
		mail.setMailBody(mailBody);
		return mail;
	}

	/**
	 * 邮件的全局唯一标识：Message-ID 头
	 */
	private String readId(Message message) throws MessagingException {
		String[] ids = message.getHeader("Message-ID");
		return ids == null ? null : MimeUtility.unfold(ids[0]).trim();
	}

	/**
	 * 发件人：账号为 @ 之前的部分，域名为其后的部分，没有密码
	 */
	private MailUser readFrom(Message message) throws MessagingException {
		Address[] from = message.getFrom();
		if (from == null || from.length == 0) {
			return new MailUser(null, null, null);
		}
		String address = addressOf(from[0]);
		int at = address.lastIndexOf('@');
		if (at < 0) {
			return new MailUser(address, null, null);
		}
		return new MailUser(address.substring(0, at), address.substring(at + 1), null);
	}

	private static String addressOf(Address address) {
		if (address instanceof InternetAddress) {
			return ((InternetAddress) address).getAddress();
		}
		return address.toString();
	}

	private static String[] toStrings(Address[] addresses) {
		if (addresses == null || addresses.length == 0) {
			return null;
		}
		String[] result = new String[addresses.length];
		for (int i = 0; i < addresses.length; i++) {
			result[i] = addressOf(addresses[i]);
		}
		return result;
	}

	/**
	 * 属性头的值：展开折行后解码（MimeUtility 编码的中文）
	 */
	private static String decodeHeader(String value) throws UnsupportedEncodingException {
		if (value == null) {
			return null;
		}
		return MimeUtility.decodeText(MimeUtility.unfold(value));
	}

	/**
	 * 逐层读取邮件的各部分：有文件名的是附件，其余的 text/html、text/plain 是内容
	 */
	private void readPart(Part part, Content content) throws MessagingException, IOException {
		String fileName = part.getFileName();
		if (fileName != null) {
			content.attachs.add(saveAttach(part, MimeUtility.decodeText(MimeUtility.unfold(fileName))));
		} else if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				readPart(multipart.getBodyPart(i), content);
			}
		} else if (part.isMimeType("text/html")) {
			content.html = append(content.html, readText(part));
		} else if (part.isMimeType("text/plain")) {
			content.text = append(content.text, readText(part));
		}
	}

	private static String append(String previous, String text) {
		return previous == null ? text : previous + text;
	}

	/**
	 * 文本内容
	 */
	private static String readText(Part part) throws MessagingException, IOException {
		return (String) part.getContent();
	}

	/**
	 * 把附件内容存进临时文件
	 */
	private static MailAttach saveAttach(Part part, String fileName) throws MessagingException, IOException {
		File file = File.createTempFile("mail-attach-", null);
		try (InputStream in = part.getInputStream()) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException | MessagingException | RuntimeException e) {
			file.delete();
			throw e;
		}
		return new MailAttach(file, fileName);
	}

	/**
	 * 读取过程中收集的内容与附件
	 */
	private static final class Content {

		private String html;

		private String text;

		private final List<MailAttach> attachs = new ArrayList<MailAttach>();
	}
}
