<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>已发邮件</title></head>
<body>
<h1>已发邮件</h1>
<%@ include file="nav.jspf" %>
<%@ include file="queryForm.jspf" %>
<s:form action="del" namespace="/mail/person" method="post">
	<s:hidden name="mailFlag" value="2"/>
	<table border="1">
		<tr><th></th><th>主题</th><th>收件人</th><th>发送时间</th></tr>
		<s:iterator value="#request.sendMailList">
			<tr>
				<td><input type="checkbox" name="ids" value="<s:property value="mailId"/>"/></td>
				<td><s:a action="view" namespace="/mail/person"><s:param name="baseMail.mailId" value="mailId"/><s:property value="title"/></s:a></td>
				<td><s:property value="receivePersonName"/></td>
				<td><s:date name="sendMailDate" format="yyyy-MM-dd HH:mm"/></td>
			</tr>
		</s:iterator>
	</table>
	<s:submit value="删除"/>
</s:form>
</body>
</html>
