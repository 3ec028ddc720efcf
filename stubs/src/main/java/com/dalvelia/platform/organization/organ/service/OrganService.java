package com.dalvelia.platform.organization.organ.service;

import com.dalvelia.platform.organization.organ.domain.Organ;

/**
 * 平台组织机构服务接口的替身：按主键读取。
 */
public interface OrganService extends com.dalvelia.platform.organization.organ.spi.OrganService {

	@Override
	Organ get(String organId);
}
