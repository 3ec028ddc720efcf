package com.dalvelia.standard.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.UUID;

/**
 * 平台文件存储的替身：把文件复制到存储根目录下，以生成的 id 存取。
 */
public class FileStorage {

	private File rootDir;

	/**
	 * 存储文件，返回存储 id
	 */
	public Object store(File file) {
		String id = UUID.randomUUID().toString().replace("-", "");
		File target = new File(rootDir, id);
		try {
			Files.createDirectories(rootDir.toPath());
			Files.copy(file.toPath(), target.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException("文件存储失败：" + file, e);
		}
		return id;
	}

	/**
	 * 按存储 id 取回文件
	 */
	public Object retrieve(String id) {
		File file = new File(rootDir, id);
		if (!file.isFile()) {
			throw new IllegalArgumentException("存储中没有文件：" + id);
		}
		return file;
	}

	public void setRootDir(File rootDir) {
		this.rootDir = rootDir;
	}
}
