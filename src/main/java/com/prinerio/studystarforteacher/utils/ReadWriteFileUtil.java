/*
 * Reads a whole JSON file into memory and parses it with Gson into a PointListBean. Failures are
 * logged and turned into null.
 */
package com.prinerio.studystarforteacher.utils;

import android.app.Activity;

import com.google.gson.Gson;
import com.prinerio.studystarforteacher.model.PointListBean;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 讲解数据文件的读取
 */
public class ReadWriteFileUtil {

	/**
	 * 读取解压出的讲解数据 (Constants.pointFilePath 的 JSON), 文件不存在或无法解析时返回 null
	 */
	public static PointListBean readPointDataFromFile(Activity activity) {
		InputStream in = null;
		try {
			in = new FileInputStream(Constants.pointFilePath);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The bytes are decoded once, after all reads, so a multi-byte character split across
			// two 8 KB reads stays whole. Empty text also parses to null.
			return new Gson().fromJson(out.toString("UTF-8"), PointListBean.class);
		} catch (Exception e) {
			LogUtil.loge("读取讲解数据失败: " + e);
			return null;
		} finally {
			// Once opened, the stream is closed on success and on failure alike.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
