package com.dalvelia.exchange.serverorganmapping.organization;

import com.dalvelia.communication.core.model.CommunicateHandler;
import com.dalvelia.communication.core.model.CommunicateListener;
import com.dalvelia.communication.net.http.HttpJAXB2TextCommunicator;
import com.dalvelia.standard.exception.StandardAppException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 平台机构到机构交换器的替身（平台的机构服务器间交换未重建，这里只是简单替身）：
 * send 把数据经通信器送到目标机构的服务器，由那里的处理器接收，监听器听取每一步；
 * receive 是接收端，把收到的 XML 文本交通信器、处理器和监听器。
 * 本部署中每个机构都对应本应用自身，服务器地址只有一个 serverAddress（接收端 Servlet 的地址）。
 * 通信器、处理器、监听器和地址由 Spring 设置。
 * (stand-in for the platform's organ-to-organ exchanger)
 *
 * @param <T> 交换的数据类型，也是回复的类型
 */
public class OrganToOrganCurrentProjectExchangerCommunicatorImpl<T> {

	private static final Logger LOGGER = LoggerFactory.getLogger(OrganToOrganCurrentProjectExchangerCommunicatorImpl.class);

	/** 通信器 */
	private HttpJAXB2TextCommunicator<T, T> communicator;

	/** 处理器：接收端处理收到的数据，发送端处理回复 */
	private CommunicateHandler<T, T> handler;

	/** 监听器 */
	private CommunicateListener<T, T> listener;

	/** 机构服务器接收端的地址 */
	private String serverAddress;

	/**
	 * 把数据发给机构的服务器，并处理其回复。
	 *
	 * @param organId 目标机构ID
	 * @param data 数据
	 * @throws RuntimeException 发送或处理回复失败时，告知监听器后原样抛出
	 */
	public void send(String organId, T data) {
		String address = getOrganServerAddress(organId);
		LOGGER.debug("交换数据发往机构 {} 的服务器 {}", organId, address);
		T rtn;
		try {
			rtn = communicator.send(address, data);
		} catch (RuntimeException e) {
			listener.onSendFailing(data, e);
			throw e;
		}
		listener.onSendSuccess(data);
		try {
			handler.processReturn(rtn);
		} catch (RuntimeException e) {
			listener.onReturnFailing(data, rtn, e);
			throw e;
		}
		listener.onReturnSuccess(data, rtn);
	}

	/**
	 * 接收端：处理收到的 XML 文本。
	 *
	 * @return 回复的 XML 文本
	 */
	public String receive(String xmlText) {
		return communicator.receive(xmlText, handler, listener);
	}

	/**
	 * 机构所在服务器的接收地址：本部署中所有机构都是 serverAddress。
	 */
	private String getOrganServerAddress(String organId) {
		if (serverAddress == null || serverAddress.trim().isEmpty()) {
			throw new StandardAppException("未配置机构 " + organId + " 的服务器地址");
		}
		return serverAddress.trim();
	}

	public HttpJAXB2TextCommunicator<T, T> getCommunicator() {
		return communicator;
	}

	public void setCommunicator(HttpJAXB2TextCommunicator<T, T> communicator) {
		this.communicator = communicator;
	}

	public CommunicateHandler<T, T> getHandler() {
		return handler;
	}

	public void setHandler(CommunicateHandler<T, T> handler) {
		this.handler = handler;
	}

	public CommunicateListener<T, T> getListener() {
		return listener;
	}

	public void setListener(CommunicateListener<T, T> listener) {
		this.listener = listener;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}
}
