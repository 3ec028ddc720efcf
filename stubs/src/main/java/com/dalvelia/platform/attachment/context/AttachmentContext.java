package com.dalvelia.platform.attachment.context;

import com.dalvelia.component.ioc.ContextUtils;
import com.dalvelia.platform.attachment.service.AttachmentService;

/**
 * 平台附件上下文的替身：从 Spring 容器取附件服务（attachmentService）。
 */
public final class AttachmentContext {

	private static final AttachmentContext INSTANCE = new AttachmentContext();

	private AttachmentContext() {
	}

	public static AttachmentContext getInstance() {
		return INSTANCE;
	}

	public AttachmentService getAttachmentService() {
		return (AttachmentService) ContextUtils.getDefaultContext().getBean("attachmentService");
	}
}
