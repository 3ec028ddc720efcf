/*
 * Holds the fields shared by the four mailbox entities in this package, which are OfficeDraftMail,
 * OfficeInBoxMail, OfficeSendMail and OfficeTrashMail, and each of which adds a mailMessageId. The
 * shared fields are the mail id, title, content and attachment locations, sender details,
 * recipient and copy lists, send time, creating User, a category and an isHuiZhi flag. The inbox
 * capture service fills these from a fetched message before saving. It is a plain bean with no
 * checks, so every object field may be null.
 */
package com.dalvelia.mail.office.domain;

import com.dalvelia.platform.permission.user.domain.User;

import java.util.Date;

/**
 * OFFICE基邮件模型实体
 */
public class OfficeBaseMail {
	/** 邮件ID */
	private String mailId;
	
	/** 邮件标题 */
	private String title;
	
	/** 邮件内容URL */
	private String  contentUrl;
	
	/** 邮件附件URL */
	private String attachUrl;
	
	/** 发件人帐号 */
    private String sendPersonAccount;
    
    /** 发件人姓名 */
	private String sendPersonName;
	
	/** 发件人机构名称 */
	private String sendPersonOrgan;
	
	/** 发件人部门名称 */
	private String sendPersonDept;
	
	/** 收件人帐号列表 */
	private String receivePersonAccount;
	
	/** 收件人姓名列表 */
	private String receivePersonName;
	
	/** 抄送人帐号列表 */
	private String copyPersonAccount;
	
	/** 抄送人姓名列表 */
	private String copyPersonName;
	
	/** 发件时间 */
	private Date sendMailDate;
	
	/** 操作用户 */
	private User createPerson;
	
   /**
    * 邮件类别
    */
	private Integer mailCategory;
	
	/**
	 * 是否回执
	 */
	private int isHuiZhi;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public String getAttachUrl() {
		return attachUrl;
	}

	public void setAttachUrl(String attachUrl) {
		this.attachUrl = attachUrl;
	}

	public String getSendPersonAccount() {
		return sendPersonAccount;
	}

	public void setSendPersonAccount(String sendPersonAccount) {
		this.sendPersonAccount = sendPersonAccount;
	}

	public String getSendPersonName() {
		return sendPersonName;
	}

	public void setSendPersonName(String sendPersonName) {
		this.sendPersonName = sendPersonName;
	}

	public String getSendPersonOrgan() {
		return sendPersonOrgan;
	}

	public void setSendPersonOrgan(String sendPersonOrgan) {
		this.sendPersonOrgan = sendPersonOrgan;
	}

	public String getSendPersonDept() {
		return sendPersonDept;
	}

	public void setSendPersonDept(String sendPersonDept) {
		this.sendPersonDept = sendPersonDept;
	}

	public String getReceivePersonAccount() {
		return receivePersonAccount;
	}

	/**
	 * Recipients are one String rather than a collection; the inbox capture copies it verbatim
	 * from the message's receivePersonAccount property.
	 */
	public void setReceivePersonAccount(String receivePersonAccount) {
		this.receivePersonAccount = receivePersonAccount;
	}

	public String getReceivePersonName() {
		return receivePersonName;
	}

	public void setReceivePersonName(String receivePersonName) {
		this.receivePersonName = receivePersonName;
	}

	public String getCopyPersonAccount() {
		return copyPersonAccount;
	}

	public void setCopyPersonAccount(String copyPersonAccount) {
		this.copyPersonAccount = copyPersonAccount;
	}

	public String getCopyPersonName() {
		return copyPersonName;
	}

	public void setCopyPersonName(String copyPersonName) {
		this.copyPersonName = copyPersonName;
	}

	public Date getSendMailDate() {
		return sendMailDate;
	}

	/**
	 * For inbox mail this is the message's sent date, the same kind of date the capture compares
	 * against the user's stored update time.
	 */
	public void setSendMailDate(Date sendMailDate) {
		this.sendMailDate = sendMailDate;
	}

	public String getMailId() {
		return mailId;
	}

	/**
	 * Inbox capture sets this to a fresh random UUID, kept apart from the server's message id held
	 * in the subclasses' mailMessageId.
	 */
	public void setMailId(String mailId) {
		this.mailId = mailId;
	}

	/**
	 * 获取创建人
	 * @return
	 */
	public User getCreatePerson() {
		// Inbox rows are looked up by createPerson.organ.organId, so this reference decides which
		// organ's inbox a saved mail belongs to.
		return createPerson;
	}
	
	/**
	 * 设置创建人
	 * @param createPerson
	 */
	public void setCreatePerson(User createPerson) {
		this.createPerson = createPerson;
	}
	
	/**
	 * 获取邮件类别
	 * @return
	 */
	public Integer getMailCategory() {
		// Boxed, so it can be null; inbox capture stores 1 when the message's mailCategory
		// property is absent or not an integer.
		return mailCategory;
	}
	
	/**
	 * 设置邮件类别
	 * @param mailCategory
	 */
	public void setMailCategory(Integer mailCategory) {
		this.mailCategory = mailCategory;
	}

	/**
	 * A primitive int, so an entity whose flag was never set reads 0 rather than null, unlike
	 * mailCategory.
	 */
	public int getIsHuiZhi() {
		return isHuiZhi;
	}

	public void setIsHuiZhi(int isHuiZhi) {
		this.isHuiZhi = isHuiZhi;
	}
	
}
