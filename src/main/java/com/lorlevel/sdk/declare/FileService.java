/*
 * Creates, saves, looks up and deletes files, mostly addressed by a directory path plus a file
 * name. By default it is LocaleFileService rooted at the web root, used only when no other
 * FileService bean exists.
 */
package com.lorlevel.sdk.declare;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.web.multipart.MultipartFile;

public interface FileService {
	public File makeFile(String path, String fileName);
	public File saveFile(String path, String fileName, MultipartFile file) throws IllegalStateException, IOException;
	public File saveFile(String path, String fileName, InputStream stream) throws IOException;
    public File getFile(String path, String fileName) throws IOException;
    public File getFile(String path) throws IOException;
    public boolean delFile(String path, String fileName);
}
