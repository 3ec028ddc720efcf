package com.dalvelia.platform.organization.userinfo.spi;

import com.dalvelia.platform.organization.userinfo.domain.UserInfo;

/**
 * 平台组织机构对外服务接口（spi）的替身：按主键读取。
 */
public interface UserInfoService {

	UserInfo get(String userInfoId);
}
