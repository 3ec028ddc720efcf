package com.dalvelia.mail;

import com.dalvelia.mailserver.MailServer;
import com.dalvelia.persistence.OrmPersistence;
import com.dalvelia.platform.base.action.PlatformAction;
import com.dalvelia.platform.permission.user.domain.User;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import org.apache.struts2.junit.StrutsSpringJUnit4TestCase;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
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
		System.setProperty("MailConstant.smtpPort", String.valueOf(freePort()));
		System.setProperty("MailConstant.pop3Port", String.valueOf(freePort()));
		System.setProperty("MailConstant.webServiceRoot", "http://localhost:" + freePort() + "/ws");
		System.setProperty("MailConstant.contentStoreDir", "target/test-mail-content");
		System.setProperty("mail.jdbc.url", "jdbc:h2:mem:mail;DB_CLOSE_DELAY=-1");
		System.setProperty("mail.storage.dir", "target/test-file-storage");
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
		request.getSession().setAttribute(PlatformAction.CURRENT_USER, user);
		return user;
	}

	protected void inTransaction(Runnable work) {
		new TransactionTemplate(transactionManager).executeWithoutResult(status -> work.run());
	}

	private static int freePort() {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
