package com.dalvelia.persistence.event;

/**
 * 平台持久化事件的替身：携带一次保存或删除的实体。
 */
public class PersistenceExecuteEvent<E> {

	private final E entity;

	public PersistenceExecuteEvent(E entity) {
		this.entity = entity;
	}

	public E getEntity() {
		return entity;
	}
}
