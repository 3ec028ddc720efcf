<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- 收件箱以外的邮箱：回执不适用，与 details 一样显示邮件 --%>
<jsp:include page="details.jsp"/>
