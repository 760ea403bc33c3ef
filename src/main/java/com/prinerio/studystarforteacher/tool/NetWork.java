/*
 * Sends blocking HTTP GET and POST requests and returns the response body as text. Both public
 * methods go through execute, which applies the shared timeouts to the request and builds a fresh
 * client for that one call. The client is closed afterwards, so no connection is kept between
 * requests. Only the status decides the result: a 200 gives the body text, and any other status
 * gives "".
 */
package com.prinerio.studystarforteacher.tool;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * 同步 HTTP 请求 (在子线程中调用). 连接或读取超时、连不上服务器时抛出相应异常;
 * 非 200 的应答返回空字符串. The school server is reached over plain http, so the client is
 * built with an http-only connection manager and never loads the TLS socket factory.
 */
public class NetWork {

	/**
	 * Fifteen seconds each for opening the connection, for waiting between packets of the
	 * response, and for getting a connection from the manager.
	 */
	private static final int TIMEOUT = 15 * 1000;
	private static NetWork instance;

	private final RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT)
			.setSocketTimeout(TIMEOUT).setConnectionRequestTimeout(TIMEOUT).build();

	public static synchronized NetWork getInstance() {
		if (instance == null) {
			instance = new NetWork();
		}
		return instance;
	}

	/**
	 * 以 POST 发送 entity (MakeEntity.make() 的表单) 到 url, 返回应答文本
	 */
	public String PostMsg(HttpEntity entity, String url) throws ClientProtocolException, IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		return execute(post);
	}

	/**
	 * GET url, 返回应答文本
	 */
	public String getData(String url) throws ClientProtocolException, IOException {
		return execute(new HttpGet(url));
	}

	private String execute(HttpRequestBase request) throws ClientProtocolException, IOException {
		request.setConfig(config);
		// The socket registry holds only the "http" scheme, so this client can open plain
		// connections only. The basic manager keeps a single connection for the call.
		CloseableHttpClient client = HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder
						.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build();
		try {
			HttpResponse response = client.execute(request);
			HttpEntity body = response.getEntity();
			// A response without an entity counts as an empty body; UTF-8 is used only when the
			// response does not name its own charset.
			String text = body == null ? "" : EntityUtils.toString(body, "UTF-8");
			return response.getStatusLine().getStatusCode() == 200 ? text : "";
		} finally {
			// Closing the client in finally also shuts its connection manager, both after a normal
			// return and after an exception.
			client.close();
		}
	}
}
