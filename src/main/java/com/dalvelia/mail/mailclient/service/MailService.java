package com.dalvelia.mail.mailclient.service;

import com.dalvelia.mail.person.domain.BaseMail;
import com.dalvelia.mail.person.domain.SendMail;
import com.dalvelia.platform.base.service.GenericGetService;
import com.dalvelia.platform.permission.user.domain.User;
import com.dalvelia.web.upload.UploadFile;

import ec.common.PageSortModel;

import java.util.List;

/**
 * 浏览邮件
 */
public interface MailService extends GenericGetService<Object, String> {

	/**
	 * 浏览邮件分页列表
	 * @param baseMail 查询参数
	 * @param pageSM 分页信息
	 * @param user 当前用户
	 * @param mailClassName 邮箱类型
	 * @param mailType
	 * @return
	 */
	public List<?> getMailPageList(BaseMail baseMail, PageSortModel pageSM, User user, String mailClassName, String mailType);

	/**
	 * 发送邮件（包括预览）
	 * @param sendMail
	 * @param user
	 * @param UploadFiles
	 * @return
	 */
	public String sendMail(SendMail sendMail, User user, List<UploadFile> UploadFiles,String mailType);

	/**
	 * 存为草稿箱
	 * @param sendMail
	 * @param user
	 * @param UploadFiles
	 * @return
	 */
	public String saveTrashMail(SendMail sendMail, User user, List<UploadFile> UploadFiles);

	/**
	 * @param mailClassName 邮箱类型
	 * @param user
	 * @param mailType
	 */
	public Long mailNumber(String mailClassName, User user, String mailType);

}
