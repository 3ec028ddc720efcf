package com.dalvelia.model.structure.autocomplete;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 平台自动完成结果集的替身：按加入顺序持有各条候选项。
 * 经 Struts2 JSON 插件输出为 {"results":[{"label":..,"value":..,"data":{..}}, ..]}。
 * (stand-in for the platform's autocomplete results)
 */
public class Results implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 候选项 */
	private final List<Result> results = new ArrayList<Result>();

	public void addResult(Result result) {
		results.add(result);
	}

	public List<Result> getResults() {
		return results;
	}
}
