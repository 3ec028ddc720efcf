/*
 * Handles incoming mail-read status records on the receiving side. processReceive stores each
 * record through the injected OfficeMailReadService, and processReturn only logs.
 * setOfficeMailReadService must be called before any receive, because processReceive uses the
 * field without a null check.
 */
package com.dalvelia.mail.office.transmitor.handler;

import com.dalvelia.communication.core.model.CommunicateHandler;
import com.dalvelia.mail.office.domain.OfficeMailRead;
import com.dalvelia.mail.office.service.OfficeMailReadService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 发送或接收系统默认邮箱的CommunicateHandler实现类
 * 
 * @package com.dalvelia.mail.office.transmitor.handler
 * @类名：OfficeMailReadCommunicateHandler
 */
public class OfficeMailReadCommunicateHandler implements
		CommunicateHandler<OfficeMailRead, OfficeMailRead> {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(OfficeMailReadCommunicateHandler.class);
	
	/** 业务信息读取的Service */
	private OfficeMailReadService officeMailReadService;
	
	@Override
	public OfficeMailRead processReceive(OfficeMailRead officeMailRead) {
		LOGGER.info("OfficeMailRead processReceive");
		// The reply is this new, empty OfficeMailRead, not the record passed in and not anything
		// the save produces.
		OfficeMailRead omr = new OfficeMailRead();
		officeMailReadService.save(officeMailRead);
		return omr;
	}

	@Override
	public void processReturn(OfficeMailRead officeMailRead) {
		LOGGER.debug("OfficeMailRead 接收");
	}

	public void setOfficeMailReadService(OfficeMailReadService officeMailReadService) {
		this.officeMailReadService = officeMailReadService;
	}

}
