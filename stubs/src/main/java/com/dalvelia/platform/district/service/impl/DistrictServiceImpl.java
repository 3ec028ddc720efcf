package com.dalvelia.platform.district.service.impl;

import com.dalvelia.platform.base.service.GenericServiceTemplate;
import com.dalvelia.platform.district.domain.District;
import com.dalvelia.platform.district.service.DistrictService;

/**
 * 平台行政区划服务实现的替身：读取交给通用服务模板（Hibernate）。
 */
public class DistrictServiceImpl extends GenericServiceTemplate<District, String> implements DistrictService {
}
