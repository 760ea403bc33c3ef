/*
 * Stand-in for afinal's net.tsz.afinal.FinalHttp (afinal is not served by any registry): real
 * HTTP with HttpURLConnection on a pool of three background threads, callbacks on the main
 * looper. post() sends the params url-encoded, or as multipart/form-data when a file was put,
 * and delivers the reply body as a String; download() saves a GET into a file with progress.
 * Status >= 300 gives onFailure(HttpResponseException, status, "response status error code:"+status).
 */
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class FinalHttp {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp #" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	/** Connect and read timeout in milliseconds. */
	private int timeout = 10 * 1000;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		new HttpHandler<Object>(url, params == null ? new AjaxParams() : params, null, timeout,
				(AjaxCallBack) callBack).executeOn(EXECUTOR);
	}

	public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callBack) {
		return new HttpHandler<File>(url, null, target, timeout, callBack).executeOn(EXECUTOR);
	}
}
