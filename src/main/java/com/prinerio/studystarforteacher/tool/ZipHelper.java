/*
 * Unpacks a zip archive into a folder and reads a whole file as UTF-8 text. Both go through copy,
 * which moves bytes in 8 KB chunks until the stream ends. Errors are printed rather than thrown,
 * so callers may get a partly unpacked folder or "" instead of an exception.
 */
package com.prinerio.studystarforteacher.tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 试卷压缩包的解压与读取
 */
public class ZipHelper {

	/**
	 * 将 zipPath 的压缩包解压到 toPath 目录 (保留包内目录结构)
	 */
	public static void DecompressionFile(String zipPath, String toPath) {
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(new FileInputStream(zipPath));
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File target = new File(toPath, entry.getName());
				// An entry whose resolved path falls outside toPath, such as one named "../x", is
				// skipped. The trailing separator keeps "/out2/a" from passing as inside "/out".
				String base = new File(toPath).getCanonicalPath() + File.separator;
				if (!target.getCanonicalPath().startsWith(base)) {
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// A zip may list a file without, or before, its folder entry, so the parent
				// folders are made here.
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					// copy reads the ZipInputStream only up to the end of the current entry, then
					// getNextEntry moves on. Each output file is closed even if copying fails.
					copy(zis, out);
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读出整个文件的 UTF-8 文本并关闭流
	 */
	public static String getString(FileInputStream inputStream) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(inputStream, out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
