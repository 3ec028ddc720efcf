<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<s:set var="boxName" value='#{"1":"发件箱", "2":"收件箱", "3":"草稿箱", "4":"回收站"}[boxType]'/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><s:property value="#boxName"/></title></head>
<body>
<h1><s:property value="#boxName"/></h1>
<%@ include file="/WEB-INF/jsp/mail/mailclient/nav.jspf" %>
<s:form action="sentList" namespace="/mail/mailBox" method="get">
	<s:hidden name="boxType"/>
	主题 <s:textfield name="sendMail.title"/>
	类别 <s:textfield type="number" name="sendMail.mailCategory" size="4"/>
	邮箱 <s:select name="receivemailtype" list="#{'u':'个人', 'd':'部门', 'o':'单位'}" headerKey="" headerValue="全部"/>
	<s:submit value="查询"/>
</s:form>
<s:form action="del" namespace="/mail/mailClient" method="post">
	<s:hidden name="boxType"/>
	<table border="1">
		<tr><th></th><th>主题</th><th>发件人</th><th>收件人</th><th>邮箱</th><th>类别</th><th>时间</th>
			<s:if test="boxType == 2"><th>状态</th></s:if><s:if test="boxType == 4"><th>原邮箱</th></s:if></tr>
		<s:iterator value="#request.mailList">
			<tr>
				<td><input type="checkbox" name="ids" value="<s:property value="mailId"/>"/></td>
				<td><s:a action="details" namespace="/mail/mailBox"><s:param name="boxType" value="boxType"/><s:param name="sendMail.mailId" value="mailId"/><s:property value="title"/></s:a></td>
				<td><s:property value="sendPersonName"/></td>
				<td><s:property value="receivePersonName != null && receivePersonName != '' ? receivePersonName : receivePersonAccount"/></td>
				<td><s:property value="mailType"/></td>
				<td><s:property value="mailCategory"/></td>
				<td><s:date name="sendMailDate" format="yyyy-MM-dd HH:mm:ss"/></td>
				<s:if test="boxType == 2"><td><s:property value="mailStatus == 1 ? '已读' : '未读'"/></td></s:if>
				<s:if test="boxType == 4"><td><s:property value="#{1:'发件箱', 2:'收件箱', 3:'草稿箱'}[dataState]"/></td></s:if>
			</tr>
		</s:iterator>
	</table>
	<button type="submit"><s:property value="boxType == 4 ? '彻底删除' : '删除'"/></button>
	<s:if test="boxType == 4"><button type="submit" formaction="<s:url action="restore" namespace="/mail/mailClient"/>">还原</button></s:if>
</s:form>
<%-- 分页：请求参数 mailList_page（从 1 起）与 mailList_pageSize --%>
<s:set var="pageNo">${empty param.mailList_page ? 1 : param.mailList_page}</s:set>
<s:set var="pageSize">${empty param.mailList_pageSize ? 10 : param.mailList_pageSize}</s:set>
<p>第 <s:property value="#pageNo"/> 页
<s:if test="#pageNo > 1"><s:a action="sentList" namespace="/mail/mailBox" includeParams="get"><s:param name="mailList_page">${param.mailList_page - 1}</s:param>上一页</s:a></s:if>
<s:if test="#request.mailList.size() >= #pageSize"><s:a action="sentList" namespace="/mail/mailBox" includeParams="get"><s:param name="mailList_page">${(empty param.mailList_page ? 1 : param.mailList_page) + 1}</s:param>下一页</s:a></s:if>
</p>
</body>
</html>
