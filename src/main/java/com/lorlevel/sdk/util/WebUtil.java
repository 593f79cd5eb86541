/*
 * Gives the request path relative to the context path; for example, /app/user/list under context
 * /app yields /user/list.
 */
package com.lorlevel.sdk.util;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.util.UrlPathHelper;

public class WebUtil {

	/**
	 * 请求在应用内的路径（不含 context path）
	 */
	public static String getPathWithinApplication(HttpServletRequest request) {
		return UrlPathHelper.defaultInstance.getPathWithinApplication(request);
	}
}
