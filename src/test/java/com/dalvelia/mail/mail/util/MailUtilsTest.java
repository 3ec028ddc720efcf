/*
 * Checks MailUtils through the running stack. The first test makes the configured content
 * directory unusable by pointing it below a regular file, sends two mails through the send action
 * and reads each body back by its stored content URL. It then takes away the mail server's
 * directory so the content service fails too, and checks that sending reports failure and saves no
 * SendMail. The second test checks that a quoted header escapes angle brackets in names and
 * titles. The first test changes shared MailConstant state and the file system and restores both
 * in finally blocks.
 */
package com.dalvelia.mail.mail.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvelia.component.constant.ConstantPool;
import com.dalvelia.mail.MailTestSupport;
import com.dalvelia.mail.constant.MailConstant;
import com.dalvelia.mail.person.domain.SendMail;
import com.dalvelia.platform.permission.user.domain.User;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.ActionSupport;

/**
 * 内容存储目录不能用时，邮件内容经内容服务按各自的网络路径写入、读回。
 */
public class MailUtilsTest extends MailTestSupport {

	@Test
	public void contentServiceFallbackKeepsEachBodyUnderItsOwnUrl() throws Exception {
		// 内容存储目录指向一个普通文件之下：目录建不起来，个人邮件的正文经内容服务写入
		File plainFile = File.createTempFile("content-store", ".txt");
		// There is no setter, so the field is changed by reflection; the old value is kept so the
		// outer finally can put it back.
		Field field = MailConstant.class.getDeclaredField("contentStoreDir");
		field.setAccessible(true);
		Object storeDir = field.get(ConstantPool.getConstant(MailConstant.class));
		field.set(ConstantPool.getConstant(MailConstant.class), new File(plainFile, "store").getPath());
		try {
			// The nanoTime suffix keeps titles unique in the in-memory database, which
			// DB_CLOSE_DELAY=-1 keeps for the whole JVM.
			String title = "内容服务测试" + System.nanoTime();
			for (String body : new String[] { "<p>第一封</p>", "<p>第二封</p>" }) {
				ActionProxy proxy = runAction(ormPersistence.get(User.class, "zhangsan"), "/mail/person/sendMailing.action",
						null, null, "sendMail.title", title + body, "sendMail.contentUrl", body,
						"sendMail.source", "1", "sendMail.mailCategory", "1", "sendMail.isHuiZhi", "0",
						"receivePersonAccount_userInfo", "1002", "isCcShow", "0", "mailFlag", "2");
				assertEquals("[发送成功！]", ((ActionSupport) proxy.getAction()).getActionMessages().toString());
			}
			for (String body : new String[] { "<p>第一封</p>", "<p>第二封</p>" }) {
				List<?> sent = ormPersistence.findList("from SendMail m where m.title = :title",
						Collections.singletonMap("title", title + body));
				// Exactly one row per title ties each body to its own content URL, so the two
				// bodies cannot be read from the same place.
				assertEquals(1, sent.size());
				assertEquals(body, MailUtils.readContent(((SendMail) sent.get(0)).getContentUrl()));
			}

			// 内容服务也写不进：发送报告失败，不存下正文不在的邮件
			File serverDir = new File("target/test-mailserver");
			File aside = new File("target/test-mailserver-aside");
			// Moves the server directory aside; a plain file is then created under its name so the
			// content service cannot write there.
			assertTrue(serverDir.renameTo(aside));
			try {
				assertTrue(serverDir.createNewFile());
				ActionProxy proxy = runAction(ormPersistence.get(User.class, "zhangsan"), "/mail/person/sendMailing.action",
						null, null, "sendMail.title", title + "失败", "sendMail.contentUrl", "<p>失败</p>",
						"sendMail.source", "1", "sendMail.mailCategory", "1", "sendMail.isHuiZhi", "0",
						"receivePersonAccount_userInfo", "1002", "isCcShow", "0", "mailFlag", "2");
				// The action reports failure through its first action message rather than by
				// throwing.
				assertTrue(((ActionSupport) proxy.getAction()).getActionMessages().iterator().next().startsWith("发送失败！"));
				assertTrue(ormPersistence.findList("from SendMail m where m.title = :title",
						Collections.singletonMap("title", title + "失败")).isEmpty());
			} finally {
				// The placeholder file is deleted first so the real directory can be renamed back
				// to its name.
				serverDir.delete();
				aside.renameTo(serverDir);
			}
		} finally {
			field.set(ConstantPool.getConstant(MailConstant.class), storeDir);
			plainFile.delete();
		}
	}

	@Test
	public void quotedHeaderShowsNamesAndTitleAsText() {
		SendMail mail = new SendMail();
		mail.setSendPersonName("张三<四川省国家保密局-办公室>");
		mail.setSendMailDate(new Date());
		mail.setTitle("<b>标题</b>");
		// Builds the quoted header from the sender name, sent date and title; < and > must come
		// out as &lt; and &gt; so they show as text.
		String content = MailUtils.readFileToString(mail);
		assertTrue(content, content.contains("发件人:张三&lt;四川省国家保密局-办公室&gt;<br/>"));
		assertTrue(content, content.contains("主题:&lt;b&gt;标题&lt;/b&gt;"));
	}
}
