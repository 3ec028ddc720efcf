/*
 * Implements the personal mail service: it lists inbox, sent and draft mails, saves drafts, sends
 * mail through SMTP and tracks read receipts. A mailbox is keyed in one of three ways: a personal
 * userInfoId, "d_" plus a department id, or "o_" plus an organ id. The permission ids 1, 2 and 3
 * from getSendUser select which of those keys a user may read from or send as. sendMail and
 * saveTrashMail both call setMailProperties before the mail is saved through Hibernate; it copies
 * attachments onto a freshly generated mail id, writes the body to storage and fills the sender
 * fields. The injected FileStorage holds the attachment files and must be set before attachments
 * are copied or sent.
 */
package com.dalvelia.mail.person.service.impl;

import com.dalvelia.common.bean.rule.CopyRuleEnum;
import com.dalvelia.common.lang.CollectionUtils;
import com.dalvelia.common.lang.LangUtils;
import com.dalvelia.common.lang.StringUtils;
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
import com.dalvelia.mail.person.domain.BaseMail;
import com.dalvelia.mail.person.domain.DraftMail;
import com.dalvelia.mail.person.domain.InBoxMail;
import com.dalvelia.mail.person.domain.MailRead;
import com.dalvelia.mail.person.domain.SendMail;
import com.dalvelia.mail.person.dto.ReceiveDataDto;
import com.dalvelia.mail.person.service.MailService;
import com.dalvelia.platform.attachment.context.AttachmentContext;
import com.dalvelia.platform.attachment.domain.Attachment;
import com.dalvelia.platform.base.service.GenericServiceTemplate;
import com.dalvelia.platform.organization.core.OrganizationContext;
import com.dalvelia.platform.organization.department.domain.Department;
import com.dalvelia.platform.organization.organ.domain.Organ;
import com.dalvelia.platform.organization.userinfo.domain.UserInfo;
import com.dalvelia.platform.permission.user.domain.User;
import com.dalvelia.standard.exception.StandardAppException;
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
import org.springframework.transaction.UnexpectedRollbackException;

public class MailServiceImpl extends GenericServiceTemplate<Object, String> implements MailService {

	private static final Logger LOGGER = LoggerFactory.getLogger(MailServiceImpl.class);

	/**
	 * Storage for attachment files; it is only assigned through setStorage, and sendMail and
	 * setMailProperties dereference it whenever attachments exist.
	 */
	private FileStorage storage;

	/**
	 * Builds one HQL query for the given entity type. Inbox mail is selected by the mailboxes the
	 * user may read; any other type is selected by the creating user. Title, category and source
	 * filters are optional and results are ordered newest first.
	 */
	@Override
	public List<?> getMailPageList(BaseMail baseMail, PageSortModel pageSortModel, User user, String mailType) {
		Map<String, Object> valueMap = new HashMap<String, Object>();
		// mailType is used directly as the HQL entity name; "InBoxMail" turns on the receiver
		// branch below.
		StringBuilder hql = new StringBuilder("FROM " + mailType + " m WHERE 1=1 ");

		if ("InBoxMail".equals(mailType)) {

			// 获取发件人数据权限
			List<Map<String, Object>> mapList = getSendUser(user);

			List<Integer> ids = new ArrayList<Integer>();

			if (CollectionUtils.isNotEmpty(mapList)) {
				for (Map<String, Object> map : mapList) {
					ids.add(Integer.parseInt(map.get("id").toString()));
				}
			}else{
				// With no permission the placeholder 0 matches none of the branches below, so
				// receivers stays empty and the method returns null.
				ids.add(0);
			}

			hql.append(" and m.receiver in (:receiver)");

			if (baseMail != null) {
				// The mailStatus filter only applies to inbox queries.
				if (StringUtils.isNotEmpty(baseMail.getMailStatus())) {
					hql.append(" and m.mailStatus = :mailStatus");
					valueMap.put("mailStatus", baseMail.getMailStatus());
				}
			}

			// 根据数据权限类型id获取对应的id
			List<String> receivers = new ArrayList<String>();
			for (Integer id : ids) {

				if (id == 1) {
					// 个人邮箱
					receivers.add(user.getUserInfo().getUserInfoId());
				} else if (id == 2) {
					// 部门邮箱
					receivers.add("d_" + user.getUserInfo().getDepartment().getDepartmentId());
				} else if (id == 3) {
					// 单位邮箱
					receivers.add("o_" + user.getOrgan().getOrganId());
				}
			}
			valueMap.put("receiver", receivers);
			// 没有任何邮箱的权限：不查询（in 的列表不能为空）
			if (receivers.isEmpty()) {
				// This returns null rather than an empty list, because the query is never run with
				// an empty in-list.
				return null;
			}
		} else {
			hql.append(" and m.createPerson.userId = :userId");
			valueMap.put("userId", user.getUserId());
		}
		if (baseMail != null) {
			if (StringUtils.isNotEmpty(baseMail.getTitle())) {
				hql.append(" and m.title like :title");
				valueMap.put("title", "%" + baseMail.getTitle() + "%");
			}

			if (baseMail.getMailCategory() != null && !"".equals(baseMail.getMailCategory())) {

				hql.append(" and m.mailCategory = :mailCategory");
				valueMap.put("mailCategory", baseMail.getMailCategory());
			}

			if (baseMail.getSource() != null && !"".equals(baseMail.getSource())) {
				hql.append(" and m.source = :source");
				valueMap.put("source", baseMail.getSource());
			}
		}

		// 按照发送时间倒序排列
		hql.append(" order by m.sendMailDate desc");
		final List<?> baseMailList = findList(hql.toString(), valueMap);
		// The query itself is not paged: the whole list is returned, its size becomes the total
		// row count, and the page size is fixed at 10.
		if (CollectionUtils.isNotEmpty(baseMailList) && pageSortModel != null) {
			pageSortModel.setTotalRows(baseMailList.size());
			pageSortModel.setPageSize(10);
		}

		return baseMailList;
	}

	/**
	 * Saves the mail as a DraftMail. Attachments of any earlier copy are carried over to a new
	 * mail id. Every exception is caught and printed, and only a success or failure message is
	 * returned.
	 */
	@Override
	public String saveTrashMail(SendMail sendMail, User user, List<UploadFile> uploadFiles) {
		String message = "";
		// smtp user
		MailUser mailUser = MailUtils.getSmtpUser(user.getUserInfo().getUserInfoId());
		// 创建邮件地址
		MailAddress mailAddresses = new MailAddress(getPersonAddress(sendMail.getReceivePersonAccount()));
		// 抄送人
		mailAddresses.setCc(getPersonAddress(sendMail.getCopyPersonAccount()));

		try {
			Mail mail = new Mail();
			mail.setMailAddress(mailAddresses);
			mail.setMailUser(mailUser);

			// 原有的附件
			List<Attachment> attachments = null;

			// 是否存在原邮件id
			if (LangUtils.isNotEmpty(sendMail.getMailId())) {

				// This runs before the id is replaced below, because the earlier attachments are
				// still hosted on the old id.
				attachments = AttachmentContext.getInstance().getAttachmentService().getAttachmentsByHostId(sendMail.getMailId());
			}

			// 新mailId
			sendMail.setMailId(UUIDGenerator.generateUUID32());

			// The Mail has no body here, so setMailProperties stamps the current local time as the
			// send date.
			SendMail savedMail = setMailProperties(sendMail, mail, uploadFiles, attachments, user);

			// 持久化当前的邮件信息
			DraftMail draftMail = new DraftMail();
			// Commons BeanUtils copies from savedMail (the second argument) into draftMail.
			BeanUtils.copyProperties(draftMail, savedMail);
			getPersistProxy().getOrmPersistence().getHibernateTemplate().save(draftMail);

			message = "保存成功！";
		} catch (Exception exception) {
			exception.printStackTrace();
			message = "保存失败！";

		}
		return message;
	}

	/**
	 * Sends through SMTP as the personal, department or organ account chosen by source (1, 2 or
	 * 3), then saves the sent copy. Failures are rethrown as StandardAppException with a message
	 * naming the likely cause.
	 */
	@Override
	public String sendMail(SendMail sendMail, User user, List<UploadFile> uploadFiles) {

		String message = "";
		// smtp user
		MailUser mailUser = null;
		Integer source = sendMail.getSource();
		// source must be non-null because it is unboxed here. Sending as personal (1) needs no
		// permission check, while 2 and 3 must appear among getSendUser's ids.
		if ((source == 2 || source == 3) && !hasSendRight(user, source)) {
			throw new StandardAppException("发送失败！没有该邮箱账号的发送权限");
		}
		if (source == 1) {
			// 个人邮箱
			mailUser = MailUtils.getSmtpUser(user.getUserInfo().getUserInfoId());

		} else if (source == 2) {
			// 部门邮箱
			mailUser = MailUtils.getSmtpUser("d_" + user.getUserInfo().getDepartment().getDepartmentId());

		} else if (source == 3) {
			// 单位邮箱
			mailUser = MailUtils.getSmtpUser("o_" + user.getOrgan().getOrganId());
		}

		// 创建邮件地址
		MailAddress mailAddresses = new MailAddress(getPersonAddress(sendMail.getReceivePersonAccount()));
		// 抄送人
		mailAddresses.setCc(getPersonAddress(sendMail.getCopyPersonAccount()));

		// 设置邮件正文
		MailBody mailBody = new MailBody(sendMail.getTitle(), sendMail.getContentUrl(), true, new MailAttach[] { null, null });

		try {
			// 邮件客户端
			MailClient mailClient = new MailClient(mailUser, MailUtils.getSmtpServer(), MailUtils.getPop3Server());
			MailConstant mc = ConstantPool.getConstant(MailConstant.class);
			mailClient.setDebug(mc.isDebug());
			for (UploadFile uploadFile : uploadFiles) {
				mailBody.addMailAttach(new MailAttach(uploadFile.getFile(), uploadFile.getFileName()));

			}
			// Attachments of the previous mail id go into the outgoing message and are also passed
			// to setMailProperties for copying; this lookup must come before the new id is
			// assigned below.
			List<Attachment> attachments = AttachmentContext.getInstance().getAttachmentService().getAttachmentsByHostId(sendMail.getMailId());
			for (Attachment attachment : attachments) {
				mailBody.addMailAttach(new MailAttach((File) this.storage.retrieve(attachment.getAttachUrl()), attachment.getAttachName()));
			}
			// 新mailId
			sendMail.setMailId(UUIDGenerator.generateUUID32());

			// 存入当前登录人的个人信息
			setSendPersonProperties(sendMail, mailUser, user);

			// These properties carry sender and receiver metadata with the message.
			// setSendPersonProperties must already have run so that the sender fields are filled,
			// and sendMailId is the new id under which the sent copy is saved.
			mailBody.setProperty("source", sendMail.getSource() + "");
			mailBody.setProperty("sendPersonName", sendMail.getSendPersonName());
			mailBody.setProperty("sendPersonAccount", sendMail.getSendPersonAccount());
			mailBody.setProperty("sendPersonDept", sendMail.getSendPersonDept());
			mailBody.setProperty("sendPersonOrgan", sendMail.getSendPersonOrgan());

			mailBody.setProperty("receivePersonAccount", sendMail.getReceivePersonAccount());
			mailBody.setProperty("receivePersonName", sendMail.getReceivePersonName());
			mailBody.setProperty("copyPersonAccount", sendMail.getCopyPersonAccount());
			mailBody.setProperty("copyPersonName", sendMail.getCopyPersonName());
			mailBody.setProperty("mailCategory", sendMail.getMailCategory() + "");
			mailBody.setProperty("isHuizhi", sendMail.getIsHuiZhi() + "");
			mailBody.setProperty("sendMailId", sendMail.getMailId());

			// The server time becomes the sent date, which setMailProperties later copies into
			// sendMailDate.
			mailBody.setSentDate(MailWsContext.getInstance().getMailAccountService().getServiceTime());
			// 发送邮件
			mailClient.send(mailAddresses, mailBody);

			Mail mail = new Mail();
			mail.setMailAddress(mailAddresses);
			mail.setMailUser(mailUser);
			mail.setMailBody(mailBody);

			// This runs after sending because it replaces contentUrl, which until now held the
			// body text given to MailBody, with the url of the stored content.
			SendMail savedMail = setMailProperties(sendMail, mail, uploadFiles, attachments, user);
			// 持久化当前的邮件信息
			getPersistProxy().getOrmPersistence().getHibernateTemplate().save(savedMail);

			message = "发送成功！";

		} catch (NetException e) {
			// A NetException is reported as an authentication failure of the mail account.
			e.printStackTrace();
			throw new StandardAppException("发送失败！邮件账号登陆失败:----认证失败" + e.getMessage());
		} catch (UnexpectedRollbackException e) {
			e.printStackTrace();

			throw new StandardAppException("发送失败！连接【附件服务器】失败：" + e.getMessage());

		} catch (Exception e) {
			e.printStackTrace();
			// Any other exception is reported as an SMTP connection failure naming the host,
			// including one thrown while saving after the message went out.
			throw new StandardAppException("发送失败！不能连接【邮件服务器】： (" + MailUtils.getSmtpServer().getHost() + ")" + e.getMessage());
		}

		return message;
	}

	/**
	 * Returns true when source's string form equals one of the permission ids; for example, source
	 * 2 matches an entry whose id is 2. A user without permissions gets null from getSendUser,
	 * which gives false.
	 */
	private boolean hasSendRight(User user, Integer source) {
		List<Map<String, Object>> mapList = getSendUser(user);
		if (mapList != null) {
			for (Map<String, Object> map : mapList) {
				Object id = map.get("id");
				if (id != null && source.toString().equals(id.toString())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Turns a comma-separated account list into full addresses: spaces are removed and each
	 * account gets "@" plus the mail domain, so "zhang, li" becomes zhang@domain and li@domain.
	 * Null or empty input gives null.
	 */
	private String[] getPersonAddress(String personAccount) {
		if (personAccount == null || "".equals(personAccount)) {
			return null;
		}
		// 处理账号
		String[] accounts = personAccount.replaceAll(" ", "").split(",");
		List<String> list = new ArrayList<String>();
		for (String account : accounts) {
			list.add(account + "@" + MailUtils.getMailDomain());
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Prepares sendMail for saving under its new mail id. It records the creator, saves attachment
	 * records for the new uploads and for copies of earlier attachments, stores the body text,
	 * sets the send date and fills the sender fields. Callers must assign the new mail id first,
	 * since the attachments are hosted on it.
	 */
	private SendMail setMailProperties(SendMail sendMail, Mail mail, List<UploadFile> uploadFiles, List<Attachment> attachments, User user) {
		MailUser mailUser = mail.getMailUser();

		// 发件人
		sendMail.setCreatePerson(user);

		// 存入附件Attachment对象
		List<Attachment> list = new ArrayList<Attachment>();

		// 当前选择的附件
		for (UploadFile uploadFile : uploadFiles) {

			Attachment a = new Attachment(uploadFile);
			a.setOrganId(user.getOrgan().getId());
			a.setUserId(user.getUserId());
			a.setHostId(sendMail.getMailId());
			a.setCreateTime(new Date());
			list.add(a);

		}

		// 附件
		if (LangUtils.isNotEmpty(attachments)) {
			for (Attachment att : attachments) {
				// Each earlier attachment's file is stored again to get its own url, so the new
				// record points at a separate copy of the file.
				File f = (File) this.storage.retrieve(att.getAttachUrl());
				String url = (String) this.storage.store(f);
				File file = (File) this.storage.retrieve(url);
				UploadFile uploadFile = new UploadFile(file);
				uploadFile.setFileName(att.getAttachName());
				Attachment newAttach = new Attachment(uploadFile);
				// The remaining fields come from the old record; attachId is then cleared, so the
				// copy carries no id of the old attachment.
				com.dalvelia.common.bean.BeanUtils.copyProperties(newAttach, att, CopyRuleEnum.ignoreCaseEmpty);
				newAttach.setAttachId(null);
				newAttach.setAttachUrl(url);
				newAttach.setHostId(sendMail.getMailId());
				list.add(newAttach);
			}
		}
		// saveBatch is skipped when there is nothing to save.
		if (!CollectionUtils.isEmpty(list))
			AttachmentContext.getInstance().getAttachmentService().saveBatch(list);

		// 正文存储url
		String fileUrl = MailUtils.writeContent(sendMail.getContentUrl(), user.getUserInfo().getId());
		// writeContent receives the body text held in contentUrl, and the url it returns replaces
		// that text.
		sendMail.setContentUrl(fileUrl);

		// A sent mail uses the body's server-time date; a draft, which has no body, uses the local
		// current time.
		if (mail.getMailBody() != null) {
			sendMail.setSendMailDate(mail.getMailBody().getSentDate());
		} else {
			sendMail.setSendMailDate(new Date());
		}

		// 存入当前登录人的个人信息
		setSendPersonProperties(sendMail, mailUser, user);

		sendMail.setTitle(sendMail.getTitle());

		return sendMail;
	}

	/**
	 * Fills the sender fields. The display name follows source in the same formats as
	 * getSendUser's labels, and a source outside 1–3 leaves it empty. The account comes from the
	 * SMTP user, while the organ and department names come from the UserInfo reloaded through the
	 * member service.
	 */
	private void setSendPersonProperties(SendMail sendMail, MailUser mailUser, User user) {
		UserInfo userInfo = (UserInfo) OrganizationContext.getInstance().getMemberService().get(user.getUserInfo().getUserInfoId());
		// 发件人名称
		Integer source = sendMail.getSource();
		String sendPersonName = "";
		if (source == 1) {
			// 个人邮箱
			sendPersonName = user.getOrgan().getOrganName() + "---" + user.getUserInfo().getName() + "<个人账号>";
		} else if (source == 2) {
			// 部门邮箱
			sendPersonName = user.getOrgan().getOrganName() + "---" + user.getUserInfo().getDepartment().getDepartmentName() + "<部门账号>";
		} else if (source == 3) {
			// 单位邮箱
			sendPersonName = user.getOrgan().getOrganName() + "<单位账号>";
		}
		sendMail.setSendPersonAccount(mailUser.getUsername());
		sendMail.setSendPersonName(sendPersonName);
		sendMail.setSendPersonOrgan(userInfo.getOrgan().getOrganName());
		sendMail.setSendPersonDept(userInfo.getDepartment().getDepartmentName());
	}

	/**
	 * Reads the user's data-authority ids of data type 1 and turns each into a map holding an
	 * Integer "id" (1 personal, 2 department, 3 organ) and a display "name". Any id other than "1"
	 * or "2" is treated as organ. Returns null, not an empty list, when the user has no such ids.
	 */
	@Override
	public List<Map<String, Object>> getSendUser(User user) {

		List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();

		List<String> dataIds = (List<String>) getPersistProxy().getOrmPersistence().findByNativeQuery("select r.data_id from bm_data_authority_role r where r.data_id in(SELECT d.data_id FROM bm_data_authority d where d.data_type=1) and r.user_info_id=?", new Object[] { user.getUserInfo().getId() });

		if (CollectionUtils.isNotEmpty(dataIds)) {
			for (String dataId : dataIds) {
				String name = "";
				Map<String, Object> map = new HashMap<String, Object>();
				if (dataId.equals("1")) {
					// 个人账号
					name = user.getOrgan().getOrganName() + "---" + user.getUserInfo().getName() + "<个人账号>";
					map.put("id", 1);
				} else if (dataId.equals("2")) {
					// 部门账号
					name = user.getOrgan().getOrganName() + "---" + user.getUserInfo().getDepartment().getDepartmentName() + "<部门账号>";
					map.put("id", 2);
				} else {
					// 单位账号
					name = user.getOrgan().getOrganName() + "<单位账号>";
					map.put("id", 3);
				}
				map.put("name", name);
				rs.add(map);
			}
		}else{
			return null;
		}

		return rs;
	}

	/**
	 * Records that one of the user's mailboxes has read a mail, with read status 1. mailType must
	 * be a numeric string: it picks the reader key (userInfoId, "d_" department or "o_" organ),
	 * and a value outside 1–3 leaves dataId unset. The mail id is the inbox mail's sendMailId, the
	 * key getReceiveDataList looks up.
	 */
	@Override
	public void saveMailRead(User user, InBoxMail inBoxMail) {
		// 保存已读记录
		MailRead mailRead = new MailRead();
		mailRead.setMailId(inBoxMail.getSendMailId());

		Integer mailType = Integer.parseInt(inBoxMail.getMailType());
		if (mailType == 1) {
			// 个人账号
			mailRead.setDataId(user.getUserInfo().getUserInfoId());
		} else if (mailType == 2) {
			// 部门账号
			mailRead.setDataId("d_" + user.getUserInfo().getDepartment().getDepartmentId());

		} else if (mailType == 3) {
			// 单位账号
			mailRead.setDataId("o_" + user.getOrgan().getOrganId());
		}
		mailRead.setReadStatus(1);

		save(mailRead);
	}

	/**
	 * Lists each receiver of a sent mail with a display name and read status. Accounts are split
	 * on commas without trimming. For example, "d_12" resolves to department 12, named
	 * "department---organ"; an "o_" key resolves to an organ, and anything else to a UserInfo.
	 */
	@Override
	public List<ReceiveDataDto> getReceiveDataList(SendMail sendMail) {

		List<ReceiveDataDto> receiveDataDtos = new ArrayList<ReceiveDataDto>();

		String[] dataIds = sendMail.getReceivePersonAccount().split(",");
		
		for (String dataId : dataIds) {
			ReceiveDataDto dto = new ReceiveDataDto();
			if (dataId.startsWith("d_")) {
				// 部门邮箱
				String departmentId = dataId.split("d_")[1];
				dto.setDataId(departmentId);
				Department department = get(departmentId, Department.class);
				dto.setDataName(department.getDepartmentName() + "---" + department.getOrgan().getOrganName());
			} else if (dataId.startsWith("o_")) {
				// 单位邮箱
				String organId = dataId.split("o_")[1];
				dto.setDataId(organId);
				Organ organ = get(organId, Organ.class);
				dto.setDataName(organ.getOrganName());
			} else {
				// 个人邮箱
				dto.setDataId(dataId);
				UserInfo userInfo = get(dataId, UserInfo.class);
				dto.setDataName(userInfo.getName());
			}

			// Status stays 0 unless a MailRead row exists. The lookup uses the full prefixed key
			// such as "d_12", matching saveMailRead, while the dto holds the bare id.
			Integer status = 0;

			Map<String, Object> map = new HashMap<String, Object>();
			StringBuilder hql = new StringBuilder("from MailRead r where r.mailId = :mailId and r.dataId = :dataId");
			map.put("mailId", sendMail.getMailId());
			map.put("dataId", dataId);

			List<?> list = getPersistProxy().getOrmPersistence().findList(hql.toString(), map);
			if (CollectionUtils.isNotEmpty(list)) {
				// Only the first matching row is used.
				status = ((MailRead) list.get(0)).getReadStatus();
			}

			dto.setReadStatus(status);

			receiveDataDtos.add(dto);

		}

		return receiveDataDtos;
	}

	public void setStorage(FileStorage storage) {

		this.storage = storage;
	}

	/**
	 * Returns unread inbox mails (mailStatus 0) for every mailbox the user may read, newest first,
	 * using the same permission-to-receiver mapping as getMailPageList. Returns null when no
	 * mailbox applies, and the result is not paged.
	 */
	@Override
	public List<?> getNotReadMailList(User user) {
		Map<String, Object> valueMap = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder("FROM InBoxMail m WHERE m.mailStatus = 0 ");

		// 获取发件人数据权限
		List<Map<String, Object>> mapList = getSendUser(user);

		List<Integer> ids = new ArrayList<Integer>();

		if (CollectionUtils.isNotEmpty(mapList)) {
			for (Map<String, Object> map : mapList) {
				ids.add(Integer.parseInt(map.get("id").toString()));
			}
		}else{
			ids.add(0);
		}

		// 根据数据权限类型id获取对应的id
		List<String> receivers = new ArrayList<String>();
		for (Integer id : ids) {

			if (id == 1) {
				// 个人邮箱
				receivers.add(user.getUserInfo().getUserInfoId());
			} else if (id == 2) {
				// 部门邮箱
				receivers.add("d_" + user.getUserInfo().getDepartment().getDepartmentId());
			} else if (id == 3) {
				// 单位邮箱
				receivers.add("o_" + user.getOrgan().getOrganId());
			}
		}

		if(CollectionUtils.isNotEmpty(receivers)){
			hql.append(" and m.receiver in (:receiver)");
			valueMap.put("receiver", receivers);

			// 按照发送时间倒序排列
			hql.append(" order by m.sendMailDate desc");

			final List<?> list = findList(hql.toString(), valueMap);
			
			return list;
		}

		return null;
	}

}
