package com.dalvelia.mail.mail.enums;

/**
 * 文件夹类别
 * INBOX：表示接收箱
 * OUTBOX：表示发件箱
 * TRASHBOX：表示草稿箱
 * RECYCLEBOX：表示垃圾箱
 *
 */
public enum FolderType {
    /**
     * MailService.get takes one of these to choose which folder to fetch.
     */
    INBOX, OUTBOX, TRASHBOX, RECYCLEBOX
}
