<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="mail" uri="/WEB-INF/tld/mail.tld" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>写邮件</title></head>
<body>
<h1>写邮件</h1>
<%@ include file="nav.jspf" %>
<s:form action="sendMailing" namespace="/mail/mailClient" method="post" enctype="multipart/form-data">
	<s:hidden name="sendMail.mailId"/>
	<s:hidden name="sendMail.receivePersonName"/>
	<s:hidden name="sendMail.copyPersonName"/>
	<table>
		<tr><td>发件邮箱</td><td><s:select name="sendmailtype" list="#{'u':'个人邮箱', 'd':'部门邮箱', 'o':'单位邮箱'}"/></td></tr>
		<tr><td>通讯录</td><td><mail:communicationBooksSelect id="receiver"/>
			<button type="button" onclick="var v = document.getElementById('receiver').value.split('|'), f = document.getElementsByName('sendMail.receivePersonAccount')[0]; if (v[1]) { v = {1: 'o_', 2: 'd_', 3: ''}[v[1]] + v[0]; f.value = f.value ? f.value + ',' + v : v; }">添加收件人</button></td></tr>
		<tr><td>收件人</td><td><s:textfield name="sendMail.receivePersonAccount" size="60"/>
			<s:if test="sendMail.receivePersonName != null && sendMail.receivePersonName != ''">（<s:property value="sendMail.receivePersonName"/>）</s:if></td></tr>
		<tr><td>抄送</td><td><s:textfield name="sendMail.copyPersonAccount" size="60"/>
			<s:if test="sendMail.copyPersonName != null && sendMail.copyPersonName != ''">（<s:property value="sendMail.copyPersonName"/>）</s:if></td></tr>
		<tr><td></td><td>账号以逗号分隔：人员 id，部门 d_部门id，单位 o_单位id</td></tr>
		<tr><td>主题</td><td><s:textfield name="sendMail.title" size="60"/></td></tr>
		<tr><td>类别</td><td><s:textfield type="number" name="sendMail.mailCategory" value="%{sendMail == null || sendMail.mailCategory == null ? 1 : sendMail.mailCategory}" size="4"/></td></tr>
		<tr><td>要求回执</td><td><s:select name="sendMail.isHuiZhi" list="#{0:'否', 1:'是'}" value="%{sendMail != null && sendMail.isHuiZhi == 1 ? 1 : 0}"/></td></tr>
		<tr><td>正文</td><td><s:textarea name="sendMail.contentUrl" value="%{#request.content}" rows="12" cols="70"/></td></tr>
		<s:if test="#request.attachments != null && !#request.attachments.isEmpty()">
			<tr><td>原有附件</td><td><s:iterator value="#request.attachments"><a href="<s:url value="/attachment/download"><s:param name="attachId" value="attachId"/></s:url>"><s:property value="attachName"/></a> </s:iterator></td></tr>
		</s:if>
		<tr><td>附件</td><td><input type="file" name="upload" multiple/></td></tr>
	</table>
	<button type="submit">发送</button>
	<button type="submit" formaction="<s:url action="saveTrashMail" namespace="/mail/mailClient"/>">存草稿</button>
	<button type="submit" formaction="<s:url action="details" namespace="/mail/mailBox"><s:param name="boxType" value="5"/></s:url>" formtarget="_blank">预览</button>
</s:form>
</body>
</html>
