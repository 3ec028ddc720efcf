package com.dalvelia.common.structure.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 平台树结构的替身：按给定顺序持有一棵树的顶级节点。
 * (stand-in for the platform's tree; the address book builds one level per request, so a tree is its top nodes)
 *
 * @param <T> 节点对象的类型
 */
public class Tree<T> {

	/** 顶级节点，保持给定的顺序 */
	private final List<TreeNode<T>> topNodes;

	/**
	 * @param topNodes 顶级节点；复制一份，之后对原列表的修改不影响本树
	 */
	public Tree(List<TreeNode<T>> topNodes) {
		this.topNodes = topNodes == null ? new ArrayList<TreeNode<T>>() : new ArrayList<TreeNode<T>>(topNodes);
	}

	/**
	 * @return 顶级节点（只读）
	 */
	public List<TreeNode<T>> getTopNodes() {
		return Collections.unmodifiableList(topNodes);
	}
}
