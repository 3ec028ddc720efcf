package com.dalvelia.platform.district.service;

import com.dalvelia.platform.district.domain.District;

/**
 * 平台行政区划服务接口的替身：按区划代码读取。
 */
public interface DistrictService {

	District get(String districtCode);
}
