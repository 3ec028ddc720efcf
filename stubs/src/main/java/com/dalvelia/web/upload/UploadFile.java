package com.dalvelia.web.upload;

import java.io.File;

/**
 * 平台上传文件的替身：上传得到的本地文件及其原始文件名。
 */
public class UploadFile {

	private final File file;

	private String fileName;

	public UploadFile(File file) {
		this.file = file;
		this.fileName = file.getName();
	}

	public File getFile() {
		return file;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
