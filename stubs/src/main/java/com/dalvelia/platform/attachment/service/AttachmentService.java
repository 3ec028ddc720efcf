package com.dalvelia.platform.attachment.service;

import com.dalvelia.platform.attachment.domain.Attachment;

import java.util.List;

/**
 * 平台附件服务接口的替身。
 */
public interface AttachmentService {

	/**
	 * 所属数据（hostId）的全部附件
	 */
	List<Attachment> getAttachmentsByHostId(String hostId);

	/**
	 * 批量保存附件；由上传文件创建、还没有存储 id 的附件先把文件存入文件存储
	 */
	void saveBatch(List<Attachment> attachments);
}
