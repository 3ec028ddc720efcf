<#-- 平台选择控件模板的替身：打开选择页面的链接、自动完成文本框、存放选中值的隐藏域。变量均按 HTML 转义。 -->
<span class="selection" data-url="${ctx}${autocompleteUri!}" data-query="${autocompleteQueryName!'q'}">
	<input type="hidden" id="${id}"/>
	<input type="text" id="${id}_text" list="${id}_list" title="${title!}" placeholder="${title!}" autocomplete="off"/>
	<datalist id="${id}_list"></datalist>
	<a href="${ctx}${selectUri!}" target="_blank">${title!}</a>
	<script>
	(function (box) {
		var hidden = box.querySelector('input[type=hidden]'), input = box.querySelector('input[type=text]'),
			list = box.querySelector('datalist'), link = box.querySelector('a'), values = new Map(), asked = 0;
		// 选择页面可调用 window.opener.selectionSet(隐藏域ID, 显示文字, 值) 回填
		window.selectionSet = window.selectionSet || function (id, label, value) {
			document.getElementById(id).value = value;
			document.getElementById(id + '_text').value = label;
		};
		link.addEventListener('click', function (event) {
			event.preventDefault();
			window.open(link.href, hidden.id + '_window', 'width=640,height=480,scrollbars=yes');
		});
		input.addEventListener('input', function () {
			var typed = input.value.trim(), n = ++asked;
			hidden.value = values.has(input.value) ? values.get(input.value) : '';
			if (hidden.value || !typed) { return; }
			fetch(box.dataset.url + '?' + encodeURIComponent(box.dataset.query) + '=' + encodeURIComponent(typed),
					{ credentials: 'same-origin', headers: { 'Accept': 'application/json' } })
				.then(function (response) { return response.json(); })
				.then(function (json) {
					if (n !== asked) { return; }
					var results = Array.isArray(json) ? json : (json.results || []);
					list.textContent = '';
					values.clear();
					results.forEach(function (result) {
						var option = document.createElement('option');
						option.value = result.label;
						values.set(result.label, result.value);
						list.appendChild(option);
					});
					if (values.has(input.value)) { hidden.value = values.get(input.value); }
				});
		});
	})(document.currentScript.parentNode);
	</script>
</span>
