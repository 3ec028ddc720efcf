package com.dalvelia.platform.attachment.service.impl;

import com.dalvelia.platform.attachment.domain.Attachment;
import com.dalvelia.platform.attachment.service.AttachmentService;
import com.dalvelia.platform.base.service.GenericServiceTemplate;
import com.dalvelia.standard.file.FileStorage;

import java.util.Collections;
import java.util.List;

/**
 * 平台附件服务实现的替身：附件记录存于 Hibernate，文件存于 FileStorage。
 */
public class AttachmentServiceImpl extends GenericServiceTemplate<Attachment, String> implements AttachmentService {

	private FileStorage storage;

	@Override
	public List<Attachment> getAttachmentsByHostId(String hostId) {
		return findList("from Attachment a where a.hostId = :hostId order by a.createTime",
				Collections.<String, Object>singletonMap("hostId", hostId));
	}

	@Override
	public void saveBatch(List<Attachment> attachments) {
		for (Attachment attachment : attachments) {
			if (attachment.getAttachUrl() == null && attachment.getUploadFile() != null) {
				attachment.setAttachUrl((String) storage.store(attachment.getUploadFile().getFile()));
			}
		}
		getPersistProxy().getOrmPersistence().saveBatch(attachments);
	}

	public void setStorage(FileStorage storage) {
		this.storage = storage;
	}
}
