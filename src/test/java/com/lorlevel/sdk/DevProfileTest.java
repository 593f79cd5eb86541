/*
 * Boots the example application under the dev profile and checks two things. A request without a
 * cookie that needs a permission the example interceptor refuses must still succeed. The
 * FileService this test imports must be the one that is injected.
 */
package com.lorlevel.sdk;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.lorlevel.sdk.declare.FileService;
import com.lorlevel.sdk.example.ExampleApplication;
import com.lorlevel.sdk.example.ExampleAuthInterceptor;
import com.lorlevel.sdk.service.LocaleFileService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.test.web.servlet.MockMvc;

/**
 * 开发环境放行一切请求；应用自己的 FileService 取代 SDK 的
 */
@SpringBootTest(classes = ExampleApplication.class, properties = "spring.profiles.active=dev")
@AutoConfigureMockMvc
@Import(DevProfileTest.OwnFileService.class)
class DevProfileTest {
	@Autowired
	MockMvc mvc;
	@Autowired
	ExampleAuthInterceptor authInterceptor;
	@Autowired
	FileService fileService;

	static class OwnFileService extends LocaleFileService {
		OwnFileService() {
			// A relative root under target keeps test files inside the build directory.
			super("target/own/");
		}
	}

	@Test
	void devLetsEverythingInWithOwnFileService() throws Exception {
		// This call has no cookie and needs file:delete, so it answers 1200 only if the dev
		// profile lets it through; the file is absent, so data is false.
		mvc.perform(get("/file/delete").param("name", "none.txt"))
				.andExpect(content().json("{status:1200,data:false}"));
		// Shows that setDevPerssion was called on the interceptor under the dev profile.
		assertTrue(authInterceptor.devPermission);
		assertTrue(fileService instanceof OwnFileService);
	}
}
