package com.dalvelia.common.net.mail;

/**
 * 平台 SMTP 服务器的替身：发信用，交给 JavaMail 的 smtp 协议。
 */
public class SmtpMailServer extends MailServer {

	public SmtpMailServer(String host, int port) {
		super(host, port);
	}

	@Override
	public String getProtocol() {
		return "smtp";
	}
}
