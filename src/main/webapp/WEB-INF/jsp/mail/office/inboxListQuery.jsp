<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>收件箱</title></head>
<body>
<h1>收件箱</h1>
<%@ include file="nav.jspf" %>
<s:form action="inboxListQuery" namespace="/mail/office" method="get">
	主题 <s:textfield name="officeBaseMail.title"/> 类别 <s:textfield type="number" name="officeBaseMail.mailCategory" size="4"/>
	第 <input type="text" name="officeInBoxMailList_page" size="2" value="<s:property value="#parameters.officeInBoxMailList_page"/>"/> 页
	<s:submit value="查询"/>
</s:form>
<s:form action="del" namespace="/mail/office" method="post">
	<s:hidden name="mailFlag" value="1"/>
	<table border="1">
		<tr><th></th><th>主题</th><th>发件单位</th><th>发件人</th><th>发送时间</th><th>类别</th><th>状态</th><th></th></tr>
		<s:iterator value="#request.officeInBoxMailList">
			<tr>
				<td><input type="checkbox" name="ids" value="<s:property value="mailId"/>"/></td>
				<td><s:a action="detail" namespace="/mail/office"><s:param name="officeBaseMail.mailId" value="mailId"/><s:property value="title"/></s:a></td>
				<td><s:property value="sendPersonOrgan"/></td>
				<td><s:property value="sendPersonName"/></td>
				<td><s:date name="sendMailDate" format="yyyy-MM-dd HH:mm"/></td>
				<td><s:property value="mailCategory"/></td>
				<td><s:if test="mailStatus == \"0\"">未读</s:if><s:else>已读</s:else></td>
				<td><s:a action="revertMail" namespace="/mail/office"><s:param name="mailFlag" value="1"/><s:param name="officeBaseMail.mailId" value="mailId"/>回复</s:a>
					<s:a action="transmitMail" namespace="/mail/office"><s:param name="mailFlag" value="1"/><s:param name="officeBaseMail.mailId" value="mailId"/>转发</s:a></td>
			</tr>
		</s:iterator>
	</table>
	<s:submit value="删除"/>
</s:form>
</body>
</html>
