package com.dalvelia.persistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * 平台 JDBC 持久化的替身：交给 Spring 的 JdbcTemplate，行以不区分大小写的 Map 返回。
 */
public class JdbcPersistence {

	private JdbcTemplate jdbcTemplate;

	/**
	 * 查询一行；没有结果时抛出 EmptyResultDataAccessException
	 */
	public Map<String, Object> find(String sql, Object[] params) {
		return jdbcTemplate.queryForMap(sql, params);
	}

	public int execute(String sql, Object[] params) {
		return jdbcTemplate.update(sql, params);
	}

	/**
	 * 向表中插入一行，columns 为列名和值
	 */
	public int insert(String table, Map<String, Object> columns) {
		List<Object> values = new ArrayList<Object>();
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (Map.Entry<String, Object> column : columns.entrySet()) {
			if (names.length() > 0) {
				names.append(", ");
				marks.append(", ");
			}
			names.append(column.getKey());
			marks.append('?');
			values.add(column.getValue());
		}
		return jdbcTemplate.update("insert into " + table + " (" + names + ") values (" + marks + ")", values.toArray());
	}

	/**
	 * 以命名参数（:name）查询多行
	 */
	public List<Map<String, Object>> findList(String sql, Map<String, ?> params) {
		return new NamedParameterJdbcTemplate(jdbcTemplate).queryForList(sql, params);
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
}
