/*
 * Registers one JsonResultResolver as both the first argument resolver and the first return value
 * handler of the context's RequestMappingHandlerAdapter, so it is asked before Spring's built-in
 * ones.
 */
package com.lorlevel.sdk.mvc.provider;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.ApplicationContext;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.HandlerMethodReturnValueHandler;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;

/**
 * 把 JsonResultResolver 放到 RequestMappingHandlerAdapter 的参数解析器与返回值处理器之首
 */
public class JsonResultHandlerAdapter {

	public JsonResultHandlerAdapter(ApplicationContext context, JsonResultResolver resolver) {
		RequestMappingHandlerAdapter adapter = context.getBean(RequestMappingHandlerAdapter.class);
		// Each list is copied into a mutable ArrayList, changed and set back on the adapter; index
		// 0 puts the resolver ahead of the handlers that would otherwise be tried first.
		List<HandlerMethodArgumentResolver> argumentResolvers = new ArrayList<>(adapter.getArgumentResolvers());
		argumentResolvers.add(0, resolver);
		adapter.setArgumentResolvers(argumentResolvers);
		List<HandlerMethodReturnValueHandler> returnValueHandlers = new ArrayList<>(adapter.getReturnValueHandlers());
		returnValueHandlers.add(0, resolver);
		adapter.setReturnValueHandlers(returnValueHandlers);
	}
}
