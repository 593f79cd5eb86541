/*
 * Stores, finds and deletes files on the local disk by joining root with the given path. Saving
 * goes through makeFile, which creates the directory first, and then copies the stream over any
 * existing file.
 */
package com.lorlevel.sdk.service;

import com.lorlevel.sdk.declare.FileService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.springframework.web.multipart.MultipartFile;

/**
 * 本地文件服务：文件位于 root + path + "/" + fileName
 */
public class LocaleFileService implements FileService {
	private String root;

	public LocaleFileService(String root) {
		this.root = root;
	}

	@Override
	public File makeFile(String path, String fileName) {
		// root and path are joined by plain concatenation, so root needs a trailing separator when
		// path has no leading one; for example, root target/own/ with path x gives target/own/x.
		File dir = new File(root + path);
		// The result of mkdirs is ignored, so a directory that already exists is fine.
		dir.mkdirs();
		return new File(dir, fileName);
	}

	@Override
	public File saveFile(String path, String fileName, MultipartFile file) throws IllegalStateException, IOException {
		try (InputStream stream = file.getInputStream()) {
			// The multipart stream is closed here once the copy finishes.
			return saveFile(path, fileName, stream);
		}
	}

	@Override
	public File saveFile(String path, String fileName, InputStream stream) throws IOException {
		File file = makeFile(path, fileName);
		Files.copy(stream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	@Override
	public File getFile(String path, String fileName) throws IOException {
		return getFile(path + "/" + fileName);
	}

	@Override
	public File getFile(String path) throws IOException {
		File file = new File(root + path);
		if (!file.exists()) {
			// A missing file raises FileNotFoundException carrying the full path instead of
			// returning null.
			throw new FileNotFoundException(file.getPath());
		}
		return file;
	}

	@Override
	public boolean delFile(String path, String fileName) {
		// Returns false, without an exception, when the file is absent or cannot be deleted.
		return new File(root + path + "/" + fileName).delete();
	}
}
