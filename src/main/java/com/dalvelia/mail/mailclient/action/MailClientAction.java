/*
 * Handles the mail client actions: fetching mail into the inbox, sending, saving through
 * saveTrashMail, moving mail to trash, restoring it, and preparing the compose page. del and
 * restore share one convention. A TrashMail row keeps its source folder in dataState (1 sent, 2
 * inbox, 3 draft); del writes it when copying mail into trash, and restore reads it to rebuild an
 * object of the right type with BeanUtils.copyProperties. sendMailing redirects to the sendsuccess
 * action, which reads the outcome from the "msg" request parameter. toWriteMail turns a sent,
 * inbox or draft mail into a SendMail and then rewrites its title and recipients according to
 * mailFlag.
 */
package com.dalvelia.mail.mailclient.action;

import com.dalvelia.mail.mail.util.MailUtils;
import com.dalvelia.mail.mailclient.service.DraftMailService;
import com.dalvelia.mail.mailclient.service.InBoxMailService;
import com.dalvelia.mail.mailclient.service.MailService;
import com.dalvelia.mail.mailclient.service.SendMailService;
import com.dalvelia.mail.mailclient.service.TrashMailService;
import com.dalvelia.mail.person.domain.BaseMail;
import com.dalvelia.mail.person.domain.DraftMail;
import com.dalvelia.mail.person.domain.InBoxMail;
import com.dalvelia.mail.person.domain.SendMail;
import com.dalvelia.mail.person.domain.TrashMail;
import com.dalvelia.platform.attachment.context.AttachmentContext;
import com.dalvelia.platform.attachment.service.AttachmentService;
import com.dalvelia.platform.base.action.PlatformAction;
import com.dalvelia.standard.exception.StandardAppException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

public class MailClientAction extends PlatformAction {
	private static final long serialVersionUID = -1092613838721576224L;

	private BaseMail baseMail;
	
	private SendMail sendMail;

	private List<BaseMail> mailList;
	
	private String boxType;//收件箱 发件箱 草稿箱 回收站  传参
	
	/**
	 * Codes used by toWriteMail: "11" reply to all, "12" reply to sender, "21" forward, "22"
	 * leaves the loaded mail unchanged.
	 */
	private String mailFlag;//回复，转发  传参
	
	private List<String> mailAttachs;
    
	private InBoxMailService inBoxMailService;
	
	private SendMailService sendMailService;
	
	private TrashMailService trashMailService;
	
	private DraftMailService draftMailService;
	
	private MailService mailService;
	
	private AttachmentService attachmentService;

	private List<String> attachmentIds;
	private String fileName;
	
	/**
	 * Passed to MailService.sendMail by sendMailing and stored as the mail type by saveTrashMail.
	 * toWriteMail reloads it from the draft's mail type for boxType "3".
	 */
	private String sendmailtype;//发送邮件 内部邮箱 外部邮箱
	/**
	 * Selects the capture method in inboxList: "u", "d" or "o"; null or any other value fetches
	 * nothing.
	 */
	private String receivemailtype;//内部邮箱收取 部门邮箱收取 单位邮箱收取
	
	/**
	 * Only pulls mail into storage through InBoxMailService; it puts no list into the request. A
	 * StandardAppException is logged and shown as an action message, and the action still returns
	 * "success"; other exceptions propagate.
	 */
	public String inboxList(){//收件箱列表
		try {
			if(receivemailtype!=null){
				if("u".equals(receivemailtype)){
					this.inBoxMailService.insertCaptureMail(this.getCurrentUser());
				}
				else if("d".equals(receivemailtype)){
					this.inBoxMailService.insertCaptureDepartmentMail(this.getCurrentUser());
				}
				else if("o".equals(receivemailtype)){
					this.inBoxMailService.insertCaptureOrganMail(this.getCurrentUser());
				}
			}
		} catch (StandardAppException e) {
			log.warn(e.getMessage());
			addActionMessage(e.getMessage());
		}
		return "success";
	}
	
	 public String sendMailing(){
	  	   // Whatever getUploadFiles returns for this request is forwarded as the mail's
	  	   // attachment list.
	  	   List mailAttachs = this.getUploadFiles();
	  	   String sendmailresult = "";
	  	   if(sendmailtype!=null){
	  	   sendmailresult = this.mailService.sendMail(sendMail, this.getCurrentUser(), mailAttachs,sendmailtype);
	  	   }
	  	   // Success is recognised only by this exact returned text. Any other text, and a null
	  	   // sendmailtype that skips sending, is reported as "发送失败！" with msg "0".
	  	   if("发送成功！".equals(sendmailresult)){
	  		 putToRequest("msg", "1");
	  	   }else{
	  		 sendmailresult = "发送失败！";
	  		 putToRequest("msg", "0");
	  	   }
	  	   addActionMessage(sendmailresult);
	  	   return this.redirectActionResult("sendsuccess");
	  }
	 
	  public String sendSuccess(){
		  // The "msg" parameter must be present: getParameter returns null for a missing one, and
		  // toString then throws NullPointerException.
		  String msgresult = this.getRequest().getParameter("msg").toString();
		  putToRequest("msg", msgresult);
		  return "success";
	  }
	
	 public String saveTrashMail(){
		 List mailAttachs = this.getUploadFiles();
  	     // The type is copied onto the mail before MailService.saveTrashMail runs, and the text
  	     // that call returns becomes the action message.
  	     sendMail.setMailType(sendmailtype);
         String saveTrashMailResult = this.mailService.saveTrashMail(sendMail,this.getCurrentUser(), mailAttachs);
         addActionMessage(saveTrashMailResult);
		 return "success";
	 }
	 
	 /**
	  * For boxType "1" to "3", each selected mail is copied into a new TrashMail tagged with its
	  * folder code. Only after every copy is saved is the whole id batch deleted from the source
	  * folder, so an exception in the loop skips that delete. Trash ("4") deletes rows outright
	  * with no copy. An unknown boxType or any exception sets the failure message; both outcomes
	  * return "mailList".
	  */
	 public String del(){//各个文件夹里的邮件的删除
		 boolean flag = true;
		 try {
			 if ("1".equals(boxType)) {// 发件箱中的删除
				 List<String> delIds = (List<String>) this.getIds();
				 //添加到已删除邮箱中
				 for (String str : delIds) {
					 SendMail deleteSendMail = sendMailService.get(str);
					 TrashMail delTrashMail = new TrashMail();
					 // Commons BeanUtils takes the target first and the source second, copying
					 // same-named properties from the stored mail onto the new trash row.
					 BeanUtils.copyProperties(delTrashMail, deleteSendMail);
					 delTrashMail.setDataState(1);
					 this.trashMailService.save(delTrashMail);
				 }
				 sendMailService.deleteBatchIdList(this.getIds());
			 } else if ("2".equals(boxType)) {// 收件箱中的删除
				 List<String> delIds = (List<String>) this.getIds();
				 //添加到已删除邮箱中
				 for (String str : delIds) {
					 BaseMail deleteInBoxMail = inBoxMailService.get(str);
					 TrashMail delTrashMail = new TrashMail();
					 BeanUtils.copyProperties(delTrashMail, deleteInBoxMail);
					 delTrashMail.setDataState(2);
					 this.trashMailService.save(delTrashMail);
				 }
				 inBoxMailService.deleteBatchIdList(this.getIds());
			 } else if ("3".equals(boxType)) {// 草稿箱中的删除
				 List<String> delIds = (List<String>) this.getIds();
				 //添加到已删除邮箱中
				 for (String str : delIds) {
					 DraftMail deleteDraftMail = draftMailService.get(str);
					 TrashMail delTrashMail = new TrashMail();
					 BeanUtils.copyProperties(delTrashMail, deleteDraftMail);
					 delTrashMail.setDataState(3);
					 this.trashMailService.save(delTrashMail);
				 }
				 draftMailService.deleteBatchIdList(this.getIds());
			 } else if ("4".equals(boxType)) {// 回收站中的删除
				 trashMailService.deleteBatchIdList(this.getIds());
			 }else {
				 flag = false;
				 log.warn("boxType属性值匹配错误");
			 }
		 }catch(Exception e){
			 e.printStackTrace();
			 flag = false;
		 }
		 addActionMessage(flag ? "删除邮件成功" : "删除邮件失败");
		 return "mailList";
	 }
	 
	 public String restore(){
		// Each id is handled in its own try, so one failing mail does not stop the rest. When the
		// lookup returns null, getDataState throws inside the try and the failure message names
		// the raw id instead of a title.
		for (String str : (List<String>) this.getIds()) {
			TrashMail tempTrashMail  = this.trashMailService.get(str);
			try{
			// Rebuilds the entity for the folder recorded by del, saves it there, and deletes the
			// trash row only after that save. Any other dataState moves nothing, and the loop
			// still adds the success message.
			switch (tempTrashMail.getDataState()) {
			case 1:
				SendMail recoverSendMail = new SendMail();
				BeanUtils.copyProperties(recoverSendMail, tempTrashMail);
				this.sendMailService.save(recoverSendMail);
				this.trashMailService.delete(tempTrashMail);
				break;
			case 2:
				InBoxMail recoverInBoxMail = new InBoxMail();
				BeanUtils.copyProperties(recoverInBoxMail, tempTrashMail);
				this.inBoxMailService.save(recoverInBoxMail);
				this.trashMailService.delete(tempTrashMail);
				break;
			case 3:
				DraftMail recoverDraftMail = new DraftMail();
				BeanUtils.copyProperties(recoverDraftMail, tempTrashMail);
				this.draftMailService.save(recoverDraftMail);
				this.trashMailService.delete(tempTrashMail);
				break;
			default:
				break;
			}
			this.addActionMessage("邮件主题【"+tempTrashMail.getTitle()+"】还原成功");
			}catch(Exception e){
				e.printStackTrace();
				this.addActionMessage("邮件主题【"+(tempTrashMail == null ? str : tempTrashMail.getTitle())+"】还原失败");
			}
		}
		return redirectActionResult("trashList");
	 }
	 
	 
	 
	 public String toWriteMail(){
		 // A null boxType skips loading and mailFlag handling, leaving only currentUser in the
		 // request. For "1" the stored sent mail replaces sendMail; for "2" and "3" the stored
		 // mail is copied into a fresh SendMail; any other value keeps the submitted sendMail.
		 // Each load goes through MailUtils.ownMail with the current user.
		 if(boxType!=null){
				if(boxType.equals("1")){//发件箱列表---->转到发送邮件.jsp
					sendMail = MailUtils.ownMail(sendMailService.get(sendMail.getMailId()), getCurrentUser());
				}
				if(boxType.equals("2")){//收件箱列表---->转到发送邮件.jsp
					InBoxMail mailTemp = MailUtils.ownMail(inBoxMailService.get(sendMail.getMailId()), getCurrentUser());
					sendMail = new SendMail();
					try {
						BeanUtils.copyProperties(sendMail, mailTemp);
					} catch (Exception e) {
						throw new StandardAppException(e.getMessage());
					}
				}
				if(boxType.equals("3")){//草稿箱列表---->转到发送邮件.jsp
					DraftMail mailTemp = MailUtils.ownMail(draftMailService.get(sendMail.getMailId()), getCurrentUser());
					// The draft's mail type is copied into sendmailtype before the draft itself is
					// copied into a SendMail.
					sendmailtype = mailTemp.getMailType();
					sendMail = new SendMail();
					try {
						BeanUtils.copyProperties(sendMail, mailTemp);
					} catch (Exception e) {
						throw new StandardAppException(e.getMessage());
					}
				}
             //抽取请求邮件的内容
				if(boxType.equals("3")){
					putToRequest("content", MailUtils.readFileToString(sendMail,"onlyContent"));
				}else{
					putToRequest("content", MailUtils.readFileToString(sendMail));
				}
				putToRequest("sendMail", sendMail);
				// Attachments are looked up by the id now on sendMail, which for "2" and "3" is
				// whatever copyProperties carried over from the stored mail.
				putToRequest("attachments",AttachmentContext.getInstance().getAttachmentService().getAttachmentsByHostId(sendMail.getMailId()));
				if(mailFlag!=null){
				  if(mailFlag.equals("11")){//回复全部，收件人为发件人加原收件人
					sendMail.setTitle("Re: "+sendMail.getTitle());
					String receiveAccounts = sendMail.getSendPersonAccount();
					// Reply-all recipients start from the sender and add the original recipients
					// unless the sender is already one of them. Example: sender "a" with
					// recipients "b,a" gives "b,a"; recipients "b,c" gives "a,b,c"; empty
					// recipients leave "a". Runs of commas collapse to one and a leading comma is
					// dropped, so "a,,b" becomes "a,b".
					if(sendMail.getReceivePersonAccount()!=null&&!"".equals(sendMail.getReceivePersonAccount())){
					Map<String, String> receivePersonAccountsMap = new HashMap<String, String>();//发件人已在收件人中时不再重复添加
					for (String a : sendMail.getReceivePersonAccount().split(",")) {
						receivePersonAccountsMap.put(a, a);
					}
					if(receivePersonAccountsMap.get(sendMail.getSendPersonAccount())!=null){
						receiveAccounts = sendMail.getReceivePersonAccount();
					}else{
						receiveAccounts = receiveAccounts+","+sendMail.getReceivePersonAccount();
					}
					receiveAccounts = receiveAccounts.replaceAll(",+", ",");//将多余的","去掉
					}
					if(receiveAccounts.startsWith(",")){
						receiveAccounts = receiveAccounts.substring(1);
					}
					sendMail.setReceivePersonAccount(receiveAccounts);//回复可以多人回复
					
					String receiveNames = sendMail.getSendPersonName();
					// Names are merged by the same rule, checked against the name list separately
					// from the account check above.
					if(sendMail.getReceivePersonName()!=null&&!"".equals(sendMail.getReceivePersonName())){
					Map<String, String> receivePersonNamesMap = new HashMap<String, String>();//发件人已在收件人中时不再重复添加
					for (String n : sendMail.getReceivePersonName().split(",")) {
						receivePersonNamesMap.put(n, n);
					}
					if(receivePersonNamesMap.get(sendMail.getSendPersonName())!=null){
						receiveNames = sendMail.getReceivePersonName();
					}else{
					    receiveNames = receiveNames+","+sendMail.getReceivePersonName();
					}
					receiveNames = receiveNames.replaceAll(",+", ",");
					}
					if(receiveNames.startsWith(",")){
						receiveNames = receiveNames.substring(1);
					}
					sendMail.setReceivePersonName(receiveNames);//回复可以多人回复
				  }
				  if(mailFlag.equals("12")){//回复，收件人设为发件人，抄送置空
					sendMail.setTitle("Re: "+sendMail.getTitle());
					// Reply sends only to the original sender and clears both copy fields.
					sendMail.setReceivePersonAccount(sendMail.getSendPersonAccount());
					sendMail.setReceivePersonName(sendMail.getSendPersonName());
					sendMail.setCopyPersonAccount("");
					sendMail.setCopyPersonName("");
				  }
				  if(mailFlag.equals("21")){//转发，收件人和抄送置空
					// Forward clears every recipient and copy field; the body and attachments stay
					// as loaded.
					sendMail.setTitle("Fw: "+sendMail.getTitle());
					sendMail.setReceivePersonAccount("");
					sendMail.setReceivePersonName("");
					sendMail.setCopyPersonAccount("");
					sendMail.setCopyPersonName("");
				  }
				  if(mailFlag.equals("22")){
				  }
			}
				}
			putToRequest("currentUser", this.getCurrentUser());//获取当前登陆人信息
			System.out.println(sendmailtype);
			return "success";
	 }
	 	 
	 
	 

	public List<BaseMail> getMailList() {
		return mailList;
	}

	public void setMailList(List<BaseMail> mailList) {
		this.mailList = mailList;
	}
	

	public String getBoxType() {
		return boxType;
	}

	public void setBoxType(String boxType) {
		this.boxType = boxType;
	}

	public List<String> getMailAttachs() {
		return mailAttachs;
	}

	public void setMailAttachs(List<String> mailAttachs) {
		this.mailAttachs = mailAttachs;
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
	

	public InBoxMailService getInBoxMailService() {
		return inBoxMailService;
	}

	public void setInBoxMailService(InBoxMailService inBoxMailService) {
		this.inBoxMailService = inBoxMailService;
	}

	public SendMailService getSendMailService() {
		return sendMailService;
	}

	public void setSendMailService(SendMailService sendMailService) {
		this.sendMailService = sendMailService;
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
	public MailService getMailService() {
		return mailService;
	}
	public void setMailService(MailService mailService) {
		this.mailService = mailService;
	}
	
	public String getMailFlag() {
		return mailFlag;
	}
	public void setMailFlag(String mailFlag) {
		this.mailFlag = mailFlag;
	}
	
	public String getSendmailtype() {
		return sendmailtype;
	}
	public void setSendmailtype(String sendmailtype) {
		this.sendmailtype = sendmailtype;
	}
	public String getReceivemailtype() {
		return receivemailtype;
	}
	/**
	 * Only inboxList reads this value.
	 */
	public void setReceivemailtype(String receivemailtype) {
		this.receivemailtype = receivemailtype;
	}

}
