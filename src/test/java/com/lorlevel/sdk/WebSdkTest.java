/*
 * Drives the example application through MockMvc to cover JSON results, XML-mapped services, login
 * and permission checks, exception handling, request logging, error mail, static resources and
 * file storage. A GreenMail SMTP server runs for the whole class so that sent mails can be read
 * back. LogRecord is replaced by a Mockito mock to verify what gets recorded.
 */
package com.lorlevel.sdk;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.verify;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.lorlevel.sdk.declare.FileService;
import com.lorlevel.sdk.example.ExampleApplication;
import com.lorlevel.sdk.intercept.LogRecord;
import com.lorlevel.sdk.util.SubjectUtil;

import java.io.FileNotFoundException;

import javax.mail.internet.MimeMessage;
import javax.servlet.http.Cookie;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;

/**
 * 通过示例应用检查 SDK 的各项功能
 */
@SpringBootTest(classes = ExampleApplication.class)
@AutoConfigureMockMvc
class WebSdkTest {
	/**
	 * The cookie that the example interceptor accepts as a login.
	 */
	static final Cookie LOGIN = new Cookie("token", "ok");
	/**
	 * The test SMTP server that the error mail is expected to reach.
	 */
	static final GreenMail SMTP = new GreenMail(ServerSetupTest.SMTP);

	@Autowired
	MockMvc mvc;
	@Autowired
	FileService fileService;
	@MockBean
	LogRecord record;

	@BeforeAll
	static void startSmtp() {
		SMTP.start();
	}

	@AfterAll
	static void stopSmtp() {
		SMTP.stop();
	}

	@Test
	void dataAccessAnswersJsonResults() throws Exception {
		// This is an open API, so no cookie is needed; info:true comes from the annotation, and
		// the default message appears in the envelope.
		mvc.perform(get("/user/list"))
				.andExpect(content().contentType("application/json;charset=UTF-8"))
				.andExpect(content().json("{status:1200,info:true,message:'操作成功',data:[{ID:1,NAME:'tom'},{ID:2,NAME:'jerry'}]}"));
		// A strict comparison: the key user.saved is resolved by the application's
		// MyMessageResolver, and info, which is not set on add, shows as false.
		mvc.perform(get("/user/add").param("name", "lucy").cookie(LOGIN))
				.andExpect(content().json("{status:1200,info:false,message:'用户已保存',data:true}", true));
		// The row added just before is found through the XML-mapped search service.
		mvc.perform(get("/user/search").param("name", "lucy").cookie(LOGIN)).andExpect(jsonPath("$.data[0].NAME").value("lucy"));
	}

	@Test
	void xmlDefinedApiRunsItsServiceBehindLogin() throws Exception {
		// Without a login, the interceptor on the XML mapping redirects to the login page.
		mvc.perform(get("/user/search").param("name", "jerry")).andExpect(redirectedUrl("/login.html"));
		mvc.perform(get("/user/search").param("name", "jerry").cookie(LOGIN))
				.andExpect(content().json("{status:1200,data:[{ID:2,NAME:'jerry'}]}"));
	}

	@Test
	void loginBySessionOrCookieElseRedirect() throws Exception {
		// A subject stored in the session counts as a login even without the cookie.
		mvc.perform(get("/user/get").param("id", "1")).andExpect(redirectedUrl("/login.html"));
		mvc.perform(get("/user/get").param("id", "1").sessionAttr(SubjectUtil.SUBJECT_KEY, "tom"))
				.andExpect(jsonPath("$.data.NAME").value("tom"));
	}

	@Test
	void refusedPermissionAndErrorsAnswerTheirStatus() throws Exception {
		// The example interceptor does not grant file:delete, so the response is 1403, with the
		// API description in the message.
		mvc.perform(get("/file/delete").param("name", "a.txt").cookie(LOGIN))
				.andExpect(content().json("{status:1403,info:true,message:'删除文件 is forbidden for the current user'}", true));
		// An empty name raises ParamsValidateException, which is expected to answer 1413.
		mvc.perform(get("/user/add").param("name", "").cookie(LOGIN))
				.andExpect(content().json("{status:1413,info:true,message:'name is required'}", true));
		// The long name is expected to make the insert fail with an error that is not a
		// BaseException, so the generic 1500 applies.
		mvc.perform(get("/user/add").param("name", "a name longer than twenty").cookie(LOGIN))
				.andExpect(jsonPath("$.status").value(1500));
		// download has no @JsonResult, so the missing-name exception reaches the
		// ExceptionViewHandler, which redirects a BaseException to the error page.
		mvc.perform(get("/file/get")).andExpect(redirectedUrl("/error.html"));
	}

	@Test
	void requestIsRecordedAndUnresolvedErrorMailed() throws Exception {
		mvc.perform(get("/user/list"));
		// The mock must have seen the list handler with a null exception.
		verify(record).record(any(), argThat(handler -> handler.getMethod().getName().equals("list")), isNull(), anyLong());
		// A FileNotFoundException from a method without @JsonResult is not resolved by the example
		// handler, so it propagates out of MockMvc.
		assertThrows(FileNotFoundException.class, () -> mvc.perform(get("/file/get").param("name", "missing.txt")));
		verify(record).record(any(), any(), isA(FileNotFoundException.class), anyLong());
		// That unresolved error is expected to have been mailed, so the first received message is
		// checked for its recipient and subject.
		MimeMessage mail = SMTP.getReceivedMessages()[0];
		assertEquals("admin@localhost", mail.getAllRecipients()[0].toString());
		assertTrue(mail.getSubject().startsWith("线上服务错误"));
	}

	@Test
	void staticResourceIsServed() throws Exception {
		mvc.perform(get("/error.html")).andExpect(content().string("<h1>Something went wrong</h1>\n"));
		// The root path forwards to index.html.
		mvc.perform(get("/")).andExpect(forwardedUrl("index.html"));
	}

	@Test
	void filesAreSavedFoundAndDeleted() throws Exception {
		// A multipart upload returns the stored file name.
		mvc.perform(multipart("/file/upload").file(new MockMultipartFile("file", "up.txt", null, "upload".getBytes())).cookie(LOGIN))
				.andExpect(jsonPath("$.data").value("up.txt"));
		mvc.perform(post("/file/put").param("name", "put.txt").content("stream").cookie(LOGIN));
		mvc.perform(get("/file/get").param("name", "up.txt")).andExpect(content().string("upload"));
		mvc.perform(get("/file/get").param("name", "put.txt")).andExpect(content().string("stream"));
		// Deleting with the controller's directory and then reading again shows that getFile
		// throws once the file is gone.
		assertTrue(fileService.delFile("target/upload", "up.txt"));
		assertThrows(FileNotFoundException.class, () -> fileService.getFile("target/upload/up.txt"));
	}
}
