/*
 * Maps request paths to service beans declared in api XML files on the classpath, and serves each
 * match through the bean's execute(Map) method. The constructor reads every api element once into
 * a path-to-bean-name map. getHandlerInternal then looks up the application-relative path on each
 * request. The WebInterceptor bean is attached to every handler this mapping returns.
 */
package com.lorlevel.sdk.mvc.provider;

import com.lorlevel.sdk.intercept.WebInterceptor;
import com.lorlevel.sdk.util.WebUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.context.ApplicationContext;
import org.springframework.core.io.Resource;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.AbstractHandlerMapping;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 按 api/**.xml 中的 &lt;api path="..." service="..."/&gt; 把路径映射到 BaseService 的 execute
 */
public class XmlDefineHandlerMapping extends AbstractHandlerMapping {
	private Map<String, String> services = new HashMap<>();

	public XmlDefineHandlerMapping(ApplicationContext context) {
		// Order 1 sets where this mapping stands among the other handler mappings; lower values
		// are asked first.
		setOrder(1);
		setInterceptors(context.getBean(WebInterceptor.class));
		try {
			for (Resource resource : context.getResources("classpath*:/api/**/*.xml")) {
				try (InputStream in = resource.getInputStream()) {
					NodeList apis = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("api");
					for (int i = 0; i < apis.getLength(); i++) {
						Element api = (Element) apis.item(i);
						// A later element with the same path replaces an earlier one, across files
						// as well.
						services.put(api.getAttribute("path"), api.getAttribute("service"));
					}
				}
			}
		} catch (Exception e) {
			// Any read or parse failure aborts construction of the mapping.
			throw new IllegalStateException("Failed to read the api xml files", e);
		}
	}

	@Override
	protected Object getHandlerInternal(HttpServletRequest request) throws Exception {
		String service = services.get(WebUtil.getPathWithinApplication(request));
		// An unknown path returns null so other mappings can try. On each request the bean is
		// fetched by name and bound to its execute(Map) method.
		return service == null ? null : new HandlerMethod(obtainApplicationContext().getBean(service), "execute", Map.class);
	}
}
