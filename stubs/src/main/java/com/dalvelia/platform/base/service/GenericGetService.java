package com.dalvelia.platform.base.service;

/**
 * 平台按主键读取服务接口的替身。
 */
public interface GenericGetService<T, ID> {

	T get(ID id);
}
