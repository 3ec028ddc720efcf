package com.dalvelia.persistence;

import com.dalvelia.persistence.event.PersistenceExecuteBatchEvent;
import com.dalvelia.persistence.event.PersistenceExecuteEvent;

/**
 * 平台持久化监听适配器的替身：OrmPersistence 在保存和删除后通知注册的监听者，这里每个方法都什么也不做，
 * 子类只覆盖关心的事件。
 */
public class PersistenceEventAdapter {

	public <E> void onAfterDelete(PersistenceExecuteEvent<E> event) {
	}

	public <E> void onAfterDeleteBatch(PersistenceExecuteBatchEvent<E> event) {
	}

	public <E> void onAfterPersist(PersistenceExecuteEvent<E> event) {
	}

	public <E> void onAfterPersistBatch(PersistenceExecuteBatchEvent<E> event) {
	}

	public <E> void onAfterSave(PersistenceExecuteEvent<E> event) {
	}

	public <E> void onAfterSaveBatch(PersistenceExecuteBatchEvent<E> event) {
	}

	public <E> void onAfterSaveOrMerge(PersistenceExecuteEvent<E> event) {
	}

	public <E> void onAfterSaveOrMergeBatch(PersistenceExecuteBatchEvent<E> event) {
	}

	public <E> void onAfterSaveOrUpdate(PersistenceExecuteEvent<E> event) {
	}

	public <E> void onAfterSaveOrUpdateBatch(PersistenceExecuteBatchEvent<E> event) {
	}
}
