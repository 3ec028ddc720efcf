package com.dalvelia.common.structure.tree;

/**
 * 平台树节点的替身：一个节点的 ID 和它所承载的对象。
 * (stand-in for the platform's tree node)
 *
 * @param <T> 节点对象的类型
 */
public class TreeNode<T> {

	/** 节点ID */
	private final String id;

	/** 节点承载的对象 */
	private T nodeObject;

	public TreeNode(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public T getNodeObject() {
		return nodeObject;
	}

	public void setNodeObject(T nodeObject) {
		this.nodeObject = nodeObject;
	}
}
