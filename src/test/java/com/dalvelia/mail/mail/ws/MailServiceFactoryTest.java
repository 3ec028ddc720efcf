/*
 * Round trip through the web-service clients. It creates account t_ws with MailWsContext's account
 * client and sends a mail from t_ws to itself with a MailServiceFactory client. It then reads the
 * INBOX and expects exactly this one subject, the sender account and the body text.
 */
package com.dalvelia.mail.mail.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvelia.mail.MailTestSupport;
import com.dalvelia.mail.context.MailWsContext;
import com.dalvelia.mail.mail.enums.FolderType;
import com.dalvelia.mail.mail.vo.Mail;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * 邮件服务工厂创建的客户端经邮件服务器替身的邮件服务发信、取信。
 */
public class MailServiceFactoryTest extends MailTestSupport {

	@Test
	public void factoryClientSendsAndGetsMail() {
		MailWsContext.getInstance().getMailAccountService().addAccount("t_ws", "123");
		MailService service = new MailServiceFactory().create();
		Mail mail = new Mail();
		mail.setFrom("t_ws");
		mail.setTo(Collections.singletonList("t_ws"));
		mail.setSubject("工厂测试");
		mail.setContent("<p>经邮件服务发送</p>");
		service.send(mail);

		List<Mail> mails = service.get("t_ws", FolderType.INBOX, null);
		// Expecting a single subject holds only while nothing else in this JVM has delivered to
		// t_ws.
		assertEquals(Collections.singletonList("工厂测试"),
				mails.stream().map(Mail::getSubject).collect(Collectors.toList()));
		assertEquals("t_ws", mails.get(0).getFrom());
		assertTrue(mails.get(0).getContent().contains("经邮件服务发送"));
	}
}
