/*
 * Copies messages from the mail server into a user's organ inbox and files their attachments.
 * insertCaptureMail loads the organ's inbox rows and opens a MailClient on the organ's account and
 * INBOX folder. Each fetched Mail goes through the handler to saveEmail, which skips known message
 * ids and otherwise saves a new OfficeInBoxMail with one Attachment per file. The user's last
 * capture time lives in m_o_mail_userinfo; selectUpdateTime reads it, and it is inserted or
 * updated only after handling succeeds. storage must be set before a message with attachments
 * arrives.
 */
package com.dalvelia.mail.office.service.impl;

import com.dalvelia.common.net.NetException;
import com.dalvelia.common.net.mail.JamesMailCreator;
import com.dalvelia.common.net.mail.Mail;
import com.dalvelia.common.net.mail.MailAttach;
import com.dalvelia.common.net.mail.MailHandler;
import com.dalvelia.common.net.mail.MailUser;
import com.dalvelia.common.net.mail.client.MailClient;
import com.dalvelia.mail.context.MailWsContext;
import com.dalvelia.mail.mail.util.MailUtils;
import com.dalvelia.mail.office.domain.OfficeInBoxMail;
import com.dalvelia.mail.office.service.OfficeInBoxMailService;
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

public class OfficeInBoxMailServiceImpl extends GenericServiceTemplate<OfficeInBoxMail, String> implements
		OfficeInBoxMailService {
	
	/**
	 * saveEmail writes MAIL_STATUS_NOUGHT into mailStatus on every new inbox mail.
	 */
	public static final String MAIL_STATUS_NOUGHT = "0";
	public static final String MAIL_STATUS_ALREADY = "1";
	/**
	 * store returns the id that is cast to String and saved as the Attachment's attachUrl.
	 */
	public FileStorage storage;

	public FileStorage getStorage() {
		return storage;
	}

	public void setStorage(FileStorage storage) {
		this.storage = storage;
	}

	@Override
	public void insertCaptureMail(final User currentUser) {
		// Loaded once before fetching and shared with the handler, so rows saved during this run
		// are not in this snapshot.
		final List<OfficeInBoxMail> inBoxMailList = getInBoxList(currentUser);// 获取收件箱数据
		// The account key is "o_" plus the organ id, so every user of one organ uses the same key.
		MailUser smtpUser = MailUtils.getSmtpUser("o_" + currentUser.getOrgan().getOrganId());// 获取邮箱帐号

		final MailClient mailClient = new MailClient(smtpUser, MailUtils.getSmtpServer(), MailUtils.getPop3Server());

		mailClient.setFolder("INBOX");

		mailClient.setMailCreator(new JamesMailCreator());

		mailClient.setMailHandler(new MailHandler<Mail>() {

			@Override
			public void handle(Mail param) {

				saveEmail(param, inBoxMailList, currentUser);

			}
		});

		// Null means this user has no row yet, so the first branch below fetches the whole folder.
		Date date = selectUpdateTime(currentUser);
		try {
			// The stored time comes from the mail service before handling starts, so a message
			// that arrives during this run is sent after it and the next run fetches it.
			Date serviceTime = getServiceTime();
			if (date == null) {// 第一次查询收件箱
				mailClient.handle();
				insertMailUserInfo(currentUser, serviceTime);
			} else {
				// Only messages whose sent date compares GT the stored time are requested; the row
				// is then updated rather than inserted.
				mailClient.handle(new SentDateTerm(ComparisonTerm.GT, date));
				updateMailUserInfo(currentUser, serviceTime);
			}
		} catch (NetException e) {
			String error = "连接邮件服务器出错！";
			throw new StandardAppException(error + " " + e.getMessage());
		}

	}
	
	private void updateMailUserInfo(User currentUser, Date date) {
		String updateSql = "update m_o_mail_userinfo set UPDATE_TIME = ? where PERSON_ID = ?";
		getPersistProxy().getJdbcPersistence().execute(updateSql, new Object[] { date, currentUser.getUserInfo().getUserInfoId() });
	}

	/**
	 * Creates the user's row keyed by UserInfo id, the same key selectUpdateTime and
	 * updateMailUserInfo use.
	 */
	private void insertMailUserInfo(User currentUser, Date date) {
		Map<String, Object> cols = new HashMap<String, Object>();
		cols.put("PERSON_ID", currentUser.getUserInfo().getUserInfoId());
		cols.put("UPDATE_TIME", date);
		getPersistProxy().getJdbcPersistence().insert("m_o_mail_userinfo", cols);
	}

	/* 获取收件箱所有邮件数据 */
	private List<OfficeInBoxMail> getInBoxList(User currentUser) {
		StringBuilder hql = new StringBuilder()
		.append("FROM OfficeInBoxMail m WHERE m.createPerson.organ.organId = :organId");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("organId", currentUser.getOrgan().getOrganId());
		return this.findList(hql.toString(), params);
	}

	/* 更新邮件阅读状态 */
	public void updateMailStatus(OfficeInBoxMail inBoxMail) {
		update(inBoxMail);
	}

	/* 查询出登陆用户上次更新时间 */
	public Date selectUpdateTime(User currentUser) {
		// A missing row gives null either as a null map or through EmptyResultDataAccessException;
		// both cases are handled.
		String sql = "SELECT * FROM m_o_mail_userinfo where person_id = ?";
		try {
			Map<String, Object> map = this.getPersistProxy().getJdbcPersistence()
					.find(sql, new Object[] { currentUser.getUserInfo().getUserInfoId() });
			if (map == null) {
				return null;
			}
			return (Date) map.get("UPDATE_TIME");
		} catch (EmptyResultDataAccessException e) {
			return null;
		}
	}
	
	private Date getServiceTime() {
		return  MailWsContext.getInstance().getMailAccountService().getServiceTime();
	}

	/**
	 * Scans the snapshot in order; a matching mailMessageId stops the loop and nothing is saved,
	 * and with an empty list every message counts as new.
	 */
	private void saveEmail(Mail param, List<OfficeInBoxMail> list, User currentUser) {
		boolean isNewMail = true;
		for (OfficeInBoxMail mail : list) {
			if (mail.getMailMessageId().equals(param.getId())) {// 如果该邮件已存在，不保存
				isNewMail = false;
				break;
			} else {
				isNewMail = true;
			}
		}
		if (isNewMail) {
			OfficeInBoxMail inBox = new OfficeInBoxMail();
			inBox.setMailId(UUID.randomUUID().toString());
			inBox.setMailMessageId(param.getId());
			inBox.setTitle(param.getMailBody().getSubject());
			inBox.setMailStatus(MAIL_STATUS_NOUGHT);
			inBox.setSendPersonAccount(param.getMailUser().getUsername());
			// The sender's name, department and organ, and the recipient and copy lists, come from
			// custom properties on the mail body, not from mail headers.
			inBox.setSendPersonName(param.getMailBody().getProperty("sendPersonName"));
			inBox.setSendPersonDept(param.getMailBody().getProperty("sendPersonDept"));
			inBox.setSendPersonOrgan(param.getMailBody().getProperty("sendPersonOrgan"));
			inBox.setCopyPersonAccount(param.getMailBody().getProperty("copyPersonAccount"));
			inBox.setCopyPersonName(param.getMailBody().getProperty("copyPersonName"));
			inBox.setReceivePersonAccount(param.getMailBody().getProperty("receivePersonAccount"));
			inBox.setReceivePersonName(param.getMailBody().getProperty("receivePersonName"));
			inBox.setSendMailId(param.getMailBody().getProperty("sendMailId"));
			// MailUtils writes the HTML body under the user's UserInfo id, and only the returned
			// URL is stored.
			inBox.setContentUrl(MailUtils.writeContent(param.getMailBody().getContentHtml(), currentUser.getUserInfo().getId()));
			inBox.setCreatePerson(currentUser);
			inBox.setSendMailDate(param.getMailBody().getSentDate());
			// 获取属性INT值
			try {
				// A missing or non-numeric property makes parseInt throw, so, for example, "3"
				// stores 3 and "abc" stores 1.
				inBox.setMailCategory(Integer.parseInt(param.getMailBody().getProperty("mailCategory")));
			} catch (Exception e) {
				inBox.setMailCategory(1);
			}
			// Saved first; each Attachment below points back to it through hostId set to this
			// mailId.
			this.save(inBox);
			if (param.getMailBody().getMailAttachs().size() > 0) { // 邮件内容附件URL

				for (MailAttach attach : param.getMailBody().getMailAttachs()) {// 依次保存
					// The stored copy's id becomes attachUrl, and the local file is deleted only
					// after its Attachment row is saved.
					String storageId = (String) storage.store(attach.getFile());// 存储
					File file = attach.getFile();

					Attachment attachment = new Attachment();
					attachment.setAttachName(attach.getFileName());
					attachment.setAttachUrl(storageId);
					attachment.setOrganId(currentUser.getOrgan().getId());
					attachment.setUserId(currentUser.getUserId());
					attachment.setHostId(inBox.getMailId());// 设置宿主值
					attachment.setCreateTime(new Date());
					this.getPersistProxy().getOrmPersistence().save(attachment);// save

					file.delete();// 删除原有文件
				}
			}
		}
		
	}
	
	
	
	
}
