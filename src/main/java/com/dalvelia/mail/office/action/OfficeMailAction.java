/*
 * Serves web requests for an internal mailbox with inbox, sent, draft and trash boxes, covering
 * listing, composing, forwarding, replying, viewing, moving mail to trash and restoring it.
 * Request data is bound into officeBaseMail (the target mail), officeSendMail (the compose form)
 * and mailFlag, a string code that each handler checks on its own. Handlers load mail through the
 * per-box services, put the mail, its quoted content and its attachments into request attributes
 * for the view, and return either a result name or a redirect to a list handler. Deleting copies
 * each mail into trash with a dataState that records its source box, and restore reads that value
 * to move the mail back.
 */
package com.dalvelia.mail.office.action;

import com.dalvelia.common.lang.DateUtils;
import com.dalvelia.common.lang.LangUtils;
import com.dalvelia.mail.mail.util.MailUtils;
import com.dalvelia.mail.office.domain.OfficeBaseMail;
import com.dalvelia.mail.office.domain.OfficeDraftMail;
import com.dalvelia.mail.office.domain.OfficeInBoxMail;
import com.dalvelia.mail.office.domain.OfficeMailRead;
import com.dalvelia.mail.office.domain.OfficeSendMail;
import com.dalvelia.mail.office.domain.OfficeTrashMail;
import com.dalvelia.mail.office.service.OfficeDraftMailService;
import com.dalvelia.mail.office.service.OfficeInBoxMailService;
import com.dalvelia.mail.office.service.OfficeMailReadService;
import com.dalvelia.mail.office.service.OfficeMailService;
import com.dalvelia.mail.office.service.OfficeSendMailService;
import com.dalvelia.mail.office.service.OfficeTrashMailService;
import com.dalvelia.platform.attachment.context.AttachmentContext;
import com.dalvelia.platform.attachment.service.AttachmentService;
import com.dalvelia.platform.base.action.PlatformAction;
import com.dalvelia.platform.organization.core.OrganizationContext;
import com.dalvelia.standard.exception.StandardAppException;

import ec.common.PageSortModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.text.StringEscapeUtils;

public class OfficeMailAction extends PlatformAction {

	private static final long serialVersionUID = -1092613838721576224L;

	/**
	 * Mail targeted by a request; most handlers read only its mailId, while the list handlers pass
	 * the whole object to getMailPageList.
	 */
	private OfficeBaseMail officeBaseMail;

	/**
	 * Compose form bound from the request for sendMailing and saveTrashMail; transmitMail and
	 * revertMail overwrite it with the copy of an inbox mail they prepare.
	 */
	private OfficeSendMail officeSendMail;

	/**
	 * In del and the redirects, "1" is inbox, "2" sent, "3" draft and "4" trash, while sendMail
	 * reads "1" as sent and anything else as draft.
	 */
	private String mailFlag;

	private OfficeSendMailService officeSendMailService;

	private OfficeInBoxMailService officeInBoxMailService;

	private OfficeTrashMailService officeTrashMailService;

	private OfficeDraftMailService officeDraftMailService;

	private OfficeMailService officeMailService;

	private OfficeMailReadService officeMailReadService;

	/**
	 * Injected attachment service, used by view's trash branch and by detail; the other handlers
	 * fetch attachments through AttachmentContext instead.
	 */
	private AttachmentService attachmentService;

	/**
	 * Pulls new mail for the current user through insertCaptureMail; a StandardAppException is
	 * logged and shown as a message, but SUCCESS is still returned so the page renders.
	 */
	public String inboxList() {
		try {
			officeInBoxMailService.insertCaptureMail(getCurrentUser());
		} catch (StandardAppException e) {
			log.warn(e.getMessage());
			addActionMessage(e.getMessage());
		}
		return SUCCESS;
	}

	public String inboxListQuery() {
		// The table id given to PageSortModel matches the request attribute key, and the last
		// string names the mail type that getMailPageList pages over; the sent, draft and trash
		// lists repeat this pattern.
		PageSortModel pageSortModel = new PageSortModel(getRequest(), "officeInBoxMailList");
		putToRequest("officeInBoxMailList",
				officeMailService.getMailPageList(officeBaseMail, pageSortModel, getCurrentUser(), "OfficeInBoxMail"));
		return SUCCESS;
	}

	public String sentList() {
		PageSortModel pageSortModel = new PageSortModel(getRequest(), "officeSendMailList");
		putToRequest("officeSendMailList",
				officeMailService.getMailPageList(officeBaseMail, pageSortModel, getCurrentUser(), "OfficeSendMail"));
		return SUCCESS;
	}

	public String draftList() {
		PageSortModel pageSortModel = new PageSortModel(getRequest(), "officeDraftMailList");
		putToRequest("officeDraftMailList", officeMailService.getMailPageList(officeBaseMail, pageSortModel,
				getCurrentUser(), "OfficeDraftMail"));
		return SUCCESS;
	}

	public String trashList() {
		PageSortModel pageSortModel = new PageSortModel(getRequest(), "officeTrashMailList");
		putToRequest("officeTrashMailList",
				officeMailService.getMailPageList(officeBaseMail, pageSortModel, getCurrentUser(), "OfficeTrashMail"));
		return SUCCESS;
	}

	/**
	 * Prepares the compose page, reopening an existing sent or draft mail when a mailId is given;
	 * makeAcceptPersonIds is always set, and stays empty when there is nothing to reopen.
	 */
	public String sendMail() {
		List<Object> list = new ArrayList<Object>();
		if ((officeBaseMail != null && LangUtils.isNotEmpty(officeBaseMail.getMailId()))) {
			OfficeBaseMail baseMail = null;
			if ("1".equals(mailFlag)) {
				baseMail = officeSendMailService.get(officeBaseMail.getMailId());
			} else {
				baseMail = officeDraftMailService.get(officeBaseMail.getMailId());
			}
			// 没有这封邮件时打开空白的写信页
			if (baseMail != null) {
				putToRequest("content", readFileToString(baseMail));
				putToRequest("officeSendMail", baseMail);
				putToRequest("attachments", AttachmentContext.getInstance().getAttachmentService()
						.getAttachmentsByHostId(baseMail.getMailId()));
				// An empty account string skips the lookup; otherwise each comma-separated id is
				// resolved in order, so "a,b" yields two organ entries.
				if (!"".equals(baseMail.getReceivePersonAccount())) {
					String[] organIds = baseMail.getReceivePersonAccount().split(",");
					for (String organId : organIds) {
						list.add(OrganizationContext.getInstance().getOrganService().get(organId));
					}
				}
			}
		}
		putToRequest("makeAcceptPersonIds", list);
		return SUCCESS;
	}

	/**
	 * Sends the bound form with the uploaded files and shows the service's returned message, then
	 * redirects by mailFlag: "3" to drafts, "2" to sent, "1" to inboxListQuery, and anything else
	 * to sent.
	 */
	public String sendMailing() {
		List attachments = getUploadFiles();
		addActionMessage(officeMailService.sendMail(officeSendMail, getCurrentUser(), attachments, true));
		if ("3".equals(mailFlag)) {
			return redirectActionResult("draftList");
		} else if ("2".equals(mailFlag)) {
			return redirectActionResult("sentList");
		} else if ("1".equals(mailFlag)) {
			return redirectActionResult("inboxListQuery");
		}
		return redirectActionResult("sentList");
	}

	/**
	 * Passes the bound form and uploads to saveOfficeTrashMail and shows its message; only "3"
	 * returns to the draft list, and every other flag goes to the sent list.
	 */
	public String saveTrashMail() {
		List attachments = getUploadFiles();
		addActionMessage(officeMailService.saveOfficeTrashMail(officeSendMail, getCurrentUser(), attachments));
		if ("3".equals(mailFlag)) {
			return redirectActionResult("draftList");
		}
		return redirectActionResult("sentList");
	}

	/**
	 * Builds a forward page: "1" copies the inbox mail into a new OfficeSendMail so the compose
	 * form can bind it, and "2" reuses the loaded sent mail; any other flag puts nothing in the
	 * request.
	 */
	public String transmitMail() {
		if ("1".equals(mailFlag)) {
			OfficeInBoxMail officeInBoxMail = officeInBoxMailService.get(officeBaseMail.getMailId());
			officeSendMail = new OfficeSendMail();
			try {
				// BeanUtils reflection failures are rethrown as a StandardAppException that
				// carries only the message.
				BeanUtils.copyProperties(officeSendMail, officeInBoxMail);
			} catch (Exception e) {
				throw new StandardAppException(e.getMessage());
			}
			officeSendMail.setTitle("Fw: " + officeSendMail.getTitle());
			putToRequest("content", readFileToString(officeSendMail));
			putToRequest("officeSendMail", officeSendMail);
		} else if ("2".equals(mailFlag)) {
			OfficeSendMail sendMail = officeSendMailService.get(officeBaseMail.getMailId());
			sendMail.setTitle("Fw: " + sendMail.getTitle());
			putToRequest("content", readFileToString(sendMail));
			putToRequest("officeSendMail", sendMail);
			// Attachments are listed only in this branch; the inbox branch puts just the content
			// and the mail.
			putToRequest("attachments", AttachmentContext.getInstance().getAttachmentService()
					.getAttachmentsByHostId(sendMail.getMailId()));
		}
		return SUCCESS;
	}

	public String transmitMailing() {
		return redirectActionResult("sentList");
	}

	/**
	 * Builds a reply page the same way as transmitMail, but prefixes "Re: " and preselects the
	 * original sender as the single recipient in makeAcceptPersonIds.
	 */
	public String revertMail() {
		List<Object> list = new ArrayList<Object>();
		if ("1".equals(mailFlag)) {
			OfficeInBoxMail officeInBoxMail = officeInBoxMailService.get(officeBaseMail.getMailId());
			officeSendMail = new OfficeSendMail();
			try {
				BeanUtils.copyProperties(officeSendMail, officeInBoxMail);
			} catch (Exception e) {
				throw new StandardAppException(e.getMessage());
			}
			officeSendMail.setTitle("Re: " + officeSendMail.getTitle());
			// The sender account must contain "o_"; the text after the first "o_" is used as the
			// organ id, so "o_42" looks up organ "42", and an account without it throws
			// ArrayIndexOutOfBoundsException.
			list.add(OrganizationContext.getInstance().getOrganService()
					.get(officeSendMail.getSendPersonAccount().split("o_")[1]));
			putToRequest("content", readFileToString(officeSendMail));
			putToRequest("officeSendMail", officeSendMail);
		} else if ("2".equals(mailFlag)) {
			OfficeSendMail sendMail = officeSendMailService.get(officeBaseMail.getMailId());
			sendMail.setTitle("Re: " + sendMail.getTitle());
			list.add(
					OrganizationContext.getInstance().getOrganService().get(sendMail.getSendPersonAccount().split("o_")[1]));
			putToRequest("content", readFileToString(sendMail));
			putToRequest("officeSendMail", sendMail);
			putToRequest("attachments", AttachmentContext.getInstance().getAttachmentService()
					.getAttachmentsByHostId(sendMail.getMailId()));
		}
		putToRequest("makeAcceptPersonIds", list);
		return SUCCESS;
	}

	public String revertMailing() {
		return redirectActionResult("sentList");
	}

	/**
	 * Flag "4" shows a trash mail under the "transhView" result, with attachments under
	 * attachmentList; every other flag loads a sent mail with its attachments and its receiving
	 * organs.
	 */
	public String view() {
		if ("4".equals(mailFlag)) {
			OfficeTrashMail trashMail = officeTrashMailService.get(officeBaseMail.getMailId());
			putToRequest("content", readFileToString(trashMail));
			putToRequest("officeSendMail", trashMail);
			putToRequest("attachmentList", attachmentService.getAttachmentsByHostId(trashMail.getMailId()));
			return "transhView";
		} else {
			OfficeSendMail sendMail = officeSendMailService.get(officeBaseMail.getMailId());
			putToRequest("content", readFileToString(sendMail));
			putToRequest("officeSendMail", sendMail);
			putToRequest("attachments", AttachmentContext.getInstance().getAttachmentService()
					.getAttachmentsByHostId(sendMail.getMailId()));
			putToRequest("receiveOrganList",
					officeSendMailService.getReceiveOrganList(sendMail, sendMail.getMailId()));
			return SUCCESS;
		}
	}

	public String detail() {
		OfficeInBoxMail inBoxMail = officeInBoxMailService.get(officeBaseMail.getMailId());
		// This check runs before the status is overwritten below, so only the first open of an
		// unread ("0") mail saves an OfficeMailRead, keyed by the sent mail's id and the reader's
		// organ; reopening adds no second receipt.
		if ("0".equals(inBoxMail.getMailStatus())) {
			String organId = getCurrentUser().getOrgan().getOrganId();
			OfficeMailRead mailRead = new OfficeMailRead();
			mailRead.setMailId(inBoxMail.getSendMailId());
			mailRead.setOrganId(organId);
			mailRead.setReadStatus(1);
			officeMailReadService.save(mailRead);
		}
		// The status update runs on every open, including mails that are already read.
		inBoxMail.setMailStatus("1");
		officeInBoxMailService.updateMailStatus(inBoxMail);
		putToRequest("content", MailUtils.readContent(inBoxMail.getContentUrl()));
		putToRequest("officeInboxMail", inBoxMail);
		putToRequest("attachments", attachmentService.getAttachmentsByHostId(inBoxMail.getMailId()));
		return SUCCESS;
	}

	@SuppressWarnings("unchecked")
	public String del() {
		boolean flag = false;
		String navigator = "";
		try {
			if ("1".equals(mailFlag)) {
				// 出错时也回到该邮箱的列表
				navigator = "inboxList";
				for (String mailId : (List<String>) this.getIds()) {
					OfficeBaseMail inboxMail = officeInBoxMailService.get(mailId);
					OfficeTrashMail trashMail = new OfficeTrashMail();
					BeanUtils.copyProperties(trashMail, inboxMail);
					// dataState records the source box (1 inbox, 2 sent, 3 draft), and restore
					// reads it to decide where the mail goes back.
					trashMail.setDataState(1);
					officeTrashMailService.save(trashMail);
				}
				// The batch delete runs only after every trash copy is saved, so a failure while
				// copying skips it and leaves the originals in the inbox.
				officeInBoxMailService.deleteBatchIdList(this.getIds());
			} else if ("2".equals(mailFlag)) {
				navigator = "sentList";
				for (String mailId : (List<String>) this.getIds()) {
					OfficeSendMail sendMail = officeSendMailService.get(mailId);
					OfficeTrashMail trashMail = new OfficeTrashMail();
					BeanUtils.copyProperties(trashMail, sendMail);
					trashMail.setDataState(2);
					officeTrashMailService.save(trashMail);
				}
				officeSendMailService.deleteBatchIdList(this.getIds());
			} else if ("3".equals(mailFlag)) {
				navigator = "draftList";
				for (String mailId : (List<String>) this.getIds()) {
					OfficeDraftMail draftMail = officeDraftMailService.get(mailId);
					OfficeTrashMail trashMail = new OfficeTrashMail();
					BeanUtils.copyProperties(trashMail, draftMail);
					trashMail.setDataState(3);
					officeTrashMailService.save(trashMail);
				}
				officeDraftMailService.deleteBatchIdList(this.getIds());
			} else if ("4".equals(mailFlag)) {
				navigator = "trashList";
				officeTrashMailService.deleteBatchIdList(this.getIds());
			}
			// This line is also reached with an empty navigator when mailFlag matches no box, so
			// success is reported and an empty result name is returned.
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		addActionMessage(flag ? "删除邮件成功！" : "删除邮件失败！");
		return navigator;
	}

	@SuppressWarnings("unchecked")
	public String restore() {
		for (String mailId : (List<String>) this.getIds()) {
			OfficeTrashMail trashMail = officeTrashMailService.get(mailId);
			try {
				switch (trashMail.getDataState()) {
				case 1:
					OfficeInBoxMail officeInBoxMail = new OfficeInBoxMail();
					BeanUtils.copyProperties(officeInBoxMail, trashMail);
					// Saving comes before the trash delete, so if saving throws, the trash record
					// stays.
					officeInBoxMailService.save(officeInBoxMail);
					officeTrashMailService.delete(trashMail);
					break;
				case 2:
					OfficeSendMail officeSendMail = new OfficeSendMail();
					BeanUtils.copyProperties(officeSendMail, trashMail);
					officeSendMailService.save(officeSendMail);
					officeTrashMailService.delete(trashMail);
					break;
				case 3:
					OfficeDraftMail officeDraftMail = new OfficeDraftMail();
					BeanUtils.copyProperties(officeDraftMail, trashMail);
					officeDraftMailService.save(officeDraftMail);
					officeTrashMailService.delete(trashMail);
					break;
				default:
					// An unknown dataState leaves the mail in trash, yet the success message below
					// is still added.
					break;
				}
				addActionMessage("邮件主题【" + trashMail.getTitle() + "】还原成功！");
			} catch (Exception e) {
				e.printStackTrace();
				// A missing trash record throws inside the try block, so this message falls back
				// to the id.
				addActionMessage("邮件主题【" + (trashMail == null ? mailId : trashMail.getTitle()) + "】还原失败！");
			}
		}
		return redirectActionResult("trashList");
	}

	/**
	 * Builds quoted text for forward, reply, reopen and view: six line breaks and a rule, then
	 * sender, send time as yyyy-MM-dd HH:mm, receiver and title, with names and title
	 * HTML-escaped, followed by the stored body from contentUrl appended as returned.
	 */
	private String readFileToString(OfficeBaseMail baseMail) {
		StringBuilder sb = new StringBuilder();
		String tStr= "<br/><br/><br/><br/><br/><br/><hr>发件单位:"+StringEscapeUtils.escapeHtml4(baseMail.getSendPersonName())+"<br/>"+
				"发送时间:"+DateUtils.formart(baseMail.getSendMailDate(), "yyyy-MM-dd HH:mm")+"<br/>"+
				"收件单位:"+StringEscapeUtils.escapeHtml4(baseMail.getReceivePersonName())+"<br/>"+
				"主题:"+StringEscapeUtils.escapeHtml4(baseMail.getTitle());
		sb.append(tStr);
		sb.append(MailUtils.readContent(baseMail.getContentUrl()));
		return sb.toString();
	}

	public OfficeBaseMail getOfficeBaseMail() {
		return officeBaseMail;
	}

	public void setOfficeBaseMail(OfficeBaseMail officeBaseMail) {
		this.officeBaseMail = officeBaseMail;
	}

	public OfficeSendMail getOfficeSendMail() {
		return officeSendMail;
	}

	public void setOfficeSendMail(OfficeSendMail officeSendMail) {
		this.officeSendMail = officeSendMail;
	}

	public String getMailFlag() {
		return mailFlag;
	}

	public void setMailFlag(String mailFlag) {
		this.mailFlag = mailFlag;
	}

	public OfficeSendMailService getOfficeSendMailService() {
		return officeSendMailService;
	}

	public void setOfficeSendMailService(OfficeSendMailService officeSendMailService) {
		this.officeSendMailService = officeSendMailService;
	}

	public OfficeInBoxMailService getOfficeInBoxMailService() {
		return officeInBoxMailService;
	}

	public void setOfficeInBoxMailService(OfficeInBoxMailService officeInBoxMailService) {
		this.officeInBoxMailService = officeInBoxMailService;
	}

	public OfficeTrashMailService getOfficeTrashMailService() {
		return officeTrashMailService;
	}

	public void setOfficeTrashMailService(OfficeTrashMailService officeTrashMailService) {
		this.officeTrashMailService = officeTrashMailService;
	}

	public OfficeDraftMailService getOfficeDraftMailService() {
		return officeDraftMailService;
	}

	public void setOfficeDraftMailService(OfficeDraftMailService officeDraftMailService) {
		this.officeDraftMailService = officeDraftMailService;
	}

	public OfficeMailService getOfficeMailService() {
		return officeMailService;
	}

	public void setOfficeMailService(OfficeMailService officeMailService) {
		this.officeMailService = officeMailService;
	}

	public AttachmentService getAttachmentService() {
		return attachmentService;
	}

	public void setAttachmentService(AttachmentService attachmentService) {
		this.attachmentService = attachmentService;
	}

	public void setOfficeMailReadService(OfficeMailReadService officeMailReadService) {
		this.officeMailReadService = officeMailReadService;
	}

}
