package com.dalvelia.communication.core.model;

/**
 * 平台通信处理器的替身（平台的机构服务器间交换未重建，这里只是简单替身）：
 * 接收方处理收到的数据并给出回复，发送方处理收到的回复。
 * (stand-in for the platform's communicate handler)
 *
 * @param <S> 发送的数据类型
 * @param <R> 回复的数据类型
 */
public interface CommunicateHandler<S, R> {

	/**
	 * 接收方：处理收到的数据。
	 *
	 * @return 回复给发送方的数据
	 */
	R processReceive(S receive);

	/**
	 * 发送方：处理接收方的回复。
	 */
	void processReturn(R rtn);
}
