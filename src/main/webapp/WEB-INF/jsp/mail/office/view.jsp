<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>已发邮件</title></head>
<body>
<%@ include file="nav.jspf" %>
<s:set var="mail" value="#request.officeSendMail"/>
<h1><s:property value="#mail.title"/></h1>
<p>发件单位：<s:property value="#mail.sendPersonOrgan"/> <s:property value="#mail.sendPersonName"/>
	发送时间：<s:date name="#mail.sendMailDate" format="yyyy-MM-dd HH:mm"/> 类别：<s:property value="#mail.mailCategory"/></p>
<table border="1">
	<tr><th>收件单位</th><th>阅读状态</th></tr>
	<s:iterator value="#request.receiveOrganList">
		<tr><td><s:property value="organName"/></td><td><s:if test="readStatus == 1">已阅读</s:if><s:else>未阅读</s:else></td></tr>
	</s:iterator>
</table>
<p>附件：<s:iterator value="#request.attachments"><a href="<s:url value="/attachment/download"><s:param name="attachId" value="attachId"/></s:url>"><s:property value="attachName"/></a> </s:iterator></p>
<div><s:property value="#request.content" escapeHtml="false"/></div>
</body>
</html>
