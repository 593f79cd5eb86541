/*
 * Runs named MyBatis statements through the SqlSession that SqlSessionDaoSupport supplies, turning
 * the update count into a boolean and passing select results straight through.
 */
package com.lorlevel.sdk.dao;

import com.lorlevel.sdk.declare.IbatisDao;

import java.util.List;

import org.mybatis.spring.support.SqlSessionDaoSupport;

/**
 * 基于 MyBatis 的 IbatisDao 实现，语句来自 sqlmap/**.xml
 */
public class IbatisDaoImpl extends SqlSessionDaoSupport implements IbatisDao {

	@Override
	public boolean update(String sqlMapId, Object paramBean) {
		// True only when at least one row was affected; zero rows gives false.
		return getSqlSession().update(sqlMapId, paramBean) > 0;
	}

	@Override
	public <T> T load(String sqlMapId, Object paramBean) {
		return getSqlSession().selectOne(sqlMapId, paramBean);
	}

	@Override
	public List queryForList(String sqlMapId, Object paramBean) {
		return getSqlSession().selectList(sqlMapId, paramBean);
	}
}
