/*
 * Runs the personal mail actions under /mail/person as the user that login() put in the session.
 * Results are checked against request attributes and against rows found by exact title. send()
 * logs in, waits past a second and posts a full sendMailing form with a three-line LF attachment,
 * then returns the result code. run() keeps the proxy, so action() and messages() look at the
 * latest run. title() adds nanoTime, so find() and one() match only one test's mail, and one()
 * also asserts that exactly one row exists.
 */
package com.dalvelia.mail.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dalvelia.mail.MailTestSupport;
import com.dalvelia.mail.mail.util.MailUtils;
import com.dalvelia.mail.person.action.MailAction;
import com.dalvelia.mail.person.context.MailContext;
import com.dalvelia.mail.person.domain.BaseMail;
import com.dalvelia.mail.person.domain.DraftMail;
import com.dalvelia.mail.person.domain.InBoxMail;
import com.dalvelia.mail.person.domain.SendMail;
import com.dalvelia.mail.person.dto.ReceiveDataDto;
import com.dalvelia.mail.person.service.MailService;
import com.dalvelia.platform.attachment.domain.Attachment;
import com.dalvelia.platform.base.action.PlatformAction;
import com.dalvelia.platform.organization.department.domain.Department;
import com.dalvelia.platform.organization.userinfo.domain.UserInfo;
import com.dalvelia.platform.permission.user.domain.User;
import com.dalvelia.standard.exception.StandardAppException;
import com.dalvelia.standard.file.FileStorage;
import com.opensymphony.xwork2.ActionProxy;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;


import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 个人邮件（/mail/person）：每个动作经 struts.xml 和 Spring 上下文运行，邮件经邮件服务器替身收发。
 * 张三（1001，办公室 101）发信，李四（1002，综合处 102，个人和部门邮箱）收信。
 */
public class MailActionTest extends MailTestSupport {

	/**
	 * Used by read() to turn an attachment URL back into its stored file.
	 */
	@Autowired
	private FileStorage storage;

	/**
	 * Replaced by every run() and read through action() and messages().
	 */
	private ActionProxy proxy;

	/**
	 * Two fetches must store one copy for the personal mailbox (1002) and one for the department
	 * mailbox (d_102), each with its attachment byte for byte. A user without mail permission gets
	 * the result failure and a fixed action message.
	 */
	@Test
	public void inboxListFetchesEveryMailboxOnceWithAttachments() throws Exception {
		String title = title();
		send("zhangsan", "1", title, "1002", "102", "", "");
		login("lisi");
		assertEquals("success", run("inboxList", null));
		assertEquals("success", run("inboxList", null));
		List<InBoxMail> inbox = inbox(title);
		// Sorting the receivers makes the check independent of row order. A duplicate from the
		// second fetch would add a third entry.
		assertEquals(Arrays.asList("1002", "d_102"), inbox.stream().map(InBoxMail::getReceiver).sorted().collect(Collectors.toList()));
		for (InBoxMail mail : inbox) {
			assertEquals("附件" + title + "\nsecond line\nthird line\n", read(attachments(mail.getMailId()).get(0)));
		}

		login("sunqi");
		assertEquals("failure", run("inboxList", null));
		assertTrue(messages().contains("\u5f53\u524d\u7528\u6237\u6682\u65e0\u90ae\u4ef6\u6743\u9650\uff01"));
	}

	/**
	 * The mail delivered mid-fetch has no source or receipt property. It is stored with source 1
	 * and isHuiZhi 0.
	 */
	@Test
	public void inboxListKeepsExternalMailAndMailArrivingDuringTheFetch() throws Exception {
		String title = title();
		send("zhangsan", "1", title, "1002", "", "", "");
		// 收取途中到达一封没有来源、回执属性的外部来信：下一次收取收下它
		deliverDuringNextFetch("inBoxMailService", () -> deliver("1001", "1002", title + "外部"));
		login("lisi");
		assertEquals("success", run("inboxList", null));
		assertEquals("success", run("inboxList", null));
		InBoxMail external = one(InBoxMail.class, title + "外部");
		assertEquals(Integer.valueOf(1), external.getSource());
		assertEquals(Integer.valueOf(0), external.getIsHuiZhi());
	}

	/**
	 * b was sent a second after a, and it is listed first. The source 2 filter keeps only b, which
	 * was sent from the department mailbox, and source 1 in the receiver's inbox keeps only a.
	 */
	@Test
	public void boxListsAreNewestFirstAndFiltered() throws Exception {
		String title = title();
		send("zhangsan", "1", title + "a", "1004", "", "", "");
		send("zhangsan", "2", title + "b", "1004", "", "", "");
		login("zhangsan");
		run("sentList", null, "baseMail.title", title);
		assertEquals(Arrays.asList(title + "b", title + "a"), titles("sendMailList"));
		run("sentList", null, "baseMail.title", title, "baseMail.source", "2", "baseMail.mailCategory", "1");
		assertEquals(Arrays.asList(title + "b"), titles("sendMailList"));

		login("zhaoliu");
		run("inboxList", null);
		run("inboxListQuery", null, "baseMail.title", title, "baseMail.source", "1", "baseMail.mailCategory", "1");
		assertEquals(Arrays.asList(title + "a"), titles("inBoxMailList"));
	}

	/**
	 * source 2 sends from the department mailbox, and mailFlag 3 sends the redirect to draftList.
	 * sendMail with mailFlag 1 refills the form with content, attachment, receivers and cc. source
	 * 3 sends from the organ mailbox, which this user lacks, so nothing is stored.
	 */
	@Test
	public void sendMailingSendsAsTheChosenMailboxAndSendMailFillsTheForm() throws Exception {
		String title = title();
		assertEquals("redirectAction", send("zhangsan", "2", title, "1002", "", "1003", "3"));
		assertEquals("draftList", action().getRedirectActionName());
		assertTrue(messages().contains("发送成功！"));
		SendMail sent = one(SendMail.class, title);
		// The sender account is "d_" plus the sender's department, 101.
		assertEquals("d_101", sent.getSendPersonAccount());
		assertEquals("<p>正文" + title + "</p>", MailUtils.readContent(sent.getContentUrl()));
		assertEquals("附件" + title + "\nsecond line\nthird line\n", read(attachments(sent.getMailId()).get(0)));
		login("wangwu");
		run("inboxList", null);
		assertEquals(1, inbox(title).size());

		login("zhangsan");
		run("sendMail", null, "baseMail.mailId", sent.getMailId(), "mailFlag", "1");
		assertEquals("<p>正文" + title + "</p>", request.getAttribute("content"));
		assertEquals(1, list("attachments").size());
		assertEquals("1002", ((UserInfo) list("receivePersonIds_userInfo").get(0)).getUserInfoId());
		assertEquals("1003", ((UserInfo) list("ccPersonIds_userInfo").get(0)).getUserInfoId());
		assertEquals(3, list("sendNameLists").size());

		// 李四没有单位邮箱
		assertEquals("redirectAction", send("lisi", "3", title + "x", "1001", "", "", ""));
		// With an empty mailFlag the redirect goes to sentList instead of draftList.
		assertEquals("sentList", action().getRedirectActionName());
		assertTrue(messages().contains("发送失败！没有该邮箱账号的发送权限"));
		assertTrue(find(SendMail.class, title + "x").isEmpty());
	}

	/**
	 * The draft keeps its department receiver 102, and reopening it with mailFlag 3 restores its
	 * content and attachment.
	 */
	@Test
	public void saveTrashMailKeepsTheMailAsDraft() throws Exception {
		String title = title();
		User zhangsan = login("zhangsan");
		assertEquals("redirectAction", run("saveTrashMail", "附件" + title, "sendMail.source", "1", "sendMail.title", title,
				"sendMail.contentUrl", "草稿" + title, "receivePersonAccount_dept", "102", "isCcShow", "0", "mailFlag", "3"));
		assertEquals("draftList", action().getRedirectActionName());
		assertTrue(messages().contains("保存成功！"));
		run("draftList", null, "baseMail.title", title);
		assertEquals(Arrays.asList(title), titles("draftMailList"));

		run("sendMail", null, "baseMail.mailId", one(DraftMail.class, title).getMailId(), "mailFlag", "3");
		assertEquals("草稿" + title, request.getAttribute("content"));
		assertEquals("附件" + title, read((Attachment) list("attachments").get(0)));
		assertEquals("102", ((Department) list("receivePersonIds_dept").get(0)).getDepartmentId());

		// 表单的“发送”：草稿的附件随发出的邮件另存一份，保留上传人和时间
		String draftId = ((BaseMail) request.getAttribute("sendMail")).getMailId();
		// This send uploads nothing, so the attachment checked below can only come from the draft.
		assertEquals("redirectAction", run("sendMailing", null, "sendMail.mailId", draftId, "mailFlag", "3", "sendMail.source", "1",
				"sendMail.title", title, "sendMail.mailCategory", "1", "sendMail.isHuiZhi", "0", "sendMail.contentUrl", "草稿" + title,
				"receivePersonAccount_dept", "102", "isCcShow", "0"));
		Attachment sent = attachments(one(SendMail.class, title).getMailId()).get(0);
		assertEquals("附件" + title, read(sent));
		assertEquals(zhangsan.getOrgan().getId(), sent.getOrganId());
		assertEquals(zhangsan.getUserId(), sent.getUserId());
		assertNotNull(sent.getCreateTime());
	}

	/**
	 * Forwarding a sent mail (mailFlag 2) builds a body that starts with the original's header and
	 * ends with its body. Replying from the inbox (mailFlag 1) addresses the original sender 1001
	 * and keeps the cc 1003. Both *Mailing actions redirect to sentList.
	 */
	@Test
	public void transmitAndRevertFillTheFormsFromSentAndInboxMail() throws Exception {
		String title = title();
		send("zhangsan", "1", title, "1002", "", "1003", "");
		run("transmitMail", null, "baseMail.mailId", one(SendMail.class, title).getMailId(), "mailFlag", "2");
		assertEquals("Fw: " + title, ((BaseMail) request.getAttribute("sendMail")).getTitle());
		String content = (String) request.getAttribute("content");
		assertTrue(content.contains("主题:" + title) && content.endsWith("<p>正文" + title + "</p>"));
		assertEquals(1, list("attachments").size());
		assertEquals("redirectAction", run("transmitMailing", null));
		assertEquals("sentList", action().getRedirectActionName());

		login("lisi");
		run("inboxList", null);
		run("revertMail", null, "baseMail.mailId", inbox(title).get(0).getMailId(), "mailFlag", "1");
		assertEquals("Re: " + title, ((BaseMail) request.getAttribute("sendMail")).getTitle());
		assertEquals("1001", ((UserInfo) list("receivePersonIds_userInfo").get(0)).getUserInfoId());
		assertEquals("1003", ((UserInfo) list("ccPersonIds_userInfo").get(0)).getUserInfoId());
		assertEquals("redirectAction", run("revertMailing", null));
		assertEquals("sentList", action().getRedirectActionName());
	}

	@Test
	public void viewListsEachReceiverAndOpensTrashMailInTranshView() throws Exception {
		String title = title();
		send("zhangsan", "1", title, "1002", "102", "", "");
		String mailId = one(SendMail.class, title).getMailId();
		assertEquals("success", run("view", null, "baseMail.mailId", mailId));
		List<ReceiveDataDto> receivers = list("receiveDataList");
		// Department receivers come first, shown as "id:department---organ:readStatus", then the
		// persons.
		assertEquals(Arrays.asList("102:综合处---四川省国家保密局:0", "1002:李四:0"), receivers.stream()
				.map(r -> r.getDataId() + ":" + r.getDataName() + ":" + r.getReadStatus()).collect(Collectors.toList()));

		run("del", null, "mailFlag", "2", "ids", mailId);
		// Once the mail is deleted from the sent box, mailFlag 4 opens it in transhView together
		// with its attachments.
		assertEquals("transhView", run("view", null, "baseMail.mailId", mailId, "mailFlag", "4"));
		assertEquals(title, ((BaseMail) request.getAttribute("sendMail")).getTitle());
		assertEquals(1, list("attachmentList").size());
	}

	/**
	 * A user who does not own the inbox mail cannot open it, and it stays unread ("0"). The
	 * owner's detail view with isHuiZhi 1 marks it read, which the sender's view then shows. It
	 * also sends the sender a "Re: " receipt from 1002 that quotes the original subject.
	 */
	@Test
	public void detailMarksReadRecordsTheReadAndSendsTheReceipt() throws Exception {
		String title = title();
		send("zhangsan", "1", title, "1002", "", "", "");
		login("lisi");
		run("inboxList", null);
		// 别人收件箱里的邮件不给看
		login("wangwu");
		assertThrows(StandardAppException.class, () -> run("detail", null, "baseMail.mailId", inbox(title).get(0).getMailId()));
		assertEquals("0", inbox(title).get(0).getMailStatus());
		login("lisi");
		assertEquals("success", run("detail", null, "baseMail.mailId", inbox(title).get(0).getMailId(), "baseMail.isHuiZhi", "1"));
		assertEquals("<p>正文" + title + "</p>", request.getAttribute("content"));
		assertEquals("1", inbox(title).get(0).getMailStatus());

		login("zhangsan");
		run("view", null, "baseMail.mailId", one(SendMail.class, title).getMailId());
		assertEquals(Integer.valueOf(1), ((ReceiveDataDto) list("receiveDataList").get(0)).getReadStatus());
		run("inboxList", null);
		InBoxMail receipt = inbox("Re: " + title).get(0);
		assertEquals("1002", receipt.getSendPersonAccount());
		assertTrue(MailUtils.readContent(receipt.getContentUrl()).contains("原来的主题是：" + title));
	}

	@Test
	public void delMovesMailToTheTrashAndRestoreBringsItBack() throws Exception {
		String title = title();
		send("zhangsan", "1", title, "1002", "", "", "");
		run("saveTrashMail", null, "sendMail.source", "1", "sendMail.title", title, "sendMail.contentUrl", "x", "isCcShow", "0");
		String sentId = one(SendMail.class, title).getMailId();
		String draftId = one(DraftMail.class, title).getMailId();
		assertEquals("sentList", run("del", null, "mailFlag", "2", "ids", sentId));
		assertEquals("draftList", run("del", null, "mailFlag", "3", "ids", draftId));
		run("trashList", null, "baseMail.title", title);
		assertEquals(Arrays.asList(title, title), titles("trashMailList"));
		// ids is repeated to restore two mails in one request. Each mail goes back to its own box,
		// and one copy each is found.
		run("restore", null, "ids", sentId, "ids", draftId);
		assertEquals("trashList", action().getRedirectActionName());
		assertTrue(messages().contains("邮件主题【" + title + "】还原成功！"));
		assertEquals(1, find(SendMail.class, title).size());
		assertEquals(1, find(DraftMail.class, title).size());

		login("lisi");
		run("inboxList", null);
		String inboxId = inbox(title).get(0).getMailId();
		assertEquals("inboxList", run("del", null, "mailFlag", "1", "ids", inboxId));
		assertTrue(messages().contains("删除邮件成功！"));
		run("inboxListQuery", null, "baseMail.title", title);
		assertTrue(titles("inBoxMailList").isEmpty());
		run("restore", null, "ids", inboxId);
		run("inboxListQuery", null, "baseMail.title", title);
		assertEquals(Arrays.asList(title), titles("inBoxMailList"));

		run("del", null, "mailFlag", "1", "ids", inboxId);
		// Deleting with mailFlag 4 removes the mail from the trash for good, and the action
		// returns trashList.
		assertEquals("trashList", run("del", null, "mailFlag", "4", "ids", inboxId));
		run("trashList", null, "baseMail.title", title);
		assertTrue(titles("trashMailList").isEmpty());
	}

	/**
	 * getNotReadMailList holds the new inbox mail until a detail view marks it read.
	 */
	@Test
	public void notReadMailListHoldsTheUnreadInboxMail() throws Exception {
		String title = title();
		send("zhangsan", "1", title, "1002", "", "", "");
		User lisi = login("lisi");
		run("inboxList", null);
		MailService mailService = MailContext.getInstance().getMailService();
		assertTrue(titles(mailService.getNotReadMailList(lisi)).contains(title));
		run("detail", null, "baseMail.mailId", inbox(title).get(0).getMailId());
		assertFalse(titles(mailService.getNotReadMailList(lisi)).contains(title));
	}

	/**
	 * 以 user 的 source 邮箱发信（带一个换行为 LF 的文本附件）；先等过一个整秒，使这封信晚于此前的收信（Date 头只有整秒）
	 */
	private String send(String user, String source, String title, String to, String dept, String cc, String mailFlag)
			throws Exception {
		login(user);
		nextSecond();
		// Empty strings leave the department, cc or mailFlag field blank. isHuiZhi 1 asks for a
		// receipt, and isCcShow 1 makes the cc field count.
		return run("sendMailing", "附件" + title + "\nsecond line\nthird line\n", "sendMail.source", source, "sendMail.title", title, "sendMail.contentUrl",
				"<p>正文" + title + "</p>", "sendMail.mailCategory", "1", "sendMail.isHuiZhi", "1", "receivePersonAccount_userInfo",
				to, "receivePersonAccount_dept", dept, "isCcShow", "1", "ccPersonAccount_userInfo", cc, "mailFlag", mailFlag);
	}

	/**
	 * 以当前登录的用户在新的请求中运行一个动作；params 为名、值交替，upload 不为 null 时作为上传文件 a.txt 的内容
	 */
	private String run(String method, String upload, String... params) throws Exception {
		// The user comes from the session that login() set, so login must come before run. When
		// upload is not null it is sent as the file a.txt.
		User user = (User) request.getSession().getAttribute(PlatformAction.CURRENT_USER);
		proxy = runAction(user, "/mail/person/" + method + ".action", upload == null ? null : "a.txt", upload, params);
		return proxy.getInvocation().getResultCode();
	}

	private MailAction action() {
		return (MailAction) proxy.getAction();
	}

	private java.util.Collection<String> messages() {
		return action().getActionMessages();
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> list(String attribute) {
		return (List<T>) request.getAttribute(attribute);
	}

	private List<String> titles(String attribute) {
		return titles(list(attribute));
	}

	private static List<String> titles(List<?> mails) {
		return mails.stream().map(m -> ((BaseMail) m).getTitle()).collect(Collectors.toList());
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> find(Class<T> type, String title) {
		// The class's simple name is used as the HQL entity name, with the title bound as a
		// parameter.
		return (List<T>) ormPersistence.findList("from " + type.getSimpleName() + " m where m.title = :title",
				Collections.singletonMap("title", title));
	}

	private <T> T one(Class<T> type, String title) {
		List<T> mails = find(type, title);
		// Fails the test unless exactly one row matches, which catches duplicates as well as
		// missing mail.
		assertEquals(1, mails.size());
		return mails.get(0);
	}

	private List<InBoxMail> inbox(String title) {
		return find(InBoxMail.class, title);
	}

	private String read(Attachment attachment) throws Exception {
		// The stored attachment file is decoded as UTF-8 so it can be compared with the text that
		// was sent.
		return new String(Files.readAllBytes(((File) storage.retrieve(attachment.getAttachUrl())).toPath()), StandardCharsets.UTF_8);
	}

	private static String title() {
		return "个人邮件" + System.nanoTime();
	}
}
