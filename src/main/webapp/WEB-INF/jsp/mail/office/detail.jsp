<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>收件箱邮件</title></head>
<body>
<%@ include file="nav.jspf" %>
<s:set var="mail" value="#request.officeInboxMail"/>
<h1><s:property value="#mail.title"/></h1>
<p>发件单位：<s:property value="#mail.sendPersonOrgan"/> <s:property value="#mail.sendPersonName"/>
	发送时间：<s:date name="#mail.sendMailDate" format="yyyy-MM-dd HH:mm"/> 类别：<s:property value="#mail.mailCategory"/></p>
<p>附件：<s:iterator value="#request.attachments"><a href="<s:url value="/attachment/download"><s:param name="attachId" value="attachId"/></s:url>"><s:property value="attachName"/></a> </s:iterator></p>
<div><s:property value="#request.content" escapeHtml="false"/></div>
<p><s:a action="revertMail" namespace="/mail/office"><s:param name="mailFlag" value="1"/><s:param name="officeBaseMail.mailId" value="#mail.mailId"/>回复</s:a>
	<s:a action="transmitMail" namespace="/mail/office"><s:param name="mailFlag" value="1"/><s:param name="officeBaseMail.mailId" value="#mail.mailId"/>转发</s:a></p>
</body>
</html>
