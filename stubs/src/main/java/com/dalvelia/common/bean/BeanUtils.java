package com.dalvelia.common.bean;

import com.dalvelia.common.bean.rule.CopyRuleEnum;

import java.beans.PropertyDescriptor;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 平台 Bean 工具的替身：基于 commons-beanutils，不抛受检异常。
 */
public final class BeanUtils {

	private BeanUtils() {
	}

	public static Object getProperty(Object bean, String name) {
		try {
			return PropertyUtils.getProperty(bean, name);
		} catch (Exception e) {
			throw new IllegalArgumentException("读取属性失败：" + name, e);
		}
	}

	/**
	 * 把 orig 的可读属性复制到 dest 的同名可写属性，ignoreCaseEmpty 时跳过空值
	 */
	public static void copyProperties(Object dest, Object orig, CopyRuleEnum rule) {
		for (PropertyDescriptor descriptor : PropertyUtils.getPropertyDescriptors(orig)) {
			String name = descriptor.getName();
			if (!PropertyUtils.isReadable(orig, name) || !PropertyUtils.isWriteable(dest, name)) {
				continue;
			}
			Object value = getProperty(orig, name);
			if (rule == CopyRuleEnum.ignoreCaseEmpty && (value == null || "".equals(value))) {
				continue;
			}
			try {
				PropertyUtils.setProperty(dest, name, value);
			} catch (Exception e) {
				throw new IllegalArgumentException("复制属性失败：" + name, e);
			}
		}
	}
}
