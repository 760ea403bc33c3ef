/*
 * Collects form fields in a list that callers fill directly, and encodes them as a UTF-8
 * urlencoded entity.
 */
package com.prinerio.studystarforteacher.tool;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 表单请求体: 先向 getParams() 加入字段, 再由 make() 生成 UTF-8 的 urlencoded 实体
 */
public class MakeEntity {

	private List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

	public List<BasicNameValuePair> getParams() {
		return params;
	}

	public HttpEntity make() throws UnsupportedEncodingException {
		// Each call encodes the list as it stands then, so fields added later need another make().
		return new UrlEncodedFormEntity(params, "UTF-8");
	}
}
