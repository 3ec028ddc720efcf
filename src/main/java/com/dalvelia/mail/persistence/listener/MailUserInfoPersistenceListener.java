/*
 * Creates a mail account for each UserInfo that the persistence layer reports as stored, whether
 * singly or in batches. The persist and save hooks all go through the addAccount overloads, which
 * skip nulls and non-UserInfo entities and derive the account from the user id. Persist and save
 * events add the account directly. Save-or-merge and save-or-update events first check with the
 * mail service and add the account only if the name is not there. Delete events are ignored, so a
 * removed user keeps its account.
 */
package com.dalvelia.mail.persistence.listener;

import com.dalvelia.common.net.mail.MailUser;
import com.dalvelia.mail.account.ws.MailAccountService;
import com.dalvelia.mail.context.MailWsContext;
import com.dalvelia.mail.mail.util.MailUtils;
import com.dalvelia.persistence.PersistenceEventAdapter;
import com.dalvelia.persistence.event.PersistenceExecuteBatchEvent;
import com.dalvelia.persistence.event.PersistenceExecuteEvent;
import com.dalvelia.platform.organization.userinfo.domain.UserInfo;

import java.util.List;

/**
 * 
 * @package com.dalvelia.mail.persistence.listener
 * @类名：MailUserInfoPersistenceListener
 * @描述：用户数据持久化后创建邮箱账户的监听者实现
 */
public class MailUserInfoPersistenceListener extends PersistenceEventAdapter {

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
	 * Null entities and entities that are not UserInfo are skipped, so events for other types have
	 * no effect here.
	 */
	private <E> void addAccount(PersistenceExecuteEvent<E> event, boolean checkExisted) {
		if (event.getEntity() != null && event.getEntity() instanceof UserInfo) {
			addAccount((UserInfo) event.getEntity(), checkExisted);
		}
	}

	@SuppressWarnings("unchecked")
	private <E> void addAccount(PersistenceExecuteBatchEvent<E> event, boolean checkExisted) {
		// A null list is skipped. Each UserInfo element is handled in list order, and other
		// elements are ignored.
		List<E> entitys = event.getEntitys();
		if (entitys != null) {
			for (E entity: entitys) {
				if (entity != null && entity instanceof UserInfo) {
					addAccount((UserInfo) entity, checkExisted);
				}
			}
		}
	}

	/**
	 * 为用户创建邮箱账户，checkExisted为true时只在账户不存在时创建
	 * @param userInfo
	 * @param checkExisted
	 */
	private void addAccount(UserInfo userInfo, boolean checkExisted) {
		// Unlike the department and unit listeners, this passes the user id with no prefix. A user
		// with id "42" uses the key "42", while department 42 uses "d_42" and unit 42 uses "o_42".
		MailUser mailUser = MailUtils.getSmtpUser(userInfo.getUserInfoId());

		MailAccountService mailAccountService = MailWsContext.getInstance().getMailAccountService();
		// When checkExisted is true, the exists query runs first and addAccount runs only if it
		// returns false. Otherwise addAccount is called directly.
		if (checkExisted) {
			if (!mailAccountService.exists(mailUser.getUsername())) {
				mailAccountService.addAccount(mailUser.getUsername(), mailUser.getPassword());
			}
		} else {
			mailAccountService.addAccount(mailUser.getUsername(), mailUser.getPassword());
		}
	}

}
