<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>垃圾箱邮件</title></head>
<body>
<h1>垃圾箱邮件</h1>
<%@ include file="nav.jspf" %>
<s:set var="mail" value="#request.sendMail" scope="request"/>
<s:set var="attachList" value="#request.attachmentList" scope="request"/>
<%@ include file="mailHead.jspf" %>
<s:form action="restore" namespace="/mail/person" method="post">
	<s:hidden name="ids" value="%{#request.mail.mailId}"/>
	<s:hidden name="mailFlag" value="4"/>
	<s:submit value="还原"/>
	<input type="submit" formaction="<s:url action="del" namespace="/mail/person"/>" value="彻底删除"/>
</s:form>
</body>
</html>
