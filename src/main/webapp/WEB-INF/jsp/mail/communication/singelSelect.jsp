<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>通讯录选择</title></head>
<body>
<h1>通讯录选择</h1>
<s:actionmessage/>
<p>点选一个机构、部门或人员：<span id="picked"></span></p>
<script>
// 选择控件以窗口名“隐藏域ID_window”打开本页；选中值与自动完成相同：名称和 id|type
function pickNode(data) {
	var label = data.showName, value = data.id + '|' + data.treeFieldType;
	document.getElementById('picked').textContent = label + ' (' + value + ')';
	if (window.opener && window.opener.selectionSet) {
		window.opener.selectionSet(window.name.replace(/_window$/, ''), label, value);
		window.close();
	}
}
</script>
<%@ include file="tree.jspf" %>
</body>
</html>
