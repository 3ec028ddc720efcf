/*
 * Serves the mailbox pages for the folders chosen by the boxType string: "1" SendMail, "2"
 * InBoxMail, "3" DraftMail and "4" TrashMail, plus "5", which shows the posted sendMail without
 * loading anything. sentList passes the folder's entity name to MailService to get a paged list.
 * details loads one mail through that folder's service and puts its content, the mail and its
 * attachments into the request. huizhi does the same except for boxType "2", where it updates the
 * inbox record, sends a fixed reply mail and answers as JSON. Services and request values reach
 * the fields through the setters and must be set before an action method runs, because each method
 * reads them directly.
 */
package com.dalvelia.mail.mailclient.action;

import com.dalvelia.mail.mail.util.MailUtils;
import com.dalvelia.mail.mailclient.service.DraftMailService;
import com.dalvelia.mail.mailclient.service.InBoxMailService;
import com.dalvelia.mail.mailclient.service.MailService;
import com.dalvelia.mail.mailclient.service.SendMailService;
import com.dalvelia.mail.mailclient.service.TrashMailService;
import com.dalvelia.mail.person.domain.DraftMail;
import com.dalvelia.mail.person.domain.InBoxMail;
import com.dalvelia.mail.person.domain.SendMail;
import com.dalvelia.mail.person.domain.TrashMail;
import com.dalvelia.platform.attachment.context.AttachmentContext;
import com.dalvelia.platform.attachment.service.AttachmentService;
import com.dalvelia.platform.base.action.PlatformAction;

import ec.common.PageSortModel;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @说明:邮箱基本信息Action类
 */
public class MailBoxAction extends PlatformAction {
	private static final long serialVersionUID = -1092613838721576224L;

	/**
	 * Request input shared by all three actions. Its mailId selects the record in details and
	 * huizhi, sentList passes it as the query object to getMailPageList, for boxType "5" it is
	 * itself the mail shown, and huizhi "2" rewrites it into the outgoing reply.
	 */
	private SendMail sendMail;

	private SendMailService sendMailService;
	
	private DraftMailService draftMailService;
	
	private InBoxMailService inBoxMailService;
	
	private MailService mailService;
	
	private TrashMailService trashMailService;
	
	//收件箱 发件箱 草稿箱 回收站，传参
	private String boxType;
	
	private AttachmentService attachmentService;

	private List<String> attachmentIds;
	private String fileName;
	
	/**
	 * Passed unchanged as the last argument of getMailPageList; no other method here reads it.
	 */
	private String receivemailtype;

	/**
	 * The four checks are separate ifs on exact strings, so a value matches at most one branch.
	 * Any other value leaves "mailList" unset and still returns "success". boxType must not be
	 * null, because equals is called on it. Example: boxType "2" lists with entity name
	 * "InBoxMail".
	 */
	public String sentList(){
		PageSortModel pageData = new PageSortModel(this.getRequest(), "mailList");
		if(boxType.equals("1")){//发件箱列表
			putToRequest("mailList", mailService.getMailPageList(sendMail, pageData,getCurrentUser(),"SendMail",receivemailtype));
		}
		if(boxType.equals("2")){//收件箱列表
			putToRequest("mailList", mailService.getMailPageList(sendMail, pageData,getCurrentUser(),"InBoxMail",receivemailtype));
		}
		if(boxType.equals("3")){//草稿箱列表
			putToRequest("mailList", mailService.getMailPageList(sendMail, pageData,getCurrentUser(),"DraftMail",receivemailtype));
		}
		if(boxType.equals("4")){//回收站列表
			putToRequest("mailList", mailService.getMailPageList(sendMail, pageData,getCurrentUser(),"TrashMail",receivemailtype));
		}
		return "success";
	}
	
	 /**
	  * For "1" to "4" the mail is looked up by sendMail.getMailId() in that folder's service and
	  * passed through MailUtils.ownMail with the current user before anything is put in the
	  * request. Attachments are looked up by the loaded mail's id.
	  */
	 public String details(){
		 if(boxType.equals("1")){
			 SendMail mail = MailUtils.ownMail(sendMailService.get(sendMail.getMailId()), getCurrentUser());
			 putToRequest("content", MailUtils.readFileToString(mail,"onlyContent"));
			 putToRequest("sendMailPage", mail);
			 putToRequest("attachments",AttachmentContext.getInstance().getAttachmentService().getAttachmentsByHostId(mail.getMailId()));
		 }
		 if(boxType.equals("2")){
			 InBoxMail mail = MailUtils.ownMail(inBoxMailService.get(sendMail.getMailId()), getCurrentUser());
			 // Only the inbox path writes back: status "1" is set on the loaded mail and saved
			 // through updateMailStatus before the page data is built.
			 mail.setMailStatus("1");
			 inBoxMailService.updateMailStatus(mail);
			 putToRequest("content", MailUtils.readFileToString(mail,"onlyContent"));
			 putToRequest("sendMailPage", mail);
			 putToRequest("attachments",AttachmentContext.getInstance().getAttachmentService().getAttachmentsByHostId(mail.getMailId()));
		 }
		 if(boxType.equals("3")){
			 DraftMail mail = MailUtils.ownMail(draftMailService.get(sendMail.getMailId()), getCurrentUser());
			 putToRequest("content", MailUtils.readFileToString(mail,"onlyContent"));
			 putToRequest("sendMailPage", mail);
			 putToRequest("attachments",AttachmentContext.getInstance().getAttachmentService().getAttachmentsByHostId(mail.getMailId()));
		 }
		 if(boxType.equals("4")){
			 TrashMail mail = MailUtils.ownMail(trashMailService.get(sendMail.getMailId()), getCurrentUser());
			 putToRequest("content", MailUtils.readFileToString(mail,"onlyContent"));
			 putToRequest("sendMailPage", mail);
			 putToRequest("attachments",AttachmentContext.getInstance().getAttachmentService().getAttachmentsByHostId(mail.getMailId()));
		 }
		 if(boxType.equals("5")){
			 // Preview path: nothing is loaded, the submitted mail is stamped with the current
			 // time, its contentUrl value is shown as the content text, and attachments are null.
			 sendMail.setSendMailDate(new Date());
			 putToRequest("content", sendMail.getContentUrl());
			 putToRequest("sendMailPage", sendMail);
			 putToRequest("attachments", null);
		 }
		 // Put for every boxType, including values that matched no branch.
		 putToRequest("boxType",boxType);
		 return "success";
	 }
	 
	 
	 /**
	  * Mirrors details for every boxType except "2", which answers with JSON instead of the page.
	  */
	 public String huizhi(){
		 if(boxType.equals("1")){
			 SendMail mail = MailUtils.ownMail(sendMailService.get(sendMail.getMailId()), getCurrentUser());
			 putToRequest("content", MailUtils.readFileToString(mail,"onlyContent"));
			 putToRequest("sendMailPage", mail);
			 putToRequest("attachments",AttachmentContext.getInstance().getAttachmentService().getAttachmentsByHostId(mail.getMailId()));
		 }
		 Map<String, Object> result = new HashMap<String, Object>();
		 // The try wraps the lookup, the status update and the send, so any exception in those
		 // steps yields flag "0" and "回执失败！". Both outcomes return "json" and skip the "boxType"
		 // request value.
		 if(boxType.equals("2")){
			 try {
				 InBoxMail mail = MailUtils.ownMail(inBoxMailService.get(sendMail.getMailId()), getCurrentUser());
				 mail.setMailStatus("1");
				 mail.setIsHuiZhi(2);
				 inBoxMailService.updateMailStatus(mail);
				 List mailAttachs = this.getUploadFiles();
				 String sendmailtype = "u";
				 // The request's sendMail is overwritten in place with a fixed title and content,
				 // category 1 and IsHuiZhi 2, and its mailId is cleared; its other fields, such as
				 // the recipients, go out as submitted.
				 sendMail.setContentUrl("邮件已经查看");
				 sendMail.setMailCategory(1);
				 sendMail.setIsHuiZhi(2);
				 sendMail.setTitle("已经查看了该邮件");
				 sendMail.setMailId(null);
				 // sendmailtype is fixed to "u" a few lines above, so the reply is always sent
				 // with type "u".
				 if(sendmailtype!=null){
				   mailService.sendMail(sendMail, getCurrentUser(),mailAttachs,sendmailtype);
				 }
				 // Flags are strings: "1" on success, "0" on failure.
				 result.put("flag", String.valueOf(1));  
				 result.put("message", "回执成功！");  
				 this.setResultData(result);  
			 } catch (Exception e) {
				 result.put("flag", String.valueOf(0));  
				 result.put("message", "回执失败！");  
				 this.setResultData(result);  
			}
			 return "json";
		 }
		 if(boxType.equals("3")){
			 DraftMail mail = MailUtils.ownMail(draftMailService.get(sendMail.getMailId()), getCurrentUser());
			 putToRequest("content", MailUtils.readFileToString(mail,"onlyContent"));
			 putToRequest("sendMailPage", mail);
			 putToRequest("attachments",AttachmentContext.getInstance().getAttachmentService().getAttachmentsByHostId(mail.getMailId()));
		 }
		 if(boxType.equals("4")){
			 TrashMail mail = MailUtils.ownMail(trashMailService.get(sendMail.getMailId()), getCurrentUser());
			 putToRequest("content", MailUtils.readFileToString(mail,"onlyContent"));
			 putToRequest("sendMailPage", mail);
			 putToRequest("attachments",AttachmentContext.getInstance().getAttachmentService().getAttachmentsByHostId(mail.getMailId()));
		 }
		 if(boxType.equals("5")){
			 sendMail.setSendMailDate(new Date());
			 putToRequest("content", sendMail.getContentUrl());
			 putToRequest("sendMailPage", sendMail);
			 putToRequest("attachments", null);
		 }
		 putToRequest("boxType",boxType);
		 return "success";
	 }
	 
	 
	 
	 
	
	 
	 

	public SendMailService getSendMailService() {
		return sendMailService;
	}

	public void setSendMailService(SendMailService sendMailService) {
		this.sendMailService = sendMailService;
	}

	public String getBoxType() {
		return boxType;
	}

	public SendMail getSendMail() {
		return sendMail;
	}

	public void setSendMail(SendMail sendMail) {
		this.sendMail = sendMail;
	}

	/**
	 * Expected values are "1" to "4" for every action, plus "5" in details and huizhi.
	 */
	public void setBoxType(String boxType) {
		this.boxType = boxType;
	}

	public DraftMailService getDraftMailService() {
		return draftMailService;
	}

	public void setDraftMailService(DraftMailService draftMailService) {
		this.draftMailService = draftMailService;
	}

	public InBoxMailService getInBoxMailService() {
		return inBoxMailService;
	}

	public void setInBoxMailService(InBoxMailService inBoxMailService) {
		this.inBoxMailService = inBoxMailService;
	}

	public MailService getMailService() {
		return mailService;
	}

	public void setMailService(MailService mailService) {
		this.mailService = mailService;
	}

	public TrashMailService getTrashMailService() {
		return trashMailService;
	}

	public void setTrashMailService(TrashMailService trashMailService) {
		this.trashMailService = trashMailService;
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

	public String getReceivemailtype() {
		return receivemailtype;
	}

	public void setReceivemailtype(String receivemailtype) {
		this.receivemailtype = receivemailtype;
	}

}
