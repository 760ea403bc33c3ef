/*
 * Writes bitmaps to files as JPEG through a lazily created singleton.
 */
package com.prinerio.studystarforteacher.tool;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class FormatTools {

	private static FormatTools tools;

	protected FormatTools() {
	}

	public static synchronized FormatTools getInstance() {
		if (tools == null) {
			tools = new FormatTools();
		}
		return tools;
	}

	/**
	 * 将图片以 JPEG 格式、给定质量 (0-100) 写到 path, 上级目录不存在时先创建
	 */
	public void saveMyBitmap(String path, Bitmap bitmap, int quality) {
		// A null bitmap writes nothing and creates no file.
		if (bitmap == null) {
			return;
		}
		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally whether or not compress succeeded.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
