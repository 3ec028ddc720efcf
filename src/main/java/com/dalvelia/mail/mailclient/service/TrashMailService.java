package com.dalvelia.mail.mailclient.service;

import com.dalvelia.mail.person.domain.TrashMail;
import com.dalvelia.platform.base.service.GenericGetService;

import java.util.List;

/**
 * 回收站、数据封接口
 */
public interface TrashMailService extends GenericGetService<TrashMail, String>  {
	
	/**
	 * 删除回收站或者数据封中选中邮件
	 * @param idList
	 */
	public void deleteBatchIdList(List<String> idList);
	
	/**
	 * 保存到回收站或者数据封
	 * @param trashMail
	 * @return
	 */
	public TrashMail save(TrashMail trashMail);
	
	/**
	 * 删除单个邮件
	 * @param trashMail
	 * @return
	 */
	public TrashMail delete(TrashMail trashMail);
}
