<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>收信</title></head>
<body>
<h1>收信</h1>
<%@ include file="nav.jspf" %>
<p><s:if test="!hasActionMessages()">已从单位邮箱收取新邮件。</s:if><s:a action="inboxListQuery" namespace="/mail/office">查看收件箱</s:a></p>
</body>
</html>
