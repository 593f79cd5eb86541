package com.lorlevel.sdk.declare;

import javax.servlet.http.Cookie;

/**
 * Optional bean; without it WebInterceptor neither redirects to login nor checks permissions.
 */
public interface AuthInterceptor {
	
    /**
     * @Title: 返回登录地址
     */
    String loginUrl();

    /**
     * @Title: 非开放请求鉴权方法
     */
    boolean login(Cookie[] cookies);
    
    /**
     * @Title: 非公开请求鉴权方法
     */
    boolean handle(String permissionCode);

    /**
     * @Description: 配置开发人员权限
     */
    void setDevPerssion();
}
