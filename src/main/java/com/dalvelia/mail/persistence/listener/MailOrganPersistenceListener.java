/*
 * Creates a mail account for each Organ (unit) that the persistence layer reports as stored,
 * whether singly or in batches. The persist and save hooks all go through the addAccount
 * overloads, which skip nulls and entities of other types and derive the account from the unit id.
 * Persist and save events add the account directly. Save-or-merge and save-or-update events add it
 * only when the mail service reports that the name does not exist yet.
 */
package com.dalvelia.mail.persistence.listener;

import com.dalvelia.common.net.mail.MailUser;
import com.dalvelia.mail.account.ws.MailAccountService;
import com.dalvelia.mail.context.MailWsContext;
import com.dalvelia.mail.mail.util.MailUtils;
import com.dalvelia.persistence.PersistenceEventAdapter;
import com.dalvelia.persistence.event.PersistenceExecuteBatchEvent;
import com.dalvelia.persistence.event.PersistenceExecuteEvent;
import com.dalvelia.platform.organization.organ.domain.Organ;

import java.util.List;

/**
 * 
 * @package com.dalvelia.mail.persistence.listener
 * @类名：MailOrganPersistenceListener
 * @描述：单位数据持久化后创建邮箱账户的监听者实现
 */
public class MailOrganPersistenceListener extends PersistenceEventAdapter {

	/**
	 * Deleting a unit does nothing, so its mail account stays.
	 */
	@Override
	public <E> void onAfterDelete(PersistenceExecuteEvent<E> event) {
	}

	/* (non-Javadoc)
	 * @see com.dalvelia.persistence.PersistenceEventAdapter#onAfterDeleteBatch(com.dalvelia.persistence.event.PersistenceExecuteBatchEvent)
	 */
	@Override
	public <E> void onAfterDeleteBatch(PersistenceExecuteBatchEvent<E> event) {
	}

	/* (non-Javadoc)
	 * @see com.dalvelia.persistence.PersistenceEventAdapter#onAfterPersist(com.dalvelia.persistence.event.PersistenceExecuteEvent)
	 */
	@Override
	public <E> void onAfterPersist(PersistenceExecuteEvent<E> event) {
		// The one-argument overload passes checkExisted = false, so persist and save events,
		// single or batch, call addAccount on the mail service with no existence check.
		addAccount(event);
	}

	/* (non-Javadoc)
	 * @see com.dalvelia.persistence.PersistenceEventAdapter#onAfterPersistBatch(com.dalvelia.persistence.event.PersistenceExecuteBatchEvent)
	 */
	@Override
	public <E> void onAfterPersistBatch(PersistenceExecuteBatchEvent<E> event) {
		addAccount(event);
	}

	/* (non-Javadoc)
	 * @see com.dalvelia.persistence.PersistenceEventAdapter#onAfterSave(com.dalvelia.persistence.event.PersistenceExecuteEvent)
	 */
	@Override
	public <E> void onAfterSave(PersistenceExecuteEvent<E> event) {
		addAccount(event);
	}

	/* (non-Javadoc)
	 * @see com.dalvelia.persistence.PersistenceEventAdapter#onAfterSaveBatch(com.dalvelia.persistence.event.PersistenceExecuteBatchEvent)
	 */
	@Override
	public <E> void onAfterSaveBatch(PersistenceExecuteBatchEvent<E> event) {
		addAccount(event);
	}

	/* (non-Javadoc)
	 * @see com.dalvelia.persistence.PersistenceEventAdapter#onAfterSaveOrMerge(com.dalvelia.persistence.event.PersistenceExecuteEvent)
	 */
	@Override
	public <E> void onAfterSaveOrMerge(PersistenceExecuteEvent<E> event) {
		// Merge and update hooks pass true, so the account is added only when the mail service
		// reports no account for the derived name.
		addAccount(event, true);
	}

	/* (non-Javadoc)
	 * @see com.dalvelia.persistence.PersistenceEventAdapter#onAfterSaveOrMergeBatch(com.dalvelia.persistence.event.PersistenceExecuteBatchEvent)
	 */
	@Override
	public <E> void onAfterSaveOrMergeBatch(PersistenceExecuteBatchEvent<E> event) {
		addAccount(event, true);
	}

	/* (non-Javadoc)
	 * @see com.dalvelia.persistence.PersistenceEventAdapter#onAfterSaveOrUpdate(com.dalvelia.persistence.event.PersistenceExecuteEvent)
	 */
	@Override
	public <E> void onAfterSaveOrUpdate(PersistenceExecuteEvent<E> event) {
		addAccount(event, true);
	}

	/* (non-Javadoc)
	 * @see com.dalvelia.persistence.PersistenceEventAdapter#onAfterSaveOrUpdateBatch(com.dalvelia.persistence.event.PersistenceExecuteBatchEvent)
	 */
	@Override
	public <E> void onAfterSaveOrUpdateBatch(PersistenceExecuteBatchEvent<E> event) {
		addAccount(event, true);
	}
	
	private <E> void addAccount(PersistenceExecuteEvent<E> event) {
		addAccount(event, false);
	}

	private <E> void addAccount(PersistenceExecuteBatchEvent<E> event) {
		addAccount(event, false);
	}

	/**
	 * Null entities and entities that are not Organ are skipped, so events for other types have no
	 * effect here.
	 */
	private <E> void addAccount(PersistenceExecuteEvent<E> event, boolean checkExisted) {
		if (event.getEntity() != null && event.getEntity() instanceof Organ) {
			addAccount((Organ) event.getEntity(), checkExisted);
		}
	}
	
	@SuppressWarnings("unchecked")
	private <E> void addAccount(PersistenceExecuteBatchEvent<E> event, boolean checkExisted) {
		// A null list is skipped. Each Organ element is handled in list order, and other elements
		// are ignored.
		List<E> entitys = event.getEntitys();
		if (entitys != null) {
			for (E entity: entitys) {
				if (entity != null && entity instanceof Organ) {
					addAccount((Organ) entity, checkExisted);
				}
			}
		}
	}
	
	/**
	 * 为单位创建邮箱账户，checkExisted为true时只在账户不存在时创建
	 * @param organ
	 * @param checkExisted
	 */
	private void addAccount(Organ organ, boolean checkExisted) {
		// The key is the unit id with an "o_" prefix, so id "42" becomes "o_42". This differs from
		// the "d_42" that a department with the same id would get.
		MailUser mailUser = MailUtils.getSmtpUser("o_" + organ.getOrganId());
		
		// The mail service is fetched from the MailWsContext singleton on every call rather than
		// kept in a field.
		MailAccountService mailAccountService = MailWsContext.getInstance().getMailAccountService();
		if (checkExisted) {
			if (!mailAccountService.exists(mailUser.getUsername())) {
				mailAccountService.addAccount(mailUser.getUsername(), mailUser.getPassword());
			}
		} else {
			mailAccountService.addAccount(mailUser.getUsername(), mailUser.getPassword());
		}
	}

}
