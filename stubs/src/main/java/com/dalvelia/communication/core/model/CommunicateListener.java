package com.dalvelia.communication.core.model;

/**
 * 平台通信监听器的替身（平台的机构服务器间交换未重建，这里只是简单替身）：
 * 听取发送、接收、处理回复各步骤的成败。
 * (stand-in for the platform's communicate listener)
 *
 * @param <S> 发送的数据类型
 * @param <R> 回复的数据类型
 */
public interface CommunicateListener<S, R> {

	/** 接收方处理失败；rtn 可能为 null */
	void onReceiveFailing(S receive, R rtn, Throwable throwable);

	/** 接收方处理成功 */
	void onReceiveSuccess(S receive, R rtn);

	/** 发送方处理回复失败 */
	void onReturnFailing(S receive, R rtn, Throwable throwable);

	/** 发送方处理回复成功 */
	void onReturnSuccess(S receive, R rtn);

	/** 发送失败 */
	void onSendFailing(S receive, Throwable throwable);

	/** 发送成功 */
	void onSendSuccess(S receive);
}
