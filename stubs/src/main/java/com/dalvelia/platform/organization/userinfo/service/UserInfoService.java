package com.dalvelia.platform.organization.userinfo.service;

import com.dalvelia.platform.organization.userinfo.domain.UserInfo;

/**
 * 平台组织机构服务接口的替身：按主键读取。
 */
public interface UserInfoService extends com.dalvelia.platform.organization.userinfo.spi.UserInfoService {

	@Override
	UserInfo get(String userInfoId);
}
