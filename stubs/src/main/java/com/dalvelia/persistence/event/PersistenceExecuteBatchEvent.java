package com.dalvelia.persistence.event;

import java.util.List;

/**
 * 平台批量持久化事件的替身：携带一次批量保存或删除的实体列表。
 */
public class PersistenceExecuteBatchEvent<E> {

	private final List<E> entitys;

	public PersistenceExecuteBatchEvent(List<E> entitys) {
		this.entitys = entitys;
	}

	public List<E> getEntitys() {
		return entitys;
	}
}
