/*
 * Optional hook that WebInterceptor calls after each handler-method request with the exception, or
 * null, and the elapsed milliseconds.
 */
package com.lorlevel.sdk.intercept;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.method.HandlerMethod;

/**
 * 日志记录信息
 */
public interface LogRecord {
	
	void record(HttpServletRequest request, HandlerMethod handler, Exception exception, long time);
}
