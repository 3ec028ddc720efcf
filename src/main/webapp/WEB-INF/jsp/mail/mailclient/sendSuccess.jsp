<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>发送结果</title></head>
<body>
<h1>发送结果</h1>
<%@ include file="nav.jspf" %>
<s:if test="#request.msg == 1"><p>邮件已发送。</p></s:if>
<s:else><p>邮件没有发出。</p></s:else>
<p><s:a action="sentList" namespace="/mail/mailBox"><s:param name="boxType" value="1"/>查看发件箱</s:a></p>
</body>
</html>
