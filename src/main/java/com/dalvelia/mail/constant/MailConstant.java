/*
 * Holds the mail system's configuration values as private fields marked with @Constant and offers
 * only getters. Callers read the shared instance through
 * ConstantPool.getConstant(MailConstant.class), as JaxWsFactory and the tests do. With no setters,
 * MailUtilsTest changes contentStoreDir by reflection on that shared instance and puts the old
 * value back afterwards.
 */
package com.dalvelia.mail.constant;

import com.dalvelia.component.constant.annotation.Constant;
import com.dalvelia.component.constant.annotation.ConstantClass;

/**
 * 邮件系统配置常量
 */
@ConstantClass(value = "邮件系统配置常量")
public class MailConstant {

	@Constant(value = "邮件域名后缀")
	private String domain;

	@Constant(value = "邮箱账号密码")
	private String password;

	@Constant(value = "SMTP服务器地址")
	private String smtpHost;

	@Constant(value = "SMTP服务器端口")
	private int smtpPort;

	@Constant(value = "POP3服务器地址")
	private String pop3Host;

	@Constant(value = "POP3服务器端口")
	private int pop3Port;

	@Constant(value = "系统字符集")
	private String charset;

	@Constant(value = "是否启动调试模式")
	private boolean debug;

	@Constant(value = "邮件内容存储根目录")
	private String contentStoreDir;

	@Constant(value = "邮件内容存储编码")
	private String contentStoreEncoding;

	/**
	 * JaxWsFactory.getAddress joins this root with a service interface's simple name; the test
	 * base points it at a free local port.
	 */
	@Constant(value = "邮件服务器Web服务根地址")
	private String webServiceRoot;

	public String getDomain() {
		return domain;
	}

	public String getPassword() {
		return password;
	}

	public String getSmtpHost() {
		return smtpHost;
	}

	public int getSmtpPort() {
		return smtpPort;
	}

	public String getPop3Host() {
		return pop3Host;
	}

	public int getPop3Port() {
		return pop3Port;
	}

	public String getCharset() {
		return charset;
	}

	public boolean isDebug() {
		return debug;
	}

	public String getContentStoreDir() {
		return contentStoreDir;
	}

	public String getContentStoreEncoding() {
		return contentStoreEncoding;
	}

	public String getWebServiceRoot() {
		return webServiceRoot;
	}
}
