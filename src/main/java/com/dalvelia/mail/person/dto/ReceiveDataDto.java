/*
 * Data holder for one recipient of a sent mail and its read status; unlike MailRead it carries the
 * recipient's name rather than the mail id.
 */
package com.dalvelia.mail.person.dto;

/**
 * 已发邮件的一个收件人及其阅读状态
 */
public class ReceiveDataDto {

    private String dataId;//收件人id

    private String dataName;//收件人名称

    private Integer readStatus;//阅读状态 0未阅读 1已阅读

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public Integer getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(Integer readStatus) {
        this.readStatus = readStatus;
    }
}
