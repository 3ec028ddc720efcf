package com.dalvelia.mail.mail.ws;

/**
 * 邮件内容服务
 *
 */
public interface MailContentService {

    /**
     * 读取邮件内容
     *
     * @param netUrl
     *            邮件网络路径
     * @return 邮件内容
     *
     */
    String readContent(String netUrl);

    /**
     * 写入邮件内容
     *
     * @param content
     *            邮件内容文本
     * @param regionCode
     *            区域编码
     * @return 写入结果
     *
     */
    boolean writeContent(String content, String regionCode);

}
