package com.dalvelia.mail.account.ws;

import java.util.Date;

import javax.jws.WebService;

/**
 * 邮件服务器账户服务
 *
 */
@WebService
public interface MailAccountService {

    /**
     * 获取邮件服务器当前时间
     *
     * @return 邮件服务器时间
     *
     */
    Date getServiceTime();

    /**
     * 邮件账户是否存在
     *
     * @param account
     *            邮件账号
     * @return true存在, false不存在
     *
     */
    boolean exists(String account);

    /**
     * 创建邮件账户
     *
     * @param account
     *            邮件账号
     * @param password
     *            密码
     *
     */
    void addAccount(String account, String password);

}
