/*
 * Base Spring MVC interceptor whose hooks only log a warning. preHandle returns true, so requests
 * still go through, and a subclass replaces either hook by overriding it.
 */
package com.lorlevel.sdk.declare;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * Spring MVC 基础拦截器
 */
public abstract class BaseInterceptor extends HandlerInterceptorAdapter {
    /**
     * getClass() gives the runtime subclass, so each subclass logs under its own class name.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        logger.warn("No integration of interceptor has been established");
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        logger.warn("No integration of logger has been established");
    }
}
