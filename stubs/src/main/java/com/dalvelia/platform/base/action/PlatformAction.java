package com.dalvelia.platform.base.action;

import com.dalvelia.platform.permission.user.domain.User;
import com.dalvelia.web.upload.UploadFile;
import com.opensymphony.xwork2.ActionSupport;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;
import org.apache.struts2.dispatcher.multipart.UploadedFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 平台 Action 基类的替身（基于 Struts2 的 ActionSupport）：请求、当前登录用户（登录替身放在 HTTP 会话中）、
 * 上传文件、选中的 ids、json 结果数据和重定向到其他 action 的结果。
 */
public class PlatformAction extends ActionSupport implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * HTTP 会话中当前登录用户的属性名
	 */
	public static final String CURRENT_USER = "CURRENT_USER";

	/**
	 * 重定向到 redirectActionName 的结果名
	 */
	public static final String REDIRECT_ACTION = "redirectAction";

	protected final transient Logger log = LoggerFactory.getLogger(getClass());

	private Object resultData;

	private String redirectActionName;

	public HttpServletRequest getRequest() {
		return ServletActionContext.getRequest();
	}

	public String getHeader(String name) {
		return getRequest().getHeader(name);
	}

	public void putToRequest(String name, Object value) {
		getRequest().setAttribute(name, value);
	}

	public User getCurrentUser() {
		return (User) getRequest().getSession().getAttribute(CURRENT_USER);
	}

	/**
	 * 本次 multipart 请求上传的文件（UploadFile），没有时为空列表
	 */
	@SuppressWarnings("rawtypes")
	public List getUploadFiles() {
		List<UploadFile> uploadFiles = new ArrayList<UploadFile>();
		if (getRequest() instanceof MultiPartRequestWrapper) {
			MultiPartRequestWrapper request = (MultiPartRequestWrapper) getRequest();
			Enumeration<String> names = request.getFileParameterNames();
			while (names != null && names.hasMoreElements()) {
				String name = names.nextElement();
				UploadedFile[] files = request.getFiles(name);
				String[] fileNames = request.getFileNames(name);
				for (int i = 0; files != null && i < files.length; i++) {
					UploadFile uploadFile = new UploadFile(new File(files[i].getAbsolutePath()));
					uploadFile.setFileName(fileNames[i]);
					uploadFiles.add(uploadFile);
				}
			}
		}
		return uploadFiles;
	}

	/**
	 * 请求参数 ids 中选中的主键
	 */
	@SuppressWarnings("rawtypes")
	public List getIds() {
		String[] ids = getRequest().getParameterValues("ids");
		return ids == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(ids));
	}

	/**
	 * 记下要重定向到的 action，返回重定向结果名
	 */
	public String redirectActionResult(String actionName) {
		this.redirectActionName = actionName;
		return REDIRECT_ACTION;
	}

	public String getRedirectActionName() {
		return redirectActionName;
	}

	public Object getResultData() {
		return resultData;
	}

	public void setResultData(Object resultData) {
		this.resultData = resultData;
	}
}
