package com.dalvelia.exchange.web;

import com.dalvelia.exchange.serverorganmapping.organization.OrganToOrganCurrentProjectExchangerCommunicatorImpl;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 机构服务器接收端的替身（平台的机构服务器间交换未重建，这里只是简单替身）：
 * 读取 POST 来的 XML 文本，按路径（如 /exchange/officeMailReadExchanger）或参数 exchanger
 * 在 Spring Web 上下文中找到同名的交换器 bean，调用其 receive，把回复的 XML 文本写回。
 * 找不到交换器回 404，处理失败回 500。
 * (stand-in for the platform's exchange receiving endpoint)
 */
public class ExchangeReceiveServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(ExchangeReceiveServlet.class);

	/** 指定交换器 bean 名称的参数 */
	private static final String EXCHANGER_PARAMETER = "exchanger";

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// 先读正文，再读参数（text/xml 的正文不会被当作表单参数）
		String xmlText = readBody(request);
		String exchangerName = exchangerName(request);
		OrganToOrganCurrentProjectExchangerCommunicatorImpl<?> exchanger = findExchanger(exchangerName);
		if (exchanger == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "没有交换器：" + exchangerName);
			return;
		}
		String answer;
		try {
			answer = exchanger.receive(xmlText);
		} catch (RuntimeException e) {
			LOGGER.error("交换器 " + exchangerName + " 接收失败", e);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "接收失败：" + e.getMessage());
			return;
		}
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(answer);
	}

	/**
	 * 交换器名称：路径的最后一段，缺省取参数 exchanger。
	 */
	private String exchangerName(HttpServletRequest request) {
		String pathInfo = request.getPathInfo();
		if (pathInfo != null) {
			String name = pathInfo.substring(pathInfo.lastIndexOf('/') + 1);
			if (!name.isEmpty()) {
				return name;
			}
		}
		return request.getParameter(EXCHANGER_PARAMETER);
	}

	private OrganToOrganCurrentProjectExchangerCommunicatorImpl<?> findExchanger(String exchangerName) {
		if (exchangerName == null || exchangerName.isEmpty()) {
			return null;
		}
		WebApplicationContext context = WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext());
		try {
			return context.getBean(exchangerName, OrganToOrganCurrentProjectExchangerCommunicatorImpl.class);
		} catch (BeansException e) {
			LOGGER.warn("找不到交换器 {}：{}", exchangerName, e.getMessage());
			return null;
		}
	}

	private static String readBody(HttpServletRequest request) throws IOException {
		Charset charset = StandardCharsets.UTF_8;
		if (request.getCharacterEncoding() != null) {
			charset = Charset.forName(request.getCharacterEncoding());
		}
		try (InputStream in = request.getInputStream()) {
			return new String(in.readAllBytes(), charset);
		}
	}
}
