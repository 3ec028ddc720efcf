/*
 * Base class for the module's Struts/Spring tests. The static block runs when the class is first
 * initialized, before any test instance exists. It sets the system properties for ports,
 * web-service root, content directory, H2 URL and file storage, then starts a MailServer on
 * target/test-mailserver. The helpers log a user into the session, run an action in a fresh mock
 * request, read attachments, deliver mail over SMTP, slip a delivery into the middle of a fetch,
 * and run work in a transaction.
 */
package com.dalvelia.mail;

import com.dalvelia.common.net.mail.MailAddress;
import com.dalvelia.common.net.mail.MailBody;
import com.dalvelia.common.net.mail.client.MailClient;
import com.dalvelia.mail.mail.util.MailUtils;
import com.dalvelia.mailserver.MailServer;
import com.dalvelia.persistence.OrmPersistence;
import com.dalvelia.platform.attachment.context.AttachmentContext;
import com.dalvelia.platform.attachment.domain.Attachment;
import com.dalvelia.platform.base.action.PlatformAction;
import com.dalvelia.platform.permission.user.domain.User;
import com.dalvelia.standard.file.FileStorage;
import com.opensymphony.xwork2.ActionProxy;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.RequestMap;
import org.apache.struts2.junit.StrutsSpringJUnit4TestCase;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 测试基类：在空闲端口上启动邮件服务器替身，数据库为内存 H2，Struts 与 Spring 的配置和程序运行时相同。
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration(locations = "classpath:applicationContext.xml")
public abstract class MailTestSupport extends StrutsSpringJUnit4TestCase<Object> {

	static {
		// Each freePort call frees its port again before returning, so a port is known free only
		// at that moment and the three calls may return different ports.
		System.setProperty("MailConstant.smtpPort", String.valueOf(freePort()));
		System.setProperty("MailConstant.pop3Port", String.valueOf(freePort()));
		System.setProperty("MailConstant.webServiceRoot", "http://localhost:" + freePort() + "/ws");
		System.setProperty("MailConstant.contentStoreDir", "target/test-mail-content");
		System.setProperty("mail.jdbc.url", "jdbc:h2:mem:mail;DB_CLOSE_DELAY=-1");
		System.setProperty("mail.storage.dir", "target/test-file-storage");
		// MailUtilsTest later renames this directory so the server can no longer write there.
		new MailServer(new File("target/test-mailserver")).start();
	}

	@Autowired
	protected OrmPersistence ormPersistence;

	@Autowired
	protected PlatformTransactionManager transactionManager;

	/**
	 * 以演示用户登录（放进 HTTP 会话）
	 */
	protected User login(String userId) {
		User user = ormPersistence.get(User.class, userId);
		// Stores the loaded entity under CURRENT_USER in the current request's session; a later
		// runAction replaces the request, so it must put the user in again.
		request.getSession().setAttribute(PlatformAction.CURRENT_USER, user);
		return user;
	}

	/**
	 * 以 user 在一个新的请求中经 Struts 执行 uri 的 action；params 为名、值交替。fileName 不为 null 时请求为
	 * multipart，带一个名为 fileName、内容为 fileContent 的上传文件。
	 */
	protected ActionProxy runAction(User user, String uri, String fileName, String fileContent, String... params)
			throws Exception {
		// A fresh request and response replace the inherited fields, so parameters and content
		// from an earlier call do not carry over.
		request = new MockHttpServletRequest(servletContext, "POST", uri);
		response = new MockHttpServletResponse();
		// Names and values alternate, e.g. ("a", "1", "b", "2") adds a=1 and b=2; an odd count
		// fails at params[i + 1].
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		if (fileName != null) {
			request.setContentType("multipart/form-data; boundary=b");
			// Hand-built multipart body with boundary "b" and one part named "file" holding
			// fileContent as text/plain, encoded as UTF-8.
			request.setContent(("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: text/plain\r\n\r\n" + fileContent + "\r\n--b--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		ActionProxy proxy = getActionProxy(uri);
		// getActionProxy 换了新的会话，之后再放进登录用户
		request.getSession().setAttribute(PlatformAction.CURRENT_USER, user);
		if (fileName != null) {
			// Puts the dispatcher's wrapped request, which reads the multipart body, into
			// ServletActionContext so the action sees the upload.
			ServletActionContext.setRequest(dispatcher.wrapRequest(request));
		}
		// 与 Dispatcher 一样放进请求属性的 Map（结果参数 ${#request.msg} 读它）
		proxy.getInvocation().getInvocationContext().put("request", new RequestMap(ServletActionContext.getRequest()));
		// Executes the whole interceptor stack and action; the proxy is returned so callers can
		// inspect the action's messages.
		proxy.execute();
		return proxy;
	}

	/**
	 * 邮件（hostId）的附件
	 */
	protected static List<Attachment> attachments(String hostId) {
		return AttachmentContext.getInstance().getAttachmentService().getAttachmentsByHostId(hostId);
	}

	/**
	 * 以 from 的邮箱给 to 的邮箱发一封不带本模块属性的邮件（如外部来信）
	 */
	protected static void deliver(String from, String to, String title) {
		// Sends over SMTP as the sender's mail user to the recipient account at the configured
		// mail domain, with the fixed body "外部来信".
		new MailClient(MailUtils.getSmtpUser(from), MailUtils.getSmtpServer(), MailUtils.getPop3Server()).send(
				new MailAddress(new String[] { to + "@" + MailUtils.getMailDomain() }), new MailBody(title, "外部来信", false, null));
	}

	/**
	 * inBoxService（Spring 中的 bean 名）下一次收信、保存第一个附件时，先等到下一整秒再发出 delivery：收取中途到达一封邮件
	 */
	protected void deliverDuringNextFetch(String inBoxService, Runnable delivery) {
		// Unwraps Spring AOP proxies so the private field is set on the real bean, not on a proxy.
		Object target = AopTestUtils.getUltimateTargetObject(applicationContext.getBean(inBoxService));
		FileStorage storage = (FileStorage) ReflectionTestUtils.getField(target, "storage");
		// Swaps in a one-shot FileStorage: on its first store it restores the original field
		// before doing anything, so later stores go straight to the original. If the fetch never
		// stores a file, the wrapper stays in place.
		ReflectionTestUtils.setField(target, "storage", new FileStorage() {
			@Override
			public Object store(File file) {
				ReflectionTestUtils.setField(target, "storage", storage);
				try {
					nextSecond();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				// The delivery runs after the wait and before the file is actually stored, so the
				// new mail arrives while the fetch is still in progress.
				delivery.run();
				return storage.store(file);
			}
		});
	}

	/**
	 * 等到下一秒：收取记下的时间之后发出的邮件才会被再次收取（邮件日期只到整秒）
	 */
	protected static void nextSecond() throws InterruptedException {
		// Sleeps to 10 ms past the next whole second, e.g. at a millisecond part of 400 it sleeps
		// 1010 - 400 = 610 ms; the sleep is always between 11 and 1010 ms.
		Thread.sleep(1010 - System.currentTimeMillis() % 1000);
	}

	protected void inTransaction(Runnable work) {
		// TransactionTemplate commits when work returns and rolls back if it throws a runtime
		// exception.
		new TransactionTemplate(transactionManager).executeWithoutResult(status -> work.run());
	}

	private static int freePort() {
		// Port 0 lets the operating system pick a free port; try-with-resources closes the socket
		// so the server can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
