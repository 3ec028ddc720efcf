/*
 * Tests the address-book tree action and the service methods it relies on. run drives one tree
 * action and returns its JSON node list. summary reduces each node to "id
 * treeType/treeFieldType/virtualType type icon" so a whole level compares as one string. The demo
 * organization supplies most nodes. subDepartment adds organ t6 with departments 6601 and 6602
 * once per JVM. nextNodeGivesEachChildOnce also saves district 510700 and organ t7, and they stay
 * in the shared in-memory database for later tests.
 */
package com.dalvelia.mail.mailclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvelia.code.enums.DataStatus;
import com.dalvelia.mail.MailTestSupport;
import com.dalvelia.mail.mailclient.dto.CommunicationBooksTree;
import com.dalvelia.mail.mailclient.dto.CommunicationBooksTreeUtils;
import com.dalvelia.mail.mailclient.service.CommunicationBooksTreeService;
import com.dalvelia.platform.base.action.PlatformAction;
import com.dalvelia.platform.demo.DemoOrganization;
import com.dalvelia.platform.district.domain.District;
import com.dalvelia.platform.organization.department.domain.Department;
import com.dalvelia.platform.organization.organ.domain.Organ;
import com.opensymphony.xwork2.ActionProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 通讯录树：页面、两个根、展开节点（每个节点一次）以及树所依赖的 hasChildrenByOrgan / hasChildrenByDepartment。
 */
public class CommunicationBooksTreeTest extends MailTestSupport {

	/**
	 * Static because JUnit creates a new instance for each test method; an instance flag would
	 * reset and save the same rows twice.
	 */
	private static boolean subDepartmentSaved;

	@Autowired
	private CommunicationBooksTreeService communicationBooksTreeService;

	@Test
	public void treeInitShowsTheTreePage() throws Exception {
		executeAction("/mail/communicationBooksTree/tree_init.action");
		assertEquals("/WEB-INF/jsp/mail/communication/tree_init.jsp", response.getForwardedUrl());
		assertTrue(new File("src/main/webapp" + response.getForwardedUrl()).isFile());
	}

	@Test
	public void topNodeGivesTheTwoRoots() throws Exception {
		// topNode takes no tree id, so run sets no tree parameters.
		List<Map<String, Object>> roots = run("tree_topNode", null, null, null, null);
		// Two roots: tree type 1 starts at the top office organ, tree type 2 at district 510000.
		assertEquals("[" + DemoOrganization.TOP_OFFICE + " 1/1/0 folder organ, 510000 2/0/0 folder district]", summary(roots));
		assertEquals("四川省国家保密局(各级保密局)", property(roots.get(0), "name"));
		assertEquals("四川省(各级直辖单位)", property(roots.get(1), "name"));
	}

	@Test
	public void nextNodeGivesEachChildOnce() throws Exception {
		// 保密局树：机构展开部门、人员和下级保密局；部门展开人员
		assertEquals("[101 1/2/0 folder depart, 102 1/2/0 folder depart, 2001 1/1/0 folder organ]",
				summary(run("tree_nextNode", DemoOrganization.TOP_OFFICE, "1", "1", "0")));
		// Department 101 expands to person 1001, which comes back as disabled rather than folder.
		assertEquals("[1001 1/3/0 disabled person]", summary(run("tree_nextNode", "101", "1", "2", "0")));
		// 部门展开下级部门
		subDepartment();
		// 6602 has no children of any kind (see hasChildrenByDepartmentForEachAttribute) and comes
		// back as disabled.
		assertEquals("[6602 1/2/0 disabled depart]", summary(run("tree_nextNode", "6601", "1", "2", "0")));
		// 直辖树：行政区划展开“直辖单位”虚拟节点和下级行政区划，虚拟节点展开机构，机构展开部门、人员和下级机构
		assertEquals("[510000 2/0/1 folder district, 510100 2/0/0 folder district]",
				summary(run("tree_nextNode", "510000", "2", "0", "0")));
		// Expanding the virtual node lists the organs directly under 510000.
		assertEquals("[" + DemoOrganization.TOP_OFFICE + " 2/1/0 folder organ, 3001 2/1/0 folder organ]",
				summary(run("tree_nextNode", "510000", "2", "0", "1")));
		List<Map<String, Object>> archives = run("tree_nextNode", "3001", "2", "1", "0");
		// Organ 3001 expands straight to department 301 and person 1004; the person's data carries
		// the display name with the organ in angle brackets.
		assertEquals("[301 2/2/0 folder depart, 1004 2/3/0 disabled person]", summary(archives));
		assertEquals(CommunicationBooksTreeUtils.TREE_DEPARTMENT_OPENURL, property(archives.get(0), "openIconUrl"));
		assertEquals("赵六<四川省档案局>", ((Map<?, ?>) archives.get(1).get("data")).get("showName"));
		assertEquals("[2001 2/1/0 folder organ]", summary(run("tree_nextNode", "510100", "2", "0", "1")));
		// 同一层另一个行政区划的机构不是成都市的直辖单位
		District mianyang = new District();
		mianyang.setDistrictCode("510700");
		mianyang.setDistrictName("绵阳市");
		mianyang.setLayer(2);
		mianyang.setPid(ormPersistence.get(District.class, "510000"));
		Organ organ = new Organ();
		organ.setOrganId("t7");
		organ.setOrganName("绵阳市档案局");
		organ.setDistrict(mianyang);
		// The district is saved before the organ that references it, in one transaction.
		inTransaction(() -> {
			ormPersistence.save(mianyang);
			ormPersistence.save(organ);
		});
		// The result is unchanged, so t7 under a same-layer sibling district does not appear among
		// 510100's organs.
		assertEquals("[2001 2/1/0 folder organ]", summary(run("tree_nextNode", "510100", "2", "0", "1")));
	}

	@Test
	public void hasChildrenByOrganForEachAttribute() {
		Organ top = organ(DemoOrganization.TOP_OFFICE);
		Organ archives = organ("3001");
		String[] attributes = { CommunicationBooksTreeUtils.ALL, CommunicationBooksTreeUtils.ORGAN,
				CommunicationBooksTreeUtils.DEPARTMENT, CommunicationBooksTreeUtils.PERSON };
		// 保密局 top：下级保密局和部门，没有直属人员；档案局：部门和直属人员（同名部门中的人员），没有下级机构
		assertEquals("[true, true, true, false]", hasChildren(1, top, attributes));
		assertEquals("[true, true, true, false]", hasChildren(2, top, attributes));
		assertEquals("[true, false, true, true]", hasChildren(2, archives, attributes));
		// 树类型既不是 1 也不是 2 时不查下级机构
		assertEquals("[true, false, true, false]", hasChildren(3, top, attributes));
		// With ORGAN and PERSON passed together, 2001 gives false; with no attribute passed, even
		// the top office gives false.
		assertFalse(communicationBooksTreeService.hasChildrenByOrgan(tree(1), organ("2001"), CommunicationBooksTreeUtils.ORGAN,
				CommunicationBooksTreeUtils.PERSON));
		assertFalse(communicationBooksTreeService.hasChildrenByOrgan(tree(1), top));
	}

	@Test
	public void hasChildrenByDepartmentForEachAttribute() {
		subDepartment();
		Department office = department("101");
		Department parent = department("6601");
		// This helper's order is ALL, DEPARTMENT, PERSON, ORGAN: 101 has only people, 6601 only
		// department 6602, and ORGAN is false for each department.
		assertEquals("[true, false, true, false]", hasChildren(office));
		assertEquals("[true, true, false, false]", hasChildren(parent));
		assertEquals("[false, false, false, false]", hasChildren(department("6602")));
	}

	private String hasChildren(int treeType, Organ organ, String[] attributes) {
		List<Boolean> result = new ArrayList<Boolean>();
		for (String attribute : attributes) {
			result.add(communicationBooksTreeService.hasChildrenByOrgan(tree(treeType), organ, attribute));
		}
		return result.toString();
	}

	private String hasChildren(Department department) {
		List<Boolean> result = new ArrayList<Boolean>();
		for (String attribute : new String[] { CommunicationBooksTreeUtils.ALL, CommunicationBooksTreeUtils.DEPARTMENT,
				CommunicationBooksTreeUtils.PERSON, CommunicationBooksTreeUtils.ORGAN }) {
			// Only the department id is set, so the service must work from the id rather than a
			// loaded entity.
			result.add(communicationBooksTreeService.hasChildrenByDepartment(department, attribute));
		}
		return result.toString();
	}

	/** 执行树的 action，返回它的 json 数据 */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> run(String method, String treeId, String treeType, String treeFieldType,
			String virtualType) throws Exception {
		// Fresh mocks for each call keep one node's parameters from leaking into the next request.
		initServletMockObjects();
		if (treeId != null) {
			request.setParameter("communicationBooksTree.treeId", treeId);
			request.setParameter("communicationBooksTree.treeType", treeType);
			request.setParameter("communicationBooksTree.treeFieldType", treeFieldType);
			request.setParameter("communicationBooksTree.virtualType", virtualType);
		}
		ActionProxy proxy = getActionProxy("/mail/communicationBooksTree/" + method + ".action");
		// Each tree action must answer with the "json" result before its node list is read.
		assertEquals("json", proxy.execute());
		return (List<Map<String, Object>>) ((PlatformAction) proxy.getAction()).getResultData();
	}

	/** 每个节点一项：id 树类型/节点类型/虚拟类型 节点状态 关闭图标 */
	private static String summary(List<Map<String, Object>> nodes) {
		List<String> items = new ArrayList<String>();
		for (Map<String, Object> node : nodes) {
			Map<?, ?> data = (Map<?, ?>) node.get("data");
			// Strips the path up to the last slash and a trailing "Close.gif" or ".gif", e.g.
			// "a/b/organClose.gif" becomes "organ".
			String icon = property(node, "closeIconUrl").replaceAll(".*/|(Close)?\\.gif", "");
			items.add(data.get("id") + " " + data.get("treeType") + "/" + data.get("treeFieldType") + "/" + data.get("virtualType")
					+ " " + node.get("type") + " " + icon);
		}
		return items.toString();
	}

	private static String property(Map<String, Object> node, String name) {
		return (String) ((Map<?, ?>) node.get("property")).get(name);
	}

	private static CommunicationBooksTree tree(int treeType) {
		// Only treeType is set, which is all the service calls in these tests receive from the
		// tree.
		CommunicationBooksTree tree = new CommunicationBooksTree();
		tree.setTreeType(treeType);
		return tree;
	}

	private Organ organ(String organId) {
		return ormPersistence.get(Organ.class, organId);
	}

	private static Department department(String departmentId) {
		Department department = new Department();
		department.setDepartmentId(departmentId);
		return department;
	}

	/** 本测试自己的机构：部门 6601 下有部门 6602（演示组织机构没有下级部门） */
	private void subDepartment() {
		// Once saved, the rows stay in the in-memory database for the rest of the JVM, so later
		// calls return at once.
		if (subDepartmentSaved) {
			return;
		}
		Organ organ = new Organ();
		organ.setOrganId("t6");
		organ.setOrganName("通讯录测试单位");
		Department parent = new Department();
		parent.setDepartmentId("6601");
		parent.setDepartmentName("通讯录测试处");
		parent.setOrgan(organ);
		parent.setStatus(DataStatus.USE);
		Department child = new Department();
		child.setDepartmentId("6602");
		child.setDepartmentName("通讯录测试科");
		child.setOrgan(organ);
		// 6602 points to 6601 as its parent, and both are in status USE under organ t6.
		child.setParentDepartment(parent);
		child.setStatus(DataStatus.USE);
		// Saved in reference order: the organ, then the parent, then the child that points to
		// both.
		inTransaction(() -> {
			ormPersistence.save(organ);
			ormPersistence.save(parent);
			ormPersistence.save(child);
		});
		// The flag is set only after the transaction returns, so a failed save leaves it false.
		subDepartmentSaved = true;
	}
}
