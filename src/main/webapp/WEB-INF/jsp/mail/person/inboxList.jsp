<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>收件箱</title></head>
<body>
<h1>收件箱</h1>
<%@ include file="nav.jspf" %>
<p>已收取新邮件。</p>
<s:action name="inboxListQuery" namespace="/mail/person"/>
<%@ include file="inboxTable.jspf" %>
</body>
</html>
