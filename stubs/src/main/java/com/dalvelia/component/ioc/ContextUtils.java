package com.dalvelia.component.ioc;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 平台 IoC 工具的替身：Spring 容器启动时把自身交给这个 bean，getDefaultContext() 返回它。
 */
public class ContextUtils implements ApplicationContextAware {

	private static ApplicationContext defaultContext;

	public static ApplicationContext getDefaultContext() {
		return defaultContext;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		defaultContext = applicationContext;
	}
}
