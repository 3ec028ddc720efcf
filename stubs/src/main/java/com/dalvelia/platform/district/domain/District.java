package com.dalvelia.platform.district.domain;

import java.io.Serializable;

/**
 * 平台行政区划实体的替身（表 sys_district）；pid 为上级区划，layer 为层级。
 */
public class District implements Serializable {

	private static final long serialVersionUID = 1L;

	private String districtCode;

	private String districtName;

	private Integer layer;

	private District pid;

	public String getDistrictCode() {
		return districtCode;
	}

	public void setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public Integer getLayer() {
		return layer;
	}

	public void setLayer(Integer layer) {
		this.layer = layer;
	}

	public void setPid(District pid) {
		this.pid = pid;
	}
}
