package com.prinerio.studystarforteacher.tool;

/**
 * utils.LogUtil with a logger object, for callers that write LogUtil.getLogger().d(msg).
 */
public class LogUtil extends com.prinerio.studystarforteacher.utils.LogUtil {

	private static final LogUtil logger = new LogUtil();

	public static LogUtil getLogger() {
		return logger;
	}

	public void d(String msg) {
		logd(msg);
	}
}
