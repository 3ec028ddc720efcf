package com.dalvelia.platform.organization.department.service.impl;

import com.dalvelia.platform.base.service.GenericServiceTemplate;
import com.dalvelia.platform.organization.department.domain.Department;
import com.dalvelia.platform.organization.department.service.DepartmentService;

/**
 * 平台组织机构服务实现的替身：读取交给通用服务模板（Hibernate）。
 */
public class DepartmentServiceImpl extends GenericServiceTemplate<Department, String> implements DepartmentService {
}
