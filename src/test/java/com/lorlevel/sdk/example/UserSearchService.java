/*
 * Service bean reached through the XML path mapping; execute receives the request parameters as a
 * Map and returns the matching rows.
 */
package com.lorlevel.sdk.example;

import com.lorlevel.sdk.annotation.Api;
import com.lorlevel.sdk.annotation.JsonResult;
import com.lorlevel.sdk.declare.BaseService;

import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 由 api/user.xml 映射到 /user/search
 */
@Service
public class UserSearchService extends BaseService {

	@Api(desc = "按名字查找用户")
	@JsonResult
	@Override
	public Object execute(Map params) {
		return ibatisDao.queryForList("user.search", params);
	}
}
