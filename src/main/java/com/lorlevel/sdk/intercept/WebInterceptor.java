/*
 * Interceptor that tags log output per request, enforces the login and permission rules of the Api
 * annotation, and reports timing and failures. preHandle lets static resources pass untouched. For
 * other requests it puts a random sn and the path without its extension into the MDC and stores
 * the start time as a request attribute. It then checks Api.open, the login state and
 * Api.permission through the optional AuthInterceptor. For handler methods, afterCompletion reads
 * that start time and passes the outcome to the optional LogRecord. Outside dev mode it also logs
 * any exception with its stack and mails non-BaseException errors to adminMail.
 */
package com.lorlevel.sdk.intercept;

import com.lorlevel.sdk.annotation.Api;
import com.lorlevel.sdk.declare.AuthInterceptor;
import com.lorlevel.sdk.declare.BaseException;
import com.lorlevel.sdk.ex.ForbiddenException;
import com.lorlevel.sdk.util.MailUtil;
import com.lorlevel.sdk.util.StringUtil;
import com.lorlevel.sdk.util.SubjectUtil;
import com.lorlevel.sdk.util.WebUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.resource.ResourceHttpRequestHandler;

public class WebInterceptor implements HandlerInterceptor {
    /**
     * When null, no cookie login, redirect or permission check happens, and a request that needs
     * login and has none is simply rejected.
     */
    private AuthInterceptor authInterceptor;
    private LogRecord record;
    /**
     * When true, every non-open Api request counts as logged in, and the permission check, error
     * logging and error mail are all skipped.
     */
    private boolean dev;
    /**
     * setAdminMail never stores null or an empty string here.
     */
    private String adminMail;
    
    private Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * These banners frame each request's log output; the END line is written only by
     * afterCompletion.
     */
    private final String START_LINE = "**************************START**************************";
    private final String END_LINE = "**************************END**************************";
    
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
    	// Runs before the static-resource check, so SubjectUtil is set up for every request,
    	// static files included.
    	SubjectUtil.init(request, response, dev);
    	// 静态资源的处理
        if(handler instanceof ResourceHttpRequestHandler){
            // Static files get no MDC tags, start time or auth; afterCompletion ignores them too
            // because they are not HandlerMethods.
            return true;
        }
    	
        // 其它请求的处理
        request.getSession().setAttribute("", null);
        
        // 设置日志的sn(可以认为是每个请求都有一个唯一的sn)
        MDC.put("sn", StringUtil.uuid());
        logger.info("\n");
        // 设置日志的path
        String path = WebUtil.getPathWithinApplication(request);
        if (path != null && path.indexOf(".") != -1) {
        	// Everything from the last dot on is cut: /api/user.list.json becomes /api/user.list,
        	// and a path with no dot is kept as is.
        	path = path.substring(0, path.lastIndexOf("."));
        }
        MDC.put("path", path);
        // 请求开始
        logger.info(START_LINE);

        // 设置请求开始的时间
        request.setAttribute("start", System.currentTimeMillis());

        // A non-HandlerMethod handler or a method without Api gets a null api and takes the open
        // branch below.
        Api api = handler instanceof HandlerMethod ? ((HandlerMethod) handler).getMethodAnnotation(Api.class) : null;
        if (api != null) {
            logger.info("The request name is ：{}", api.desc());
        }
        if (api != null && !api.open()) {
            // Dev permissions are granted again on every protected request, before the login
            // check.
            if (dev && authInterceptor != null) {
                // 为开发环境设置权限
                authInterceptor.setDevPerssion();
            }
            // A request passes if SubjectUtil already has a login or dev mode is on; otherwise
            // AuthInterceptor.login is tried with the request cookies, and if that also fails the
            // request is rejected.
            if (SubjectUtil.isLogin() || dev) {
            } else if(authInterceptor != null && authInterceptor.login(request.getCookies())) {
            } else {
                // 该请求必须在用户登录后才可以访问
                logger.info("The request[{}] is not open and the current user is not login or the session is invalid.", api.desc());
                if (authInterceptor != null) {
                    // The login URL is joined to the context path: context /app and loginUrl
                    // login.html give /app/login.html.
                    response.sendRedirect(request.getContextPath() + "/" + authInterceptor.loginUrl());
                }

                // Returning false stops the handler, and Spring then skips this interceptor's
                // afterCompletion, so no timing or END line is logged.
                return false;
            }
            // A blank or whitespace-only permission means login alone is enough; otherwise handle
            // must approve it, or ForbiddenException is thrown.
            if(!dev && authInterceptor != null && !"".equals(api.permission().trim()) && !authInterceptor.handle(api.permission())){
                // 操作权限验证
                throw new ForbiddenException(String.format("%s is forbidden for the current user", api.desc()));
            }
            return true;
        } else {
            logger.info("The request is open.");
        }
        
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        if(handler instanceof HandlerMethod) {
            // preHandle sets start before any auth step, so it exists whenever that preHandle
            // returned true.
            long start = (long) request.getAttribute("start");
            long end = System.currentTimeMillis();
            if(this.record != null) {
                record.record(request, (HandlerMethod)handler, ex, (end - start));
            }
            if (!dev && ex != null) {
                // String.valueOf turns a null message into the text null, because the
                // StringBuilder constructor would throw on a null String.
                StringBuilder sbuilder = new StringBuilder(String.valueOf(ex.getMessage()));
                StackTraceElement[] stackTrace = ex.getStackTrace();
                for (StackTraceElement e : stackTrace) {
                	sbuilder.append("\n\t");
                	sbuilder.append("at ");
                	sbuilder.append(e.getClassName());
                	sbuilder.append(".");
                	sbuilder.append(e.getMethodName());
                	sbuilder.append("(");
                	sbuilder.append(e.getFileName());
                	sbuilder.append(":");
                	sbuilder.append(e.getLineNumber());
                	sbuilder.append(")");
                }
                logger.error(sbuilder.toString());
                // Mail is sent only for exceptions outside the BaseException family, so a
                // ForbiddenException is logged but never mailed; the body is HTML with <br/>
                // breaks and the subject holds the server name.
                if (!dev && adminMail != null) {
                	if (!(ex instanceof BaseException)) {
                		StringBuilder contentBuilder = new StringBuilder("系统错误：");
                		contentBuilder.append(ex.getMessage());
                		contentBuilder.append("<br/>");
                		for (StackTraceElement e : stackTrace) {
                			contentBuilder.append("&nbsp;&nbsp;");
                			contentBuilder.append("at ");
                			contentBuilder.append(e.getClassName());
                			contentBuilder.append(".");
                			contentBuilder.append(e.getMethodName());
                			contentBuilder.append("(");
                			contentBuilder.append(e.getFileName());
                			contentBuilder.append(":");
                			contentBuilder.append(e.getLineNumber());
                			contentBuilder.append(")");
                			contentBuilder.append("<br/>");
                        }
                		contentBuilder.append("此邮件为系统邮件,请勿回复!<br/>");
                		contentBuilder.append("如需技术支持，请发送邮件至support@mail.example!<br/>");
                		MailUtil.send(adminMail, String.format("线上服务错误[%s]", request.getServerName()), contentBuilder.toString());
					}
                }
            }
            // end - start is wall-clock milliseconds from preHandle to completion.
            logger.info("The request taked {} millisecond", (end - start));
            logger.info("The maxMemory of java virtual machine is {}M", Runtime.getRuntime().maxMemory()/1024/1024);
            // Dividing by 1024 twice gives whole megabytes: 268435456 bytes prints 256.
            logger.info("The usedMemory of java virtual machine is {}M", Runtime.getRuntime().totalMemory()/1024/1024);
            logger.info(END_LINE);
        }
    }

    public void setAuthInterceptor(AuthInterceptor authInterceptor) {
        this.authInterceptor = authInterceptor;
    }
    
    public void setDev(boolean dev) {
        this.dev = dev;
    }

	public void setRecord(LogRecord record) {
		this.record = record;
	}

	public void setAdminMail(String adminMail) {
		// A null or empty value falls back to a built-in support address.
		this.adminMail = (adminMail == null || "".equals(adminMail)) ? "support@mail.example" : adminMail;
	}
}
