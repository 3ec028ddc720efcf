package com.dalvelia.model.structure.autocomplete;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 平台自动完成候选项的替身：显示名称 label、选中后填入的值 value，以及附带数据 data。
 * (stand-in for the platform's autocomplete result)
 */
public class Result implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 显示名称 */
	private final String label;

	/** 真实值 */
	private final String value;

	/** 附带数据，按加入顺序 */
	private final Map<String, Object> data = new LinkedHashMap<String, Object>();

	public Result(String label, String value) {
		this.label = label;
		this.value = value;
	}

	/**
	 * 加入一项附带数据，同名覆盖。
	 */
	public void addData(String name, Object dataValue) {
		data.put(name, dataValue);
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public Map<String, Object> getData() {
		return data;
	}
}
