package com.dalvelia.platform.organization.userinfo.domain;

import com.dalvelia.code.enums.DataStatus;
import com.dalvelia.platform.organization.department.domain.Department;
import com.dalvelia.platform.organization.organ.domain.Organ;

import java.io.Serializable;
import java.util.Date;

/**
 * 平台人员实体的替身（表 sys_user_info）。
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userInfoId;

	private String name;

	private Organ organ;

	private Department department;

	private Date createTime;

	private DataStatus dataState;

	private Integer emailEnable;

	public String getUserInfoId() {
		return userInfoId;
	}

	public void setUserInfoId(String userInfoId) {
		this.userInfoId = userInfoId;
	}

	/**
	 * 与 userInfoId 相同
	 */
	public String getId() {
		return userInfoId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Organ getOrgan() {
		return organ;
	}

	public void setOrgan(Organ organ) {
		this.organ = organ;
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setDataState(DataStatus dataState) {
		this.dataState = dataState;
	}

	public void setEmailEnable(Integer emailEnable) {
		this.emailEnable = emailEnable;
	}
}
