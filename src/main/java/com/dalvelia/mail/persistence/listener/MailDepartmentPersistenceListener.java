/*
 * Creates a mail account for each Department that the persistence layer reports as stored, whether
 * one at a time or in batches. Every persist and save hook, single or batch, goes through the
 * addAccount overloads, which drop nulls and entities of other types and then derive the account
 * from the department id. Plain persist and save events add the account without looking first.
 * Save-or-merge and save-or-update events first ask the mail service whether the name exists.
 * Delete events do nothing, so removing a department leaves its account in place.
 */
package com.dalvelia.mail.persistence.listener;

import com.dalvelia.common.net.mail.MailUser;
import com.dalvelia.mail.account.ws.MailAccountService;
import com.dalvelia.mail.context.MailWsContext;
import com.dalvelia.mail.mail.util.MailUtils;
import com.dalvelia.persistence.PersistenceEventAdapter;
import com.dalvelia.persistence.event.PersistenceExecuteBatchEvent;
import com.dalvelia.persistence.event.PersistenceExecuteEvent;
import com.dalvelia.platform.organization.department.domain.Department;

import java.util.List;

/**
 * 
 * @package com.dalvelia.mail.persistence.listener
 * @类名：MailDepartmentPersistenceListener
 * @描述：部门数据持久化后创建邮箱账户的监听者实现
 */
public class MailDepartmentPersistenceListener extends	PersistenceEventAdapter {

	/* (non-Javadoc)
	 * @see com.dalvelia.persistence.PersistenceEventAdapter#onAfterDelete(com.dalvelia.persistence.event.PersistenceExecuteEvent)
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
		// Goes through the one-argument overload with checkExisted = false, so addAccount is
		// called on the mail service even if an account of that name already exists.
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
		// Passes true, so a department written through merge gets an account only when the mail
		// service reports none for the derived name.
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
	 * A null entity and any entity that is not a Department are skipped without error, so events
	 * for other types have no effect here.
	 */
	private <E> void addAccount(PersistenceExecuteEvent<E> event, boolean checkExisted) {
		if (event.getEntity() != null && event.getEntity() instanceof Department) {
			addAccount((Department) event.getEntity(), checkExisted);
		}
	}
	
	@SuppressWarnings("unchecked")
	private <E> void addAccount(PersistenceExecuteBatchEvent<E> event, boolean checkExisted) {
		// A null list is skipped. In a mixed list only the Department elements are handled, in
		// list order.
		List<E> entitys = event.getEntitys();
		if (entitys != null) {
			for (E entity: entitys) {
				if (entity != null && entity instanceof Department) {
					addAccount((Department) entity, checkExisted);
				}
			}
		}
	}
	
	/**
	 * 为部门创建邮箱账户，checkExisted为true时只在账户不存在时创建
	 * @param department
	 * @param checkExisted
	 */
	private void addAccount(Department department, boolean checkExisted) {
		// The key is the department id with a "d_" prefix, so id "42" becomes "d_42". MailUtils
		// turns that key into the username and password used below.
		MailUser mailUser = MailUtils.getSmtpUser("d_" + department.getDepartmentId());
		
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
