/*
 * Exercises the organ-to-organ mail actions under /mail/office, plus the exchanger that takes in
 * read records. Tests send through send(), collect as the receiving organ's user through fetch(),
 * and read stored rows back with sent(), reads() and readStatus(). title() adds a nanoTime suffix,
 * so exact-title queries match only the mail of one test. The run overloads build the action URI
 * from a short name and can attach note.txt. list() reads an attribute of the latest request, so
 * it must be called before the next run.
 */
package com.dalvelia.mail.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvelia.mail.MailTestSupport;
import com.dalvelia.mail.office.domain.OfficeBaseMail;
import com.dalvelia.mail.office.domain.OfficeInBoxMail;
import com.dalvelia.mail.office.domain.OfficeSendMail;
import com.dalvelia.mail.office.domain.OfficeTrashMail;
import com.dalvelia.mail.office.dto.ReceiveOrganDto;
import com.dalvelia.mail.office.transmitor.exchange.OfficeMailReadExchanger;
import com.dalvelia.platform.base.action.PlatformAction;
import com.dalvelia.platform.organization.organ.domain.Organ;
import com.dalvelia.platform.permission.user.domain.User;
import com.opensymphony.xwork2.ActionProxy;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * OFFICE邮件：张三（四川省国家保密局）与王五（成都市保密局 2001）之间的单位邮件，经 Struts 配置和 Spring 上下文。
 */
public class OfficeMailTest extends MailTestSupport {

	/**
	 * The organ id that replies from wangwu are addressed to (checked in the reply test). "o_" +
	 * TOP is also used as the sending account of the mail delivered mid-fetch.
	 */
	private static final String TOP = "ca82ca4a377d884901377d8c7ca00002";

	/**
	 * Injected by Spring so that receive() can be called directly, without going through an
	 * action.
	 */
	@Autowired
	private OfficeMailReadExchanger officeMailReadExchanger;

	/**
	 * Fetching twice still gives one unread inbox copy, with status "0". The sent box filters by
	 * category, and since only one mail matches, page 2 with a page size of 1 is empty. A mail
	 * that arrives during a fetch is collected by the next one.
	 */
	@Test
	public void inboxFetchesEachMailOnceAndBoxesFilterAndPage() throws Exception {
		String title = title("收取");
		send(title, "2001");
		run("wangwu", "inboxList");
		run("wangwu", "inboxList");
		run("wangwu", "inboxListQuery", "officeBaseMail.title", title);
		List<?> inbox = list("officeInBoxMailList");
		assertEquals(1, inbox.size());
		assertEquals("0", ((OfficeInBoxMail) inbox.get(0)).getMailStatus());
		run("zhangsan", "sentList", "officeBaseMail.title", title, "officeBaseMail.mailCategory", "2");
		assertEquals(1, list("officeSendMailList").size());
		run("zhangsan", "sentList", "officeBaseMail.title", title, "officeBaseMail.mailCategory", "3");
		assertEquals(0, list("officeSendMailList").size());
		run("zhangsan", "sentList", "officeBaseMail.title", title, "officeSendMailList_pageSize", "1", "officeSendMailList_page", "2");
		assertEquals(0, list("officeSendMailList").size());

		// 收取途中到达的邮件，下一次收取收下它
		send(title + "a", "2001");
		// The hook delivers during the next fetch, which is the one inside fetch(title + "a"). The
		// following fetch must then return title + "b".
		deliverDuringNextFetch("officeInBoxMailService", () -> deliver("o_" + TOP, "o_2001", title + "b"));
		fetch(title + "a");
		assertEquals(title + "b", fetch(title + "b").getTitle());
	}

	/**
	 * A draft saved with note.txt must keep it. Sending from the draft (mailFlag 3 with its id)
	 * must copy the attachment to both the sent and inbox copies, even though the send request
	 * uploads nothing.
	 */
	@Test
	public void draftWithAttachmentIsSentToTheChosenOrgan() throws Exception {
		String title = title("草稿");
		nextSecond();
		ActionProxy proxy = run("zhangsan", "saveTrashMail", true, "officeSendMail.receivePersonAccount", "2001",
				"officeSendMail.title", title, "officeSendMail.contentUrl", "<p>草稿</p>");
		assertTrue(messages(proxy).contains("保存成功！"));
		run("zhangsan", "draftList", "officeBaseMail.title", title);
		String draftId = ((OfficeBaseMail) list("officeDraftMailList").get(0)).getMailId();
		assertEquals(1, attachments(draftId).size());

		// mailFlag 3 opens the draft. makeAcceptPersonIds holds the receiving organs resolved from
		// the stored "2001,".
		run("zhangsan", "sendMail", "mailFlag", "3", "officeBaseMail.mailId", draftId);
		assertEquals("2001", ((Organ) list("makeAcceptPersonIds").get(0)).getOrganId());
		// 没有邮件 id 或没有这封邮件：空白的写信页
		run("zhangsan", "sendMail", "mailFlag", "3", "officeBaseMail.title", title);
		assertTrue(list("makeAcceptPersonIds").isEmpty());
		run("zhangsan", "sendMail", "mailFlag", "3", "officeBaseMail.mailId", "t5none");
		assertTrue(list("makeAcceptPersonIds").isEmpty());
		// The draft id ties this send to the draft, and after sending the action redirects back to
		// draftList.
		proxy = run("zhangsan", "sendMailing", "mailFlag", "3", "officeSendMail.mailId", draftId,
				"officeSendMail.receivePersonAccount", "2001", "officeSendMail.title", title, "officeSendMail.contentUrl", "<p>草稿</p>");
		assertTrue(messages(proxy).contains("发送成功！"));
		assertEquals("draftList", ((PlatformAction) proxy.getAction()).getRedirectActionName());
		OfficeSendMail sent = sent(title);
		assertEquals("2001,", sent.getReceivePersonAccount());
		assertEquals("note.txt", attachments(sent.getMailId()).get(0).getAttachName());

		assertEquals("note.txt", attachments(fetch(title).getMailId()).get(0).getAttachName());
	}

	/**
	 * Reply (revertMail) and forward (transmitMail) from the inbox (mailFlag 1) prefix the title
	 * with "Re: " and "Fw: ". A reply addresses the sending organ TOP. Forwarding from the sent
	 * box (mailFlag 2) carries the attachment.
	 */
	@Test
	public void replyAndForwardFormsAndTheirRedirects() throws Exception {
		String title = title("回复");
		send(title, "2001");
		String inboxId = fetch(title).getMailId();
		run("wangwu", "revertMail", "mailFlag", "1", "officeBaseMail.mailId", inboxId);
		assertEquals("Re: " + title, ((OfficeBaseMail) request.getAttribute("officeSendMail")).getTitle());
		assertEquals(TOP, ((Organ) list("makeAcceptPersonIds").get(0)).getOrganId());
		run("wangwu", "transmitMail", "mailFlag", "1", "officeBaseMail.mailId", inboxId);
		assertEquals("Fw: " + title, ((OfficeBaseMail) request.getAttribute("officeSendMail")).getTitle());
		run("zhangsan", "transmitMail", "mailFlag", "2", "officeBaseMail.mailId", sent(title).getMailId());
		assertEquals(1, list("attachments").size());
		// Called with no parameters, both actions still redirect to sentList.
		for (String action : new String[] { "transmitMailing", "revertMailing" }) {
			assertEquals("sentList", ((PlatformAction) run("zhangsan", action).getAction()).getRedirectActionName());
		}
	}

	/**
	 * The view lists each receiving organ in the order given ("2001,3001"), each with read status
	 * 0 before anyone has read the mail.
	 */
	@Test
	public void viewListsEachReceivingOrganUnread() throws Exception {
		String title = title("查看");
		send(title, "2001,3001");
		assertEquals("success", run("zhangsan", "view", "officeBaseMail.mailId", sent(title).getMailId()).getInvocation().getResultCode());
		List<?> organs = list("receiveOrganList");
		assertEquals("成都市保密局", ((ReceiveOrganDto) organs.get(0)).getOrganName());
		assertEquals("四川省档案局", ((ReceiveOrganDto) organs.get(1)).getOrganName());
		assertEquals(Integer.valueOf(0), ((ReceiveOrganDto) organs.get(1)).getReadStatus());
		assertEquals(1, list("attachments").size());
	}

	/**
	 * Two detail views mark the inbox copy read ("1") but store only one OfficeMailRead row for
	 * the sent mail. Only organ 2001 reads the mail, so 3001 stays at 0.
	 */
	@Test
	public void detailMarksReadAndRecordsTheOrganReadOnce() throws Exception {
		String title = title("阅读");
		send(title, "2001,3001");
		OfficeInBoxMail mail = fetch(title);
		run("wangwu", "detail", "officeBaseMail.mailId", mail.getMailId());
		run("wangwu", "detail", "officeBaseMail.mailId", mail.getMailId());
		assertTrue(((String) request.getAttribute("content")).contains("<p>正文</p>"));
		assertEquals(1, list("attachments").size());
		assertEquals("1", ormPersistence.get(OfficeInBoxMail.class, mail.getMailId()).getMailStatus());
		assertEquals(1, reads(mail.getSendMailId()));
		assertEquals(Integer.valueOf(1), readStatus(title, "2001"));
		assertEquals(Integer.valueOf(0), readStatus(title, "3001"));
	}

	/**
	 * The title is wrapped in <i> so the test can check that the trash view escapes it. Deleting
	 * moves mail to the trash and restore returns each mail to its box. A second delete from the
	 * trash (mailFlag 4) removes it for good, and an unknown id fails back to the box list.
	 */
	@Test
	public void deleteMovesToTrashAndRestoreBackToItsBox() throws Exception {
		String title = "<i>" + title("删除") + "</i>";
		send(title, "2001");
		String inboxId = fetch(title).getMailId();
		String sentId = sent(title).getMailId();
		ActionProxy proxy = run("wangwu", "del", "mailFlag", "1", "ids", inboxId);
		assertEquals("inboxList", proxy.getInvocation().getResultCode());
		assertTrue(messages(proxy).contains("删除邮件成功！"));
		run("zhangsan", "del", "mailFlag", "2", "ids", sentId);
		// Deleting from the sent box keeps the mail id on the trash row, with dataState 2.
		assertEquals(Integer.valueOf(2), ormPersistence.get(OfficeTrashMail.class, sentId).getDataState());
		assertEquals("transhView", run("zhangsan", "view", "mailFlag", "4", "officeBaseMail.mailId", sentId).getInvocation().getResultCode());
		assertEquals(1, list("attachmentList").size());
		// The trash view's content shows the title HTML-escaped, as &lt;i&gt;.
		assertTrue(((String) request.getAttribute("content")).contains("主题:&lt;i&gt;删除"));

		run("wangwu", "restore", "ids", inboxId);
		run("zhangsan", "restore", "ids", sentId);
		assertEquals(title, ormPersistence.get(OfficeInBoxMail.class, inboxId).getTitle());
		assertEquals(title, ormPersistence.get(OfficeSendMail.class, sentId).getTitle());
		run("zhangsan", "trashList", "officeBaseMail.title", title);
		assertEquals(0, list("officeTrashMailList").size());

		run("zhangsan", "del", "mailFlag", "2", "ids", sentId);
		// Deleting with mailFlag 4 removes the trash row itself.
		run("zhangsan", "del", "mailFlag", "4", "ids", sentId);
		assertNull(ormPersistence.get(OfficeTrashMail.class, sentId));

		// 没有这封邮件：删除失败，回到该邮箱的列表
		proxy = run("zhangsan", "del", "mailFlag", "3", "ids", "t5none");
		assertEquals("draftList", proxy.getInvocation().getResultCode());
		assertTrue(messages(proxy).contains("删除邮件失败！"));
	}

	/**
	 * A read record for organ 2001, passed to the exchanger as XML, must be stored once and then
	 * shown as read status 1 in the sender's view.
	 */
	@Test
	public void exchangedReadRecordIsStoredAndShownInTheView() throws Exception {
		String title = title("交换");
		send(title, "2001");
		String mailId = sent(title).getMailId();
		String answer = officeMailReadExchanger.receive("<ns2:OfficeMailRead xmlns:ns2=\"com.dalvelia.mail.office.domain\">"
				+ "<mailId>" + mailId + "</mailId><organId>2001</organId><readStatus>1</readStatus></ns2:OfficeMailRead>");
		assertTrue(answer.contains("OfficeMailRead"));
		assertEquals(1, reads(mailId));
		assertEquals(Integer.valueOf(1), readStatus(title, "2001"));
	}

	private static String title(String prefix) {
		return prefix + System.nanoTime();
	}

	/** 张三发信，带附件 */
	private void send(String title, String organIds) throws Exception {
		nextSecond();
		// With upload set to true, note.txt is attached. The receiver field takes a
		// comma-separated list of organ ids.
		ActionProxy proxy = run("zhangsan", "sendMailing", true, "officeSendMail.receivePersonAccount", organIds,
				"officeSendMail.title", title, "officeSendMail.mailCategory", "2", "officeSendMail.contentUrl", "<p>正文</p>");
		assertTrue(messages(proxy).contains("发送成功！"));
	}

	/** 王五收信，返回收件箱中这封邮件 */
	private OfficeInBoxMail fetch(String title) throws Exception {
		// inboxList pulls mail from the server, and inboxListQuery then filters the stored inbox
		// by title. get(0) throws if the mail never arrived.
		run("wangwu", "inboxList");
		run("wangwu", "inboxListQuery", "officeBaseMail.title", title);
		return (OfficeInBoxMail) list("officeInBoxMailList").get(0);
	}

	/**
	 * Takes the first sent mail with this exact title, whoever the sender is.
	 */
	private OfficeSendMail sent(String title) {
		return (OfficeSendMail) ormPersistence.findList("from OfficeSendMail m where m.title = :title",
				Collections.singletonMap("title", title)).get(0);
	}

	/**
	 * Opens the view as the sender and scans receiveOrganList for the organ. It returns null if
	 * the organ is not listed.
	 */
	private Integer readStatus(String title, String organId) throws Exception {
		run("zhangsan", "view", "officeBaseMail.mailId", sent(title).getMailId());
		for (Object organ : list("receiveOrganList")) {
			if (organId.equals(((ReceiveOrganDto) organ).getOrganId())) {
				return ((ReceiveOrganDto) organ).getReadStatus();
			}
		}
		return null;
	}

	private int reads(String mailId) {
		return ormPersistence.findList("from OfficeMailRead r where r.mailId = :mailId",
				Collections.singletonMap("mailId", mailId)).size();
	}

	private List<?> list(String name) {
		return (List<?>) request.getAttribute(name);
	}

	private static java.util.Collection<String> messages(ActionProxy proxy) {
		return ((PlatformAction) proxy.getAction()).getActionMessages();
	}

	private ActionProxy run(String userId, String action, String... params) throws Exception {
		return run(userId, action, false, params);
	}

	/** 以某用户在新的请求中执行 /mail/office 的 action；upload 时带一个附件 note.txt */
	private ActionProxy run(String userId, String action, boolean upload, String... params) throws Exception {
		// The user is loaded fresh for each request. When uploading, the attachment content is
		// fixed.
		return runAction(ormPersistence.get(User.class, userId), "/mail/office/" + action + ".action",
				upload ? "note.txt" : null, "附件", params);
	}
}
