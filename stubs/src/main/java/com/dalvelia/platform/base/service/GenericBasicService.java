package com.dalvelia.platform.base.service;

/**
 * 平台基本服务接口的替身。
 */
public interface GenericBasicService<T, ID> extends GenericGetService<T, ID> {
}
