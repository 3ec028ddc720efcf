package com.dalvelia.common.structure.tree.component;

import com.dalvelia.common.structure.tree.TreeNode;

/**
 * 平台 Mif 树节点创建器的替身：把树的一个节点转换为 Mif 树节点，由调用者给出。
 * (stand-in for the platform's Mif tree node creator)
 *
 * @param <T> 节点对象的类型
 */
public interface MifTreeNodeCreator<T> {

	/**
	 * @param node 树节点
	 * @return 该节点对应的 Mif 树节点
	 */
	MifTreeNode createNode(TreeNode<T> node);
}
