package com.dalvelia.platform.organization.organ.domain;

import com.dalvelia.platform.district.domain.District;

import java.io.Serializable;

/**
 * 平台机构实体的替身（表 sys_organization）；organType 保存 OrganType 的序号。
 */
public class Organ implements Serializable {

	private static final long serialVersionUID = 1L;

	private String organId;

	private String organName;

	private Integer organType;

	private Organ parentOrgan;

	private District district;

	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	/**
	 * 与 organId 相同
	 */
	public String getId() {
		return organId;
	}

	public String getOrganName() {
		return organName;
	}

	public void setOrganName(String organName) {
		this.organName = organName;
	}

	/**
	 * 与 organName 相同
	 */
	public String getName() {
		return organName;
	}

	public void setOrganType(Integer organType) {
		this.organType = organType;
	}

	public void setParentOrgan(Organ parentOrgan) {
		this.parentOrgan = parentOrgan;
	}

	public void setDistrict(District district) {
		this.district = district;
	}
}
