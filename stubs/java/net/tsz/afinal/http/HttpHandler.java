/*
 * Stand-in for afinal's net.tsz.afinal.http.HttpHandler (afinal is not served by any registry).
 * One request of FinalHttp, run on a background executor with HttpURLConnection: a POST
 * (url-encoded form, or multipart/form-data when a file was put) whose body is delivered as a
 * UTF-8 String, or a GET downloaded into a file. Callbacks run on the main looper. stop() ends a
 * transfer; it then reports onFailure("user stop download thread") and never onSuccess.
 */
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.client.HttpResponseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;

/**
 * executeOn queues onStart on the main looper before handing work() to the executor, so onStart is
 * posted ahead of any result. Each result, from a bad status, an I/O error or a completed copy, is
 * posted to the same looper, where the finished flag lets only the first onSuccess or onFailure
 * through. A stop() arriving after the body has been read still turns a pending success into the
 * stop failure.
 */
public class HttpHandler<T> {
	private static final String CHARSET = "UTF-8";
	private static final String BOUNDARY = "----AfinalFormBoundary7MA4YWxkTrZu0gW";
	private static final String STOP_MESSAGE = "user stop download thread";
	private static final long LOADING_RATE_MS = 1000;

	private final String url;
	private final AjaxParams params;
	private final String target;
	private final int timeout;
	private final AjaxCallBack<T> callBack;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean stopped;
	private volatile HttpURLConnection connection;
	/** Set on the main thread once onSuccess or onFailure has run. */
	private boolean finished;
	private long lastLoading;

	/** A POST of params when target is null, else a GET saved into the file target. */
	public HttpHandler(String url, AjaxParams params, String target, int timeout, AjaxCallBack<T> callBack) {
		this.url = url;
		this.params = params;
		this.target = target;
		this.timeout = timeout;
		this.callBack = callBack;
	}

	public void stop() {
		stopped = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	public boolean isStop() {
		return stopped;
	}

	public HttpHandler<T> executeOn(Executor executor) {
		post(new Runnable() {
			public void run() {
				if (callBack != null && !finished) {
					callBack.onStart();
				}
			}
		});
		executor.execute(new Runnable() {
			public void run() {
				work();
			}
		});
		return this;
	}

	private void work() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			connection = c;
			if (stopped) {
				throw new IOException(STOP_MESSAGE);
			}
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			c.setRequestProperty("Accept-Encoding", "gzip");
			if (target == null) {
				c.setRequestMethod("POST");
				writeBody(c);
			} else {
				c.setRequestMethod("GET");
			}
			int code = c.getResponseCode();
			if (code >= 300) {
				String reason = c.getResponseMessage();
				c.disconnect();
				fail(new HttpResponseException(code, reason), code, "response status error code:" + code);
				return;
			}
			long count = c.getContentLengthLong();
			InputStream in = c.getInputStream();
			if ("gzip".equalsIgnoreCase(c.getContentEncoding())) {
				in = new GZIPInputStream(in);
				count = -1;
			}
			if (target == null) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(in, body, count);
				succeed(new String(body.toByteArray(), CHARSET));
			} else {
				File file = new File(target);
				// The target file is always truncated and written from its first byte, and no
				// Range header is sent, so a partial download is never resumed, unlike afinal,
				// which can resume one.
				OutputStream out = new FileOutputStream(file, false);
				try {
					copy(in, out, count);
				} finally {
					out.close();
				}
				succeed(file);
			}
		} catch (UnknownHostException e) {
			fail(e, 0, stopped ? STOP_MESSAGE : "unknownHostException：can't resolve host");
		} catch (IOException e) {
			fail(stopped ? new IOException(STOP_MESSAGE) : e, 0, stopped ? STOP_MESSAGE : e.getMessage());
		} catch (RuntimeException e) {
			fail(e, 0, e.getMessage());
		}
	}

	private void copy(InputStream in, OutputStream out, final long count) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			long current = 0;
			long notified = -1;
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (stopped) {
					throw new IOException(STOP_MESSAGE);
				}
				out.write(buffer, 0, n);
				current += n;
				long now = System.nanoTime() / 1000000;
				if (lastLoading == 0 || now - lastLoading >= LOADING_RATE_MS) {
					lastLoading = now;
					notified = current;
					loading(count, current);
				}
			}
			if (stopped) {
				throw new IOException(STOP_MESSAGE);
			}
			if (notified != current) {
				loading(count, current);
			}
		} finally {
			in.close();
		}
	}

	private void writeBody(HttpURLConnection c) throws IOException {
		c.setDoOutput(true);
		if (params == null || !params.hasFiles()) {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
				}
			}
			byte[] bytes = form.toString().getBytes(CHARSET);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			c.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = c.getOutputStream();
			out.write(bytes);
			out.close();
			return;
		}
		// multipart/form-data: one text part per string, one file part per file.
		ByteArrayOutputStream texts = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
			texts.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=" + CHARSET + "\r\n\r\n").getBytes(CHARSET));
			texts.write(e.getValue().getBytes(CHARSET));
			texts.write("\r\n".getBytes(CHARSET));
		}
		long length = texts.size();
		Map<String, File> files = params.fileParams;
		byte[][] heads = new byte[files.size()][];
		File[] list = new File[files.size()];
		int i = 0;
		for (Map.Entry<String, File> e : files.entrySet()) {
			list[i] = e.getValue();
			heads[i] = ("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + list[i].getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET);
			length += heads[i].length + list[i].length() + 2;
			i++;
		}
		byte[] end = ("--" + BOUNDARY + "--\r\n").getBytes(CHARSET);
		length += end.length;
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		c.setFixedLengthStreamingMode(length);
		OutputStream out = c.getOutputStream();
		texts.writeTo(out);
		byte[] buffer = new byte[8192];
		for (i = 0; i < list.length; i++) {
			out.write(heads[i]);
			InputStream in = new FileInputStream(list[i]);
			try {
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes(CHARSET));
		}
		out.write(end);
		out.close();
	}

	private static String encode(String s) throws UnsupportedEncodingException {
		return URLEncoder.encode(s, CHARSET);
	}

	private void loading(final long count, final long current) {
		if (stopped) {
			return;
		}
		post(new Runnable() {
			public void run() {
				if (callBack != null && !finished && !stopped) {
					callBack.onLoading(count, current);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void succeed(final Object result) {
		post(new Runnable() {
			public void run() {
				if (finished) {
					return;
				}
				finished = true;
				if (callBack == null) {
					return;
				}
				if (stopped) {
					callBack.onFailure(new IOException(STOP_MESSAGE), 0, STOP_MESSAGE);
				} else {
					((AjaxCallBack<Object>) callBack).onSuccess(result);
				}
			}
		});
	}

	private void fail(final Throwable t, final int errorNo, final String strMsg) {
		post(new Runnable() {
			public void run() {
				if (finished) {
					return;
				}
				finished = true;
				if (callBack != null) {
					callBack.onFailure(t, errorNo, strMsg);
				}
			}
		});
	}

	private void post(Runnable r) {
		mainHandler.post(r);
	}
}
