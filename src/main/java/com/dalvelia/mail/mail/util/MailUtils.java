/*
 * Static helpers for the mail module: they build SMTP and POP3 server and user objects from the
 * MailConstant settings, store and load mail bodies, render a mail as a quoted HTML block, and
 * check mail ownership. writeContent saves a body under a generated path and returns that path,
 * and readContent takes the same path back. Both try the local content store directory first and,
 * when file I/O throws IOException, fall back to the implementation that MailContentFactory
 * creates. readFileToString builds on readContent.
 */
package com.dalvelia.mail.mail.util;

import com.dalvelia.common.io.FileUtils;
import com.dalvelia.common.lang.DateUtils;
import com.dalvelia.common.lang.UUIDGenerator;
import com.dalvelia.common.lang.UriUtils;
import com.dalvelia.common.net.mail.MailServer;
import com.dalvelia.common.net.mail.MailUser;
import com.dalvelia.common.net.mail.Pop3MailServer;
import com.dalvelia.common.net.mail.SmtpMailServer;
import com.dalvelia.component.constant.ConstantPool;
import com.dalvelia.mail.constant.MailConstant;
import com.dalvelia.mail.content.MailContentFactory;
import com.dalvelia.mail.person.domain.BaseMail;
import com.dalvelia.platform.permission.user.domain.User;
import com.dalvelia.standard.exception.StandardAppException;

import java.io.File;
import java.io.IOException;

import org.apache.commons.text.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 邮件System 工具类
 *
 */
public final class MailUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(MailUtils.class);

    /**
     * Read once when the class is initialised; getSmtpUser, getSmtpServer, getPop3Server and
     * getMailDomain use this cached instance, while getCharset, isDebug, writeContent and
     * readContent fetch MailConstant from ConstantPool again on each call.
     */
    private static final MailConstant MAIL_CONSTANT = ConstantPool.getConstant(MailConstant.class);

    /**
     * Private so the class is used only through its static methods.
     */
    private MailUtils() {

    }

    /**
     * 获取SMTP服务器用户
     *
     * @param account
     *            SMTP服务器用户账号
     * @return 返回SMTP服务器用户
     *
     */
    public static MailUser getSmtpUser(String account) {
        // Every account gets the same configured domain and password; only the account name
        // varies.
        return new MailUser(account, MAIL_CONSTANT.getDomain(), MAIL_CONSTANT.getPassword());
    }

    /**
     * 获取SMTP服务器
     *
     * @return SMTP服务器
     *
     */
    public static MailServer getSmtpServer() {
        return new SmtpMailServer(MAIL_CONSTANT.getSmtpHost(), MAIL_CONSTANT.getSmtpPort());
    }

    /**
     * 获取POP3服务器
     *
     * @return POP3服务器
     *
     */
    public static MailServer getPop3Server() {
        return new Pop3MailServer(MAIL_CONSTANT.getPop3Host(), MAIL_CONSTANT.getPop3Port());
    }

    /**
     * 获取邮件域名后缀
     *
     * @return 邮件域名后缀
     *
     */
    public static String getMailDomain() {
        return MAIL_CONSTANT.getDomain();
    }

    /**
     * 获取系统字符集
     *
     * @return 系统字符集
     *
     */
    public static String getCharset() {
        return ConstantPool.getConstant(MailConstant.class).getCharset();
    }

    /**
     * 是否启动调试模式
     *
     * @return true启动, false不启动
     *
     */
    public static boolean isDebug() {
        return ConstantPool.getConstant(MailConstant.class).isDebug();
    }

    /**
     * 将邮件内容写入文本
     *
     * @param content
     *            邮件内容
     * @param regionCode
     *            区域编码
     * @return 邮件内容网络路径
     *
     */
    public static String writeContent(String content, String regionCode) {
        MailConstant mailConstant = ConstantPool.getConstant(MailConstant.class);
        /*
         * 邮件内容网络路径
         */
        String netUrl = UriUtils.linkUri("mail", regionCode, DateUtils.getCurrentYear() + "",
                DateUtils.getCurrentMonth() + "", DateUtils.getCurrentDayOfMonth() + "",
                UUIDGenerator.generateUUID32());

        /*
         * 邮件内容文件
         */
        File contentFile = new File(UriUtils.linkUri(mailConstant.getContentStoreDir(), netUrl));

        try {
            FileUtils.write(contentFile, content, mailConstant.getContentStoreEncoding());
            LOGGER.debug("邮件内容写入文件 成功，文件：{}", contentFile.getAbsolutePath());
        } catch (IOException e) {
            try {
                /*
                 * 获取反射接口
                 */
                MailContentFactory factory = new MailContentFactory();
                // A false result from the fallback writer is treated as a failure, just like an
                // exception.
                if (!factory.create().writeContent(content, netUrl)) {
                    throw new StandardAppException("邮件内容写入文本报错！");
                }
            } catch (Exception e2) {
                throw new StandardAppException("邮件内容写入文本报错！", e2);
            }
        }

        // The same netUrl is returned whichever store took the content, so callers keep one path
        // either way.
        return netUrl;
    }

    /**
     * 从文本中获取邮件内容
     *
     * @param netUrl
     *            邮件内容网络路径
     * @return 邮件内容
     *
     */
    public static String readContent(String netUrl) {
        MailConstant mailConstant = ConstantPool.getConstant(MailConstant.class);

        /*
         * 邮件内容文件
         */
        File contentFile = new File(UriUtils.linkUri(mailConstant.getContentStoreDir(), netUrl));
        String content = "";
        try {
            // Must use the same contentStoreEncoding that writeContent used, or non-ASCII text
            // comes back garbled.
            content = org.apache.commons.io.FileUtils.readFileToString(contentFile,
                    mailConstant.getContentStoreEncoding());
            LOGGER.debug("邮件内容读取成功，文件：{}", contentFile.getAbsolutePath());
        } catch (IOException e) {
            try {
                /*
                 * 获取反射接口
                 */
                MailContentFactory factory = new MailContentFactory();
                // The fallback gets only the relative netUrl, not the local file path.
                content = factory.create().readContent(netUrl);
            } catch (Exception e2) {
                throw new StandardAppException("邮件内容读取报错！", e2);
            }
        }

        return content;
    }

    /**
     * 从文本中获取邮件内容
     *
     * @param mail
     *            邮件
     * @param params
     *            附加参数，格式：["onlyContent"]，可以选择填写，填了表示只显示邮件内容，不显示收发件人等信息
     * @return 邮件内容
     *
     */
    public static String readFileToString(BaseMail mail, String... params) {

        String content = "";

        // Only the first parameter is checked; other values, or no parameters, produce the full
        // header block.
        if (params != null && params.length > 0 && "onlyContent".equals(params[0])) {
            if (mail.getContentUrl() != null && !"".equals(mail.getContentUrl())) {
                // With "onlyContent" and an empty or null content path, the result stays "".
                content = "<br/>" + MailUtils.readContent(mail.getContentUrl());
            }

        } else {
            // The header starts with six line breaks and a rule, then the sender and the send date
            // as yyyy-MM-dd HH:mm; names and title go through escapeHtml4, so a sender named "a<b"
            // is shown as the literal text.
            content = "<br/><br/><br/><br/><br/><br/>" + "<hr>" + "发件人:" + StringEscapeUtils.escapeHtml4(mail.getSendPersonName()) + "<br/>" + "时间:"
                    + DateUtils.formart(mail.getSendMailDate(), "yyyy-MM-dd HH:mm");

            if (mail.getReceivePersonName() != null && !"".equals(mail.getReceivePersonName())) {
                content += "<br/>收件人:" + StringEscapeUtils.escapeHtml4(mail.getReceivePersonName());
            }

            if (mail.getCopyPersonName() != null && !"".equals(mail.getCopyPersonName())) {
                content += "<br/>抄送:" + StringEscapeUtils.escapeHtml4(mail.getCopyPersonName());
            }

            if (mail.getTitle() != null && !"".equals(mail.getTitle())) {
                content += "<br/>主题:" + StringEscapeUtils.escapeHtml4(mail.getTitle());
            } else {
                // A null or empty title still yields a subject line, for example "主题:(无主题)".
                content += "<br/>主题:(无主题)";
            }

            if (mail.getContentUrl() != null && !"".equals(mail.getContentUrl())) {
                content += "<br/>" + MailUtils.readContent(mail.getContentUrl());
            }
        }

        return content;
    }

    /**
     * 邮件须是当前用户的（由其收取、发出或保存），否则不让查看
     *
     * @param mail
     *            邮件
     * @param user
     *            当前用户
     * @return 邮件
     *
     */
    public static <T extends BaseMail> T ownMail(T mail, User user) {
        // Ownership means the current user's id equals the id of the mail's creator; the same
        // object is returned, typed as T, so callers can chain the check.
        if (!user.getUserId().equals(mail.getCreatePerson().getUserId())) {
            throw new StandardAppException("无权查看该邮件！");
        }
        return mail;
    }
}
