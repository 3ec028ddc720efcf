package com.dalvelia.mail.mailclient.service;

import com.dalvelia.mail.person.domain.InBoxMail;
import com.dalvelia.platform.base.service.GenericGetService;
import com.dalvelia.platform.permission.user.domain.User;

import java.util.Date;
import java.util.List;

/**
 * 收件箱接口
 */
public interface InBoxMailService extends GenericGetService<InBoxMail, String> {

	/**
	 * 接受邮件
	 * @param user 
	 */
	public void insertCaptureMail(User user);
	
	/**
	 * 接受部门邮件
	 * @param user
	 */
	public void insertCaptureDepartmentMail(User user);
	
	/**
	 * 接受机构邮件
	 * @param user
	 */
	public void insertCaptureOrganMail(User user);
	
	/**
	 * 删除选中记录
	 * @param idList
	 */
	public void deleteBatchIdList(List<String> idList);
	
	/**
	 * 保存一封新邮件
	 * @param inBoxMail
	 */
	public InBoxMail save(InBoxMail inBoxMail);
	
	/**
	 * 移动邮件到部门、已收邮件箱、已发箱
	 * @param inBoxMail
	 */
	public void updateMailStatus(InBoxMail inBoxMail);
	
	/**
	 * 查询单条记录
	 * @param emailId
	 */
	public Date selectUpdateTime(String emailId);
}
