package com.dalvelia.exchange.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 平台交换标识注解的替身（平台的机构服务器间交换未重建，这里只是简单替身）：
 * 标出交换数据中作为标识的字段。替身的交换不读取它。
 * (stand-in for the platform's exchange identify annotation)
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Identify {
}
