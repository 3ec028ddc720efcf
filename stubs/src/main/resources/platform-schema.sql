-- 平台数据权限表的替身：bm_data_authority 为数据权限（data_type 1 为邮箱：data_id 1 个人、2 部门、3 单位），
-- bm_data_authority_role 为人员拥有的数据权限
CREATE TABLE IF NOT EXISTS bm_data_authority (
	data_id VARCHAR(64) NOT NULL PRIMARY KEY,
	data_type INT NOT NULL
);

CREATE TABLE IF NOT EXISTS bm_data_authority_role (
	data_id VARCHAR(64) NOT NULL,
	user_info_id VARCHAR(64) NOT NULL,
	PRIMARY KEY (data_id, user_info_id)
);
