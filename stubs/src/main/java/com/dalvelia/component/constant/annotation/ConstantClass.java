package com.dalvelia.component.constant.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 平台常量类注解的替身：标记一个由 ConstantPool 从配置文件填充的常量类，value 为其说明。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConstantClass {

	String value();
}
