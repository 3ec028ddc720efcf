package com.dalvelia.platform.demo;

import com.dalvelia.code.enums.DataStatus;
import com.dalvelia.code.enums.OrganType;
import com.dalvelia.persistence.JdbcPersistence;
import com.dalvelia.persistence.OrmPersistence;
import com.dalvelia.platform.district.domain.District;
import com.dalvelia.platform.organization.department.domain.Department;
import com.dalvelia.platform.organization.organ.domain.Organ;
import com.dalvelia.platform.organization.userinfo.domain.UserInfo;
import com.dalvelia.platform.permission.user.domain.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 平台组织机构数据的替身：一个小的演示组织机构（行政区划、机构、部门、人员、登录用户和邮箱数据权限）。
 * 启动时经持久化替身以合并方式保存，持久化监听者据此为每个机构、部门和人员开通邮箱，
 * 邮箱已存在时不再开通；数据权限只在第一次启动时写入。
 */
public class DemoOrganization {

	/** 四川省国家保密局 */
	public static final String TOP_OFFICE = "ca82ca4a377d884901377d8c7ca00002";

	private OrmPersistence ormPersistence;

	private JdbcPersistence jdbcPersistence;

	private PlatformTransactionManager transactionManager;

	public void init() {
		new TransactionTemplate(transactionManager).executeWithoutResult(status -> {
			boolean firstStart = ormPersistence.count("select count(*) from Organ", null) == 0;
			for (Object entity : entitys()) {
				ormPersistence.saveOrMerge(entity);
			}
			if (firstStart) {
				for (String dataId : new String[] { "1", "2", "3" }) {
					jdbcPersistence.execute("insert into bm_data_authority (data_id, data_type) values (?, ?)",
							new Object[] { dataId, 1 });
				}
				grant("1001", "1", "2", "3");
				grant("1002", "1", "2");
				grant("1003", "1", "3");
				grant("1004", "1");
			}
		});
	}

	private void grant(String userInfoId, String... dataIds) {
		for (String dataId : dataIds) {
			jdbcPersistence.execute("insert into bm_data_authority_role (data_id, user_info_id) values (?, ?)",
					new Object[] { dataId, userInfoId });
		}
	}

	private static List<Object> entitys() {
		List<Object> entitys = new ArrayList<Object>();
		District sichuan = district("510000", "四川省", 1, null);
		District chengdu = district("510100", "成都市", 2, sichuan);
		entitys.add(sichuan);
		entitys.add(chengdu);

		Organ top = organ(TOP_OFFICE, "四川省国家保密局", OrganType.SECRECY_OFFICE, null, sichuan);
		Organ city = organ("2001", "成都市保密局", OrganType.SECRECY_OFFICE, top, chengdu);
		Organ archives = organ("3001", "四川省档案局", null, null, sichuan);
		entitys.add(top);
		entitys.add(city);
		entitys.add(archives);

		Department office = department("101", "办公室", top);
		Department general = department("102", "综合处", top);
		Department cityOffice = department("201", "办公室", city);
		// 与机构同名、同 id 的部门：其人员直属于机构
		Department archivesOrgan = department("3001", "四川省档案局", archives);
		Department archivesDept = department("301", "档案处", archives);
		entitys.add(office);
		entitys.add(general);
		entitys.add(cityOffice);
		entitys.add(archivesOrgan);
		entitys.add(archivesDept);

		UserInfo[] persons = { person("1001", "张三", office), person("1002", "李四", general),
				person("1003", "王五", cityOffice), person("1004", "赵六", archivesOrgan), person("1005", "孙七", archivesDept) };
		String[] userIds = { "zhangsan", "lisi", "wangwu", "zhaoliu", "sunqi" };
		for (int i = 0; i < persons.length; i++) {
			entitys.add(persons[i]);
			entitys.add(user(userIds[i], persons[i]));
		}
		return entitys;
	}

	private static District district(String code, String name, int layer, District parent) {
		District district = new District();
		district.setDistrictCode(code);
		district.setDistrictName(name);
		district.setLayer(layer);
		district.setPid(parent);
		return district;
	}

	private static Organ organ(String id, String name, OrganType type, Organ parent, District district) {
		Organ organ = new Organ();
		organ.setOrganId(id);
		organ.setOrganName(name);
		organ.setOrganType(type == null ? null : type.ordinal());
		organ.setParentOrgan(parent);
		organ.setDistrict(district);
		return organ;
	}

	private static Department department(String id, String name, Organ organ) {
		Department department = new Department();
		department.setDepartmentId(id);
		department.setDepartmentName(name);
		department.setOrgan(organ);
		department.setStatus(DataStatus.USE);
		return department;
	}

	private static UserInfo person(String id, String name, Department department) {
		UserInfo userInfo = new UserInfo();
		userInfo.setUserInfoId(id);
		userInfo.setName(name);
		userInfo.setOrgan(department.getOrgan());
		userInfo.setDepartment(department);
		userInfo.setCreateTime(new Date());
		userInfo.setDataState(DataStatus.USE);
		userInfo.setEmailEnable(1);
		return userInfo;
	}

	private static User user(String userId, UserInfo userInfo) {
		User user = new User();
		user.setUserId(userId);
		user.setUserInfo(userInfo);
		user.setOrgan(userInfo.getOrgan());
		return user;
	}

	public void setOrmPersistence(OrmPersistence ormPersistence) {
		this.ormPersistence = ormPersistence;
	}

	public void setJdbcPersistence(JdbcPersistence jdbcPersistence) {
		this.jdbcPersistence = jdbcPersistence;
	}

	public void setTransactionManager(PlatformTransactionManager transactionManager) {
		this.transactionManager = transactionManager;
	}
}
