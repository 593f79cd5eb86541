/*
 * Example authentication used by the tests: a token cookie with the value ok means logged in, and
 * only user:read is granted unless dev permission is switched on.
 */
package com.lorlevel.sdk.example;

import com.lorlevel.sdk.declare.AuthInterceptor;

import javax.servlet.http.Cookie;

import org.springframework.stereotype.Component;

/**
 * 示例鉴权：cookie token=ok 即登录，只授予 user:read 权限
 */
@Component
public class ExampleAuthInterceptor implements AuthInterceptor {
	public boolean devPermission;

	@Override
	public String loginUrl() {
		return "login.html";
	}

	@Override
	public boolean login(Cookie[] cookies) {
		// A request without cookies passes null, which is treated as an empty array.
		for (Cookie cookie : cookies == null ? new Cookie[0] : cookies) {
			if ("token".equals(cookie.getName()) && "ok".equals(cookie.getValue())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean handle(String permissionCode) {
		// Once dev permission is set, every permission code passes.
		return devPermission || "user:read".equals(permissionCode);
	}

	@Override
	public void setDevPerssion() {
		devPermission = true;
	}
}
