package com.dalvelia.common.structure.tree.component;

import java.util.Map;

/**
 * 平台 Mif 树节点的替身：Mif.Tree 前端一个节点的四部分数据（显示属性、状态、附带数据、类型）。
 * (stand-in for the platform's Mif tree node)
 */
public class MifTreeNode {

	/** 显示属性，如 name、openIconUrl、closeIconUrl */
	private Map<String, Object> property;

	/** 状态，如 open */
	private Map<String, Object> state;

	/** 随节点带回后台的数据 */
	private Map<String, Object> data;

	/** 节点类型，如 folder、disabled */
	private String type;

	public Map<String, Object> getProperty() {
		return property;
	}

	public void setProperty(Map<String, Object> property) {
		this.property = property;
	}

	public Map<String, Object> getState() {
		return state;
	}

	public void setState(Map<String, Object> state) {
		this.state = state;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
