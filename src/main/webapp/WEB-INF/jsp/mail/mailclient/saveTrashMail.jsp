<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>存草稿</title></head>
<body>
<h1>存草稿</h1>
<%@ include file="nav.jspf" %>
<p><s:a action="sentList" namespace="/mail/mailBox"><s:param name="boxType" value="3"/>查看草稿箱</s:a></p>
</body>
</html>
