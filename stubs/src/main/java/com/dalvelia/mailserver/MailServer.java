package com.dalvelia.mailserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.xml.ws.Endpoint;

import com.dalvelia.common.lang.UriUtils;
import com.dalvelia.component.constant.ConstantPool;
import com.dalvelia.mail.account.ws.MailAccountService;
import com.dalvelia.mail.constant.MailConstant;
import com.dalvelia.mail.mail.ws.MailContentService;
import com.dalvelia.mail.mail.ws.MailService;
import com.icegreen.greenmail.user.UserManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * 邮件服务器的替身（stand-in for the James mail server and its web services）：GreenMail 的 SMTP 与 POP3
 * （须以账号和密码登录），加上 JDK HTTP 服务器上的 JAX-WS 端点 MailAccountService、MailContentService、
 * MailService（地址为 Web服务根地址/接口名）。主机、端口与根地址取自 {@link MailConstant}。
 */
public class MailServer {

	/**
	 * 内容服务默认的存储目录
	 */
	private static final String DEFAULT_CONTENT_DIR = "target/mailserver/content";

	private final File contentDir;

	private final List<Endpoint> endpoints = new ArrayList<Endpoint>();

	private GreenMail greenMail;

	/**
	 * 内容存放在 target/mailserver/content
	 */
	public MailServer() {
		this(new File(DEFAULT_CONTENT_DIR));
	}

	/**
	 * @param contentDir
	 *            内容服务的存储目录
	 */
	public MailServer(File contentDir) {
		this.contentDir = contentDir;
	}

	/**
	 * 启动 SMTP、POP3 与各 Web 服务端点
	 */
	public synchronized void start() {
		if (greenMail != null) {
			throw new IllegalStateException("邮件服务器已启动");
		}
		MailConstant constant = ConstantPool.getConstant(MailConstant.class);
		ServerSetup smtp = new ServerSetup(constant.getSmtpPort(), constant.getSmtpHost(), ServerSetup.PROTOCOL_SMTP);
		ServerSetup pop3 = new ServerSetup(constant.getPop3Port(), constant.getPop3Host(), ServerSetup.PROTOCOL_POP3);
		greenMail = new GreenMail(new ServerSetup[] { smtp, pop3 });
		try {
			greenMail.start();
			UserManager userManager = greenMail.getUserManager();
			// 要求认证：登录须是已有的用户和它的密码
			userManager.setAuthRequired(true);

			String root = constant.getWebServiceRoot();
			publish(root, MailAccountService.class, new MailAccountServiceImpl(userManager, constant.getDomain()));
			publish(root, MailContentService.class,
					new MailContentServiceImpl(contentDir, constant.getContentStoreEncoding()));
			publish(root, MailService.class, new MailServiceImpl(userManager, constant));
		} catch (RuntimeException e) {
			stop();
			throw e;
		}
	}

	/**
	 * 停止各端点与 SMTP、POP3；邮件与账户随之丢弃，存下的内容留在目录里
	 */
	public synchronized void stop() {
		for (Endpoint endpoint : endpoints) {
			endpoint.stop();
		}
		endpoints.clear();
		if (greenMail != null) {
			greenMail.stop();
			greenMail = null;
		}
	}

	private void publish(String root, Class<?> serviceInterface, Object implementor) {
		String address = UriUtils.linkUri(root, serviceInterface.getSimpleName());
		endpoints.add(Endpoint.publish(address, implementor));
	}

	/**
	 * 按配置启动，打印监听的地址，直到进程结束
	 */
	public static void main(String[] args) throws InterruptedException {
		final MailServer server = new MailServer();
		server.start();
		MailConstant constant = ConstantPool.getConstant(MailConstant.class);
		System.out.println("邮件服务器替身已启动，域名 " + constant.getDomain());
		System.out.println("  SMTP  " + constant.getSmtpHost() + ":" + constant.getSmtpPort());
		System.out.println("  POP3  " + constant.getPop3Host() + ":" + constant.getPop3Port());
		for (Class<?> service : new Class<?>[] { MailAccountService.class, MailContentService.class, MailService.class }) {
			System.out.println("  " + UriUtils.linkUri(constant.getWebServiceRoot(), service.getSimpleName()));
		}
		System.out.println("  内容目录 " + server.contentDir.getAbsolutePath());

		final CountDownLatch stopped = new CountDownLatch(1);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			server.stop();
			stopped.countDown();
		}));
		stopped.await();
	}
}
