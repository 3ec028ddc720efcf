package com.dalvelia.platform.attachment.web;

import com.dalvelia.platform.attachment.domain.Attachment;
import com.dalvelia.platform.attachment.service.AttachmentService;
import com.dalvelia.standard.file.FileStorage;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 平台附件下载的替身：/attachment/download?attachId=... 按 id 读出附件记录，
 * 从文件存储取回文件，以附件名作下载文件名原样输出；没有该附件回 404。
 * (stand-in for the platform's attachment download)
 */
public class AttachmentDownloadServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		WebApplicationContext context = WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext());
		String attachId = request.getParameter("attachId");
		Attachment attachment = attachId == null ? null
				: context.getBean("attachmentService", AttachmentService.class).get(attachId);
		if (attachment == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "没有附件：" + attachId);
			return;
		}
		File file = (File) context.getBean("storage", FileStorage.class).retrieve(attachment.getAttachUrl());
		String contentType = getServletContext().getMimeType(attachment.getAttachName());
		response.setContentType(contentType == null ? "application/octet-stream" : contentType);
		response.setContentLengthLong(file.length());
		response.setHeader("Content-Disposition", "attachment; filename*=UTF-8''"
				+ URLEncoder.encode(attachment.getAttachName(), StandardCharsets.UTF_8).replace("+", "%20"));
		Files.copy(file.toPath(), response.getOutputStream());
	}
}
