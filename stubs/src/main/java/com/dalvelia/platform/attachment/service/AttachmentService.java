package com.dalvelia.platform.attachment.service;

import com.dalvelia.platform.attachment.domain.Attachment;
import com.dalvelia.platform.base.service.GenericGetService;

import java.util.List;

/**
 * 平台附件服务接口的替身；get 按附件 id 读取（附件下载用）。
 */
public interface AttachmentService extends GenericGetService<Attachment, String> {

	/**
	 * 所属数据（hostId）的全部附件
	 */
	List<Attachment> getAttachmentsByHostId(String hostId);

	/**
	 * 批量保存附件；由上传文件创建、还没有存储 id 的附件先把文件存入文件存储
	 */
	void saveBatch(List<Attachment> attachments);
}
