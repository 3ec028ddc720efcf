/*
 * Checks that saving an organ, a department and a person through ormPersistence creates mail
 * server accounts. These are named "o_" plus the organ id, "d_" plus the department id, and the
 * person's own id. The second test compares the two paths: saveOrMerge skips an account that
 * already exists, while save still tries to create it, and the resulting WebServiceException names
 * the account.
 */
package com.dalvelia.mail.persistence.listener;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvelia.code.enums.DataStatus;
import com.dalvelia.mail.MailTestSupport;
import com.dalvelia.mail.account.ws.MailAccountService;
import com.dalvelia.mail.context.MailWsContext;
import com.dalvelia.platform.organization.department.domain.Department;
import com.dalvelia.platform.organization.organ.domain.Organ;
import com.dalvelia.platform.organization.userinfo.domain.UserInfo;

import javax.xml.ws.WebServiceException;

import org.junit.Test;

/**
 * 单位、部门、人员经持久化替身保存后，三个监听者为它们开通邮箱；合并路径只开通还没有的邮箱。
 */
public class MailPersistenceListenerTest extends MailTestSupport {

	@Test
	public void savedOrganDepartmentAndPersonGetMailboxes() {
		MailAccountService accounts = MailWsContext.getInstance().getMailAccountService();
		Organ organ = organ("t01");
		Department department = new Department();
		department.setDepartmentId("9001");
		department.setDepartmentName("测试处");
		department.setOrgan(organ);
		department.setStatus(DataStatus.USE);
		UserInfo person = new UserInfo();
		person.setUserInfoId("t0101");
		person.setName("测试员");
		person.setOrgan(organ);
		person.setDepartment(department);
		// Checked before saving, so the later true shows that the save created the account.
		assertFalse(accounts.exists("o_t01"));

		// All three are saved in one transaction, and the accounts are checked only after it
		// completes.
		inTransaction(() -> {
			ormPersistence.save(organ);
			ormPersistence.save(department);
			ormPersistence.save(person);
		});

		assertTrue(accounts.exists("o_t01"));
		assertTrue(accounts.exists("d_9001"));
		assertTrue(accounts.exists("t0101"));
	}

	@Test
	public void mergeOpensOnlyMissingMailboxes() {
		MailAccountService accounts = MailWsContext.getInstance().getMailAccountService();
		// Creates the organ account in advance so the merge path finds an existing mailbox.
		accounts.addAccount("o_t02", "123");

		// 邮箱已存在：合并路径先查询，不再开通（邮件服务器拒绝重复开通）
		inTransaction(() -> ormPersistence.saveOrMerge(organ("t02")));
		// A new id on the merge path still gets its account.
		inTransaction(() -> ormPersistence.saveOrMerge(organ("t03")));
		assertTrue(accounts.exists("o_t03"));

		// 保存路径不查询：邮箱已存在时开通被拒绝
		accounts.addAccount("o_t04", "123");
		try {
			// The WebServiceException passes out of inTransaction, where the catch below checks
			// the account named in its message.
			inTransaction(() -> ormPersistence.save(organ("t04")));
			fail("保存路径应当直接开通邮箱");
		} catch (WebServiceException e) {
			assertTrue(e.getMessage().contains("o_t04"));
		}
	}

	private static Organ organ(String organId) {
		Organ organ = new Organ();
		organ.setOrganId(organId);
		organ.setOrganName("测试单位" + organId);
		return organ;
	}
}
