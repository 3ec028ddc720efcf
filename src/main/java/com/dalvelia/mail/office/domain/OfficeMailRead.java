/*
 * Links a mail id to an organ id, with a read status and an isHuiZhi flag. JAXB binds it as the
 * root element OfficeMailRead through its getters and setters. It implements Serializable and
 * marks id with the project's Identify annotation. It holds only ids, not the mail itself.
 */
package com.dalvelia.mail.office.domain;

import com.dalvelia.exchange.annotation.Identify;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * OFFICE邮件阅读关联实体
 */
@XmlRootElement(name = "OfficeMailRead", namespace = "com.dalvelia.mail.office.domain")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class OfficeMailRead implements Serializable {
	
	/**
	 * Fixed value, so Java serialization treats instances as the same class version even after
	 * compatible edits.
	 */
	private static final long serialVersionUID = 3553162422196978849L;

	/**
	 * 主键ID
	 */
	@Identify
	private String id;
	
	/** 机构ID */
	private String organId;

	/** 邮件ID */
	private String mailId;

	/** 阅读状态 */
	private Integer readStatus;
	
	/** 是否回执 */
	private int isHuiZhi;
	
	
	public String getId() {
		return id;
	}
    
	public void setId(String id) {
		this.id = id;
	}
	
	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public String getMailId() {
		return mailId;
	}

	public void setMailId(String mailId) {
		this.mailId = mailId;
	}

	public Integer getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(Integer readStatus) {
		this.readStatus = readStatus;
	}

	public int getIsHuiZhi() {
		return isHuiZhi;
	}

	public void setIsHuiZhi(int isHuiZhi) {
		this.isHuiZhi = isHuiZhi;
	}

}
