package com.dalvelia.common.net.mail;

import java.io.File;

/**
 * 平台邮件附件的替身：附件内容所在的文件和它在邮件里的文件名。
 */
public class MailAttach {

	private final File file;

	private final String fileName;

	/**
	 * @param file
	 *            附件内容所在的文件
	 * @param fileName
	 *            邮件里的文件名，为 null 时用文件自身的名字
	 */
	public MailAttach(File file, String fileName) {
		this.file = file;
		this.fileName = fileName;
	}

	public File getFile() {
		return file;
	}

	public String getFileName() {
		if (fileName == null && file != null) {
			return file.getName();
		}
		return fileName;
	}
}
