/*
 * Keeps the current request in a ThreadLocal so login checks can run without passing the request
 * around; init must run on the same thread before isLogin.
 */
package com.lorlevel.sdk.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 当前线程的请求与登录主体
 */
public class SubjectUtil {
	/** 会话中保存登录主体的键，应用登录成功后以此键存入主体 */
	public static final String SUBJECT_KEY = "com.lorlevel.sdk.subject";

	private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<>();

	public static void init(HttpServletRequest request, HttpServletResponse response, boolean dev) {
		REQUEST.set(request);
	}

	public static boolean isLogin() {
		// getSession(false) avoids creating a session just to check, and having no session means
		// not logged in.
		HttpSession session = REQUEST.get().getSession(false);
		return session != null && session.getAttribute(SUBJECT_KEY) != null;
	}
}
