<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="mail" uri="/WEB-INF/tld/mail.tld" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>通讯录</title></head>
<body>
<h1>通讯录</h1>
<s:actionmessage/>
<p><mail:communicationBooksSelect id="communicationBooksSearch"/></p>
<%@ include file="tree.jspf" %>
</body>
</html>
