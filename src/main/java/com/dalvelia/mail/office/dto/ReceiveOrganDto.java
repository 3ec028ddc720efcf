/*
 * Data holder for one receiving organ of a sent OFFICE mail; readStatus is an Integer, so besides
 * 0 and 1 it can also be null when unset.
 */
package com.dalvelia.mail.office.dto;

/**
 * OFFICE已发邮件的一个收件单位及其阅读状态
 */
public class ReceiveOrganDto {

	private String organId;//收件单位id

	private String organName;//收件单位名称

	private Integer readStatus;//阅读状态 0未阅读 1已阅读

	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public String getOrganName() {
		return organName;
	}

	public void setOrganName(String organName) {
		this.organName = organName;
	}

	public Integer getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(Integer readStatus) {
		this.readStatus = readStatus;
	}
}
