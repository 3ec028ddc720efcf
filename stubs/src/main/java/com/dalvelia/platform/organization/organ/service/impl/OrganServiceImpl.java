package com.dalvelia.platform.organization.organ.service.impl;

import com.dalvelia.platform.base.service.GenericServiceTemplate;
import com.dalvelia.platform.organization.organ.domain.Organ;
import com.dalvelia.platform.organization.organ.service.OrganService;

/**
 * 平台组织机构服务实现的替身：读取交给通用服务模板（Hibernate）。
 */
public class OrganServiceImpl extends GenericServiceTemplate<Organ, String> implements OrganService {
}
