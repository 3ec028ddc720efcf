package com.dalvelia.mail.mailclient.service;

import com.dalvelia.code.enums.OrganType;
import com.dalvelia.mail.mailclient.dto.CommunicationBooksTree;
import com.dalvelia.platform.base.service.GenericBasicService;
import com.dalvelia.platform.district.domain.District;
import com.dalvelia.platform.organization.department.domain.Department;
import com.dalvelia.platform.organization.organ.domain.Organ;
import com.dalvelia.platform.organization.userinfo.domain.UserInfo;

import ec.common.PageSortModel;

import java.io.Serializable;
import java.util.List;

/**
 * 通讯录TREE Service接口
 */
public interface CommunicationBooksTreeService extends
		GenericBasicService<CommunicationBooksTree, Serializable> {
	/**
	 * 查询国保密局及各级保密局部门BMS
	 * 
	 * @param pageSortModel
	 *            分页排序
	 * @param organ
	 *            organ对象（以id作为查询条件）
	 * @param organType
	 *            organType类型（作为查询条件）
	 * @return List<Organ>
	 */
	List<Organ> getBms( PageSortModel<Organ> pageSortModel,Organ organ,OrganType organType);
	/**
	 * 查询国保密局及各级保密局子部门  BMS
	 * @param pageSortModel
	 * @param organ organ对象，父机构双亲ID
	 * @param organType organType类型,作为区分条件
	 * @return  List<Organ>
	 */
	 List<Organ> getChildrenOfBms(
			 PageSortModel<Organ> pageSortModel,Organ organ,OrganType organType);
	/**
	 * 查询国保密局及各级保密(子部门)下的子部门
	 * @param pageSortModel
	 * @param organ Organ对象为根节点机构
	 * @param department Department对象，子部门双亲ID
	 * @return List<Department>
	 */
	List<Department> getChildrenDepartmentOfBms(
			PageSortModel<Department> pageSortModel,Organ organ,Department department);
	/**
	 * 查询国保密局及各级保密局子部门下的员工
	 * @param pageSortModel
	 * @param organ Organ对象为根节点机构
	 * @param department Department对象，部门双亲ID
	 * @return List<UserInfo>
	 */
	List<UserInfo> getChildrenPesonOfBms(
			PageSortModel<UserInfo> pageSortModel,Organ organ,Department department);
	/**
	 * 查询政府及各级直辖单位行政区划
	 * @param pageSortModel
	 * @param district District对象，子行政区划双亲ID
	 * @return List<District>
	 */
	List<District> getChildrenDistrictOfDistrict(
			PageSortModel<District> pageSortModel,District district);	
	/**
	 * 查询政府及各级直辖单位下行政区划下的子部门
	 * @param pageSortModel
	 * @param district District对象为根节点行政区划的
	 * @param organ Organ对象，子部门双亲ID
	 * @return List<Organ>
	 */
	List<Organ> getChildrenOrganOfDistrict(
			PageSortModel<Organ> pageSortModel,District district,Organ organ);
	
	/**
	 * 查询政府及各级直辖单位行政区划下的所有子部门
	 * @param pageSortModel
	 * @param district District对象为根节点行政区划的
	 * @param organ Organ对象，子部门双亲ID
	 * @return List<Organ>
	 */
	List<Organ> getAllChildrenOrganOfDistrict(
			PageSortModel<Organ> pageSortModel,District district,Organ organ);
	/**
	 * 判断是否有子节点 （机构）
	 * @param tree 	CommunicationBooksTree 对象
	 * @param organ Organ 对象
	 * @param findAttribute  ALL,ORGAN,PERSON,DEPARTMENT
	 * @return boolean
	 */
	boolean hasChildrenByOrgan(CommunicationBooksTree tree,Organ organ, String... findAttribute);
	/**
	 * 判断是否有子节点 （部门）
	 * @param department 	department 对象
	 * @param findAttribute  将要查询的子节点类型
	 * @return boolean
	 */
	boolean hasChildrenByDepartment(Department department,String findAttribute);
	/**
	 * 搜索自定义（模糊）
	 * @param displayName 显示名称
	 * @return List<CommunicationBooksTree>
	 */
	List<CommunicationBooksTree> searchAccount(String displayName);
}
