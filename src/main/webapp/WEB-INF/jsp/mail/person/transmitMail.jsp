<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>转发邮件</title></head>
<body>
<h1>转发邮件</h1>
<%@ include file="nav.jspf" %>
<%@ include file="mailForm.jspf" %>
</body>
</html>
