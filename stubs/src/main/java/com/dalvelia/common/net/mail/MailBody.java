package com.dalvelia.common.net.mail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台邮件正文的替身：主题、内容（HTML 或纯文本）、附件、发送时间和随邮件传递的属性；
 * 邮件客户端用 JavaMail 把它们写进邮件，收信时再从邮件里取回。
 */
public class MailBody {

	/**
	 * 属性在邮件里的头名前缀：属性 name 写成头 X-Mail-Property-name
	 */
	public static final String PROPERTY_HEADER_PREFIX = "X-Mail-Property-";

	private final String subject;

	private final String content;

	private final boolean html;

	private final List<MailAttach> mailAttachs = new ArrayList<MailAttach>();

	/**
	 * 随邮件传递的属性，按放入的顺序
	 */
	private final Map<String, String> properties = new LinkedHashMap<String, String>();

	private Date sentDate;

	/**
	 * @param subject
	 *            主题
	 * @param content
	 *            内容
	 * @param html
	 *            内容是否为 HTML
	 * @param attachs
	 *            附件，可以为 null，其中为 null 的位置被忽略
	 */
	public MailBody(String subject, String content, boolean html, MailAttach[] attachs) {
		this.subject = subject;
		this.content = content;
		this.html = html;
		if (attachs != null) {
			for (MailAttach attach : attachs) {
				addMailAttach(attach);
			}
		}
	}

	/**
	 * 添加附件，null 被忽略
	 */
	public void addMailAttach(MailAttach attach) {
		if (attach != null) {
			mailAttachs.add(attach);
		}
	}

	/**
	 * 附件（只读）
	 */
	public List<MailAttach> getMailAttachs() {
		return Collections.unmodifiableList(mailAttachs);
	}

	public String getSubject() {
		return subject;
	}

	/**
	 * 原样的内容
	 */
	public String getContent() {
		return content;
	}

	public boolean isHtml() {
		return html;
	}

	/**
	 * HTML 形式的内容：HTML 内容原样返回，纯文本转义后换行变为 &lt;br/&gt;
	 */
	public String getContentHtml() {
		if (content == null || html) {
			return content;
		}
		StringBuilder sb = new StringBuilder(content.length() + 16);
		for (int i = 0; i < content.length(); i++) {
			char c = content.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\r':
				break;
			case '\n':
				sb.append("<br/>");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public Date getSentDate() {
		return sentDate;
	}

	public void setSentDate(Date sentDate) {
		this.sentDate = sentDate;
	}

	/**
	 * 设置随邮件传递的属性；值为 null 时不传递（去掉已有的值）
	 */
	public void setProperty(String name, String value) {
		if (value == null) {
			properties.remove(name);
		} else {
			properties.put(name, value);
		}
	}

	/**
	 * 取属性，没有时为 null
	 */
	public String getProperty(String name) {
		return properties.get(name);
	}

	/**
	 * 全部属性（只读），邮件客户端发信时逐个写进邮件头
	 */
	public Map<String, String> getProperties() {
		return Collections.unmodifiableMap(properties);
	}
}
