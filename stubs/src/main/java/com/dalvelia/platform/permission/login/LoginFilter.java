package com.dalvelia.platform.permission.login;

import com.dalvelia.persistence.OrmPersistence;
import com.dalvelia.platform.base.action.PlatformAction;
import com.dalvelia.platform.permission.user.domain.User;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 平台登录的替身（不重建平台的登录和密码）：/login?userId=... 把该用户放进 HTTP 会话并转到已发邮件箱，
 * 不带 userId 时列出可登录的用户；未登录访问 /mail/ 下的页面时转到 /login。
 */
public class LoginFilter implements Filter {

	@Override
	public void init(FilterConfig filterConfig) {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
		String path = request.getServletPath();
		if (!"/login".equals(path)) {
			if (request.getSession().getAttribute(PlatformAction.CURRENT_USER) == null) {
				response.sendRedirect(request.getContextPath() + "/login");
			} else {
				chain.doFilter(request, response);
			}
			return;
		}
		OrmPersistence orm = WebApplicationContextUtils.getRequiredWebApplicationContext(request.getServletContext())
				.getBean(OrmPersistence.class);
		String userId = request.getParameter("userId");
		User user = userId == null ? null : orm.get(User.class, userId);
		if (user != null) {
			request.getSession().setAttribute(PlatformAction.CURRENT_USER, user);
			response.sendRedirect(request.getContextPath() + "/mail/person/sentList.action");
			return;
		}
		response.setContentType("text/html;charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>登录</title></head><body><h1>选择登录用户</h1><ul>");
		for (Object each : orm.findList("from User u order by u.userId", null)) {
			User option = (User) each;
			out.println("<li><a href=\"" + request.getContextPath() + "/login?userId=" + option.getUserId() + "\">"
					+ option.getUserInfo().getName() + "（" + option.getOrgan().getOrganName() + " "
					+ option.getUserInfo().getDepartment().getDepartmentName() + "）</a></li>");
		}
		out.println("</ul></body></html>");
	}
}
