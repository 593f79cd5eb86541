/*
 * Builds a ModelAndView for an exception thrown by a handler method; when such a bean exists, the
 * configuration passes it to ViewExceptionResolver.
 */
package com.lorlevel.sdk.declare;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;

public interface ExceptionViewHandler {
    public ModelAndView resolve(HttpServletRequest request, HttpServletResponse response, HandlerMethod method, Exception ex);
}
