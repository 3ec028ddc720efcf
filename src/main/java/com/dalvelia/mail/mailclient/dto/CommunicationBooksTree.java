/*
 * Serializable data holder for one node of the mail address-book tree: its id and display name,
 * its own field type, the type of its child nodes, whether it has children, which tree it belongs
 * to, and a real/virtual unit flag. It has only plain getters and setters, and searchAccount in
 * the tree service fills just the field type, id and name.
 */
package com.dalvelia.mail.mailclient.dto;

import java.io.Serializable;

/**
 * 通讯录TREE DTO
 */
public class CommunicationBooksTree implements Serializable{
	
	private static final long serialVersionUID = -4064870543988676020L;
	// 树节点类型
	private int treeFieldType;
	//有无子节点
	private boolean hasChildren;
	// 树子节点类型
	private String treeChildrenFieldType;
	//ID
	private String treeId;
	//名称
	private String treeName;
	// 节点类型（国保密局各级保密局、政府及各级直辖单位） “1”：国保密局各级保密局；“2”：政府及各级直辖单位；
	private int treeType;
	//是否是虚拟单位  “0”真实单位；“1”虚拟单位；
	private String virtualType;
	
	public int getTreeFieldType() {
		return treeFieldType;
	}
	public void setTreeFieldType(int treeFieldType) {
		this.treeFieldType = treeFieldType;
	}
	public String getTreeId() {
		return treeId;
	}
	public void setTreeId(String treeId) {
		this.treeId = treeId;
	}
	public String getTreeName() {
		return treeName;
	}
	public void setTreeName(String treeName) {
		this.treeName = treeName;
	}
	/**
	 * hasChildrenByOrgan compares this value with TREE_TYPE_ALLBMS and TREE_TYPE_OWNERORGAN parsed
	 * to int. Any other value, including the default 0, leaves its organ-children check unset.
	 */
	public int getTreeType() {
		return treeType;
	}
	public void setTreeType(int treeType) {
		this.treeType = treeType;
	}
	public String getVirtualType() {
		return virtualType;
	}
	public void setVirtualType(String virtualType) {
		this.virtualType = virtualType;
	}
	public String getTreeChildrenFieldType() {
		return treeChildrenFieldType;
	}
	public void setTreeChildrenFieldType(String treeChildrenFieldType) {
		this.treeChildrenFieldType = treeChildrenFieldType;
	}
	public boolean isHasChildren() {
		return hasChildren;
	}
	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}
}
