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
import java.util.List;

import org.junit.Test;

import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.ActionSupport;

/**
 * 邮件内容存在内容存储目录下、按网络路径读回；目录不能用时经内容服务写入、读取。
 */
public class MailUtilsTest extends MailTestSupport {

	@Test
	public void contentStoreAndItsFallbackToTheContentService() throws Exception {
		String url = MailUtils.writeContent("<p>本地正文</p>", "1001");
		assertTrue(url.startsWith("mail/1001/"));
		assertTrue(new File(ConstantPool.getConstant(MailConstant.class).getContentStoreDir(), url).isFile());
		assertEquals("<p>本地正文</p>", MailUtils.readContent(url));

		// 内容存储目录指向一个普通文件之下：目录建不起来，个人邮件的正文经内容服务写入
		File plainFile = File.createTempFile("content-store", ".txt");
		Field field = MailConstant.class.getDeclaredField("contentStoreDir");
		field.setAccessible(true);
		Object storeDir = field.get(ConstantPool.getConstant(MailConstant.class));
		field.set(ConstantPool.getConstant(MailConstant.class), new File(plainFile, "store").getPath());
		try {
			ActionProxy proxy = runAction(ormPersistence.get(User.class, "zhangsan"), "/mail/person/sendMailing.action",
					null, null, "sendMail.title", "内容服务测试", "sendMail.contentUrl", "<p>经内容服务</p>",
					"sendMail.source", "1", "sendMail.mailCategory", "1", "sendMail.isHuiZhi", "0",
					"receivePersonAccount_userInfo", "1002", "isCcShow", "0", "mailFlag", "2");
			assertEquals("[发送成功！]", ((ActionSupport) proxy.getAction()).getActionMessages().toString());

			List<?> sent = ormPersistence.findList("from SendMail m where m.title = :title",
					Collections.singletonMap("title", "内容服务测试"));
			assertEquals(1, sent.size());
			assertEquals("<p>经内容服务</p>", MailUtils.readContent(((SendMail) sent.get(0)).getContentUrl()));
		} finally {
			field.set(ConstantPool.getConstant(MailConstant.class), storeDir);
			plainFile.delete();
		}
	}
}
