/*
 * Example controller that exercises the SDK. User reads go through AsyncQueryDao and wait on the
 * Future, writes go through IbatisDao, and the file endpoints store under one relative directory
 * through FileService. The @Api annotations carry the description and the open or permission
 * settings the tests rely on. @JsonResult marks which results are written as the JSON envelope.
 * download has none, so it streams bytes and its errors take the view exception path.
 */
package com.lorlevel.sdk.example;

import com.lorlevel.sdk.annotation.Api;
import com.lorlevel.sdk.annotation.JsonResult;
import com.lorlevel.sdk.declare.FileService;
import com.lorlevel.sdk.declare.IbatisDao;
import com.lorlevel.sdk.ex.ParamsValidateException;
import com.lorlevel.sdk.service.AsyncQueryDao;

import java.nio.file.Files;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;

@Controller
public class ExampleController {
	private static final String DIR = "target/upload";

	@Autowired
	private IbatisDao ibatisDao;
	@Autowired
	private AsyncQueryDao asyncQueryDao;
	@Autowired
	private FileService fileService;

	@Api(desc = "用户列表", open = true)
	@JsonResult(info = true)
	@RequestMapping("/user/list")
	public Object list() throws Exception {
		// get() blocks the request thread until the pool finishes the query, and a failure
		// surfaces as an ExecutionException.
		return asyncQueryDao.queryForList("user.list", null).get();
	}

	@Api(desc = "查看用户", permission = "user:read")
	@JsonResult
	@RequestMapping("/user/get")
	public Object get(Integer id) throws Exception {
		return asyncQueryDao.load("user.get", id).get();
	}

	@Api(desc = "新增用户")
	@JsonResult(message = "user.saved")
	@RequestMapping("/user/add")
	public boolean add(String name) {
		if (!StringUtils.hasText(name)) {
			// A blank or missing name stops here, before any database call.
			throw new ParamsValidateException("name is required");
		}
		return ibatisDao.update("user.add", name);
	}

	@Api(desc = "上传文件")
	@JsonResult
	@PostMapping("/file/upload")
	public String upload(MultipartFile file) throws Exception {
		// Keeps the client's original file name, and an existing file with that name is replaced.
		return fileService.saveFile(DIR, file.getOriginalFilename(), file).getName();
	}

	@Api(desc = "保存请求体为文件")
	@JsonResult
	@PostMapping("/file/put")
	public String put(String name, HttpServletRequest request) throws Exception {
		// The raw request body becomes the file content.
		return fileService.saveFile(DIR, name, request.getInputStream()).getName();
	}

	@Api(desc = "删除文件", permission = "file:delete")
	@JsonResult
	@RequestMapping("/file/delete")
	public boolean delete(String name) {
		return fileService.delFile(DIR, name);
	}

	@Api(desc = "下载文件", open = true)
	@RequestMapping("/file/get")
	public void download(String name, HttpServletResponse response) throws Exception {
		if (!StringUtils.hasText(name)) {
			throw new ParamsValidateException("name is required");
		}
		// A missing file makes getFile throw FileNotFoundException before anything is written to
		// the response.
		Files.copy(fileService.getFile(DIR, name).toPath(), response.getOutputStream());
	}
}
