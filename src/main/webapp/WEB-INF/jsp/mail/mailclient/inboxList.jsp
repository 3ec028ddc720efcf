<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>收信</title></head>
<body>
<h1>收信</h1>
<%@ include file="nav.jspf" %>
<s:if test="receivemailtype != null && !hasActionMessages()"><p>收取完成。</p></s:if>
<p><s:a action="sentList" namespace="/mail/mailBox"><s:param name="boxType" value="2"/><s:param name="receivemailtype" value="receivemailtype"/>查看收件箱</s:a></p>
</body>
</html>
