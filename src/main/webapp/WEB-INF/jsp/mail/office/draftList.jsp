<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>草稿箱</title></head>
<body>
<h1>草稿箱</h1>
<%@ include file="nav.jspf" %>
<s:form action="draftList" namespace="/mail/office" method="get">
	主题 <s:textfield name="officeBaseMail.title"/> 类别 <s:textfield type="number" name="officeBaseMail.mailCategory" size="4"/>
	第 <input type="text" name="officeDraftMailList_page" size="2" value="<s:property value="#parameters.officeDraftMailList_page"/>"/> 页
	<s:submit value="查询"/>
</s:form>
<s:form action="del" namespace="/mail/office" method="post">
	<s:hidden name="mailFlag" value="3"/>
	<table border="1">
		<tr><th></th><th>主题</th><th>收件单位</th><th>保存时间</th><th>类别</th></tr>
		<s:iterator value="#request.officeDraftMailList">
			<tr>
				<td><input type="checkbox" name="ids" value="<s:property value="mailId"/>"/></td>
				<td><s:a action="sendMail" namespace="/mail/office"><s:param name="mailFlag" value="3"/><s:param name="officeBaseMail.mailId" value="mailId"/><s:property value="title"/></s:a></td>
				<td><s:property value="receivePersonName"/></td>
				<td><s:date name="sendMailDate" format="yyyy-MM-dd HH:mm"/></td>
				<td><s:property value="mailCategory"/></td>
			</tr>
		</s:iterator>
	</table>
	<s:submit value="删除"/>
</s:form>
</body>
</html>
