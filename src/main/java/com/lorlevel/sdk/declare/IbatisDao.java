/*
 * Data access through named SQL map statements, with one parameter object per call.
 */
package com.lorlevel.sdk.declare;

import java.util.List;

public interface IbatisDao {

	public boolean update(String sqlMapId, Object paramBean);

	public <T> T load(String sqlMapId, Object paramBean);

	public List queryForList(String sqlMapId, Object paramBean);
}
