<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>回复邮件</title></head>
<body>
<h1>回复邮件</h1>
<%@ include file="nav.jspf" %>
<%@ include file="mailForm.jspf" %>
</body>
</html>
