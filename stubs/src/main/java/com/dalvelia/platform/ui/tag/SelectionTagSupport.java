package com.dalvelia.platform.ui.tag;

import com.dalvelia.component.easytag.core.ScopesHashModel;

import freemarker.core.HTMLOutputFormat;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.IOException;
import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 平台选择标签的替身：在 doStartTag 中建立模板数据（ctx、id），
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

	/** 模板配置，各标签共用 */
	private static final Configuration CONFIGURATION = createConfiguration();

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
		model.put("id", id);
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
}
