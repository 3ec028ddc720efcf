package com.dalvelia.persistence;

/**
 * 平台持久化代理的替身：把 ORM（Hibernate）和 JDBC 两种持久化交给服务使用。
 */
public class PersistProxy {

	private OrmPersistence ormPersistence;

	private JdbcPersistence jdbcPersistence;

	public OrmPersistence getOrmPersistence() {
		return ormPersistence;
	}

	public void setOrmPersistence(OrmPersistence ormPersistence) {
		this.ormPersistence = ormPersistence;
	}

	public JdbcPersistence getJdbcPersistence() {
		return jdbcPersistence;
	}

	public void setJdbcPersistence(JdbcPersistence jdbcPersistence) {
		this.jdbcPersistence = jdbcPersistence;
	}
}
