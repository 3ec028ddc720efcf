<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>垃圾箱</title></head>
<body>
<h1>垃圾箱</h1>
<%@ include file="nav.jspf" %>
<%@ include file="queryForm.jspf" %>
<s:form action="del" namespace="/mail/person" method="post">
	<s:hidden name="mailFlag" value="4"/>
	<table border="1">
		<tr><th></th><th>主题</th><th>发件人</th><th>收件人</th><th>原邮箱</th><th>发送时间</th></tr>
		<s:iterator value="#request.trashMailList">
			<tr>
				<td><input type="checkbox" name="ids" value="<s:property value="mailId"/>"/></td>
				<td><s:a action="view" namespace="/mail/person"><s:param name="baseMail.mailId" value="mailId"/><s:param name="mailFlag" value="4"/><s:property value="title"/></s:a></td>
				<td><s:property value="sendPersonName"/></td>
				<td><s:property value="receivePersonName"/></td>
				<td><s:if test="dataState == 1">收件箱</s:if><s:elseif test="dataState == 2">已发邮件</s:elseif><s:else>草稿箱</s:else></td>
				<td><s:date name="sendMailDate" format="yyyy-MM-dd HH:mm"/></td>
			</tr>
		</s:iterator>
	</table>
	<input type="submit" formaction="<s:url action="restore" namespace="/mail/person"/>" value="还原"/>
	<s:submit value="彻底删除"/>
</s:form>
</body>
</html>
