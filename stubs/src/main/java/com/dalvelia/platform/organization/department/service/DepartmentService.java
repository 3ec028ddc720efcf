package com.dalvelia.platform.organization.department.service;

import com.dalvelia.platform.organization.department.domain.Department;

/**
 * 平台组织机构服务接口的替身：按主键读取。
 */
public interface DepartmentService extends com.dalvelia.platform.organization.department.spi.DepartmentService {

	@Override
	Department get(String departmentId);
}
