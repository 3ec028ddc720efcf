package com.dalvelia.platform.organization.userinfo.service.impl;

import com.dalvelia.platform.base.service.GenericServiceTemplate;
import com.dalvelia.platform.organization.userinfo.domain.UserInfo;
import com.dalvelia.platform.organization.userinfo.service.UserInfoService;

/**
 * 平台组织机构服务实现的替身：读取交给通用服务模板（Hibernate）。
 */
public class UserInfoServiceImpl extends GenericServiceTemplate<UserInfo, String> implements UserInfoService {
}
