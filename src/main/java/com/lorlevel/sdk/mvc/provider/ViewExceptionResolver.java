/*
 * Hands exceptions from HandlerMethod handlers without @JsonResult to the application's
 * ExceptionViewHandler, which complements JsonExceptionResolver because that resolver takes the
 * annotated ones.
 */
package com.lorlevel.sdk.mvc.provider;

import com.lorlevel.sdk.annotation.JsonResult;
import com.lorlevel.sdk.declare.ExceptionViewHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;

/**
 * 非 @JsonResult 方法的异常交给应用的 ExceptionViewHandler
 */
public class ViewExceptionResolver implements HandlerExceptionResolver {
	private ExceptionViewHandler handler;

	public ViewExceptionResolver(ExceptionViewHandler handler) {
		this.handler = handler;
	}

	@Override
	public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
		if (handler instanceof HandlerMethod && !((HandlerMethod) handler).hasMethodAnnotation(JsonResult.class)) {
			// The handler's ModelAndView is returned as it is. A null result lets the next
			// resolver or the container deal with the exception, which is what the example does
			// for errors that are not a BaseException.
			return this.handler.resolve(request, response, (HandlerMethod) handler, ex);
		}
		return null;
	}
}
