package com.dalvelia.platform.organization.department.domain;

import com.dalvelia.code.enums.DataStatus;
import com.dalvelia.platform.organization.organ.domain.Organ;

import java.io.Serializable;

/**
 * 平台部门实体的替身（表 sys_department）。
 */
public class Department implements Serializable {

	private static final long serialVersionUID = 1L;

	private String departmentId;

	private String departmentName;

	private Organ organ;

	private Department parentDepartment;

	private DataStatus status;

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	/**
	 * 与 departmentName 相同
	 */
	public String getName() {
		return departmentName;
	}

	public Organ getOrgan() {
		return organ;
	}

	public void setOrgan(Organ organ) {
		this.organ = organ;
	}

	public void setParentDepartment(Department parentDepartment) {
		this.parentDepartment = parentDepartment;
	}

	public void setStatus(DataStatus status) {
		this.status = status;
	}
}
