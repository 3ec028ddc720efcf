package com.dalvelia.mail.mail.ws;

import com.dalvelia.mail.mail.enums.FolderType;
import com.dalvelia.mail.mail.vo.Mail;

import java.util.Date;
import java.util.List;

import javax.jws.WebService;

/**
 * 邮件服务
 *
 */
@WebService
public interface MailService {

    /**
     * 发送邮件
     *
     * @param mail
     *            邮件实体
     *
     */
    void send(Mail mail);

    /**
     * 获取邮件
     *
     * @param account
     *            邮件账号
     * @param folderType
     *            邮件账号文件夹类型
     * @param cutoff
     *            分隔日期，下载比分隔日期新的邮件
     * @return 邮件实体
     *
     */
    List<Mail> get(String account, FolderType folderType, Date cutoff);

}
