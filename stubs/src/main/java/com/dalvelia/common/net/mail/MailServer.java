package com.dalvelia.common.net.mail;

/**
 * 平台邮件服务器的替身：主机、端口和 JavaMail 的协议名（smtp、pop3）。
 */
public abstract class MailServer {

	private final String host;

	private final int port;

	protected MailServer(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	/**
	 * JavaMail 的协议名，用来取 Transport 或 Store
	 */
	public abstract String getProtocol();
}
