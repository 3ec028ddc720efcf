/*
 * Query service behind the mail address-book tree. It covers secrecy-office organs, their child
 * organs, departments and people, and also districts and the organs under them. Each query method
 * starts a JPQL string, appends only the filters whose arguments are non-null, and runs it through
 * the ORM persistence, paged when a PageSortModel is given. hasChildrenByOrgan and
 * hasChildrenByDepartment reuse those queries unpaged to decide whether a node can expand.
 * searchAccount instead runs native SQL through the JDBC persistence and maps rows into
 * CommunicationBooksTree nodes. The class declares no fields, and every method reaches data
 * through getPersistProxy().
 */
package com.dalvelia.mail.mailclient.service.impl;

import com.dalvelia.code.enums.DataStatus;
import com.dalvelia.code.enums.OrganType;
import com.dalvelia.mail.mailclient.dto.CommunicationBooksTree;
import com.dalvelia.mail.mailclient.dto.CommunicationBooksTreeUtils;
import com.dalvelia.mail.mailclient.service.CommunicationBooksTreeService;
import com.dalvelia.platform.base.service.GenericServiceTemplate;
import com.dalvelia.platform.district.domain.District;
import com.dalvelia.platform.organization.department.domain.Department;
import com.dalvelia.platform.organization.organ.domain.Organ;
import com.dalvelia.platform.organization.userinfo.domain.UserInfo;

import ec.common.PageSortModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunicationBooksTreeServiceImpl extends GenericServiceTemplate<CommunicationBooksTree, Serializable> implements
		CommunicationBooksTreeService {

	/*
	 * 国保密局各级保密局机构 机构表的组织机构类型为保密局的
	 * 
	 * @see com.dalvelia.mail.mailclient.service.CommunicationBooksTreeService
	 * #getBms(ec.common.PageSortModel, com.dalvelia.platform.organization.organ.domain.Organ, com.dalvelia.code.enums.OrganType)
	 */
	public List<Organ> getBms(PageSortModel<Organ> pageSortModel,Organ organ,OrganType organType){
		List<Organ> bms = new ArrayList<Organ>();
		Map<String, Object> param = new HashMap<String, Object>();
		// The organ type is concatenated as its enum ordinal, so an organType whose ordinal is 2
		// gives "where d.organType=2". Reordering OrganType constants changes which rows match,
		// and a null organType throws NullPointerException here.
		StringBuilder jpql = new StringBuilder(" From Organ d where d.organType="+organType.ordinal());
		// The id filter is optional. With a null organ or null id, every organ of the type is
		// returned.
		if (organ!=null&&organ.getOrganId()!=null) {
			jpql.append(" and d.organId = :organ");
			param.put("organ", organ.getOrganId());
		}
		// A null pageSortModel returns the whole result. Otherwise the model is handed to the
		// three-argument findList, and the same pattern ends every query method below.
		if (pageSortModel==null) {
			 bms = (List<Organ>)getPersistProxy().getOrmPersistence().findList(jpql.toString(),param);
		}else{
			bms = (List<Organ>)getPersistProxy().getOrmPersistence().findList(jpql.toString(),param, pageSortModel);
		}
		
		return bms;
	}
	
	/*
	 * 国保密局各级保密局下的子机构 机构表的组织机构类型为保密局的
	 * 
	 * @see com.dalvelia.mail.mailclient.service.CommunicationBooksTreeService
	 * #getChildrenOfBms(ec.common.PageSortModel, com.dalvelia.platform.organization.organ.domain.Organ, com.dalvelia.code.enums.OrganType)
	 */
	public List<Organ> getChildrenOfBms(PageSortModel<Organ> pageSortModel,Organ organ,OrganType organType){
		List<Organ> childrenOfBms = new ArrayList<Organ>();
		Map<String, Object> param = new HashMap<String, Object>();
		// Same type filter as getBms, but the match is on the parent's id, so only direct children
		// come back. Without an organ id, all organs of the type are returned, not only roots.
		StringBuilder jpql = new StringBuilder(" From Organ d where d.organType="+organType.ordinal());
		if(organ!=null&&organ.getOrganId()!=null){
			jpql.append(" and d.parentOrgan.organId = :parentOrgan");
			param.put("parentOrgan", organ.getOrganId());
		}
		if (pageSortModel==null) {
			childrenOfBms = (List<Organ>)getPersistProxy().getOrmPersistence().findList(jpql.toString(),param);
		}else{
			childrenOfBms = (List<Organ>)getPersistProxy().getOrmPersistence().findList(jpql.toString(),param, pageSortModel);
		}
		
		return childrenOfBms;
	}
	
	/*
	 * 国保密局各级保密局下的子部门 部门表
	 * 
	 * @see com.dalvelia.mail.mailclient.service.CommunicationBooksTreeService
	 * #getChildrenDepartmentOfBms(ec.common.PageSortModel, com.dalvelia.platform.organization.organ.domain.Organ, com.dalvelia.platform.organization.department.domain.Department)
	 */
	public List<Department> getChildrenDepartmentOfBms(PageSortModel<Department> pageSortModel,Organ organ,Department department){
		List<Department> childrenDepartmentOfBms = new ArrayList<Department>();
		Map<String, Object> param = new HashMap<String, Object>();
		// Department id 1 is always excluded, and only departments whose status is DataStatus.USE
		// are kept.
		StringBuilder jpql = new StringBuilder(" From Department d where d.departmentId!=1 ");
		jpql.append(" and d.status = :dataState");
		param.put("dataState", DataStatus.USE);
		// The organ id and department-name predicates are added together and only when an organ id
		// exists. So a department named exactly like its organ is dropped from that organ's
		// children.
		if(organ!=null&&organ.getOrganId()!=null){
			jpql.append(" and d.organ.organId = :organId ");
			param.put("organId", organ.getOrganId());
			//去掉对应机构同名部门
			jpql.append(" and d.departmentName != :departmentName ");
			param.put("departmentName", organ.getOrganName());
		}
		// Restricts the result to direct child departments. It can combine with the organ filter,
		// since both predicates are ANDed.
		if(department!=null&&department.getDepartmentId()!=null){
			jpql.append(" and d.parentDepartment.departmentId = :departmentId ");
			param.put("departmentId", department.getDepartmentId());
		}
		if (pageSortModel==null) {
			childrenDepartmentOfBms = (List<Department>)getPersistProxy().getOrmPersistence().
					findList(jpql.toString(),param);
		}else{
			childrenDepartmentOfBms = (List<Department>)getPersistProxy().getOrmPersistence().
					findList(jpql.toString(),param, pageSortModel);
		}
		
		return childrenDepartmentOfBms;
	}
	
	/*
	 * 国保密局各级保密局下的部门的人员(避免邮件地址暂未有的人员) 人员表
	 * 
	 * @see com.dalvelia.mail.mailclient.service.CommunicationBooksTreeService
	 * #getChildrenPesonOfBms(ec.common.PageSortModel, com.dalvelia.platform.organization.organ.domain.Organ, com.dalvelia.platform.organization.department.domain.Department)
	 */
	public List<UserInfo> getChildrenPesonOfBms(PageSortModel<UserInfo> pageSortModel,Organ organ,Department department){
		List<UserInfo> childrenPesonOfBms = new ArrayList<UserInfo>();
		Map<String, Object> param = new HashMap<String, Object>();
		// Only people with a non-null createTime, dataState USE and emailEnable equal to 1 are
		// listed.
		StringBuilder jpql = new StringBuilder(" From UserInfo d where d.createTime!=null ");
		jpql.append(" and d.dataState = :dataState");
		param.put("dataState", DataStatus.USE);
		jpql.append(" and d.emailEnable = :emailEnable");
		param.put("emailEnable", 1);
		// With an organ, a person must belong to that organ and also to the department whose id
		// equals the organ's id.
		if (organ!=null&&organ.getOrganId()!=null) {
			jpql.append(" and d.organ.organId = :organId");
			param.put("organId", organ.getOrganId());
			jpql.append(" and d.department.departmentId = :departmentID");
			param.put("departmentID", organ.getOrganId());
		}
		// This adds a second department predicate alongside any added above. Within this class,
		// callers pass either an organ or a department, never both.
		if(department!=null&&department.getDepartmentId()!=null){
			jpql.append(" and d.department.departmentId = :departmentId");
			param.put("departmentId", department.getDepartmentId());
		}
		if (pageSortModel==null) {
			childrenPesonOfBms = (List<UserInfo>)getPersistProxy().getOrmPersistence().
					findList(jpql.toString(),param);
		}else{
			childrenPesonOfBms = (List<UserInfo>)getPersistProxy().getOrmPersistence().
					findList(jpql.toString(),param, pageSortModel);
		}
		
		return childrenPesonOfBms;
	}
	
	/*
	 * 政府及各级直辖单位下的子层级行政区划
	 * 
	 * @see com.dalvelia.mail.mailclient.service.CommunicationBooksTreeService
	 * #getChildrenDistrictOfDistrict(ec.common.PageSortModel, com.dalvelia.platform.district.domain.District)
	 */
	
	public List<District> getChildrenDistrictOfDistrict(PageSortModel<District> pageSortModel,District district){
		List<District> childrenDistrictOfDistrict = new ArrayList<District>();
		Map<String, Object> param = new HashMap<String, Object>();
		// The constant "1=1" lets every optional filter start with " and".
		StringBuilder jpql = new StringBuilder(" From District d where 1=1");
		// Matches districts by their parent's districtCode through d.pid. A null district or code
		// returns every district.
		if(district!=null&&district.getDistrictCode()!=null){
			jpql.append(" and d.pid.districtCode = :parent");
			param.put("parent", district.getDistrictCode());
		}
		if (pageSortModel==null) {
			childrenDistrictOfDistrict = (List<District>)getPersistProxy().getOrmPersistence().
					findList(jpql.toString(),param);
		}else{
			childrenDistrictOfDistrict = (List<District>)getPersistProxy().getOrmPersistence().
					findList(jpql.toString(),param, pageSortModel);
		}
		
		return childrenDistrictOfDistrict;
	}
	
	/*
	 * 政府及各级直辖单位的行政区划层级下的子层级机构(及直辖单位)
	 * 
	 * @see com.dalvelia.mail.mailclient.service.CommunicationBooksTreeService
	 * #getChildrenOrganOfDistrict(ec.common.PageSortModel, com.dalvelia.platform.district.domain.District, com.dalvelia.platform.organization.organ.domain.Organ)
	 */
	public List<Organ> getChildrenOrganOfDistrict(PageSortModel<Organ> pageSortModel,District district,Organ organ){
		List<Organ> childrenOrganOfDistrict = new ArrayList<Organ>();
		Map<String, Object> param = new HashMap<String, Object>();
		// Unlike the secrecy-office queries, no organ type or status filter applies, so organs of
		// any type match.
		StringBuilder jpql = new StringBuilder(" From Organ d where 1=1");
		if(district!=null&&district.getDistrictCode()!=null){
			jpql.append(" and d.district.districtCode = :district");
			param.put("district", district.getDistrictCode());
		}
		// Both filters are optional and ANDed. With only an organ, children are returned from
		// every district.
		if(organ!=null&&organ.getOrganId()!=null){
			jpql.append(" and d.parentOrgan.organId = :organ");
			param.put("organ", organ.getOrganId());
		}
		if (pageSortModel==null) {
			childrenOrganOfDistrict = (List<Organ>)getPersistProxy().getOrmPersistence().
					findList(jpql.toString(),param);
		}else{
			childrenOrganOfDistrict = (List<Organ>)getPersistProxy().getOrmPersistence().
					findList(jpql.toString(),param, pageSortModel);
		}
		
		return childrenOrganOfDistrict;	
	}
	/*
	 * 政府及各级直辖单位的行政区划层级下的所有子层级机构(及直辖单位)
	 * 
	 * @see com.dalvelia.mail.mailclient.service.CommunicationBooksTreeService
	 * #getAllChildrenOrganOfDistrict(ec.common.PageSortModel, com.dalvelia.platform.district.domain.District, com.dalvelia.platform.organization.organ.domain.Organ)
	 */
	public List<Organ> getAllChildrenOrganOfDistrict(PageSortModel<Organ> pageSortModel,District district,Organ organ){
		List<Organ> allChildrenOrganOfDistrict = new ArrayList<Organ>();
		Map<String, Object> param = new HashMap<String, Object>();
		// Applies the same optional district-code and direct-parent predicates as
		// getChildrenOrganOfDistrict. With both null, it returns every organ.
		StringBuilder jpql = new StringBuilder(" From Organ d where 1=1");
		if(district!=null&&district.getDistrictCode()!=null){
			jpql.append(" and d.district.districtCode = :district");
			param.put("district", district.getDistrictCode());
		}
		if(organ!=null&&organ.getOrganId()!=null){
			jpql.append(" and d.parentOrgan.organId = :organ");
			param.put("organ", organ.getOrganId());
		}
		if (pageSortModel==null) {
			allChildrenOrganOfDistrict = (List<Organ>)getPersistProxy().getOrmPersistence().
					findList(jpql.toString(),param);
		}else{
			allChildrenOrganOfDistrict = (List<Organ>)getPersistProxy().getOrmPersistence().
					findList(jpql.toString(),param, pageSortModel);
		}
		
		return allChildrenOrganOfDistrict;	
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalvelia.mail.mailclient.service.CommunicationBooksTreeService
	 * #hasChildrenByOrgan(com.dalvelia.mail.mailclient.dto.CommunicationBooksTree, com.dalvelia.platform.organization.organ.domain.Organ, java.lang.String[])
	 */
	public boolean hasChildrenByOrgan( CommunicationBooksTree tree,Organ organ, String... findAttribute) {
		// The tree must be non-null, since its treeType picks the organ query. The result is the
		// OR over all requested attributes.
		boolean hasChildren = Boolean.FALSE;
		List<Organ> organChildren = null;
		// ALLBMS checks child secrecy offices, and OWNERORGAN checks child organs of any type in
		// any district. Any other treeType leaves organChildren null, so ORGAN never reports
		// children.
		if (tree.getTreeType()==Integer.parseInt(CommunicationBooksTreeUtils.TREE_TYPE_ALLBMS)) {
			organChildren = getChildrenOfBms(null, organ, OrganType.SECRECY_OFFICE);
		}else if(tree.getTreeType()==Integer.parseInt(CommunicationBooksTreeUtils.TREE_TYPE_OWNERORGAN)){
			organChildren = getChildrenOrganOfDistrict(null, null, organ);
		}
		// Departments and people are always queried unpaged, even when only organs are asked for,
		// so one call can run three full list queries.
		List<Department> departChildren = getChildrenDepartmentOfBms(null, organ, null);
		List<UserInfo> personChildren = getChildrenPesonOfBms(null, organ, null);
		// Every element must be non-null because equals is called on it. An empty varargs array
		// returns false, and unknown codes such as DISTRICT are skipped. For example, {"2","3"}
		// with no departments but two people gives true.
		for (int i = 0; i < findAttribute.length; i++) {
			String attribute = findAttribute[i];
			if(attribute.equals(CommunicationBooksTreeUtils.ALL)){
				if (organChildren!=null&&organChildren.size()>0) {
					hasChildren=Boolean.TRUE;
				}
				if (departChildren!=null&&departChildren.size()>0) {
					hasChildren=Boolean.TRUE;
				}
				if (personChildren!=null&&personChildren.size()>0) {
					hasChildren=Boolean.TRUE;
				}
			}else if (attribute.equals(CommunicationBooksTreeUtils.ORGAN)) {
				if (organChildren!=null&&organChildren.size()>0) {
					hasChildren=Boolean.TRUE;
				}
			}else if (attribute.equals(CommunicationBooksTreeUtils.DEPARTMENT)) {
				if (departChildren!=null&&departChildren.size()>0) {
					hasChildren=Boolean.TRUE;
				}
			}else if (attribute.equals(CommunicationBooksTreeUtils.PERSON)) {
				if (personChildren!=null&&personChildren.size()>0) {
					hasChildren=Boolean.TRUE;
				}
			}
		}
	
		return hasChildren ;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalvelia.mail.mailclient.service.CommunicationBooksTreeService
	 * #hasChildrenByDepartment(com.dalvelia.platform.organization.department.domain.Department, java.lang.String)
	 */
	public boolean hasChildrenByDepartment(Department department, String findAttribute) {
		// findAttribute must be non-null. ORGAN and DISTRICT codes match no branch and return
		// false.
		boolean hasChildren = Boolean.FALSE;
		// Both lists are filtered only by this department's id. A null department or id drops that
		// filter, so the check then covers every active department and every mail-enabled person.
		List<Department> departChildren = getChildrenDepartmentOfBms(null, null, department);
		List<UserInfo> personChildren = getChildrenPesonOfBms(null, null, department);
		if(findAttribute.equals(CommunicationBooksTreeUtils.ALL)){
			if (departChildren!=null&&departChildren.size()>0) {
				hasChildren=Boolean.TRUE;
			}
			if (personChildren!=null&&personChildren.size()>0) {
				hasChildren=Boolean.TRUE;
			}
		}else if (findAttribute.equals(CommunicationBooksTreeUtils.DEPARTMENT)) {
			if (departChildren!=null&&departChildren.size()>0) {
				hasChildren=Boolean.TRUE;
			}
		}else if (findAttribute.equals(CommunicationBooksTreeUtils.PERSON)) {
			if (personChildren!=null&&personChildren.size()>0) {
				hasChildren=Boolean.TRUE;
			}
		}
		return hasChildren;
	}
	/**
	 * 搜索自定义（模糊）
	 * @param displayName 显示名称
	 * @return List<CommunicationBooksTree>
	 */
	public List<CommunicationBooksTree> searchAccount(String displayName) {
		List<CommunicationBooksTree> cbts = new ArrayList<CommunicationBooksTree>();
		// A null or empty name returns an empty list without touching the database.
		if(displayName!=null&&!"".equals(displayName)) {
			Map<String, Object> param = new HashMap<String, Object>();
			StringBuffer sb = new StringBuffer();
			// Native SQL unions three sources, each tagged with a literal field type: 1 for organs
			// (unfiltered), 2 for departments with DATA_STATE=1 whose name differs from their
			// organ's, and 3 for people with DATA_STATE=1. These match the ORGAN, DEPARTMENT and
			// PERSON codes.
			sb.append(" SELECT treeFieldType, treeId, treeName from( ");
			sb.append(" SELECT 1 AS treeFieldType, organ_id AS treeId, organ_name AS treeName FROM sys_organization ");
			sb.append(" UNION ALL ");
			sb.append(" SELECT 2 AS treeFieldType, a.department_id AS treeId, a.department_name AS treeName FROM sys_department a ");
			sb.append(" WHERE DATA_STATE=1 and a.department_name!=(select b.organ_name from sys_organization b where b.organ_id=a.ORGAN_ID) ");
			sb.append(" UNION ALL ");
			sb.append(" SELECT 3 AS treeFieldType, person_id AS treeId, person_name AS treeName FROM sys_user_info WHERE DATA_STATE=1)A ");
			// The name is wrapped in wildcards on both sides, so "Li" becomes "%Li%". Any % or _
			// the caller types also acts as a wildcard in LIKE.
			sb.append(" WHERE treeName like :searchName");
			param.put("searchName", "%" + displayName + "%");
			List<Map<String,Object>> list = getPersistProxy().getJdbcPersistence().findList(sb.toString(), param);
			if(list!=null&&list.size()>0) {
				for(Map<String,Object> map:list) {
					// Null id or name columns become empty strings rather than null.
					String trName = map.get("treeName")!=null?map.get("treeName").toString():"";
					String trId = map.get("treeId")!=null?map.get("treeId").toString():"";
					String trFields = map.get("treeFieldType")!=null?map.get("treeFieldType").toString():"";
					CommunicationBooksTree communicationBooksTree = new CommunicationBooksTree();
					// treeFieldType is a literal in every union branch, so parseInt receives 1, 2
					// or 3. hasChildren, treeType and virtualType keep their defaults of false, 0
					// and null.
					communicationBooksTree.setTreeFieldType(Integer.parseInt(trFields));
					communicationBooksTree.setTreeId(trId);
					communicationBooksTree.setTreeName(trName);
					cbts.add(communicationBooksTree);
				}
			}
		} 
		
		// Always returns a list, never null. It is empty when nothing matches.
		return cbts;
	}
	
}
