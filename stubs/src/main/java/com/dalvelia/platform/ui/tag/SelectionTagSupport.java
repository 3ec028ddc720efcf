package com.dalvelia.platform.ui.tag;

import com.dalvelia.component.easytag.core.ScopesHashModel;

import freemarker.core.HTMLOutputFormat;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 平台选择标签的替身：在 doStartTag 中建立模板数据（ctx、name、id、value、text），
 * 交子类 doBeforeMergeTemplate 补充（selectUri、autocompleteUri、autocompleteQueryName、title），
 * 再用 FreeMarker 模板 selection.ftl 输出一个选择控件：打开选择页面的链接、
 * 按输入文字自动完成的文本框和存放选中值的隐藏域。
 * doStartTag 返回子类 doAfterMergeTemplate 的值（0 即 SKIP_BODY）。
 * (stand-in for the platform's selection tag)
 */
public abstract class SelectionTagSupport extends TagSupport implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 选择控件的模板，与本类同包 */
	private static final String TEMPLATE_NAME = "selection.ftl";

	/** 未给 id 和 name 时生成输入框 ID 用的序号 */
	private static final AtomicLong SEQUENCE = new AtomicLong();

	/** 模板配置，各标签共用 */
	private static final Configuration CONFIGURATION = createConfiguration();

	/** 隐藏域（选中值）的名称 */
	private String name;

	/** 初始选中值 */
	private String value;

	/** 初始显示文字 */
	private String text;

	/**
	 * 子类放入模板变量：selectUri、autocompleteUri、autocompleteQueryName、title。
	 */
	public abstract void doBeforeMergeTemplate(ScopesHashModel model);

	/**
	 * @return 输出模板之后 doStartTag 的返回值（SKIP_BODY 或 EVAL_BODY_INCLUDE）
	 */
	public abstract int doAfterMergeTemplate();

	@Override
	public int doStartTag() throws JspException {
		ScopesHashModel model = new ScopesHashModel(CONFIGURATION.getObjectWrapper());
		model.put("ctx", ((HttpServletRequest) pageContext.getRequest()).getContextPath());
		model.put("id", inputId());
		model.put("name", name == null ? "" : name);
		model.put("value", value == null ? "" : value);
		model.put("text", text == null ? "" : text);
		doBeforeMergeTemplate(model);
		try {
			Template template = CONFIGURATION.getTemplate(TEMPLATE_NAME);
			template.process(model, pageContext.getOut());
		} catch (IOException | TemplateException e) {
			throw new JspException("选择控件输出失败", e);
		}
		return doAfterMergeTemplate();
	}

	@Override
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	@Override
	public void release() {
		super.release();
		name = null;
		value = null;
		text = null;
	}

	/**
	 * 隐藏域的 ID：标签的 id，缺省为 name，再缺省为生成的 ID。
	 */
	private String inputId() {
		if (id != null && !id.isEmpty()) {
			return id;
		}
		if (name != null && !name.isEmpty()) {
			return name;
		}
		return "selection" + SEQUENCE.incrementAndGet();
	}

	private static Configuration createConfiguration() {
		Configuration configuration = new Configuration(Configuration.VERSION_2_3_32);
		configuration.setClassForTemplateLoading(SelectionTagSupport.class, "");
		configuration.setDefaultEncoding("UTF-8");
		// 模板中 ${...} 一律按 HTML 转义
		configuration.setOutputFormat(HTMLOutputFormat.INSTANCE);
		configuration.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
		configuration.setLogTemplateExceptions(false);
		return configuration;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
