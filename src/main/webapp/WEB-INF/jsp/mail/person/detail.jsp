<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>收件箱邮件</title></head>
<body>
<h1>收件箱邮件</h1>
<%@ include file="nav.jspf" %>
<s:set var="mail" value="#request.inboxMail" scope="request"/>
<s:set var="attachList" value="#request.attachments" scope="request"/>
<%@ include file="mailHead.jspf" %>
<p>
	<s:a action="revertMail" namespace="/mail/person"><s:param name="baseMail.mailId" value="#request.mail.mailId"/><s:param name="mailFlag" value="1"/>回复</s:a> |
	<s:a action="transmitMail" namespace="/mail/person"><s:param name="baseMail.mailId" value="#request.mail.mailId"/><s:param name="mailFlag" value="1"/>转发</s:a>
</p>
<s:form action="del" namespace="/mail/person" method="post">
	<s:hidden name="ids" value="%{#request.mail.mailId}"/>
	<s:hidden name="mailFlag" value="1"/>
	<s:submit value="删除"/>
</s:form>
</body>
</html>
