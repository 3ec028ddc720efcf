package com.dalvelia.platform.organization.core;

import com.dalvelia.component.ioc.ContextUtils;
import com.dalvelia.platform.organization.department.spi.DepartmentService;
import com.dalvelia.platform.organization.organ.spi.OrganService;
import com.dalvelia.platform.organization.userinfo.spi.UserInfoService;

/**
 * 平台组织机构上下文的替身：从 Spring 容器取机构（organService）、部门（departmentService）和人员
 * （userInfoService）服务。
 */
public final class OrganizationContext {

	private static final OrganizationContext INSTANCE = new OrganizationContext();

	private OrganizationContext() {
	}

	public static OrganizationContext getInstance() {
		return INSTANCE;
	}

	public OrganService getOrganService() {
		return (OrganService) ContextUtils.getDefaultContext().getBean("organService");
	}

	public DepartmentService getDepartmentService() {
		return (DepartmentService) ContextUtils.getDefaultContext().getBean("departmentService");
	}

	public UserInfoService getMemberService() {
		return (UserInfoService) ContextUtils.getDefaultContext().getBean("userInfoService");
	}
}
