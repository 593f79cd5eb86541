/*
 * Handler exception resolver that writes exceptions from @JsonResult methods as the JSON envelope
 * through JsonResultResolver.write, and returns null for everything else so other resolvers can
 * try.
 */
package com.lorlevel.sdk.mvc.provider;

import com.lorlevel.sdk.annotation.JsonResult;
import com.lorlevel.sdk.declare.BaseException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;

/**
 * 标注 @JsonResult 的方法抛出的异常写成 JSON：BaseException 取其状态码，其它异常 1500
 */
public class JsonExceptionResolver implements HandlerExceptionResolver {
	private JsonResultResolver resolver;

	public JsonExceptionResolver(JsonResultResolver resolver) {
		this.resolver = resolver;
	}

	@Override
	public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
		// Only a HandlerMethod whose method carries @JsonResult is handled here; any other handler
		// falls through with null.
		if (!(handler instanceof HandlerMethod) || !((HandlerMethod) handler).hasMethodAnnotation(JsonResult.class)) {
			return null;
		}
		try {
			if (ex instanceof BaseException) {
				BaseException e = (BaseException) ex;
				resolver.write(response, e.getStatus(), true, e.getMessageKey(), e.getMessage(), null);
			} else {
				// An exception that is not a BaseException gets status 1500, and its message
				// serves as both the key and the text.
				resolver.write(response, 1500, true, ex.getMessage(), ex.getMessage(), null);
			}
		} catch (IOException e) {
			return null;
		}
		// An empty ModelAndView tells Spring the exception is handled and no view is rendered; a
		// failed write above returns null instead.
		return new ModelAndView();
	}
}
