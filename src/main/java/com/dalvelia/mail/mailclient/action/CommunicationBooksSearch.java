/*
 * Serves the address-book autocomplete: autocomplete reads the searchName request parameter, asks
 * CommunicationBooksTreeService for matching tree nodes, turns at most 30 of them into Result
 * entries, and passes the Results to setResultData before returning the "autocomplete" view name.
 * Each entry's label comes from getFullName, which looks up department or person records to append
 * organisation and department names, and its value joins the tree id and type. The services are
 * supplied through the setters.
 */
package com.dalvelia.mail.mailclient.action;

import com.dalvelia.common.bean.BeanUtils;
import com.dalvelia.common.lang.LangUtils;
import com.dalvelia.component.ioc.ContextUtils;
import com.dalvelia.mail.mailclient.dto.CommunicationBooksTree;
import com.dalvelia.mail.mailclient.dto.CommunicationBooksTreeUtils;
import com.dalvelia.mail.mailclient.service.CommunicationBooksTreeService;
import com.dalvelia.model.structure.autocomplete.Result;
import com.dalvelia.model.structure.autocomplete.Results;
import com.dalvelia.platform.base.action.PlatformAction;
import com.dalvelia.platform.organization.department.domain.Department;
import com.dalvelia.platform.organization.department.service.DepartmentService;
import com.dalvelia.platform.organization.organ.service.OrganService;
import com.dalvelia.platform.organization.userinfo.domain.UserInfo;
import com.dalvelia.platform.organization.userinfo.service.UserInfoService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 通讯录Action
 *
 */

public class CommunicationBooksSearch extends PlatformAction {

	private static final long serialVersionUID = 8774609003407843237L;

	// 通讯录树服务类
	private CommunicationBooksTreeService communicationBooksTreeService;
	/**
	 * Used by getFullName to look up the records behind department and person nodes.
	 */
	private UserInfoService userInfoService;
	private DepartmentService departmentService;
	private OrganService organService;

	/**
	 * 功能描述：通讯录自动完成
	 */
    @SuppressWarnings("unchecked")
    public String autocomplete() {

        String searchName = getRequest().getParameter("searchName");

        // Trimming before the second check means a value of only spaces becomes "" and skips the
        // search, giving an empty result list.
        if (searchName != null && !"".equals(searchName)) {
            searchName = searchName.trim();
        }

        List<CommunicationBooksTree> commList = new ArrayList<CommunicationBooksTree>();
        if (searchName != null && !"".equals(searchName)) {
            commList = communicationBooksTreeService.searchAccount(searchName);
        }

        Results results = new Results();
        /*
         * 获取data-selector需要返回的值
         */

        String dataSelector = getHeader("data-selector");
        int maxSize = 30; //返回最大数量
        // Stops at 30 entries, so 45 matches return only the first 30 in service order.
        for (int i = 0, j = commList.size(); i < j && i != maxSize; i++) {
            CommunicationBooksTree tree = commList.get(i);
            /*
             * 展示名称
             */
            String id = tree.getTreeId();
            int type = tree.getTreeFieldType();
            // The label depends on the node type; see getFullName.
            String fullname = getFullName(type, id, tree.getTreeName());
            /*
             * 真实值
             */
            String value = tree.getTreeId() + "|" + type;
            Result result = new Result(fullname, value);
            // The data-selector header names a bean in the default context holding property names;
            // each named property is read from the tree node and attached to the result, and the
            // bean is looked up again for each entry.
            if (LangUtils.isNotEmpty(dataSelector)) {
                Collection<String> dataList = (Collection<String>) ContextUtils.getDefaultContext().getBean(
                        dataSelector);
                for (String data : dataList) {
                    result.addData(data, BeanUtils.getProperty(tree, data));
                }
            }
            results.addResult(result);
        }

        setResultData(results);

        return "autocomplete";
    }
    /**
     * 获取展示名称
     *
     * @param type
     *            类别 1：群组，2：部门，3：人员
     * @param id
     *            节点id
     * @param name
     *            名称
     * @return 全称
     *
     */
    private String getFullName(int type, String id, String name) {
        String fullName = "";
        // Organisation nodes keep their bare name; a type matching none of the three constants
        // returns "".
        if (type == Integer.parseInt(CommunicationBooksTreeUtils.ORGAN)) {
            fullName = name;
        } else if (type == Integer.parseInt(CommunicationBooksTreeUtils.DEPARTMENT)) {
            Department department = departmentService.get(id);
            // A department without a resolvable organisation name returns "", not the bare name.
            if (department != null && department.getOrgan() != null && department.getOrgan().getOrganName() != null) {
                String organName = department.getOrgan().getOrganName();
                fullName = name + "<" + organName + ">";
            }
        } else if (type == Integer.parseInt(CommunicationBooksTreeUtils.PERSON)) {
            UserInfo userInfo = userInfoService.get(id);
            String departmentName = "";
            String organName = "";
            if (userInfo != null && userInfo.getDepartment() != null
                    && userInfo.getDepartment().getDepartmentName() != null) {
                departmentName = userInfo.getDepartment().getDepartmentName();
            }
            if (userInfo != null && userInfo.getOrgan() != null && userInfo.getOrgan().getOrganName() != null) {
                organName = userInfo.getOrgan().getOrganName();
            }
            // Equal names are shown once, e.g. "Li<A>"; otherwise "Li<A-B>" for organisation A and
            // department B. A missing user record leaves both names "", which are equal, so the
            // label is "Li<>".
            if (organName.equals(departmentName)) {
                fullName = name + "<" + organName + ">";
            } else {
                fullName = name + "<" + organName + "-" + departmentName + ">";
            }
        }
        return fullName;
    }

	/**
     * 单选选择用户
     */
    public String singelSelect() {
        // Only returns the "success" view name; no request data is read.
        return "success";
    }

	/**
	 * 获取communicationBooksTreeService
	 *
	 * @return communicationBooksTreeService
	 */
	public CommunicationBooksTreeService getCommunicationBooksTreeService() {
		return communicationBooksTreeService;
	}

	/**
	 * 赋值communicationBooksTreeService
	 *
	 * @param communicationBooksTreeService
	 *            要赋值的communicationBooksTreeService
	 */
	public void setCommunicationBooksTreeService(CommunicationBooksTreeService communicationBooksTreeService) {
		this.communicationBooksTreeService = communicationBooksTreeService;
	}

	/**
	 * 获取userInfoService
	 *
	 * @return userInfoService
	 */
	public UserInfoService getUserInfoService() {
		return userInfoService;
	}

	/**
	 * 赋值userInfoService
	 *
	 * @param userInfoService
	 *            要赋值的userInfoService
	 */
	public void setUserInfoService(UserInfoService userInfoService) {
		this.userInfoService = userInfoService;
	}

	/**
	 * 获取departmentService
	 *
	 * @return departmentService
	 */
	public DepartmentService getDepartmentService() {
		return departmentService;
	}

	/**
	 * 赋值departmentService
	 *
	 * @param departmentService
	 *            要赋值的departmentService
	 */
	public void setDepartmentService(DepartmentService departmentService) {
		this.departmentService = departmentService;
	}

	/**
	 * 获取organService
	 *
	 * @return organService
	 */
	public OrganService getOrganService() {
		return organService;
	}

	/**
	 * 赋值organService
	 *
	 * @param organService
	 *            要赋值的organService
	 */
	public void setOrganService(OrganService organService) {
		this.organService = organService;
	}

}
