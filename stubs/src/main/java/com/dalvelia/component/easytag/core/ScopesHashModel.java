package com.dalvelia.component.easytag.core;

import freemarker.template.ObjectWrapper;
import freemarker.template.SimpleHash;

/**
 * 平台标签模板数据模型的替身：交给 FreeMarker 模板的变量表，标签和子类用 put(String, Object) 放入变量。
 * (stand-in for the platform's tag template model; a plain FreeMarker SimpleHash)
 */
public class ScopesHashModel extends SimpleHash {

	private static final long serialVersionUID = 1L;

	/**
	 * @param wrapper 把放入的 Java 对象包装为模板值的包装器
	 */
	public ScopesHashModel(ObjectWrapper wrapper) {
		super(wrapper);
	}
}
