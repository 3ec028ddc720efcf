package com.dalvelia.component.constant;

import com.dalvelia.component.constant.annotation.Constant;
import com.dalvelia.component.constant.annotation.ConstantClass;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 平台常量池的替身：从类路径上的 constant.properties（UTF-8）填充 @ConstantClass 类中 @Constant 字段的值。
 * 键为“类简单名.字段名”，同名的系统属性优先于文件中的值。每个常量类只创建一个实例。
 */
public final class ConstantPool {

	private static final String CONSTANT_FILE = "constant.properties";

	private static final Map<Class<?>, Object> CONSTANTS = new ConcurrentHashMap<Class<?>, Object>();

	private ConstantPool() {
	}

	@SuppressWarnings("unchecked")
	public static <T> T getConstant(Class<T> constantClass) {
		return (T) CONSTANTS.computeIfAbsent(constantClass, ConstantPool::create);
	}

	private static Object create(Class<?> constantClass) {
		if (!constantClass.isAnnotationPresent(ConstantClass.class)) {
			throw new IllegalArgumentException(constantClass.getName() + " 不是常量类");
		}
		Properties properties = load();
		try {
			Object constant = constantClass.getDeclaredConstructor().newInstance();
			for (Field field : constantClass.getDeclaredFields()) {
				if (!field.isAnnotationPresent(Constant.class)) {
					continue;
				}
				String key = constantClass.getSimpleName() + "." + field.getName();
				String value = System.getProperty(key, properties.getProperty(key));
				if (value == null) {
					throw new IllegalStateException("缺少常量配置：" + key);
				}
				field.setAccessible(true);
				field.set(constant, convert(field.getType(), value.trim()));
			}
			return constant;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("常量类创建失败：" + constantClass.getName(), e);
		}
	}

	private static Object convert(Class<?> type, String value) {
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(value);
		}
		if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(value);
		}
		return value;
	}

	private static Properties load() {
		Properties properties = new Properties();
		InputStream in = ConstantPool.class.getClassLoader().getResourceAsStream(CONSTANT_FILE);
		if (in == null) {
			throw new IllegalStateException("类路径上没有 " + CONSTANT_FILE);
		}
		try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			properties.load(reader);
		} catch (IOException e) {
			throw new IllegalStateException("读取 " + CONSTANT_FILE + " 失败", e);
		}
		return properties;
	}
}
