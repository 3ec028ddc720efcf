package com.dalvelia.platform.permission.user.domain;

import com.dalvelia.platform.organization.organ.domain.Organ;
import com.dalvelia.platform.organization.userinfo.domain.UserInfo;

import java.io.Serializable;

/**
 * 平台登录用户实体的替身：一个用户对应一个人员（UserInfo）和所在机构。
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;

	private UserInfo userInfo;

	private Organ organ;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public Organ getOrgan() {
		return organ;
	}

	public void setOrgan(Organ organ) {
		this.organ = organ;
	}
}
