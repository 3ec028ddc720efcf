/*
 * Reads, counts, sends and stores one user's mail records through HQL queries, an SMTP client and
 * the inherited Hibernate template. getMailPageList and mailNumber build HQL over an entity class
 * the caller names, after entityName has checked that name. sendMail picks a sending account by
 * type, attaches uploads and stored attachments, and sends the mail. Only after a successful send
 * does it pass the record through setMailProperties and save it. saveTrashMail runs the same
 * setMailProperties step without sending and saves a DraftMail copy. setMailProperties assigns a
 * fresh id, copies attachments under it, writes the body content and resolves account strings into
 * display names; storage must be injected before attachments are handled.
 */
package com.dalvelia.mail.mailclient.service.impl;

import com.dalvelia.common.bean.rule.CopyRuleEnum;
import com.dalvelia.common.lang.CollectionUtils;
import com.dalvelia.common.lang.LangUtils;
import com.dalvelia.common.lang.LogUtils;
import com.dalvelia.common.lang.UUIDGenerator;
import com.dalvelia.common.net.NetException;
import com.dalvelia.common.net.mail.Mail;
import com.dalvelia.common.net.mail.MailAddress;
import com.dalvelia.common.net.mail.MailAttach;
import com.dalvelia.common.net.mail.MailBody;
import com.dalvelia.common.net.mail.MailUser;
import com.dalvelia.common.net.mail.client.MailClient;
import com.dalvelia.component.constant.ConstantPool;
import com.dalvelia.mail.constant.MailConstant;
import com.dalvelia.mail.context.MailWsContext;
import com.dalvelia.mail.mail.util.MailUtils;
import com.dalvelia.mail.mailclient.service.MailService;
import com.dalvelia.mail.person.domain.BaseMail;
import com.dalvelia.mail.person.domain.DraftMail;
import com.dalvelia.mail.person.domain.SendMail;
import com.dalvelia.platform.attachment.context.AttachmentContext;
import com.dalvelia.platform.attachment.domain.Attachment;
import com.dalvelia.platform.base.service.GenericServiceTemplate;
import com.dalvelia.platform.organization.core.OrganizationContext;
import com.dalvelia.platform.organization.department.domain.Department;
import com.dalvelia.platform.organization.organ.domain.Organ;
import com.dalvelia.platform.organization.userinfo.domain.UserInfo;
import com.dalvelia.platform.permission.user.domain.User;
import com.dalvelia.standard.file.FileStorage;
import com.dalvelia.web.upload.UploadFile;

import ec.common.PageSortModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({"unchecked", "rawtypes"})
public class MailServiceImpl extends GenericServiceTemplate<Object, String> implements MailService {
	private static final Logger LOGGER= LoggerFactory.getLogger(MailServiceImpl.class);
	// File storage that turns attachment URLs into File objects and stores copies; injected
	// through setStorage and needed whenever existing attachments are sent or copied.
	private FileStorage storage;
	/**
	 * 邮件列表页面查询
	 */
	@Override
	public List<?> getMailPageList(BaseMail entity, PageSortModel model, User user, String mailClassName, String mailType) {
		Map params = new HashMap();
		// The entity name is concatenated into the HQL text rather than bound as a parameter,
		// which is why it passes through entityName first.
		StringBuilder hql = new StringBuilder("FROM " + entityName(mailClassName) + " m WHERE m.createPerson.userId = :userId");
		params.put("userId", user.getUserId());
		if (entity != null) {
			// A blank title means no filter; otherwise it is a substring match, e.g. title
			// "report" binds "%report%".
			if (entity.getTitle() != null && !"".equals(entity.getTitle())) {
				hql.append(" and m.title like :title");
				params.put("title", "%" + entity.getTitle() + "%");
			}
			if (entity.getMailCategory() != null && !"".equals (entity.getMailCategory())) {
				hql.append(" and m.mailCategory = :mailCategory");
				params.put("mailCategory", entity.getMailCategory());
			}
		}
		//按邮件类型过滤
		if (mailType != null && !"".equals(mailType)) {
			hql.append(" and m.mailType = :receivemailtype");
			params.put("receivemailtype", mailType);
		}
		hql.append(" order by m.sendMailDate desc");
		// Paging and sorting from model are applied by the inherited findList, and the newest
		// mails come first.
		List list = findList(hql.toString(), params, model);
		return list;
	}
	
	@Override
	public String saveTrashMail(SendMail sendMail, User user, List<UploadFile> uploadFileList) {
		String res = "";
		//获取邮箱账户信息
		MailUser mailUser = MailUtils.getSmtpUser(user.getUserInfo().getUserInfoId());
		// Recipients and CC are built from comma-separated account names; either array is null
		// when its field is null or empty.
		MailAddress mailAddress = new MailAddress(getPersonAddress(sendMail.getReceivePersonAccount()));
		mailAddress.setCc(getPersonAddress(sendMail.getCopyPersonAccount()));
		try {
			// This Mail carries no body, so setMailProperties stamps the current time as the mail
			// date.
			Mail mail = new Mail();
			mail.setMailAddress(mailAddress);
			mail.setMailUser(mailUser);
			// setMailProperties replaces the mail id with a new UUID and saves attachments under
			// it, so it must run before the copy into DraftMail.
			sendMail = setMailProperties(sendMail, mail, uploadFileList, user);
			DraftMail draftmail = new DraftMail();
			// Commons BeanUtils takes the destination first, so the prepared SendMail values are
			// copied into the new DraftMail.
			BeanUtils.copyProperties(draftmail, sendMail);
			this.getPersistProxy().getOrmPersistence().getHibernateTemplate().save(draftmail);
			res = "保存成功！";
		} catch (Exception e) {
			e.printStackTrace();
			res = "保存失败！";
		}
		return res;
	}
	
	@Override
	public String sendMail(SendMail sendMail, User user, List<UploadFile> uploadFileList, String mailtype) {
		// The result is always a user-facing status message; a message set during account
		// selection means validation failed.
		String res = "";
		MailUser mailUser = null;//发件人
		UserInfo userinfo = (UserInfo) OrganizationContext.getInstance().getMemberService().get(user.getUserInfo().getUserInfoId());
		String linkman = "";
		// mailtype picks the SMTP account: "u" uses the user info id, "d" uses "d_" plus the
		// department id, and "o" uses "o_" plus the organ id. For example, department id 42 gives
		// account "d_42". linkman becomes the stored sender display name.
		if("u".equals(mailtype)){
			mailUser = MailUtils.getSmtpUser(user.getUserInfo().getUserInfoId());
			linkman = userinfo.getName()+"<"+userinfo.getOrgan().getOrganName()+"-"+userinfo.getDepartment().getDepartmentName()+">";
		}else if("d".equals(mailtype)){
			if(user.getUserInfo().getDepartment()!=null){
				mailUser = MailUtils.getSmtpUser("d_"+user.getUserInfo().getDepartment().getDepartmentId());
				linkman = userinfo.getDepartment().getDepartmentName()+"<"+userinfo.getOrgan().getOrganName()+">";
			}else{
				res= "邮件发送失败，部门信息未查到";
			}
		}else if("o".equals(mailtype)){
			if(user.getOrgan()!=null){
				mailUser = MailUtils.getSmtpUser("o_"+user.getOrgan().getOrganId());
				linkman = userinfo.getOrgan().getOrganName();
			}else{
				res= "邮件发送失败，单位信息未查到";
			}
		}else{
			res = "邮件发送失败，缺少必要的信息";
		}
		// A non-empty message here means no account was chosen, so the method returns before any
		// mail is built.
		if(res!=null && !"".equals(res)){
			return res;
		}
		
		MailAddress mailAddress = new MailAddress(getPersonAddress(sendMail.getReceivePersonAccount()));
		mailAddress.setCc(getPersonAddress(sendMail.getCopyPersonAccount()));
		MailAttach mailattach[] = new MailAttach[2];
		MailBody mailBody = new MailBody(sendMail.getTitle(), sendMail.getContentUrl(), true, mailattach);
		try {
			MailClient transport = new MailClient(mailUser, MailUtils.getSmtpServer(), MailUtils.getPop3Server());
			MailConstant config = ConstantPool.getConstant(MailConstant.class);
			transport.setDebug(config.isDebug());
			
			// Newly uploaded files are attached first, followed by files already stored under the
			// incoming mail id, such as those of a saved draft.
			for (UploadFile uploadFile : uploadFileList) {
				MailAttach mailAttach = new MailAttach(uploadFile.getFile(), uploadFile.getFileName());
				mailBody.addMailAttach(mailAttach);
			}
			// This lookup has to use the incoming id, because setMailProperties replaces it later.
			List<Attachment> attachments = AttachmentContext.getInstance().getAttachmentService().getAttachmentsByHostId(sendMail.getMailId());
			for(Attachment att:attachments){
				File file = (File)storage.retrieve(att.getAttachUrl());
				MailAttach mailAttach = new MailAttach( file, att.getAttachName());
				mailBody.addMailAttach(mailAttach);
			}
			sendMail.setSendPersonName(linkman);
			sendMail.setMailType(mailtype);
			
			// Custom body properties carry sender, recipient, category and receipt-flag metadata;
			// non-string values are turned into text by concatenating an empty string.
			mailBody.setProperty("sendPersonName", sendMail.getSendPersonName());
			mailBody.setProperty("receivePersonAccount", sendMail.getReceivePersonAccount());
			mailBody.setProperty("receivePersonName", sendMail.getReceivePersonName());
			mailBody.setProperty("copyPersonAccount", sendMail.getCopyPersonAccount());
			mailBody.setProperty("copyPersonName", sendMail.getCopyPersonName());
			mailBody.setProperty("mailCategory", sendMail.getMailCategory()+"");
			mailBody.setProperty("isHuizhi", sendMail.getIsHuiZhi()+"");
			// The sent date comes from the account service's server time and later becomes the
			// stored sendMailDate.
			mailBody.setSentDate(MailWsContext.getInstance().getMailAccountService().getServiceTime());
			// The record is saved only after this call returns; an exception here skips
			// persistence entirely.
			transport.send(mailAddress, mailBody);
			
			//把邮件信息添加到发件箱中
			Mail mailProperties = new Mail();
			mailProperties.setMailAddress(mailAddress);
			mailProperties.setMailUser(mailUser);
			mailProperties.setMailBody(mailBody);
			
			sendMail = setMailProperties(sendMail, mailProperties, uploadFileList, user);
			this.getPersistProxy().getOrmPersistence().getHibernateTemplate().save(sendMail);
			res = "发送成功！";
		} catch (NetException e) {
			LogUtils.error(e, LOGGER);
			res = "发送失败！AUTH LOGIN failed:----Authentication Failed";
		} catch (Exception e) {
			LogUtils.error(e, LOGGER);
			res = "发送失败！不能连接主机：" + MailUtils.getSmtpServer().getHost();
		}
		return res;
	}

	/**
	 * 获取收件人和抄送人的地址信息
	 */
	private String[] getPersonAddress(String receivePersonAccount) {
		// Null or empty input returns null. Otherwise spaces are removed, empty pieces are skipped
		// and the mail domain is appended, e.g. "a , b,,c" gives three addresses of the form "a@"
		// plus the domain.
		if (receivePersonAccount != null && !"".equals(receivePersonAccount)) {
			receivePersonAccount = receivePersonAccount.replaceAll(" ", "");
			String[] userAccountArray = receivePersonAccount.split(",");
			List<String> userAccountList = new ArrayList<String>();
			for (String userAccount : userAccountArray) {
				if (userAccount != null && !"".equals(userAccount)) {
					userAccountList.add(userAccount+"@"+MailUtils.getMailDomain());
				}
			}
			return userAccountList.toArray(new String[userAccountList.size()]);
		}
		return null;
	}
	
	/**
	 * 装配邮件相关信息
	 */
	private SendMail setMailProperties(SendMail sendMail, Mail mailProperties, List<UploadFile> uploadFileList, User user) {
		MailUser mailUser = mailProperties.getMailUser();
		MailAddress mailAddress = mailProperties.getMailAddress();

		List<Attachment> attachments = null;
		// Existing attachments are looked up under the old id before it is overwritten below; a
		// mail without an id skips this step.
		if(LangUtils.isNotEmpty(sendMail.getMailId())){
			attachments = AttachmentContext.getInstance().getAttachmentService().getAttachmentsByHostId(sendMail.getMailId());
		}
		
		// Every call assigns a new 32-character UUID, so a draft and its sent copy end up as
		// separate records.
		sendMail.setMailId(UUIDGenerator.generateUUID32());
		sendMail.setCreatePerson(user);
		List<Attachment> attachmentList = new ArrayList<Attachment>();
		for (UploadFile uploadFile : uploadFileList) {
	          Attachment attachment = new Attachment(uploadFile);
	          //添加附件时所属单位Id
	          attachment.setOrganId(user.getOrgan().getId());
	          //添加附件时的用户id
	          attachment.setUserId(user.getUserId());
	          //所属模块所属数据的Id
	          attachment.setHostId(sendMail.getMailId());
	          attachment.setCreateTime(new Date());
	          attachmentList.add(attachment);
	        }
		
		if(LangUtils.isNotEmpty(attachments)){
			for(Attachment obj:attachments){
				// Each existing file is stored again so the new attachment gets its own storage
				// URL rather than sharing the old mail's file.
				File sourceFile = (File)storage.retrieve(obj.getAttachUrl());
				String url = (String)storage.store(sourceFile);
				sourceFile = (File)storage.retrieve(url);
				UploadFile uploadFile = new UploadFile(sourceFile);
		        uploadFile.setFileName(obj.getAttachName());
				
				Attachment attachment = new Attachment(uploadFile);
				// Metadata is copied from the old attachment using the ignoreCaseEmpty rule; the
				// id is then cleared and the URL and host id are replaced with the copy's values.
				com.dalvelia.common.bean.BeanUtils.copyProperties(attachment, obj, CopyRuleEnum.ignoreCaseEmpty);
				attachment.setAttachId(null);
				attachment.setAttachUrl(url);
				//所属模块所属数据的Id
		          attachment.setHostId(sendMail.getMailId());
		          attachmentList.add(attachment);
			}
		}
		// New uploads and copied attachments are saved together in one batch.
		if (!CollectionUtils.isEmpty(attachmentList)) {
	        AttachmentContext.getInstance().getAttachmentService().saveBatch(attachmentList);
	      }
	
		//保存邮件正文内容
		String content = MailUtils.writeContent(sendMail.getContentUrl(), user.getUserInfo().getId());
		sendMail.setContentUrl(content);

		//邮件的抄送人账号
		String copySendName = "";
		//邮件的抄送人姓名
		String copyMailPersonname = "";
		// Each address becomes an account by keeping only the part before "@". The prefix "o_"
		// resolves an organ name, "d_" a department name with its organ, and any other account a
		// member name with organ and department. For example, "d_42@domain" adds "d_42," to the
		// accounts. Both built strings keep a trailing comma.
		if (mailAddress.getCc() != null) {
			String cc[] = mailAddress.getCc();
			for (String address : cc) {
				String copySender = address.split("@")[0];
				if(copySender.startsWith("o_")){//单位账号，即o_+organId
					copySendName += copySender+",";
					String organId = copySender.substring(2);
					Organ organ = (Organ) OrganizationContext.getInstance().getOrganService().get(organId);
					copyMailPersonname+=organ.getName()+",";
				}else if(copySender.startsWith("d_")){//部门账号，即d_+departmentId
					copySendName += copySender+",";
					String departmentId = copySender.substring(2);
					Department department = (Department) OrganizationContext.getInstance().getDepartmentService().get(departmentId);
					copyMailPersonname+=department.getName()+"<"+department.getOrgan().getOrganName()+">,";
				}else{//人员账号
					copySendName += copySender+",";
					UserInfo userInfo = (UserInfo) OrganizationContext.getInstance().getMemberService().get(copySender);
					copyMailPersonname += userInfo.getName() + "<"+userInfo.getOrgan().getOrganName()+"-"+userInfo.getDepartment().getDepartmentName()+">"+",";
				}
				
			}
		}
		sendMail.setCopyPersonAccount(copySendName);
		sendMail.setCopyPersonName(copyMailPersonname);
		
		//邮件的收件人账号
		String toSendName = "";
		//邮件的收件人姓名
		String toMailPersonname = "";
		// Recipients follow the same prefix rules as the CC list above.
		if (mailAddress.getTo() != null) {
			String to[] = mailAddress.getTo();
			for (String address : to) {
				String toSender = address.split("@")[0];
				if(toSender.startsWith("o_")){
					toSendName += toSender+",";
					String organId = toSender.substring(2);
					Organ organ = (Organ) OrganizationContext.getInstance().getOrganService().get(organId);
					toMailPersonname+=organ.getName()+",";
				}else if(toSender.startsWith("d_")){
					toSendName += toSender+",";
					String departmentId = toSender.substring(2);
					Department department = (Department) OrganizationContext.getInstance().getDepartmentService().get(departmentId);
					toMailPersonname+=department.getName()+"<"+department.getOrgan().getOrganName()+">,";
				}else{
					toSendName += toSender+",";
					UserInfo userInfo = (UserInfo) OrganizationContext.getInstance().getMemberService().get(toSender);
					toMailPersonname += userInfo.getName() + "<"+userInfo.getOrgan().getOrganName()+"-"+userInfo.getDepartment().getDepartmentName()+">"+",";
				}
			}
		}
		sendMail.setReceivePersonAccount(toSendName);
		sendMail.setReceivePersonName(toMailPersonname);
		
		// Only the send path supplies a body, so drafts receive the current time instead.
		if(mailProperties.getMailBody()!=null){
			sendMail.setSendMailDate(mailProperties.getMailBody().getSentDate());
		}else{
			sendMail.setSendMailDate(new Date());
		}
		sendMail.setSendPersonAccount(mailUser.getUsername());
		
		UserInfo userInfo = (UserInfo) OrganizationContext.getInstance().getMemberService().get(user.getUserInfo().getUserInfoId());
		sendMail.setSendPersonOrgan(userInfo.getOrgan().getOrganName());
		// The sender's department may be missing and is then stored as null, whereas the organ is
		// always dereferenced.
		sendMail.setSendPersonDept(userInfo.getDepartment() == null ? null : userInfo.getDepartment().getDepartmentName());
		
		// A null or empty title is replaced by a fixed no-subject placeholder.
		if (sendMail.getTitle() != null && !"".equals(sendMail.getTitle())) {
			sendMail.setTitle(sendMail.getTitle());
		} else {
			sendMail.setTitle("无主题");
		}
		return sendMail;
	}



	@Override
	public Long mailNumber(String mailClassName, User user, String mailType) {
		// Returns 0 without running a query when the user, its id or the class name is missing.
		Long res=0L;
		if(user != null && user.getUserId() != null && mailClassName!=null && !"".equals(mailClassName)){
			// The user is reloaded by id through the inherited get before its id is bound.
			User currentDomain = get(user.getUserId(), User.class);
			Map params = new HashMap();
			StringBuilder hql = new StringBuilder("SELECT count(m) FROM " + entityName(mailClassName) + " m WHERE m.createPerson.userId = :userId");
			params.put("userId", currentDomain.getUserId());
			// Only the InBoxMail count is additionally limited to mailStatus 0.
			if("InBoxMail".equals(mailClassName)){
				hql.append(" AND m.mailStatus = 0");
			}
			if (mailType != null && !"".equals(mailType)) {
				hql.append(" and m.mailType = :receivemailtype");
				params.put("receivemailtype", mailType);
			}
			hql.append(" order by m.sendMailDate desc");
			res = count(hql.toString(), params);
		}
		return res;
	}
	
	public void setStorage(FileStorage storage) {
		this.storage = storage;
	}

	/**
	 * 校验实体名称为（可带包名的）Java类名
	 */
	private static String entityName(String name) {
		// The name is spliced into HQL, so only dot-separated Java identifiers pass. Splitting
		// with limit -1 keeps empty pieces, so "a..b" or a trailing dot is rejected. "InBoxMail"
		// passes, while "Mail m" fails on the space.
		if (name == null || name.length() == 0) {
			throw new IllegalArgumentException("Invalid entity name: " + name);
		}
		for (String part : name.split("\\.", -1)) {
			if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
				throw new IllegalArgumentException("Invalid entity name: " + name);
			}
			for (int i = 1; i < part.length(); i++) {
				if (!Character.isJavaIdentifierPart(part.charAt(i))) {
					throw new IllegalArgumentException("Invalid entity name: " + name);
				}
			}
		}
		return name;
	}

}
