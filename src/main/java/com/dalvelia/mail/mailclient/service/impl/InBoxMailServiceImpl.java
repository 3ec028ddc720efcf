/*
 * Pulls messages from the mail server into stored InBoxMail records for three kinds of mailbox:
 * the current user's own, their department's and their organ's. Each capture method loads the
 * mailbox's already stored mails, builds a MailClient on the INBOX folder and registers a handler
 * that passes every fetched Mail to saveEmail with the tag "u", "d" or "o". A row in
 * m_mail_userinfo keyed by PERSON_ID holds the last capture time. With no row, everything is
 * fetched and a row is inserted; otherwise only mails sent after that time are fetched and the row
 * is updated. saveEmail skips known message ids, stores the mail body and pushes attachments to
 * storage.
 */
package com.dalvelia.mail.mailclient.service.impl;

import com.dalvelia.common.net.NetException;
import com.dalvelia.common.net.mail.JamesMailCreator;
import com.dalvelia.common.net.mail.Mail;
import com.dalvelia.common.net.mail.MailAttach;
import com.dalvelia.common.net.mail.MailHandler;
import com.dalvelia.common.net.mail.client.MailClient;
import com.dalvelia.mail.account.ws.MailAccountService;
import com.dalvelia.mail.context.MailWsContext;
import com.dalvelia.mail.mail.util.MailUtils;
import com.dalvelia.mail.mailclient.service.InBoxMailService;
import com.dalvelia.mail.person.domain.InBoxMail;
import com.dalvelia.platform.attachment.domain.Attachment;
import com.dalvelia.platform.base.service.GenericServiceTemplate;
import com.dalvelia.platform.permission.user.domain.User;
import com.dalvelia.standard.exception.StandardAppException;
import com.dalvelia.standard.file.FileStorage;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.mail.search.ComparisonTerm;
import javax.mail.search.SentDateTerm;

import org.springframework.dao.EmptyResultDataAccessException;

/**
 * 收件箱邮件Service
 */
public class InBoxMailServiceImpl extends GenericServiceTemplate<InBoxMail, String> implements InBoxMailService  {
	
	/**
	 * Values kept in mailStatus; saveEmail gives every newly stored mail the unread value "0".
	 */
	public static final String MAIL_STATUS_NOUGHT = "0";//未读
	public static final String MAIL_STATUS_ALREADY = "1";//已读
	
	/**
	 * Set through setStorage; saveEmail needs it as soon as a fetched mail carries attachments.
	 */
	public FileStorage  storage = null;

	/**
	 * The duplicate list is looked up by user id, while the mail account name and the capture time
	 * row both use the user info id.
	 */
	@Override
	public void insertCaptureMail(User currentUser) {
		// Loaded once before the fetch; the handler compares each incoming message id against this
		// list, which is not refreshed while the fetch runs.
		final List<InBoxMail> inBoxMailList = getInBoxList(currentUser.getUserId(), "user");
		MailClient client = new MailClient(MailUtils.getSmtpUser(currentUser.getUserInfo().getUserInfoId()),
				MailUtils.getSmtpServer(), MailUtils.getPop3Server());
		client.setFolder("INBOX");
		client.setMailCreator(new JamesMailCreator());
		client.setMailHandler(new MailHandler<Mail>() {

			@Override
			public void handle(Mail mail) {
				saveEmail(mail, inBoxMailList, currentUser, "u");
			}
		});
		// Null means this mailbox has no capture row yet, so the first branch below fetches the
		// whole INBOX.
		Date updateTime = this.selectUpdateTime(currentUser.getUserInfo().getUserInfoId());
		try {
			MailAccountService mailAccountService = MailWsContext.getInstance().getMailAccountService();
			// 收取前记下服务器时间：收取中途到达的邮件发信时间晚于它，下次收取时不会漏掉
			Date serviceTime = mailAccountService.getServiceTime();
			// First capture: no search term, so every message in INBOX reaches saveEmail, and then
			// a row is created holding the server time read before the fetch.
			if (updateTime == null) {
				client.handle();
				this.insertMailUserInfo(currentUser.getUserInfo().getUserInfoId(), serviceTime);
			} else {
				// Only mails whose sent date is strictly after the stored mark are fetched; with a
				// mark of 10:00:00, a mail sent at 10:00:05 is fetched and one sent at 09:59 is
				// not.
				client.handle(new SentDateTerm(ComparisonTerm.GT, updateTime));
				// The new mark is the mail service's clock, not the local one, which keeps it in
				// the same time base as the server's sent dates. It is taken before the fetch and
				// written only after client.handle returns without a NetException.
				this.updateMailUserInfo(currentUser.getUserInfo().getUserInfoId(), serviceTime);
			}
		} catch (NetException e) {
			// Both getServiceTime and the fetch run inside this try, so a NetException leaves the
			// stored mark unchanged and the next call covers the same window again.
			throw new StandardAppException("\u8fde\u63a5\u90ae\u4ef6\u670d\u52a1\u5668\u51fa\u9519\uff01 " + e.getMessage());
		}
	}
	
	/**
	 * Department mailbox capture; returns without doing anything when the user has no user info,
	 * no department, or a null or empty department id.
	 */
	@Override
	public void insertCaptureDepartmentMail(User currentUser){
		if (currentUser.getUserInfo()==null || currentUser.getUserInfo().getDepartment() ==null || currentUser.getUserInfo().getDepartment().getDepartmentId()==null || "".equals(currentUser.getUserInfo().getDepartment().getDepartmentId())) {
			return;
		}
		String id = currentUser.getUserInfo().getDepartment().getDepartmentId();
		// The mailbox account is "d_" plus the department id, while the bare id keys both the
		// duplicate list and the capture time row.
		String account = "d_" + id;
		
		final List<InBoxMail> inBoxMailList = getInBoxList(id, "dep");
		MailClient client = new MailClient(MailUtils.getSmtpUser(account),MailUtils.getSmtpServer(), MailUtils.getPop3Server());
		client.setFolder("INBOX");
		client.setMailCreator(new JamesMailCreator());
		client.setMailHandler(new MailHandler<Mail>() {
			@Override
			public void handle(Mail mail) {
				saveEmail(mail, inBoxMailList, currentUser, "d");
			}
		});
		Date updateTime = this.selectUpdateTime(id);
		try {
			MailAccountService mailAccountService = MailWsContext.getInstance().getMailAccountService();
			Date serviceTime = mailAccountService.getServiceTime();
			if (updateTime == null) {
				client.handle();
				this.insertMailUserInfo(id,serviceTime);
			} else {
				client.handle(new SentDateTerm(ComparisonTerm.GT, updateTime));
				this.updateMailUserInfo(id,serviceTime);
			}
		} catch (NetException e) {
			throw new StandardAppException("\u8fde\u63a5\u90ae\u4ef6\u670d\u52a1\u5668\u51fa\u9519\uff01 " + e.getMessage());
		}
	}
	
	/**
	 * Organ mailbox capture, the same flow with account "o_" plus the organ id; it returns early
	 * when the organ or its id is null.
	 */
	@Override
	public void insertCaptureOrganMail(User currentUser) {
		if (currentUser.getOrgan()==null || currentUser.getOrgan().getOrganId() == null) {
			return;
		}
		String id = currentUser.getOrgan().getOrganId();
		String account = "o_" + id;
		final List<InBoxMail> inBoxMailList = getInBoxList(id, "org");
		MailClient client = new MailClient(MailUtils.getSmtpUser(account),MailUtils.getSmtpServer(), MailUtils.getPop3Server());
		client.setFolder("INBOX");
		client.setMailCreator(new JamesMailCreator());
		client.setMailHandler(new MailHandler<Mail>() {
			@Override
			public void handle(Mail mail) {
				saveEmail(mail, inBoxMailList, currentUser, "o");
			}
		});
		Date updateTime = this.selectUpdateTime(id);
		try {
			MailAccountService mailAccountService = MailWsContext.getInstance().getMailAccountService();
			Date serviceTime = mailAccountService.getServiceTime();
			if (updateTime == null) {
				client.handle();
				this.insertMailUserInfo(id,serviceTime);
			} else {
				client.handle(new SentDateTerm(ComparisonTerm.GT, updateTime));
				this.updateMailUserInfo(id,serviceTime);
			}
		} catch (NetException e) {
			throw new StandardAppException("\u8fde\u63a5\u90ae\u4ef6\u670d\u52a1\u5668\u51fa\u9519\uff01 " + e.getMessage());
		}
	}
	
	
	/**
	 * 方法说明：根据USER_INFO_ID,修改邮件取件时间
	 * @Parameter: String userInfoId
	 * @Parameter: Date updateTime
	 */
	private void updateMailUserInfo(String userInfoId, Date updateTime) {
		// Callers reach this only after selectUpdateTime returned a non-null time for the same id,
		// so a matching row exists.
		String sql = "update m_mail_userinfo set UPDATE_TIME = ? where PERSON_ID = ?";
		this.getPersistProxy().getJdbcPersistence().execute(sql, new Object[]{updateTime, userInfoId});
	}
	

	/**
	 * 方法说明：新增邮件取件时间
	 * @Parameter: String userInfoId
	 * @Parameter: Date updateTime
	 */
	private void insertMailUserInfo(String userInfoId, Date updateTime) {
		// Map keys are the column names that JdbcPersistence.insert writes into m_mail_userinfo.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("PERSON_ID", userInfoId);
		param.put("UPDATE_TIME", updateTime);
		this.getPersistProxy().getJdbcPersistence().insert("m_mail_userinfo", param);
	}

  
    /**
     * 方法说明：获取已收取的邮件列表
     * @Parameter: String id
     * @Parameter: String type
     */
    private List<InBoxMail> getInBoxList(String id,String type){
    	// Builds an HQL query whose filter path depends on which mailbox owns the mails.
    	StringBuilder builder = new StringBuilder("FROM InBoxMail m WHERE ");
    	Map<String, Object> params = new HashMap<String, Object>();
    	// Each branch pairs an owner path with the mailType tag that saveEmail gets for the same
    	// mailbox: user with "u", dep with "d", org with "o".
    	if("user".equals(type)){
    		builder.append("m.createPerson.userId = :idParam");
    		builder.append(" AND m.mailType = :mailType");
    		params.put("mailType", "u");
    	}else if("dep".equals(type)){
    		builder.append("m.createPerson.userInfo.department.departmentId = :idParam");
    		builder.append(" AND m.mailType = :mailType");
    		params.put("mailType", "d");
    	}else if("org".equals(type)){
    		builder.append("m.createPerson.organ.organId = :idParam");
    		builder.append(" AND m.mailType = :mailType");
    		params.put("mailType", "o");
    	}
    	// The id is bound here once for whichever branch chose the :idParam path.
    	params.put("idParam", id);
    	List<InBoxMail> inBoxmailList = findList(builder.toString(), params);
    	return inBoxmailList;
    }
    
    /**
     * 方法说明：修改邮件的阅读状态
     * @Parameter: InBoxMail mail
     */
    @Override
    public void updateMailStatus(InBoxMail mail){
    	// Persists the whole entity, so any field changed on the passed mail is written, not only
    	// mailStatus.
    	this.update(mail);
    }
	
	@Override
	public Date selectUpdateTime(String userInfoId) {
		// Selects the whole row, but only UPDATE_TIME is read below.
		String sql = "SELECT * FROM m_mail_userinfo where person_id = ?";
		Map<String, Object> map = null;
		try {
			map = this.getPersistProxy().getJdbcPersistence().find(sql, new Object[]{userInfoId});
			// A null result and an EmptyResultDataAccessException are both treated as no row,
			// giving null.
			if (map == null) {
				return null;
			}
		} catch (EmptyResultDataAccessException e) {
			return null;
		}
		// The cast expects the UPDATE_TIME column to come back as a java.util.Date.
		Date updateTime = (Date) map.get("UPDATE_TIME");
		return updateTime;
	}
	
	private void saveEmail(Mail mail, List<InBoxMail> inBoxMailList, User currentUser,String fromType) {
		// 检测邮件是否存在，查询未读邮件中,检测邮件是否存在
		boolean isNewMail = true;
		// A linear scan per fetched mail, matching on message id; a hit means the mail was stored
		// by an earlier capture.
		for (InBoxMail m : inBoxMailList) {
			if (m.getMailMessageId().equals(mail.getId())) {
				isNewMail = false;
				break;
			}
		}
		if (!isNewMail) {// 邮件已存在，不保存
			return;
		}
		InBoxMail inBoxMail = new InBoxMail();
		// A fresh UUID becomes the stored key, and attachments later point to it through hostId.
		inBoxMail.setMailId(UUID.randomUUID().toString());//设置ID
		inBoxMail.setMailMessageId(mail.getId());//邮件主ID
		inBoxMail.setTitle(mail.getMailBody().getSubject());//邮件主题
		inBoxMail.setMailStatus(MAIL_STATUS_NOUGHT);//邮件状态
		inBoxMail.setSendPersonAccount(mail.getMailUser().getUsername());//发件人帐号
		inBoxMail.setSendPersonName(mail.getMailBody().getProperty("sendPersonName"));//发件人名字
		inBoxMail.setCopyPersonAccount(mail.getMailBody().getProperty("copyPersonAccount"));//抄送人帐号
		inBoxMail.setCopyPersonName(mail.getMailBody().getProperty("copyPersonName"));//抄送人姓名
		inBoxMail.setReceivePersonAccount(mail.getMailBody().getProperty("receivePersonAccount"));//收件人帐号
		inBoxMail.setReceivePersonName(mail.getMailBody().getProperty("receivePersonName"));//收件人姓名
		inBoxMail.setMailType(fromType);//设置邮件类型
		// The HTML body goes through MailUtils.writeContent under the user info id, and only the
		// location it returns is stored.
		inBoxMail.setContentUrl(MailUtils.writeContent(mail.getMailBody().getContentHtml(),currentUser.getUserInfo().getId()));//邮件内容
		inBoxMail.setCreatePerson(currentUser);//设置当前用户
		inBoxMail.setSendMailDate(mail.getMailBody().getSentDate());//发送时间
		try{
			// A missing or non-numeric property makes parseInt throw: "1" gives 1, while null ends
			// in the catch, which sets 0.
			inBoxMail.setIsHuiZhi(Integer.parseInt(mail.getMailBody().getProperty("isHuizhi")));//回执
		}catch(Exception e){
			inBoxMail.setIsHuiZhi(0);//没有回执属性（如外部邮件）时不要求回执
		}
		try{
			// Same pattern with a fallback of 1, so "3" is kept as 3 and "abc" becomes 1.
			inBoxMail.setMailCategory(Integer.parseInt(mail.getMailBody().getProperty("mailCategory")));//邮件类别
		}catch(Exception e){
			inBoxMail.setMailCategory(1);//无法解析时使用默认邮件类别
		}
		// 保存邮件
		save(inBoxMail);
		// 保存邮件附件信息
    	if(mail.getMailBody().getMailAttachs().size()>0){
        	// The mail is saved first so each attachment can reference its mail id; every file is
        	// stored, recorded and then deleted locally.
        	for(MailAttach attch : mail.getMailBody().getMailAttachs()){
        		// 保存到存储节点
            	String attach_url = (String)storage.store(attch.getFile());
            	//本地文件
            	File localfile = attch.getFile();
            	//插入附件信息
        		Attachment attachmEntity = new Attachment();
        		attachmEntity.setAttachName(attch.getFileName());			//附件名称
        		attachmEntity.setAttachUrl(attach_url);						//附件路径
        		// Reads the organ id from the current user, so attachments need the user to have
        		// an organ.
        		attachmEntity.setOrganId(currentUser.getOrgan().getId());	//单位ID
        		attachmEntity.setUserId(currentUser.getUserId());			//人员ID
        		attachmEntity.setHostId(inBoxMail.getMailId());				//邮件ID
        		attachmEntity.setCreateTime(new Date());					//创建时间
        		// Attachments are saved through the ORM layer, apart from the generic save used
        		// for the mail itself.
        		getPersistProxy().getOrmPersistence().save(attachmEntity);
        		//删除本地文件
        		localfile.delete();
        	}
        }
	}

	public FileStorage getStorage() {
		return storage;
	}

	public void setStorage(FileStorage storage) {
		this.storage = storage;
	}
	
}
