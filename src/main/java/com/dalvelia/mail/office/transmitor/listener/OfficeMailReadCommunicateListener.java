/*
 * Receives the six send, receive and return outcomes of an OfficeMailRead exchange. Each callback
 * writes a fixed message and ignores its arguments, including any Throwable.
 */
package com.dalvelia.mail.office.transmitor.listener;

import com.dalvelia.communication.core.model.CommunicateListener;
import com.dalvelia.mail.office.domain.OfficeMailRead;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 发送或接收系统默认邮箱的CommunicateListener实现类
 * @package com.dalvelia.mail.office.transmitor.listener
 * @类名：OfficeMailReadCommunicateListener
 */
public class OfficeMailReadCommunicateListener implements CommunicateListener<OfficeMailRead,OfficeMailRead> {

	private static final Log LOGGER = LogFactory.getLog(OfficeMailReadCommunicateListener.class);
	@Override
	public void onReceiveFailing(OfficeMailRead receive, OfficeMailRead rtn, Throwable throwable) {
		// The two receive callbacks log through commons-logging at info level. The return and send
		// callbacks below write to standard output instead, so only the receive messages follow
		// the logging configuration.
		LOGGER.info("KeyPart onReceiveFailing");
	}

	@Override
	public void onReceiveSuccess(OfficeMailRead receive, OfficeMailRead rtn) {
		LOGGER.info("KeyPart onReceiveSuccess");
	}

	@Override
	public void onReturnFailing(OfficeMailRead receive, OfficeMailRead rtn, Throwable throwable) {
		// The failure cause is not printed, so only the event name reaches the console.
		System.out.println("KeyPart onReturnFailing");
	}

	@Override
	public void onReturnSuccess(OfficeMailRead receive, OfficeMailRead rtn) {
		System.out.println("KeyPart onReturnSuccess");
	}

	@Override
	public void onSendFailing(OfficeMailRead receive, Throwable throwable) {
		System.out.println("KeyPart onSendFailing");
	}

	@Override
	public void onSendSuccess(OfficeMailRead receive) {
		System.out.println("KeyPart onSendSuccess");
	}

}
