package com.dalvelia.platform.attachment.domain;

import com.dalvelia.web.upload.UploadFile;

import java.util.Date;

/**
 * 平台附件实体的替身（表 sys_attachment）：attachUrl 为文件在存储中的 id，hostId 为所属数据（邮件）的 id。
 * 由上传文件创建的附件在 AttachmentService.saveBatch 时才存入文件存储。
 */
public class Attachment {

	private String attachId;

	private String attachName;

	private String attachUrl;

	private String organId;

	private String userId;

	private String hostId;

	private Date createTime;

	private transient UploadFile uploadFile;

	public Attachment() {
	}

	public Attachment(UploadFile uploadFile) {
		this.uploadFile = uploadFile;
		this.attachName = uploadFile.getFileName();
	}

	public String getAttachId() {
		return attachId;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}

	public String getAttachName() {
		return attachName;
	}

	public void setAttachName(String attachName) {
		this.attachName = attachName;
	}

	public String getAttachUrl() {
		return attachUrl;
	}

	public void setAttachUrl(String attachUrl) {
		this.attachUrl = attachUrl;
	}

	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public UploadFile getUploadFile() {
		return uploadFile;
	}
}
