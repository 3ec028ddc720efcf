package com.dalvelia.mail.mailclient.service;

import com.dalvelia.mail.person.domain.DraftMail;
import com.dalvelia.platform.base.service.GenericGetService;

import java.util.List;

/**
 * 草稿箱接口
 */

public interface DraftMailService extends GenericGetService<DraftMail, String>  {
	
	/**
	 * 删除草稿箱中选中邮件
	 * @param idList
	 */
	public void deleteBatchIdList(List<String> idList);
	
	/**
	 * 保存到草稿箱
	 * @param draftMail
	 * @return
	 */
	public DraftMail save(DraftMail draftMail);
}
