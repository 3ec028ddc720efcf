/*
 * Plain value object for one mail passed to and from the mail service: sender account, recipient
 * accounts, subject, content and sent date. The recipient list starts as an empty ArrayList, but
 * setTo stores the caller's own list and getTo returns that same list, so an immutable list passed
 * in stays immutable.
 */
package com.dalvelia.mail.mail.vo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 邮件服务传输的邮件
 *
 */
public class Mail {

    private String from;//发件人邮箱账号

    private List<String> to = new ArrayList<String>();//收件人邮箱账号

    private String subject;//邮件标题

    private String content;//邮件内容

    private Date sentDate;//发信日期

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public List<String> getTo() {
        return to;
    }

    public void setTo(List<String> to) {
        this.to = to;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public void setSentDate(Date sentDate) {
        this.sentDate = sentDate;
    }
}
