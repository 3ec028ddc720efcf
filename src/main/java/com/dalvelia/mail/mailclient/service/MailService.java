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
	 * @param mailType 邮箱类型
	 * @param FolderId
	 * @return
	 */
	public List<?> getMailPageList(BaseMail baseMail, PageSortModel pageSM, User user, String mailType, String FolderId);

	/**
	 * 发送邮件（包括预览）
	 * @param sendMail
	 * @param user
	 * @param UploadFiles
	 * @return
	 */
	public String sendMail(SendMail sendMail, User user, List<UploadFile> UploadFiles,String vagueId);

	/**
	 * 存为草稿箱
	 * @param sendMail
	 * @param user
	 * @param UploadFiles
	 * @return
	 */
	public String saveTrashMail(SendMail sendMail, User user, List<UploadFile> UploadFiles);

	/**
	 * @param mailType 邮箱类型
	 * @param user
	 * @param FolderId
	 */
	public Long mailNumber(String mailType, User user, String FolderId);

}
