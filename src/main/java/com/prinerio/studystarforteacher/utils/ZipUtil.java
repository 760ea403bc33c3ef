/*
 * Extracts a zip archive into a folder with zip4j; the fixed password is set only when the archive
 * is encrypted.
 */
package com.prinerio.studystarforteacher.utils;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * 解压微课讲解包 (带密码的 zip)
 */
public class ZipUtil {

	/**
	 * 讲解包的解压密码
	 */
	static final String ZIP_PASSWORD = "YOUR_ZIP_PASSWORD";

	/**
	 * 将 zipFilePath 解压到 destDir; 包未加密时同样可以解压
	 */
	public static void unZipFileWithPassword(String zipFilePath, String destDir) throws ZipException {
		ZipFile zipFile = new ZipFile(zipFilePath);
		if (zipFile.isEncrypted()) {
			zipFile.setPassword(ZIP_PASSWORD.toCharArray());
		}
		// Failures such as a wrong password or an unreadable file reach the caller as
		// ZipException.
		zipFile.extractAll(destDir);
	}
}
