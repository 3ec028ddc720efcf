package com.dalvelia.platform.organization.organ.spi;

import com.dalvelia.platform.organization.organ.domain.Organ;

/**
 * 平台组织机构对外服务接口（spi）的替身：按主键读取。
 */
public interface OrganService {

	Organ get(String organId);
}
