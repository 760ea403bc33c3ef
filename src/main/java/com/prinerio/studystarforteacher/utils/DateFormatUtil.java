/*
 * Builds file names from a millisecond timestamp and turns a compact timestamp string into a
 * readable date and minute.
 */
package com.prinerio.studystarforteacher.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {
	/**
	 * One formatter shared by both name builders. It gives 17 digits down to milliseconds, so two
	 * names made in the same millisecond are identical.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	public static String getFormatFileName(Date date) {
		return sdf.format(date)+".wkx";
	}
	/**
	 * Same timestamp as getFormatFileName with a .png suffix instead of .wkx.
	 */
	public static String getFormatImgName(Date date) {
		return sdf.format(date)+".png";
	}
	/**
	 * 传入20140505105530970 转换成 2014-05-05    10:55
	 * @param dateStr
	 * @return 格式不符时返回 null
	 */
	public static String getFormatDateString(String dateStr){
		String yyyyMMDDhhmm = null;
		try {

			 // Only the first 12 characters are read, and seconds and milliseconds are dropped.
			 // The characters are not checked to be digits. Input shorter than 12 or null throws
			 // inside the try, leaving the result null.
			 yyyyMMDDhhmm =  dateStr.substring(0, 4) + "-"
							+ dateStr.substring(4, 6) + "-"
							+ dateStr.substring(6, 8) + "    "
							+ dateStr.substring(8, 10) + ":"
							+ dateStr.substring(10, 12);

		} catch (Exception e) {
		}
		return yyyyMMDDhhmm;


	}
}
