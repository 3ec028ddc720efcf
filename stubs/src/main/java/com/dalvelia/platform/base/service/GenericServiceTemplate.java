package com.dalvelia.platform.base.service;

import com.dalvelia.persistence.PersistProxy;

import ec.common.PageSortModel;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 平台通用服务模板的替身：实体类取自子类声明的泛型参数，所有操作交给持久化代理的 ORM（Hibernate）部分。
 */
public class GenericServiceTemplate<T, ID extends Serializable> implements GenericBasicService<T, ID> {

	protected final Logger log = LoggerFactory.getLogger(getClass());

	private final Class<T> entityClass;

	private PersistProxy persistProxy;

	@SuppressWarnings("unchecked")
	public GenericServiceTemplate() {
		Class<?> type = getClass();
		while (!(type.getGenericSuperclass() instanceof ParameterizedType)) {
			type = type.getSuperclass();
		}
		Type argument = ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
		this.entityClass = (Class<T>) (argument instanceof Class ? argument : Object.class);
	}

	@Override
	public T get(ID id) {
		return get(id, entityClass);
	}

	public <E> E get(ID id, Class<E> entityClass) {
		return persistProxy.getOrmPersistence().get(entityClass, id);
	}

	public T save(T entity) {
		persistProxy.getOrmPersistence().save(entity);
		return entity;
	}

	public void update(T entity) {
		persistProxy.getOrmPersistence().update(entity);
	}

	public T delete(T entity) {
		persistProxy.getOrmPersistence().delete(entity);
		return entity;
	}

	/**
	 * 按主键批量删除，不存在的主键略过
	 */
	public void deleteBatchIdList(List<ID> idList) {
		List<T> entitys = new ArrayList<T>();
		for (ID id : idList) {
			T entity = get(id);
			if (entity != null) {
				entitys.add(entity);
			}
		}
		persistProxy.getOrmPersistence().deleteBatch(entitys);
	}

	@SuppressWarnings("unchecked")
	public List<T> findList(String hql, Map<String, Object> params) {
		return (List<T>) persistProxy.getOrmPersistence().findList(hql, params);
	}

	@SuppressWarnings("unchecked")
	public List<T> findList(String hql, Map<String, Object> params, PageSortModel<?> pageSortModel) {
		return (List<T>) persistProxy.getOrmPersistence().findList(hql, params, pageSortModel);
	}

	public Long count(String hql, Map<String, Object> params) {
		return persistProxy.getOrmPersistence().count(hql, params);
	}

	public PersistProxy getPersistProxy() {
		return persistProxy;
	}

	public void setPersistProxy(PersistProxy persistProxy) {
		this.persistProxy = persistProxy;
	}
}
