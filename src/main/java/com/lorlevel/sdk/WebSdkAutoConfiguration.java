/*
 * Spring configuration that plugs the SDK into a web application. It builds a MyBatis session
 * factory from sqlmap XML files, wraps it in an IbatisDao, and hands that DAO to an async query
 * service. It registers one WebInterceptor, set up from optional AuthInterceptor and LogRecord
 * beans and from environment properties. The JSON handler adapter and the JSON exception resolver
 * both receive the JsonResultResolver bean. Static files are served from the classpath and the
 * Beetl web root.
 */
package com.lorlevel.sdk;

import com.lorlevel.sdk.dao.IbatisDaoImpl;
import com.lorlevel.sdk.declare.AuthInterceptor;
import com.lorlevel.sdk.declare.ExceptionViewHandler;
import com.lorlevel.sdk.declare.FileService;
import com.lorlevel.sdk.declare.IbatisDao;
import com.lorlevel.sdk.declare.MyMessageResolver;
import com.lorlevel.sdk.intercept.LogRecord;
import com.lorlevel.sdk.intercept.WebInterceptor;
import com.lorlevel.sdk.mvc.provider.JsonExceptionResolver;
import com.lorlevel.sdk.mvc.provider.JsonResultHandlerAdapter;
import com.lorlevel.sdk.mvc.provider.JsonResultResolver;
import com.lorlevel.sdk.mvc.provider.ViewExceptionResolver;
import com.lorlevel.sdk.mvc.provider.XmlDefineHandlerMapping;
import com.lorlevel.sdk.service.AsyncQueryDao;
import com.lorlevel.sdk.service.LocaleFileService;
import com.lorlevel.sdk.util.MailUtil;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.beetl.core.misc.BeetlUtil;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;

@Configuration
public class WebSdkAutoConfiguration implements WebMvcConfigurer {
	/**
	 * The same instance is returned as a bean by createQsInterceptor and registered in
	 * addInterceptors, so the setters called there apply to the registered interceptor whichever
	 * runs first.
	 */
	private WebInterceptor interceptor = new WebInterceptor();
	
	@Autowired
	Environment env;
	
	/**
	 * Runs once env has been injected, so MailUtil has the Environment before any mail is sent.
	 */
	@PostConstruct
	public void init() {
		MailUtil.setEnv(env);
	}
	
	@Bean
	public SqlSessionFactory getSqlSessionFactoryBean(DataSource dataSource) throws Exception {
		SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
		factory.setDataSource(dataSource);
		ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
		// classpath*: searches every classpath root, jars included, for XML mappers at any depth
		// under a sqlmap directory.
		factory.setMapperLocations(resolver.getResources("classpath*:/sqlmap/**/*.xml"));

		return factory.getObject();
	}

	@Bean
	public IbatisDao getIbatisDao(SqlSessionFactory sqlSessionFactory) {
		IbatisDaoImpl ibatisDao = new IbatisDaoImpl();
		ibatisDao.setSqlSessionFactory(sqlSessionFactory);

		return ibatisDao;
	}

	@Bean
	public WebInterceptor createQsInterceptor(@Autowired(required = false) AuthInterceptor authInterceptor, @Autowired(required = false) LogRecord record) {
		interceptor.setAuthInterceptor(authInterceptor);
		interceptor.setRecord(record);
		// Dev mode is on only when the property is exactly dev; values such as dev,test, or an
		// unset property, give false.
		interceptor.setDev("dev".equals(env.getProperty("spring.profiles.active")));
		interceptor.setAdminMail(env.getProperty("com.lorlevel.sdk.mail.admin"));
		return interceptor;
	}
	
	@Bean
	public JsonResultResolver createJsonParameterResultResolver(@Autowired(required = false) MyMessageResolver resolver) {
		// resolver is null when no MyMessageResolver bean exists.
		return new JsonResultResolver(resolver);
	}

	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		registry.addInterceptor(interceptor);
	}

	@Override
	public void addResourceHandlers(ResourceHandlerRegistry registry) {
		// Each path is looked up in classpath static resources first, then in the web root
		// directory on disk.
		registry.addResourceHandler("/**").addResourceLocations("classpath:/static/",
						"file:" + BeetlUtil.getWebRoot() + "/");
	}

	@Bean
    public JsonResultHandlerAdapter createFastJsonHandlerAdapter(RequestMappingHandlerAdapter adapter, JsonResultResolver resolver) {
		return  new JsonResultHandlerAdapter(adapter.getApplicationContext(), resolver);
	}
	
	@Bean
	public XmlDefineHandlerMapping createXmlDefineHandlerMapping(ApplicationContext applicationContext) {
		return  new XmlDefineHandlerMapping(applicationContext);
	}
	
	@Bean
	public JsonExceptionResolver createExceptionResolver(JsonResultResolver resolver) {
		return new JsonExceptionResolver(resolver);
	}
	
	@Bean
	@ConditionalOnBean(ExceptionViewHandler.class)
	public ViewExceptionResolver createViewExceptionResolver(ExceptionViewHandler handler) {
		return new ViewExceptionResolver(handler);
	}

	@Bean
	@ConditionalOnMissingBean(FileService.class)
	public FileService createFileService() {
		return new LocaleFileService(BeetlUtil.getWebRoot() + "/");
	}

	@Bean
	public AsyncQueryDao createAsyncQuerySqlService(IbatisDao ibatisDao) {
		int nThreads = 10;
		// An unset property makes Integer.valueOf(null) throw NumberFormatException, as does a
		// non-numeric value, and the empty catch keeps 10; a value of 4 gives 4.
		try {
			nThreads = Integer.valueOf(env.getProperty("com.lorlevel.sdk.sync.dao.threads"));
		} catch (Exception e) {
			
		}
		return new AsyncQueryDao(nThreads, ibatisDao);
	}
}
