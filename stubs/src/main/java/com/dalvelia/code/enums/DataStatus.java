package com.dalvelia.code.enums;

/**
 * 平台数据状态枚举的替身：按序号保存在 DATA_STATE 列，DELETE 为 0，USE 为 1。
 */
public enum DataStatus {
	DELETE, USE
}
