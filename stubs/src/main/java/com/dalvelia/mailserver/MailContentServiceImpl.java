package com.dalvelia.mailserver;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.jws.WebService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.dalvelia.mail.mail.ws.MailContentService;

/**
 * 邮件服务器内容服务的替身（stand-in for the mail server's content web service）：内容按键存成目录里的文本文件。
 * 接口没有 @WebService 注解，实现类自己作服务接口；命名空间、服务名与端口名写成客户端
 * （JaxWsFactory）按接口推出的值。
 */
@WebService(name = "MailContentService", targetNamespace = "http://ws.mail.mail.dalvelia.com/",
		serviceName = "MailContentServiceService", portName = "MailContentServicePort")
public class MailContentServiceImpl implements MailContentService {

	private static final Logger LOG = LoggerFactory.getLogger(MailContentServiceImpl.class);

	private final File dir;

	private final Charset charset;

	/**
	 * @param dir
	 *            存储目录
	 * @param encoding
	 *            文件编码
	 */
	public MailContentServiceImpl(File dir, String encoding) {
		this.dir = dir;
		this.charset = Charset.forName(encoding);
	}

	/**
	 * 读取键下的内容，没有时为空串
	 */
	@Override
	public String readContent(String netUrl) {
		File file = fileOf(netUrl);
		if (!file.isFile()) {
			return "";
		}
		try {
			return new String(Files.readAllBytes(file.toPath()), charset);
		} catch (IOException e) {
			throw new IllegalStateException("读取内容失败：" + netUrl, e);
		}
	}

	/**
	 * 把内容存在键下（覆盖已有的），写入失败时为 false
	 */
	@Override
	public boolean writeContent(String content, String regionCode) {
		File file = fileOf(regionCode);
		try {
			Files.createDirectories(dir.toPath());
			Files.write(file.toPath(), (content == null ? "" : content).getBytes(charset));
			return true;
		} catch (IOException e) {
			LOG.error("写入内容失败：" + regionCode, e);
			return false;
		}
	}

	/**
	 * 键对应的文件：键经 URL 编码（不含“/”“:”）
	 */
	private File fileOf(String key) {
		if (key == null) {
			throw new IllegalArgumentException("内容的键为空");
		}
		return new File(dir, URLEncoder.encode(key, StandardCharsets.UTF_8) + ".txt");
	}
}
