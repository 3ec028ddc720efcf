package com.dalvelia.common.structure.tree.component;

import com.dalvelia.common.structure.tree.Tree;
import com.dalvelia.common.structure.tree.TreeNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台 Mif 树工具的替身：把一棵树格式化为 Mif.Tree 前端读取的 JSON 数据，
 * 每个节点一个 Map（键 property、state、data、type），按节点顺序排列。
 * (stand-in for the platform's Mif tree helper)
 */
public class MifTreeHelper {

	/** 要格式化的树 */
	private final Tree<?> tree;

	public MifTreeHelper(Tree<?> tree) {
		this.tree = tree;
	}

	/**
	 * 用创建器为树的每个节点生成 Mif 树节点，转换为 Map 列表。
	 *
	 * @param creator 节点创建器，其节点对象类型须与树一致
	 * @return 每个节点一个 Map；创建器返回 null 的节点略过
	 */
	@SuppressWarnings("unchecked")
	public <T> List<Map<String, Object>> format(MifTreeNodeCreator<T> creator) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		if (tree == null) {
			return result;
		}
		for (TreeNode<?> node : tree.getTopNodes()) {
			MifTreeNode mifNode = creator.createNode((TreeNode<T>) node);
			if (mifNode == null) {
				continue;
			}
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("property", mifNode.getProperty());
			item.put("state", mifNode.getState());
			item.put("data", mifNode.getData());
			item.put("type", mifNode.getType());
			result.add(item);
		}
		return result;
	}
}
