package com.dalvelia.common.net.mail;

/**
 * 平台 POP3 服务器的替身：收信用，交给 JavaMail 的 pop3 协议。
 */
public class Pop3MailServer extends MailServer {

	public Pop3MailServer(String host, int port) {
		super(host, port);
	}

	@Override
	public String getProtocol() {
		return "pop3";
	}
}
