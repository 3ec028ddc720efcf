<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>写信</title></head>
<body>
<h1>写信</h1>
<%@ include file="nav.jspf" %>
<%@ include file="compose.jspf" %>
</body>
</html>
