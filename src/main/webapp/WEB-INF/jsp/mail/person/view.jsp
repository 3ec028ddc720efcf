<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>已发邮件</title></head>
<body>
<h1>已发邮件</h1>
<%@ include file="nav.jspf" %>
<s:set var="mail" value="#request.sendMail" scope="request"/>
<s:set var="attachList" value="#request.attachments" scope="request"/>
<%@ include file="mailHead.jspf" %>
<h2>收件人阅读情况</h2>
<table border="1">
	<tr><th>收件人</th><th>状态</th></tr>
	<s:iterator value="#request.receiveDataList">
		<tr><td><s:property value="dataName"/></td><td><s:if test="readStatus == 1">已读</s:if><s:else>未读</s:else></td></tr>
	</s:iterator>
</table>
<p>
	<s:a action="revertMail" namespace="/mail/person"><s:param name="baseMail.mailId" value="#request.mail.mailId"/><s:param name="mailFlag" value="2"/>回复</s:a> |
	<s:a action="transmitMail" namespace="/mail/person"><s:param name="baseMail.mailId" value="#request.mail.mailId"/><s:param name="mailFlag" value="2"/>转发</s:a> |
	<s:a action="sendMail" namespace="/mail/person"><s:param name="baseMail.mailId" value="#request.mail.mailId"/><s:param name="mailFlag" value="1"/>再次编辑</s:a>
</p>
</body>
</html>
