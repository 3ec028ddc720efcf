/*
 * Static string constants for the address-book tree: tree type codes and titles, the real/virtual
 * flags, child node type codes, node property keys and icon URLs. The icon URLs are built during
 * class initialization from ICONROOT, so ConstantPool must be able to supply
 * CommunicationBooksTreeConstant before any constant here is first used.
 */
package com.dalvelia.mail.mailclient.dto;

import com.dalvelia.component.constant.ConstantPool;

/**
 * 处理通讯录的树的方法
 */
public class CommunicationBooksTreeUtils {
	// final类型静态字符串
	public final static String ORGAN_SCS="ca82ca4a377d884901377d8c7ca00002";
	public final static String DISTRICT_SCS="510000";
	//tree类型常量
	public final static String TREE_TYPE_ALLBMS = "1";
	public final static String TREE_TYPE_OWNERORGAN = "2";
	//tree名称
	public final static String TREE_NAME_ALLBMS = "四川省国家保密局(各级保密局)";
	public final static String TREE_NAME_OWNERORGAN = "四川省(各级直辖单位)";
	
	
	// 判断树的直辖单位类型常量 0：实际单位；1：虚拟单位
	public static final String NOVIRTUAL = "0";
	public static final String ISVIRTUAL = "1";

	
	public static final String ISVIRTUAL_NAME = "直辖单位";
	// 子节点数据类型定义
	public static final String ALL = "-1";
	public static final String DISTRICT = "0";
	public static final String ORGAN = "1";
	public static final String DEPARTMENT = "2";
	public static final String PERSON = "3";

	// 树节点对象属性
	public static final String TREE_NAME = "name";
	public static final String TREE_ID = "id";
	public static final String TREE_OPEN = "open";
	public static final String TREE_FIELDTYPE = "treeFieldType";
	public static final String TREE_CHILDERNFIELDTYPE = "treeChildrenFieldType";
	public static final String TREE_SHOWNAME = "showName";
	public static final String VIRTUALTYPE = "virtualType";
	public static final String TREE_TYPE = "treeType";

	//节点图片常量
	public static final String TREE_OPENICONURL = "openIconUrl";
	public static final String TREE_CLOSEICONURL = "closeIconUrl";
	/**
	 * Read once when the class initializes, and each URL below concatenates it at that moment. For
	 * example, a root of "/static" gives TREE_PERSONICONURL =
	 * "/static/mail/mailclient/borderlayout/skin/blue/img/person.gif". A null root yields a path
	 * starting with "null".
	 */
	public static final String ICONROOT = ConstantPool.getConstant(CommunicationBooksTreeConstant.class).getIocnRoot();
	public static final String TREE_PERSONICONURL = ICONROOT   + "/mail/mailclient/borderlayout/skin/blue/img/person.gif";
	public static final String TREE_DEPARTMENT_OPENURL = ICONROOT   + "/mail/mailclient/borderlayout/skin/blue/img/departOpen.gif";
	public static final String TREE_DEPARTMENT_CLOSEURL = ICONROOT   + "/mail/mailclient/borderlayout/skin/blue/img/departClose.gif";
	public static final String TREE_ORGANOPENURL = ICONROOT   + "/mail/mailclient/borderlayout/skin/blue/img/organOpen.gif";
	public static final String TREE_ORGANCLOSEURL = ICONROOT   + "/mail/mailclient/borderlayout/skin/blue/img/organClose.gif";
	public static final String TREE_DISTRICT_OPENURL = ICONROOT   + "/mail/mailclient/borderlayout/skin/blue/img/districtOpen.gif";
	public static final String TREE_DISTRICT_CLOSEURL = ICONROOT   + "/mail/mailclient/borderlayout/skin/blue/img/districtClose.gif";
}
