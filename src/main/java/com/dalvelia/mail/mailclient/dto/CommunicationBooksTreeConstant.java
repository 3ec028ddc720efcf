/*
 * Holder for the image root path. CommunicationBooksTreeUtils gets an instance from ConstantPool
 * and prefixes every tree icon URL with this value.
 */
package com.dalvelia.mail.mailclient.dto;

import com.dalvelia.component.constant.annotation.Constant;
import com.dalvelia.component.constant.annotation.ConstantClass;

/**
 * 通讯录JSTREE 引用的图片的地址配置常量
 */
@ConstantClass(value = "邮件通讯录图片配置常量")
public class CommunicationBooksTreeConstant {
	@Constant(value = "图片根地址")
	private String iocnRoot;

	public String getIocnRoot() {
		return iocnRoot;
	}
}
