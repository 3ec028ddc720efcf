package com.dalvelia.code.enums;

/**
 * 平台机构类型枚举的替身：机构的 organType 保存其序号，SECRECY_OFFICE 为保密局。
 */
public enum OrganType {
	SECRECY_OFFICE
}
