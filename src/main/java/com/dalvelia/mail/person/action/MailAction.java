/*
 * Handles the personal mail screens: listing the inbox, sent, draft and trash folders, preparing
 * compose, forward and reply forms, sending mail or saving it to the trash, reading inbox mail
 * with an optional read receipt, and moving mail to and from the trash. Request-bound fields carry
 * input between calls: baseMail holds the selected mail id and list filter, sendMail the composed
 * mail, mailFlag the folder code, and the receivePersonAccount_* and ccPersonAccount_* fields hold
 * comma-separated organ, department and user ids. Recipients are stored as one account string in
 * which organ ids carry an "o_" prefix, department ids carry "d_" and user ids carry none.
 * setMailReceivePersonAccount and setMailCcPersonAccount build that string, and
 * setMailPersonProperties parses it back into entity lists for the form. Inbox mail is checked by
 * ownInBoxMail, and mail from other folders by MailUtils.ownMail, before its content is shown.
 */
package com.dalvelia.mail.person.action;

import com.dalvelia.common.lang.DateUtils;
import com.dalvelia.common.lang.StringUtils;
import com.dalvelia.mail.mail.util.MailUtils;
import com.dalvelia.mail.person.domain.BaseMail;
import com.dalvelia.mail.person.domain.DraftMail;
import com.dalvelia.mail.person.domain.InBoxMail;
import com.dalvelia.mail.person.domain.SendMail;
import com.dalvelia.mail.person.domain.TrashMail;
import com.dalvelia.mail.person.service.DraftMailService;
import com.dalvelia.mail.person.service.InBoxMailService;
import com.dalvelia.mail.person.service.MailService;
import com.dalvelia.mail.person.service.SendMailService;
import com.dalvelia.mail.person.service.TrashMailService;
import com.dalvelia.platform.attachment.context.AttachmentContext;
import com.dalvelia.platform.attachment.service.AttachmentService;
import com.dalvelia.platform.base.action.PlatformAction;
import com.dalvelia.platform.organization.core.OrganizationContext;
import com.dalvelia.platform.organization.department.domain.Department;
import com.dalvelia.platform.organization.department.spi.DepartmentService;
import com.dalvelia.platform.organization.organ.domain.Organ;
import com.dalvelia.platform.organization.organ.spi.OrganService;
import com.dalvelia.platform.organization.userinfo.domain.UserInfo;
import com.dalvelia.platform.organization.userinfo.spi.UserInfoService;
import com.dalvelia.standard.exception.StandardAppException;

import ec.common.PageSortModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * 个人邮件应用层 邮件管理
 **/
public class MailAction extends PlatformAction {
	private static final long serialVersionUID = -1092613838721576224L;

	/**
	 * Selected mail: the list methods pass it to getMailPageList as the filter, and the compose,
	 * forward, reply, view and read methods take the mail id from it; detail also reads its
	 * isHuiZhi receipt request.
	 */
	private BaseMail baseMail;

	/**
	 * Mail being composed, bound from the form in sendMailing and saveTrashMail; transmitMail and
	 * revertMail replace it with a new SendMail when quoting an inbox mail.
	 */
	private SendMail sendMail;

	private List<BaseMail> mailList;

	// 区分那种邮件、1：收件箱，2：发件箱，3：草稿箱， 4：垃圾箱
	private String mailFlag;

	private List<String> mailAttachs;

	/**
	 * The folder services load, save and batch-delete mail, while mailService pages lists, sends,
	 * saves to trash and records reads; each is set through its setter below.
	 */
	private SendMailService sendMailService;

	private InBoxMailService inBoxMailService;

	private TrashMailService trashMailService;

	private DraftMailService draftMailService;

	private MailService mailService;

	private AttachmentService attachmentService;

	private List<String> attachmentIds;

	private String fileName;

	private String organIds;

	// 收件人帐号
	private String receivePersonAccount_oragn;

	/**
	 * Like the organ field above, a comma-separated id list without prefixes; detail also writes
	 * one of these three fields from the sender's account to address a receipt.
	 */
	private String receivePersonAccount_dept;

	private String receivePersonAccount_userInfo;

	// 抄送人帐号
	private String ccPersonAccount_oragn;

	private String ccPersonAccount_dept;

	private String ccPersonAccount_userInfo;

	/**
	 * Only the value "1" makes sendMailing and saveTrashMail rebuild the cc account and names from
	 * the cc fields.
	 */
	private String isCcShow;

	/**
	 * 收件箱
	 */
	public String inboxList() {
		// insertCaptureMail runs for the current user before the inbox page is shown; a
		// StandardAppException is logged, shown as an action message and turns the result into
		// "failure" instead of propagating.
		try {
			inBoxMailService.insertCaptureMail(getCurrentUser());
			return "success";

		} catch (StandardAppException e) {
			log.warn(e.getMessage());
			addActionMessage(e.getMessage());
			return "failure";
		}
	}

	public String inboxListQuery() {
		// The table id "inBoxMailList" names both the PageSortModel read from the request and the
		// request attribute, and "InBoxMail" tells getMailPageList which folder to page, with
		// baseMail as the filter.
		PageSortModel pageModel = new PageSortModel(getRequest(), "inBoxMailList");
		Object inboxList = this.mailService.getMailPageList(baseMail, pageModel, getCurrentUser(), "InBoxMail");
		putToRequest("inBoxMailList", inboxList);
		return "success";
	}

	/*
	 * 已发邮箱
	 */
	public String sentList() {
		// Same pattern as inboxListQuery with the "SendMail" folder; draftList and trashList below
		// differ only in the table id and the folder name.
		PageSortModel pageModel = new PageSortModel(getRequest(), "sendMailList");
		Object sentMailList = this.mailService.getMailPageList(baseMail, pageModel, getCurrentUser(), "SendMail");
		putToRequest("sendMailList", sentMailList);
		return "success";
	}

	/*
	 * 草稿箱
	 */
	public String draftList() {
		PageSortModel pageModel = new PageSortModel(getRequest(), "draftMailList");
		Object draftMailList = this.mailService.getMailPageList(baseMail, pageModel, getCurrentUser(), "DraftMail");
		putToRequest("draftMailList", draftMailList);
		return "success";
	}

	/*
	 * 垃圾箱
	 */
	public String trashList() {
		PageSortModel pageModel = new PageSortModel(getRequest(), "trashMailList");
		Object trashMailList = this.mailService.getMailPageList(baseMail, pageModel, getCurrentUser(), "TrashMail");
		putToRequest("trashMailList", trashMailList);
		return "success";
	}

	/*
	 * 准备发邮件
	 */
	public String sendMail() {
		// Starts empty so that, for a new mail, every recipient attribute below is put as null.
		Map<String, List<?>> personMap = new HashMap<String, List<?>>();
		if (baseMail != null && !"".equals(baseMail.getMailId())) {

			BaseMail mail = null;
			// Flag "1" loads the mail from the sent folder and any other flag loads it from
			// drafts; MailUtils.ownMail checks it against the current user in both cases.
			if ("1".equals(mailFlag)) {
				mail = MailUtils.ownMail(sendMailService.get(baseMail.getMailId()), getCurrentUser());
			} else {
				mail = MailUtils.ownMail(draftMailService.get(baseMail.getMailId()), getCurrentUser());
			}
			putToRequest("content", MailUtils.readContent(mail.getContentUrl()));
			putToRequest("sendMail", mail);
			putToRequest("attachments", AttachmentContext.getInstance().getAttachmentService()
					.getAttachmentsByHostId(mail.getMailId()));
			// 给读取的收件人字符串赋值，以供页面显示
			personMap = setMailPersonProperties(mail.getReceivePersonAccount(), mail.getCopyPersonAccount());
		}
		// These keys match those setMailPersonProperties fills: the receive lists under "dept",
		// "organ" and "userInfo", and the cc lists under the same names with a "cc_" prefix.
		putToRequest("receivePersonIds_dept", personMap.get("dept"));
		putToRequest("receivePersonIds_organ", personMap.get("organ"));
		putToRequest("receivePersonIds_userInfo", personMap.get("userInfo"));
		putToRequest("ccPersonIds_dept", personMap.get("cc_dept"));
		putToRequest("ccPersonIds_organ", personMap.get("cc_organ"));
		putToRequest("ccPersonIds_userInfo", personMap.get("cc_userInfo"));
		// The sender choices for the current user are listed whether or not a mail was loaded.
		putToRequest("sendNameLists", this.mailService.getSendUser(getCurrentUser()));
		return "success";
	}

	/*
	 * 发送邮件
	 */
	public String sendMailing() {
		// 设置收件人信息
		sendMail = setMailReceivePersonAccount(sendMail, receivePersonAccount_oragn, receivePersonAccount_dept,
				receivePersonAccount_userInfo);

		// Recipients are rebuilt from the form ids before sending, so any receive account already
		// on sendMail is overwritten; cc is rebuilt only when the cc row is shown.
		if (isCcShow.equals("1")) {
			sendMail = setMailCcPersonAccount(sendMail, ccPersonAccount_oragn, ccPersonAccount_dept, ccPersonAccount_userInfo);
		}

		List files = getUploadFiles();
		String info = "";
		try {
			// The message returned by sendMail, or the message of a StandardAppException, is what
			// the redirected page shows.
			info = mailService.sendMail(sendMail, getCurrentUser(), files);
		} catch (StandardAppException e) {
			info = e.getMessage();
		}
		addActionMessage(info);

		// Redirects back to the folder the compose started from: "3" to drafts, "2" to sent, "1"
		// to the inbox query and any other value to sent.
		if ("3".equals(mailFlag)) {
			return redirectActionResult("draftList");
		} else if ("2".equals(mailFlag)) {
			return redirectActionResult("sentList");
		} else if ("1".equals(mailFlag)) {
			return redirectActionResult("inboxListQuery");
		} else {
			return redirectActionResult("sentList");
		}
	}

	/*
	 * 保存邮件到垃圾箱
	 */
	public String saveTrashMail() {
		// 设置收件人信息
		sendMail = setMailReceivePersonAccount(sendMail, receivePersonAccount_oragn, receivePersonAccount_dept,
				receivePersonAccount_userInfo);

		if (isCcShow.equals("1")) {
			sendMail = setMailCcPersonAccount(sendMail, ccPersonAccount_oragn, ccPersonAccount_dept, ccPersonAccount_userInfo);
		}

		List files = getUploadFiles();
		// saveTrashMail returns the message to show; unlike in sendMailing, a StandardAppException
		// it throws is not caught here.
		addActionMessage(mailService.saveTrashMail(sendMail, getCurrentUser(), files));

		if ("3".equals(mailFlag)) {
			return redirectActionResult("draftList");
		} else {
			return redirectActionResult("sentList");
		}
	}

	/*
	 * 准备转发邮件
	 */
	public String transmitMail() {
		// Only flags "1" (inbox) and "2" (sent) prepare a forward; any other flag puts only the
		// sender list.
		if ("1".equals(mailFlag)) {
			InBoxMail inboxMail = ownInBoxMail(inBoxMailService.get(baseMail.getMailId()));
			sendMail = new SendMail();
			try {
				// BeanUtils.copyProperties takes the destination first, so the inbox mail's
				// same-named properties are copied onto the new SendMail; reflection failures are
				// rethrown as StandardAppException.
				BeanUtils.copyProperties(sendMail, inboxMail);
			} catch (Exception e) {
				throw new StandardAppException(e.getMessage());
			}

			// 读取邮件正文
			putToRequest("content", readFileToString(sendMail));
			// The prefix is added after the quoted body is built, so the quote header keeps the
			// original title; a title of "Plan" shows as "Fw: Plan" in the form.
			sendMail.setTitle("Fw: "+sendMail.getTitle());
			putToRequest("sendMail", sendMail);
		} else if ("2".equals(mailFlag)) {
			SendMail mail = MailUtils.ownMail(sendMailService.get(baseMail.getMailId()), getCurrentUser());
			// 读取邮件正文
			putToRequest("content", readFileToString(mail));
			mail.setTitle("Fw: "+mail.getTitle());
			putToRequest("sendMail", mail);
			// Forwarding a sent mail also offers its attachments; the inbox branch puts none.
			putToRequest("attachments", AttachmentContext.getInstance().getAttachmentService().getAttachmentsByHostId(mail.getMailId()));
		}
		putToRequest("sendNameLists", this.mailService.getSendUser(getCurrentUser()));
		return "success";
	}

	/**
	 * 转发邮件
	 */

	public String transmitMailing() {
		// No mail is sent here; the method only redirects to the sent list.
		return redirectActionResult("sentList");
	}

	/*
	 * 准备回复邮件
	 */
	public String revertMail() {
		Map<String, List<?>> personMap = new HashMap<String, List<?>>();
		// 回复时以原邮件的发件人和抄送人填充收件人和抄送人
		if ("1".equals(mailFlag)) {
			InBoxMail inboxMail = ownInBoxMail(inBoxMailService.get(baseMail.getMailId()));
			sendMail = new SendMail();
			try {
				BeanUtils.copyProperties(sendMail, inboxMail);
			} catch (Exception e) {
				throw new StandardAppException(e.getMessage());
			}
			// 读取邮件正文
			putToRequest("content", readFileToString(sendMail));
			sendMail.setTitle("Re: "+sendMail.getTitle());
			putToRequest("sendMail", sendMail);
			// The reply goes to the original sender and keeps the original cc, so the sender
			// account, not the receive account, fills the receive lists.
			personMap = setMailPersonProperties(sendMail.getSendPersonAccount(), sendMail.getCopyPersonAccount());
		} else if ("2".equals(mailFlag)) {
			SendMail mail = MailUtils.ownMail(sendMailService.get(baseMail.getMailId()), getCurrentUser());

			// 读取邮件正文
			putToRequest("content", readFileToString(mail));
			mail.setTitle("Re: "+mail.getTitle());
			putToRequest("sendMail", mail);
			putToRequest("attachments", AttachmentContext.getInstance().getAttachmentService().getAttachmentsByHostId(mail.getMailId()));
			personMap = setMailPersonProperties(mail.getSendPersonAccount(), mail.getCopyPersonAccount());
		}
		putToRequest("receivePersonIds_dept", personMap.get("dept"));
		putToRequest("receivePersonIds_organ", personMap.get("organ"));
		putToRequest("receivePersonIds_userInfo", personMap.get("userInfo"));
		putToRequest("ccPersonIds_dept", personMap.get("cc_dept"));
		putToRequest("ccPersonIds_organ", personMap.get("cc_organ"));
		putToRequest("ccPersonIds_userInfo", personMap.get("cc_userInfo"));
		putToRequest("sendNameLists", this.mailService.getSendUser(getCurrentUser()));
		return "success";
	}

	/**
	 * 回复邮件
	 */

	public String revertMailing() {
		// Like transmitMailing, this only redirects to the sent list.
		return redirectActionResult("sentList");
	}

	/*
	 * 查看邮件
	 */
	public String view() {
		// 垃圾箱删除的邮件
		if ("4".equals(mailFlag)) {
			// Trash mail is rendered with the "transhView" result, and its attachments go under
			// "attachmentList" rather than "attachments".
			TrashMail mail = MailUtils.ownMail(trashMailService.get(baseMail.getMailId()), getCurrentUser());
			// 读取邮件正文
			putToRequest("content", MailUtils.readContent(mail.getContentUrl()));
			putToRequest("sendMail", mail);
			putToRequest("attachmentList", attachmentService.getAttachmentsByHostId(mail.getMailId()));
			return "transhView";
		} else {
			SendMail mail = MailUtils.ownMail(sendMailService.get(baseMail.getMailId()), getCurrentUser());
			// 读取邮件正文
			putToRequest("content", MailUtils.readContent(mail.getContentUrl()));
			putToRequest("sendMail", mail);
			putToRequest("attachments", AttachmentContext.getInstance().getAttachmentService().getAttachmentsByHostId(mail.getMailId()));
			// A sent mail view also lists the per-recipient data from getReceiveDataList.
			putToRequest("receiveDataList", mailService.getReceiveDataList(mail));
			return "success";
		}
	}

	/*
	 * 读邮件和下载附件
	 */
	public String detail() {
		// 收件人邮件
		InBoxMail inboxMail = ownInBoxMail(inBoxMailService.get(baseMail.getMailId()));

		// 只在第一次查看时发回执
		if ("0".equals(inboxMail.getMailStatus()) && baseMail.getIsHuiZhi() != null && "1".equals(baseMail.getIsHuiZhi().toString())) {
			// A receipt is sent only on the first read (status "0") and only when the request asks
			// for one with isHuiZhi 1. The sender account is mapped back to the form field it came
			// from: "d_12" gives department "12", "o_5" gives organ "5", and any other value is
			// taken as a user id.
			String sendPersonAccount = inboxMail.getSendPersonAccount();
			if (sendPersonAccount.startsWith("d_")) {
				receivePersonAccount_dept = sendPersonAccount.split("d_")[1];
			} else if (sendPersonAccount.startsWith("o_")) {
				receivePersonAccount_oragn = sendPersonAccount.split("o_")[1];
			} else {
				receivePersonAccount_userInfo = sendPersonAccount;
			}
			// The receipt is a new SendMail addressed to the original sender, built with the same
			// account-string helper as a normal send.
			SendMail mail = new SendMail();
			// 设置收件人信息
			mail = setMailReceivePersonAccount(mail, receivePersonAccount_oragn, receivePersonAccount_dept,
					receivePersonAccount_userInfo);
			// 回执邮件的内容
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The receipt text goes straight into contentUrl, with the original title and the
			// current time formatted as yyyy-MM-dd HH:mm:ss.
			mail.setContentUrl("这是一个回执条：<br>原来的主题是：" + inboxMail.getTitle() + "<br>该收据验证消息已在"+sdf.format(new Date())+"在收件人的计算机上打开。");
			mail.setTitle("Re: " + inboxMail.getTitle());
			// The receipt's source is the original mail's type parsed as a number, and category 1
			// is set on it.
			mail.setSource(Integer.parseInt(inboxMail.getMailType()));
			mail.setIsHuiZhi(0);// 回执邮件本身不再要求回执
			mail.setMailCategory(1);
			// A failed receipt only adds a message; the mail is still marked read and shown.
			try {
				mailService.sendMail(mail, getCurrentUser(), getUploadFiles());
			} catch (StandardAppException e) {
				addActionMessage(e.getMessage());
			}
		}
		// The status is read before it is set to "1" below, so saveMailRead runs only on the first
		// read, while updateMailStatus runs on every read.
		String status = inboxMail.getMailStatus();
		// 是第一次查看的话，把全局邮件状态变为已读。
		if ("0".equals(status)) {
			mailService.saveMailRead(getCurrentUser(), inboxMail);
		}
		// 修改为已读
		inboxMail.setMailStatus("1");
		inBoxMailService.updateMailStatus(inboxMail);

		putToRequest("content", MailUtils.readContent(inboxMail.getContentUrl()));
		putToRequest("inboxMail", inboxMail);
		putToRequest("attachments", attachmentService.getAttachmentsByHostId(inboxMail.getMailId()));
		return "success";
	}

	/*
	 * 删除邮件
	 */
	public String del() {
		// The result is the folder list name set by each branch, left as "" for an unknown flag;
		// any exception switches the message to the failure text but keeps whatever status was
		// already set.
		boolean success = true;
		String status = "";
		try {
			// Flags 1 to 3 move mail: each selected mail is copied into a TrashMail whose
			// dataState records its source folder (1 inbox, 2 sent, 3 draft), and the source batch
			// is deleted only after that loop.
			if ("1".equals(mailFlag)) {
				for (String mailId : (List<String>) getIds()) {
					BaseMail mail = inBoxMailService.get(mailId);
					TrashMail trashMail = new TrashMail();
					BeanUtils.copyProperties(trashMail, mail);
					trashMail.setDataState(1);
					trashMailService.save(trashMail);
				}
				inBoxMailService.deleteBatchIdList(getIds());
				status = "inboxList";
			} else if ("2".equals(mailFlag)) {
				for (String mailId : (List<String>) getIds()) {
					SendMail mail = sendMailService.get(mailId);
					TrashMail trashMail = new TrashMail();
					BeanUtils.copyProperties(trashMail, mail);
					trashMail.setDataState(2);
					trashMailService.save(trashMail);
				}
				sendMailService.deleteBatchIdList(getIds());
				status = "sentList";
			} else if ("3".equals(mailFlag)) {
				for (String mailId : (List<String>) getIds()) {
					DraftMail mail = draftMailService.get(mailId);
					TrashMail trashMail = new TrashMail();
					BeanUtils.copyProperties(trashMail, mail);
					trashMail.setDataState(3);
					trashMailService.save(trashMail);
				}
				draftMailService.deleteBatchIdList(getIds());
				status = "draftList";
			} else if ("4".equals(mailFlag)) {
				// Deleting from the trash removes the mail without keeping a copy.
				trashMailService.deleteBatchIdList(getIds());
				status = "trashList";
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		addActionMessage(success ? "删除邮件成功！" : "删除邮件失败！");
		return status;
	}

	/*
	 * 还原邮件到原来的邮箱
	 */
	public String restore() {
		// Each trash mail is handled on its own, so a failure adds a failure message for that
		// title and the other mails still go through.
		for (String mailId : (List<String>) getIds()) {
			TrashMail trashMail = trashMailService.get(mailId);
			try {
				// The dataState set by del picks the target folder: the trash row is copied back,
				// saved there and then deleted from the trash. Any other dataState matches no
				// case, so the mail stays in the trash but the success message is still added.
				switch (trashMail.getDataState()) {
					case 1:
						// 还原到收件箱
						InBoxMail inBoxMail = new InBoxMail();
						BeanUtils.copyProperties(inBoxMail, trashMail);
						inBoxMailService.save(inBoxMail);
						trashMailService.delete(trashMail);
						break;
					case 2:
						// 还原到发件箱
						SendMail sendMail = new SendMail();
						BeanUtils.copyProperties(sendMail, trashMail);
						sendMailService.save(sendMail);
						trashMailService.delete(trashMail);
						break;
					case 3:
						// 还原到草稿箱
						DraftMail draftMail = new DraftMail();
						BeanUtils.copyProperties(draftMail, trashMail);
						draftMailService.save(draftMail);
						trashMailService.delete(trashMail);
						break;
				}
				addActionMessage("邮件主题【" + trashMail.getTitle() + "】还原成功！");
			} catch (Exception e) {
				e.printStackTrace();
				addActionMessage("邮件主题【" + trashMail.getTitle() + "】还原失败！");
			}
		}
		return redirectActionResult("trashList");
	}

	/*
	 * 给读取的收件人字符串赋值，以供页面显示
	 */
	public Map<String, List<?>> setMailPersonProperties(String receivePersonAccount, String ccPersonAccount) {
		// All six keys are always returned, each with a possibly empty list.
		Map<String, List<?>> personMap = new HashMap<String, List<?>>();
		List<UserInfo> receiveUserList = new ArrayList<UserInfo>();
		List<Department> receiveDeptList = new ArrayList<Department>();
		List<Organ> receiveOrganList = new ArrayList<Organ>();
		List<UserInfo> ccUserList = new ArrayList<UserInfo>();
		List<Department> ccDeptList = new ArrayList<Department>();
		List<Organ> ccOrganList = new ArrayList<Organ>();
		OrganService organService = OrganizationContext.getInstance().getOrganService();
		DepartmentService departmentService = OrganizationContext.getInstance().getDepartmentService();
		UserInfoService userInfoService = OrganizationContext.getInstance().getMemberService();
		if (StringUtils.isNotEmpty(receivePersonAccount)) {
			// String.split drops trailing empty strings, so an account such as "o_7,d_3,u9," built
			// by setMailReceivePersonAccount yields three entries: organ "7", department "3" and
			// user "u9".
			Object[] account = receivePersonAccount.split(",");
			for (Object entity : account) {
				if (entity.toString().startsWith("d_")) {
					Department department = (Department) departmentService.get(entity.toString().split("d_")[1]);
					// The display name is set as "name---organ name" directly on the Department
					// returned by departmentService.
					department.setDepartmentName(department.getDepartmentName() + "---" + department.getOrgan().getOrganName());
					receiveDeptList.add(department);
				} else if (entity.toString().startsWith("o_")) {
					Organ organ = (Organ) organService.get(entity.toString().split("o_")[1]);
					receiveOrganList.add(organ);
				} else {
					UserInfo user = (UserInfo) userInfoService.get(entity.toString());
					receiveUserList.add(user);
				}
			}
		}
		if (StringUtils.isNotEmpty(ccPersonAccount)) {
			// Cc accounts are parsed the same way into the cc_ lists.
			Object[] ccAccount = ccPersonAccount.split(",");
			for (Object entity : ccAccount) {
				if (entity.toString().startsWith("d_")) {
					Department department = (Department) departmentService.get(entity.toString().split("d_")[1]);
					department.setDepartmentName(department.getDepartmentName() + "---" + department.getOrgan().getOrganName());
					ccDeptList.add(department);
				} else if (entity.toString().startsWith("o_")) {
					Organ organ = (Organ) organService.get(entity.toString().split("o_")[1]);
					ccOrganList.add(organ);
				} else {
					UserInfo user = (UserInfo) userInfoService.get(entity.toString());
					ccUserList.add(user);
				}
			}
		}
		personMap.put("dept", receiveDeptList);
		personMap.put("organ", receiveOrganList);
		personMap.put("userInfo", receiveUserList);
		personMap.put("cc_dept", ccDeptList);
		personMap.put("cc_organ", ccOrganList);
		personMap.put("cc_userInfo", ccUserList);
		return personMap;
	}

	/*
	 * 设置收件人信息
	 */
	public SendMail setMailReceivePersonAccount(SendMail sendMail, String receivePersonAccount_oragn2,
			String receivePersonAccount_dept2, String receivePersonAccount_userInfo2) {
		// Builds organs first, then departments, then users, with each entry followed by a comma
		// and each id trimmed. For organ "7", departments "3, 4" and user "u9" the account becomes
		// "o_7,d_3,d_4,u9,", and the names follow the same order, with departments shown as
		// "name---organ name".
		String mailTo = "";
		String mailToDept = "";
		String mailToUser = "";
		String receivePersonName = "";
		String receivePersonDept = "";
		String receivePersonOrgan = "";
		OrganService organService = OrganizationContext.getInstance().getOrganService();
		DepartmentService departmentService = OrganizationContext.getInstance().getDepartmentService();
		UserInfoService userInfoService = OrganizationContext.getInstance().getMemberService();
		// An empty or null id list adds nothing; when all three are empty, both fields are set to
		// "".
		if (StringUtils.isNotEmpty(receivePersonAccount_oragn2)) {
			for (String id : receivePersonAccount_oragn2.split(",")) {
				mailTo += "o_" + id.trim() + ",";
				// Each id is looked up on its own to get its display name.
				receivePersonOrgan += ((Organ) organService.get(id.trim())).getOrganName() + ",";
			}
		}
		if (StringUtils.isNotEmpty(receivePersonAccount_dept2)) {
			for (String id : receivePersonAccount_dept2.split(",")) {
				mailToDept += "d_" + id.trim() + ",";
				Department department = (Department) departmentService.get(id.trim());
				receivePersonDept += department.getDepartmentName() + "---" + department.getOrgan().getOrganName() + ",";
			}
		}
		if (StringUtils.isNotEmpty(receivePersonAccount_userInfo2)) {
			for (String id : receivePersonAccount_userInfo2.split(",")) {
				mailToUser += id.trim() + ",";
				receivePersonName += ((UserInfo) userInfoService.get(id.trim())).getName() + ",";
			}
		}
		// The passed mail is changed and returned, and any receive account and name it already had
		// are replaced.
		sendMail.setReceivePersonAccount(mailTo + mailToDept + mailToUser);
		sendMail.setReceivePersonName(receivePersonOrgan + receivePersonDept + receivePersonName);
		return sendMail;
	}

	/*
	 * 设置抄送人信息
	 */
	public SendMail setMailCcPersonAccount(SendMail sendMail, String ccPersonAccount_oragn2, String ccPersonAccount_dept2,
			String ccPersonAccount_userInfo2) {

		// Mirrors setMailReceivePersonAccount field for field, but writes copyPersonAccount and
		// copyPersonName, in the same organ, department, user order.
		String mailCc = "";
		String mailCcDept = "";
		String mailCcUser = "";
		String ccPersonName = "";
		String ccPersonDept = "";
		String ccPersonOrgan = "";
		OrganService organService = OrganizationContext.getInstance().getOrganService();
		DepartmentService departmentService = OrganizationContext.getInstance().getDepartmentService();
		UserInfoService userInfoService = OrganizationContext.getInstance().getMemberService();
		if (StringUtils.isNotEmpty(ccPersonAccount_oragn2)) {
			for (String id : ccPersonAccount_oragn2.split(",")) {
				mailCc += "o_" + id.trim() + ",";
				ccPersonOrgan += ((Organ) organService.get(id.trim())).getOrganName() + ",";
			}
		}
		if (StringUtils.isNotEmpty(ccPersonAccount_dept2)) {
			for (String id : ccPersonAccount_dept2.split(",")) {
				mailCcDept += "d_" + id.trim() + ",";
				Department department = (Department) departmentService.get(id.trim());
				ccPersonDept += department.getDepartmentName() + "---" + department.getOrgan().getOrganName() + ",";
			}
		}
		if (StringUtils.isNotEmpty(ccPersonAccount_userInfo2)) {
			for (String id : ccPersonAccount_userInfo2.split(",")) {
				mailCcUser += id.trim() + ",";
				ccPersonName += ((UserInfo) userInfoService.get(id.trim())).getName() + ",";
			}
		}
		sendMail.setCopyPersonAccount(mailCc + mailCcDept + mailCcUser);
		sendMail.setCopyPersonName(ccPersonOrgan + ccPersonDept + ccPersonName);
		return sendMail;
	}

	/**
	 * 收件箱的邮件须收在当前用户的个人、部门或单位邮箱里（收件箱列表按收件邮箱列出），否则不让查看
	 */
	private InBoxMail ownInBoxMail(InBoxMail mail) {
		// Access is granted when the mail's receiver equals the user's own id, "d_" plus the
		// user's department id, or "o_" plus the current organ id; the department and organ tests
		// are skipped when those are null.
		UserInfo userInfo = getCurrentUser().getUserInfo();
		// String.valueOf turns a null receiver into the text "null" instead of throwing.
		String receiver = String.valueOf(mail.getReceiver());
		if (!(receiver.equals(userInfo.getUserInfoId())
				|| userInfo.getDepartment() != null && receiver.equals("d_" + userInfo.getDepartment().getDepartmentId())
				|| getCurrentUser().getOrgan() != null && receiver.equals("o_" + getCurrentUser().getOrgan().getOrganId()))) {
			throw new StandardAppException("无权查看该邮件！");
		}
		return mail;
	}

	// 读取邮件正文生成字符串
	private String readFileToString(BaseMail mail) {
		// Builds the quoted block for a forward or reply: six line breaks and a rule, then the
		// sender, the send time as yyyy-MM-dd HH:mm:ss, the receivers, the cc and the title, each
		// name HTML-escaped, followed by the original body as is.
		String content = MailUtils.readContent(mail.getContentUrl());
		String redContent = "";
		// 原邮件抄送人名字
		String redCopyPerson = mail.getCopyPersonName() == null ? "" : mail.getCopyPersonName();
		// An empty body yields "", so no quote header is added at all.
		if (StringUtils.isNotEmpty(content)) {
			redContent = "<br/><br/><br/><br/><br/><br/><hr>" + "发件人:" + StringEscapeUtils.escapeHtml4(mail.getSendPersonName()) + "<br/>" + "发送时间:"
					+ DateUtils.formart(mail.getSendMailDate(), "yyyy-MM-dd HH:mm:ss") + "<br/>" + "收件人:"
					+ StringEscapeUtils.escapeHtml4(mail.getReceivePersonName()) + "<br/>" + "抄送:" + StringEscapeUtils.escapeHtml4(redCopyPerson) + "<br/>" + "主题:" + StringEscapeUtils.escapeHtml4(mail.getTitle());
			redContent += "<br/>" + content;
		}
		return redContent;
	}

	public List<BaseMail> getMailList() {
		return mailList;
	}

	public void setMailList(List<BaseMail> mailList) {
		this.mailList = mailList;
	}

	public String getMailFlag() {
		return mailFlag;
	}

	public void setMailFlag(String mailFlag) {
		this.mailFlag = mailFlag;
	}

	public List<String> getMailAttachs() {
		return mailAttachs;
	}

	public void setMailAttachs(List<String> mailAttachs) {
		this.mailAttachs = mailAttachs;
	}

	public SendMailService getSendMailService() {
		return sendMailService;
	}

	public void setSendMailService(SendMailService sendMailService) {
		this.sendMailService = sendMailService;
	}

	public MailService getMailService() {
		return mailService;
	}

	public void setMailService(MailService mailService) {
		this.mailService = mailService;
	}

	public BaseMail getBaseMail() {
		return baseMail;
	}

	public void setBaseMail(BaseMail baseMail) {
		this.baseMail = baseMail;
	}

	public SendMail getSendMail() {
		return sendMail;
	}

	public void setSendMail(SendMail sendMail) {
		this.sendMail = sendMail;
	}

	public InBoxMailService getInBoxMailService() {
		return inBoxMailService;
	}

	public void setInBoxMailService(InBoxMailService inBoxMailService) {
		this.inBoxMailService = inBoxMailService;
	}

	public TrashMailService getTrashMailService() {
		return trashMailService;
	}

	public void setTrashMailService(TrashMailService trashMailService) {
		this.trashMailService = trashMailService;
	}

	public DraftMailService getDraftMailService() {
		return draftMailService;
	}

	public void setDraftMailService(DraftMailService draftMailService) {
		this.draftMailService = draftMailService;
	}

	public AttachmentService getAttachmentService() {
		return attachmentService;
	}

	public void setAttachmentService(AttachmentService attachmentService) {
		this.attachmentService = attachmentService;
	}

	public List<String> getAttachmentIds() {
		return attachmentIds;
	}

	public void setAttachmentIds(List<String> attachmentIds) {
		this.attachmentIds = attachmentIds;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getOrganIds() {
		return organIds;
	}

	public void setOrganIds(String organIds) {
		this.organIds = organIds;
	}

	public String getReceivePersonAccount_oragn() {
		return receivePersonAccount_oragn;
	}

	/**
	 * Receives the comma-separated organ ids from the form; detail also writes this field directly
	 * when addressing a receipt.
	 */
	public void setReceivePersonAccount_oragn(String receivePersonAccount_oragn) {
		this.receivePersonAccount_oragn = receivePersonAccount_oragn;
	}

	public String getReceivePersonAccount_dept() {
		return receivePersonAccount_dept;
	}

	public void setReceivePersonAccount_dept(String receivePersonAccount_dept) {
		this.receivePersonAccount_dept = receivePersonAccount_dept;
	}

	public String getReceivePersonAccount_userInfo() {
		return receivePersonAccount_userInfo;
	}

	public void setReceivePersonAccount_userInfo(String receivePersonAccount_userInfo) {
		this.receivePersonAccount_userInfo = receivePersonAccount_userInfo;
	}

	public String getCcPersonAccount_oragn() {
		return ccPersonAccount_oragn;
	}

	public void setCcPersonAccount_oragn(String ccPersonAccount_oragn) {
		this.ccPersonAccount_oragn = ccPersonAccount_oragn;
	}

	public String getCcPersonAccount_dept() {
		return ccPersonAccount_dept;
	}

	public void setCcPersonAccount_dept(String ccPersonAccount_dept) {
		this.ccPersonAccount_dept = ccPersonAccount_dept;
	}

	public String getCcPersonAccount_userInfo() {
		return ccPersonAccount_userInfo;
	}

	public void setCcPersonAccount_userInfo(String ccPersonAccount_userInfo) {
		this.ccPersonAccount_userInfo = ccPersonAccount_userInfo;
	}

	public String getIsCcShow() {
		return isCcShow;
	}

	/**
	 * sendMailing and saveTrashMail compare this value with "1"; any other value skips the cc
	 * rebuild.
	 */
	public void setIsCcShow(String isCcShow) {
		this.isCcShow = isCcShow;
	}

}
