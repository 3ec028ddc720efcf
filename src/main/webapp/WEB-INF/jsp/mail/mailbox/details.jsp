<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>邮件</title></head>
<body>
<%@ include file="/WEB-INF/jsp/mail/mailclient/nav.jspf" %>
<s:set var="mail" value="#request.sendMailPage"/>
<s:set var="box" value="#request.boxType"/>
<h1><s:if test="#box == 5">预览：</s:if><s:property value="#mail.title"/></h1>
<table>
	<tr><td>发件人</td><td><s:property value="#mail.sendPersonName"/> <s:property value="#mail.sendPersonAccount"/></td></tr>
	<tr><td>收件人</td><td><s:property value="#mail.receivePersonName"/> <s:property value="#mail.receivePersonAccount"/></td></tr>
	<tr><td>抄送</td><td><s:property value="#mail.copyPersonName"/> <s:property value="#mail.copyPersonAccount"/></td></tr>
	<tr><td>时间</td><td><s:date name="#mail.sendMailDate" format="yyyy-MM-dd HH:mm:ss"/></td></tr>
	<tr><td>附件</td><td><s:iterator value="#request.attachments"><a href="<s:url value="/attachment/download"><s:param name="attachId" value="attachId"/></s:url>"><s:property value="attachName"/></a> </s:iterator></td></tr>
</table>
<div><s:property value="#request.content" escapeHtml="false"/></div>
<s:if test="#box == 1 || #box == 2 || #box == 3">
<p>
	<s:a action="toWriteMail" namespace="/mail/mailClient"><s:param name="boxType" value="#box"/><s:param name="sendMail.mailId" value="#mail.mailId"/><s:param name="mailFlag" value="12"/>回复</s:a> |
	<s:a action="toWriteMail" namespace="/mail/mailClient"><s:param name="boxType" value="#box"/><s:param name="sendMail.mailId" value="#mail.mailId"/><s:param name="mailFlag" value="11"/>回复全部</s:a> |
	<s:a action="toWriteMail" namespace="/mail/mailClient"><s:param name="boxType" value="#box"/><s:param name="sendMail.mailId" value="#mail.mailId"/><s:param name="mailFlag" value="21"/>转发</s:a>
	<s:if test="#box == 3">| <s:a action="toWriteMail" namespace="/mail/mailClient"><s:param name="boxType" value="#box"/><s:param name="sendMail.mailId" value="#mail.mailId"/>编辑草稿</s:a></s:if>
</p>
</s:if>
<s:if test="#box == 2 && #mail.isHuiZhi == 1">
<s:form action="huizhi" namespace="/mail/mailBox" method="post">
	<s:hidden name="boxType" value="2"/>
	<s:hidden name="sendMail.mailId" value="%{#mail.mailId}"/>
	<s:hidden name="sendMail.receivePersonAccount" value="%{#mail.sendPersonAccount}"/>
	发件人要求回执：<s:submit value="发送回执"/>
</s:form>
</s:if>
<s:if test="#box == 2 && #mail.isHuiZhi == 2"><p>已回执。</p></s:if>
</body>
</html>
