package com.dalvelia.common.bean.rule;

/**
 * 平台属性复制规则的替身：ignoreCaseEmpty 表示源属性为空（null 或空串）时不复制。
 */
public enum CopyRuleEnum {
	ignoreCaseEmpty
}
