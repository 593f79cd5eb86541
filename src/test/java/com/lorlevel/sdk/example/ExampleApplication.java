/*
 * Example Spring Boot application that uses the SDK and serves as the test fixture. It supplies
 * the three callbacks the SDK asks of an application: message resolution, exception views and
 * request logging.
 */
package com.lorlevel.sdk.example;

import com.lorlevel.sdk.declare.BaseException;
import com.lorlevel.sdk.declare.ExceptionViewHandler;
import com.lorlevel.sdk.declare.MyMessageResolver;
import com.lorlevel.sdk.intercept.LogRecord;

import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.servlet.ModelAndView;

/**
 * 示例应用：SDK 的调用方，也是测试所用的应用
 */
@SpringBootApplication
public class ExampleApplication {

	public static void main(String[] args) {
		SpringApplication.run(ExampleApplication.class, args);
	}

	@Bean
	public MyMessageResolver messageResolver() {
		// Only the key user.saved is translated; any other key keeps its default text.
		return (key, mesg) -> "user.saved".equals(key) ? "用户已保存" : mesg;
	}

	@Bean
	public ExceptionViewHandler exceptionViewHandler() {
		// A BaseException redirects to the error page; any other exception returns null and stays
		// unresolved.
		return (request, response, method, ex) -> ex instanceof BaseException ? new ModelAndView("redirect:/error.html") : null;
	}

	@Bean
	public LogRecord logRecord() {
		return (request, handler, ex, time) -> LoggerFactory.getLogger(LogRecord.class).info("{} took {}ms, exception: {}", handler, time, ex);
	}
}
