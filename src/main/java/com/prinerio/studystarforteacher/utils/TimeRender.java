/*
 * Formats dates as text with SimpleDateFormat patterns, in the device's default locale and time
 * zone.
 */
package com.prinerio.studystarforteacher.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 按格式输出日期
 */
public class TimeRender {

	/**
	 * 当前时间, 例如 getDate("yyyy-MM-dd") 得 "2015-09-01"
	 */
	public static String getDate(String format) {
		return getDate(new Date(), format);
	}

	public static String getDate(Date date, String format) {
		// An invalid pattern throws IllegalArgumentException.
		return new SimpleDateFormat(format).format(date);
	}
}
