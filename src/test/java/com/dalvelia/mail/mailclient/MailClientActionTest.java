/*
 * Drives the mail-client and mailbox actions end to end through runAction and checks redirects,
 * request attributes and the mail rows read back by HQL. Most tests share one mail that fixture()
 * builds lazily: the sent copy, its redirect URL, and the personal (u) and department (d) inbox
 * copies the recipient fetched. These are kept in static fields so that later tests reuse them.
 * run() uses up any file queued by upload(), stores the result code and returns the action, so
 * upload() must come right before the run it belongs to. lacking() builds an unsaved user whose
 * department is replaced, which steers the actions into their no-mailbox paths.
 */
package com.dalvelia.mail.mailclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dalvelia.mail.MailTestSupport;
import com.dalvelia.mail.mailclient.action.MailBoxAction;
import com.dalvelia.mail.mailclient.action.MailClientAction;
import com.dalvelia.mail.mailclient.service.MailService;
import com.dalvelia.mail.person.domain.BaseMail;
import com.dalvelia.mail.person.domain.InBoxMail;
import com.dalvelia.mail.person.domain.SendMail;
import com.dalvelia.platform.base.action.PlatformAction;
import com.dalvelia.platform.organization.department.domain.Department;
import com.dalvelia.platform.organization.userinfo.domain.UserInfo;
import com.dalvelia.platform.permission.user.domain.User;
import com.dalvelia.standard.exception.StandardAppException;
import com.opensymphony.xwork2.ActionProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * 邮件客户端（/mail/mailClient、/mail/mailBox）：赵六（1004）给孙七（1005）发个人邮件并抄送档案处（d_301），
 * 孙七收取、查看、回执；各邮箱列表、写信、草稿、删除与还原。
 */
public class MailClientActionTest extends MailTestSupport {

	/**
	 * The nanoTime suffix makes each title unique to this run, so the exact-title queries in
	 * mails() only match mail that this class created.
	 */
	private static final String TITLE = "客户端邮件" + System.nanoTime();

	/** 共用的一封邮件：发送结果的重定向地址，赵六的已发邮件，孙七个人与部门收件箱中的邮件 */
	private static String sentRedirect;
	/**
	 * These fields are static because JUnit creates a new test instance for each method. A
	 * non-null sent is also the flag that tells fixture() the shared mail is already built.
	 */
	private static SendMail sent;
	private static InBoxMail inboxU;
	private static InBoxMail inboxD;

	/**
	 * Overwritten by every run(), so a test must read it right after the run it is checking.
	 */
	private String result;

	/** 下一个 run 的 multipart 请求体 */
	private String uploadName;

	/**
	 * Checks that fetching again adds no duplicates, that mail sent from the person front end is
	 * also collected, and that a department with no mailbox on the server still ends in success,
	 * with the error shown as the first action message.
	 */
	@Test
	public void inboxListFetchesEachMailboxOnceAndShowsLoginFailure() throws Exception {
		fixture();
		// fixture() has already fetched both mailboxes, so this repeat u fetch must leave exactly
		// one copy in each mailbox.
		run(user("sunqi"), "/mail/mailClient/inboxList.action", "receivemailtype", "u");
		assertEquals(1, mails("InBoxMail", "sunqi", TITLE, "u").size());
		assertEquals(1, mails("InBoxMail", "sunqi", TITLE, "d").size());
		assertEquals("报告.txt", attachments(inboxU.getMailId()).get(0).getAttachName());

		// 个人邮件前端发出的邮件，客户端同样能收取
		nextSecond();
		// This mail goes through /mail/person with that form's own fields
		// (receivePersonAccount_userInfo, source 1) rather than the client's sendMail.* fields.
		run(user("zhaoliu"), "/mail/person/sendMailing.action", "receivePersonAccount_userInfo", "1005", "isCcShow", "0",
				"sendMail.source", "1", "sendMail.isHuiZhi", "0", "sendMail.title", TITLE + "个人前端", "sendMail.contentUrl", "正文");
		run(user("sunqi"), "/mail/mailClient/inboxList.action", "receivemailtype", "u");
		assertEquals(1, mails("InBoxMail", "sunqi", TITLE + "个人前端", "u").size());

		// 邮件服务器上没有该部门的邮箱：显示连接出错的消息
		Department missing = new Department();
		missing.setDepartmentId("t5none");
		// lacking() supplies a department id, t5none, that has no mailbox, so the d fetch fails at
		// the connection while the action still returns success.
		PlatformAction action = (PlatformAction) run(lacking(missing), "/mail/mailClient/inboxList.action", "receivemailtype", "d");
		assertEquals("success", result);
		assertTrue(action.getActionMessages().iterator().next().startsWith("\u8fde\u63a5\u90ae\u4ef6\u670d\u52a1\u5668\u51fa\u9519"));
	}

	/**
	 * The hook delivers a mail while the first fetch is running, so only the second fetch can
	 * collect it. get(0) throws if that mail was lost, and isHuiZhi must be 0 because the external
	 * mail has no receipt property.
	 */
	@Test
	public void inboxListKeepsExternalMailAndMailArrivingDuringTheFetch() throws Exception {
		nextSecond();
		upload("途中.txt");
		// This send takes the attachment queued by upload() on the line above.
		run(user("zhaoliu"), "/mail/mailClient/sendMailing.action", "sendmailtype", "u", "sendMail.receivePersonAccount", "1005",
				"sendMail.title", TITLE + "途中", "sendMail.contentUrl", "正文", "sendMail.isHuiZhi", "0");
		// 收取途中到达一封没有回执属性的外部来信：下一次收取收下它
		deliverDuringNextFetch("mailClientInBoxMailService", () -> deliver("1004", "1005", TITLE + "外部"));
		run(user("sunqi"), "/mail/mailClient/inboxList.action", "receivemailtype", "u");
		run(user("sunqi"), "/mail/mailClient/inboxList.action", "receivemailtype", "u");
		assertEquals(Integer.valueOf(0), mails("InBoxMail", "sunqi", TITLE + "外部", "u").get(0).getIsHuiZhi());
	}

	/**
	 * Checks the stored sent copy and the success page. It then checks two users without a
	 * department: one sending from a d mailbox fails with msg=0, and one sending from the organ
	 * (o) mailbox succeeds.
	 */
	@Test
	public void sendMailingStoresSentCopyAndSendSuccessShowsMsg() throws Exception {
		fixture();
		// sentRedirect is captured in fixture(). Passing it as the message makes a failure show
		// the real URL.
		assertTrue(sentRedirect, sentRedirect.endsWith("/mail/mailClient/sendsuccess.action?msg=1"));
		assertEquals("u", sent.getMailType());
		// Account lists are stored with a comma after each entry, so one receiver 1005 becomes
		// "1005," and the cc d_301 becomes "d_301,". The cc name pairs the department with its
		// organ in angle brackets.
		assertEquals("1005,", sent.getReceivePersonAccount());
		assertEquals("d_301,", sent.getCopyPersonAccount());
		assertEquals("档案处<四川省档案局>,", sent.getCopyPersonName());
		assertEquals(1, attachments(sent.getMailId()).size());
		run(user("zhaoliu"), "/mail/mailClient/sendsuccess.action", "msg", "1");
		assertEquals("1", request.getAttribute("msg"));

		// 没有部门的用户以部门邮箱发送：发送失败
		run(lacking(null), "/mail/mailClient/sendMailing.action", "sendmailtype", "d", "sendMail.receivePersonAccount", "1005",
				"sendMail.title", TITLE + "无部门");
		assertTrue(response.getRedirectedUrl().endsWith("sendsuccess.action?msg=0"));
		// lacking() keeps the real user id sunqi, so a stored copy would be filed under that id.
		// The empty result shows that nothing was stored.
		assertTrue(mails("SendMail", "sunqi", TITLE + "无部门", null).isEmpty());

		// 没有部门的人员以单位邮箱发送：发出并存入发件箱
		UserInfo info = new UserInfo();
		info.setUserInfoId("t5nodept");
		info.setName("无部门");
		info.setOrgan(user("zhaoliu").getOrgan());
		User noDepartment = new User();
		noDepartment.setUserId("t5nodept");
		noDepartment.setOrgan(info.getOrgan());
		noDepartment.setUserInfo(info);
		inTransaction(() -> {
			ormPersistence.save(info);
			ormPersistence.save(noDepartment);
		});
		// sendmailtype o sends from the organ mailbox, which does not need a department.
		run(noDepartment, "/mail/mailClient/sendMailing.action", "sendmailtype", "o", "sendMail.receivePersonAccount", "1005",
				"sendMail.title", TITLE + "单位");
		assertTrue(response.getRedirectedUrl().endsWith("sendsuccess.action?msg=1"));
		assertEquals(1, mails("SendMail", "t5nodept", TITLE + "单位", "o").size());
	}

	/**
	 * The uploaded attachment and the receiver list must be stored with the draft, and the draft
	 * must appear first in the box-3 listing for its title.
	 */
	@Test
	public void saveTrashMailSavesDraft() throws Exception {
		upload("草稿附件.txt");
		run(user("zhaoliu"), "/mail/mailClient/saveTrashMail.action", "sendmailtype", "d", "sendMail.receivePersonAccount", "1005",
				"sendMail.title", TITLE + "草稿", "sendMail.contentUrl", "未写完");
		BaseMail draft = mails("DraftMail", "zhaoliu", TITLE + "草稿", "d").get(0);
		assertEquals("1005,", draft.getReceivePersonAccount());
		assertEquals("草稿附件.txt", attachments(draft.getMailId()).get(0).getAttachName());
		// boxType 3 lists drafts.
		assertEquals(draft.getMailId(), ((BaseMail) list("zhaoliu", "3", "sendMail.title", TITLE + "草稿").get(0)).getMailId());
	}

	/**
	 * mailFlag 11, 12 and 21 on a sent mail (boxType 1) open reply-all, reply and forward.
	 * expected[i] holds the title prefix, receivers and cc for flags[i]. Reply-all adds the sender
	 * 1004 to the original receivers and keeps the cc, reply keeps only the sender, and forward
	 * clears both.
	 */
	@Test
	public void toWriteMailFillsReplyAllReplyAndForward() throws Exception {
		fixture();
		String[] flags = { "11", "12", "21" };
		String[][] expected = { { "Re: ", "1004,1005,", "d_301," }, { "Re: ", "1004", "" }, { "Fw: ", "", "" } };
		for (int i = 0; i < flags.length; i++) {
			run(user("zhaoliu"), "/mail/mailClient/toWriteMail.action", "boxType", "1", "sendMail.mailId", sent.getMailId(), "mailFlag", flags[i]);
			SendMail form = (SendMail) request.getAttribute("sendMail");
			assertEquals(expected[i][0] + TITLE, form.getTitle());
			assertEquals(expected[i][1], form.getReceivePersonAccount());
			assertEquals(expected[i][2], form.getCopyPersonAccount());
			// Every form quotes the original body and carries its one attachment.
			assertTrue(((String) request.getAttribute("content")).contains("问候"));
			assertEquals(1, ((List<?>) request.getAttribute("attachments")).size());
		}
		// A reply from the recipient's inbox (boxType 2) goes back to the original sender, 1004.
		run(user("sunqi"), "/mail/mailClient/toWriteMail.action", "boxType", "2", "sendMail.mailId", inboxU.getMailId(), "mailFlag", "12");
		assertEquals("1004", ((SendMail) request.getAttribute("sendMail")).getReceivePersonAccount());

		run(user("zhaoliu"), "/mail/mailClient/saveTrashMail.action", "sendmailtype", "d", "sendMail.title", TITLE + "续写",
				"sendMail.contentUrl", "草稿正文");
		String draftId = mails("DraftMail", "zhaoliu", TITLE + "续写", "d").get(0).getMailId();
		// Reopening a draft (boxType 3) restores its mailbox type and puts "<br/>" before the
		// saved body.
		MailClientAction action = (MailClientAction) run(user("zhaoliu"), "/mail/mailClient/toWriteMail.action", "boxType", "3", "sendMail.mailId", draftId);
		assertEquals("d", action.getSendmailtype());
		assertEquals("<br/>草稿正文", request.getAttribute("content"));
		// With no parameters the action still succeeds, which gives a blank write form.
		run(user("zhaoliu"), "/mail/mailClient/toWriteMail.action");
		assertEquals("success", result);
	}

	/**
	 * An unknown boxType (9) leaves the draft in place and reports failure. boxType 3 moves it to
	 * the trash (box 4), and restore puts it back among the drafts.
	 */
	@Test
	public void delMovesToTrashAndRestoreBringsBack() throws Exception {
		run(user("zhaoliu"), "/mail/mailClient/saveTrashMail.action", "sendmailtype", "u", "sendMail.title", TITLE + "删除");
		String id = mails("DraftMail", "zhaoliu", TITLE + "删除", "u").get(0).getMailId();

		MailClientAction action = (MailClientAction) run(user("zhaoliu"), "/mail/mailClient/del.action", "boxType", "9", "ids", id);
		assertEquals("删除邮件失败", action.getActionMessages().iterator().next());
		assertEquals(1, mails("DraftMail", "zhaoliu", TITLE + "删除", "u").size());

		run(user("zhaoliu"), "/mail/mailClient/del.action", "boxType", "3", "ids", id);
		assertEquals("/mail/mailBox/sentList.action?boxType=3", response.getRedirectedUrl());
		assertTrue(mails("DraftMail", "zhaoliu", TITLE + "删除", "u").isEmpty());
		assertEquals(1, mails("TrashMail", "zhaoliu", TITLE + "删除", "u").size());
		// boxType 4 lists the trash, and the trashed row keeps the draft's id.
		assertEquals(id, ((BaseMail) list("zhaoliu", "4", "sendMail.title", TITLE + "删除").get(0)).getMailId());

		run(user("zhaoliu"), "/mail/mailClient/restore.action", "ids", id);
		assertEquals("/mail/mailClient/trashList.action", response.getRedirectedUrl());
		assertEquals(1, mails("DraftMail", "zhaoliu", TITLE + "删除", "u").size());
		assertTrue(mails("TrashMail", "zhaoliu", TITLE + "删除", "u").isEmpty());
		// trashList just redirects to the shared listing with boxType 4.
		run(user("zhaoliu"), "/mail/mailClient/trashList.action");
		assertEquals("/mail/mailBox/sentList.action?boxType=4", response.getRedirectedUrl());
	}

	/**
	 * Box 1 is filtered by category and mailbox type. Box 2 holds two rows for the title, the u
	 * and d copies fixture() fetched, so page 2 with a page size of 1 holds exactly one row.
	 */
	@Test
	public void sentListFiltersAndPagesEachBox() throws Exception {
		fixture();
		assertEquals(1, list("zhaoliu", "1", "sendMail.title", TITLE, "sendMail.mailCategory", "2", "receivemailtype", "u").size());
		// The mail was sent from the u mailbox, so a d filter on the sent box finds nothing.
		assertEquals(0, list("zhaoliu", "1", "sendMail.title", TITLE, "receivemailtype", "d").size());
		assertEquals(2, list("sunqi", "2", "sendMail.title", TITLE, "sendMail.mailCategory", "2").size());
		assertEquals(1, list("sunqi", "2", "sendMail.title", TITLE, "sendMail.mailCategory", "2", "mailList_pageSize", "1", "mailList_page", "2").size());
	}

	/**
	 * Viewing another user's inbox mail throws and publishes no content. The owner's view sets
	 * mailStatus to "1". boxType 5 previews the unsaved form fields without loading a mail.
	 */
	@Test
	public void detailsShowsMailMarksInboxReadAndPreviews() throws Exception {
		fixture();
		// 别人的邮件不给看
		assertThrows(StandardAppException.class,
				() -> run(user("zhaoliu"), "/mail/mailBox/details.action", "boxType", "2", "sendMail.mailId", inboxU.getMailId()));
		assertNull(request.getAttribute("content"));
		run(user("sunqi"), "/mail/mailBox/details.action", "boxType", "2", "sendMail.mailId", inboxU.getMailId());
		assertEquals("1", ((InBoxMail) ormPersistence.get(InBoxMail.class, inboxU.getMailId())).getMailStatus());
		assertTrue(((String) request.getAttribute("content")).contains("问候"));
		assertEquals(1, ((List<?>) request.getAttribute("attachments")).size());

		run(user("zhaoliu"), "/mail/mailBox/details.action", "boxType", "5", "sendMail.title", "预览", "sendMail.contentUrl", "<b>写到一半</b>");
		assertEquals("<b>写到一半</b>", request.getAttribute("content"));
		assertEquals("预览", ((SendMail) request.getAttribute("sendMailPage")).getTitle());
	}

	/**
	 * A receipt on an inbox mail (boxType 2) answers as json with flag 1, sets isHuiZhi to 2 and
	 * sends a receipt mail that the original sender fetches. boxType 1 only shows the sent mail,
	 * and a user who does not own the inbox mail gets flag 0.
	 */
	@Test
	public void huizhiSendsReceiptForInboxAndShowsOtherBoxes() throws Exception {
		fixture();
		nextSecond();
		MailBoxAction action = (MailBoxAction) run(user("sunqi"), "/mail/mailBox/huizhi.action", "boxType", "2",
				"sendMail.mailId", inboxU.getMailId(), "sendMail.receivePersonAccount", "1004");
		assertEquals("json", result);
		assertEquals("1", ((Map<?, ?>) action.getResultData()).get("flag"));
		assertEquals(Integer.valueOf(2), ((InBoxMail) ormPersistence.get(InBoxMail.class, inboxU.getMailId())).getIsHuiZhi());
		run(user("zhaoliu"), "/mail/mailClient/inboxList.action", "receivemailtype", "u");
		// The receipt has a fixed title; it is matched by sender account 1005 and isHuiZhi 2.
		assertTrue(mails("InBoxMail", "zhaoliu", "已经查看了该邮件", null).stream()
				.anyMatch(m -> "1005".equals(m.getSendPersonAccount()) && Integer.valueOf(2).equals(m.getIsHuiZhi())));

		run(user("zhaoliu"), "/mail/mailBox/huizhi.action", "boxType", "1", "sendMail.mailId", sent.getMailId());
		assertEquals("success", result);
		assertEquals(TITLE, ((SendMail) request.getAttribute("sendMailPage")).getTitle());

		// 别人收件箱里的邮件不能回执
		action = (MailBoxAction) run(user("wangwu"), "/mail/mailBox/huizhi.action", "boxType", "2", "sendMail.mailId", inboxD.getMailId());
		assertEquals("0", ((Map<?, ?>) action.getResultData()).get("flag"));
	}

	/**
	 * Checks the unread count that the Spring bean mailClientMailService reports.
	 */
	@Test
	public void mailNumberCountsUnreadInboxMailThroughSpring() throws Exception {
		fixture();
		MailService mailService = applicationContext.getBean("mailClientMailService", MailService.class);
		long unread = mailService.mailNumber("InBoxMail", user("sunqi"), "d");
		assertTrue(unread > 0);
		// Opening the d copy marks it read, so the unread count must drop by exactly one.
		run(user("sunqi"), "/mail/mailBox/details.action", "boxType", "2", "sendMail.mailId", inboxD.getMailId());
		assertEquals(unread - 1, mailService.mailNumber("InBoxMail", user("sunqi"), "d").longValue());
		// A null mailType counts across all types.
		assertTrue(mailService.mailNumber("SendMail", user("zhaoliu"), null) > 0);
	}

	/**
	 * 赵六以个人邮箱给孙七发带附件、要求回执的邮件并抄送档案处，孙七收取个人与部门邮箱（只做一次）
	 */
	private void fixture() throws Exception {
		// Runs once per JVM, and later calls return at once with the static results.
		if (sent != null) {
			return;
		}
		nextSecond();
		// The queued attachment goes with the sendMailing run just below.
		upload("报告.txt");
		run(user("zhaoliu"), "/mail/mailClient/sendMailing.action", "sendmailtype", "u", "sendMail.receivePersonAccount", "1005",
				"sendMail.copyPersonAccount", "d_301", "sendMail.title", TITLE, "sendMail.contentUrl", "<p>问候</p>",
				"sendMail.mailCategory", "2", "sendMail.isHuiZhi", "1");
		// response reflects only the latest run, so the redirect is saved before the fetches
		// replace it.
		sentRedirect = response.getRedirectedUrl();
		run(user("sunqi"), "/mail/mailClient/inboxList.action", "receivemailtype", "u");
		run(user("sunqi"), "/mail/mailClient/inboxList.action", "receivemailtype", "d");
		// get(0) throws here if the send or either fetch did not store its row.
		sent = (SendMail) mails("SendMail", "zhaoliu", TITLE, "u").get(0);
		inboxU = (InBoxMail) mails("InBoxMail", "sunqi", TITLE, "u").get(0);
		inboxD = (InBoxMail) mails("InBoxMail", "sunqi", TITLE, "d").get(0);
	}

	/**
	 * 以 user 登录，带参数（名、值成对）经 Struts 执行一个 action，返回 action；结果名留在 result
	 */
	private Object run(User user, String uri, String... params) throws Exception {
		// A queued upload is sent with fixed content.
		ActionProxy proxy = runAction(user, uri, uploadName, "附件内容", params);
		uploadName = null;
		result = proxy.getInvocation().getResultCode();
		return proxy.getAction();
	}

	/**
	 * 下一个 run 带上一个上传文件
	 */
	private void upload(String fileName) {
		uploadName = fileName;
	}

	/**
	 * Puts boxType before the filter pairs and runs the shared sentList listing, which serves
	 * boxes 1 to 4 here. The rows come back in the request attribute mailList.
	 */
	private List<?> list(String userId, String boxType, String... filters) throws Exception {
		String[] params = new String[filters.length + 2];
		params[0] = "boxType";
		params[1] = boxType;
		System.arraycopy(filters, 0, params, 2, filters.length);
		run(user(userId), "/mail/mailBox/sentList.action", params);
		return (List<?>) request.getAttribute("mailList");
	}

	@SuppressWarnings("unchecked")
	private List<BaseMail> mails(String entity, String userId, String title, String mailType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("title", title);
		if (mailType != null) {
			params.put("mailType", mailType);
		}
		return (List<BaseMail>) ormPersistence.findList("from " + entity + " m where m.createPerson.userId = :userId"
				+ " and m.title = :title" + (mailType == null ? "" : " and m.mailType = :mailType"), params);
	}

	private User user(String userId) {
		return ormPersistence.get(User.class, userId);
	}

	/**
	 * 孙七的副本，部门换成 department（可为 null）：用户没有这一类邮箱
	 */
	private User lacking(Department department) {
		// The unsaved copy keeps the real user's ids, name and organ, and changes only the
		// department.
		User real = user("sunqi");
		UserInfo info = new UserInfo();
		info.setUserInfoId(real.getUserInfo().getUserInfoId());
		info.setName(real.getUserInfo().getName());
		info.setOrgan(real.getOrgan());
		info.setDepartment(department);
		User user = new User();
		user.setUserId(real.getUserId());
		user.setOrgan(real.getOrgan());
		user.setUserInfo(info);
		return user;
	}
}
