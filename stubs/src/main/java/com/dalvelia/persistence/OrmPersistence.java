package com.dalvelia.persistence;

import com.dalvelia.persistence.event.PersistenceExecuteBatchEvent;
import com.dalvelia.persistence.event.PersistenceExecuteEvent;

import ec.common.PageSortModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import org.hibernate.query.NativeQuery;
import org.hibernate.query.Query;
import org.springframework.orm.hibernate5.HibernateTemplate;

/**
 * 平台 ORM 持久化的替身：交给 Hibernate（Spring 的 HibernateTemplate）；保存、合并和删除之后通知注册的
 * PersistenceEventAdapter 监听者。
 */
public class OrmPersistence {

	private static final Pattern ORDER_BY = Pattern.compile("(?is)\\s+order\\s+by\\s+.*$");

	private HibernateTemplate hibernateTemplate;

	private List<PersistenceEventAdapter> listeners = new ArrayList<PersistenceEventAdapter>();

	public HibernateTemplate getHibernateTemplate() {
		return hibernateTemplate;
	}

	public <T> T get(Class<T> entityClass, Serializable id) {
		return hibernateTemplate.get(entityClass, id);
	}

	public Serializable save(Object entity) {
		Serializable id = hibernateTemplate.save(entity);
		fire(listener -> listener.onAfterSave(new PersistenceExecuteEvent<Object>(entity)));
		return id;
	}

	public <E> void saveBatch(List<E> entitys) {
		for (E entity : entitys) {
			hibernateTemplate.save(entity);
		}
		fire(listener -> listener.onAfterSaveBatch(new PersistenceExecuteBatchEvent<E>(entitys)));
	}

	/**
	 * 保存新实体或合并已有实体，返回持久化后的实体
	 */
	public <E> E saveOrMerge(E entity) {
		E merged = hibernateTemplate.merge(entity);
		fire(listener -> listener.onAfterSaveOrMerge(new PersistenceExecuteEvent<E>(merged)));
		return merged;
	}

	public void update(Object entity) {
		hibernateTemplate.update(entity);
	}

	public void delete(Object entity) {
		hibernateTemplate.delete(entity);
		fire(listener -> listener.onAfterDelete(new PersistenceExecuteEvent<Object>(entity)));
	}

	public <E> void deleteBatch(List<E> entitys) {
		for (E entity : entitys) {
			hibernateTemplate.delete(entity);
		}
		fire(listener -> listener.onAfterDeleteBatch(new PersistenceExecuteBatchEvent<E>(entitys)));
	}

	public List<?> findList(String hql, Map<String, ?> params) {
		return hibernateTemplate.execute(session -> bind(session.createQuery(hql), params).list());
	}

	/**
	 * 分页查询：按分页模型取当前页，并把总条数记入模型
	 */
	public List<?> findList(String hql, Map<String, ?> params, PageSortModel<?> model) {
		if (model == null) {
			return findList(hql, params);
		}
		String countHql = hql.trim().toLowerCase().startsWith("select") ? hql : "select count(*) " + hql;
		model.setTotalRows(count(countHql, params).intValue());
		return hibernateTemplate.execute(session -> bind(session.createQuery(hql), params)
				.setFirstResult(model.getFirstResult()).setMaxResults(model.getPageSize()).list());
	}

	/**
	 * 执行计数查询；排序对计数无意义，先去掉 order by
	 */
	public Long count(String hql, Map<String, ?> params) {
		String countHql = ORDER_BY.matcher(hql).replaceFirst("");
		return hibernateTemplate.execute(session -> ((Number) bind(session.createQuery(countHql), params)
				.uniqueResult()).longValue());
	}

	/**
	 * 本地 SQL 查询，参数按 ? 的顺序给出
	 */
	public List<?> findByNativeQuery(String sql, Object[] params) {
		return hibernateTemplate.execute(session -> {
			NativeQuery<?> query = session.createNativeQuery(sql);
			for (int i = 0; params != null && i < params.length; i++) {
				query.setParameter(i + 1, params[i]);
			}
			return query.list();
		});
	}

	private static <Q extends Query<?>> Q bind(Q query, Map<String, ?> params) {
		if (params != null) {
			for (Map.Entry<String, ?> param : params.entrySet()) {
				if (param.getValue() instanceof Collection) {
					query.setParameterList(param.getKey(), (Collection<?>) param.getValue());
				} else {
					query.setParameter(param.getKey(), param.getValue());
				}
			}
		}
		return query;
	}

	private void fire(Consumer<PersistenceEventAdapter> event) {
		for (PersistenceEventAdapter listener : listeners) {
			event.accept(listener);
		}
	}

	public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
		this.hibernateTemplate = hibernateTemplate;
	}

	public void setListeners(List<PersistenceEventAdapter> listeners) {
		this.listeners = listeners;
	}
}
