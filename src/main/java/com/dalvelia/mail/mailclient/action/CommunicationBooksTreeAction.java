/*
 * Serves the address-book tree as lists of node maps for a client tree that loads one level at a
 * time. tree_topNode returns two roots, a top secrecy-office organ and a top district, and
 * tree_nextNode reads the clicked node from the bound communicationBooksTree and sends it to the
 * secrecy-office branch or the owner-organ branch. Each branch asks CommunicationBooksTreeService
 * for child districts, organs, departments and people. The getMifTreeData* methods wrap each
 * record in a one-node Tree, and the format* methods turn it into property, state and data maps.
 * communicationBooksTree is shared state: the tree type, virtual flag, child field type and
 * hasChildren set on it before a format call are copied into the nodes it builds. The organ and
 * department fields are reused as query filters.
 */
package com.dalvelia.mail.mailclient.action;

import com.dalvelia.code.enums.OrganType;
import com.dalvelia.common.structure.tree.Tree;
import com.dalvelia.common.structure.tree.TreeNode;
import com.dalvelia.common.structure.tree.component.MifTreeHelper;
import com.dalvelia.common.structure.tree.component.MifTreeNode;
import com.dalvelia.common.structure.tree.component.MifTreeNodeCreator;
import com.dalvelia.mail.mailclient.dto.CommunicationBooksTree;
import com.dalvelia.mail.mailclient.dto.CommunicationBooksTreeUtils;
import com.dalvelia.mail.mailclient.service.CommunicationBooksTreeService;
import com.dalvelia.platform.base.action.PlatformAction;
import com.dalvelia.platform.district.domain.District;
import com.dalvelia.platform.district.service.DistrictService;
import com.dalvelia.platform.organization.department.domain.Department;
import com.dalvelia.platform.organization.organ.domain.Organ;
import com.dalvelia.platform.organization.organ.service.OrganService;
import com.dalvelia.platform.organization.userinfo.domain.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunicationBooksTreeAction extends PlatformAction {
	private static final long serialVersionUID = -307440483732618142L;
	/**
	 * Handles every child lookup and hasChildren check; it is set through its setter and must be
	 * present before any tree method runs.
	 */
	private CommunicationBooksTreeService communicationBooksTreeService;
	/**
	 * Holds the clicked node's values (tree type, field type, id, virtual flag) on input. The same
	 * object is then overwritten and used as the template whose values are copied into each node
	 * built. The top-node methods create it when it is null.
	 */
	private CommunicationBooksTree communicationBooksTree;
	/**
	 * Scratch query filter, not long-lived state: tree_TopBms replaces it with an id-only
	 * template, and the build methods set it to the clicked organ or to null.
	 */
	private Organ organ ;
	/**
	 * Scratch department filter; the build methods set it to an id-only department when a
	 * department was clicked, and to null when an organ was clicked.
	 */
	private Department department;
	private OrganService organService;
	private DistrictService districtService;
	
	
	//初始化通讯录树 
	public String tree_init(){
		// Loads no data and only returns the result name for the page that hosts the tree.
		return "success";
	}
	
	/********************************************************************************************/
	/* 关于构建通讯录树 说明：
	* 1.、用户选择“通讯录”系统菜单后，出保密局和直辖单位
	* 2、、点击机构节点后展开，机构展开下级机构/部门/人员
	* 3、点击部门后展开，部门展开下级部门/人员
	 * 
	 */
	/********************************************************************************************/
	
	/**
	 * 获取初始的树节点
	 * @return
	 */
	public String tree_topNode(){
		// tree_TopBms runs first and its list is the one appended to, so the secrecy-office root
		// comes before the district root. Both calls overwrite communicationBooksTree, but each
		// root has already copied its values into its own data map, so the second call does not
		// change the first root.
		List resultList = listAppend(tree_TopBms(), tree_TopOwnerOrgan());
		
		// The keys in each node's data map (treeType, treeFieldType, virtualType, id) match the
		// communicationBooksTree properties that tree_nextNode reads when that node is expanded.
		setResultData(resultList);
		return "json";
	}
	
	/**
	 * 点击某个树节点之后获取此节点对应的子节点
	 * @return
	 */
	public String tree_nextNode(){
		// treeType is held as an int but the constants are strings, hence String.valueOf before
		// comparing.
		String treeType = String.valueOf(communicationBooksTree.getTreeType());
		
		List resultList = new ArrayList();
		// Any treeType that matches neither constant returns the empty list created above.
		if(CommunicationBooksTreeUtils.TREE_TYPE_ALLBMS.equals(treeType)){//保密局
			resultList = tree_childrenOfBms();
		}else if(CommunicationBooksTreeUtils.TREE_TYPE_OWNERORGAN.equals(treeType)){//直辖单位
			resultList = tree_childrenOfOwnerOrgan();
		}
		
		setResultData(resultList);
		return "json";
	}
	
	/**
	 * 获取初始顶级保密节点
	 * @return
	 */
	private List<Map<String, Object>> tree_TopBms(){
		//1、获取顶级节点
			organ = new Organ();
			// Only the organ id is set on the template; it selects the top secrecy office through
			// getBms.
			organ.setOrganId(CommunicationBooksTreeUtils.ORGAN_SCS);// 顶级保密局的ID
			List<Organ> rootOrganList = communicationBooksTreeService.getBms(null, organ, OrganType.SECRECY_OFFICE);
			// The display name is replaced only when exactly one organ came back; with zero or
			// several the names are left as returned.
			if(rootOrganList != null && rootOrganList.size()==1){
				// 把顶级保密局的名字改一下
				rootOrganList.get(0).setOrganName("\u56db\u5ddd\u7701\u56fd\u5bb6\u4fdd\u5bc6\u5c40(\u5404\u7ea7\u4fdd\u5bc6\u5c40)");
			}
			 
		//2、封装为节点
			if(communicationBooksTree == null){ communicationBooksTree= new CommunicationBooksTree(); }
			// These three values must be set before getMifTreeDataForOrgan, because
			// formatOrgan2MifTreeData copies them into the root node's data map.
			communicationBooksTree.setTreeType(Integer.parseInt(CommunicationBooksTreeUtils.TREE_TYPE_ALLBMS));//保密局树
			communicationBooksTree.setVirtualType(CommunicationBooksTreeUtils.NOVIRTUAL);//实体
			communicationBooksTree.setTreeChildrenFieldType(CommunicationBooksTreeUtils.ALL);//顶级节点，展开后是一个混合树
			return getMifTreeDataForOrgan(rootOrganList,communicationBooksTree);
	}
			
	/**
	 * 获取对应树节点的下级节点,仅仅适用于保密局树
	 * @return
	 */
	private List<Map<String, Object>> tree_childrenOfBms(){
		//【1】获取前台点击的是什么节点
			int treeFieldType = communicationBooksTree.getTreeFieldType();//树节点类型
			
		//【3】覆盖原有的
			communicationBooksTree.setTreeType(Integer.parseInt(CommunicationBooksTreeUtils.TREE_TYPE_ALLBMS));//保密局树
			// treeFieldType was read above before these overwrites; treeId keeps the clicked
			// node's id, which the build methods below use as the parent id.
			communicationBooksTree.setVirtualType(CommunicationBooksTreeUtils.NOVIRTUAL);//实体
			communicationBooksTree.setTreeChildrenFieldType(CommunicationBooksTreeUtils.ALL);//【4】组装阶段，每一种节点单独一种树
			
		//【5】获取前台点击的树节点是机构或者是部门
			int organField = Integer.parseInt(CommunicationBooksTreeUtils.ORGAN);
			int deptField = Integer.parseInt(CommunicationBooksTreeUtils.DEPARTMENT);
			List mifTreeDataList = new ArrayList();
			// Expanding an organ gives its departments, then its people, then its child secrecy
			// offices, in that order in the result.
			if(treeFieldType == organField){//展开的是保密局节点
				//1、展开出本级机构的部门和人员
				List mifTreeDataList1 = listAppend(buildDepartmentTree(communicationBooksTree), buildPersonTree(communicationBooksTree));
				//2、展开出下级保密局
				String curBmsId = communicationBooksTree.getTreeId();
				Organ bms = new Organ();
				bms.setOrganId(curBmsId);
				// An id-only Organ is enough as the parent for getChildrenOfBms.
				List subBmsList = communicationBooksTreeService.getChildrenOfBms(null, bms, OrganType.SECRECY_OFFICE);
				List mifTreeDataList2 = buildOrganTree(communicationBooksTree, subBmsList);
				mifTreeDataList = listAppend(mifTreeDataList1, mifTreeDataList2);
			}else if(treeFieldType == deptField){//展开的是部门节点
				// Expanding a department gives its sub-departments followed by its people; it has
				// no organ children.
				mifTreeDataList = listAppend(buildDepartmentTree(communicationBooksTree), buildPersonTree(communicationBooksTree));
			}
		// A clicked node of any other field type, such as a person, gets an empty list.
		return mifTreeDataList;
	}
	
	
	/**
	 * 获取初始顶级直辖节点
	 * @return
	 */
	private List<Map<String, Object>> tree_TopOwnerOrgan(){
		//1、获取顶级节点
			String topDisCode = CommunicationBooksTreeUtils.DISTRICT_SCS;
			// The fetched District is renamed to a fixed display string before it is wrapped, so
			// the root node shows that string instead of the stored name.
			District sichuan = districtService.get(topDisCode);
			sichuan.setDistrictName("\u56db\u5ddd\u7701(\u5404\u7ea7\u76f4\u8f96\u5355\u4f4d)");
			List<District> topDistrictList = new ArrayList<District>();
			topDistrictList.add(sichuan);
		 
		//2、封装为节点
			if(communicationBooksTree == null){ communicationBooksTree= new CommunicationBooksTree(); }
			communicationBooksTree.setTreeType(Integer.parseInt(CommunicationBooksTreeUtils.TREE_TYPE_OWNERORGAN));//直辖树
			communicationBooksTree.setVirtualType(CommunicationBooksTreeUtils.NOVIRTUAL);//实体
			communicationBooksTree.setTreeChildrenFieldType(CommunicationBooksTreeUtils.ALL);//顶级节点，展开后是一个混合树
			return getMifTreeDataForDistrict(topDistrictList,communicationBooksTree);
	}
			
	/**
	 * 获取对应树节点的下级节点，仅仅适用于直辖单位树
	 * @return
	 */
	private List<Map<String, Object>> tree_childrenOfOwnerOrgan(){
		//【1】获取前台点击的是什么节点
			int treeFieldType = communicationBooksTree.getTreeFieldType();//树节点类型
			String virtualType = communicationBooksTree.getVirtualType();
			
		//【2】覆盖原有的
			communicationBooksTree.setTreeType(Integer.parseInt(CommunicationBooksTreeUtils.TREE_TYPE_OWNERORGAN));//直辖树
			// The flag is reset so that child nodes come out as real nodes; only the district
			// branch sets it to virtual for the one node it adds.
			communicationBooksTree.setVirtualType(CommunicationBooksTreeUtils.NOVIRTUAL);//前台不能判断是不是属于实体，后面再来进行判断
			communicationBooksTree.setTreeChildrenFieldType(CommunicationBooksTreeUtils.ALL);//【4】组装阶段，每一种节点单独一种树
			
		//【3】获取前台点击的树节点是行政区划或者是机构或者是部门
			int disField = Integer.parseInt(CommunicationBooksTreeUtils.DISTRICT);
			int organField = Integer.parseInt(CommunicationBooksTreeUtils.ORGAN);
			int deptField = Integer.parseInt(CommunicationBooksTreeUtils.DEPARTMENT);
			List mifTreeDataList = new ArrayList();
			// A virtual node carries the code of the district it was made for, so expanding it
			// lists only the owner organs of that district, with no child districts.
			if(virtualType.equals(CommunicationBooksTreeUtils.ISVIRTUAL)){//虚拟节点
				//【1】获取前台点击的行政区划节点的实体
				String pDisCode = communicationBooksTree.getTreeId();//父行政区划的ID
				District pDistrict = districtService.get(pDisCode);
				
				//【2】查询某个行政区划下属于直辖的机构
				List childOrganList = communicationBooksTreeService.getChildrenOrganOfDistrict(null, pDistrict, null);
				mifTreeDataList = buildOrganTree(communicationBooksTree, childOrganList);
			}else{
				// Expanding a real district gives one virtual node for that district followed by
				// its child districts. For a district X with children A and B the result is [X
				// plus suffix (virtual), A, B].
				if(treeFieldType == disField){//展开的是行政区划节点
					//【1】获取前台点击的行政区划节点的实体
					String pDisCode = communicationBooksTree.getTreeId();//父行政区划的ID
					District pDistrict = districtService.get(pDisCode);
					//【2】生成该行政区划节点对应的虚拟节点用以获取该行政区划下属于直辖的机构列表
					communicationBooksTree.setVirtualType(CommunicationBooksTreeUtils.ISVIRTUAL);
					communicationBooksTree.setTreeChildrenFieldType(CommunicationBooksTreeUtils.ORGAN);
					// treeVirtualNode_OwnerOrgan renames pDistrict itself, so the object passed to
					// the child-district query below already has the suffixed name.
					List ownerOrganTree = treeVirtualNode_OwnerOrgan(pDistrict);
					//【3】还原对象
					communicationBooksTree.setVirtualType(CommunicationBooksTreeUtils.NOVIRTUAL);
					communicationBooksTree.setTreeChildrenFieldType(CommunicationBooksTreeUtils.ALL);
					
					//【4】获取该行政区划节点对应的行政区划节点列表
					List childDistrictList = communicationBooksTreeService.getChildrenDistrictOfDistrict(null, pDistrict);
					
					//【5】组装最终的list
					List mifTreeDataList1 = ownerOrganTree;
					List mifTreeDataList2 = buildDistrictTree(communicationBooksTree, childDistrictList);
					mifTreeDataList = listAppend(mifTreeDataList1, mifTreeDataList2);
				}else if(treeFieldType == organField){//展开的是机构节点
					//1、展开出本级机构的部门和人员
					List mifTreeDataList1 = listAppend(buildDepartmentTree(communicationBooksTree), buildPersonTree(communicationBooksTree));
					//2、展开出机构
					Organ organ = new Organ();
					organ.setOrganId(communicationBooksTree.getTreeId());
					List childOrganList = communicationBooksTreeService.getChildrenOrganOfDistrict(null, null, organ);
					List mifTreeDataList2 = buildOrganTree(communicationBooksTree, childOrganList);
					mifTreeDataList = listAppend(mifTreeDataList1, mifTreeDataList2);
				}else if(treeFieldType == deptField){//展开的是部门节点
					// Same expansion as a department in the secrecy-office tree: sub-departments,
					// then people.
					mifTreeDataList = listAppend(buildDepartmentTree(communicationBooksTree), buildPersonTree(communicationBooksTree));
				}
			}
		return mifTreeDataList;
	}
	
	// 构建直辖单位树
	private List<Map<String, Object>> treeVirtualNode_OwnerOrgan(District vDistrict){
		// A fixed suffix is appended to the district's current name. The District object itself is
		// changed, so any holder of the same instance sees the new name.
		String oldName = vDistrict.getDistrictName();
		vDistrict.setDistrictName(oldName+"\u76f4\u8f96\u5355\u4f4d");// 设置虚拟树节点的内容
		List<District> virtualDistricList = new ArrayList<District>();
		virtualDistricList.add(vDistrict);
		// Uses the communicationBooksTree field rather than a parameter, so the caller must set
		// the virtual flag and child type on it first.
		return getMifTreeDataForDistrict(virtualDistricList,communicationBooksTree);
		
	}
	
	/**
	 * 后续的行政区划节点
	 */
	private List<Map<String, Object>> buildDistrictTree(CommunicationBooksTree cTree,List<District> cDisList){
		List<Map<String, Object>> mifTreeDataList = new ArrayList<Map<String, Object>>();
		// A null or empty list gives a new empty ArrayList, which listAppend can still add to.
		if(cDisList != null && cDisList.size()>0){
			mifTreeDataList = getMifTreeDataForDistrict(cDisList,cTree);
		}
		
		return mifTreeDataList;
	}
	
	/**
	 * 后续的机构节点
	 */
	private List<Map<String, Object>> buildOrganTree(CommunicationBooksTree cTree,List<Organ> cOrganList){
		List<Map<String, Object>> mifTreeDataList = new ArrayList<Map<String, Object>>();
		// A null or empty list gives an empty mutable list, and no hasChildren queries are made.
		if(cOrganList != null && cOrganList.size()>0){
			mifTreeDataList = getMifTreeDataForOrgan(cOrganList,cTree);
		}
		return mifTreeDataList;
		
	}
	
	/**
	 * 后续的部门节点
	 */
	private List<Map<String, Object>> buildDepartmentTree(CommunicationBooksTree cTree){
		//1、查询数据
			int treeFieldType = cTree.getTreeFieldType();
			String fatherId = cTree.getTreeId();//父ID
			// When an organ was clicked, the full organ is loaded by its id and department is
			// cleared, so the query filters by organ only.
			if(treeFieldType == Integer.parseInt(CommunicationBooksTreeUtils.ORGAN)){
				//前台点击的是机构
				if(organ == null){ organ = new Organ(); }
				organ = organService.get(fatherId);
				department = null;
			}else if(treeFieldType == Integer.parseInt(CommunicationBooksTreeUtils.DEPARTMENT)){
				//前台点击的是部门
				if(department == null){ department = new Department(); }
				department.setDepartmentId(fatherId);
				organ = null;
			}
			// The service receives whichever of organ and department the branch above left set.
			// For other field types both fields keep whatever values they already held.
			List<Department> childDepartmentList = communicationBooksTreeService.getChildrenDepartmentOfBms(null, organ, department);
		//2、封装成mif树
			List<Map<String, Object>> mifTreeDataList = new ArrayList<Map<String, Object>>();
			if(childDepartmentList != null && childDepartmentList.size()>0){
				mifTreeDataList = getMifTreeDataForDepartment(childDepartmentList,cTree);
			}
		return mifTreeDataList;
			
	}
	/**
	 * 后续的人员节点
	 */
	private List<Map<String, Object>> buildPersonTree(CommunicationBooksTree cTree){
		//1、查询数据
			int treeFieldType = cTree.getTreeFieldType();
			String fatherId = cTree.getTreeId();//父ID
			// Unlike buildDepartmentTree, only the id is written onto the existing organ field.
			// Callers run buildDepartmentTree first, so the field may already hold the loaded
			// organ.
			if(treeFieldType == Integer.parseInt(CommunicationBooksTreeUtils.ORGAN)){
				//前台点击的是机构
				if(organ == null){ organ = new Organ(); }
				organ.setOrganId(fatherId);
				department = null;
			}else if(treeFieldType == Integer.parseInt(CommunicationBooksTreeUtils.DEPARTMENT)){
				//前台点击的是部门
				if(department == null){ department = new Department(); }
				department.setDepartmentId(fatherId);
				organ = null;
			}
			// Same filter rule as the department query: for organ or department field types,
			// exactly one of organ and department is set.
			List<UserInfo> childPersonList = communicationBooksTreeService.getChildrenPesonOfBms(null, organ, department);
		//2、封装成mif树
			List<Map<String, Object>> mifTreeDataList = new ArrayList<Map<String, Object>>();
			if(childPersonList != null && childPersonList.size()>0){
				mifTreeDataList = getMifTreeDataForPerson(childPersonList,cTree);
			}
		return mifTreeDataList;
			
	}
	
	/********************************************************************************************/
	/*  Mif树组装
	/********************************************************************************************/
		/**
		 * 获取mif需要的树形结构——行政区划树
		 * @param c_districtList  需要构建树的行政区划
		 * @param lTree 通讯录树对象
		 * @return mif树节点数据
		 */
		private List<Map<String, Object>> getMifTreeDataForDistrict(List<District> c_districtList,CommunicationBooksTree lTree){
			//1、先把它们搞成一个tree
				List<Map<String, Object>> mifTreeNodeList = null;
				List<Map<String, Object>> mifTreeMapDataList = new ArrayList<Map<String, Object>>();
				// Each district becomes its own single-node Tree, so the helper formats one record
				// at a time. The results are flattened into one list in input order.
				for(District district:c_districtList){
					TreeNode<District> node = new TreeNode<District>(district.getDistrictCode());
					node.setNodeObject(district);
					
					List<TreeNode<District>> topNodeList = new ArrayList<TreeNode<District>>();
					topNodeList.add(node);
					Tree<District> tree = new Tree<District>(topNodeList);
					
					mifTreeNodeList = formatDistrcit2MifTreeData(tree,lTree);
					// A null or empty result from the helper for a record is skipped, not added.
					if(mifTreeNodeList!=null && mifTreeNodeList.size()>0){
						for(Map item:mifTreeNodeList){
							mifTreeMapDataList.add(item);
						}
					}
				}
				
			return mifTreeMapDataList;
		}
		
		/**
		 * 获取mif需要的树形结构
		 * @param c_organList  需要构建树的机构
		 * @param lTree 通讯录树对象
		 * @return mif树节点数据
		 */
		private List<Map<String, Object>> getMifTreeDataForOrgan(List<Organ> c_organList,CommunicationBooksTree lTree){
			//1、先把它们搞成一个tree
				List<Map<String, Object>> mifTreeNodeList = null;
				List<Map<String, Object>> mifTreeMapDataList = new ArrayList<Map<String, Object>>();
				// This loop variable hides the organ field, so the scratch filter is not touched
				// here.
				for(Organ organ:c_organList){// 每一个机构都在此建一个树
					TreeNode<Organ> node = new TreeNode<Organ>(organ.getOrganId());
					node.setNodeObject(organ);
					
					List<TreeNode<Organ>> topNodeList = new ArrayList<TreeNode<Organ>>();
					topNodeList.add(node);
					Tree<Organ> tree = new Tree<Organ>(topNodeList);
					
					// hasChildren is computed for this organ and stored on the shared lTree just
					// before formatting, because formatOrgan2MifTreeData reads it. If it were set
					// after formatting, each node would get the previous organ's value.
					lTree.setHasChildren(communicationBooksTreeService.hasChildrenByOrgan(lTree, organ,CommunicationBooksTreeUtils.ALL));
					
					mifTreeNodeList = formatOrgan2MifTreeData(tree,lTree);
					
					if(mifTreeNodeList!=null && mifTreeNodeList.size()>0){
						for(Map item:mifTreeNodeList){
							mifTreeMapDataList.add(item);
						}
					}
				}
				
			return mifTreeMapDataList;
		}
		
		/**
		 * 获取mif需要的树形结构
		 * @param c_departmentList  需要构建树的部门
		 * @param lTree 通讯录树对象
		 * @return mif树节点数据
		 */
		private List<Map<String, Object>> getMifTreeDataForDepartment(List<Department> c_departmentList,CommunicationBooksTree lTree){
			//1、先把它们搞成一个tree
				List<Map<String, Object>> mifTreeNodeList = null;
				List<Map<String, Object>> mifTreeMapDataList = new ArrayList<Map<String, Object>>();
				for(Department department:c_departmentList){// 每一个部门都在此建一个树
					TreeNode<Department> node = new TreeNode<Department>(department.getDepartmentId());
					node.setNodeObject(department);
					
					List<TreeNode<Department>> topNodeList = new ArrayList<TreeNode<Department>>();
					topNodeList.add(node);
					Tree<Department> tree = new Tree<Department>(topNodeList);
					
					// Same per-record hasChildren step as for organs, but the check takes only the
					// department and the ALL type.
					lTree.setHasChildren(communicationBooksTreeService.hasChildrenByDepartment(department,CommunicationBooksTreeUtils.ALL));
					
					mifTreeNodeList = formatDepartment2MifTreeData(tree,lTree);
					
					if(mifTreeNodeList!=null && mifTreeNodeList.size()>0){
						for(Map item:mifTreeNodeList){
							mifTreeMapDataList.add(item);
						}
					}
				}
			return mifTreeMapDataList;
		}
		
		/**
		 * 获取mif需要的树形结构
		 * @param c_personList  需要构建树的人员
		 * @param lTree 通讯录树对象
		 * @return mif树节点数据
		 */
		private List<Map<String, Object>> getMifTreeDataForPerson(List<UserInfo> c_personList,CommunicationBooksTree lTree){
			//1、先把它们搞成一个tree
				List<Map<String, Object>> mifTreeNodeList = null;
				List<Map<String, Object>> mifTreeMapDataList = new ArrayList<Map<String, Object>>();
				// People get no hasChildren check; formatPerson2MifTreeData always makes them
				// leaves.
				for(UserInfo person:c_personList){// 每一个人员都在此建一个树
					TreeNode<UserInfo> node = new TreeNode<UserInfo>(person.getUserInfoId());
					node.setNodeObject(person);
					
					List<TreeNode<UserInfo>> topNodeList = new ArrayList<TreeNode<UserInfo>>();
					topNodeList.add(node);
					Tree<UserInfo> tree = new Tree<UserInfo>(topNodeList);
					
					mifTreeNodeList = formatPerson2MifTreeData(tree,lTree);
					
					if(mifTreeNodeList!=null && mifTreeNodeList.size()>0){
						for(Map item:mifTreeNodeList){
							mifTreeMapDataList.add(item);
						}
					}
				}
				
			return mifTreeMapDataList;
		}
		
		/**
		 * District nodes are always typed "folder", whatever their children, so every district can
		 * be expanded.
		 */
		private List<Map<String, Object>> formatDistrcit2MifTreeData(Tree<District> ctree,final CommunicationBooksTree communicationBooksTree){
			MifTreeHelper mifTreeHelper = new MifTreeHelper(ctree);
			return mifTreeHelper.format(new MifTreeNodeCreator<District>() {
				public MifTreeNode createNode(TreeNode<District> node) {
					MifTreeNode mifNode = new MifTreeNode();
					Map<String, Object> property = new HashMap<String, Object>();
					// The display name is read at format time, so a name changed on the District
					// object before this call, as in treeVirtualNode_OwnerOrgan, is what appears.
					property.put("name", node.getNodeObject().getDistrictName());// 设置显示的名称
					property.put("openIconUrl", CommunicationBooksTreeUtils.TREE_DISTRICT_OPENURL);// 设置打开图标
					property.put("closeIconUrl", CommunicationBooksTreeUtils.TREE_DISTRICT_CLOSEURL);// 设置关闭图标
					mifNode.setProperty(property);
					
					Map<String,Object> state = new HashMap<String,Object>();
					state.put("open", false);// 默认不展开
					mifNode.setState(state);
					
					Map<String ,Object> data = new HashMap<String,Object>();
					data.put("id", node.getNodeObject().getDistrictCode());// 设置ID
					data.put("treeFieldType",CommunicationBooksTreeUtils.DISTRICT);//树节点类型
					data.put("treeChildrenFieldType",communicationBooksTree.getTreeChildrenFieldType());//树节点的子节点类型
					data.put("showName",node.getNodeObject().getDistrictName());//树节点显示名称
					data.put("treeType", communicationBooksTree.getTreeType());
					// The virtual flag copied here is what tells tree_childrenOfOwnerOrgan to list
					// owner organs instead of child districts.
					data.put("virtualType",communicationBooksTree.getVirtualType());//设置虚拟树节点
					mifNode.setData(data);
					
					mifNode.setType("folder");// 设置类型
					return mifNode;
				}
			});
		}
		
		/**
		 * Organ nodes are typed by the hasChildren value that getMifTreeDataForOrgan set on
		 * communicationBooksTree just before this call.
		 */
		private List<Map<String, Object>> formatOrgan2MifTreeData(Tree<Organ> ctree,final CommunicationBooksTree communicationBooksTree){
			MifTreeHelper mifTreeHelper = new MifTreeHelper(ctree);
			return mifTreeHelper.format(new MifTreeNodeCreator<Organ>() {
				public MifTreeNode createNode(TreeNode<Organ> node) {
					MifTreeNode mifNode = new MifTreeNode();
					Map<String, Object> property = new HashMap<String, Object>();

					property.put("name", node.getNodeObject().getOrganName());// 设置显示的名称
					property.put("openIconUrl", CommunicationBooksTreeUtils.TREE_ORGANOPENURL);// 设置打开图标
					property.put("closeIconUrl", CommunicationBooksTreeUtils.TREE_ORGANCLOSEURL);// 设置关闭图标
					mifNode.setProperty(property);
					
					Map<String,Object> state = new HashMap<String,Object>();
					state.put("open", false);// 默认不展开
					mifNode.setState(state);
					
					Map<String ,Object> data = new HashMap<String,Object>();
					data.put("id", node.getNodeObject().getOrganId());// 设置ID
					data.put("treeFieldType",CommunicationBooksTreeUtils.ORGAN);//树节点类型
					data.put("treeChildrenFieldType",communicationBooksTree.getTreeChildrenFieldType());//树节点的子节点类型
					data.put("showName",node.getNodeObject().getOrganName());//树节点显示名称
					data.put("treeType", communicationBooksTree.getTreeType());
					data.put("virtualType",communicationBooksTree.getVirtualType());//设置虚拟树节点
					mifNode.setData(data);
					
					// An organ with children is a "folder"; one without is "disabled", so it has
					// no expandable child level.
					if(communicationBooksTree.isHasChildren()){//有子节点
						mifNode.setType("folder");// 设置类型
					}else{
						mifNode.setType("disabled");// 设置类型
					}
					
					return mifNode;
				}
			});
		}
		
		private List<Map<String, Object>> formatDepartment2MifTreeData(Tree<Department> ctree,final CommunicationBooksTree communicationBooksTree){
			MifTreeHelper mifTreeHelper = new MifTreeHelper(ctree);
			return mifTreeHelper.format(new MifTreeNodeCreator<Department>() {
				public MifTreeNode createNode(TreeNode<Department> node) {
					MifTreeNode mifNode = new MifTreeNode();
					
					Department department = node.getNodeObject();
					// showName adds the owning organ's name in angle brackets, giving
					// "DeptName<OrganName>", while property name keeps the bare department name.
					String displayName = department.getName()+"<"+department.getOrgan().getOrganName()+">";
					Map<String, Object> property = new HashMap<String, Object>();
					property.put("name", department.getName());// 设置显示的名称
					property.put("openIconUrl", CommunicationBooksTreeUtils.TREE_DEPARTMENT_OPENURL);// 设置打开图标
					property.put("closeIconUrl", CommunicationBooksTreeUtils.TREE_DEPARTMENT_CLOSEURL);// 设置关闭图标
					mifNode.setProperty(property);
					
					Map<String,Object> state = new HashMap<String,Object>();
					state.put("open", false);// 默认不展开
					mifNode.setState(state);
					
					Map<String ,Object> data = new HashMap<String,Object>();
					data.put("id", node.getNodeObject().getDepartmentId());// 设置ID
					data.put("treeFieldType",CommunicationBooksTreeUtils.DEPARTMENT);//树节点类型
					data.put("treeChildrenFieldType",communicationBooksTree.getTreeChildrenFieldType());//树节点的子节点类型
					data.put("showName",displayName);//树节点显示名称
					data.put("treeType", communicationBooksTree.getTreeType());
					data.put("virtualType",communicationBooksTree.getVirtualType());//设置虚拟树节点
					mifNode.setData(data);
					
					// Same folder or disabled rule as organs, driven by the department's
					// hasChildren value.
					if(communicationBooksTree.isHasChildren()){//有子节点
						mifNode.setType("folder");// 设置类型
					}else{
						mifNode.setType("disabled");// 设置类型
					}
					return mifNode;
				}
			});
		}
		private List<Map<String, Object>> formatPerson2MifTreeData(Tree<UserInfo> ctree,final CommunicationBooksTree communicationBooksTree){
			MifTreeHelper mifTreeHelper = new MifTreeHelper(ctree);
			return mifTreeHelper.format(new MifTreeNodeCreator<UserInfo>() {
				public MifTreeNode createNode(TreeNode<UserInfo> node) {
					MifTreeNode mifNode = new MifTreeNode();
					
					String displayName = "";
					UserInfo userInfo = node.getNodeObject();
					// When the department name equals the organ name, the organ is shown only
					// once. That gives "Name<Org>" rather than "Name<Org-Dept>" as it would be for
					// a distinct department.
					if(userInfo.getOrgan().getOrganName().equals(userInfo.getDepartment().getDepartmentName())){
						displayName = userInfo.getName()+"<"+userInfo.getOrgan().getOrganName()+">";
					}else{
						displayName = userInfo.getName()+"<"+userInfo.getOrgan().getOrganName()+"-"+userInfo.getDepartment().getDepartmentName()+">";
					}
					Map<String, Object> property = new HashMap<String, Object>();
					property.put("name", userInfo.getName());// 设置显示的名称
					property.put("openIconUrl", CommunicationBooksTreeUtils.TREE_PERSONICONURL);// 设置打开图标
					property.put("closeIconUrl", CommunicationBooksTreeUtils.TREE_PERSONICONURL);// 设置关闭图标
					mifNode.setProperty(property);
					
					Map<String,Object> state = new HashMap<String,Object>();
					state.put("open", false);// 默认不展开
					mifNode.setState(state);
					
					Map<String ,Object> data = new HashMap<String,Object>();
					data.put("id", node.getNodeObject().getUserInfoId());// 设置ID
					// Person data has no treeChildrenFieldType entry, unlike the other node kinds.
					data.put("treeFieldType",CommunicationBooksTreeUtils.PERSON);//树节点类型
					data.put("showName",displayName);//树节点显示名称
					data.put("treeType", communicationBooksTree.getTreeType());
					data.put("virtualType",communicationBooksTree.getVirtualType());//设置虚拟树节点
					mifNode.setData(data);
					
					// People are always leaves.
					mifNode.setType("disabled");// 设置类型
					
					return mifNode;
				}
			});
		}
		
		
		/*
		 * 工具类函数
		 */
		@SuppressWarnings("unchecked")
		private <E> List listAppend(List<E> listSource,List<E> appendList){
			// Elements are added into listSource itself, which is then returned. listSource must
			// therefore be non-null and mutable; a null or empty appendList returns it unchanged.
			if(appendList != null && appendList.size()>0){
				for(E e:appendList){
					listSource.add(e);
				}
			}
			return listSource;
		}

	/********************************************************************
	/* get and set
	 ********************************************************************/
		public CommunicationBooksTreeService getCommunicationBooksTreeService() {
			return communicationBooksTreeService;
		}
	
	//set 方法
		public void setCommunicationBooksTreeService(CommunicationBooksTreeService communicationBooksTreeService) {
			// Must be set before any tree method runs, since every expansion and hasChildren check
			// calls it.
			this.communicationBooksTreeService = communicationBooksTreeService;
		}
	//communicationBooksTree
		public CommunicationBooksTree getCommunicationBooksTree() {
			return communicationBooksTree;
		}
		public void setCommunicationBooksTree(
				CommunicationBooksTree communicationBooksTree) {
			// The object set here is mutated in place by the tree methods, so after a call it no
			// longer holds the values that were sent in.
			this.communicationBooksTree = communicationBooksTree;
		}

		public Organ getOrgan() {
			return organ;
		}

		public void setOrgan(Organ organ) {
			// A value set here does not last across a call to the build methods, which overwrite
			// or clear this field.
			this.organ = organ;
		}

		public Department getDepartment() {
			return department;
		}

		public void setDepartment(Department department) {
			// Likewise overwritten or cleared by buildDepartmentTree and buildPersonTree.
			this.department = department;
		}

		public OrganService getOrganService() {
			return organService;
		}

		public void setOrganService(OrganService organService) {
			// Used only by buildDepartmentTree, to load the clicked organ by its id.
			this.organService = organService;
		}

		public DistrictService getDistrictService() {
			return districtService;
		}

		public void setDistrictService(DistrictService districtService) {
			// Used to load the top district and each clicked district by its code.
			this.districtService = districtService;
		}
		
}
