/*
 * Supplies request parameters to BaseService.execute and writes the results of @JsonResult methods
 * as a JSON envelope. As an argument resolver it claims Map parameters declared on BaseService
 * subclasses. As a return value handler it claims any method carrying @JsonResult and writes
 * status 1200. JsonExceptionResolver shares the write method, so success and error responses have
 * the same shape and the same message resolution.
 */
package com.lorlevel.sdk.mvc.provider;

import com.alibaba.fastjson.JSON;
import com.lorlevel.sdk.annotation.JsonResult;
import com.lorlevel.sdk.declare.BaseService;
import com.lorlevel.sdk.declare.MyMessageResolver;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.HandlerMethodReturnValueHandler;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * 为 BaseService.execute 传入请求参数，并把 @JsonResult 方法的返回值写成 JSON
 */
public class JsonResultResolver implements HandlerMethodArgumentResolver, HandlerMethodReturnValueHandler {
	/**
	 * May be null, in which case messages are written unresolved.
	 */
	private MyMessageResolver messageResolver;

	public JsonResultResolver(MyMessageResolver messageResolver) {
		this.messageResolver = messageResolver;
	}

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		// Both conditions must hold, so a Map parameter on a class outside BaseService is left to
		// other resolvers.
		return Map.class == parameter.getParameterType() && BaseService.class.isAssignableFrom(parameter.getDeclaringClass());
	}

	@Override
	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest, WebDataBinderFactory binderFactory) {
		Map<String, String> params = new HashMap<>();
		// Only the first value of each parameter is kept; for example, ?name=a&name=b yields
		// name=a.
		webRequest.getParameterMap().forEach((name, values) -> params.put(name, values[0]));
		return params;
	}

	@Override
	public boolean supportsReturnType(MethodParameter returnType) {
		return returnType.hasMethodAnnotation(JsonResult.class);
	}

	@Override
	public void handleReturnValue(Object returnValue, MethodParameter returnType, ModelAndViewContainer mavContainer, NativeWebRequest webRequest) throws IOException {
		// Marks the request handled so Spring renders no view after the body is written.
		mavContainer.setRequestHandled(true);
		JsonResult result = returnType.getMethodAnnotation(JsonResult.class);
		// A successful call always writes status 1200 and takes info and message from the
		// annotation, which supplies both the message key and the default text.
		write(webRequest.getNativeResponse(HttpServletResponse.class), 1200, result.info(), result.message(), result.message(), returnValue);
	}

	/**
	 * 写出 {"status","info","message","data"}，消息先经应用的 MyMessageResolver 解析
	 */
	public void write(HttpServletResponse response, int status, boolean info, String messageKey, String message, Object data) throws IOException {
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("status", status);
		result.put("info", info);
		// The resolver receives the key and the fallback text. In the example application, key
		// user.saved becomes the saved-user text and any other key keeps its text.
		result.put("message", messageResolver == null ? message : messageResolver.resolve(messageKey, message));
		result.put("data", data);
		// The content type is set before getWriter so that the writer uses UTF-8.
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(JSON.toJSONString(result));
	}
}
