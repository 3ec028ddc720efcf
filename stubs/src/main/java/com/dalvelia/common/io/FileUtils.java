package com.dalvelia.common.io;

import java.io.File;
import java.io.IOException;

/**
 * 平台文件工具的替身：写文本文件，必要时创建上级目录。
 */
public final class FileUtils {

	private FileUtils() {
	}

	public static void write(File file, String content, String encoding) throws IOException {
		org.apache.commons.io.FileUtils.writeStringToFile(file, content, encoding);
	}
}
