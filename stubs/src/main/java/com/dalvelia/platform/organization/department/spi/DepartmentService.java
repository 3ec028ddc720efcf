package com.dalvelia.platform.organization.department.spi;

import com.dalvelia.platform.organization.department.domain.Department;

/**
 * 平台组织机构对外服务接口（spi）的替身：按主键读取。
 */
public interface DepartmentService {

	Department get(String departmentId);
}
