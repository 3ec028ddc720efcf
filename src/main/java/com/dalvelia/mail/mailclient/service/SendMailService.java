package com.dalvelia.mail.mailclient.service;

import com.dalvelia.mail.person.domain.SendMail;
import com.dalvelia.platform.base.service.GenericGetService;

import java.util.List;

/**
 * 已发邮件箱接口
 */
public interface SendMailService extends GenericGetService<SendMail, String>  {
	
	/**
	 * 删除已发箱中选中邮件
	 * @param idList
	 */
	public void deleteBatchIdList(List<String> idList);
	
	/**
	 * 保存到已发箱
	 * @param sendMail
	 * @return
	 */
	public SendMail save(SendMail sendMail);
}
